package org.belsarix.nilefm.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.belsarix.nilefm.Models.Schedule;
import org.belsarix.nilefm.Services.AlarmBroadCastReceiver;

/**
 * Schedules a wake-up broadcast to AlarmBroadCastReceiver at a show's start time. Every
 * PendingIntent here uses the action "android.alarm.receiver" and a request code made from the
 * show's id, date and start, so each show's reminder has its own: Android ignores extras when
 * matching PendingIntents.
 */
public class AppAlarm {
    private Schedule show;
    private Context context;

    public AppAlarm(Schedule show, Context context) {
        this.show = show;
        this.context = context;
    }

    /**
     * Leaves show null, so only the cancel methods work; startAlarm and getShow need the
     * two-argument constructor.
     */
    public AppAlarm(Context context) {
        this.context = context;
    }

    /**
     * Each pass cancels one show's PendingIntent; an empty list cancels nothing.
     */
    public void cancelAllAlarms(ArrayList<Schedule> shows){
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context,AlarmBroadCastReceiver.class);
        // must match the intent used in startAlarm for the pending intent to be found
        intent.setAction("android.alarm.receiver");
        int flag;
        // From API 31 on, a PendingIntent must declare its mutability, so the immutable flag is
        // used there.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }else{
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        for(int x = 0;x<shows.size();x++) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode(shows.get(x)), intent, flag);
            am.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    /**
     * Extras carry the show's id, date, start, title and logo so the receiver can build its alert
     * without the Schedule object.
     */
    public void startAlarm(){
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context,AlarmBroadCastReceiver.class);
        intent.putExtra("id",show.getId());
        intent.putExtra("date",show.getDate());
        intent.putExtra("start",show.getStart());
        intent.putExtra("name",show.getTitle());
        intent.putExtra("logo",show.getShow_logo_original());
        intent.setAction("android.alarm.receiver");
        int flag;
        // Cancelling the current PendingIntent makes sure the new extras are delivered instead
        // of the earlier ones.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT;
        }else{
            flag = PendingIntent.FLAG_CANCEL_CURRENT;
        }
        final PendingIntent pIntent = PendingIntent.getBroadcast(context,requestCode(show),intent,flag);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 10);

        Date date;

        date = extractDate();

        // An unparsable date sets no alarm at all.
        if(date == null) return;

        // RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device; on API 19 and
        // later, set() may be delivered late because of batching.
        am.set(AlarmManager.RTC_WAKEUP,date.getTime(),pIntent);
    }

    public void cancelAlarm(){
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context,AlarmBroadCastReceiver.class);
        // must match the intent used in startAlarm for the pending intent to be found
        intent.setAction("android.alarm.receiver");
        int flag;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }else{
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode(show), intent, flag);
        am.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    private static int requestCode(Schedule show) {
        return (show.getId() + show.getDate() + show.getStart()).hashCode();
    }

    /**
     * Combines the "MM/dd/yyyy" date with an "HH:mm" start time, both Cairo time as the schedule
     * gives them, for example start "20:30" gives that day at 20:30:00 in Cairo. Seconds stay zero
     * because the parsed date is midnight.
     */
    private Date extractDate(){
        String date = show.getDate();
        String time = show.getStart();
        SimpleDateFormat format= new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Africa/Cairo"));
        Date parsedDate = null;
        try {
            parsedDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(parsedDate == null) return null;

        // Start must hold at least "H:M" with numeric parts, otherwise the index or parse
        // exception reaches the caller.
        String[] split = time.split(":");
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Africa/Cairo"));
        cal.setTime(parsedDate);
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(split[1]));

        return cal.getTime();
    }

    public Schedule getShow() {
        return show;
    }
}
