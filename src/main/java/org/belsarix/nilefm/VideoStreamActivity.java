/*
 * Plays a fullscreen HLS video stream, from a URL in a string resource, with ExoPlayer, and stops
 * the app's audio stream through a MediaControllerCompat built from MyApplication's session token.
 * The player is built in onCreate and rebuilt in onResume when missing. It is released in onPause
 * on API 23 and lower, or in onStop above that, and its position, window index and play-when-ready
 * flag are saved so the rebuilt player can start from them. A tap on the video surface slides the
 * overlay control panel in or out, tracked by isUp. A play/pause view toggles playback, reports
 * events through MyApplication.firebaseAnalytics and starts or stops three pillar animations.
 * Pressing back restarts the audio stream if it was stopped.
 */
package org.belsarix.nilefm;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import org.belsarix.nilefm.Utils.AppUtils;

public class VideoStreamActivity extends AppCompatActivity implements Player.EventListener {

    /**
     * True while the control panel is slid in; taps flip it, onPause sets it true and reaching the
     * ready state sets it false.
     */
    boolean isUp = false;
    /**
     * Milliseconds used for both the panel slides and the pillar animations.
     */
    private static final int ANIMATION_DURATION = 500;
    @BindView(R.id.video_stream_container)
    FrameLayout flContainer;
    @BindView(R.id.video_view)
    PlayerView playerView;
    @BindView(R.id.video_stream_progress_bar)
    ProgressBar loadProgress;
    @BindView(R.id.current_show)
    TextView currentShowText;
    @BindView(R.id.current_song)
    TextView currentSongText;
    @BindView(R.id.pillar)
    ImageView animationPillar1;
    @BindView(R.id.pillar2)
    ImageView animationPillar2;
    @BindView(R.id.pillar3)
    ImageView animationPillar3;
    @BindView(R.id.player_linear_view)
    FrameLayout imgPlayPause;
    @BindView(R.id.controller_view)
    FrameLayout mediaController;
    /**
     * Controller for the app's audio session, created lazily by audioStreaming; null until a
     * construction succeeds.
     */
    private MediaControllerCompat mMediaController;
    String newVideoPath;
    private SimpleExoPlayer player;
    /**
     * These three fields are saved by releasePlayer and reapplied by initializePlayer; the
     * defaults start at window 0, position 0.
     */
    private boolean playWhenReady = true;
    private int currentWindow = 0;
    private long playbackPosition = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // The player is released in onPause/onStop; rebuild it when coming back.
        if (player == null) {
            initializePlayer();
        }
        // Stops the audio stream, if it is playing, every time the screen comes back.
        audioStreaming(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onStop so that exactly one of the two callbacks releases the player on any
        // SDK level.
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            releasePlayer();
        }
        AppUtils.doAnimation(false, ANIMATION_DURATION, animationPillar1, animationPillar2, animationPillar3);
        slideUp(mediaController);
        isUp = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer();
        }
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        // IMMERSIVE_STICKY lets a swipe reveal the hidden bars briefly before they hide again.
        playerView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_stream);

        ButterKnife.bind(this);

        audioStreaming(false);

        currentSongText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        currentSongText.setSingleLine();
        // The marquee needs the single-line setting above and scrolls at most 10 times.
        currentSongText.setMarqueeRepeatLimit(10);

        newVideoPath = getString(R.string.video_stream_link);

        hideSystemUi();
        initializePlayer();
        // ExoPlayer's built-in controls are off; the layout's controller_view panel is slid in and
        // out instead.
        playerView.setUseController(false);

        playerView.getVideoSurfaceView().setOnClickListener(view -> {
            if (!isUp) {
                slideUp(mediaController);
                isUp = true;
            } else {
                slideDown(mediaController);
                isUp = false;
            }
        });
        imgPlayPause.setOnClickListener(view -> {
            if (isPlaying()) {
                MyApplication.firebaseAnalytics("video_streaming", "End Time", System.currentTimeMillis());
                MyApplication.firebaseAnalytics("video_streaming", "Stop", "Video View Player");
                AppUtils.doAnimation(false, ANIMATION_DURATION, animationPillar1, animationPillar2, animationPillar3);
                player.pause();
            } else {
                MyApplication.firebaseAnalytics("video_streaming", "Start", "Video View Player");
                player.play();
                AppUtils.doAnimation(true, ANIMATION_DURATION, animationPillar1, animationPillar2, animationPillar3);
                MyApplication.firebaseAnalytics("video_streaming", "Start Time", System.currentTimeMillis());
            }
        });
        if (!MyApplication.CURRENT_PLAYING_SHOW.equals("No data"))
            currentShowText.setText(MyApplication.CURRENT_PLAYING_SHOW);
        if (!MyApplication.CURRENT_PLAYING_SONG.equals("No data"))
            currentSongText.setText(MyApplication.CURRENT_PLAYING_SONG);
    }

    public boolean isPlaying() {
        // Buffering or paused both count as not playing, so a tap while buffering takes the play
        // branch.
        return player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady();
    }

    private void initializePlayer() {
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        // Registers this activity so onPlaybackStateChanged drives the spinner and the panel.
        player.addListener(this);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(
                        this, Util.getUserAgent(this, "org.belsarix.nogoumfm"), bandwidthMeter);

        HlsMediaSource hlsMediaSource =
                new HlsMediaSource.Factory(
                        new HlsDataSourceFactory() {
                            @Override
                            public DataSource createDataSource(int dataType) {
                                return dataSourceFactory.createDataSource();
                            }
                        })
                        .createMediaSource(MediaItem.fromUri(newVideoPath));

        player.setMediaSource(hlsMediaSource);
        player.setPlayWhenReady(playWhenReady);
        // Seeks before prepare so loading begins at the saved window and position.
        player.seekTo(currentWindow, playbackPosition);
        player.prepare();
        player.play();
    }

    private void releasePlayer() {
        if (player != null) {
            // State must be read before release; the field is then nulled so onResume builds a new
            // player.
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Restarts the audio stream once the video screen is left.
        audioStreaming(true);
    }

    /**
     * false stops the audio stream if it is playing; true plays it if it is stopped. The first
     * call only builds the controller and handles the stop case, so a true call at that point
     * starts nothing. If construction throws, mMediaController stays null and the next call tries
     * again.
     */
    private void audioStreaming(boolean action) {
        if (mMediaController == null) {
            try {
                mMediaController = new MediaControllerCompat(this, MyApplication.getToken());
                if (!action) {
                    MediaControllerCompat.TransportControls controls = mMediaController.getTransportControls();
                    if (mMediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING)
                        controls.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MediaControllerCompat.TransportControls controls = mMediaController.getTransportControls();
            if (!action) {
                if (mMediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING)
                    controls.stop();
            } else {
                if (mMediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_STOPPED)
                    controls.play();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void slideUp(View view) {
        // Starts one view-height below and ends in place; for a 120 px panel it moves from y = 120
        // to 0. setFillAfter keeps the end position drawn.
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(ANIMATION_DURATION);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public void slideDown(View view) {
        // Mirror of slideUp: moves the panel down by its own height and keeps it drawn there, off
        // its laid-out spot.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(ANIMATION_DURATION);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Other states, such as idle or ended, leave the spinner and the panel unchanged.
        if (state == Player.STATE_BUFFERING) {
            loadProgress.setVisibility(View.VISIBLE);
        } else if (state == Player.STATE_READY) {
            loadProgress.setVisibility(View.GONE);
            slideDown(mediaController);
            isUp = false;
        }
    }
}
