/*
 * Checks two alarm-driven services. While boosted is true, VolumeBoosterService holds music at its
 * maximum (15 under Robolectric), keeps its equalizer on and schedules itself about 2 s ahead;
 * otherwise it leaves the volume alone and schedules nothing. ReminderService posts notification
 * 3445, which opens SplashActivity, once the last launch is more than five days old, and schedules
 * itself about a minute ahead while reminders are on.
 */
package com.valmerio.volumebooster;

import static android.media.AudioManager.STREAM_MUSIC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms.
     */
    private static final long FIVE_DAYS = 5L * 24 * 60 * 60 * 1000;

    @Test
    public void boosterServiceKeepsTheBoostWhileBoosted() throws Exception {
        App.prefs().edit().putBoolean("boosted", true).commit();
        long before = System.currentTimeMillis();
        VolumeBoosterService service = Robolectric.buildService(VolumeBoosterService.class).create().startCommand(0, 1).get();
        assertEquals(15, App.audio().getStreamVolume(STREAM_MUSIC));
        assertTrue(VolumeTest.equalizer(service).getEnabled());
        assertEquals(VolumeBoosterService.class.getName(), App.nextAlarmTarget());
        // The service reads the clock itself, so the trigger time is bracketed between the time
        // before the call plus 2 s and the time after it plus 2 s.
        assertBetween(before + 2000, App.alarms().peekNextScheduledAlarm().triggerAtTime, System.currentTimeMillis() + 2000);
    }

    @Test
    public void boosterServiceStandsDownWhenBoostedIsFalseOrUnset() throws Exception {
        App.audio().setStreamVolume(STREAM_MUSIC, 3, 0);
        VolumeBoosterService service = Robolectric.buildService(VolumeBoosterService.class).create().startCommand(0, 1).get();
        App.prefs().edit().putBoolean("boosted", false).commit();
        // A second start with boosted false and a null intent still leaves music at the 3 set
        // before; the first start, with boosted unset, did not boost either.
        service.onStartCommand(null, 0, 2);
        assertEquals(3, App.audio().getStreamVolume(STREAM_MUSIC));
        assertFalse(VolumeTest.equalizer(service).getEnabled());
        assertNull(App.nextAlarmTarget());
    }

    @Test
    public void reminderIsPostedOnlyAfterFiveDaysAndReArmsWhileOn() {
        long now = System.currentTimeMillis();
        // One second past five days, so the reminder is due.
        App.prefs().edit().putLong("date_lastLaunch", now - FIVE_DAYS - 1000).commit();
        ReminderService service = Robolectric.buildService(ReminderService.class).create().startCommand(0, 1).get();
        Notification reminder = shadowOf(App.notifications()).getNotification(3445);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(ReminderService.class.getName(), App.nextAlarmTarget());
        assertBetween(now + 60 * 1000, App.alarms().peekNextScheduledAlarm().triggerAtTime, System.currentTimeMillis() + 60 * 1000);

        // Clears the first alarm so that nextAlarmTarget reflects only the second start.
        App.cancelAlarms();
        // Both the age and appReminder change at once, so this checks only their combination: no
        // notification and no alarm.
        App.prefs().edit().putLong("date_lastLaunch", now - FIVE_DAYS + 60 * 1000).putBoolean("appReminder", false).commit();
        service.onStartCommand(null, 0, 2);
        assertNull(shadowOf(App.notifications()).getNotification(3445));
        assertNull(App.nextAlarmTarget());
    }

    private static void assertBetween(long low, long value, long high) {
        assertTrue(value + " not in " + low + ".." + high, low <= value && value <= high);
    }
}
