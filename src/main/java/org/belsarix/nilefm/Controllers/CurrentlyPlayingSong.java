/*
 * Fetches the song now playing and forwards it. On success, the first result's title goes to
 * MainActivity and, together with its tweet text passed through AppUtils.normalizeTweet, into a
 * Bundle sent to the media session as the META_DATA_UPDATE custom command. On failure, a fail
 * status is sent instead. A lazily created singleton keeps the MediaControllerCompat built from
 * the first token.
 */
package org.belsarix.nilefm.Controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;

import org.belsarix.nilefm.Interfaces.NetworkResponse;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.CurrentSong;
import org.belsarix.nilefm.Utils.AppUtils;

public class CurrentlyPlayingSong {
    public static final String META_DATA_UPDATE = "UPDATE_META_DATA";
    public static final String SONG_NAME = "SONG_NAME";
    public static final String TWEET = "TWEET";
    static CurrentlyPlayingSong instance;
    Context context;
    MediaControllerCompat controllerCompat;

    /**
     * Public, unlike in CurrentlyPlayingShow, so instances can be created outside the singleton. A
     * failed controller build is only printed, which leaves controllerCompat null.
     */
    public CurrentlyPlayingSong(Context context, MediaSessionCompat.Token token) {
        this.context = context;
        try {
            this.controllerCompat = new MediaControllerCompat(context, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first context and token win; later calls return the existing instance unchanged.
     */
    public static CurrentlyPlayingSong getInstance(Context context,
                                                   MediaSessionCompat.Token token) {
        if (instance == null) {
            instance = new CurrentlyPlayingSong(context, token);
        }
        return instance;
    }

    public void getCurrentSong() {
        APIController.getCurrentSong(new NetworkResponse<ArrayList<CurrentSong>>() {
            @Override
            public void success(ArrayList<CurrentSong> result) {
                // A null body or an empty list skips both the UI update and the session command.
                if (result != null && result.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("META_DATA_UPDATE_STATUS",
                            "META_DATA_UPDATE_STATUS_SUCCESS");
                    bundle.putString(SONG_NAME, result.get(0).getTitle());
                    bundle.putString(TWEET, AppUtils.normalizeTweet(result.get(0).getTweetLocal()));
                    MainActivity.updateCurrentSong(result.get(0).getTitle());
                    // No ResultReceiver is passed, so no reply is expected.
                    controllerCompat.sendCommand(META_DATA_UPDATE, bundle, null);
                }
            }

            @Override
            public void failure(Throwable throwable) {
                Bundle bundle = new Bundle();
                bundle.putString("META_DATA_UPDATE_STATUS",
                        "META_DATA_UPDATE_STATUS_FAIL");
                controllerCompat.sendCommand(META_DATA_UPDATE, bundle, null);
            }

            // Exceptions raised while starting the request are ignored, and no status reaches the
            // session.
            @Override
            public void exception(Exception e) {

            }
        });
    }
}
