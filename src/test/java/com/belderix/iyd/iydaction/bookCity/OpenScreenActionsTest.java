/*
 * Checks that screen-opening request events, posted while a main VenusActivity is running, make
 * that activity start the expected screen with the expected extras. The open helper builds a fresh
 * main activity for each request, posts the request, waits for the intent it starts and then
 * finishes it, so every assertion reads an intent produced by that request alone. loadedUrl takes
 * the second step: it launches the target screen with that intent and reads the URL that its first
 * content child, a WebView, loaded last. The bind-mobile test depends on requests being handled in
 * the order they were posted.
 */
package com.belderix.iyd.iydaction.bookCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velvinor.CheckUser.BindMobileWarningActivity;
import cn.velvinor.maintab.TestWebviewActivity;

import com.belderix.iyd.ActionFixture;
import com.belderix.iyd.ui.activity.IydLogoActivity;
import com.belderix.iyd.ui.activity.VenusActivity;
import com.belderix.iydcore.event.bookcity.OpenCustomWebviewEvent;
import com.belderix.iydcore.event.bookcity.OpenMainTabEvent;
import com.belderix.iydcore.event.bookcity.OpenSoftwareTabEvent;
import com.belderix.iydcore.event.bookcity.OpenUserInfoActivityEvent;
import com.belderix.iydcore.event.bookcity.PushSettingOpenEvent;
import com.belderix.iydcore.event.web.OpenPopWebviewEvent;
import com.belderix.iydcore.newsearch.NewSearchActivity;
import com.belderix.iydcore.webview.CustomPopWebviewActivity;
import com.belderix.iydcore.webview.CustomWebviewActivity;
import com.belderix.iydtools.event.OpenBindMobileEvent;
import com.belderix.iydtools.event.StartActivityEvent;
import com.belderix.iydtools.net.NetUrls;
import com.belderix.iydtools.net.ServerUrls;
import com.belderix.iyduser.UserInfoActivity;
import com.belderix.pushsetting.PushSettingActivity;
import com.velvinor.amusement.ui.AmusementCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenScreenActionsTest extends ActionFixture {

    /**
     * Posts the request while the main screen runs; returns the intent the main screen started.
     */
    private Intent open(Object request) throws InterruptedException {
        // A new main activity per call keeps an intent started for an earlier request from being
        // read as this request's result.
        VenusActivity venus = Robolectric.buildActivity(VenusActivity.class).setup().get();
        post(request);
        Intent started = awaitStarted(shadowOf(venus));
        // Finished once its intent is captured, so the next open call starts from a new main
        // screen.
        venus.finish();
        return started;
    }

    private static String loadedUrl(Class<? extends Activity> cls, Intent intent) {
        Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
        // The cast assumes the screen's content root holds the WebView as its first child; any
        // other layout fails here with a ClassCastException.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void screensOpenFromTheRequestingActivity() throws Exception {
        // The pop webview must go to CustomPopWebviewActivity and carry the event's third argument
        // as the parentUrl extra.
        Intent pop = open(new OpenPopWebviewEvent(VenusActivity.class, "pop", "parent", "a=1", "ref"));
        assertEquals(CustomPopWebviewActivity.class.getName(), pop.getComponent().getClassName());
        assertEquals("parent", pop.getStringExtra("parentUrl"));
        Intent tab = open(new OpenMainTabEvent("maintab", VenusActivity.class));
        // The relative path "maintab" is expected to be loaded as ServerUrls.BASE followed by that
        // path.
        assertEquals(ServerUrls.BASE + "maintab", loadedUrl(TestWebviewActivity.class, tab));
        Intent user = open(new OpenUserInfoActivityEvent("me", VenusActivity.class));
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("me", user.getStringExtra("titleFlag"));
        Intent push = open(new PushSettingOpenEvent(VenusActivity.class));
        assertEquals(PushSettingActivity.class.getName(), push.getComponent().getClassName());
        // This event names no source class; the main screen is expected to route it back to itself
        // with option "software".
        Intent software = open(new OpenSoftwareTabEvent());
        assertEquals(VenusActivity.class.getName(), software.getComponent().getClassName());
        assertEquals("software", software.getStringExtra("option"));
        // Second hop: a main screen launched with option "software" must go on to start
        // AmusementCenterActivity.
        Activity main = Robolectric.buildActivity(VenusActivity.class, software).setup().get();
        assertEquals(AmusementCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customWebviewHidesSearchForListedUrlsAndBundleWins() throws Exception {
        // For the path "books/1" the search control stays on, so clicking the first child of the
        // content root's first child opens NewSearchActivity.
        Activity web = Robolectric.buildActivity(CustomWebviewActivity.class,
                open(new OpenCustomWebviewEvent(VenusActivity.class, "books/1", "r"))).setup().get();
        ((ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(NewSearchActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // A URL with ref=huiyuanzhuanqu must carry showSearch=false; the default of true makes the
        // check fail if the extra is missing altogether.
        Intent member = open(new OpenCustomWebviewEvent(VenusActivity.class, "list?ref=huiyuanzhuanqu&a=1", "r"));
        assertFalse(member.getBooleanExtra("showSearch", true));
        // A bundle set on the event takes priority: its "url" of books/2 replaces the event's own
        // books/1 in the started intent.
        OpenCustomWebviewEvent withBundle = new OpenCustomWebviewEvent(VenusActivity.class, "books/1", "r");
        withBundle.bundle = new Bundle();
        withBundle.bundle.putString("url", "books/2");
        assertEquals("books/2", open(withBundle).getStringExtra("url"));
    }

    @Test
    public void bindMobileNotOverItselfOrTheLogo() throws Exception {
        // These two requests come from the bind screen itself and from the logo screen, and no
        // main activity is running to start anything for them.
        post(new OpenBindMobileEvent(BindMobileWarningActivity.class));
        post(new OpenBindMobileEvent(IydLogoActivity.class));
        // Only a request from the main screen is expected to open the bind page, which must load
        // NetUrls.bindMobileUrl.
        Intent bind = open(new OpenBindMobileEvent(VenusActivity.class));
        assertEquals(NetUrls.bindMobileUrl, loadedUrl(BindMobileWarningActivity.class, bind));
        // background events run in order, so the two refused requests were handled before
        assertEquals(1, all(StartActivityEvent.class, false).size());
    }
}
