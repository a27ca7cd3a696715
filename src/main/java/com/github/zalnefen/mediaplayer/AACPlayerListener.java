package com.github.zalnefen.mediaplayer;

/**
 * Listener for one stream's lifecycle: start, stop or finish, and error.
 */
public interface AACPlayerListener {

    /**
     * Called when the streaming starts
     */
    void onStart();

    /**
     * Called when the stream stops/finishes
     */
    void onStop();

    /**
     * Called when an exception is thrown during streaming
     */
    void onError(Exception e);

}
