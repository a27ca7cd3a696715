/*
 * Robolectric tests of the live radio: StreamingService's media session, its ExoPlayer-backed
 * player, the playback notification, audio focus, mute and volume, the song refresh alarm and the
 * live screen's controls. The HostMedia classes named in @Config are installed as shadows for the
 * media session, controller and audio track. Before each test AppRun.freshProcess runs and the
 * stub server's clock is fixed; afterwards the service is stopped and the clock restored. Most
 * checks drive the service through a MediaControllerCompat on its session token, wait on the
 * playback state with waitFor, read the notification through NotificationManager's shadow and
 * reach the service's static player and its exoPlayer by reflection.
 */
package org.belsarix.nilefm;

import static android.media.AudioManager.STREAM_MUSIC;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.navigation.NavigationView;

import java.util.List;


import org.belsarix.nilefm.Modules.ExtremePlayer;
import org.belsarix.nilefm.Services.RequestTimerReceiver;
import org.belsarix.nilefm.Services.StreamingService;
import org.belsarix.nilefm.Utils.NotificationDeletedReceiver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostMedia.HostSession.class, HostMedia.RealController.class, HostMedia.RealTimeAudioTrack.class})
public class RadioTest {

    @Before
    public void freshProcess() {
        // Runs before every test; the service keeps its player in a static field, which the
        // helpers below read by reflection.
        AppRun.freshProcess();
        // Fixing the stub server's clock fixes which song and show it reports; the refresh step
        // later moves the clock forward.
        StubServer.setNow("2025-06-16T19:30");
    }

    @After
    public void stopAndRealClock() {
        // Stops playback so the next test doesn't begin with a playing stream; resetClock gives
        // the server back its own clock.
        AppRun.streamingService().stop();
        StubServer.resetClock();
    }

    @Test
    public void liveRadioPlaysStopsRefreshesTheSongAndSetsTheVolume() throws Exception {
        MainActivity main = AppRun.start();
        // A controller on the token MyApplication holds, so the test sees the session state the
        // app publishes.
        MediaControllerCompat session = new MediaControllerCompat(main, MyApplication.getToken());
        TextView song = main.findViewById(R.id.currently_playing_textView);
        String show = ((TextView) main.findViewById(R.id.current_show_textView)).getText().toString();

        // Binding the service hands the token to the live screen, which starts the stream.
        AppRun.until(() -> streamPlays(), "the stand-in's stream to play");
        assertEquals(STATE_PLAYING, session.getPlaybackState().getState());
        // The notification offers Pause while playing and Play while stopped.
        assertNotification(song.getText().toString(), show, "Pause");

        // A tap on the player bar toggles playback; here it stops the playing stream.
        main.findViewById(R.id.player_linear_view).performClick();
        waitFor(session, STATE_STOPPED);
        assertNotification(song.getText().toString(), show, "Play");
        // actions[0] is the play/pause action; sending its PendingIntent starts playback again
        // from the notification.
        notification().actions[0].actionIntent.send();
        waitFor(session, STATE_PLAYING);
        assertEquals("Pause", notification().actions[0].title);

        // The song refresh after the stand-in's clock moved on to the next song.
        String before = song.getText().toString();
        // With the server's clock moved on it reports another song, and firing the pending alarm
        // makes the service ask for it.
        StubServer.setNow("2025-06-16T19:45");
        songAlarm(true);
        // Waits until the live screen's song text differs from the one before the refresh.
        AppRun.until(() -> !song.getText().toString().equals(before), "the refreshed song");
        assertEquals(song.getText().toString(), notification().extras.getString(Notification.EXTRA_TITLE));
        // A new alarm is pending after the refresh, so refreshes keep coming.
        assertNotNull("the next refresh", songAlarm(false));
        // The live screen shares the song now on air.
        main.findViewById(R.id.share_imageView).performClick();
        Intent chooser = null;
        // Drains every started activity and keeps the last, the chooser; its EXTRA_INTENT holds
        // the send intent.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) chooser = started;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Listening to " + song.getText() + " on "));

        // The volume bar sets the music volume; mute and unmute act on the music stream.
        SeekBar bar = main.findViewById(R.id.seekBar);
        AudioManager audio = main.getSystemService(AudioManager.class);
        // One DPAD_RIGHT press on the bar must raise the music volume to exactly one more than the
        // bar's starting progress.
        int volume = bar.getProgress();
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(volume + 1, audio.getStreamVolume(STREAM_MUSIC));
        // The mute command goes through the session, not the AudioManager, so the service's own
        // mute handling is what mutes the stream.
        session.sendCommand(StreamingService.MUTE_STREAM, null, null);
        AppRun.until(() -> audio.isStreamMute(STREAM_MUSIC), "the music stream muted");
        // Moving the bar back down must both unmute the stream and land on the starting volume.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        AppRun.until(() -> !audio.isStreamMute(STREAM_MUSIC), "the volume bar to unmute");
        assertEquals(volume, audio.getStreamVolume(STREAM_MUSIC));

        // Stopped from the notification so the test ends with nothing playing.
        notification().actions[0].actionIntent.send();
        waitFor(session, STATE_STOPPED);
    }

