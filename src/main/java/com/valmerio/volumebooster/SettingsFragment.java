/*
 * Settings screen with three check boxes, each tied to a boolean preference: doubleClick (default
 * false), appReminder (default true) and notificationIcon (default true). Each box is loaded from
 * the preferences and writes back when it changes; the last two then ask the host MainActivity to
 * reschedule its service or refresh its notification. Tapping a row's layout only flips its box,
 * so the box's change listener is the single place each value is saved. The host must implement
 * SettingsListener to receive the screen's titles, and must be a MainActivity, since
 * getMainActivity casts to it.
 */
package com.valmerio.volumebooster;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

public class SettingsFragment extends Fragment {
    /**
     * Implemented by the host activity to receive the title and subtitle this screen wants shown.
     */
    public interface SettingsListener {
        public void onTitlesChanged(String title, String subtitle);
    }
    // Listener and preferences
    private SettingsListener listener;
    private SharedPreferences preferences;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement SettingsListener fails here at attach time, not later
            // when the titles are sent.
            listener = (SettingsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        preferences = getMainActivity().getSharedPreferences(MainActivity.prefsName, Activity.MODE_PRIVATE);
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        final CheckBox doubleClickSwitch = v.findViewById(R.id.doubleClickSwitch);
        // The state is set before the listener is attached, so loading the stored value writes
        // nothing back.
        doubleClickSwitch.setChecked(preferences.getBoolean("doubleClick", false));
        doubleClickSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SharedPreferences.Editor prefEditor = preferences.edit();
                        prefEditor.putBoolean("doubleClick", isChecked);
                        prefEditor.commit();
                    }
                }
        );
        RelativeLayout doubleClickLayout = v.findViewById(R.id.doubleClickLayout);
        doubleClickLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling the box fires its change listener above, which saves the new
                        // value.
                        doubleClickSwitch.setChecked(!doubleClickSwitch.isChecked());
                    }
                }
        );
        final CheckBox appReminderSwitch = v.findViewById(R.id.appReminderSwitch);
        appReminderSwitch.setChecked(preferences.getBoolean("appReminder", true));
        appReminderSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SharedPreferences.Editor prefEditor = preferences.edit();
                        prefEditor.putBoolean("appReminder", isChecked);
                        prefEditor.commit();
                        // The new value is committed before this call, so it is already stored
                        // when scheduleService runs.
                        getMainActivity().scheduleService();
                    }
                }
        );
        RelativeLayout appReminderLayout = v.findViewById(R.id.appReminderLayout);
        appReminderLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appReminderSwitch.setChecked(!appReminderSwitch.isChecked());
                    }
                }
        );
        final CheckBox notificationIconSwitch = v.findViewById(R.id.notificationIconSwitch);
        notificationIconSwitch.setChecked(preferences.getBoolean("notificationIcon", true));
        notificationIconSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SharedPreferences.Editor prefEditor = preferences.edit();
                        prefEditor.putBoolean("notificationIcon", isChecked);
                        prefEditor.commit();
                        // The commit comes first, so the new value is already stored when
                        // updateNotification runs.
                        getMainActivity().updateNotification();
                    }
                }
        );
        RelativeLayout notificationLayout = v.findViewById(R.id.notificationLayout);
        notificationLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationIconSwitch.setChecked(!notificationIconSwitch.isChecked());
                    }
                }
        );
        // Toolbar
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Sends the settings string as the title and a second string resource as the subtitle to
        // the host.
        if (listener != null) {
            listener.onTitlesChanged(getResources().getString(R.string.settings),
                    getResources().getString(R.string.custFont1));
        }
        return v;
    }

    public MainActivity getMainActivity() {
        // Throws ClassCastException if any other activity hosts the fragment, and returns null
        // while the fragment is detached.
        return (MainActivity) getActivity();
    }
}
