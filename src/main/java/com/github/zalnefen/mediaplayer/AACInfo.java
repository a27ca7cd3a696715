package com.github.zalnefen.mediaplayer;

/**
 * Data structure holding the sample rate and the number of channels of an aac stream
 */
public class AACInfo {

    /**
     * Values are stored as given; nothing checks their range or sign.
     */
    public final int sampleRate;
    public final int channels;

    public AACInfo(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
