/*
 * Receives system volume-change broadcasts and passes music-stream volume values to one static
 * listener. Only one listener is held at a time, and setting a new one replaces it.
 */
package org.belsarix.nilefm.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class MiniPlayerVolumeReciver extends BroadcastReceiver{
    private static VolumeChangedListener volumeChangedListener;

    public static void setVolumeChangedListener(VolumeChangedListener volumeChangedListener) {
        MiniPlayerVolumeReciver.volumeChangedListener = volumeChangedListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // With no listener registered, each broadcast is dropped.
        if(volumeChangedListener == null){
            return;
        }

        if (intent != null && intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION") && intent.getExtras() != null) {
            Integer volume = (Integer) intent.getExtras().get("android.media.EXTRA_VOLUME_STREAM_VALUE");
            Integer volumeType = (Integer) intent.getExtras().get("android.media.EXTRA_VOLUME_STREAM_TYPE");
            // Only STREAM_MUSIC changes are forwarded, and only when both extras are present as
            // integers.
            if (volumeType != null && volumeType == AudioManager.STREAM_MUSIC && volume != null) {
                volumeChangedListener.volumeChanged(volume);
            }
        }
    }

    public interface VolumeChangedListener{
        void volumeChanged(int volume);
    }
}
