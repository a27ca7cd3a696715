/*
 * Reads and writes the push-notification toggle in the default shared preferences.
 */
package org.belsarix.nilefm.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class Settings {

    private Settings(){

    }

    public static void setNotificationEnabled(Context context, boolean enabled){
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putBoolean("push_notifications",enabled).apply();
    }

    public static boolean getNotificationSettings(Context context){
       // Notifications count as enabled until something stores false.
       return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("push_notifications", true);
    }
}
