/*
 * Base for Robolectric tests of the app center. Before each test it writes the app list and a
 * 50000-byte package file into a fresh data folder, points the shared StubServer at it, calls
 * TestBus.clean and reports Wi-Fi as the active network. Tests open activities through start,
 * which records each controller so closeActivities can tear it down afterwards. The helpers change
 * the shadowed network and installed packages, and waitFor polls a condition while running the
 * main looper.
 */
package com.velvinor.amusement.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.belderix.iyd.TestBus;
import com.belderix.iyd.application.IydVenusApp;
import com.belderix.iydtools.util.FileUtil;
import com.belderix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app center's tests: the stub server on a data folder of their own, activities closed after.
 */
public abstract class AmusementTestBase {

    // tab 0: free, this app (installed); tab 1: gift (reward type), mob
    static final String APPS = "{'apps':["
            + "{'packageName':'com.t.free','appName':'Free','appType':'1','appId':'1','tab':0,'apk':'a/free.apk','screenshots':['s1.png','s2.png']},"
            + "{'packageName':'com.belderix.read.lite','appName':'Self','appType':'1','tab':0},"
            + "{'packageName':'com.t.gift','appName':'Gift','appType':'2','appId':'7','claimInfo':'50','reward':50,'tab':1},"
            + "{'packageName':'com.t.mob','appName':'Mob','appType':'1','tab':1,'apk':'a/free.apk'}]}";

    /**
     * A new folder for each test means StubServer, which keeps one server and only swaps its data
     * folder, serves each test its own files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each activity built by start is kept here so that closeActivities can end it.
     */
    final List<ActivityController> controllers = new ArrayList<ActivityController>();
    IydVenusApp app;
    File data;
    StubServer server;

    @Before
    public void startServer() throws Exception {
        data = tmp.newFolder("data");
        // APPS uses single quotes to stay readable as a literal, and they become double quotes
        // here so the text is valid JSON.
        FileUtil.writeText(APPS.replace('\'', '"'), data + "/amusement/apps.json");
        // The char array starts as 50000 '\0' characters, which become 'x'. This fills a/free.apk,
        // the apk path of Free and Mob, so their downloads fetch a real body.
        FileUtil.writeText(new String(new char[50000]).replace('\0', 'x'), data + "/files/a/free.apk");
        // Only the first start creates the server and sets the iyd.server property; later calls
        // just switch its data folder.
        server = StubServer.start(data);
        TestBus.clean();
        app = (IydVenusApp) RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void closeActivities() {
        for (ActivityController controller : controllers) {
            // Runs the lifecycle back down from the resumed state that setup reached.
            controller.pause().stop().destroy();
        }
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        // Runs the tasks the activity posted during startup before it is handed back.
        idle();
        return controller.get();
    }

    void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network, which is offline. Any other type sets a
        // connected network of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // Called after the shadow changes so the activity reads the new network.
        AmusementCenterActivity.checkNetType(app);
    }

    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    abstract static class Until {
        abstract boolean done() throws Exception;
    }

    // idles the main looper until the condition holds, for up to 10 s
    static void waitFor(Until until) throws Exception {
        // The limit is 200 rounds of a 50 ms sleep, about 10 s. done is checked before each round,
        // so a condition that already holds costs no wait.
        for (int i = 0; i < 200 && !until.done(); i++) {
            idle();
            Thread.sleep(50);
        }
        // Checked once more after the loop so a timeout fails the test instead of returning
        // quietly.
        assertTrue(until.done());
    }

    static void waitState(final AppItemInfo item, final int state) throws Exception {
        waitFor(new Until() {
            boolean done() {
                return item.state == state;
            }
        });
    }
}
