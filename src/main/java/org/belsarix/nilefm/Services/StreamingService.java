/*
 * Runs a live audio stream as a foreground Android service, pairing one shared ExtremePlayer with
 * a MediaSessionCompat and a media-style notification. Requests to play or stop arrive as start
 * intents (handled in handleIntent), as media session callbacks, or from bound clients through
 * StreamingBinder; play() builds a player only when none exists and stop() releases it. Player
 * callbacks push playing or stopped states into the session and swap the notification's play/pause
 * action. Song and show details arrive as session commands that merge into a copy of the current
 * session metadata, then refresh the notification and load cover art through two Picasso targets.
 * onCreate must run first, because it creates the session, audio focus manager and notification
 * manager that every other path uses.
 */
package org.belsarix.nilefm.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import org.belsarix.nilefm.Interfaces.ExtremePlayerListener;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.CurrentShow;
import org.belsarix.nilefm.Models.CurrentSong;
import org.belsarix.nilefm.Modules.ExtremePlayer;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.NotificationDeletedReceiver;
import org.belsarix.nilefm.Views.LiveStreamingFragment;

public class StreamingService extends Service {

    /**
     * Returned from onBind so bound clients can call play(), stop() and getMediaSessionToken()
     * directly on this instance.
     */
    private final IBinder streamingBinder = new StreamingBinder();
    /**
     * The player is static and shared. Null means no stream exists: play() builds one only when it
     * is null, and stop() releases it and resets it to null.
     */
    private static ExtremePlayer player;
    /**
     * Key under which command extras carry a status; only the value STATUS_SUCCESS lets onCommand
     * read the song or show fields from the same extras.
     */
    public static final String UPDATE_STATUS = "META_DATA_UPDATE_STATUS";
    public static final String STATUS_SUCCESS = "META_DATA_UPDATE_STATUS_SUCCESS";
    public static final String STATUS_FAIL = "META_DATA_UPDATE_STATUS_FAIL";
    /**
     * Stored in metadata when a command is not successful; updateNotification and generateAlbumArt
     * both treat it as "no value", the same as null.
     */
    public static final String STATUS_FAIL_VALUE = "META_DATA_NULL_VALUE";
    /**
     * Intent actions handled by handleIntent; the notification's Pause and Play actions send these
     * to this service.
     */
    public static final String STOP_PLAYBACK = "org.belsarix.nilefm.STOP_PLAYBACK";
    public static final String PLAY_PLAYBACK = "org.belsarix.nilefm.PLAY_PLAYBACK";
    private static final String MEDIA_SESSION_LOG_TAG = "MedaiSessionCompat";
    private static AudioManager audioManager;
    /**
     * Shared by the foreground placeholder notification and the media notification, so each notify
     * with this ID replaces what is shown; the delete intent carries it back for comparison.
     */
    public static final int NOTIFICATION_ID = 17;
    private Resources resources;
    private MediaSessionCompat mediaSession;
    private static NotificationManager notificationManager;
    /**
     * Incremented each time play() creates a new player.
     */
    static int count;
    AudioStateManager audioStateManager;
    ComponentName mediaButtonReceiver;
    /**
     * Session commands for onCommand; the mute state is tracked in the metadata MEDIA_ID key as
     * "YES" or "NO".
     */
    public static final String MUTE_STREAM = "org.belsarix.nilefm.MUTE_STREAM";
    public static final String UN_MUTE_STREAM = "org.belsarix.nilefm.UNMUTE_STREAM";
    /**
     * Replaced by every session command; lockScreenTarget writes the loaded art into whichever
     * builder is current and republishes it, so art that arrives after a command lands on that
     * command's metadata.
     */
    MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
    /**
     * Last status read from command extras; it is only overwritten when extras are non-null, so a
     * command without extras reuses the previous status.
     */
    String status;
    /**
     * The single media notification builder; its action list holds one play/pause action, which
     * initNotification resets and toggleNotificationAction swaps in place.
     */
    private NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "MediaPlayer");


    @Override
    public void onCreate() {
        resources = getResources();
        // Both managers are static and assigned here, so every later call depends on onCreate
        // having run.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a foreground notification needs a channel, which startMyOwnForeground
        // creates; older versions accept a bare Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            startForeground(NOTIFICATION_ID, new Notification());
        }
        audioStateManager = new AudioStateManager(getBaseContext(), audioManager);
        // Losing audio focus stops playback; gaining focus or a volume-lowering request is
        // ignored.
        audioStateManager.registerListener(new AudioStateManager.AudioStateListener() {

            @Override
            public void onAudioFocusRequested() {
                // Losing focus to another app stops the stream. Regaining it starts nothing: the
                // next play builds a new player.
                stop();
            }

            @Override
            public void onAudioFocusGained() {
                // Do nothing
            }

            @Override
            public void onVolumeLoweringRequested() {
                // Do nothing
            }
        });
        // Runs last because its callbacks use audioStateManager, which must already exist.
        initMediaSession();
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        String NOTIFICATION_CHANNEL_ID = "default";
        String channelName = "default";
        // IMPORTANCE_NONE and VISIBILITY_SECRET keep this placeholder foreground notification out
        // of sight until the media notification with the same ID replaces it.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.TRANSPARENT);
        chan.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationManager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setSmallIcon(R.drawable.group)
                .setPriority(NotificationCompat.PRIORITY_MIN).build();
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start intent goes to both this service's own action handler and
        // MyMediaButtonReceiver; START_STICKY lets the system restart the service, possibly with a
        // null intent, which handleIntent ignores.
        handleIntent(intent);
        MyMediaButtonReceiver.handleIntent(mediaSession, intent);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the stream only when one exists, then tears down receivers, notification, focus
        // and session.
        if (player != null) stop();
        audioStateManager.unregisterNoiseReceiver();
        notificationManager.cancel(NOTIFICATION_ID);
        stopForeground(true);
        audioStateManager.abandonAudioFocusRequest();
        mediaSession.release();
        stopSelf();
    }

    private synchronized void initPlayer() {
        // MyApplication.AUDIO_URL, when set, overrides the stream link bundled in resources.
        String streamingUrl = MyApplication.AUDIO_URL != null ? MyApplication.AUDIO_URL : getResources().getString(R.string.live_stream_link);
        player = new ExtremePlayer(Uri.parse(streamingUrl), this);
        player.init();
        player.setListener(playerListener);
        // Focus is requested each time a new player is built, which happens once per play() that
        // finds no player.
        audioStateManager.requestAudioFocus();
    }


    private void initMediaSession() {
        mediaButtonReceiver = new ComponentName(this, MyMediaButtonReceiver.class);
        // The session routes media buttons to MyMediaButtonReceiver and opens MainActivity when
        // its UI is tapped.
        mediaSession = new MediaSessionCompat(getApplicationContext(), MEDIA_SESSION_LOG_TAG, mediaButtonReceiver, PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE));
        mediaSession.setCallback(new MediaSessionCompat.Callback() {

            @Override
            public void onPlay() {
                // Play from the session also registers AudioStateManager's noise receiver,
                // separate from the service's own noisyReceiver that play() registers.
                audioStateManager.registerNoiseReceiver();
                play();
            }

            @Override
            public void onPause() {
                audioStateManager.unregisterNoiseReceiver();
                stop();
            }

            @Override
            public void onStop() {
                // Stop here
                stop();
            }


            @Override
            public void onCommand(String command, Bundle extras, ResultReceiver cb) {
                // destroy old builder with every command
                builder = new MediaMetadataCompat.Builder();
                if (extras != null) {
                    status = extras.getString(UPDATE_STATUS);
                }
                // The lock is the callback object, not the service, so it serializes commands
                // against each other but not against the service's synchronized methods.
                synchronized (this) {
                    // Copying the current metadata first makes each command change only its own
                    // keys; a song update keeps the show name and art.
                    cloneMetaData(builder);
                    boolean updateNowPlaying = false;
                    switch (command) {
                        case "UPDATE_META_DATA":
                            // Get song name and song tweet
                            String song_tweet = null;
                            // Defaults apply unless status is STATUS_SUCCESS. For example, a
                            // status of STATUS_FAIL stores "META_DATA_NULL_VALUE" as TITLE and
                            // null as AUTHOR, and updateNotification then falls back to the
                            // current song.
                            String song_name = STATUS_FAIL_VALUE;
                            if (status != null) {
                                if (status.equals(STATUS_SUCCESS)) {
                                    if (extras != null) {
                                        song_name = extras.getString("SONG_NAME");
                                        song_tweet = extras.getString("TWEET");
                                    }
                                }
                            }
                            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, song_name);
                            builder.putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, song_tweet);
                            updateNowPlaying = true;
                            break;
                        case "UPDATE_SHOW_META_DATA":
                            // All three show fields default to STATUS_FAIL_VALUE, which makes
                            // updateNotification fall back to the current show's title and logo.
                            String show_name = STATUS_FAIL_VALUE;
                            String image = STATUS_FAIL_VALUE;
                            String image_nowplaying = STATUS_FAIL_VALUE;
                            if (status != null) {
                                if (status.equals(STATUS_SUCCESS)) {
                                    if (extras != null) {
                                        show_name = extras.getString("SHOW_NAME");
                                        image = extras.getString("SHOW_IMAGE");
                                        image_nowplaying = extras.getString("SHOW_LOGO");
                                    }
                                }
                            }
                            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, show_name);
                            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, image);
                            // ART_URI holds the logo URL that updateNotification uses to load
                            // cover art.
                            builder.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, image_nowplaying);
                            updateNowPlaying = true;
                            break;
                        case MUTE_STREAM:
                            // If MEDIA_ID already reads "YES", the method returns early, skipping
                            // both setMetadata and super.onCommand.
                            MediaMetadataCompat verifyMute = mediaSession.getController().getMetadata();
                            String isMute = verifyMute == null ? null : verifyMute.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                            if (isMute != null && isMute.equals("YES"))
                                return;
                            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "YES");
                            break;
                        case UN_MUTE_STREAM:
                            MediaMetadataCompat verifyUnMute = mediaSession.getController().getMetadata();
                            String isUnmute = verifyUnMute == null ? null : verifyUnMute.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                            // Unmute does nothing when MEDIA_ID is null or "NO", so a stream never
                            // muted through this command cannot be unmuted by it.
                            if (isUnmute == null || isUnmute.equals("NO")) return;
                            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "NO");
                            break;
                    }
                    // Any other command still republishes the cloned metadata unchanged, since the
                    // switch has no default.
                    mediaSession.setMetadata(builder.build());
                    // Only song and show updates refresh the notification; mute changes alter
                    // metadata alone.
                    if (updateNowPlaying) {
                        updateNotification(true);
                    }
                }

                super.onCommand(command, extras, cb);
            }
        });
        // Lets the session receive media button and transport control events, which reach the
        // callback above.
        mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // The session starts stopped, so controllers offer Play first.
        mediaSession.setPlaybackState(stoppedState);
        mediaSession.setActive(true);
    }

    // Swaps the notification's play/pause action to match the playback state
    private void toggleNotificationAction(boolean playing) {
        // mActions is the builder's own list, so editing it changes what the next build produces.
        List<NotificationCompat.Action> actions = mBuilder.mActions;
        // Before initNotification adds an action the list is empty and nothing happens.
        if (actions.size() > 0) {
            NotificationCompat.Action action = actions.get(0);
            if (playing) {
                // Returns without reposting when the shown action already matches; for example
                // playing=true with "Pause" showing leaves the notification untouched.
                if (action.getTitle().equals("Pause"))
                    return;
                actions.remove(action);
                actions.add(generatePauseAction());
            } else {
                if (action.getTitle().equals("Play"))
                    return;
                actions.remove(action);
                actions.add(generatePlayAction());
            }
            // Reposts without reloading the cover, since only the action changed.
            updateNotification(false);
        }
    }

    /**
     * Clone a metaData API in order update it once time instead of at every single update
     *
     * @param builder metaData builder
     */
    private void cloneMetaData(MediaMetadataCompat.Builder builder) {
        // Copies the seven keys this service writes, including the ART bitmap so the cover
        // survives text updates; with no session metadata yet, the builder stays empty.
        MediaMetadataCompat metadata = mediaSession.getController().getMetadata();
        if (metadata != null) {
            // Clone Metadata
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            builder.putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, metadata.getString(MediaMetadataCompat.METADATA_KEY_AUTHOR));
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI));
            builder.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI));
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART));
        }
    }

    public MediaSessionCompat.Token getMediaSessionToken() {
        // Null only before initMediaSession has run in onCreate.
        return mediaSession != null ? mediaSession.getSessionToken() : null;
    }

    /**
     * Built once when the service is created and reused for every stop; its timestamp is fixed at
     * that moment.
     */
    private PlaybackStateCompat stoppedState = new PlaybackStateCompat.Builder()
            .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_PAUSE)
            .setState(PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, SystemClock.elapsedRealtime())
            .build();

    private PlaybackStateCompat playingState = new PlaybackStateCompat.Builder()
            .setActions(PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE)
            .setState(PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, SystemClock.elapsedRealtime())
            .build();


    @Override
    public IBinder onBind(Intent intent) {
        return streamingBinder;
    }


    /**
     * Stops the stream on ACTION_AUDIO_BECOMING_NOISY, such as when headphones are unplugged;
     * registered by play() and unregistered by stop().
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stop();
        }
    };

    private void registerNoisyReceiver() {
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }


    public class StreamingBinder extends Binder {
        public StreamingService getService() {
            return StreamingService.this;
        }
    }


    private synchronized void initNotification() {
        int flag;
        // Above Android R the mutability flag must be stated, so IMMUTABLE is used; earlier
        // versions use UPDATE_CURRENT.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R)
            flag = PendingIntent.FLAG_IMMUTABLE;
        else
            flag = PendingIntent.FLAG_UPDATE_CURRENT;

        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, flag);
        // Clearing first stops repeated calls from piling up actions; the single action sits at
        // index 0, matching setShowActionsInCompactView(0) and toggleNotificationAction's get(0).
        mBuilder.mActions.clear();
        mBuilder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(0)
                .setMediaSession(mediaSession.getSessionToken()))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.group)
                .setOngoing(false).setCategory(NotificationCompat.CATEGORY_TRANSPORT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(contentIntent)
                .setWhen(0)
                .setColor(getResources().getColor(R.color.trans_black))
                .addAction(generatePauseAction())
                .setDeleteIntent(generateDeleteIntent());
        // Passes true so the cover art is loaded along with the titles.
        updateNotification(true);
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to its target; each callback
     * sets the large icon and reposts unless the user dismissed the notification.
     */
    private Target notificationTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mBuilder.setLargeIcon(bitmap);
            if (!notificationSwiped)
                notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_placeholder));
            if (!notificationSwiped)
                notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Shows the placeholder while the real image loads.
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_placeholder));
            if (!notificationSwiped)
                notificationManager.notify(NOTIFICATION_ID, mBuilder.build());

        }
    };


    public void generateAlbumArt(String logoUrl, String logoName, boolean isNotification) {
        if (logoUrl == null || logoUrl.equals(STATUS_FAIL_VALUE)) return;
        Target target = isNotification ? notificationTarget : lockScreenTarget;
        // The logo URL is expected to contain "show_nowplaying", which is swapped for a
        // size-specific name. For example, ".../show_nowplaying.png" with logoName "x" loads
        // ".../x.png". Picasso keeps only a weak reference to a Target, so both targets are held
        // in fields.
        Picasso.get()
                .load(logoUrl.replace("show_nowplaying", logoName))
                .priority(Picasso.Priority.HIGH)
                .into(target);
    }

    /**
     * Writes the art into the shared builder and republishes session metadata, so the bitmap later
     * survives through cloneMetaData's ART copy.
     */
    private Target lockScreenTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            try {
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap);
                mediaSession.setMetadata(builder.build());
            } catch (OutOfMemoryError e) {
                System.gc();
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, BitmapFactory.decodeResource(getResources(), R.drawable.notification_placeholder));
                mediaSession.setMetadata(builder.build());
            } catch (Exception e) {
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, BitmapFactory.decodeResource(getResources(), R.drawable.notification_placeholder));
                mediaSession.setMetadata(builder.build());
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            try {
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, BitmapFactory.decodeResource(getResources(), R.drawable.notification_placeholder));
                mediaSession.setMetadata(builder.build());
            } catch (Exception ex) {
                Log.e("Streaming", ex.getMessage());
            }

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, BitmapFactory.decodeResource(getResources(), R.drawable.notification_placeholder));
            mediaSession.setMetadata(builder.build());
        }
    };

    /**
     * Set when the user dismisses the notification and checked before every notify; play() resets
     * it so the notification can reappear.
     */
    private boolean notificationSwiped = false;

    /**
     * Refresh UI with new notification info
     *
     * @param updateCover update cover image if needed <code>true</code>
     */
    private synchronized void updateNotification(boolean updateCover) {
        try {
            // Titles resolve in order: session metadata, then MainActivity's current song or show,
            // then this placeholder.
            String songName = resources.getString(R.string.meta_data_placeholder);
            String showName = resources.getString(R.string.meta_data_placeholder);
            if (mediaSession != null) {

                MediaMetadataCompat metaData = mediaSession.getController().getMetadata();
                // Get the current song and show
                CurrentSong currentSong = MainActivity.getCurrentSong();
                CurrentShow currentShow = MainActivity.getCurrentShow();

                // Get song and show titles, each falls back to the placeholder when missing
                String songTitle = currentSong != null ? currentSong.getTitle() : songName;
                String showTitle = currentShow != null ? currentShow.getTitle() : showName;


                // Session metadata takes precedence when it holds real values
                if (metaData != null) {
                    String sessionSongTitle = metaData.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
                    String sessionShowTitle = metaData.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
                    // The session TITLE overrides the current song and ALBUM overrides the
                    // current show, unless either is null or STATUS_FAIL_VALUE.
                    songTitle = ((sessionSongTitle != null) && !sessionSongTitle.equals(STATUS_FAIL_VALUE)) ? sessionSongTitle : songTitle;
                    showTitle = ((sessionShowTitle != null) && !sessionShowTitle.equals(STATUS_FAIL_VALUE)) ? sessionShowTitle : showTitle;
                }
                mBuilder.setContentTitle(songTitle)
                        .setContentText(showTitle);
                if (updateCover) {
                    String albumArtUrl = null;
                    if (metaData != null)
                        albumArtUrl = metaData.getString(MediaMetadataCompat.METADATA_KEY_ART_URI);
                    // With no usable ART_URI the current show's logo is used, or
                    // STATUS_FAIL_VALUE, which generateAlbumArt ignores.
                    if ((albumArtUrl == null) || albumArtUrl.equals(STATUS_FAIL_VALUE)) {
                        albumArtUrl = currentShow != null ? currentShow.getShow_logo() : STATUS_FAIL_VALUE;
                    }
                    // The same URL is loaded twice under different logo names, one size for the
                    // notification icon and one for lock-screen art.
                    generateAlbumArt(albumArtUrl, MyApplication.NOTIFICATION_SHOW_LOGO, true);
                    generateAlbumArt(albumArtUrl, MyApplication.LOCKSCREEN_SHOW_LOGO, false);
                }
                if (!notificationSwiped)
                    notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            }
        } catch (Exception e) {
            // Skip
        }


    }

    /**
     * Handle Notification Actions
     *
     * @param intent ref {@link Intent}
     */
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null)
            return;
        String action = intent.getAction();
        // The checks are independent ifs compared without case; each branch also sets
        // LiveStreamingFragment.flag to the resulting playing state.
        if (action.equalsIgnoreCase(StreamingService.STOP_PLAYBACK)) {
            stop();
            LiveStreamingFragment.flag = false;
        }
        if (action.equalsIgnoreCase(StreamingService.PLAY_PLAYBACK)) {
            play();
            LiveStreamingFragment.flag = true;
        }
        if (action.equalsIgnoreCase("org.belsarix.nilefm.NOTIFICATION_DELETED")) {
            // Only a delete carrying this service's NOTIFICATION_ID marks the notification swiped
            // and stops playback.
            if (intent.getExtras().getInt("org.belsarix.nilefm.notificaionId") == NOTIFICATION_ID) {
                notificationSwiped = true;
                stop();
                LiveStreamingFragment.flag = false;
            }
        }
    }

    private NotificationCompat.Action generatePauseAction() {
        Intent intent = new Intent(getApplicationContext(), StreamingService.class);
        intent.setAction(STOP_PLAYBACK);
        int flag = 0;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R)
            flag = PendingIntent.FLAG_IMMUTABLE;
        // Play and pause share request code 1 but differ in action, so the system keeps them as
        // separate pending intents.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, flag);
        return new NotificationCompat.Action.Builder(android.R.drawable.ic_media_pause, "Pause", pendingIntent).build();
    }

    private NotificationCompat.Action generatePlayAction() {
        Intent intent = new Intent(getApplicationContext(), StreamingService.class);
        intent.setAction(PLAY_PLAYBACK);
        int flag = 0;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R)
            flag = PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, flag);
        return new NotificationCompat.Action.Builder(android.R.drawable.ic_media_play, "Play", pendingIntent).build();
    }

    private PendingIntent generateDeleteIntent() {
        Intent deleteIntent = new Intent(this, NotificationDeletedReceiver.class);
        deleteIntent.putExtra("org.belsarix.nilefm.notificaionId", NOTIFICATION_ID);
        int flag = 0;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R)
            flag = PendingIntent.FLAG_IMMUTABLE;
        // Sends the deletion to NotificationDeletedReceiver with the ID that handleIntent checks.
        return PendingIntent.getBroadcast(getApplicationContext(), 0, deleteIntent, flag);
    }


    public synchronized void play() {
        // Reset even when a player already exists, so notifications are posted again after a
        // swipe.
        notificationSwiped = false;
        // Repeated calls while a player exists do nothing more, so the stream, receiver and
        // notification are set up once per player.
        if (player == null) {
            initPlayer();
            player.start();
            registerNoisyReceiver();
            initNotification();
            count++;
        }
    }


    public synchronized void stop() {
        // Without a player this is a no-op; otherwise the player is released and nulled so the
        // next play() builds a fresh one.
        if (player != null) {
            if (player.isPlaying)
                player.stop();
            player.releasePlayer();
            player = null;
            // The receiver may already be unregistered
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, which is ignored here.
                unregisterReceiver(noisyReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }

    }


    private ExtremePlayerListener playerListener = new ExtremePlayerListener() {
        @Override
        public void onStart() {
            // Logs the start time, marks the session playing and shows Pause in the notification.
            long startTimeMillis = System.currentTimeMillis();
            MyApplication.firebaseAnalytics("audio_streaming", "Start Time", startTimeMillis);
            mediaSession.setPlaybackState(playingState);
            toggleNotificationAction(true);
        }

        @Override
        public void onError(Exception e) {
            // Marks the session stopped and releases the player before telling the user.
            mediaSession.setPlaybackState(stoppedState);
            stop();
            // Toast needs a looper thread, so it is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(StreamingService.this.getApplicationContext(),
                            StreamingService.this.getString(R.string.live_stream_error_message), Toast.LENGTH_SHORT).show();
                }
            });
            toggleNotificationAction(false);

        }

        @Override
        public void onStop() {
            // Logs the end time, marks the session stopped and shows Play in the notification.
            long endTimeMillis = System.currentTimeMillis();
            MyApplication.firebaseAnalytics("audio_streaming", "End Time", endTimeMillis);
            mediaSession.setPlaybackState(stoppedState);
            toggleNotificationAction(false);
        }
    };


}
