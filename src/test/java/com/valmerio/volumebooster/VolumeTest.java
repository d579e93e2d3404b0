/*
 * Checks the home screen's volume slider, stream checkboxes and boost splash. Moving the slider
 * sets each checked stream to the progress scaled to that stream's own maximum and ends any boost.
 * The checkboxes save stream_0 (media), stream_1 (system) and stream_2 (alarm). Tapping the splash
 * sets every stream and every equalizer band to its maximum, saves boosted, posts the status
 * notification and starts VolumeBoosterService.
 */
package com.valmerio.volumebooster;

import static android.media.AudioManager.STREAM_ALARM;
import static android.media.AudioManager.STREAM_MUSIC;
import static android.media.AudioManager.STREAM_SYSTEM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.audiofx.Equalizer;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Under Robolectric the maxima are 15 (music) and 7 (system, alarm), so the slider runs 0..7. */
@RunWith(RobolectricTestRunner.class)
public class VolumeTest {
    @Test
    public void sliderSetsEachEnabledStreamOnItsOwnScaleAndStopsTheBoost() throws Exception {
        // With stream_1 off, the system stream should keep the 2 set below.
        App.prefs().edit().putBoolean("stream_1", false).commit();
        App.audio().setStreamVolume(STREAM_SYSTEM, 2, 0);
        MainActivity main = App.startMain();
        // Boosts first, so the slider move afterwards can be seen to undo it.
        main.findViewById(R.id.splash).performClick();
        // Clears the boost's alarms so that nextAlarmTarget shows what the slider move schedules.
        App.cancelAlarms();

        ((SeekBar) main.findViewById(R.id.volume_bar)).setProgress(4);
        assertEquals(8, App.audio().getStreamVolume(STREAM_MUSIC)); // 4 * 15 / 7 = 8.57, truncated
        assertEquals(2, App.audio().getStreamVolume(STREAM_SYSTEM)); // unchecked: left alone
        // The alarm stream's maximum equals the slider's, so 4 × 7 / 7 = 4.
        assertEquals(4, App.audio().getStreamVolume(STREAM_ALARM));
        assertEquals(4, App.prefs().getInt("volume", 0));
        // A slider move ends the boost: boosted is saved false, the equalizer is off, the
        // notification is removed, ReminderService is scheduled and the phone vibrates for 20 ms.
        assertFalse(App.prefs().getBoolean("boosted", true));
        assertFalse(equalizer(App.content(main)).getEnabled());
        assertNull(shadowOf(App.notifications()).getNotification(710927));
        assertEquals(ReminderService.class.getName(), App.nextAlarmTarget());
        assertEquals(20, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void savedVolumeAndStreamsComeBackWithoutFiringTheSlider() {
        App.prefs().edit().putInt("volume", 3).putBoolean("stream_0", false).putBoolean("boosted", true).commit();
        App.audio().setStreamVolume(STREAM_MUSIC, 5, 0);
        MainActivity main = App.startMain();
        // Restoring progress 3 must not fire the slider listener: music stays at 5 instead of 3 ×
        // 15 / 7 = 6, and boosted stays true.
        assertEquals(3, ((SeekBar) main.findViewById(R.id.volume_bar)).getProgress());
        assertFalse(((CheckBox) main.findViewById(R.id.mediaCheckBox)).isChecked());
        assertTrue(((CheckBox) main.findViewById(R.id.ringCheckBox)).isChecked());
        assertEquals(5, App.audio().getStreamVolume(STREAM_MUSIC));
        assertTrue(App.prefs().getBoolean("boosted", false));
    }

    @Test
    public void checkBoxesSaveTheirStreamAndSetItToTheSliderWhenChecked() {
        App.prefs().edit().putInt("volume", 3).commit();
        App.audio().setStreamVolume(STREAM_ALARM, 1, 0);
        MainActivity main = App.startMain();
        CheckBox alarm = main.findViewById(R.id.alarmCheckBox);
        // Unchecking saves false and leaves the alarm stream at 1. Re-checking saves true and sets
        // the stream to the slider's 3, on the alarm stream's 0..7 scale.
        alarm.performClick();
        assertFalse(App.prefs().getBoolean("stream_2", true));
        assertEquals(1, App.audio().getStreamVolume(STREAM_ALARM));
        alarm.performClick();
        assertTrue(App.prefs().getBoolean("stream_2", false));
        assertEquals(3, App.audio().getStreamVolume(STREAM_ALARM));
    }

    @Test
    public void tappingTheSplashBoostsEveryStreamAndTheEqualizer() throws Exception {
        App.prefs().edit().putInt("volume", 2).commit();
        MainActivity main = App.startMain();
        main.findViewById(R.id.splash).performClick();
        // The splash moves the slider from 2 to its maximum, 7.
        assertEquals(7, ((SeekBar) main.findViewById(R.id.volume_bar)).getProgress());
        assertEquals(15, App.audio().getStreamVolume(STREAM_MUSIC));
        assertEquals(7, App.audio().getStreamVolume(STREAM_SYSTEM));
        assertEquals(7, App.audio().getStreamVolume(STREAM_ALARM));
        Equalizer equalizer = equalizer(App.content(main));
        assertTrue(equalizer.getEnabled());
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            // Every band sits at the top of the equalizer's level range.
            assertEquals(equalizer.getBandLevelRange()[1], equalizer.getBandLevel(band));
        }
        assertTrue(App.prefs().getBoolean("boosted", false));
        assertTrue(shadowOf(App.notifications()).getNotification(710927) != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Volume boosted!"));
        assertEquals(VolumeBoosterService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    /** The equalizer that owner (the home screen or the booster service) drives. */
    static Equalizer equalizer(Object owner) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses, so the field
        // must be named equalizer and declared there.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField("equalizer");
        field.setAccessible(true);
        return (Equalizer) field.get(owner);
    }
}