    @Test
    public void afterAPhoneCallPlayPlaysTheStreamAgain() {
        MainActivity main = AppRun.start();
        MediaControllerCompat session = new MediaControllerCompat(main, MyApplication.getToken());
        AppRun.until(() -> streamPlays(), "the stand-in's stream to play");
        // The listener the app passed with its last audio focus request; calling it directly plays
        // the system's part during a call.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(app().getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        // A transient loss, as for a phone call, stops the stream; after focus returns, a tap on
        // the player must start it again.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        waitFor(session, STATE_STOPPED);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        main.findViewById(R.id.player_linear_view).performClick();
        AppRun.until(() -> streamPlays(), "the stream to play after the call");
    }

    @Test
    public void aStreamErrorLeavesTheRadioStoppedUntilTheNextPlay() {
        MainActivity main = AppRun.start();
        MediaControllerCompat session = new MediaControllerCompat(main, MyApplication.getToken());
        View player = main.findViewById(R.id.player_linear_view);
        AppRun.until(() -> streamPlays(), "the stand-in's stream to play");
        player.performClick();
        waitFor(session, STATE_STOPPED);
        // The stream is gone (404) while the network is up.
        String stream = MyApplication.AUDIO_URL;
        // AUDIO_URL is a mutable static, so pointing it at a missing path makes the next play fail
        // while the network is up.
        MyApplication.AUDIO_URL = "http://stream.service.example/gone";
        player.performClick();
        String error = app().getString(R.string.live_stream_error_message);
        // The failure shows up as the live_stream_error_message toast; the session and the
        // notification must then both report stopped.
        AppRun.until(() -> error.equals(ShadowToast.getTextOfLatestToast()), "the error toast");
        assertEquals(STATE_STOPPED, session.getPlaybackState().getState());
        assertEquals("Play", notification().actions[0].title);
        // Restoring the address before the next tap checks that a failed play doesn't block a
        // later one.
        MyApplication.AUDIO_URL = stream;
        player.performClick();
        AppRun.until(() -> streamPlays(), "a fresh stream to play");
        assertEquals(STATE_PLAYING, session.getPlaybackState().getState());
    }

    @Test
    public void aStoppedPlayerIsReleased() {
        // Runs without MainActivity: the service is obtained and told to play directly.
        MediaControllerCompat session = playingService();
        AppRun.until(() -> streamPlays(), "the stand-in's stream to play");
        // Taken before stop, so the check reads this instance even if the service's field changes;
        // Player.STATE_IDLE afterwards shows it was stopped.
        SimpleExoPlayer stopped = exoPlayer();
        session.getTransportControls().stop();
        waitFor(session, STATE_STOPPED);
        assertEquals(Player.STATE_IDLE, stopped.getPlaybackState());
    }

