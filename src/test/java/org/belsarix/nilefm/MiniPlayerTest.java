/*
 * Drives the mini player in the Shows section against StubServer. The HostMedia shadows let the
 * streaming service's media session answer controllers and play audio at its real rate. Expected
 * titles, schedule and presenters are read through get from the same feed paths, not written into
 * the tests. The first test covers the song and show text, mute and the volume broadcast, stop and
 * play through the session's state, the expanded panel's next show and its reminder alarm, and
 * back. The second checks sharing before any song refresh. restoreClocks restores the default zone
 * and StubServer's clock after each test.
 */
package org.belsarix.nilefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.belsarix.nilefm.Utils.MiniPlayerUpdater;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostMedia.HostSession.class, HostMedia.RealController.class,
        HostMedia.RealTimeAudioTrack.class})
public class MiniPlayerTest {

    // Schedule dates and start times are read as local times in this zone.
    private static final ZoneId CAIRO = ZoneId.of("Africa/Cairo");

    // Captured when the test instance is built, so restoreClocks can put back the zone the test
    // changed.
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreClocks() {
        TimeZone.setDefault(deviceZone);
        stubserver.StubServer.resetClock();
    }

    /**
     * The stand-in's clock picks the show and song on air; the device (two hours ahead of Cairo,
     * so the day's schedule always has a show to come) picks the next show by its own clock.
     */
    @Test
    public void miniPlayerPlaysMutesAndShowsTheNextShowWithItsReminder() throws Exception {
        // Fixes StubServer's clock, so the show and song on air are the same for every step.
        stubserver.StubServer.setNow("2025-06-16T19:30");
        // Device zone = Cairo's current offset in whole hours plus two. For example, an offset of
        // 10800 s gives 3, plus 2 makes "GMT+5". The offset is taken at Instant.now(), so daylight
        // saving is followed.
        TimeZone.setDefault(TimeZone.getTimeZone(
                ZoneId.of("GMT+" + (CAIRO.getRules().getOffset(Instant.now()).getTotalSeconds() / 3600 + 2))));
        MainActivity main = AppRun.start();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The mini player belongs to this section, so the test switches to Shows first.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.shows));

        // The show and song on air, as the stand-in gives them.
        String song = get("/feeds/json/v3/nowplaying/nogoumfm").get(0).getAsJsonObject().get("title").getAsString();
        String show = get("/feeds/json/v3/shows/nowplaying/show_nogoum").get(0).getAsJsonObject().get("title").getAsString();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mini_player).getVisibility());
        // The song title fills in after a refresh, so the test waits rather than reading it at
        // once.
        AppRun.until(() -> text(main, R.id.mini_player_main_text).equals(song), "the song on air");
        assertEquals(show, text(main, R.id.mini_player_secondary_text));

        // Mute and unmute act on the music stream; the volume broadcast keeps the icon in step.
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The first click mutes STREAM_MUSIC and swaps the icon; the second click undoes both.
        main.findViewById(R.id.mini_player_volume_button).performClick();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.mute, image(main, R.id.mini_player_volume_button));
        main.findViewById(R.id.mini_player_volume_button).performClick();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.volume, image(main, R.id.mini_player_volume_button));
        // Announces a music-stream volume of 0 without muting the stream.
        Intent volume = new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC);
        // Calls onReceive on each receiver registered for this action, as the system's broadcast
        // would.
        for (BroadcastReceiver receiver : shadowOf(main.getApplication()).getReceiversForIntent(volume)) {
            receiver.onReceive(main, volume);
        }
        // A volume of 0 alone turns the icon back to mute.
        assertEquals(R.drawable.mute, image(main, R.id.mini_player_volume_button));

        // Stop and play drive the streaming service's media session (the live screen started it).
        MediaControllerCompat session = new MediaControllerCompat(main, AppRun.streamingService().getMediaSessionToken());
        // AppRun.until also delivers pending start intents to the streaming service while it
        // waits.
        waitFor(session, PlaybackStateCompat.STATE_PLAYING);
        // While playing, the play button stops the stream; the next click starts it again.
        main.findViewById(R.id.mini_player_play_button).performClick();
        waitFor(session, PlaybackStateCompat.STATE_STOPPED);
        assertEquals(R.drawable.play, image(main, R.id.mini_player_play_button));
        main.findViewById(R.id.mini_player_play_button).performClick();
        waitFor(session, PlaybackStateCompat.STATE_PLAYING);
        assertEquals(R.drawable.pause, image(main, R.id.mini_player_play_button));

        // The next show from the stand-in's schedule for the device's date and time.
        JsonObject next = null;
        // Stays null until the schedule has an entry.
        ZonedDateTime start = null;
        // LocalDate.now() reads the default zone set above, so this is the device's date.
        for (JsonElement item : get("/feeds/json/v3/schedule/show_nogoum/" + LocalDate.now())) {
            next = item.getAsJsonObject();
            // Dates come as MM/dd/yyyy and starts as local times in Cairo. The loop stops at the
            // first entry that starts after now. If none does, next and start hold the last entry.
            start = LocalDate.parse(next.get("date").getAsString(), DateTimeFormatter.ofPattern("MM/dd/yyyy"))
                    .atTime(LocalTime.parse(next.get("start").getAsString())).atZone(CAIRO);
            if (start.isAfter(ZonedDateTime.now())) {
                break;
            }
        }
        List<String> names = new ArrayList<>();
        // The expected presenters are those of the chosen show's id, in feed order.
        for (JsonElement presenter : get("/feeds/json/v3/shows/" + next.get("id").getAsString() + "/presenters")) {
            names.add(presenter.getAsJsonObject().get("presenter_name_ar").getAsString());
        }

        // Tapping expands the panel with the next show: its time in the device's zone, its
        // presenters.
        main.findViewById(R.id.mini_player_more_menu).performClick();
        // The cancel control is visible only while the panel is expanded.
        assertEquals(View.VISIBLE, main.findViewById(R.id.mini_player_more_cancel).getVisibility());
        assertEquals(next.get("title").getAsString(), text(main, R.id.mini_player_more_next_main_text));
        // The panel shows the Cairo start in the device's zone. For example, 20:00 in Cairo reads
        // 22:00 on a device two hours ahead.
        assertEquals(start.withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("HH:mm")),
                text(main, R.id.mini_player_more_next_time));
        // Names are joined by the separator written here, in feed order.
        String presenters = String.join("\u060C ", names);
        AppRun.until(() -> text(main, R.id.mini_player_more_next_secondary_text).equals(presenters),
                "the next show's presenters");

        // Its reminder goes into the schedule's reminders, and the alarm at the next show's start
        // (delivered here as the host does) refreshes the panel from them.
        main.findViewById(R.id.mini_player_more_next_alarm).performClick();
        assertEquals(R.drawable.alarm_active, image(main, R.id.mini_player_more_next_alarm));
        // The reminder is stored in the JSON under setAlarms, keyed by the show's start string.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getString("setAlarms", "")
                .contains("\"start\":\"" + next.get("start").getAsString() + "\""));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // The first alarm aimed at MiniPlayerUpdater must trigger exactly at the next show's
        // start, in epoch milliseconds.
        ShadowAlarmManager.ScheduledAlarm refresh = AppRun.alarm(MiniPlayerUpdater.class);
        assertEquals(start.toInstant().toEpochMilli(), refresh.getTriggerAtMs());
        // Delivers the alarm's intent the way the host would at trigger time.
        alarms.fireAlarm(refresh);
        // A newly armed alarm shows that the refresh ran. The panel is then checked against the
        // saved reminders.
        AppRun.until(() -> AppRun.alarm(MiniPlayerUpdater.class) != null, "the refresh to set the next alarm");
        assertEquals(presenters, text(main, R.id.mini_player_more_next_secondary_text));
        assertEquals(R.drawable.alarm_active, image(main, R.id.mini_player_more_next_alarm));
        main.findViewById(R.id.mini_player_more_next_alarm).performClick();
        assertEquals(R.drawable.alarm_inactive, image(main, R.id.mini_player_more_next_alarm));
        // Removing the reminder leaves an empty JSON array, not a missing key.
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(main).getString("setAlarms", null));

        // Back collapses the panel and stays in the section.
        main.onBackPressed();
        // Back only collapses the panel; the mini player stays visible in the section.
        assertEquals(View.GONE, main.findViewById(R.id.mini_player_more_cancel).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mini_player).getVisibility());
    }

    @Test
    public void shareBeforeTheFirstRefreshSendsTheSongOnAir() throws Exception {
        // Pinned so the song read from the feed is the one on air when the share happens.
        stubserver.StubServer.setNow("2025-06-16T19:30");
        MainActivity main = AppRun.start();
        String song = get("/feeds/json/v3/nowplaying/nogoumfm").get(0).getAsJsonObject().get("title").getAsString();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.shows));
        // No song refresh yet, so the session holds no tweet.
        MediaMetadataCompat session = new MediaControllerCompat(main, MainActivity.getMediaToken()).getMetadata();
        // With no refresh, the metadata may be null or lack an author, which is where the tweet
        // would be.
        assertNull(session == null ? null : session.getString(MediaMetadataCompat.METADATA_KEY_AUTHOR));
        main.findViewById(R.id.mini_player_more_menu).performClick();
        main.findViewById(R.id.mini_player_share_layout).performClick();
        Intent send = shadowOf(main).getNextStartedActivity();
        // Only the prefix is checked; the show name after "on " is not fixed by this test.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Listening to " + song + " on "));
    }

    private static void waitFor(MediaControllerCompat session, int state) {
        // Waits for the state, then runs any main-looper work the change posted, so icons are
        // checked after it has run.
        AppRun.until(() -> session.getPlaybackState().getState() == state, "session state " + state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Opens the path on the feed host and parses the body as UTF-8 JSON. It throws if the top
    // level is not an array.
    static JsonArray get(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(
                new URL("https://api.service.example" + path).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonArray();
        }
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int image(MainActivity main, int id) {
        // Compares by the resource id the drawable was created from, not by its pixels.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
