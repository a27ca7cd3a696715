/*
 * Static helpers for the radio app. Alarm toggling runs createAlarm or cancelAlarm, then AppAlarm,
 * then updateSchedule, which persists the alarmed-show list under the "setAlarms" preference and
 * refreshes MainActivity and the MiniPlayer. getNextShowTime reads today's schedule through the
 * shared CacheFile singleton in a fixed create, load, close order. The remaining helpers are
 * independent: image URL density rewriting, sharing, dialogs, locale, screen checks, tweet text
 * and album-art animation. The Gson and SharedPreferences fields are static and shared across
 * calls.
 */
package org.belsarix.nilefm.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.florent37.viewanimator.ViewAnimator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.Schedule;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;

public class AppUtils {

    static ArrayList<Schedule> schedule;
    static ArrayList<Schedule> oldSchedule;
    static String strDate;
    static SimpleDateFormat outputFormat;
    static String nextTime;
    static String currentTime;
    static SimpleDateFormat receiverFormat;
    static int timeZoneDay = 0;
    public static SharedPreferences sharedPreferences;
    public static Gson gson = new Gson();

    /**
     * Replaces the "_image_style" token with mode plus "_xxxhdpi" on tablets, or mode plus
     * MyApplication.DENSITY otherwise. A null URL or one without the token comes back unchanged.
     */
    public static String getImageURL( String mode ,String url){

        if(url != null && url.contains("_image_style")) {
            if(MainActivity.isTablet) {
                return url.replace("_image_style",mode+"_xxxhdpi");
            }
            return url.replace("_image_style",mode+ MyApplication.DENSITY);
        }

        return url;
    }

