/*
 * Robolectric test of the live video: it starts the radio, refreshes the song, opens
 * VideoStreamActivity, and checks that the radio stops while the stream plays and resumes after
 * back. A MediaControllerCompat on the app's media session token reads the radio's state, and the
 * HostMedia shadows let that controller reach the session and let audio output run. ExoPlayer
 * needs an MPEG audio decoder that Robolectric lacks, so mpegAudioDecoder registers one before the
 * app starts and the @After method removes it and resets the server clock, so later tests start
 * without either.
 */
package org.belsarix.nilefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The host's parts: RadioTest's media session service (a controller's transport controls reach
 * the session) and sound output (played by the clock), and an MPEG audio decoder for the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostMedia.HostSession.class, HostMedia.RealController.class, HostMedia.RealTimeAudioTrack.class})
public class VideoStreamTest {

    // Runs after each test, passed or failed, so a changed clock or a registered decoder never
    // carries over to the next test.
    @After
    public void forgetTheDecoder() {
        stubserver.StubServer.resetClock();
        ShadowMediaCodec.clearCodecs();
        ShadowMediaCodecList.reset();
        // ExoPlayer's MediaCodecUtil caches decoder lookups, so the cache is cleared along with
        // the codecs themselves.
        MediaCodecUtil.clearDecoderInfoCache();
    }

    @Test
    public void liveVideoStopsTheRadioPlaysTheStreamAndResumesTheRadioOnBack() {
        // The decoder must be registered before the player first looks up a decoder for the
        // stream.
        mpegAudioDecoder();
        stubserver.StubServer.setNow("2025-06-16T19:30");
        MainActivity main = AppRun.start();
        // The controller uses the app's session token, so radioState sees the same playback state
        // as the app's player.
        MediaControllerCompat radio = new MediaControllerCompat(main, MainActivity.getMediaToken());
        AppRun.until(() -> radioState(radio) == PlaybackStateCompat.STATE_PLAYING, "the radio to play");
        // The now-playing refresh moves the song on before the video opens.
        TextView playing = main.findViewById(R.id.currently_playing_textView);
        String first = text(playing);
        // Moving the clock on and firing the song refresh changes the song shown, so the video
        // panel is compared with refreshed text.
        stubserver.StubServer.setNow("2025-06-16T19:45");
        RadioTest.songAlarm(true);
        AppRun.until(() -> !text(playing).equals(first), "the refreshed song");
        // Both texts are read after the refresh, as the video's panel must repeat them.
        String show = text(main.findViewById(R.id.current_show_textView));
        String song = text(main.findViewById(R.id.currently_playing_textView));

        main.findViewById(R.id.video_imageView).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoStreamActivity.class.getName(), started.getComponent().getClassName());
        VideoStreamActivity video = Robolectric.buildActivity(VideoStreamActivity.class, started).setup().get();
        // Opening the video stops the radio, so the two never play at once.
        AppRun.until(() -> radioState(radio) == PlaybackStateCompat.STATE_STOPPED, "the radio to stop");

        // The stand-in's live playlist plays in the PlayerView; the panel names the show and song.
        Player player = ((PlayerView) video.findViewById(R.id.video_view)).getPlayer();
        assertEquals(Uri.parse("https://video.service.example/live/playlist.m3u8"),
                player.getCurrentMediaItem().playbackProperties.uri);
        // Ready means the live playlist has been loaded and decoded with the registered decoder.
        AppRun.until(() -> player.getPlaybackState() == Player.STATE_READY, "the live video to be ready");
        assertEquals(View.GONE, video.findViewById(R.id.video_stream_progress_bar).getVisibility());
        assertEquals(show, text(video.findViewById(R.id.current_show)));
        assertEquals(song, text(video.findViewById(R.id.current_song)));

        // One view toggles play and pause: the first click pauses, the second resumes.
        View playPause = video.findViewById(R.id.player_linear_view);
        playPause.performClick();
        assertFalse(player.getPlayWhenReady());
        playPause.performClick();
        assertTrue(player.getPlayWhenReady());

        video.onBackPressed();
        assertTrue(video.isFinishing());
        // Back finishes the video screen, and the radio starts playing again.
        AppRun.until(() -> radioState(radio) == PlaybackStateCompat.STATE_PLAYING, "the radio to resume");
    }

    private static int radioState(MediaControllerCompat radio) {
        PlaybackStateCompat state = radio.getPlaybackState();
        // A session that has published no state yet reads as STATE_NONE, so the waits poll without
        // a null check.
        return state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * The host's part: a device has an MPEG audio decoder, Robolectric none. This one turns each
     * frame of the stand-in's segments (1152 samples, mono) into silent 16-bit PCM.
     */
    private static void mpegAudioDecoder() {
        String name = "host.mpeg.audio.decoder";
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG);
        MediaCodecInfo info = MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(false).build())
                .build();
        // Listing the codec lets MediaCodecUtil find a decoder for audio/mpeg; addDecoder then
        // gives that name a working codec.
        ShadowMediaCodecList.addCodec(info);
        // The two 16384s are the input and output buffer sizes; each frame's output of 1152 * 2 =
        // 2304 bytes fits within them.
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(16384, 16384, (input, output) -> {
            if (input.hasRemaining()) {
                // Moving the position to the limit marks the whole frame as consumed; the zeroed
                // 2304 bytes are 1152 silent mono 16-bit samples.
                input.position(input.limit());
                output.put(new byte[1152 * 2]);
            }
        }));
        // Clearing the cache again drops any lookup made before this decoder was added.
        MediaCodecUtil.clearDecoderInfoCache();
    }
}
