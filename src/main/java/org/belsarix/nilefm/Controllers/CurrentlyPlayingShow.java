/*
 * Fetches the show now on air and pushes it to both the UI and the media session. On success, the
 * first result's title, original image and logo go to MainActivity's static setters and, in a
 * Bundle, to the session through the custom SHOW_META_DATA_UPDATE command. On failure, only a fail
 * status is sent. The singleton holds a MediaControllerCompat bound to the session token given
 * when it was first created.
 */
package org.belsarix.nilefm.Controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;

import org.belsarix.nilefm.Interfaces.NetworkResponse;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.CurrentShow;

public class CurrentlyPlayingShow {
    public static final String SHOW_META_DATA_UPDATE = "UPDATE_SHOW_META_DATA";
    public static final String SHOW_NAME = "SHOW_NAME";
    public static final String SHOW_IMAGE = "SHOW_IMAGE";
    public static final String SHOW_LOGO = "SHOW_LOGO";
    static CurrentlyPlayingShow instance;
    Context context;
    MediaControllerCompat controllerCompat;

    /**
     * If the controller cannot be built, the exception is only printed and controllerCompat stays
     * null.
     */
    private CurrentlyPlayingShow(Context context, MediaSessionCompat.Token token) {
        this.context = context;
        try {
            controllerCompat = new MediaControllerCompat(context, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the context and token from the first call are used; once the instance exists, later
     * arguments are ignored.
     */
    public static CurrentlyPlayingShow getInstance(Context context, MediaSessionCompat.Token token) {
        if (instance == null) {
            instance = new CurrentlyPlayingShow(context, token);
        }
        return instance;
    }

    public void getCurrentShow() {
        APIController.getCurrentShow(new NetworkResponse<ArrayList<CurrentShow>>() {
            @Override
            public void success(ArrayList<CurrentShow> result) {
                // Only the first entry is used. A null body, such as from an unsuccessful HTTP
                // status, or an empty list sends no command at all, so the session gets neither a
                // success nor a fail status.
                if (result != null && result.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("META_DATA_UPDATE_STATUS", "META_DATA_UPDATE_STATUS_SUCCESS");
                    bundle.putString(SHOW_NAME, result.get(0).getTitle());
                    bundle.putString(SHOW_IMAGE, result.get(0).getShow_logo_original());
                    bundle.putString(SHOW_LOGO, result.get(0).getShow_logo());
                    MainActivity.updateCurrentShow(result.get(0).getTitle());
                    MainActivity.updateCurrentImage(result.get(0).getShow_logo_original());
                    MainActivity.updateCurrentLogo(result.get(0).getShow_logo());
                    // No ResultReceiver is passed, so this command expects no reply.
                    controllerCompat.sendCommand(SHOW_META_DATA_UPDATE, bundle, null);
                }
            }

            @Override
            public void failure(Throwable throwable) {
                Bundle bundle = new Bundle();
                bundle.putString("META_DATA_UPDATE_STATUS", "META_DATA_UPDATE_STATUS_FAIL");
                controllerCompat.sendCommand(SHOW_META_DATA_UPDATE, bundle, null);
            }

            // Synchronous setup errors are dropped; nothing is sent to the session or the UI.
            @Override
            public void exception(Exception e) {

            }
        });
    }
}