    /**
     * True only when the calling thread is the main Looper's thread.
     */
    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void actionShare(Context context, String contentTitle,String contentDescription
    ){
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The subject is the app name, a space, then the title; the body is the description alone.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name)+ " " + contentTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, contentDescription);
        context.startActivity(shareIntent);
    }

    /**
     * Returns the milliseconds until the first show in today's cached schedule whose start is not
     * earlier than now. For example, at 19:45:30 Cairo time a start of "20:00" gives 870000. It
     * returns -1 when there is no cache, no later show, or an unparsable start. The first match is
     * taken in list order.
     */
    public static long getNextShowTime(Context context){
        // The cache file name uses the device's default time zone date, while the show starts
        // below are read as Cairo times.
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String formattedDate = df.format(currentTime);
        // CacheFile.getInstance retargets the one shared instance, so this path replaces whatever
        // path another caller set.
        CacheFile cacheFile = CacheFile.getInstance(context.getCacheDir().getAbsolutePath() + "/schedule"+ formattedDate,1024 * 8);
        cacheFile.createBuffer();
        String cachedLoaded = cacheFile.loadFile();
        // The reader is closed right after the single-line read so the shared instance keeps no
        // open file.
        cacheFile.closeBuffer();
        if(cachedLoaded == null) return -1;
        Type sType = new TypeToken<ArrayList<Schedule>>(){}.getType();
        ArrayList<Schedule> shows = new Gson().fromJson(cachedLoaded,sType);
        // The starts are Cairo times, as the schedule screen reads them, on the cached day.
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("Africa/Cairo"));
        Calendar today = Calendar.getInstance();
        // Only year, month and day are copied; hour and minute are set per show inside the loop.
        date.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        Date showTime;

        if(shows != null ) {
            for (int i = 0; i < shows.size(); i++) {

                try {

                    if (shows.get(i).getStart() == null) continue;

                    String[] split = shows.get(i).getStart().split(":");

                    if (split.length < 2) continue;

                    date.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split[0]));
                    date.set(Calendar.MINUTE, Integer.parseInt(split[1]));
                    // Seconds are zeroed so a start of "20:00" means exactly 20:00:00.
                    date.set(Calendar.SECOND, 0);

                    showTime = date.getTime();
                } catch (Exception e) {
                    // One malformed start, such as a non-numeric hour, aborts the whole search
                    // rather than skipping that show.
                    return -1;
                }

                // A start equal to the current millisecond still counts and yields 0.
                if (!showTime.before(currentTime) ) {
                    return (showTime.getTime() -  currentTime.getTime());
                }
            }
        }

        return -1;
    }

    public static void createAlarm(Context context,Schedule show){
        // The flag must be set before updateSchedule, because saveAlarmState reads isAlarmSet to
        // choose between appending and removing.
        show.setAlarmSet(true);
        new AppAlarm(show,context).startAlarm();
        Toast.makeText(context,context.getString(R.string.alarm_set_alert)+ " "  +show.getTitle(),Toast.LENGTH_SHORT).show();
        updateSchedule(context,show);
    }

    public static void cancelAlarm(Context context,Schedule show){
        // Cleared before updateSchedule so saveAlarmState removes the matching entries instead of
        // appending.
        show.setAlarmSet(false);
        new AppAlarm(show,context).cancelAlarm();
        Toast.makeText(context,context.getString(R.string.alarm_cancel_alert)+ " " + show.getTitle(),Toast.LENGTH_SHORT).show();
        updateSchedule(context,show);
    }


    /**
     * The context must be an Activity for the MiniPlayer call; MainActivity also gets its schedule
     * refreshed.
     */
    public static void updateSchedule(Context context,Schedule show){
        saveAlarmState(context,show);
        if(context instanceof MainActivity){
            ((MainActivity) context).updateSchedule();
        }
        MiniPlayer.getInstance().updateAlarms((Activity) context,show);
    }


    /**
     * The integer part is whole minutes and the digits after the point are the leftover seconds,
     * formatted without zero padding.
     */
    public static double getDuration(long start,long end){
        long milliseconds = end - start;
        return Double.parseDouble(String.format(Locale.ENGLISH, "%d.%d",TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))));
    }

    public static void saveAlarmState(Context context,Schedule show){
        // Re-fetched on every call, so the static field always holds the most recent context's
        // default preferences.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String json = sharedPreferences.getString("setAlarms", null);
        ArrayList<Schedule> alarmedShows;
        if(json == null){
            alarmedShows = new ArrayList<>();
        }else {
            Type sType = new TypeToken<ArrayList<Schedule>>(){}.getType();
            alarmedShows =  gson.fromJson(json, sType);
        }

        if(show.isAlarmSet()){
            // Appended without checking for an existing entry, so setting an alarm twice stores
            // two copies.
            alarmedShows.add(show);
        }else{

            Iterator<Schedule> iterator = alarmedShows.iterator();
            Schedule alarmedShow;
            while(iterator.hasNext()){
                alarmedShow = iterator.next();
                // A show matches only when id, date and start are all equal, and every matching
                // entry is removed.
                if(alarmedShow.getId().equals(show.getId())
                        && alarmedShow.getDate().equals(show.getDate())
                        && alarmedShow.getStart().equals(show.getStart())){
                    iterator.remove();
                }
            }
        }
        json = gson.toJson(alarmedShows);
        sharedPreferences.edit().putString("setAlarms",json).apply();
    }

    /**
     * Scales twidth only for exact pixel widths 320, 411, 480, 600 and 720. For example, at 480 px
     * a twidth of 100 gives floor(133.33) = 133; any other width returns twidth unchanged.
     */
    public static double chooseWidth(double twidth){
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int width = dm.widthPixels;
        switch (width) {
            case 320:
                width = (int) Math.floor( 0.888 * twidth);
                break;

            case 411:
                width = (int) Math.floor(1.141  * twidth);
                break;

            case 480:
                width = (int) Math.floor(1.3333 * twidth);
                break;

            case 600:
                width = (int) Math.floor(1.6666  * twidth);
                break;

            case 720:
                width = (int) Math.floor(2 * twidth);
                break;

            default:
                return twidth;
        }

        return width;
    }

    public static void showAlertDialog(Context context) {

        if(context == null)
            return;

        try {
            Resources resources = context.getResources();

            if(resources ==  null)
                return;

            String title = resources.getString(R.string.disconnected_title);
            String message = resources.getString(R.string.disconnected_message);

            // The first attempt uses the device-default light theme; any exception falls through
            // to the plain builder below.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            alertDialogBuilder.setTitle(title)
                    .setMessage(message)
                    .setIcon(R.drawable.alert_icon_message)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }
                    ).show();
        }catch (Exception e){
            if(context == null)
                return;

            Resources resources = context.getResources();

            if(resources == null)
                return;

            String title = resources.getString(R.string.disconnected_title);
            String message = resources.getString(R.string.disconnected_message);

            // The fallback builder uses the context's own theme and shows the same title, message
            // and icon.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle(title)
                    .setMessage(message)
                    .setIcon(R.drawable.alert_icon_message)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }
                    ).show();
        }
    }

    public static boolean isTabletScreen(){
        // Uses the system configuration, so 600 dp or more on the smallest side counts as a
        // tablet.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getSmallestScreenWidthDp(){
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp;
    }

    public static void setLocale(Context context) {
        // The R.string.locale resource picks the locale: "ar" gives Arabic, and anything else
        // gives English.
        String language = context.getResources().getString(R.string.locale);
        Locale locale;

        if(language.equals("ar")){
            locale = new Locale("ar");
        }else {
            locale = Locale.ENGLISH;
        }

        // Changes the JVM default locale as well as the resource configuration updated below.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        // Layout direction follows the locale only on API 17 and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            config.setLayoutDirection(config.locale);
        }

        context.getResources().getConfiguration().updateFrom(config);
    }

    public static Picasso.Priority getImagePriority(int current, int positions){
        // Integer division applies here: with 100 positions, indices 0 to 9 get HIGH and index 10
        // onward gets LOW.
        if(current < (positions / 10) ){
            return Picasso.Priority.HIGH;
        }else if(current < (positions / 40) ){
            return Picasso.Priority.NORMAL;
        }else{
            return Picasso.Priority.LOW;
        }
    }

    public static String normalizeTweet(String tweet){
        if(!MyApplication.globalContext.getResources().getBoolean(R.bool.is_nogoum)){
            // Case-insensitive; " #NileFM via" becomes " via the", and " Android app" is always
            // appended, even when nothing matched.
            return tweet.replaceAll("(?i) #NileFM via"," via the")  + " Android app";
        }

        // The nogoum build swaps the " #NogoumFM via" phrase for Arabic text and appends nothing.
        return tweet.replaceAll("(?i) #NogoumFM via"," عبر تطبيق #نجوم_اف_ام");
    }
    
    public static boolean is7Tab(Context context){
        return context.getResources().getBoolean(R.bool.is_7tablet);
    }

    public static void doAnimation(boolean isReverse,int duration,ImageView albumArt,ImageView secondAl,ImageView thirdAl){
        if(!isReverse) {
            float to,from = -60;
            float yfFrom = -4;
            float yrFrom = 2;
            float xfFrom = 8;
            float xrFrom = -2;
            // Smallest widths from 600 up to 719 dp keep the smaller offsets, and only the
            // vertical offset of secondAl depends on the nogoum flag. Every other width uses the
            // larger offsets.
            if(AppUtils.getSmallestScreenWidthDp() >= 600 && AppUtils.getSmallestScreenWidthDp() < 720){
                to = 60f;

                if(MyApplication.globalContext.getResources().getBoolean(R.bool.is_nogoum)){
                    yrFrom = 2;
                }else {
                    yrFrom = 3;
                }
            }else {
                to = 60f;
                yfFrom = - 5;
                yrFrom = 5;

                xfFrom = 10;
                xrFrom = - 5;
            }

            // thirdAl tilts to -60 degrees and secondAl to 60 while both shift, and albumArt fades
            // in over the first keyframe of the same duration.
            ViewAnimator
                    .animate(thirdAl)
                    .rotation(from)
                    .dp().translationX(xfFrom)
                    .dp().translationY(yfFrom)
                    .andAnimate(secondAl)
                    .rotation(to)
                    .dp().translationX(xrFrom)
                    .dp().translationY(yrFrom)
                    .andAnimate(albumArt)
                    .alpha(0, 1, 1, 1, 1, 1, 1)
                    .duration(duration)
                    .start();
        }else {
            // The reverse run returns both side images to zero rotation and offset and fades
            // albumArt out.
            ViewAnimator
                    .animate(thirdAl,secondAl)
                    .dp().translationX(0)
                    .dp().translationY(0)
                    .dp().rotation(0)
                    .andAnimate(albumArt)
                    .alpha(1, 0, 0, 0, 0, 0, 0)
                    .duration(duration)
                    .start();
        }
    }
}
