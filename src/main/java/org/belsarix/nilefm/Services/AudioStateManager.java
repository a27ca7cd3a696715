package org.belsarix.nilefm.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.media.AudioAttributesCompat;
import androidx.media.AudioFocusRequestCompat;
import androidx.media.AudioManagerCompat;

/**
 * Holds the stream's audio focus and its becoming-noisy receiver, and reports both to one
 * AudioStateListener. Losing focus, and the output becoming noisy (headphones unplugged), arrive
 * as onAudioFocusRequested; a short loss that allows ducking arrives as onVolumeLoweringRequested.
 */
public class AudioStateManager {

    private Context context;
    private AudioManager audioManager;
    /**
     * One listener; registering another replaces it. Events before any registration are dropped.
     */
    private AudioStateListener audioStateListener;
    private boolean noiseReceiverRegistered = false;

    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (audioStateListener == null)
                return;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    audioStateListener.onAudioFocusGained();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    audioStateListener.onAudioFocusRequested();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    audioStateListener.onVolumeLoweringRequested();
                    break;
            }
        }
    };

    /**
     * The same request is used to ask for focus and to give it up, as the compat API requires.
     */
    private AudioFocusRequestCompat focusRequest = new AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
            .setAudioAttributes(new AudioAttributesCompat.Builder()
                    .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                    .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                    .build())
            .setOnAudioFocusChangeListener(focusChangeListener)
            .build();

    private BroadcastReceiver noiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (audioStateListener != null && AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()))
                audioStateListener.onAudioFocusRequested();
        }
    };

    public AudioStateManager(Context context, AudioManager audioManager) {
        this.context = context;
        this.audioManager = audioManager;
    }

    public void registerListener(AudioStateListener audioStateListener) {
        this.audioStateListener = audioStateListener;
    }

    /**
     * Only asks for focus. The listener hears of focus changes later, never from this call.
     */
    public void requestAudioFocus() {
        AudioManagerCompat.requestAudioFocus(audioManager, focusRequest);
    }

    public void abandonAudioFocusRequest() {
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest);
    }

    /**
     * Registering twice is a no-op, so repeated play commands keep one receiver.
     */
    public void registerNoiseReceiver() {
        if (noiseReceiverRegistered)
            return;
        context.registerReceiver(noiseReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        noiseReceiverRegistered = true;
    }

    /**
     * Safe to call when nothing is registered, as the service does on every pause and on destroy.
     */
    public void unregisterNoiseReceiver() {
        if (!noiseReceiverRegistered)
            return;
        context.unregisterReceiver(noiseReceiver);
        noiseReceiverRegistered = false;
    }

    public interface AudioStateListener {
        /**
         * Another app took the focus, or the output became noisy: the stream should stop.
         */
        void onAudioFocusRequested();

        void onAudioFocusGained();

        /**
         * A short loss that lets the stream keep playing at a lower volume.
         */
        void onVolumeLoweringRequested();
    }
}
