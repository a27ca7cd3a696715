/*
 * Keeps one shared mini player bar in step with the media session and today's schedule, across
 * whichever activity is currently on screen. Every public entry point first calls
 * updateComponentsReferences, which stores the activity, looks up its views again and reapplies
 * the last known song and show. initMediaController builds a MediaControllerCompat from the static
 * session token, and its callback drives the play icon, titles, artwork, share text and mute flag.
 * setShows loads today's schedule from a per-date cache file or the API and picks the next show
 * for the alarm button. That show's start also sets a wake-up broadcast to MiniPlayerUpdater,
 * while the static muted, alarmSet and tweet values carry state between screens.
 */
package org.belsarix.nilefm.Utils;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Controllers.ClearAlarmsController;
import org.belsarix.nilefm.Interfaces.AlarmObserverListener;
import org.belsarix.nilefm.Interfaces.CancellableNetworkResponse;
import org.belsarix.nilefm.Interfaces.NetworkResponse;
import org.belsarix.nilefm.Interfaces.ObserverListener;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.CurrentShow;
import org.belsarix.nilefm.Models.CurrentSong;
import org.belsarix.nilefm.Models.PresenterOfShow;
import org.belsarix.nilefm.Models.Schedule;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Views.LiveStreamingFragment;

import retrofit2.Call;

/**
 * Singleton that also registers itself with ClearAlarmsController, so update() runs when all
 * alarms are cleared. Because there is one instance, every field below holds the views and state
 * of the activity most recently passed to a public method.
 */
public class MiniPlayer implements AlarmObserverListener, ObserverListener {

    //set by provided static setter
    private static MediaSessionCompat.Token mediaToken;

    //singleton instance
    private static MiniPlayer instance;

    /**
     * Last activity handed to any public method. Later listeners, resource lookups and
     * runOnUiThread calls all go through it, so they act on that screen even after another
     * activity takes over.
     */
    private Activity activity;

    /**
     * Replaced on each initMediaController call. The callback is registered only on the current
     * controller and unregistered from the old one before the swap, so only one controller at a
     * time updates the views.
     */
    private MediaControllerCompat mediaController;
    private MediaControllerCompat.Callback callback;

    /**
     * Root container of the bar. setOnMoreMenuClickListener dereferences its
     * getLayoutTransition(), so the layout must give it a LayoutTransition, and its touch listener
     * collapses an expanded menu.
     */
    private LinearLayout miniPlayerComponent;

    /**
     * The Rep views belong to a second copy of the bar that exists only on tablet layouts. They
     * are looked up only when AppUtils.isTabletScreen() is true and stay null on phones.
     */
    private RelativeLayout miniPlayer, miniPlayerMoreMenuUpper, miniPlayerMoreMenuLower,
            miniPlayerShareLayout, miniPlayerRep;

    private ImageView playButton, moreMenu, volumeButton, cancelButton,
            currentShowImage, shareImage, nextShowImage, alarmButton, playButtonRep;

    private TextView currentSongTitle, currentSongSecondaryTitle, moreNow, moreNext, moreShare,
            nextShowTitle, nextShowSecondaryTitle, nextShowTime, currentSongTitleRep,
            currentSongSecondaryTitleRep;

    private Gson gson;

    private AudioManager audioManager;

    private SharedPreferences sharedPreferences;

    /**
     * Static, so they survive across activities. muted comes from the metadata media id or the
     * volume button, and alarmSet says whether the next show has an alarm and picks the alarm
     * icon.
     */
    private static boolean muted = false, alarmSet;

    /**
     * Share text taken from the metadata author field on each metadata update; it may be null, in
     * which case the share click falls back to the current song.
     */
    private static String tweet;

    /**
     * Expanded state on tablets, where no cancel button exists whose visibility could be tested as
     * it is on phones.
     */
    private boolean tabletExpanded;


    /**
     * Retrofit calls for schedules that are still tracked. Each request adds its call through
     * call(), and setShows cancels and removes them all before asking again.
     */
    private List<Call<ArrayList<Schedule>>> scheduleCallsList;

    /**
     * First schedule entry that starts after the current time, or null when today has none. The
     * alarm button, updateAlarms and update() all act on this object.
     */
    private Schedule nextShow;

    private CurrentShow currentShowObject;

    private CurrentSong currentSongObject;

    /**
     * receiverFormat reads schedule times in Cairo time, and outputFormat prints HH:mm in the
     * device's default zone. For example, a start of 20:00 shows as 19:00 on a device one hour
     * behind Cairo.
     */
    private SimpleDateFormat receiverFormat, outputFormat;


    //private constructor for singleton pattern
    private MiniPlayer() {

        gson = new Gson();
        scheduleCallsList = new ArrayList<Call<ArrayList<Schedule>>>();

        // The quoted 'z' is a literal letter, so strings built as date + "z" + start, with the
        // date as MM/dd/yyyy, parse with this pattern.
        receiverFormat = new SimpleDateFormat("MM/dd/yyyy'z'HH:mm", Locale.ENGLISH);
        receiverFormat.setTimeZone(TimeZone.getTimeZone("Africa/Cairo"));

        outputFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        nextShow = null;
        currentShowObject = null;
        currentSongObject = null;

        // Runs once, because only getInstance calls the constructor and it keeps the result, so
        // the observer is registered a single time.
        ClearAlarmsController.getInstance().registerObserver(this);
    }


