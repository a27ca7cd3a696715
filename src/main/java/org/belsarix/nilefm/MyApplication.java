/*
 * Starts the app process once and keeps process-wide state in static fields that other classes
 * read and write. onCreate sets up bundled emoji rendering, Remote Config (whose listener fills
 * AUDIO_URL), ads, analytics, three notification channels on Android O and later, and the Dagger
 * component. The component must inject sharedPreferences before loadConfigurations reads it, so
 * injection comes first. After that it registers a connectivity receiver that feeds
 * ConnectionController, picks a density suffix, switches image style names on tablets and
 * schedules two one-shot broadcasts a few seconds out. The static analytics helpers use
 * mFirebaseAnalytics, which only onCreate sets, so they need onCreate to have run.
 */
package org.belsarix.nilefm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import javax.inject.Inject;

import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Controllers.ConnectionController;
import org.belsarix.nilefm.Interfaces.ApplicationComponent;
import org.belsarix.nilefm.Interfaces.DaggerApplicationComponent;
import org.belsarix.nilefm.Modules.AppModule;
import org.belsarix.nilefm.Services.CurrentShowReciver;
import org.belsarix.nilefm.Services.RequestTimerReceiver;

public class MyApplication extends Application {
    /**
     * Media session token held in a static field so any component can reach it through getToken;
     * it is null until setToken is first called, and each later call overwrites it.
     */
    private static MediaSessionCompat.Token token;
    /**
     * Assigned to this application object in onCreate, so it is null for any code that reads it
     * before the application has been created.
     */
    public static Context globalContext;
    public static final String CONFIGURATIONS = "CONFIGURATIONS";
    public static final String DISABLED = "disabled";
    public static final String ENABLED = "enabled";
    public static final String START = "Start";
    public static final String STOP = "Stop";
    public static final String USER_ACTIONS = "user_action";
    public static final String SHCEDULE = "Schedule";
    public static final String NEWS = "News";
    public static final String VIDEO_ALBUMS = "Video Album";
    public static final String FACEBOOK_BUTTON = "facebook_button";
    public static final String TWITTER_BUTTON = "twitter_button";
    public static final String SMS_BUTTON = "sms_button";
    public static final String CALL_BUTTON = "call_button";
    public static final String NOTIFICATION_BUTTON = "notification";
    public static final String PRESENTER = "Presenters";
    public static final String SHOWS = "Shows";
    public static final String PHOTO_ALBUMS = "Photo Album";
    public static final String SEARCH = "search_items";
    public static final String SEARCH_EVENT = "search_items";
    public static final String MAIN_SCREEN = "main_screen";
    public static final String FONTS_BUTTON = "font_size_selected";
    public static final String NAVIGATION_SECTIONS = "navigation_sections";
    public static final String NAVIGATION_FIRST_SECTION = "navigation_first_section";
    public static final String SECTION_ITEMS = "section_items";
    public static final String SECTION_FIRST_ITEM = "section_first_item";
    public static final String SCHEDULE_ALARM = "schedule_alarm";
    public static final String ALARM_FLAG = "CURRENT_ALARM";
    public static final String MIXPANEL_SHOW = "Show";
    public static final String MIXPANEL_TWITTER = "Twitter";
    public static final String MIXPANEL_STORY_NAME = "Story Name";
    public static final String MIXPANEL_VIDEO_NAME = "Video Name";
    public static final String MIXPANEL_PRESENTER = "Presenter";
    public static final String MIXPANEL_NEW_STORY = "News Story";
    public static final String MIXPANEL_CALL_STATION = "Call Station";
    public static final String MIXPANEL_SMS_STATION = "SMS Station";
    public static final String MIXPANEL_NOW_PLAYING = "Now Playing";
    public static final String MIXPANEL_SHARE = "Share";
    public static final String MIXPANEL_SCHEDULE = "Schedule";
    public static final String MIXPANEL_SHOW_NAME = "Show name";
    public static final String MIXPANEL_PRESENTER_NAME = "Presenter Name";
    public static final String MIXPANEL_FACEBOOK_PAGE= "Facebook Page";
    public static final String MIXPANEL_ALBUM = "Album";
    public static final String MIXPANEL_PHOTO_ALBUM = "Photo Album";
    public static final String MIXPANEL_VIDEO_ALBUM = "Video Album";
    public static final String MIXPANEL_PLAY_STREAMING = "Play Streaming";
    public static final String MIXPANEL_SHARE_TYPE = "Share Type";
    public static final String MIXPANEL_SHARE_DETAILS = "Share Details";

    public static final String LARGE_FONT = "font_size_large";
    public static final String MEDIUM_FONT= "font_size_medium";
    public static final String SMALL_FONT = "font_size_small";

