/*
 * Checks MainActivity's navigation drawer. It has four fixed rows from nav_drawer_items (More
 * Apps, Settings, share, rate), followed by one row per served ad item. It also checks how Back,
 * the home button and the double-press exit setting bring the user home or close the app.
 */
package com.valmerio.volumebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * served is static, so without this the items added by one test would show as extra drawer
     * rows in the next.
     */
    @After
    public void serveNoAds() {
        d.b.f.served.clear();
    }

    @Test
    public void fixedRowsSwapScreensShareAndRate() {
        MainActivity main = App.startMain();
        // Drops the activities started during launch, such as the notification-policy settings, so
        // the next getNextStartedActivity is the one the share row starts.
        shadowOf(App.app()).clearNextStartedActivities();
        ListView list = main.findViewById(R.id.drawer_list);
        String[] titles = main.getResources().getStringArray(R.array.nav_drawer_items);
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) assertEquals(titles[i], App.label(list, i, R.id.drwLabel));
        // The icon slot is a TextView holding a string, so it is read the same way as the label.
        assertEquals(main.getString(R.string.icon_rate), App.label(list, 3, R.id.drwIcon));

        App.pickDrawerRow(main, 0);
        assertTrue(App.content(main) instanceof MoreAppsFragment);
        assertEquals("More Apps", App.title(main));
        // The picked row stays checked in the list.
        assertEquals(0, list.getCheckedItemPosition());
        App.pickDrawerRow(main, 1);
        assertTrue(App.content(main) instanceof SettingsFragment);
        assertEquals("Settings", App.title(main));

        App.pickDrawerRow(main, 2);
        // Share opens a chooser that wraps a text intent ending in the app's Play Store link.
        Intent chooser = shadowOf(App.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.valmerio.volumebooster"));
        App.pickDrawerRow(main, 3);
        assertEquals("market://details?id=com.valmerio.volumebooster",
                shadowOf(App.app()).getNextStartedActivity().getDataString());
        // Share and rate only start other apps; the content stays on Settings, picked from row 1.
        assertTrue(App.content(main) instanceof SettingsFragment);
    }

    @Test
    public void adRowsFollowTheFixedFourAndTapTheirItem() {
        d.b.a_2 first = App.serve("First ad", "Games");
        d.b.a_2 second = App.serve("Second ad", "Tools");
        MainActivity main = App.startMain();
        ListView list = main.findViewById(R.id.drawer_list);
        // Two served items add rows 4 and 5 after the fixed four, in the order they were served.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("First ad", App.label(list, 4, R.id.drwLabel));
        assertEquals("Second ad", App.label(list, 5, R.id.drwLabel));
        Fragment home = App.content(main);

        // Tapping an ad row reports a click on that item alone and changes neither the fragment
        // nor the title.
        App.pickDrawerRow(main, 5);
        assertEquals(1, second.clicks);
        assertEquals(0, first.clicks);
        assertSame(home, App.content(main));
        assertEquals("Volume Booster", App.title(main));
    }

    @Test
    public void backAndHomeButtonReturnToTheHomeScreen() {
        MainActivity main = App.startMain();
        App.pickDrawerRow(main, 1);
        // Back on a drawer screen returns to VolumeBoostFragment rather than finishing the
        // activity.
        main.onBackPressed();
        App.idle();
        assertTrue(App.content(main) instanceof VolumeBoostFragment);
        assertEquals("Volume Booster", App.title(main));
        assertFalse(main.isFinishing());

        App.pickDrawerRow(main, 0);
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        App.idle();
        assertTrue(App.content(main) instanceof VolumeBoostFragment);
        assertEquals("Volume Booster", App.title(main));
    }

    @Test
    public void backOnTheMainScreenLeavesAtOnceUnlessDoubleClickIsOn() throws Exception {
        MainActivity main = App.startMain();
        // With doubleClick unset, the first Back on the home screen finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());

        App.prefs().edit().putBoolean("doubleClick", true).commit();
        main = App.startMain();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("Press back button twice to exit Volume Booster.", ShadowToast.getTextOfLatestToast());
        // Real time must pass because the app compares wall-clock times. After 5 s the earlier
        // press no longer counts, so the next press only re-arms the exit and the one after it
        // leaves.
        Thread.sleep(5000); // the app reads the wall clock
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
