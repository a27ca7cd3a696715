/*
 * Runs the app's main screen: a navigation drawer that swaps content fragments, a mini player, and
 * a started-and-bound StreamingService whose media session token is handed to the live streaming
 * fragment and the mini player. onCreate sets the locale, volume receivers, toolbar, drawer toggle
 * and menu fonts, loads the saved alarm list from shared preferences as JSON, then starts and
 * binds the service. Drawer choices and back presses end up in selectFragment. When the layout has
 * an item_detail_container it shows two panes, with a left list pane and a right live streaming
 * pane. Static fields hold the current show, song, token and active fragment so other classes can
 * read or update them without the activity instance. onDestroy stops the service, cancels two
 * broadcast alarms and clears the running flag.
 */
package org.belsarix.nilefm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.notifications.NotificationsManager;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import javax.inject.Inject;

import org.belsarix.nilefm.Models.CurrentShow;
import org.belsarix.nilefm.Models.CurrentSong;
import org.belsarix.nilefm.Models.Schedule;
import org.belsarix.nilefm.Services.AlarmBroadCastReceiver;
import org.belsarix.nilefm.Services.CurrentShowReciver;
import org.belsarix.nilefm.Services.RequestTimerReceiver;
import org.belsarix.nilefm.Services.StreamingService;
import org.belsarix.nilefm.Utils.AppUtils;
import org.belsarix.nilefm.Utils.CustomTypefaceSpan;
import org.belsarix.nilefm.Utils.MiniPlayer;
import org.belsarix.nilefm.Utils.MiniPlayerVolumeReciver;
import org.belsarix.nilefm.Utils.VolumeChangeReceiver;
import org.belsarix.nilefm.Views.LiveStreamingFragment;
import org.belsarix.nilefm.Views.NewsFragment;
import org.belsarix.nilefm.Views.PresentersFragment;
import org.belsarix.nilefm.Views.ScheduleFragment;
import org.belsarix.nilefm.Views.SettingsFragment;
import org.belsarix.nilefm.Views.ShowsFragment;
import org.belsarix.nilefm.Views.VideoAlbumsFragment;

/**
 * Handles drawer item clicks itself, so the navigation view's listener is this activity.
 */
