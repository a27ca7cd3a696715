package org.belsarix.nilefm.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;

import org.belsarix.nilefm.Controllers.CurrentlyPlayingShow;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.Utils.AppUtils;

/**
 * The show-on-air refresh. MyApplication arms the first alarm at start; each one fetches the show
 * on air, which CurrentlyPlayingShow sends to the media session as UPDATE_SHOW_META_DATA, and arms
 * the next one at the next show's start in today's cached schedule, or after FALLBACK_INTERVAL
 * when there is no cache, no later show, or a show starting right now. Request code 101010 must
 * stay the one MyApplication arms and MainActivity cancels.
 */
public class CurrentShowReciver extends BroadcastReceiver {

    public static final int REQUEST_CODE = 101010;
    public static final long FALLBACK_INTERVAL = 60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null until MainActivity has bound the streaming service; the next alarm tries again.
        MediaSessionCompat.Token token = MyApplication.getToken();
        if (token != null) {
            CurrentlyPlayingShow.getInstance(context.getApplicationContext(), token).getCurrentShow();
        }
        // 0 means a show starts this very second, the one just fetched; waiting for it again would
        // fire at once for the rest of that second, so the fallback applies as for -1.
        long nextShow = AppUtils.getNextShowTime(context);
        scheduleNext(context, nextShow > 0 ? nextShow : FALLBACK_INTERVAL);
    }

    /**
     * Same intent, request code and clock as MyApplication's first alarm, so this replaces any
     * pending one rather than adding another.
     */
    public static void scheduleNext(Context context, long delay) {
        Intent intent = new Intent(context, CurrentShowReciver.class);
        int alarmFlag = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), REQUEST_CODE, intent, alarmFlag);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pendingIntent);
    }
}
