/*
 * Main boost screen. A slider sets one volume level that is scaled onto the music, system and
 * alarm streams, and three check boxes choose which of those streams follow it. Tapping the splash
 * image sets the slider to maxVolume, applies that level and raises every equalizer band to its
 * top gain. The slider level and enabled streams are restored in setUpViews from the VolumeBooster
 * preferences, which also hold a boosted flag. Any slider change, even one made from code,
 * re-applies the volume and clears that flag, so onSplashClicked moves the slider first and sets
 * the flag afterwards. After changes, the host MainActivity is asked to reschedule its service and
 * refresh its notification.
 */
package com.valmerio.volumebooster;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * checkBoxIds, streamEnabled, streamMaxVolumes and streamTypes are parallel arrays: index i of
 * each describes the same stream.
 */
public class VolumeBoostFragment extends Fragment implements View.OnClickListener {
    // Maximum volume of each stream
    private int[] streamMaxVolumes = {1,1,1};
    // List of IDs of CheckBoxes
    private int[] checkBoxIds = {
            R.id.mediaCheckBox,
            R.id.ringCheckBox,
            R.id.alarmCheckBox
    };
    // Enable streams booleans list
    private boolean[] streamEnabled = {true, true, true};
    // Preferences
    private SharedPreferences preferences;
    private AudioManager audioManager;
    // Vibrator, for feedback
    Vibrator vibrator = null;
    // Maximum volume
    private int maxVolume = 1000;
    // Boost
    private Boolean boosted;
    // Ignore progress changes flag
    private boolean ignoreProgress = false;
    // Last progress value
    private int lastProgress;
    // Volume bar
    private SeekBar volumeBar;
    // Splash image
    private ImageView splashImage;

    // Stream types
    private int[] streamTypes = {
            AudioManager.STREAM_MUSIC,
            AudioManager.STREAM_SYSTEM,
            AudioManager.STREAM_ALARM,
    };

