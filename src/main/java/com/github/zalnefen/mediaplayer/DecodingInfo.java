package com.github.zalnefen.mediaplayer;

/**
 * Data structure containing the number of consumed bytes from the <code>byte[]</code> received
 * and the decoded data if the buffer contains a raw aac frame
 */
public class DecodingInfo {

    /**
     * Bytes taken from the input buffer, counted even when no frame was decoded.
     */
    public final int consumedData;
    public final short[] decodedData;

    public DecodingInfo(int consumedData, short[] decodedData) {
        this.consumedData = consumedData;
        this.decodedData = decodedData;
    }

}
