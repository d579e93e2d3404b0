/*
 * Checks what MainActivity does on start and after a boost. On start it shows the home screen and
 * title and asks for notification-policy settings when access is missing. It posts the ongoing
 * status notification 710927, stamps date_lastLaunch and schedules ReminderService. The test also
 * checks the ordered calls it makes on its d.b.f ad controller, and the ad polling after a boost.
 */
package com.valmerio.volumebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * served is static; clearing it keeps this test's items out of the next test.
     */
    @After
    public void serveNoAds() {
        d.b.f.served.clear();
    }

    @Test
    public void startShowsHomeAndDrivesNotificationReminderAndAds() {
        // setup() runs create, start and resume, so all the start-up side effects exist before the
        // first assert.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("Volume Booster", App.title(main));
        assertTrue(App.content(main) instanceof VolumeBoostFragment);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(shadowOf(App.notifications()).getNotification(710927) != null);
        assertTrue(App.prefs().getLong("date_lastLaunch", 0) > 0);
        assertEquals(ReminderService.class.getName(), App.nextAlarmTarget());

        d.b.f ads = main.getAdController();
        // The ad controller gets the window's decor view as its container.
        assertSame(main.getWindow().getDecorView(), ads.container);
        controller.pause();
        // This is the complete ordered list of calls through setup and pause, so adding, dropping
        // or reordering a call in MainActivity's lifecycle breaks it.
        assertEquals(Arrays.asList("l", "refresh", "n", "p", "o"), ads.calls);
    }

    @Test
    public void notificationPolicySettingsStayClosedOnceAccessIsGranted() {
        shadowOf(App.notifications()).setNotificationPolicyAccessGranted(true);
        App.startMain();
        // With access already granted, start-up starts no activity at all.
        assertNull(shadowOf(App.app()).getNextStartedActivity());
    }

    @Test
    public void statusNotificationShowsWhileBoostedAndIconAreOnOrUnset() {
        MainActivity main = App.startMain();
        Notification shown = shadowOf(App.notifications()).getNotification(710927);
        // The status notification is ongoing, sits on the app's channel and opens SplashActivity
        // when tapped.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("com.valmerio.volumebooster-channel", shown.getChannelId());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // boosted false removes the notification, and notificationIcon false removes it even while
        // boosted; with both unset it shows, as at start.
        App.prefs().edit().putBoolean("boosted", false).commit();
        main.updateNotification();
        assertNull(shadowOf(App.notifications()).getNotification(710927));
        App.prefs().edit().putBoolean("boosted", true).putBoolean("notificationIcon", false).commit();
        main.updateNotification();
        assertNull(shadowOf(App.notifications()).getNotification(710927));
    }

    @Test
    public void afterABoostAdsArePolledEvery500msUntilOneCanShowAtMost50Retries() {
        MainActivity main = App.startMain();
        d.b.f ads = main.getAdController();
        // Tapping the splash boosts. The first r() runs within 100 ms, then one every 500 ms while
        // it returns false. Served is empty, so every call fails: 1 + 50 retries = 51 calls by
        // 25.1 s, and none after that.
        main.findViewById(R.id.splash).performClick();
        idleFor(100);
        assertEquals(1, Collections.frequency(ads.calls, "r"));
        idleFor(499);
        assertEquals(1, Collections.frequency(ads.calls, "r"));
        idleFor(1 + 49 * 500);
        assertEquals(51, Collections.frequency(ads.calls, "r"));
        idleFor(10000);
        assertEquals(51, Collections.frequency(ads.calls, "r"));

        // A served item makes r() return true, so the next boost polls exactly once and stops.
        App.serve("Ad", "Games");
        main.onVolumeBoosted();
        idleFor(10000);
        assertEquals(52, Collections.frequency(ads.calls, "r"));
    }

    private static void idleFor(long millis) {
        // Moves Robolectric's main-looper clock forward and runs every task that falls due on the
        // way.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
