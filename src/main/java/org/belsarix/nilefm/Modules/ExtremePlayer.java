/*
 * Streams one URI through an ExoPlayer built on a progressive media source, and reports start,
 * stop and playback errors to an ExtremePlayerListener. Calls must come in order: setListener and
 * init before start or stop, because start, stop and the error handler call the listener without a
 * null check, and start and stop use the player that init builds. stop() pauses and prepares the
 * same source again, so the next start() plays from a fresh load rather than from where it paused.
 * The object also listens to its own player: a position discontinuity that is not a removal
 * re-prepares the source and lets connection() choose, from the network state, whether to start
 * again.
 */
package org.belsarix.nilefm.Modules;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import org.belsarix.nilefm.Interfaces.ExtremePlayerListener;

public class ExtremePlayer implements Player.EventListener{
    private SimpleExoPlayer exoPlayer;
    private MediaSource audioSource;
    private Context context;
    private Uri uri;
    private ExtremePlayerListener extremePlayerListener;
    /**
     * Written by start(), stop(), connection() and the error handler. connection() and
     * onPositionDiscontinuity read it to decide whether to restart or stop playback.
     */
    public boolean isPlaying = false;
    /**
     * Assigned in init(). state() reads it, so connection() works only after init().
     */
    private ConnectivityManager connectivityManager;
    public ExtremePlayer(Uri uri, Context context){
        this.context = context;
        this.uri = uri;
    }

    public void init(){
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TrackSelector trackSelector = new DefaultTrackSelector();
        LoadControl loadControl = new DefaultLoadControl();
        exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context,"NileFM"));
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The URI is read as one continuous stream, and the default extractors detect its
        // container format.
        audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory,extractorsFactory).createMediaSource(MediaItem.fromUri(uri));
        exoPlayer.addListener(this);
        // prepare() starts loading, but playback waits until start() sets playWhenReady.
        exoPlayer.prepare(audioSource);

    }

    public void start(){
        exoPlayer.setPlayWhenReady(true);
        extremePlayerListener.onStart();
        isPlaying = true;
    }

    public void stop(){
        exoPlayer.setPlayWhenReady(false);
        extremePlayerListener.onStop();
        // Re-preparing drops the buffered position, so a later start() begins from a fresh load of
        // the URI.
        exoPlayer.prepare(audioSource);
        isPlaying = false;
    }

    public void setListener(ExtremePlayerListener extremePlayerListener){
        this.extremePlayerListener = extremePlayerListener;
    }

    public void releasePlayer(){
        // exoPlayer keeps its reference after release, so this object needs init() again before it
        // can play.
        exoPlayer.release();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The listener stops and releases this player; the next play builds a new one.
        isPlaying = false;
        extremePlayerListener.onError(error);
    }

    // Resumes playback when mobile or wifi is connected, otherwise stops it and tells the user.
    private void connection(){
        // Example: with wifi CONNECTED and mobile DISCONNECTED this branch is taken, and if
        // isPlaying is false, start() runs and tells the listener.
        if(state(ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED || state(ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED){
            if(!isPlaying) {
                start();
                isPlaying = true;
            }
        }else if(state(ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTING || state(ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTING){
            // Reached when neither type is connected but one is CONNECTING. A playing stream is
            // stopped, with a hint that a reconnect is in progress.
            if(isPlaying){
                Toast.makeText(context,"Trying to reconnect, Please check your internet connection",Toast.LENGTH_SHORT).show();
                stop();
                isPlaying = false;
            }
        }else{
            // Every other combination, such as both types DISCONNECTED, stops a playing stream and
            // asks the user to check the connection.
            if(isPlaying){
                Toast.makeText(context,"Please check you internet connection",Toast.LENGTH_SHORT).show();
                stop();
                isPlaying = false;
            }
        }
    }

    // A device without the radio of that type has no info for it, which counts as disconnected.
    private NetworkInfo.State state(int type){
        NetworkInfo info = connectivityManager.getNetworkInfo(type);
        return info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // ExoPlayer 2.14 also reports this player's own prepare() (in stop() and below) as a
        // discontinuity, REASON_REMOVE, which older versions did not; answering it would prepare
        // and restart the stream again and again. A stopped stream stays stopped.
        if (reason == Player.DISCONTINUITY_REASON_REMOVE || !isPlaying) return;
        // Clearing the flag lets connection() restart playback, and a missing player is built by
        // init() first.
        isPlaying = false;
        if(exoPlayer == null){
            init();
            connection();
        }else {
            // Re-preparing reloads the source from the URI before connection() decides whether to
            // call start().
            exoPlayer.prepare(audioSource);
            connection();
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