    public static final String SHEDULE_SETTINGS = "Schedule Shows alarms";
    public static final String ALARM_SETTINGS = "Setting Shows alarms";
    public static final String AUDIO_STREAMING = "audio_streaming";
    public static final String VIDEO_STREAMING = "video_streaming";
    public static final String SELECTED_SHOWS = "selected_shows";
    public static final String SELECTED_PRESENTERS= "selected_presenters";
    public static final String SELECTED_ALBUMS = "selected_albums";
    /**
     * Stream URL read from the Remote Config key nogoum_audio_stream_url; it stays null until the
     * fetch listener in onCreate runs for the first time.
     */
    public static String AUDIO_URL;
    public static final String WHEN_APP_LAUNCH = "On App Launch";
    public static final String FROM_MAIN_SCREEN = "Main View Player";
    public static final String FROM_VIDEO_SCREEN= "Video View Player";
    public static final String FROM_MINI_PLAYER= "Mini Player";
    public static final String URL_PLAYED = "URL played";
    public static final String START_TIME = "Start Time";
    public static final String END_TIME = "End Time";
    public static Boolean APP_RUNNING = false;
    public static final String DURATION = "duration";
    public static final String SHARING = "sharing";
    public static final String SETTINGS_PAGE = "settings_page";

    /**
     * Image style names that setImageStyles replaces with _tablet10 or _tablet7 variants on
     * tablets; NOTIFICATION_SHOW_LOGO and LOCKSCREEN_SHOW_LOGO keep these values on every device
     * because setImageStyles does not touch them.
     */
    public static String SHOW_COVER = "v4_show_cover";
    public static String SHOW_THUMBNAIL =  "v4_show_thumbnail";
    public static String NOTIFICATION_SHOW_LOGO =  "show_list_logo";
    public static String LOCKSCREEN_SHOW_LOGO =  "_image_style";
    public static String SHOW_IMAGES_OR_DETAILS =  "v4_show_details";
    public static String PRESENTERS_THUMBNAILS =  "v4_presetners_thumbnail";
    public static String PRESENTERS =  "v4_presenters_list";
    public static String PRESENTERS_SHOWS_THUMBNAILS =  "v4_show_thumbnail";
    public static String PHOTO_GALLERY_GRID =  "v4_photos_thumbnail";
    public static String SHOW_LIST =  "v4_show_list";
    public static String PRESENTER_DETAILS =  "v4_presenters_details";
    public static String PHOTOS_LIST =  "v4_photos_list";
    public static String OTHERS_LIST =  "v4_others_list";
    public static String OTHERS_DETAILS =  "v4_others_details";

    public static String CURRENT_SHOW =  "CURRENT_SHOW";
    public static String CURRENT_SONG =  "CURRENT_SNOG";

    public static Boolean isPAUSED = false;

    final static public String SHARING_APP_URL = "\nDownload or listen on: \nhttps://play.google.com/store/apps/details?id=org.belsarix.nilefm&hl=en";

    public static String NAVIGATION_FIRST = "";
    public static String SECTION_FIRST = "";
    public static String CURRENT_PLAYING_SHOW = "No data";
    public static String CURRENT_PLAYING_SONG = "No data";
    /**
     * Suffix chosen by getDensity, such as _xhdpi; it stays empty when the screen density is not
     * one of the buckets that getDensity lists.
     */
    public static String DENSITY = "";

    //Fonts
    public static final String SMALL = "Small";
    public static final String MEDIUM = "Medium";
    public static final String LARGE = "Large";
    /**
     * Name of the chosen font size, set by loadConfigurations; CURRENT_TEXT_SIZE below holds the
     * matching number, 12, 14 or 16 for the three known names.
     */
    private static String CURRENT_SIZE = "";
    public static int CURRENT_TEXT_SIZE = 0;

    public ApplicationComponent appComponent;
    private static FirebaseAnalytics mFirebaseAnalytics;
    public FirebaseRemoteConfig firebaseConfig;
    /**
     * Filled by appComponent.inject(this) in onCreate and null before that call, so
     * loadConfigurations must run after the injection or it fails on this field.
     */
    @Inject
    SharedPreferences sharedPreferences;

