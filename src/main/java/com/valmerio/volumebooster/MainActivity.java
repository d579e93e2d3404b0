/*
 * Hosts the main screen and swaps the content frame between the home VolumeBoostFragment,
 * SettingsFragment and MoreAppsFragment, tracking which one shows with onMainScreen. The
 * navigation drawer has four fixed entries followed by the items from adController.i(). onCreate
 * must create adController before setupDrawer reads from it. onPostCreate then shows or cancels
 * the ongoing notification, records the launch time and sets an alarm for ReminderService. After a
 * boost, onVolumeBoosted starts VolumeBoosterService and polls adController.r(true) on a Handler
 * until it returns true or the retries run out.
 */
package com.valmerio.volumebooster;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements SettingsFragment.SettingsListener, MoreAppsFragment.OnTitleListener {
    /**
     * TOSActivity and VolumeBoosterService open the same preferences file name, so flags such as
     * boosted and TOSAccepted are shared between them.
     */
    public static String prefsName = "VolumeBooster";
    private SharedPreferences prefs;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private String[] navTitles;
    private DrawerAdapter drawerAdapter;
    private d.b.f adController = null;
    private Handler handler = null;
    private Runnable retryRunnable = null;
    /**
     * Counts retries of retryRunnable since the last waitForAds call, which resets it to 0.
     */
    private int retryCount;
    /**
     * Holds the time in ms of the last back press on the main screen. It starts at 0, so the first
     * press always sees a gap far above 5000 ms.
     */
    private long lastBackTime = 0;
    /**
     * These string resource IDs are shown as drawer icon text, in the same order as the first four
     * entries of R.array.nav_drawer_items.
     */
    private int[] iconResIds = {R.string.icon_more_apps, R.string.icon_settings, R.string.icon_share, R.string.icon_rate};
    /**
     * Used whenever back or the toolbar returns to the main screen. The first screen added in
     * onCreate is a separate instance.
     */
    private VolumeBoostFragment homeFragment = null;
    private SettingsFragment settingsFragment = null;
    private MoreAppsFragment moreAppsFragment = null;
    /**
     * The drawer click handler sets this false when it opens a fragment; back or a toolbar item
     * sets it true again.
     */
    private boolean onMainScreen = true;
    private Toolbar toolbar = null;

    /**
     * A snapshot of adController.i() taken in setupDrawer. Drawer positions 4 and up index into
     * it.
     */
    private d.b.a_2[] adItems;

    private void rateApp() {
        // The market: scheme opens the store listing for this package.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
    }

    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String replyMsg = "Hey check out this cool app: \n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "New cool app");
        sendIntent.putExtra(Intent.EXTRA_TEXT, replyMsg);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    private void setupDrawer() {
        // There are exactly four fixed entries, so iconResIds and navTitles must each hold at
        // least four items or this loop throws.
        IntStringPair[] intStringPairs = new IntStringPair[4];
        navTitles = getResources().getStringArray(R.array.nav_drawer_items);
        for (int i = 0; i < intStringPairs.length; i++) {
            intStringPairs[i] = new IntStringPair(iconResIds[i], navTitles[i]);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.menu));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.drawer_list);
        // Requires adController, which onCreate creates before calling this method. The
        // zero-length array argument only sets the element type; toArray sizes the result.
        adItems = adController.i().toArray(new d.b.a_2[0]);
        drawerAdapter = new DrawerAdapter(this, intStringPairs, adItems);
        drawerList.setAdapter(drawerAdapter);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Setting the slide offset to 0 keeps the toolbar icon in its closed-drawer form
                // while the drawer is open.
                super.onDrawerSlide(drawerView, 0);

                MainActivity.this.invalidateOptionsMenu();
                syncState();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                MainActivity.this.invalidateOptionsMenu();
                syncState();
            }
        };
        // Posted so that syncState runs after the drawer layout is attached and its open state is
        // known.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        drawerLayout.setDrawerListener(drawerToggle);

        // Set the list's click listener
        drawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment fragment = null;
                String title = null;
                // Positions 0 and 1 open a fragment, and 2 and 3 launch the share and rate
                // intents. Position 4 and above forwards to adItems[position - 4]; for example,
                // position 6 calls adItems[2].onClick().
                switch (position) {
                    case 0:
                        fragment = moreAppsFragment;
                        title = "More Apps";
                        break;
                    case 1:
                        fragment = settingsFragment;
                        title = "Settings";
                        break;
                    case 2:
                        shareApp();
                        break;
                    case 3:
                        rateApp();
                        break;
                    default:
                        if(adItems!=null && adItems[position-4]!=null){
                            adItems[position-4].onClick();
                        }
                }
                if (fragment != null) {
                    // Hiding the drawer indicator makes the toolbar show the up arrow.
                    // onOptionsItemSelected handles that arrow by returning to homeFragment.
                    drawerToggle.setDrawerIndicatorEnabled(false);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, fragment);
                    transaction.commit();
                    // update selected item and title, then close the drawer
                    drawerList.setItemChecked(position, true);

                    toolbar.setTitle(title);
                    onMainScreen = false;
                }
                // Runs for every position, including share, rate and ad clicks.
                drawerLayout.closeDrawers();
            }
        });

    }

    private void requestNotificationPolicy() {
        // Notification policy access was added in API 24 (N), so below that nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.isNotificationPolicyAccessGranted()) {
            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        } else {
            // Open settings to let the user allow notification policy for this app.
            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            // Sends the user to the system screen where this app can be granted notification
            // policy access; the number is the request code passed to startActivityForResult.
            startActivityForResult(intent, 13432);
        }

    }

    private void checkNotificationPolicy() {
        // A SecurityException from either branch is caught and ignored, so onCreate carries on.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requestNotificationPolicy();
            }
        } catch (SecurityException e) {
            //do nothing
        }
    }

    public void updateNotification() {
        // Intent to open the application when the notification is tapped on.
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        // With these flags, tapping the notification brings an existing SplashActivity to the top
        // instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // Both flags default to true, so the notification is shown when no values are stored.
        // Otherwise the same ID is cancelled, so repeated calls settle on the current preference
        // state.
        if (prefs.getBoolean("boosted", true) && prefs.getBoolean("notificationIcon", true)) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setAutoCancel(false);
            builder.setContentTitle("Volume Booster");
            builder.setContentText("enabled");
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setOngoing(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(contentIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 and later require a channel. Its ID is the package name plus -channel,
                // e.g. com.valmerio.volumebooster-channel.
                String channelId = getApplicationContext().getPackageName() + "-channel";
                String channelName = getApplicationContext().getPackageName();

                Log.v("Notification", "ORED in");
                NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(chan);
                chan.setSound(null, null);
                builder.setChannelId(channelId);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.status_bar_icon);
                builder.setColor(getResources().getColor(R.color.primary));
            } else {
                builder.setSmallIcon(R.drawable.ic_launcher);
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed ID lets later calls replace or cancel this same notification.
            notificationManager.notify(710927, builder.build());
        } else {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(710927);

        }
    }

    public void scheduleService() {
        Intent reminderService = new Intent(MainActivity.this, ReminderService.class);
        // Request code 0 and flags 0 yield the same PendingIntent on every call, so
        // AlarmManager.set replaces any earlier pending alarm instead of adding another.
        PendingIntent reminderServicePintent = PendingIntent.getService(MainActivity.this, 0, reminderService, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The trigger time is the current time, so the alarm fires right away and starts
        // ReminderService, waking the device if needed.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), reminderServicePintent);
    }

    /**
     * Called by VolumeBoostFragment after a boost: VolumeBoosterService keeps the boost applied
     * while "boosted" is true, and the ad controller is polled for an ad to show.
     */
    public void onVolumeBoosted() {
        startService(new Intent(this, VolumeBoosterService.class));
        waitForAds();
    }

    public d.b.f getAdController() {
        return adController;
    }

    /**
     * Restarts polling from scratch. Any pending retryRunnable is removed before a new Handler and
     * runnable replace it, so only one poll chain is queued at a time.
     */
    public void waitForAds() {
        if (handler != null) {
            handler.removeCallbacks(retryRunnable);
        }
        handler = new Handler();
        retryRunnable = new Runnable() {
            @Override
            public void run() {
                boolean loaded = adController.r(true);
                if (!loaded) {
                    // For example, the first check runs after 100 ms, and each false result while
                    // retryCount is 0 to 49 schedules another check 500 ms later. That gives at
                    // most 51 calls to r(true), the last about 25.1 s after the start.
                    if (50 > retryCount++) { //retry every 500 ms, at most 50 times
                        handler.postDelayed(retryRunnable, 500);
                    }
                }
            }
        };
        retryCount = 0;
        handler.postDelayed(retryRunnable, 100);
    }

    @Override
    public void onTitlesChanged(String title, String subTitle) {
        toolbar.setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // Any pending ad polling is cancelled on every back press, whether or not the activity
        // then closes.
        if (handler != null) handler.removeCallbacks(retryRunnable);
        if (!onMainScreen) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, homeFragment);
            transaction.commit();
            toolbar.setTitle(getResources().getString(R.string.menu));
            drawerToggle.setDrawerIndicatorEnabled(true);
            onMainScreen = true;
        } else {
            long systemCurrTime = System.currentTimeMillis();
            long diff = systemCurrTime - lastBackTime;
            // With doubleClick on, a press within 5000 ms of the previous one exits. For example,
            // presses 3 s apart exit, while presses 6 s apart show the toast again.
            if (!prefs.getBoolean("doubleClick", false) || diff < 5 * 1000) { //don't show exit app message whenever double click is disabled
                super.onBackPressed();
            } else {
                Toast.makeText(this, "Press back button twice to exit Volume Booster.", Toast.LENGTH_SHORT).show();
            }
            // Updated after every press on the main screen, including one that only shows the
            // toast, so the next press is timed from here.
            lastBackTime = System.currentTimeMillis();
        }
    }

    /**
     * Override the onConfigurationChanged() to detect the configuration changes like screen orientations.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Created with the window's decor view before setContentView, and before setupDrawer,
        // which reads adController.i().
        adController = new d.b.f(this, (ViewGroup) getWindow().getDecorView(), true);
        setContentView(R.layout.activity_main);
        homeFragment = new VolumeBoostFragment();
        settingsFragment = new SettingsFragment();
        moreAppsFragment = new MoreAppsFragment();// initialise fragment pages
        // prefs must be set before onPostCreate, where updateNotification reads it.
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Runs on every create, so on API 24 and later the settings screen opens each time until
        // access is granted.
        checkNotificationPolicy();
        setupDrawer();

        // Skipped when restoring, because the fragment manager re-adds the saved fragment itself.
        if (savedInstanceState == null) {
            // on first time display view for first nav item
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_frame, new VolumeBoostFragment());
            transaction.commit();
        }
        adController.l();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Off the main screen, any menu item, including the up arrow, returns to homeFragment. On
        // the main screen, the home button goes to drawerToggle, which opens or closes the drawer.
        if (!onMainScreen) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, homeFragment);
            transaction.commit();
            toolbar.setTitle(getResources().getString(R.string.menu));
            drawerToggle.setDrawerIndicatorEnabled(true);
            onMainScreen = true;
            return true;
        }
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Stops pending ad polling so it does not run while the activity is paused.
        if (handler != null) {
            handler.removeCallbacks(retryRunnable);
        }
        super.onPause();
        adController.o();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs after restore so the drawer indicator matches whether the drawer is open.
        drawerToggle.syncState();
        adController.n();
        updateNotification();
        long systemCurrTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("date_lastLaunch", systemCurrTime);
        // commit writes synchronously, so date_lastLaunch is stored before this method returns.
        editor.commit();
        scheduleService();
    }

    @Override
    public void onResume() {
        adController.p();
        super.onResume();
    }
}
