/*
 * Turns a fired show reminder into background work. AlarmBroadCastReceiver passes its intent to
 * enqueueWork, and JobIntentService later runs onHandleWork with that intent and its extras name,
 * id, date and start. onCreate fills sharedPreferences before any work is handled, and
 * onHandleWork reads both the notification setting and the stored reminder list from it. Tapping
 * the notification opens MainActivity and dismisses the notification.
 */
package org.belsarix.nilefm.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import javax.inject.Inject;

import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.Schedule;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;

/**
 * Handles a fired show reminder: posts the alarm notification naming the show when the
 * "showNotifications" setting is on, and drops the show from the stored "setAlarms" list.
 */
public class AlarmJobIntentService extends JobIntentService {

    /**
     * JobIntentService expects one job id for every enqueue of the same service class, so this
     * value must not change between calls.
     */
    static final int JOB_ID = 1000;
    /**
     * A fixed id means a newer reminder's notification replaces one still on screen instead of
     * adding a second.
     */
    public static final int ALARM_NOTIFICATION_ID = 18;

    /**
     * Filled by the application component in onCreate.
     */
    @Inject
    SharedPreferences sharedPreferences;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, AlarmJobIntentService.class, JOB_ID, work);
    }

    @Override
    public void onCreate() {
        // onCreate runs before any work is dispatched, so the injection below is done before
        // onHandleWork reads sharedPreferences.
        super.onCreate();
        ((MyApplication) getApplication()).getAppComponent().inject(this);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String name = intent.getStringExtra("name");
        // Notifications default to on until the user switches them off in settings.
        if (sharedPreferences.getBoolean("showNotifications", true)) {
            showNotification(name);
        }
        // This call sits outside the setting check, so the fired reminder leaves the stored list
        // even when notifications are switched off.
        removeFiredAlarm(intent.getStringExtra("id"), intent.getStringExtra("date"), intent.getStringExtra("start"));
    }

    private void showNotification(String name) {
        int flag;
        // SDK_INT above R means Android 12 or later, where a PendingIntent must declare its
        // mutability.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
            flag = PendingIntent.FLAG_IMMUTABLE;
        else
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), flag);
        // On Android 8 and later the notification only appears if a channel with this id has
        // already been created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.alarm_notification_channel_id))
                .setSmallIcon(R.drawable.group)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(name + " " + getString(R.string.alarm_started_alert))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ALARM_NOTIFICATION_ID, builder.build());
    }

    /**
     * Same match as AppUtils.saveAlarmState's removal: every entry with this id, date and start.
     */
    private void removeFiredAlarm(String id, String date, String start) {
        // Null means no reminder list was ever stored, so there is nothing to remove and the
        // preferences are left untouched.
        String json = sharedPreferences.getString("setAlarms", null);
        if (json == null)
            return;
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Schedule
        // objects rather than maps.
        Type sType = new TypeToken<ArrayList<Schedule>>(){}.getType();
        ArrayList<Schedule> alarmedShows = gson.fromJson(json, sType);
        // Iterator.remove deletes during the walk without a ConcurrentModificationException and
        // removes every match. For example, with stored (5, d, 10:00) and (5, d, 12:00), a fired
        // (5, d, 10:00) removes only the first entry.
        Iterator<Schedule> iterator = alarmedShows.iterator();
        Schedule alarmedShow;
        while (iterator.hasNext()) {
            alarmedShow = iterator.next();
            // equals is called on the stored values, so a missing extra (null) simply matches
            // nothing.
            if (alarmedShow.getId().equals(id)
                    && alarmedShow.getDate().equals(date)
                    && alarmedShow.getStart().equals(start)) {
                iterator.remove();
            }
        }
        // The list is written back even when nothing matched; apply saves asynchronously.
        sharedPreferences.edit().putString("setAlarms", gson.toJson(alarmedShows)).apply();
    }
}
