package org.belsarix.nilefm.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reached by the show reminder AppAlarm arms (action "android.alarm.receiver", extras id, date,
 * start, name and logo). The work is handed on, extras included, to AlarmJobIntentService.
 */
public class AlarmBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmJobIntentService.enqueueWork(context, intent);
    }
}