    @Test
    public void sessionCommandsFollowTheirStatus() {
        MediaControllerCompat session = playingService();
        // send puts the status and the key/value pairs in the command's extras; the song update
        // comes first, then the show update.
        send(session, "UPDATE_META_DATA", StreamingService.STATUS_SUCCESS, "SONG_NAME", "Dunes");
        send(session, "UPDATE_SHOW_META_DATA", StreamingService.STATUS_SUCCESS, "SHOW_NAME", "Evening Drive");
        // Each command keeps what the others set.
        assertEquals("Dunes", session.getMetadata().getString(METADATA_KEY_TITLE));
        assertNotification("Dunes", "Evening Drive", "Pause");
        // A failed refresh marks the song missing; the notification shows the placeholder.
        send(session, "UPDATE_META_DATA", StreamingService.STATUS_FAIL);
        assertEquals(StreamingService.STATUS_FAIL_VALUE, session.getMetadata().getString(METADATA_KEY_TITLE));
        assertNotification(app().getString(R.string.meta_data_placeholder), "Evening Drive", "Pause");

        // Unmute acts only after the session's own mute, and a second mute does nothing.
        assertTrue(mutedAfter(session, true, StreamingService.UN_MUTE_STREAM));
        // After the session's own mute, a second mute leaves an unmuted stream alone, while an
        // unmute now clears a mute set by hand.
        send(session, StreamingService.MUTE_STREAM, null);
        assertFalse(mutedAfter(session, false, StreamingService.MUTE_STREAM));
        assertFalse(mutedAfter(session, true, StreamingService.UN_MUTE_STREAM));
    }

    @Test
    public void aMuteBeforeAnySongMutes() {
        MediaControllerCompat session = playingService();
        // With no song metadata sent yet, a mute on an unmuted stream still mutes it.
        assertTrue(mutedAfter(session, false, StreamingService.MUTE_STREAM));
    }

