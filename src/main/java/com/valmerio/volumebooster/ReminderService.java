/*
 * Shows a reminder notification once five days have passed since the last launch time stored in
 * preferences, and cancels it otherwise. Each start of the service runs
 * updateReminderNotification, which posts or cancels the notification. While the appReminder
 * preference is true, it also sets an alarm that starts the service again one minute later, so the
 * check repeats every minute. onCreate must run first, because it sets the alarm manager,
 * preferences and calendar that the update and scheduling steps share.
 */
package com.valmerio.volumebooster;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

public class ReminderService extends Service {

    private Calendar calendar = null;
    private AlarmManager alarmManager = null;
    private SharedPreferences preferences = null;

    private void updateReminderNotification() {
        // A missing date_lastLaunch reads as 0, so the offset time is long past and the reminder
        // is shown on the first check.
        long lastLaunchTime = preferences.getLong("date_lastLaunch", 0);
        // 5 days offset from last launch
        lastLaunchTime += 432000000;
        long now = System.currentTimeMillis();
        // Create intent for notification
        Intent intent = new Intent(this,SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // Example: with the last launch at time T, the notification is cancelled on every check
        // until T plus 432000000 ms, and posted again on every check after that.
        if (now > lastLaunchTime) {
            // Update notification
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this);
            notification.setContentTitle("Volume Booster");
            notification.setContentText("You haven't boosted your device in a while. Please, make sure to do a manual boost.");
            notification.setWhen(System.currentTimeMillis());
            notification.setPriority(NotificationCompat.PRIORITY_MAX);
            notification.setContentIntent(pendingIntent);
            // From Lollipop on the icon is different and gets a color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.setSmallIcon(R.drawable.status_bar_icon);
                notification.setColor(getResources().getColor(R.color.primary));
            } else {
                notification.setSmallIcon(R.drawable.ic_launcher);
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The same id 3445 is used by cancel below, so each check replaces the posted
            // reminder, and the reminder is removed once it is no longer due.
            notificationManager.notify(3445, notification.build());
        } else {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(3445);
        }
        // Reschedule if reminder is enabled
        if (preferences.getBoolean("appReminder", true)) {
            // Schedule next update
            scheduleNextReminder();
        }
    }

    // Function to schedule next update
    private void scheduleNextReminder() {
        Intent newIntent = new Intent(getApplicationContext(), ReminderService.class);
        PendingIntent newPendingIntent = PendingIntent.getService(getApplicationContext(), 0, newIntent, 0);
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MINUTE,1);
        // The PendingIntent matches the one from the previous run, so this replaces any pending
        // alarm rather than adding another one; RTC_WAKEUP fires even while the device sleeps.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), newPendingIntent);
    }

    @Override
    public void onCreate() {
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        preferences =  getSharedPreferences("VolumeBooster", MODE_PRIVATE);
        // Calendar
        calendar = Calendar.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart(Intent intent, int startId) {
        updateReminderNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateReminderNotification();
        return Service.START_STICKY;
    }
}
