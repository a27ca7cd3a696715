/*
 * Forwards each received broadcast to the MiniPlayer singleton's schedule refresh.
 */
package org.belsarix.nilefm.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MiniPlayerUpdater extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MiniPlayer.getInstance().updateSchedule();
    }
}