    //public method for getting MiniPlayer
    public static MiniPlayer getInstance() {
        // Created on first use; each later call returns the same object along with its stored
        // views and schedule state.
        if (instance == null) {
            instance = new MiniPlayer();
        }
        return instance;
    }


    //static setter for media token
    public static void setToken(MediaSessionCompat.Token mediaToken) {
        // Must run before initMediaController, which does nothing while the token is still null.
        MiniPlayer.mediaToken = mediaToken;
    }


    //public method for attaching mini player to context
    public void attachMiniPlayer(Activity activity) {
        // updateComponentsReferences runs first because setFont and the listener setup use the
        // view fields and activity it assigns. setShows starts the schedule load, and the alarm
        // listener is wired last.
        if (activity != null) {
            updateComponentsReferences(activity);

            setFont();

            setupVolumeButton();

            setOnLayoutClickListener();

            setOnMoreMenuClickListener();

            setShows();

            setOnAlarmClickListener();
        }
    }


    //public method for hiding or showing the mini player
    public void hideMiniPlayer(Activity activity, boolean hide) {
        if (activity != null) {
            updateComponentsReferences(activity);

            // GONE removes the bars from layout entirely rather than just hiding them.
            miniPlayer.setVisibility(hide ? View.GONE: View.VISIBLE);
            miniPlayerMoreMenuUpper.setVisibility(hide ? View.GONE: View.VISIBLE);
            miniPlayerMoreMenuLower.setVisibility(hide ? View.GONE: View.VISIBLE);

            // Only tablets ever assign miniPlayerRep, so on phones this stays null and is skipped.
            if (miniPlayerRep != null)
                miniPlayerRep.setVisibility(hide ? View.GONE: View.VISIBLE);
        }
    }


    //public method for initializing media controller with new instance
    public void initMediaController(final Activity activity) {
        // Without both, the whole method is skipped and any earlier controller and its callback
        // stay in place.
        if (activity != null && mediaToken != null) {

            // audioManager is assigned here before the controller, so wherever mediaController is
            // non-null, mute() and unMute() can use audioManager.
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

            MiniPlayerVolumeReciver.setVolumeChangedListener(volumeChangedListener);

            // The earlier Activity's controller stops reporting; this one takes over.
            if (mediaController != null) mediaController.unregisterCallback(callback);
            mediaController = new MediaControllerCompat(activity, mediaToken);

            updateComponentsReferences(activity);

            // Sync the icon and titles with the current state right away, since the callback
            // registered below reports only later changes.
            adjustButton();

            updateMetaData(mediaController.getMetadata());

            callback = new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    adjustButton();
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    updateMetaData(metadata);
                }
            };

            // Each call builds a new controller, and this callback belongs to that controller only.
            mediaController.registerCallback(callback);

            // Toggles with stop() rather than pause(), and mirrors the new state into the static
            // LiveStreamingFragment.flag so the live screen agrees with the bar.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaControllerCompat.TransportControls transportControls =
                             mediaController.getTransportControls();

