package org.belsarix.nilefm.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;

import org.belsarix.nilefm.Controllers.CurrentlyPlayingSong;
import org.belsarix.nilefm.MyApplication;

/**
 * The now-playing song refresh. MyApplication arms the first alarm at start; each one fetches the
 * song on air, which CurrentlyPlayingSong sends to the media session as UPDATE_META_DATA (the live
 * screen, the mini player and the notification follow the session), and arms the next one.
 * Request code 1010100 must stay the one MyApplication arms and MainActivity cancels.
 */
public class RequestTimerReceiver extends BroadcastReceiver {

    public static final int REQUEST_CODE = 1010100;
    /**
     * Time between two song refreshes.
     */
    public static final long REFRESH_INTERVAL = 30 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The token is null until MainActivity has bound the streaming service. Without it there is
        // no session to update, and the next alarm tries again.
        MediaSessionCompat.Token token = MyApplication.getToken();
        if (token != null) {
            // A new instance each time, so a session made again after the service restarts gets
            // the update.
            new CurrentlyPlayingSong(context.getApplicationContext(), token).getCurrentSong();
        }
        scheduleNext(context, REFRESH_INTERVAL);
    }

    /**
     * Same intent, request code and clock as MyApplication's first alarm, so this replaces any
     * pending one rather than adding another.
     */
    public static void scheduleNext(Context context, long delay) {
        Intent intent = new Intent(context, RequestTimerReceiver.class);
        int alarmFlag = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), REQUEST_CODE, intent, alarmFlag);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pendingIntent);
    }
}