    // Equalizer
    private Equalizer equalizer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_frame, container, false);
        CheckBox checkMedia = v.findViewById(R.id.mediaCheckBox);
        checkMedia.setOnClickListener(this);
        CheckBox checkRing = v.findViewById(R.id.ringCheckBox);
        checkRing.setOnClickListener(this);
        CheckBox checkAlarm = v.findViewById(R.id.alarmCheckBox);
        checkAlarm.setOnClickListener(this);
        ImageView splash = v.findViewById(R.id.splash);
        splash.setOnClickListener(this);
        setUpViews(v);
        return v;
    }

    private void setUpViews(View v) {
        // The audio manager must exist before readStreamMaxVolumes runs, and maxVolume must be
        // final before the slider's max is set below.
        vibrator = (Vibrator) getMainActivity().getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager)getMainActivity().getSystemService(Context.AUDIO_SERVICE);
        // Maximum volumes of streams
        readStreamMaxVolumes();
        // Get preferences
        preferences = getMainActivity().getSharedPreferences("VolumeBooster", Activity.MODE_PRIVATE);
        // Enabled streams
        for (int i = 0; i < streamEnabled.length; i++) {
            CheckBox check = v.findViewById(checkBoxIds[i]);
            // The key is stream_ plus the index; when nothing is stored, the array's initial true
            // values serve as defaults.
            Boolean enabled = preferences.getBoolean("stream_" + i, streamEnabled[i]);
            check.setChecked(enabled);
            streamEnabled[i] = enabled;
        }
        // Boost
        preferences.getBoolean("boosted", true);
        // Schedule service if necessary
        getMainActivity().scheduleService();
        getMainActivity().updateNotification();
        // Get volume
        int volume = preferences.getInt("volume", maxVolume);
        // Image
        splashImage = v.findViewById(R.id.splash);
        Animation animation = AnimationUtils.loadAnimation(getMainActivity(),R.anim.scale_animation);
        splashImage.startAnimation(animation);
        // Volume slider
        volumeBar = v.findViewById(R.id.volume_bar);
        volumeBar.setMax(maxVolume);
        // The slider clamps a stored volume above the current maxVolume. The listener is not
        // attached yet, so restoring the level changes no stream or preference.
        volumeBar.setProgress(volume);
        volumeBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // fromUser is not checked, so setProgress calls made from code reach this
                        // block as well.
                        if (!ignoreProgress) {
                            applyVolumeToEnabledStreams(progress);
                            saveVolume(progress);
                            // Boosted false
                            boosted = false;
                            // The equalizer exists only after a splash boost; moving the slider
                            // switches it off again.
                            if (equalizer != null) {
                                equalizer.setEnabled(boosted);
                            }
                            // Boost preference
                            SharedPreferences.Editor prefEditor = preferences.edit();
                            prefEditor.putBoolean("boosted", boosted);
                            prefEditor.commit();
                            // Call appropriate services
                            getMainActivity().scheduleService();
                            getMainActivity().updateNotification();
                            // Remember last progress
                            lastProgress = progress;
                            vibrator.vibrate(20);
                        }
                    }
        });
        getMainActivity().getAdController().refresh();
    }

    public MainActivity getMainActivity() {
        return (MainActivity)getActivity();
    }

    // Read stream max volumes
    protected void readStreamMaxVolumes() {
        for (int i = 0; i < streamMaxVolumes.length; i++) {
            streamMaxVolumes[i] = audioManager.getStreamMaxVolume(streamTypes[i]);
            // maxVolume starts at 1000 and ends as the smallest stream maximum, which then becomes
            // the slider's range. Example: maxima of 15, 7 and 7 give 7, so the slider runs from 0
            // to 7 and no stream is asked for more steps than it has.
            if (maxVolume > streamMaxVolumes[i]) {
                maxVolume = streamMaxVolumes[i];
            }
        }
    }


    // Media
    public void onMediaCheckBoxClicked(View view) {
        // onClick runs after the box has toggled, so isChecked is the new state. Unchecking only
        // excludes the stream from later slider changes and leaves its current volume as it is.
        boolean checked = ((CheckBox) view).isChecked();
        if (checked) {
            saveStreamEnabled(0, true);
            // With FLAG_SHOW_UI, re-enabling a stream shows the system volume
            // UI at the slider's level.
            setStreamVolume(0, volumeBar.getProgress(), AudioManager.FLAG_SHOW_UI);
        } else {
            saveStreamEnabled(0, false);
        }
        vibrator.vibrate(30);
    }
    // Ring
    public void onRingCheckBoxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        if (checked) {
            saveStreamEnabled(1, true);
            setStreamVolume(1, volumeBar.getProgress(), AudioManager.FLAG_SHOW_UI);
        } else {
            saveStreamEnabled(1, false);
        }
        vibrator.vibrate(30);
    }
    // Alarm
    public void onAlarmCheckBoxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        if (checked) {
            saveStreamEnabled(2, true);
            setStreamVolume(2, volumeBar.getProgress(), AudioManager.FLAG_SHOW_UI);
        } else {
            saveStreamEnabled(2, false);
        }
        vibrator.vibrate(30);
    }

    // Click splash
    public void onSplashClicked(View view) {
        saveVolume(maxVolume);
        // If the progress changes, the slider listener fires here, applies the volume and stores
        // boosted false; the steps below then set the flag back to true. If the slider was already
        // at maxVolume, no change fires, and the later applyVolumeToEnabledStreams call is what
        // sets the streams.
        volumeBar.setProgress(maxVolume);
        vibrator.vibrate(40);
        // Call appropriate services
        getMainActivity().scheduleService();
        boostEqualizer();
        // Boost preference
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putBoolean("boosted", true);
        prefEditor.commit();
        // Call appropriate services
        getMainActivity().updateNotification();
        applyVolumeToEnabledStreams(preferences.getInt("volume", maxVolume));
        Toast.makeText(getMainActivity(), "Volume boosted!" + '\n' + "Use slider to stop boost.", Toast.LENGTH_LONG).show();
        getMainActivity().onVolumeBoosted();
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the three check boxes and the splash image registered in
        // onCreateView; other ids are ignored.
        switch(v.getId()) {
            case R.id.mediaCheckBox:
                onMediaCheckBoxClicked(v);
                break;
            case R.id.ringCheckBox:
                onRingCheckBoxClicked(v);
                break;
            case R.id.alarmCheckBox:
                onAlarmCheckBoxClicked(v);
                break;
            case R.id.splash:
                onSplashClicked(v);
                break;
        }
    }

    // Save stram enabled
    protected void saveStreamEnabled(int index, boolean enabled) {
        SharedPreferences.Editor prefEditor = preferences.edit();
        // Updates the in-memory array together with the stored key, so later slider changes and
        // restores agree.
        streamEnabled[index] = enabled;
        prefEditor.putBoolean("stream_" + index, enabled);
        prefEditor.commit();
    }
    // Save volume preference
    protected void saveVolume(int progress) {
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putInt("volume", progress);
        prefEditor.commit();
    }
    // Set stream volume according to progress slider
    protected void setStreamVolume(int index, int progress, int flags) {
        // Scales the slider level to this stream's range and truncates the result. Example: with
        // maxVolume 7 and a stream max of 15, progress 3 gives 3 * 15 / 7 = 6.43, so the volume is
        // set to 6.
        float vol = (float) progress * ((float) streamMaxVolumes[index] / maxVolume);
        audioManager.setStreamVolume(streamTypes[index], (int) (vol), flags);
    }
    // Set current volume progress
    protected void applyVolumeToEnabledStreams(int progress) {
        // Only the first enabled stream gets FLAG_PLAY_SOUND, so one change plays one feedback
        // sound; with no stream enabled, nothing is set.
        int flags = AudioManager.FLAG_PLAY_SOUND;
        for (int i = 0; i < streamEnabled.length; i++) {
            if (streamEnabled[i]) {
                setStreamVolume(i, progress, flags);
                flags = 0;
            }
        }
    }
    // BOOST!!!
    protected void boostEqualizer() {
        // Boost equalizer
        if (equalizer == null) {
            // Created lazily on the first boost and kept afterwards. createEqualizer may return
            // null, and then the boost consists only of the stream volumes.
            equalizer = createEqualizer();
        }
        if (equalizer != null) {
            try {
                short bands = equalizer.getNumberOfBands();
                for (short i = 0; i < bands; i++) {
                    // Index 1 of the level range is the upper bound in millibels, so every band is
                    // set to its maximum gain.
                    short maxGain = equalizer.getBandLevelRange()[1];
                    equalizer.setBandLevel(i, maxGain);
                }
                equalizer.setEnabled(true);
            } catch (Exception e) {}
        }
    }
    // Create equalizer
    public Equalizer createEqualizer() {
        Equalizer eq = null;
        try {
            // Priority 5 on audio session 0, the global output mix; if construction throws, null
            // is returned.
            eq = new Equalizer(5, 0);
        } catch (Exception e) {
        }
        return eq;
    }
}
