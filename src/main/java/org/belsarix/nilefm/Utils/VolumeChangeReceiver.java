/*
 * Forwards system volume-change broadcasts to one listener, and only for changes to the music
 * stream. The listener sits in a static field shared by every receiver instance, so it must be set
 * through setVolumeChangedListener before broadcasts have any effect. While it is null, onReceive
 * returns at once.
 */
package org.belsarix.nilefm.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class VolumeChangeReceiver extends BroadcastReceiver {
    public static VolumeChangedListener volumeChangedListener;

    public static void setVolumeChangedListener(VolumeChangedListener volumeChangedListener) {
        VolumeChangeReceiver.volumeChangedListener = volumeChangedListener;
    }

    public interface VolumeChangedListener {
        void volumeChanged(int level);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (volumeChangedListener == null)
            return;

        if (intent != null && intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION") && intent.getExtras() != null) {
            Integer newVolume = (Integer) intent.getExtras().get("android.media.EXTRA_VOLUME_STREAM_VALUE");
            Integer streamType = (Integer) intent.getExtras().get("android.media.EXTRA_VOLUME_STREAM_TYPE");
            // Both extras are read as boxed Integers. A missing extra gives null and skips the
            // callback, and so does any stream type other than STREAM_MUSIC.
            if (streamType != null && streamType == AudioManager.STREAM_MUSIC && newVolume != null) {
                volumeChangedListener.volumeChanged(newVolume);
            }

        }
    }
}
