/*
 * Checks the Settings screen's three checkboxes, which are restored from prefs and saved back on
 * each tap, and the More Apps list built from served ad items.
 */
package com.valmerio.volumebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndMoreAppsTest {
    @After
    public void serveNoAds() {
        // served is static; clearing it keeps this test's items out of other tests.
        d.b.f.served.clear();
    }

    @Test
    public void settingsRestoreFlipAndSaveTheirBoxes() {
        App.prefs().edit().putBoolean("doubleClick", true).commit();
        MainActivity main = App.startMain();
        App.pickDrawerRow(main, 1);
        CheckBox doubleClick = main.findViewById(R.id.doubleClickSwitch);
        CheckBox appReminder = main.findViewById(R.id.appReminderSwitch);
        CheckBox notificationIcon = main.findViewById(R.id.notificationIconSwitch);
        assertTrue(doubleClick.isChecked());
        // appReminder and notificationIcon are unset yet show checked, so both default to on.
        assertTrue(appReminder.isChecked());
        assertTrue(notificationIcon.isChecked());

        // Tapping the row layout flips the box and saves it, just as tapping the box itself does.
        main.findViewById(R.id.doubleClickLayout).performClick();
        assertFalse(App.prefs().getBoolean("doubleClick", true));
        // Clears earlier alarms so the check below sees only what the reminder toggle schedules.
        App.cancelAlarms();
        main.findViewById(R.id.appReminderLayout).performClick();
        assertFalse(appReminder.isChecked());
        assertFalse(App.prefs().getBoolean("appReminder", true));
        // Turning the reminder off still leaves ReminderService scheduled.
        assertEquals(ReminderService.class.getName(), App.nextAlarmTarget());
        notificationIcon.performClick();
        assertFalse(App.prefs().getBoolean("notificationIcon", true));
        // Turning the icon off removes status notification 710927 at once.
        assertNull(shadowOf(App.notifications()).getNotification(710927));
    }

    @Test
    public void moreAppsListsEachServedItemOnce() {
        d.b.a_2 first = App.serve("First app", "Games");
        // Each item is served twice, yet the list has two rows, so duplicates are dropped.
        d.b.f.served.add(first);
        d.b.a_2 second = App.serve("Second app", "Tools");
        d.b.f.served.add(second);
        MainActivity main = App.startMain();
        App.pickDrawerRow(main, 0);
        assertEquals("More Apps", App.title(main));
        ListView apps = main.findViewById(R.id.appsListView);
        assertEquals(2, apps.getAdapter().getCount());

        // Measured relative to the current count, because the list may already have built this row
        // while drawing.
        int impressions = second.impressions;
        View row = apps.getAdapter().getView(1, null, apps);
        // Each getView call reports one impression on its item.
        assertEquals(impressions + 1, second.impressions);
        assertEquals("Second app", App.label(apps, 1, R.id.appTitle));
        assertEquals("Tools", App.label(apps, 1, R.id.appCategory));
        row.findViewById(R.id.appsLayout).performClick();
        // Only the tapped item receives the click.
        assertEquals(1, second.clicks);
        assertEquals(0, first.clicks);
    }
}