public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Public and static so code outside the activity can reach the drawer toggle; its toolbar
     * click listener is swapped by the back stack listener set up in onCreate.
     */
    public static ActionBarDrawerToggle toggle;
    public static final String TAG = "TAG";
    /**
     * The screen most recently chosen by selectFragment or the settings click; its tag decides
     * early returns in selectFragment and what the back button does. Being static, it outlives an
     * activity instance for as long as the process lives.
     */
    private static Fragment activeFragment;
    /**
     * Assigned in onCreate and read by the static-free listeners and selectFragment.
     */
    private static FragmentManager fragmentManager;
    @Inject
    static SharedPreferences sharedPreferences;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    ImageView settingsImageView;
    /**
     * Filled once the streaming service connects; null until then.
     */
    private static MediaSessionCompat.Token mediaToken;
    private StreamingService streamingService;

    /**
     * Set to true in onCreate when the tablet detail pane exists; nothing in this class sets it
     * back to false.
     */
    public static boolean isTablet;
    /**
     * Reset to 0 on each onCreate.
     */
    public static int count;
    RelativeLayout tabletData;
    private static Gson gson;
    /**
     * Alarms restored from the "setAlarms" preference JSON; an empty list when the key is absent.
     */
    private static ArrayList<Schedule> setAlarms;
    /**
     * The ScheduleFragment last seen as active by updateSchedule; clearAlarmsView acts only on
     * this one.
     */
    ScheduleFragment schedule;
    /**
     * The left-pane schedule on tablets, set by selectFragment or by updateScheduleFragment.
     */
    ScheduleFragment scheduleFragment;
    /**
     * Position codes for selectFragment. About us is opened as a separate activity in
     * onNavigationItemSelected, not through these codes.
     */
    public final int LIVE_STREAMING_FRAGMENT = 0, SCHEDULE_FRAGMENT = 1, SHOWS_FRAGMENT = 2,
            PRESENTERS_FRAGMENT = 3, VIDEO_ALBUMS_FRAGMENT = 4, PHOTO_ALBUMS_FRAGMENT = 5, NEWS_FRAGMENT = 6, ABOUT_US_FRAGMENT = 7;
    /**
     * Current show and song come from the launch intent extras, are changed in place by the static
     * update methods, and are passed as arguments to each new LiveStreamingFragment.
     */
    private static CurrentShow currentShow;
    private static CurrentSong currentSong;

    /**
     * Registered in onCreate and unregistered in onDestroy, both only on Android O and later.
     */
    VolumeChangeReceiver volumeChangeReceiver = new VolumeChangeReceiver();
    MiniPlayerVolumeReciver miniPlayerVolumeReciver = new MiniPlayerVolumeReciver();
    AlarmBroadCastReceiver alarmReceiver = new AlarmBroadCastReceiver();

    /**
     * Reapplies the app locale through AppUtils whenever the configuration changes, so later
     * resource lookups keep the app's language.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.setLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the locale is in place before any layout below is inflated.
        AppUtils.setLocale(this);
        super.onCreate(savedInstanceState);
        // Cleared again at the end of onDestroy.
        MyApplication.APP_RUNNING = true;
        MyApplication.firebaseAnalytics("navigation_first_section", "Start Time", System.currentTimeMillis());
        setContentView(R.layout.activity_streaming);

        // Must run after setContentView, since the bound views are looked up in the layout just
        // inflated.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        count = 0;

        // The returned token is discarded; the call only asks Firebase for it.
        FirebaseInstanceId.getInstance().getToken();
        Log.d("TOKENID", "Refreshed token requested");

        // Registration is limited to O and later, and onDestroy unregisters under the same check;
        // the two checks must stay in step or unregistering will fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter volumeFilter = new IntentFilter();
            volumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            // Add other statuses here
            volumeFilter.addAction(Intent.ACTION_BOOT_COMPLETED);

            registerReceiver(volumeChangeReceiver, volumeFilter);
            registerReceiver(miniPlayerVolumeReciver, volumeFilter);
        }

        MiniPlayer.getInstance().attachMiniPlayer(MainActivity.this);
        // item_detail_container exists only in the tablet layout, so finding it both marks the
        // device as a tablet and locks the screen to landscape.
        if ((tabletData = findViewById(R.id.item_detail_container)) != null) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isTablet = true;
        }

        // On tablets the toolbar shows the custom_bar view in place of the title and logo.
        if (isTablet == true) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.custom_bar, null);

            getSupportActionBar().setCustomView(mCustomView);
        }

        ((MyApplication) getApplication()).getAppComponent().inject(this);

        // Initialize the SDK before executing any other operations,
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Shows any notification card carried by the launch intent; onNewIntent repeats this for
        // intents that arrive later.
        NotificationsManager.presentCardFromNotification(this);

        AppEventsLogger.activateApp(getApplication());

        Intent intent = getIntent();
        // Either value may be null when the extra is missing; the static updaters below check for
        // that.
        currentShow = intent.getParcelableExtra(MyApplication.CURRENT_SHOW);
        currentSong = intent.getParcelableExtra(MyApplication.CURRENT_SONG);
        fragmentManager = getSupportFragmentManager();


        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Keeps the toggle's default navigation listener so the back stack listener can restore it
        // once the stack is empty again.
        final View.OnClickListener originalToolbarListener = toggle.getToolbarNavigationClickListener();

        MenuItem aboutMenuItem = navigationView.getMenu().findItem(R.id.about_us);
        SpannableString s = new SpannableString(getResources().getString(R.string.about_us));
        // Greys the whole about us title, from index 0 to its length.
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.white_66_op)), 0, s.length(), 0);
        aboutMenuItem.setTitle(s);

        // While the back stack has entries the hamburger becomes an up arrow that pops one entry;
        // at zero entries the drawer indicator, its state and the default listener come back.
        fragmentManager.addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        if (fragmentManager.getBackStackEntryCount() > 0) {
                            toggle.setDrawerIndicatorEnabled(false);
                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fragmentManager.popBackStack();
                                }
                            });
                        } else {
                            toggle.setDrawerIndicatorEnabled(true);
                            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                            toggle.syncState();
                            toggle.setToolbarNavigationClickListener(originalToolbarListener);
                        }
                    }
                });

        // Until the first back stack change, the toolbar navigation click goes through
        // onBackPressed.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The toggle listens to the drawer, and syncState matches the indicator to the drawer's
        // current open or closed state.
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        // The live stream is the first screen, and its drawer item is checked to match.
        selectFragment(LIVE_STREAMING_FRAGMENT);
        navigationView.setCheckedItem(R.id.live_streaming);

        // The settings icon lives in the drawer header, which is header view 0.
        settingsImageView = navigationView.getHeaderView(0).findViewById(R.id.settings_image);

        navigationView.setNavigationItemSelectedListener(this);
        settingsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phones open a separate SettingsActivity; tablets put SettingsFragment in the
                // left pane and make sure the right pane shows the live stream.
                if (isTablet != true) {

                    Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
                    MainActivity.this.startActivity(settingsIntent);

                } else {
                    SettingsFragment settingsFragment = new SettingsFragment();
                    fragmentManager.beginTransaction()
                            .replace(R.id.container_frame, settingsFragment, "SettingsFragment")
                            .commit();

                    drawerLayout.closeDrawer(navigationView);

                    // True when the active tag is null or is anything other than
                    // LiveStreamingFragment; for example with "ShowsFragment" active, a new live
                    // fragment with the current show and song fills the detail pane and the mini
                    // player is hidden.
                    if ((activeFragment.getTag() != null && !activeFragment.getTag().equals("LiveStreamingFragment")) || activeFragment.getTag() == null) {
                        navigationView.setCheckedItem(R.id.live_streaming);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(MyApplication.CURRENT_SHOW, currentShow);
                        bundle.putParcelable(MyApplication.CURRENT_SONG, currentSong);
                        activeFragment = new LiveStreamingFragment();
                        activeFragment.setArguments(bundle);
                        fragmentManager
                                .beginTransaction()
                                .replace(R.id.item_detail_container, activeFragment, "LiveStreamingFragment")
                                .commit();
                        MiniPlayer.getInstance().hideMiniPlayer(MainActivity.this, true);
                    }
                }
            }
        });

        Log.d("densityy", getResources().getDisplayMetrics().densityDpi + "");
        Menu menu = navigationView.getMenu();

        // Each submenu's items get the font first, then the top-level item itself.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);

            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }

            applyFontToMenuItem(menuItem);
        }

        gson = new Gson();
        // The alarms are stored as one JSON array of Schedule under "setAlarms"; Gson needs the
        // TypeToken to rebuild the generic list type.
        String json = sharedPreferences.getString("setAlarms", null);
        if (json == null) {
            setAlarms = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<Schedule>>() {
            }.getType();
            setAlarms = gson.fromJson(json, type);
        }

        // Runs last, after fragments exist, because the connection callback hands the token to the
        // active live fragment.
        doBindToService();

    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
        NotificationsManager.presentCardFromNotification(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the alarms on every resume, since they may have changed while paused; when the
        // key is gone the schedule view's alarms are cleared as well.
        gson = new Gson();
        String json_alarms = sharedPreferences.getString("setAlarms", null);
        if (json_alarms == null) {
            setAlarms = new ArrayList<>();
            clearAlarmsView();
        } else {
            Type type_arrays = new TypeToken<ArrayList<Schedule>>() {
            }.getType();
            setAlarms = gson.fromJson(json_alarms, type_arrays);
        }
        // Reattaches the mini player and its media controller to this activity and collapses it if
        // it was left expanded.
        MiniPlayer.getInstance().attachMiniPlayer(MainActivity.this);
        MiniPlayer.getInstance().initMediaController(this);

        if (MiniPlayer.getInstance().isExpanded(this)) {
            MiniPlayer.getInstance().compressPlayer(this);
        }

        ((MyApplication) getApplication()).getAppComponent().inject(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Starting the service before binding keeps it running after the early unbind in the
     * connection callback; on O and later it must be started as a foreground service, which then
     * has to call startForeground soon after.
     */
    private void doBindToService() {
        Intent serviceIntent = new Intent(this, StreamingService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
        bindService(serviceIntent, streamingConnection, Context.BIND_AUTO_CREATE);

    }

    private void doUnBindService() {
        unbindService(streamingConnection);
    }

    /**
     * Gets the service through its binder and publishes the session token to MyApplication. A
     * non-null token ends the binding at once, while the started service keeps running; if the
     * live fragment is active it and the mini player receive the token. A null token leaves the
     * binding in place.
     */
    private ServiceConnection streamingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            streamingService = ((StreamingService.StreamingBinder) rawBinder).getService();
            mediaToken = streamingService.getMediaSessionToken();
            MyApplication.setToken(mediaToken);
            if (mediaToken != null) {
                doUnBindService();
                Log.e("ExtremePlayer", "doUnBindService");
                if (activeFragment instanceof LiveStreamingFragment) {
                    ((LiveStreamingFragment) activeFragment).initMediaController(mediaToken, true);
                    MiniPlayer.setToken(mediaToken);
                    MiniPlayer.getInstance().initMediaController(MainActivity.this);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only drops the reference; the token already handed out is kept.
            streamingService = null;
        }
    };

    /**
     * Returns null until the service has connected once.
     */
    public static MediaSessionCompat.Token getMediaToken() {
        return mediaToken;
    }

    /**
     * Loads the Lato typeface from assets on each call and spans it over the whole title,
     * inclusive at both ends.
     */
    private void applyFontToMenuItem(MenuItem mItem) {
        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Regular.ttf");
        SpannableString mNewTitle = new SpannableString(mItem.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mItem.setTitle(mNewTitle);
    }

    /**
     * Clears the whole back stack first, so each top-level screen starts with an empty stack and
     * the back stack listener restores the drawer icon. The mini player is hidden with true for
     * the live screen or the tablet schedule, and false otherwise; for example NEWS_FRAGMENT on a
     * phone passes false.
     */
    public void selectFragment(int positon) {
        Fragment fragment;

        MainActivity.fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        String fragmentTag = "";
        if (positon == LIVE_STREAMING_FRAGMENT || (isTablet && positon == SCHEDULE_FRAGMENT)) {
            MiniPlayer.getInstance().hideMiniPlayer(this, true);
        } else {
            MiniPlayer.getInstance().hideMiniPlayer(this, false);
        }
        switch (positon) {

            case LIVE_STREAMING_FRAGMENT: {
                if (activeFragment != null) {
                    // Keeps the current live fragment unless the settings screen is active, in
                    // which case a fresh one is built so the settings pane is replaced.
                    if ("LiveStreamingFragment".equals(activeFragment.getTag()) && !SettingsFragment.isActive) {
                        return;
                    }
                }
                fragmentTag = "LiveStreamingFragment";
                activeFragment = new LiveStreamingFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable(MyApplication.CURRENT_SHOW, currentShow);
                bundle.putParcelable(MyApplication.CURRENT_SONG, currentSong);
                activeFragment.setArguments(bundle);
                break;
            }
            case SCHEDULE_FRAGMENT:
                if (activeFragment != null) {
                    if ("ScheduleFragment".equals(activeFragment.getTag())) {
                        return;
                    }
                }
                fragmentTag = "ScheduleFragment";
                activeFragment = new ScheduleFragment();
                break;
            case SHOWS_FRAGMENT:
                if (activeFragment != null) {
                    if ("ShowsFragment".equals(activeFragment.getTag())) {
                        return;
                    }
                }
                fragmentTag = "ShowsFragment";
                activeFragment = new ShowsFragment();
                break;

            case PRESENTERS_FRAGMENT:
                if (activeFragment != null) {
                    if ("PresentersFragment".equals(activeFragment.getTag())) {
                        return;
                    }
                }
                fragmentTag = "PresentersFragment";
                activeFragment = new PresentersFragment();
                break;
            case VIDEO_ALBUMS_FRAGMENT:
                if (activeFragment != null) {
                    if ("VideoAlbumsFragment".equals(activeFragment.getTag())) {
                        return;
                    }
                }
                fragmentTag = "VideoAlbumsFragment";
                activeFragment = new VideoAlbumsFragment();
                break;
            case NEWS_FRAGMENT:
                if (activeFragment != null) {
                    if ("NewsFragment".equals(activeFragment.getTag())) {
                        return;
                    }
                }
                activeFragment = new NewsFragment();
                fragmentTag = "NewsFragment";
                break;
        }

        // Phones have one pane, so the new fragment replaces container_frame under its tag.
        if (!isTablet) {
            // Insert the fragment by replacing any existing fragment

            fragmentManager.beginTransaction()
                    .replace(R.id.container_frame, activeFragment, fragmentTag)
                    .commit();
        } else {
            // A newly created fragment has no tag until a transaction adds it, so this empty
            // branch is only taken when the switch left activeFragment unchanged.
            if (activeFragment != null && "LiveStreamingFragment".equals(activeFragment.getTag())) {
            } else {
                // Live streaming on a tablet fills both panes: a new schedule on the left and the
                // live fragment on the right, as two separate commits.
                if (fragmentTag.equals("LiveStreamingFragment")) {

                    scheduleFragment = new ScheduleFragment();

                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.container_frame, scheduleFragment, "ScheduleFragment")
                            .commit();

                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.item_detail_container, activeFragment, fragmentTag)
                            .commit();
                } else {

                    // Other screens on a tablet also get the show and song arguments, fill the
                    // left pane, and leave the right pane empty by removing whatever fragment it
                    // holds.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(MyApplication.CURRENT_SHOW, currentShow);
                    bundle.putParcelable(MyApplication.CURRENT_SONG, currentSong);
                    activeFragment.setArguments(bundle);

                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.container_frame, activeFragment, fragmentTag)
                            .commit();

                    if (fragmentManager.findFragmentById(R.id.item_detail_container) != null) {
                        fragmentManager
                                .beginTransaction()
                                .remove(fragmentManager.findFragmentById(R.id.item_detail_container)).commit();
                    }
                }
            }
        }


    }

    /**
     * Back closes an open drawer first, then collapses an expanded mini player; next, on the live
     * screen it sends the task to the background, and from any other screen it returns to live
     * streaming.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (MiniPlayer.getInstance().isExpanded(this)) {
                MiniPlayer.getInstance().compressPlayer(this);
            } else {
                if ("LiveStreamingFragment".equals(activeFragment.getTag())) {
                    moveTaskToBack(true);
                } else {
                    selectFragment(LIVE_STREAMING_FRAGMENT);
                    navigationView.setCheckedItem(R.id.live_streaming);
                }
            }
        }
    }


    /**
     * The schedule item is handled only on phones; on tablets the schedule is already shown beside
     * the live stream, so that click just closes the drawer. Each section logs a navigation event,
     * and the first section chosen is recorded once, while NAVIGATION_FIRST is still empty, along
     * with an end time.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (isTablet == false && id == R.id.schedule) {

            if (MyApplication.NAVIGATION_FIRST.equals("")) {
                MyApplication.firebaseAnalytics("navigation_first_section", "navigation_first_section", "Schedule");
                MyApplication.NAVIGATION_FIRST = "Schedule";
                MyApplication.firebaseAnalytics("navigation_first_section", "End Time", System.currentTimeMillis());
            }
            MyApplication.firebaseAnalytics("navigation_sections", "navigation_sections", "Schedule");

            selectFragment(SCHEDULE_FRAGMENT);
        }

        if (id == R.id.live_streaming) {
            selectFragment(LIVE_STREAMING_FRAGMENT);
        } else if (id == R.id.shows) {
            if (MyApplication.NAVIGATION_FIRST.equals("")) {
                MyApplication.firebaseAnalytics("navigation_first_section", "navigation_first_section", "Shows");
                MyApplication.NAVIGATION_FIRST = "Shows";
                MyApplication.firebaseAnalytics("navigation_first_section", "End Time", System.currentTimeMillis());
            }
            MyApplication.firebaseAnalytics("navigation_sections", "navigation_sections", "Shows");
            selectFragment(SHOWS_FRAGMENT);
        } else if (id == R.id.presenters) {
            if (MyApplication.NAVIGATION_FIRST.equals("")) {
                MyApplication.firebaseAnalytics("navigation_first_section", "navigation_first_section", "Presenters");
                MyApplication.NAVIGATION_FIRST = "Presenters";
                MyApplication.firebaseAnalytics("navigation_first_section", "End Time", System.currentTimeMillis());
            }
            MyApplication.firebaseAnalytics("navigation_sections", "navigation_sections", "Presenters");
            selectFragment(PRESENTERS_FRAGMENT);

        } else if (id == R.id.video_albums) {
            if (MyApplication.NAVIGATION_FIRST.equals("")) {
                MyApplication.firebaseAnalytics("navigation_first_section", "navigation_first_section", "Video Album");
                MyApplication.NAVIGATION_FIRST = "Video Album";
                MyApplication.firebaseAnalytics("navigation_first_section", "End Time", System.currentTimeMillis());
            }
            MyApplication.firebaseAnalytics("navigation_sections", "navigation_sections", "Video Album");
            selectFragment(VIDEO_ALBUMS_FRAGMENT);
        } else if (id == R.id.news) {
            if (MyApplication.NAVIGATION_FIRST.equals("")) {
                MyApplication.firebaseAnalytics("navigation_first_section", "navigation_first_section", "News");
                MyApplication.NAVIGATION_FIRST = "News";
                MyApplication.firebaseAnalytics("navigation_first_section", "End Time", System.currentTimeMillis());
            }
            MyApplication.firebaseAnalytics("navigation_sections", "navigation_sections", "News");
            selectFragment(NEWS_FRAGMENT);
        } else if (id == R.id.about_us) {

            // About us opens its own activity and leaves the active fragment unchanged.
            startActivity(new Intent(getApplicationContext(), AboutUs.class));

        }
        // The drawer closes after any item, and returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Rereads the alarms from preferences and pushes them to whichever schedule is visible: the
     * active ScheduleFragment, or on tablets the left-pane schedule shown beside the live stream.
     * It uses the Gson instance created in onCreate or onResume.
     */
    public void updateSchedule() {
        String json_arrays = sharedPreferences.getString("setAlarms", null);
        if (json_arrays == null) {
            setAlarms = new ArrayList<>();
        } else {
            Type type_arrays = new TypeToken<ArrayList<Schedule>>() {
            }.getType();
            setAlarms = gson.fromJson(json_arrays, type_arrays);
        }

        if (activeFragment == null) {
            return;
        }
        if (activeFragment instanceof ScheduleFragment) {
            schedule = (ScheduleFragment) activeFragment;
            schedule.updateAlarms(setAlarms);
        }

        if (isTablet && activeFragment instanceof LiveStreamingFragment) {
            scheduleFragment.updateAlarms(setAlarms);
        }
    }

    /**
     * Lets a ScheduleFragment register itself as the tablet left pane so updateSchedule can reach
     * it.
     */
    public void updateScheduleFragment(ScheduleFragment scheduleFragment) {
        this.scheduleFragment = scheduleFragment;
    }

    /**
     * Each static updater changes the shared show or song in place and does nothing while it is
     * null, so later live fragments receive the newest values.
     */
    public static void updateCurrentShow(String title) {
        if (currentShow != null) {
            currentShow.setTitle(title);
        }
    }

    public static void updateCurrentSong(String title) {
        if (currentSong != null) {
            currentSong.setTitle(title);
        }
    }

    public static void updateCurrentImage(String showOriginalImage) {
        if (currentShow != null) {
            currentShow.setShow_logo_original(showOriginalImage);
        }
    }

    public static void updateCurrentLogo(String showLogo) {
        if (currentShow != null) {
            currentShow.setShow_logo(showLogo);
        }
    }


    /**
     * May return null when the launch intent carried no show.
     */
    public static CurrentShow getCurrentShow() {
        return currentShow;
    }

    public static CurrentSong getCurrentSong() {
        return currentSong;
    }


    /**
     * Receivers are unregistered under the same version check used when registering them, the
     * service is stopped, and pending alarms are cancelled before the running flag is cleared.
     */
    @Override
    protected void onDestroy() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unregisterReceiver(volumeChangeReceiver);
            unregisterReceiver(miniPlayerVolumeReciver);
        }
        Intent serviceIntent = new Intent(this, StreamingService.class);

        stopService(serviceIntent);

        cancelTheAlarm();
        // Mark the app as no longer running
        MyApplication.APP_RUNNING = false;
        super.onDestroy();
    }


    /**
     * Rebuilds PendingIntents that match the ones used to schedule the alarms, with the same
     * receiver class and request code; AlarmManager.cancel matches by these and ignores extras.
     * Above Android R the mutability flag FLAG_IMMUTABLE is given, since newer versions require
     * one; older versions use FLAG_UPDATE_CURRENT.
     */
    private void cancelTheAlarm() {

        // Request timer alarm
        Intent intent = new Intent(MainActivity.this, RequestTimerReceiver.class);
        int requestCode = RequestTimerReceiver.REQUEST_CODE;

        PendingIntent pendingIntent;
        int flag;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, flag);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);

        // Current Show Alarm

        Intent currentIntent = new Intent(MainActivity.this, CurrentShowReciver.class);
        // The current show alarm is cancelled the same way, with its own receiver and request
        // code.
        int currentRequestCode = CurrentShowReciver.REQUEST_CODE;
        PendingIntent currentPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), currentRequestCode, currentIntent, flag);
        AlarmManager currentManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        currentManager.cancel(currentPendingIntent);

    }


    /**
     * Does nothing until updateSchedule has stored a ScheduleFragment in schedule.
     */
    private void clearAlarmsView() {
        if (schedule != null) {
            schedule.clearAlarms();
        }
    }
}
