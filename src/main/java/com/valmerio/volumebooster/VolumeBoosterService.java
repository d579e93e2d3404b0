/*
 * Applies or clears a volume boost based on the boosted preference each time the service is
 * started. When boosted, every equalizer band is raised to its top level and the music stream is
 * set to its maximum volume. An alarm then restarts the service two seconds later, so the settings
 * are reapplied about every two seconds. Once boosted is false, the equalizer is disabled and no
 * new alarm is set, which ends the cycle.
 */
package com.valmerio.volumebooster;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.IBinder;

import java.util.Calendar;

public class VolumeBoosterService extends Service {
    private AudioManager audioManager = null;
    private Equalizer equalizer = null;
    private Calendar calendar = null;

    private AlarmManager alarmManager = null;
    private SharedPreferences prefs = null;


    private void applyBoostState() {
        // Defaults to false, so with no stored value the service only disables the equalizer.
        boolean shouldBoost = prefs.getBoolean("boosted", false);
        if (shouldBoost) {
            enableBoost();
            maxOutVolume();
            scheduleRestart();

        } else {
            if (equalizer == null) equalizer = createEqualizer();
            if (equalizer != null) {
                equalizer.setEnabled(false);
            }
        }
    }

    private void scheduleRestart() {
        Intent i = new Intent (getApplicationContext(), VolumeBoosterService.class);
        // Request code 0 and flags 0 reuse one PendingIntent, so each call replaces the earlier
        // alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                i,0 );

        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND,2);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                pendingIntent);
    }

    public void enableBoost() {
        if (equalizer == null) equalizer = createEqualizer();
        if (equalizer != null)
            try {
                // getBandLevelRange returns the minimum and maximum levels in millibels, and
                // range[1], the maximum, is applied to every band. Any exception is caught and
                // ignored.
                short numBands = equalizer.getNumberOfBands();
                short[] range = equalizer.getBandLevelRange();
                for (short i = 0; i < numBands; i++) {
                    equalizer.setBandLevel(i, range[1]);
                }
                equalizer.setEnabled(true);
            } catch (Exception ex) {

            }
    }

    public void maxOutVolume() {

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public Equalizer createEqualizer() {
        Equalizer equalizer = null;
        try {
            // Created with priority 5 on audio session 0. A failure returns null, and callers
            // check for null before use.
            equalizer = new Equalizer(5, 0);
        } catch (Exception ex) {

        }
        return equalizer;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        equalizer = createEqualizer();
        prefs = getSharedPreferences("VolumeBooster", Context.MODE_PRIVATE);
        calendar = Calendar.getInstance();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart(Intent intent, int startId) {
        applyBoostState();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        applyBoostState();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

}