    @Test
    public void aPositionJumpWithoutAMobileRadioPlaysOnOverWifi() {
        MediaControllerCompat session = playingService();
        AppRun.until(() -> streamPlays(), "the stand-in's stream to play");
        ShadowConnectivityManager network = shadowOf(app().getSystemService(ConnectivityManager.class));
        // No mobile network info and a connected Wi-Fi network, the state of a device without a
        // mobile radio.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ExtremePlayer player = ReflectionHelpers.getStaticField(StreamingService.class, "player");
        // The discontinuity is delivered straight to the service's static player, as ExoPlayer
        // reports moving on by itself; the stream must keep playing over Wi-Fi.
        player.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_AUTO_TRANSITION);
        AppRun.until(() -> streamPlays(), "the stream to play on");
        assertEquals(STATE_PLAYING, session.getPlaybackState().getState());
    }

    @Test
    public void controllerCallbacksDoNotPileUpAcrossStops() {
        MainActivity main = AppRun.start();
        AppRun.until(() -> streamPlays(), "the stand-in's stream to play");
        // Reaches through the shadowed framework session for its list of registered controller
        // callbacks; the same list object is read again below.
        List<?> controllers = ReflectionHelpers.getField(Shadow.extract(
                ((MediaSessionCompat) ReflectionHelpers.getField(AppRun.streamingService(), "mediaSession")).getMediaSession()), "listeners");
        // Baseline count with the live screen attached.
        int watching = controllers.size();
        for (int i = 0; i < 2; i++) {
            AppRun.mainActivity.pause().stop();
            AppRun.mainActivity.restart().start().resume();
        }
        // Two stop and restart cycles must leave the number of registered callbacks unchanged.
        assertEquals(watching, controllers.size());
        // The live screen's view goes when another section takes its place.
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.shows));
        AppRun.until(() -> main.findViewById(R.id.currently_playing_textView) == null, "the shows");
        // One fewer once the live screen's view is gone, so that view's callback was removed with
        // it.
        assertEquals(watching - 1, controllers.size());
    }

    @Test
    public void aSwipedNotificationStaysAwayUntilTheNextPlay() throws Exception {
        MediaControllerCompat session = playingService();
        // Only the deletion of this notification counts as its swipe, which stops the stream.
        app().sendBroadcast(new Intent(app(), NotificationDeletedReceiver.class)
                .putExtra(NotificationDeletedReceiver.NOTIFICATION_ID_STRING, StreamingService.NOTIFICATION_ID + 1));
        // Delivers the broadcast; its id is one past the playback notification's, so it must not
        // count as that notification's swipe.
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.streamingService();
        // Still playing: a deletion under another id doesn't stop the stream.
        assertEquals(STATE_PLAYING, session.getPlaybackState().getState());
        // The system removes a swiped notification; nothing posts it again until the next play.
        notification().deleteIntent.send();
        app().getSystemService(NotificationManager.class).cancel(StreamingService.NOTIFICATION_ID);
        waitFor(session, STATE_STOPPED);
        // A song update while stopped must not post the notification again.
        send(session, "UPDATE_META_DATA", StreamingService.STATUS_SUCCESS, "SONG_NAME", "Dunes");
        // notification() returns null when no notification with that id is posted.
        assertNull(notification());
        session.getTransportControls().play();
        waitFor(session, STATE_PLAYING);
        // The next play posts it again with the song set while it was gone; the show isn't
        // checked.
        assertNotification("Dunes", null, "Pause");
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The service as the host starts it, playing the stand-in's stream; its session's controller. */
    private static MediaControllerCompat playingService() {
        // Starts the stub server first, since these tests reach the service without an
        // AppRun.start() call.
        StubServer.start();
        StreamingService service = AppRun.streamingService();
        service.play();
        return new MediaControllerCompat(app(), service.getMediaSessionToken());
    }

    /** Whether the music stream is muted after the command, muted or not before it. */
    private static boolean mutedAfter(MediaControllerCompat session, boolean muted, String command) {
        AudioManager audio = app().getSystemService(AudioManager.class);
        audio.setStreamMute(STREAM_MUSIC, muted);
        send(session, command, null);
        return audio.isStreamMute(STREAM_MUSIC);
    }

    // Extras are built only when a status is given; values are read in key, value pairs, so an odd
    // count would run past the array's end.
    private static void send(MediaControllerCompat session, String command, String status, String... values) {
        Bundle extras = null;
        if (status != null) {
            extras = new Bundle();
            extras.putString(StreamingService.UPDATE_STATUS, status);
            for (int i = 0; i < values.length; i += 2) extras.putString(values[i], values[i + 1]);
        }
        session.sendCommand(command, extras, null);
        // Runs the command on the main looper so its effects are in place when send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service's player plays, so its stream came from the stand-in. */
    private static boolean streamPlays() {
        SimpleExoPlayer exo = exoPlayer();
        // A position past zero means media was actually read, not just prepared.
        return exo != null && exo.isPlaying() && exo.getCurrentPosition() > 0;
    }

    /** The ExoPlayer of the service's player, or null. */
    private static SimpleExoPlayer exoPlayer() {
        Object player = ReflectionHelpers.getStaticField(StreamingService.class, "player");
        // null while the service's static player field is unset.
        return player == null ? null : ReflectionHelpers.getField(player, "exoPlayer");
    }

    private static void waitFor(MediaControllerCompat session, int state) {
        // The label names the awaited state by its number.
        AppRun.until(() -> session.getPlaybackState().getState() == state, "state " + state);
    }

    private static Notification notification() {
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification(StreamingService.NOTIFICATION_ID);
    }

    /** The playback notification's song, show (null: not checked) and action. */
    private static void assertNotification(String song, String show, String action) {
        Notification notification = notification();
        assertEquals(song, notification.extras.getString(Notification.EXTRA_TITLE));
        if (show != null) assertEquals(show, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(action, notification.actions[0].title);
    }

    /** The song refresh's pending alarm, which the host sets off at once when fire is set. */
    static ShadowAlarmManager.ScheduledAlarm songAlarm(boolean fire) {
        // The alarm AppRun.alarm finds for RequestTimerReceiver, or null; firing it through the
        // shadow delivers its intent at once instead of at its set time.
        ShadowAlarmManager.ScheduledAlarm alarm = AppRun.alarm(RequestTimerReceiver.class);
        if (fire && alarm != null) shadowOf(app().getSystemService(AlarmManager.class)).fireAlarm(alarm);
        return alarm;
    }
}
