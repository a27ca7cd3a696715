/*
 * Forwards a notification-dismissed broadcast to StreamingService as a start command with
 * NOTIFICATION_DELETE_ACTION.
 */
package org.belsarix.nilefm.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.belsarix.nilefm.Services.StreamingService;

public class NotificationDeletedReceiver extends BroadcastReceiver{

    static final public String NOTIFICATION_DELETE_ACTION = "org.belsarix.nilefm.NOTIFICATION_DELETED";
    public static final String NOTIFICATION_ID_STRING ="org.belsarix.nilefm.notificaionId";

    public void onReceive(Context context, Intent intent) {

        Intent serviceIntent = new Intent(context, StreamingService.class);
        // All extras are copied so the service receives whatever the notification intent carried,
        // including any notification id.
        serviceIntent.putExtras(intent.getExtras());
        serviceIntent.setAction(NOTIFICATION_DELETE_ACTION);
        context.startService(serviceIntent);
    }

}