                    if (isMediaPlaying()) {
                        MyApplication.firebaseAnalytics("audio_streaming", "Stop", "Mini Player");
                        transportControls.stop();
                        LiveStreamingFragment.flag = false;
                    } else {
                        MyApplication.firebaseAnalytics("audio_streaming", "Start", "Mini Player");
                        transportControls.play();
                        LiveStreamingFragment.flag = true;
                    }
                }
            });

            // Tablets get the same toggle on the duplicate play button in the Rep bar.
            if (AppUtils.isTabletScreen()) {
                playButtonRep.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaControllerCompat.TransportControls transportControls =
                                mediaController.getTransportControls();

                        if (isMediaPlaying()) {
                            MyApplication.firebaseAnalytics("audio_streaming", "Stop", "Mini Player");
                            transportControls.stop();
                            LiveStreamingFragment.flag = false;
                        } else {
                            MyApplication.firebaseAnalytics("audio_streaming", "Start", "Mini Player");
                            transportControls.play();
                            LiveStreamingFragment.flag = true;
                        }
                    }
                });
            }

            // Uses the activity parameter captured by this method, not the activity field, for the
            // snackbar and the share intent.
            miniPlayerShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The session's tweet, else the current song's; with neither, the live
                    // screen's snackbar.
                    if (tweet == null && currentSongObject != null)
                        tweet = AppUtils.normalizeTweet(currentSongObject.getTweetLocal());
                    // A fallback tweet built from the song is written into the static field, so it
                    // stays in use until the next metadata update overwrites it.
                    if (tweet == null) {
                        Snackbar.make(activity.findViewById(android.R.id.content),
                                activity.getString(R.string.share_placeholder), Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    // The shared text is the tweet followed by a line pointing to the app's store
                    // listing.
                    MyApplication.firebaseAnalytics("sharing", "Mini Player", tweet);
                    AppUtils.actionShare(activity, "", tweet +
                            "\nDownload or listen on: " +
                            "\nhttps://play.google.com/store/apps/details?id=org.belsarix.nilefm&hl=en");
                }
            });
        }
    }


    //public method for checking if more menu is expanded or not
    public boolean isExpanded(Activity activity) {
        if (activity != null) {
            updateComponentsReferences(activity);
        }

        // Phones count as expanded while the cancel button is visible, which expandPlayer sets;
        // tablets rely on tabletExpanded.
        if (!AppUtils.isTabletScreen())
            return cancelButton != null && cancelButton.getVisibility() == View.VISIBLE;
        else
            return tabletExpanded;
    }


    //public methods for expanding and compressing the more menu
    public void expandPlayer(Activity activity) {
        if (activity != null) {
            updateComponentsReferences(activity);

            // Phone expansion: wrap_content heights reveal the upper and lower menus. The more and
            // volume buttons are hidden, the cancel button is shown, the background changes and
            // alpha goes to 0.98.
            if (!AppUtils.isTabletScreen()) {
                LinearLayout.LayoutParams upperParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams lowerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                modifyPlayer(upperParams, lowerParams, View.GONE, View.VISIBLE, R.color.mini_player_more_background, 0.98f);

                // This runs after updateComponentsReferences made the title single-line, so two
                // lines apply only until the next call to that method.
                currentSongTitle.setMaxLines(2);
            } else {
                // Tablet expansion: the more button gets its highlighted background, and the menus
                // and bar take a fixed width from resources instead of full width.
                moreMenu.setBackground(ContextCompat.getDrawable(activity, R.drawable.mini_player_tablet_more_button_background));

                tabletExpanded = true;

                LinearLayout.LayoutParams upperParams = new LinearLayout.LayoutParams((int)
                        activity.getResources().getDimension(R.dimen.mini_player_more_layout_width),
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                LinearLayout.LayoutParams lowerParams = new LinearLayout.LayoutParams((int)
                        activity.getResources().getDimension(R.dimen.mini_player_more_layout_width),
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                LinearLayout.LayoutParams playerParams = new LinearLayout.LayoutParams((int)
                        activity.getResources().getDimension(R.dimen.mini_player_more_layout_width),
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // The is_nogoum flag chooses the side. When it is false, the three views hug the
                // right edge with a right margin; when it is true, they hug the left edge, using
                // the same dimension as a left margin.
                if (!activity.getResources().getBoolean(R.bool.is_nogoum)) {
                    upperParams.setMargins(0, 0, (int) activity.getResources().getDimension(R.dimen.mini_player_more_layout_margin_right), 0);
                    playerParams.setMargins(0, 0, (int) activity.getResources().getDimension(R.dimen.mini_player_more_layout_margin_right), 0);
                    // Only the lower menu also gets a bottom margin, which keeps space under the
                    // expanded stack.
                    lowerParams.setMargins(0, 0, (int) activity.getResources().getDimension(R.dimen.mini_player_more_layout_margin_right), (int) activity.getResources().getDimension(R.dimen.mini_player_more_layout_margin_bottom));

                    upperParams.gravity = Gravity.RIGHT;
                    playerParams.gravity = Gravity.RIGHT;
                    lowerParams.gravity = Gravity.RIGHT;
                } else {
                    upperParams.setMargins((int) activity.getResources().getDimension(R.dimen.mini_player_more_layout_margin_right), 0, 0, 0);
                    playerParams.setMargins((int) activity.getResources().getDimension(R.dimen.mini_player_more_layout_margin_right), 0, 0, 0);
                    lowerParams.setMargins((int) activity.getResources().getDimension(R.dimen.mini_player_more_layout_margin_right), 0, 0, (int) activity.getResources().getDimension(R.dimen.mini_player_more_layout_margin_bottom));

                    upperParams.gravity = Gravity.LEFT;
                    playerParams.gravity = Gravity.LEFT;
                    lowerParams.gravity = Gravity.LEFT;
                }

                modifyPlayerTablet(upperParams, playerParams, lowerParams, 0.98f);
            }
        }
    }


    public void compressPlayer(Activity activity) {
        if (activity != null) {
            updateComponentsReferences(activity);

            if (!AppUtils.isTabletScreen()) {
                // A height of 0 collapses both menus while they stay VISIBLE, so the CHANGING
                // layout transition can animate the size change. The lower menu reuses the same
                // params object, as the values are identical.
                LinearLayout.LayoutParams upperParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                LinearLayout.LayoutParams lowerParams = upperParams;

                modifyPlayer(upperParams, lowerParams, View.VISIBLE, View.GONE, R.color.mini_player_background, 0.89f);

                currentSongTitle.setMaxLines(1);
            } else {
                // Takes the more button's highlighted background off again, matching the collapsed
                // state.
                moreMenu.setBackgroundColor(activity.getResources().getColor(R.color.mini_player_background));

                tabletExpanded = false;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)
                        activity.getResources().getDimension(R.dimen.mini_player_more_layout_width),
                        0);

                if (!activity.getResources().getBoolean(R.bool.is_nogoum)) {
                    params.setMargins(0, 0, (int) activity.getResources().getDimension(R.dimen.mini_player_more_layout_margin_right), 0);

                    params.gravity = Gravity.RIGHT;
                } else {
                    params.setMargins((int) activity.getResources().getDimension(R.dimen.mini_player_more_layout_margin_right), 0, 0, 0);

                    params.gravity = Gravity.LEFT;
                }

                // One params object serves all three views, so the upper menu, the bar and the
                // lower menu all get height 0 and the same width, margin and gravity.
                modifyPlayerTablet(params, params, params, 0.89f);
            }
        }
    }


    //public method for updating the status of alarms based on a comparison with schedule items
    public void updateAlarms(Activity activity, Schedule schedule) {
        if (activity != null) {
            updateComponentsReferences(activity);

            // Nothing happens unless both a schedule item and a next show exist.
            if (schedule != null && nextShow != null) {
                //check if schedule item is the next show
                if (schedule.getId().equals(nextShow.getId()) && schedule.getDate().equals(nextShow.getDate()) && schedule.getStart().equals(nextShow.getStart())) {
                    alarmSet = schedule.isAlarmSet();
                }

                // The icon is repainted even without a match, reflecting whatever alarmSet already
                // holds.
                checkAlarm();
            }
        }
    }


    //public method for updating schedule
    public void updateSchedule() {
        // Uses the stored activity, so it only has an effect after some earlier call has set one;
        // getSchedule returns early while activity is null.
        setShows();
        setOnAlarmClickListener();
    }


    //private method for updating activity and its subviews
    private void updateComponentsReferences(Activity activity) {
        if (activity == null)
            return;

        this.activity = activity;

        // Default preferences hold the "setAlarms" JSON list that viewShows compares with the next
        // show.
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

        this.miniPlayerComponent = activity.findViewById(R.id.mini_player_component);

        this.miniPlayer = activity.findViewById(R.id.mini_player);
        this.miniPlayerMoreMenuUpper = activity.findViewById(R.id.mini_player_more_menu_upper);
        this.miniPlayerMoreMenuLower = activity.findViewById(R.id.mini_player_more_menu_lower);
        this.miniPlayerShareLayout = activity.findViewById(R.id.mini_player_share_layout);

        this.playButton = activity.findViewById(R.id.mini_player_play_button);
        this.moreMenu = activity.findViewById(R.id.mini_player_more_menu);
        this.volumeButton = activity.findViewById(R.id.mini_player_volume_button);

        // cancelButton exists only in the phone layout, so on tablets the field is left as it was.
        if (!AppUtils.isTabletScreen())
            this.cancelButton = activity.findViewById(R.id.mini_player_more_cancel);

        this.alarmButton = activity.findViewById(R.id.mini_player_more_next_alarm);

        this.currentShowImage = activity.findViewById(R.id.mini_player_more_banner);
        this.nextShowImage = activity.findViewById(R.id.mini_player_more_next_thumbnail);

        this.shareImage = activity.findViewById(R.id.mini_player_more_share);

        this.currentSongTitle = activity.findViewById(R.id.mini_player_main_text);
        this.currentSongSecondaryTitle = activity.findViewById(R.id.mini_player_secondary_text);

        this.nextShowTitle = activity.findViewById(R.id.mini_player_more_next_main_text);
        this.nextShowSecondaryTitle = activity.findViewById(R.id.mini_player_more_next_secondary_text);
        this.nextShowTime = activity.findViewById(R.id.mini_player_more_next_time);

        this.moreNow = activity.findViewById(R.id.mini_player_more_now);
        this.moreNext = activity.findViewById(R.id.mini_player_more_next);
        this.moreShare = activity.findViewById(R.id.mini_player_more_share_text);

        //force marquee text
        currentSongTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee scrolls only on a single-line, selected or focused TextView, so the title is
        // made single-line, focusable and requests focus here; it scrolls up to 10 times.
        currentSongTitle.setSingleLine();
        currentSongTitle.setMarqueeRepeatLimit(10);
        currentSongTitle.setFocusable(true);
        currentSongTitle.setHorizontallyScrolling(true);
        currentSongTitle.setFocusableInTouchMode(true);
        currentSongTitle.requestFocus();

        // The lookups run inside miniPlayerRep, so the same ids resolve to the duplicate bar's
        // views instead of the main bar's.
        if (AppUtils.isTabletScreen()) {
            miniPlayerRep = activity.findViewById(R.id.mini_player_rep);
            playButtonRep = miniPlayerRep.findViewById(R.id.mini_player_play_button);
            currentSongTitleRep = miniPlayerRep.findViewById(R.id.mini_player_main_text);
            currentSongSecondaryTitleRep = miniPlayerRep.findViewById(R.id.mini_player_secondary_text);
        }

        // Reapplies the last song and show set through the setters, so a newly attached activity
        // shows them before any metadata arrives.
        if (currentSongObject != null) {
            currentSongTitle.setText(currentSongObject.getTitle());

            if (AppUtils.isTabletScreen())
                currentSongTitleRep.setText(currentSongObject.getTitle());
        }

        if (currentShowObject != null) {
            currentSongSecondaryTitle.setText(currentShowObject.getTitle());

            if (AppUtils.isTabletScreen())
                currentSongSecondaryTitleRep.setText(currentShowObject.getTitle());

            String image_url = AppUtils.getImageURL(MyApplication.SHOW_COVER, currentShowObject.getShow_logo_original());
            // An empty URL loads the placeholder resource directly, so Picasso is never given an
            // empty path.
            if (image_url.isEmpty()) {
                Picasso.get()
                        .load(R.drawable.placeholder)
                        .fit()
                        .into(currentShowImage);
            } else {
                Picasso.get()
                        .load(image_url)
                        .fit()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(currentShowImage);
            }
        }
    }


    //private method for changing fonts to custom ones
    private void setFont() {
        // The five font files are read from assets again on every attach.
        Typeface latoRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/Lato-Regular.ttf");
        Typeface latoBold = Typeface.createFromAsset(activity.getAssets(), "fonts/Lato-Bold.ttf");
        Typeface sfUITextLight = Typeface.createFromAsset(activity.getAssets(), "fonts/SFUIText-Light.ttf");
        Typeface sfUITextRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/SFUIText-Regular.ttf");
        Typeface sfUITextMedium = Typeface.createFromAsset(activity.getAssets(), "fonts/SFUIText-Medium.ttf");

        currentSongTitle.setTypeface(latoBold);
        currentSongSecondaryTitle.setTypeface(latoBold);
        moreNow.setTypeface(latoRegular);
        moreNext.setTypeface(sfUITextLight);
        nextShowTime.setTypeface(sfUITextRegular);
        nextShowTitle.setTypeface(sfUITextMedium);
        nextShowSecondaryTitle.setTypeface(sfUITextRegular);
        moreShare.setTypeface(sfUITextRegular);

        if (AppUtils.isTabletScreen()) {
            currentSongTitleRep.setTypeface(latoBold);
            currentSongSecondaryTitleRep.setTypeface(latoBold);
        }
    }


    //private method for adjusting button status
    private void adjustButton() {
        // Without a controller there is no playback state to reflect, so the icons stay as they
        // are.
        if (mediaController == null)
            return;

        if (isMediaPlaying()) {
            // Icon changes are posted through runOnUiThread, so they run on the UI thread
            // whichever thread invokes this method.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playButton.setImageResource(R.drawable.pause);

                    if (AppUtils.isTabletScreen())
                        playButtonRep.setImageResource(R.drawable.pause);
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playButton.setImageResource(R.drawable.play);

                    if (AppUtils.isTabletScreen())
                        playButtonRep.setImageResource(R.drawable.play);

                    // When playback is not running, a muted stream is unmuted and the volume icon
                    // is refreshed, so stopping never leaves the music stream silenced.
                    if (muted) {
                        unMute();
                        checkVolumeMuted();
                    }
                }
            });
        }
    }


    //metadata changed method
    private void updateMetaData(MediaMetadataCompat metadataCompat) {
        if (metadataCompat == null)
            return;

        // The whole update is guarded; any exception silently skips the remaining steps, including
        // the share text and mute sync.
        try {
            CharSequence mTitle = metadataCompat.getText(MediaMetadataCompat.METADATA_KEY_TITLE);
            CharSequence mAlbum = metadataCompat.getText(MediaMetadataCompat.METADATA_KEY_ALBUM);
            CharSequence mAlbumArtUri = metadataCompat.getText(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
            CharSequence mArtUri = metadataCompat.getText(MediaMetadataCompat.METADATA_KEY_ART_URI);

            if (mTitle != null) {
                String title;
                // The marker "META_DATA_NULL_VALUE" stands for an absent value and is replaced by
                // the placeholder string. The same check is made for the album and the art URI
                // below.
                if (!mTitle.equals("META_DATA_NULL_VALUE")) {
                    title = mTitle.toString();
                } else {
                    title = activity.getResources().getString(R.string.meta_data_placeholder);
                }
                currentSongTitle.setText(title);

                if (AppUtils.isTabletScreen())
                    currentSongTitleRep.setText(title);

                // Each value shown here is also pushed to MainActivity through its static update
                // methods.
                MainActivity.updateCurrentSong(title);
            }
            if (mAlbum != null) {
                String album;
                if (!mAlbum.equals("META_DATA_NULL_VALUE")) {
                    album = mAlbum.toString();
                } else {
                    album = activity.getResources().getString(R.string.meta_data_placeholder);
                }
                currentSongSecondaryTitle.setText(album);

                if (AppUtils.isTabletScreen())
                    currentSongSecondaryTitleRep.setText(album);

                MainActivity.updateCurrentShow(album);
            }
            if(mAlbumArtUri != null){
                if(mAlbumArtUri.equals("META_DATA_NULL_VALUE")){
                    try {
                        // Any exception from setting the placeholder is ignored, so the remaining
                        // fields are still processed.
                        currentShowImage.setImageResource(R.drawable.placeholder);
                    } catch (Exception ignored){}
                } else {
                    Picasso.get()
                            .load(AppUtils.getImageURL(MyApplication.SHOW_COVER, mAlbumArtUri.toString()))
                            .fit()
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(currentShowImage);
                }
                // MainActivity gets the raw URI, including the marker value when that is what
                // arrived.
                MainActivity.updateCurrentImage(mAlbumArtUri.toString());
            }
            if (mArtUri != null) {
                MainActivity.updateCurrentLogo(mArtUri.toString());
            }

            //values used for share function
            tweet = metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_AUTHOR);

            //values used for mute and un-mute function
            final String key = metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);

            // Only the exact media id "YES" means muted. For example, "NO", an empty string or a
            // missing id all set muted to false.
            muted = key != null && key.equals("YES");

            checkVolumeMuted();
        } catch (Exception e) {
        }
    }


    //private method for checking if media controller exists and is playing or not
    private boolean isMediaPlaying() {
        // Only STATE_PLAYING counts; paused, buffering or stopped states make the play buttons
        // send play().
        return mediaController != null && mediaController
                .getPlaybackState()
                .getState() == PlaybackStateCompat.STATE_PLAYING;
    }


    /**
     * Paints the icon for the current muted value, then makes the button toggle between mute() and
     * unMute() and repaint.
     */
    private void setupVolumeButton() {
        checkVolumeMuted();

        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (muted) {
                    unMute();
                } else {
                    mute();
                }
                checkVolumeMuted();
            }
        });
    }


    /**
     * Does nothing while no controller exists, so a click before initMediaController only repaints
     * the icon. Muting affects the whole STREAM_MUSIC stream, not just this player.
     */
    private void mute() {
        if (mediaController != null) {
            muted = true;
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }


    private void unMute() {
        if (mediaController != null) {
            muted = false;
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }


    /**
     * Paints the icon from the muted flag alone, not from the actual stream volume.
     */
    private void checkVolumeMuted() {
        if (muted) {
            volumeButton.setImageResource(R.drawable.mute);
        } else {
            volumeButton.setImageResource(R.drawable.volume);
        }
    }


    //private method for setting empty on click listeners to prevent click-throughs
    private void setOnLayoutClickListener() {
        // These empty listeners consume clicks on the bar and menus, so the touch is handled by
        // them and does not reach the views underneath.
        miniPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        miniPlayerMoreMenuUpper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        miniPlayerMoreMenuLower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if (miniPlayerRep != null)
            miniPlayerRep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        // Only touches that no child consumed reach this listener. While the menu is expanded,
        // such a touch collapses it and is consumed. Otherwise it returns false so the touch
        // continues as normal.
        miniPlayerComponent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isExpanded(activity)) {
                    // On tablets the parent's shadowed background, set when expanding, is cleared
                    // along with the collapse.
                    if (AppUtils.isTabletScreen()) {
                        ((LinearLayout) miniPlayer.getParent()).setBackgroundColor(activity.getResources().getColor(R.color.mini_player_unshadow));
                    }

                    compressPlayer(activity);
                    return true;
                }
                return false;
            }
        });
    }


    //private method for initializing more menu interaction and modification
    private void setOnMoreMenuClickListener() {
        // On tablets the more button toggles expand and collapse. On phones it only expands;
        // collapsing there goes through the cancel button or a touch outside.
        moreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isTabletScreen() && tabletExpanded) {
                    ((LinearLayout) miniPlayer.getParent()).setBackgroundColor(activity.getResources().getColor(R.color.mini_player_unshadow));

                    compressPlayer(activity);
                } else {
                    if (AppUtils.isTabletScreen())
                        ((LinearLayout) miniPlayer.getParent()).setBackgroundColor(activity.getResources().getColor(R.color.mini_player_shadow));

                    expandPlayer(activity);
                }
            }
        });

        // The cancel button exists only in the phone layout, so it is wired only there.
        if (!AppUtils.isTabletScreen()) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    compressPlayer(activity);
                }
            });
        }

        // Turns on animation for size changes, so the height changes from expandPlayer and
        // compressPlayer animate instead of jumping.
        miniPlayerComponent.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
    }


    //private method for cancelling pending schedule calls and loading today's schedule
    private void setShows() {
        // Every tracked schedule request is cancelled and removed before a new one starts, so only
        // the latest request stays in the list.
        try {
            if (!scheduleCallsList.isEmpty()) {
                Iterator<Call<ArrayList<Schedule>>> iterator = scheduleCallsList.iterator();

                while (iterator.hasNext()) {
                    Call<ArrayList<Schedule>> scheduleCall = iterator.next();
                    if (!scheduleCall.isCanceled())
                        scheduleCall.cancel();
                    iterator.remove();
                }
            }

            // Today's date is formatted as yyyy-MM-dd in the device's zone; adding 0 days leaves
            // it unchanged. That string names both the cache file and the API request.
            Calendar calendar = Calendar.getInstance();

            calendar.add(Calendar.DATE, 0);
            Date today = calendar.getTime();
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(today);

            getSchedule(date);
        } catch (Exception ignored) {
        }
    }


    //listener for volume changes so the volume button reflects them
    private final MiniPlayerVolumeReciver.VolumeChangedListener volumeChangedListener = new MiniPlayerVolumeReciver.VolumeChangedListener() {
        // Repaints only the icon from the reported volume; the muted flag is not changed. The next
        // volume-button click therefore still decides from muted, whatever icon is showing.
        @Override
        public void volumeChanged(int volume) {
            Log.i("VOLUME", " " + volume);
            if (volume == 0) {
                volumeButton.setImageResource(R.drawable.mute);
            } else {
                volumeButton.setImageResource(R.drawable.volume);
            }
        }
    };


    //private method for getting schedule from cache or API
    private void getSchedule(final String date) {

        // Needs an attached activity for its cache directory, so nothing is loaded before the
        // first attach.
        if (activity == null) return;

        // One cache entry per date. Once a date is cached, the file is used and the API is not
        // called again for that date, unless the file cannot be read.
        final String fileName = activity.getCacheDir().getAbsolutePath() + "/schedule" + date;
        // Reads the whole cached file into a string and closes the buffer before parsing.
        CacheFile cacheFile = CacheFile.getInstance(fileName, 8192);
        cacheFile.createBuffer();
        String scheduleString = cacheFile.loadFile();
        cacheFile.closeBuffer();

        ArrayList<Schedule> scheduleList = null;
        try {
            Type type = new TypeToken<ArrayList<Schedule>>() {}.getType();
            // Gson returns null for a null or empty string, so a missing cache file also leads to
            // the API request below.
            scheduleList = gson.fromJson(scheduleString, type);
        } catch (Exception e) {
            // An unreadable cache is fetched again below.
        }
        if (scheduleList != null) {
            viewShows(scheduleList);
        } else {
            APIController.getSchedule(date, new CancellableNetworkResponse<ArrayList<Schedule>>() {

                @Override
                public void call(Call<ArrayList<Schedule>> call) {
                    // The request hands back its Retrofit call so that setShows can cancel it
                    // later.
                    scheduleCallsList.add(call);
                }

                @Override
                public void success(ArrayList<Schedule> data) {
                    // Caches the response under the same per-date name, so later loads for this
                    // date read the file instead.
                    CacheFile.getInstance(fileName, 8192).saveFile(gson.toJson(data));
                    viewShows(data);
                }

                @Override
                public void failure(Throwable t) {
                    // Failures are only logged; the next-show views keep whatever they showed
                    // before.
                    Log.wtf("failed to get schedule", t.getMessage());
                }

                @Override
                public void exception(Exception e) {
                    Log.wtf("caught exception when getting schedule", e.getMessage());
                }
            });
        }
    }


    //private method for view shows in activity
    private void viewShows(ArrayList<Schedule> scheduleList) {
        if (scheduleList == null)
            return;

        boolean shownFollowingShow = false;
        // The first entry in list order that starts after now becomes the next show. It is not
        // compared with later entries to find the earliest.
        for (Schedule schedule : scheduleList) {
            try {
                // For example, a date of 06/01/yyyy with a start of 21:30 becomes
                // "06/01/yyyyz21:30" and is read as 21:30 Cairo time. An entry that fails to parse
                // is skipped.
                Date showStartTime = receiverFormat.parse(schedule.getDate() + "z" + schedule.getStart());

                if(showStartTime.after(new Date())) {
                    nextShowTitle.setText(schedule.getTitle());
                    nextShowTime.setText(outputFormat.format(showStartTime));

                    String image_url = AppUtils.getImageURL(MyApplication.SHOW_COVER, schedule.getShow_image());
                    // An empty image URL loads the placeholder; otherwise the logo is shown while
                    // the image loads.
                    if(image_url.isEmpty()) {
                        Picasso.get()
                                .load(R.drawable.placeholder)
                                .fit()
                                .into(nextShowImage);
                    } else {
                        Picasso.get()
                                .load(image_url)
                                .fit()
                                .placeholder(R.drawable.logo)
                                .into(nextShowImage);
                    }
                    // Presenters fill the secondary title later, from their own cache or from the
                    // API.
                    getPresenters(schedule, nextShowSecondaryTitle);

                    shownFollowingShow = true;
                    nextShow = schedule;

                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // When no show is left today, dummy text and the logo are shown, nextShow is cleared and
        // the alarm icon goes inactive.
        if (!shownFollowingShow) {
            nextShowTitle.setText(R.string.mini_player_more_next_main_text_dummy);
            nextShowTime.setText(R.string.mini_player_more_next_time_dummy);
            nextShowSecondaryTitle.setText(R.string.mini_player_more_next_secondary_text_dummy);
            nextShowImage.setImageResource(R.drawable.logo);

            nextShow = null;

            alarmSet = false;
            checkAlarm();
        }

        if (nextShow != null) {
            // With no saved list, alarmSet keeps its previous value and the icon is not repainted
            // here.
            final String alarmsString = sharedPreferences.getString("setAlarms", null);

            //checking for alarms mechanism to update alarm data
            if (alarmsString != null) {
                Type type = new TypeToken<ArrayList<Schedule>>() {
                }.getType();
                ArrayList<Schedule> alarmedShows = gson.fromJson(alarmsString, type);

                // Alarms saved under "setAlarms" keep their start as the schedule gives it (Cairo
                // time), the form nextShow uses. Reset first, so alarmSet ends true only when a
                // stored alarm matches the next show on id, date and start together.
                alarmSet = false;
                for (Schedule schedule : alarmedShows) {
                    if (nextShow.getId().equals(schedule.getId()) && nextShow.getDate().equals(schedule.getDate()) && nextShow.getStart().equals(schedule.getStart())) {
                        alarmSet = true;
                        break;
                    }
                }

                checkAlarm();
            }

            //setup the mini player update trigger
            try {
                // The next show's start becomes the time of a one-shot broadcast to
                // MiniPlayerUpdater.
                Date showStartTime = receiverFormat.parse(nextShow.getDate() + "z" + nextShow.getStart());

                if (activity != null) {
                    // The explicit intent and request code 0 produce the same PendingIntent on
                    // every call, so AlarmManager.set replaces the earlier trigger instead of
                    // adding a new one.
                    Intent intent = new Intent(activity, MiniPlayerUpdater.class);

                    int flags = 0;
                    // From Android 12 (API 31) a mutability flag is required, so FLAG_IMMUTABLE is
                    // used there and FLAG_UPDATE_CURRENT on older releases.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
                        flags = PendingIntent.FLAG_IMMUTABLE;
                    else
                        flags = PendingIntent.FLAG_UPDATE_CURRENT;

                    PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(),
                            0, intent, flags);

                    AlarmManager alarmManager =  (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                    // RTC_WAKEUP fires at wall-clock time even if the device is asleep; from API
                    // 19 on, set() lets the system deliver it somewhat late.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, showStartTime.getTime(), pendingIntent);

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    //private method for getting presenters from cache or API
    private void getPresenters(Schedule schedule, final TextView presenterTextView) {
        // Each show's presenters are cached in their own file, "showP" plus the show id.
        if (activity == null || schedule == null) return;

        final ArrayList<PresenterOfShow> presenters;
        final String id = schedule.getId();
        final String fileName = activity.getCacheDir().getAbsolutePath() + "/showP" + id;

        CacheFile cacheFile = CacheFile.getInstance(fileName, 2048);
        cacheFile.createBuffer();
        String presentersString = cacheFile.loadFile();
        cacheFile.closeBuffer();

        Type type = new TypeToken<ArrayList<PresenterOfShow>>(){}.getType();

        try {
            // Cached names are used only when the file gave a string that parses. A missing file,
            // or an exception while parsing or formatting, goes on to the API request.
            presenters = gson.fromJson(presentersString, type);
            if (presentersString != null) {
                presenterTextView.setText(getPresentersString(presenters));
                return;
            }
        } catch (Exception ignore) {

        }

        APIController.getPresentersOfShow(id, new NetworkResponse<ArrayList<PresenterOfShow>>() {
            @Override
            public void success(ArrayList<PresenterOfShow> data) {
                // An empty response clears the text and caches nothing, so the next call for this
                // show asks the API again.
                if(data == null || data.size() == 0) {
                    presenterTextView.setText("");
                } else {
                    CacheFile.getInstance(fileName, 2048)
                            .saveFile(gson.toJson(data));
                    presenterTextView.setText(getPresentersString(data));
                }
            }

            @Override
            public void failure(Throwable t) {}
            @Override
            public void exception(Exception e) {}
        });
    }


    //private method for returning presenters in expected string format
    private String getPresentersString(ArrayList<PresenterOfShow> presenters) {
        String separator = " & ";

        // The is_nogoum flag switches the separator from " & " to an Arabic comma followed by a
        // space.
        boolean useArabicComma = activity.getResources().getBoolean(R.bool.is_nogoum);

        if (useArabicComma)
            separator = "\u060C ";

        String presenterNames = "";
        // Null names and the literal text "null" (any case) are skipped, and separators go only
        // between kept names. For example, [A, null, "NULL", B] gives "A & B".
        for (int i = 0; i < presenters.size(); i++) {
            String name = presenters.get(i).getPresenterName();
            if (name != null && !name.equalsIgnoreCase("null")) {
                if (presenterNames.length() > 0) {
                    presenterNames += separator;
                }
                presenterNames += name;
            }
        }

        return presenterNames;
    }


    /**
     * Repaints the icon, then wires the button to create or cancel an alarm for nextShow through
     * AppUtils. alarmSet is not changed here; it changes later through updateAlarms, update or
     * viewShows.
     */
    private void setOnAlarmClickListener() {
        checkAlarm();

        if (alarmButton != null) {
            alarmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nextShow != null) {
                        if (alarmSet) {
                            AppUtils.cancelAlarm(activity, nextShow);
                        } else {
                            AppUtils.createAlarm(activity, nextShow);
                        }
                    }
                }
            });
        }
    }


    /**
     * Safe to call before any view is found; without an alarm button nothing is painted.
     */
    private void checkAlarm() {
        if (alarmButton != null) {
            if (alarmSet) {
                alarmButton.setImageResource(R.drawable.alarm_active);
            } else {
                alarmButton.setImageResource(R.drawable.alarm_inactive);
            }
        }
    }


    //private method for modifying player
    private void modifyPlayer(LinearLayout.LayoutParams upperParams, LinearLayout.LayoutParams lowerParams, int moreVisibility, int cancelVisibility, int backgroundColor, float alpha) {
        // On phones only the menu heights change; the bar keeps its own layout params.
        miniPlayerMoreMenuUpper.setLayoutParams(upperParams);
        miniPlayerMoreMenuLower.setLayoutParams(lowerParams);

        miniPlayerComponent.requestLayout();

        // One visibility value covers both the more and volume buttons, and the cancel button
        // takes the opposite value passed in.
        moreMenu.setVisibility(moreVisibility);
        volumeButton.setVisibility(moreVisibility);

        if (cancelButton != null)
            cancelButton.setVisibility(cancelVisibility);

        if (activity != null)
            miniPlayer.setBackgroundColor(ContextCompat.getColor(activity,
                    backgroundColor));

        // Alpha moves between 0.98 when expanded and 0.89 when collapsed.
        miniPlayer.setAlpha(alpha);
    }


    //private method for modifying player
    private void modifyPlayerTablet(LinearLayout.LayoutParams upperParams, LinearLayout.LayoutParams playerParams, LinearLayout.LayoutParams lowerParams, float alpha) {
        // Unlike the phone path, this one also resizes the bar itself and leaves button visibility
        // and background color as they are.
        miniPlayerMoreMenuUpper.setLayoutParams(upperParams);
        miniPlayer.setLayoutParams(playerParams);
        miniPlayerMoreMenuLower.setLayoutParams(lowerParams);

        miniPlayerComponent.requestLayout();

        miniPlayer.setAlpha(alpha);
    }


    //current show object setter
    public void setCurrentShow(CurrentShow show) {
        // The stored show is displayed only on the next updateComponentsReferences, which runs on
        // the next attach, hide, expand or similar call.
        currentShowObject = show;
    }


    //current song object setter
    public void setCurrentSong(CurrentSong song) {
        // Like the show setter, this takes effect on screen at the next view refresh. The song's
        // tweet is also used by the share fallback.
        currentSongObject = song;
    }


    //observer update method for clear alarms event
    public void update() {
        // Clears the flag on both the next show and the shared alarmSet, but does not repaint the
        // icon; it updates at the next checkAlarm.
        if (nextShow != null) {
            nextShow.setAlarmSet(false);
            alarmSet = false;
        }
    }


    public void updateConnectionStat(Object object) {
        boolean stat = (boolean) object;
    }
}
