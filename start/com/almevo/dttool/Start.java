/*
 * The start: runs the app on Robolectric, its host here (mvn -q -Pstart test). Serves stubs/ as the
 * HTTP proxy (-Dconfigs=FILE serves other configs), starts the manifest's MAIN/LAUNCHER activity,
 * follows the activities it starts while the network answers land, and prints the activity it ends
 * on with the texts of its visible views and of a dialog it shows.
 */
package com.almevo.dttool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/**
 * Runs as a JUnit test only so that Robolectric can host the app.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String configs = System.getProperty("configs");
        // The -Dconfigs file, when given, replaces the default stub configs.
        StubServer server = StubServer.startAsProxy(configs == null ? StubServer.defaultConfigs() : Paths.get(configs));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        // Counts rounds without a new in-app activity and resets to zero whenever one starts.
        // About 40 rounds of 50 ms in a row, roughly 2 s, end the walk.
        for (int quiet = 0; quiet < 40; quiet++) {
            if (intent != null) {
                // The class named in the intent's component is loaded and launched through a full
                // setup(), as the app would start it.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, intent).setup().get();
                quiet = 0;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the latest activity's starts are followed, one intent per round.
            intent = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as choosers or URI views, are printed but not
            // followed.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("started outside the app: " + intent);
                intent = null;
            }
        }
        System.out.println("activity: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView());
        }
        server.stop();
    }

    /**
     * Walks the view tree depth first and prints every shown TextView, which also includes Buttons
     * and EditTexts.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