    /**
     * The order of steps matters here: the Remote Config defaults are requested before the fetch
     * starts so the listener has a fallback string, and injection comes before loadConfigurations.
     */
    public void onCreate() {
        super.onCreate();
        // Emoji glyphs come from the font bundled in the app, so nothing has to be downloaded;
        // setReplaceAll makes EmojiCompat draw every emoji itself, not only those the system font
        // lacks.
        EmojiCompat.Config config = new BundledEmojiCompatConfig(this) //context is your application context
                .setEmojiSpanIndicatorEnabled(true)
                .setReplaceAll(true);
        EmojiCompat.init(config);
        // Default settings are applied, so no custom minimum fetch interval is configured through
        // the builder.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        firebaseConfig = FirebaseRemoteConfig.getInstance();
        firebaseConfig.setConfigSettingsAsync(configSettings);
        firebaseConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        MobileAds.initialize(this);
        // fetch(0) passes a zero cache age, so any cached values count as expired and a fetch from
        // the server is attempted on each launch.
        firebaseConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Fetched values are activated only on success, and read again once active. The
                // string is read either way, so a failed fetch falls back to previously activated
                // values or to remote_config_defaults.
                if (task.isSuccessful()) {
                    firebaseConfig.activate().addOnCompleteListener(activated ->
                            AUDIO_URL = firebaseConfig.getString("nogoum_audio_stream_url"));
                }
                AUDIO_URL = firebaseConfig.getString("nogoum_audio_stream_url");
            }
        });
        globalContext = this;
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Create channel to show notifications.
        // required after Android Oreo.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            // Three channels are created, each with an ID and a name from string resources: push
            // and alarm use high importance, and media uses low importance, so its notifications
            // make no sound.
            String channelId  = getString(R.string.push_notification_channel_id);
            String channelName = getString(R.string.push_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            // Creating a channel whose ID already exists does not change its importance, so on a
            // later launch the settings from the first launch or from the user stay in place.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            String CHANNEL_ID = getString(R.string.media_notification_channel_id);
            CharSequence channelName = getString(R.string.media_notification_channel_name);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,channelName, NotificationManager.IMPORTANCE_LOW));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = getString(R.string.alarm_notification_channel_id);
            CharSequence channelName = getString(R.string.alarm_notification_channel_name);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    channelName, NotificationManager.IMPORTANCE_HIGH));
        }

        // Build ApplicationComponent.
        appComponent = DaggerApplicationComponent.builder()
                        .appModule(new AppModule(this))
                        .build();

        // Phones keep the default style names; only devices whose is_tablet resource is true get
        // the tablet variants.
        if (getResources().getBoolean(R.bool.is_tablet))
            setImageStyles();

        // Must come before loadConfigurations, which reads the injected sharedPreferences.
        appComponent.inject(this);
        APIController.create(this);
        // Connection changes reach the ConnectionController observers as a Boolean: connected.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // CONNECTIVITY_ACTION is broadcast on each connectivity change; when there is no
                // active network, the observers are told false.
                NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                ConnectionController.getInstance().notifyObservers(network != null && network.isConnected());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        getDensity();
        loadConfigurations();
        // Any exception while scheduling the alarms is logged and swallowed, so application
        // start-up still finishes.
        try {
            initializeCurrently();
        }catch (Exception exc)
        {
            Log.wtf("exc", exc.getLocalizedMessage());
        }
    }


    public ApplicationComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Swaps twelve style names for tablet variants. When is_7tablet is false the _tablet10 suffix
     * is used, otherwise _tablet7; for example SHOW_COVER becomes v4_show_cover_tablet10 or
     * v4_show_cover_tablet7. SHOW_THUMBNAIL and PRESENTERS_SHOWS_THUMBNAILS get the same value in
     * both branches.
     */
    void setImageStyles()
    {
        if (!getResources().getBoolean(R.bool.is_7tablet)) {
            SHOW_COVER = "v4_show_cover_tablet10";
            SHOW_THUMBNAIL = "v4_show_thumbnail_tablet10";
            SHOW_IMAGES_OR_DETAILS = "v4_show_details_tablet10";
            PRESENTERS_THUMBNAILS = "v4_presetners_thumbnail_tablet10";
            PRESENTERS = "v4_presenters_list_tablet10";
            PRESENTERS_SHOWS_THUMBNAILS = "v4_show_thumbnail_tablet10";
            PHOTO_GALLERY_GRID = "v4_photos_thumbnail_tablet10";
            SHOW_LIST = "v4_show_list_tablet10";
            PRESENTER_DETAILS = "v4_presenters_details_tablet10";
            PHOTOS_LIST = "v4_photos_list_tablet10";
            OTHERS_LIST = "v4_others_list_tablet10";
            OTHERS_DETAILS = "v4_others_details_tablet10";
        } else {
            SHOW_COVER = "v4_show_cover_tablet7";
            SHOW_THUMBNAIL = "v4_show_thumbnail_tablet7";
            SHOW_IMAGES_OR_DETAILS = "v4_show_details_tablet7";
            PRESENTERS_THUMBNAILS = "v4_presetners_thumbnail_tablet7";
            PRESENTERS = "v4_presenters_list_tablet7";
            PRESENTERS_SHOWS_THUMBNAILS = "v4_show_thumbnail_tablet7";
            PHOTO_GALLERY_GRID = "v4_photos_thumbnail_tablet7";
            SHOW_LIST = "v4_show_list_tablet7";
            PRESENTER_DETAILS = "v4_presenters_details_tablet7";
            PHOTOS_LIST = "v4_photos_list_tablet7";
            OTHERS_LIST = "v4_others_list_tablet7";
            OTHERS_DETAILS = "v4_others_details_tablet7";
        }
    }

    /**
     * Logs a SELECT_CONTENT event with an item name, an item id and a content type;
     * NewsDetailsActivity, for example, passes the id "1", the share URL and the Share constant.
     */
    public static void googleAnalytics( String id, String name, String type) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Logs the same SELECT_CONTENT event, with only the content type as a parameter.
     */
    public static void googleAnalytics( String type) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Logs an event with the given name and a single string parameter.
     */
    public static void firebaseAnalytics(String event, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * The long value is stored with putDouble, so the event gets a double parameter; for example
     * 1500 is logged as 1500.0.
     */
    public static void firebaseAnalytics(String event, String key, long value) {
        Bundle bundle = new Bundle();
        bundle.putDouble(key, value);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * Matches the exact densityDpi value: 120 and 160 give _mdpi, 240 gives _hdpi, 320 gives
     * _xhdpi, 420 and 480 give _xxhdpi, and 560 and 640 give _xxxhdpi. Any other value, such as
     * 400 or 280, leaves DENSITY unchanged, which is empty on the first run.
     */
    void getDensity ()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                DENSITY = "_mdpi";
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                DENSITY = "_mdpi";
                break;

            case DisplayMetrics.DENSITY_HIGH:
                DENSITY = "_hdpi";
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                DENSITY = "_xhdpi";
                break;


            case DisplayMetrics.DENSITY_420:
                DENSITY = "_xxhdpi";
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                DENSITY = "_xxhdpi";
                break;
            case DisplayMetrics.DENSITY_560:
                DENSITY = "_xxxhdpi";
                break;


            case DisplayMetrics.DENSITY_XXXHIGH:
                DENSITY = "_xxxhdpi";
                break;
        }

    }

    /**
     * The stored CONFIGURATIONS value picks the text size: Small gives 12, Medium 14 and Large 16;
     * when nothing is stored, the result is Medium and 14.
     */
    void loadConfigurations ()
    {
        String setting = sharedPreferences.getString(MyApplication.CONFIGURATIONS, "");
        if (!setting.isEmpty())
        {
            // An unknown stored string is still copied into CURRENT_SIZE, but no case matches it,
            // so CURRENT_TEXT_SIZE keeps its previous value, which is 0 on the first run.
            CURRENT_SIZE = setting;
            switch (setting) {
                case SMALL:
                    CURRENT_TEXT_SIZE = 12;
                    break;

                case MEDIUM:
                    CURRENT_TEXT_SIZE = 14;

                    break;

                case LARGE:
                    CURRENT_TEXT_SIZE = 16;
                    break;
            }
        }
        else{
            CURRENT_SIZE = MEDIUM;
            CURRENT_TEXT_SIZE = 14;
        }
    }

    /**
     * Schedules two one-shot broadcasts on the elapsed-realtime clock: RequestTimerReceiver after
     * 5000 ms and CurrentShowReciver after 5500 ms, so the second is due half a second after the
     * first. ELAPSED_REALTIME does not wake a sleeping device, and set is inexact from API 19 on,
     * so the real gap can differ.
     */
    private void initializeCurrently()
    {
        Intent intent = new Intent(this, RequestTimerReceiver.class);
        // FLAG_IMMUTABLE is added only above API 30, because Android 12 and later require a
        // mutability flag; on older versions the flags are 0.
        int alarmFlag = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE : 0;
        // Each receiver has its own REQUEST_CODE, so the two PendingIntents stay distinct; a later
        // launch replaces each pending alarm and does not add a second one, because AlarmManager
        // matches the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), RequestTimerReceiver.REQUEST_CODE, intent, alarmFlag);
        AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 5 * 1000, pendingIntent);

        Intent currentShowIntent = new Intent(this, CurrentShowReciver.class);
        PendingIntent currentShowPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), CurrentShowReciver.REQUEST_CODE, currentShowIntent, alarmFlag);
        AlarmManager currentShowAlarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        currentShowAlarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 5500, currentShowPendingIntent);
    }

    public static void setToken(MediaSessionCompat.Token sessionToken)
    {
        token = sessionToken;
    }

    public static MediaSessionCompat.Token getToken()
    {
        return  token;
    }
}
