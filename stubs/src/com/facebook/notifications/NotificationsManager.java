// Stand-in for Facebook's in-app notifications NotificationsManager
// (com.facebook.android:notifications), which no registry here serves. No push service delivers
// notification cards here, so there is never one to present.
package com.facebook.notifications;

import android.app.Activity;

public final class NotificationsManager {

    private NotificationsManager() {
    }

    /** Presents nothing: the activity's intent carries no notification card. Returns false. */
    public static boolean presentCardFromNotification(Activity activity) {
        return false;
    }
}
