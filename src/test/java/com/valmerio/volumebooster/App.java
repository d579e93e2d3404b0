/*
 * Static helpers shared by the Robolectric tests. They reach the app's preferences (by
 * MainActivity.prefsName) and its audio, notification and alarm services through the test
 * Application. They also start and drive MainActivity. startMain and pickDrawerRow drain the main
 * looper after acting, so posted work has already run when a test asserts. The alarm helpers read
 * Robolectric's record of scheduled alarms, so a test can check which component an alarm would
 * start without waiting for it. serve fills the static served list that d.b.f answers from; the
 * test classes clear that list after each test.
 */
package com.valmerio.volumebooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** What the tests share: the app's prefs and system services, and starting MainActivity. */
final class App {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(MainActivity.prefsName, Context.MODE_PRIVATE);
    }

    static AudioManager audio() {
        return (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Cancels every recorded alarm through its PendingIntent, so a later nextAlarmTarget shows
     * only what the following steps schedule.
     */
    static void cancelAlarms() {
        AlarmManager alarmManager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }
    }

    /** The class name of the component that the next scheduled alarm starts, or null. */
    static String nextAlarmTarget() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The earliest alarm's PendingIntent keeps the intent it wraps, and that intent's
        // component names the class the alarm would start.
        return alarm == null ? null : shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
    }

    /** Puts an item in the ad stand-in's served list, as an ad server would before the app starts. */
    static d.b.a_2 serve(String title, String category) {
        // No icon is given, so the item's bitmap is null.
        d.b.a_2 item = new d.b.a_2(title, null, category);
        d.b.f.served.add(item);
        return item;
    }

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps drawer row position as a user would. */
    static void pickDrawerRow(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.drawer_list);
        // The row view is built fresh from the adapter rather than taken from the screen, and the
        // position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static String label(ListView list, int position, int labelId) {
        // Builds a fresh row view, so rows that are off screen or not yet laid out can still be
        // read.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(labelId)).getText().toString();
    }

    /** The fragment showing in content_frame. */
    static androidx.fragment.app.Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String title(MainActivity main) {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getTitle());
    }
}
