/*
 * Launches the app from the launcher intent, follows every activity it starts, optionally accepts
 * the privacy dialog, then dumps the visible text depth-first. follow is the loop that turns each
 * recorded startActivity into a built activity, and PrivacyGateTest reuses it. While the dialog is
 * still open it is printed in place of the activity, because it sits in a window of its own.
 */
package com.valmerio.volumebooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's host here, Robolectric doing the system's part: starts SplashActivity as the launcher
 * intent would, follows the activities it starts and prints the text the screen then shows. With
 * -Daccept it taps Accept on the privacy gate first. Not a test: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity activity = follow(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get());
        Dialog gate = ShadowDialog.getLatestDialog();
        // The gate is null when no dialog was shown. Boolean.getBoolean reads the system property
        // "accept".
        if (gate != null && Boolean.getBoolean("accept")) {
            gate.findViewById(R.id.acceptButton).performClick();
            activity = follow(activity);
            // Cleared so that the printout comes from the activity reached after Accept, not from
            // the dismissed dialog.
            gate = null;
        }
        // Runs work posted up to one second ahead before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        print(gate != null ? gate.getWindow().getDecorView() : activity.getWindow().getDecorView());
    }

    /** Starts each app activity that was asked for, as the system would, and returns the last. */
    static Activity follow(Activity activity) throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents without a component, such as choosers or actions for other apps, are
            // dropped, because only app classes can be built here; the loop still drains them from
            // the queue.
            if (next.getComponent() != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
        }
        return activity;
    }

    /**
     * Prints each non-empty TextView, parents before children in child order, and prefixes
     * Checkables with [x] or [ ]. A GONE view hides its whole subtree, but INVISIBLE views still
     * print.
     */
    private static void print(View view) {
        if (view.getVisibility() == View.GONE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String box = view instanceof Checkable ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println(box + ((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
