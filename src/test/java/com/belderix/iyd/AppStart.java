/*
 * Builds an intent from system properties and launches the chosen activity under Robolectric
 * against the stub server. It then lets the main looper run for five seconds and prints the
 * visible texts and any activities started by the activity or by the application. It is a single
 * test method so that the Maven test runner can host it.
 */
package com.belderix.iyd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContextWrapper;

import java.io.File;
import java.time.Duration;

/**
 * The start command, not a test: mvn -B test -Dtest=AppStart [-Dactivity=class] [-Dextras=k=v,...].
 * It serves stubs/server/data, launches the activity (default: the launcher) and prints what it shows
 * and starts. Extras that read as an int or a boolean are put as one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The path is relative to the working directory.
        StubServer.start(new File("stubs/server/data"));
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        // An empty activity property selects the launcher intent of the app's own package.
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // Pairs are split on commas and at the first '=', so a value may itself contain '='; a
        // pair with no '=' or an empty key is skipped. For name=a=b the key is name and the value
        // is a=b.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                putExtra(intent, pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // The class comes from the intent's component; asSubclass throws if it is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Five seconds of looper time lets delayed work posted during start run before anything is
        // printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("Activity: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        printStarted(shadowOf(activity));
        printStarted(shadowOf(app));
    }

    private static void putExtra(Intent intent, String key, String value) {
        // For page=3 the extra is the int 3 and for debug=true the boolean true; a digit run
        // beyond int range makes parseInt throw and ends the run.
        if (value.matches("-?\\d+")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, buttons included, is printed when its text is non-empty, in
        // depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void printStarted(ShadowContextWrapper context) {
        // Drains the queue of started intents; an intent with no component prints its action in
        // place of a class name.
        for (Intent started = context.getNextStartedActivity(); started != null; started = context.getNextStartedActivity()) {
            System.out.println("Started: " + (started.getComponent() == null ? started.getAction() : started.getComponent().getClassName()));
        }
    }
}
