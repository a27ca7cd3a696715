/*
 * Drives the schedule screen of MainActivity under Robolectric, with the device zone set away from
 * Cairo, and checks that each show's Cairo start is shown and alarmed at the right instant. The UI
 * tests open the schedule from the drawer and compare its rows with the day's schedule fetched
 * through MiniPlayerTest.get. They tap a row's alarm image to arm or cancel a reminder. Firing a
 * reminder is done by hand in fire: the alarm is fired, the job it enqueues is checked and
 * dropped, and AlarmJobIntentService's onHandleWork runs with the alarm's intent. Reminders kept
 * in the default preferences under setAlarms are read back with Gson, and smaller tests call
 * ScheduleAdapter, AppAlarm and AppUtils directly.
 */
package org.belsarix.nilefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.belsarix.nilefm.Adapters.ScheduleAdapter;
import org.belsarix.nilefm.Models.PresenterOfShow;
import org.belsarix.nilefm.Models.Schedule;
import org.belsarix.nilefm.Services.AlarmBroadCastReceiver;
import org.belsarix.nilefm.Services.AlarmJobIntentService;
import org.belsarix.nilefm.Services.CurrentShowReciver;
import org.belsarix.nilefm.Utils.AppAlarm;
import org.belsarix.nilefm.Utils.AppUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * Zone in which every show's date and start are read; instant and assertRows convert from it.
     */
    private static final ZoneId CAIRO = ZoneId.of("Africa/Cairo");
    /**
     * Parses a show's date and start joined by one space, such as "06/16/2025 20:30".
     */
    private static final DateTimeFormatter ITEM = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm", Locale.ENGLISH);
    private static final Gson GSON = new Gson();
    /**
     * Zone the JVM had before setDeviceZone, put back by restoreZone.
     */
    private TimeZone hostZone;

    /** The device is set well away from Cairo, so each time shown is a shifted one. */
    @Before
    public void setDeviceZone() {
        // Saved first so restoreZone can put it back; Tokyo is UTC+9, six or seven hours ahead of
        // Cairo depending on the season.
        hostZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
    }

    @After
    public void restoreZone() {
        // Restores the saved zone so that neither Tokyo nor a zone set inside a test, such as
        // Kolkata, carries into later tests in the same JVM.
        TimeZone.setDefault(hostZone);
    }

    @Test
    public void scheduleShowsTheDaysFiltersAndRemindsOfShows() throws Exception {
        // One long walk through the screen: today's rows, the search filter, the next day, then a
        // reminder armed, cancelled, and fired with notifications off and then on.
        MainActivity main = AppRun.start();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.schedule));
        // The schedule is shown asynchronously, so its list can be looked up only once it exists.
        AppRun.until(() -> main.findViewById(R.id.schedule_recycler_view) != null, "the schedule");
        RecyclerView list = main.findViewById(R.id.schedule_recycler_view);
        TextView day = main.findViewById(R.id.schedule_day_text_view);
        assertEquals(main.getString(R.string.schedule_day_text_today), day.getText().toString());
        // Expected rows are the schedule fetched for the device's own date, not Cairo's.
        List<Schedule> today = standIn(0);
        assertRows(list, today);

        // The toolbar's search narrows the day to the titles holding the words typed.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Expands the search action so its SearchView is live before a query is set.
        toolbar.getMenu().performIdentifierAction(R.id.search, 0);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // Passing false only changes the query text without submitting it, so the list filters as
        // the text changes.
        search.setQuery("night", false);
        List<Schedule> matching = today.stream()
                .filter(show -> show.getTitle().toLowerCase(Locale.ENGLISH).contains("night")).collect(Collectors.toList());
        // Guards the check below: if every title held the word, equal lists would prove nothing
        // about filtering.
        assertTrue(matching.size() < today.size());
        assertRows(list, matching);
        // Clears the filter so the next day's list is shown whole.
        search.setQuery("", false);

        main.findViewById(R.id.schedule_next_day_image).performClick();
        assertEquals(main.getString(R.string.schedule_day_text_tomorrow), day.getText().toString());
        List<Schedule> tomorrow = standIn(1);
        assertRows(list, tomorrow);

        // A reminder: stored, armed at the show's start and marked; cancelling undoes all three.
        Schedule first = tomorrow.get(0);
        // Tapping the first row's alarm image should store the show in setAlarms, arm an alarm at
        // its Cairo instant and switch the icon to alarm_active.
        tapAlarm(list, 0);
        assertTrue(stored(first));
        assertEquals(instant(first), reminder().triggerAtTime);
        // The icon changes after the tap, so it is waited for rather than read at once.
        AppRun.until(() -> icon(list, 0) == R.drawable.alarm_active, "the row to be marked");
        tapAlarm(list, 0);
        assertFalse(stored(first));
        assertNull(reminder());
        AppRun.until(() -> icon(list, 0) == R.drawable.alarm_inactive, "the mark to go");

        // Fired with notifications off: none, and the show leaves the stored list.
        prefs().edit().putBoolean("showNotifications", false).apply();
        tapAlarm(list, 0);
        // fire runs the service's work synchronously, so posted and stored can be checked right
        // after it.
        fire();
        // posted looks up ALARM_NOTIFICATION_ID, so null means nothing was posted.
        assertNull(posted());
        assertFalse(stored(first));

        // Fired with notifications on, another show: the notification names it.
        prefs().edit().putBoolean("showNotifications", true).apply();
        Schedule second = tomorrow.get(1);
        // The second row is used so that the notification text differs from the first show's.
        tapAlarm(list, 1);
        assertEquals(instant(second), reminder().triggerAtTime);
        fire();
        assertEquals(main.getString(R.string.alarm_notification_channel_id), posted().getChannelId());
        // The expected text is the title, one space, then alarm_started_alert.
        assertEquals(second.getTitle() + " " + main.getString(R.string.alarm_started_alert),
                posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(stored(second));
        // Back to today: the day shown is static and outlives this activity.
        main.findViewById(R.id.schedule_prev_day_image).performClick();
    }

    @Test
    public void eachShowsReminderIsArmedAndFiresForItsShow() throws Exception {
        MainActivity main = AppRun.start();
        RecyclerView list = openSchedule(main);
        main.findViewById(R.id.schedule_next_day_image).performClick();
        List<Schedule> tomorrow = standIn(1);
        assertRows(list, tomorrow);
        tapAlarm(list, 0);
        tapAlarm(list, 1);
        // Two taps on two rows give two separate alarms, neither replacing the other.
        assertEquals(2, reminders().size());
        // Cancelling one leaves the other armed.
        AppRun.until(() -> icon(list, 0) == R.drawable.alarm_active, "the row to be marked");
        // Cancelling row 0 should leave only row 1's alarm, set at row 1's own Cairo start.
        tapAlarm(list, 0);
        assertEquals(1, reminders().size());
        assertEquals(instant(tomorrow.get(1)), reminder().triggerAtTime);
        AppRun.until(() -> icon(list, 0) == R.drawable.alarm_inactive, "the mark to go");
        // Arms row 0 again so that both reminders exist for the loop below.
        tapAlarm(list, 0);
        // Each fires for its own show.
        for (Schedule show : tomorrow.subList(0, 2)) {
            // Picks the alarm whose trigger equals this show's instant, so each firing is matched
            // to its show whatever order the alarms are listed in.
            fire(reminders().stream().filter(alarm -> alarm.triggerAtTime == instant(show)).findFirst().get());
            assertEquals(show.getTitle() + " " + main.getString(R.string.alarm_started_alert),
                    posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
    }

    @Test
    public void theDayShownAgainKeepsItsLabel() throws Exception {
        MainActivity main = AppRun.start();
        openSchedule(main);
        // Back from today wraps to six days on.
        main.findViewById(R.id.schedule_prev_day_image).performClick();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Leaves for the shows screen and waits until the schedule list is gone, so reopening
        // builds a new schedule view.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.shows));
        AppRun.until(() -> main.findViewById(R.id.schedule_recycler_view) == null, "the shows");
        // The reopened schedule is expected to still be on the day chosen before leaving.
        RecyclerView list = openSchedule(main);
        // The expected label for six days on is the weekday name in the device locale, where today
        // and tomorrow use their own strings.
        String weekday = LocalDate.now(ZoneId.systemDefault()).plusDays(6)
                .format(DateTimeFormatter.ofPattern("EEEE", Locale.getDefault()));
        assertEquals(weekday, ((TextView) main.findViewById(R.id.schedule_day_text_view)).getText().toString());
        assertRows(list, standIn(6));
    }

    @Test
    public void theShowRefreshWaitsForTheNextCairoStart() throws Exception {
        // Half an hour apart from Cairo, the device's whole hours are never a show's start.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        MainActivity main = AppRun.start();
        openSchedule(main);
        // The cache file is named schedule followed by the device date in ISO form (yyyy-MM-dd),
        // inside the cache dir.
        File cached = new File(main.getCacheDir().getAbsolutePath() + "/schedule" + LocalDate.now(ZoneId.systemDefault()));
        // Waits for the day's schedule to be cached before the refresh alarm is fired.
        AppRun.until(cached::exists, "the day's schedule cached");
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        // Fires the CurrentShowReciver alarm the app has set; a new one is expected for the next
        // show.
        alarms.fireAlarm(AppRun.alarm(CurrentShowReciver.class));
        long now = System.currentTimeMillis();
        // Earliest of today's Cairo starts not before now; getAsLong throws if no show is left,
        // which fails the test.
        long next = standIn(0).stream().mapToLong(ScheduleTest::instant).filter(start -> start >= now).min().getAsLong();
        AppRun.until(() -> AppRun.alarm(CurrentShowReciver.class) != null, "the next show refresh");
        // The refresh alarm runs on the elapsed-realtime clock, so its delay (trigger minus
        // elapsedRealtime) must match the wait until the next start within 5000 ms; a start 40
        // minutes away gives a trigger about 2,400,000 ms past elapsedRealtime.
        assertEquals(next - now, AppRun.alarm(CurrentShowReciver.class).triggerAtTime - SystemClock.elapsedRealtime(), 5000);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void presenterNamesGoToTheirOwnShow() throws Exception {
        // Starts the server that answers the adapter's presenter requests.
        stubserver.StubServer.start();
        // Only the id and an empty logo are set; the adapter fetches presenters by id.
        Schedule mornings = GSON.fromJson("{\"id\":\"101\",\"show_logo_original\":\"\"}", Schedule.class);
        Schedule midday = GSON.fromJson("{\"id\":\"102\",\"show_logo_original\":\"\"}", Schedule.class);
        List<Schedule> day = new ArrayList<>(List.of(mornings, midday));
        ScheduleAdapter adapter = new ScheduleAdapter(app(), day, GSON);
        // The raw type lets createViewHolder and bindViewHolder be called without naming the
        // adapter's holder type.
        RecyclerView.Adapter rows = adapter;
        RecyclerView parent = new RecyclerView(app());
        parent.setLayoutManager(new LinearLayoutManager(app()));

        // A row bound to Cairo Mornings is rebound to The Midday Mix, cached from an earlier visit,
        // before the Mornings' names arrive: the row keeps the Midday names.
        java.nio.file.Files.write(cached("102").toPath(), presenters("102").getBytes(StandardCharsets.UTF_8));
        // One holder is reused for both positions, as a scrolling list recycles a row.
        RecyclerView.ViewHolder row = rows.createViewHolder(parent, rows.getItemViewType(0));
        // Binding position 0 starts a fetch for show 101's presenters, which are not cached.
        rows.bindViewHolder(row, 0);
        // Rebinding to position 1 reads show 102's names from the file written above, before 101's
        // fetch has ended.
        rows.bindViewHolder(row, 1);
        String middayNames = text(row);
        assertFalse(middayNames.isEmpty());
        // Once 101's names are cached, its fetch is done; that late result must not overwrite the
        // row now showing 102.
        AppRun.until(() -> cached("101").exists(), "the Mornings' names");
        assertEquals(middayNames, text(row));

        // The filtered list puts The Midday Mix first: its names are cached under its own id.
        cached("102").delete();
        // animateTo replaces the adapter's list with one show, so position 0 now stands for id
        // 102.
        adapter.animateTo(new ArrayList<>(List.of(midday)));
        rows.bindViewHolder(rows.createViewHolder(parent, rows.getItemViewType(0)), 0);
        AppRun.until(() -> cached("102").length() > 0, "the Midday names cached");
        // The file for 102 must hold 102's presenters; comparing the names ignores any difference
        // in JSON formatting.
        assertEquals(names(presenters("102")), names(new String(java.nio.file.Files.readAllBytes(cached("102").toPath()), StandardCharsets.UTF_8)));
    }

    @Test
    public void appAlarmRingsAtTheCairoStartOfTheShowsDate() {
        // 20:30 in Cairo on 06/16/2025 is 17:30 UTC, with Cairo at UTC+3 in June.
        Schedule show = show("06/16/2025", "20:30");
        new AppAlarm(show, app()).startAlarm();
        ScheduledAlarm alarm = reminder();
        // RTC_WAKEUP makes the trigger a wall-clock epoch value, so it is compared with instant
        // directly.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(instant(show), alarm.triggerAtTime);

        // A new AppAlarm for the same show cancels the alarm the first one set.
        new AppAlarm(show, app()).cancelAlarm();
        assertNull(reminder());
        // A date it cannot read arms nothing.
        new AppAlarm(show("2025-06-16", "20:30"), app()).startAlarm();
        assertNull(reminder());
    }

    @Test
    public void saveAlarmStateAddsAndRemovesByIdDateAndStart() {
        Schedule evening = show("06/16/2025", "20:00");
        Schedule sameShowLater = show("06/16/2025", "22:00");
        evening.setAlarmSet(true);
        sameShowLater.setAlarmSet(true);
        AppUtils.saveAlarmState(app(), evening);
        AppUtils.saveAlarmState(app(), evening);
        // Saving the same show twice keeps both entries, so three are stored, not two.
        AppUtils.saveAlarmState(app(), sameShowLater);
        assertEquals(3, stored().size());

        evening.setAlarmSet(false);
        // Clearing the flag removes every entry matching id, date and start: both evening copies
        // go, and 3 minus 2 leaves 1.
        AppUtils.saveAlarmState(app(), evening);
        assertEquals(1, stored().size());
        // sameShowLater shares the id and date but starts at 22:00, so it stays.
        assertTrue(stored(sameShowLater));
    }

    @Test
    public void cairoStartsShowInTheDevicesTime() {
        // Tokyo is UTC+9 and Cairo UTC+3 in June, so 20:30 plus 6 hours is 02:30 the next day.
        assertEquals("02:30", shownTime(show("06/16/2025", "20:30")));
        // In January Cairo is UTC+2, so the shift is 7 hours and 20:30 becomes 03:30.
        assertEquals("03:30", shownTime(show("01/16/2025", "20:30")));
        // New York is 7 hours behind Cairo in both months (UTC-4 against UTC+3 in June, UTC-5
        // against UTC+2 in January), so both dates read 13:30.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        assertEquals("13:30", shownTime(show("06/16/2025", "20:30")));
        assertEquals("13:30", shownTime(show("01/16/2025", "20:30")));
    }

    // ---- helpers

    /** Opens the schedule from the drawer; its list. */
    private static RecyclerView openSchedule(MainActivity main) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.schedule));
        AppRun.until(() -> main.findViewById(R.id.schedule_recycler_view) != null, "the schedule");
        return main.findViewById(R.id.schedule_recycler_view);
    }

    /** The stand-in's schedule of the device's date, days on. */
    private static List<Schedule> standIn(int days) throws Exception {
        // The date is taken in the device zone, in the ISO form the feed path ends with.
        String date = LocalDate.now(ZoneId.systemDefault()).plusDays(days).toString();
        // Parses the JSON returned for that path into a list of Schedule.
        return GSON.fromJson(MiniPlayerTest.get("/feeds/json/v3/schedule/show_nogoum/" + date),
                new TypeToken<ArrayList<Schedule>>() { }.getType());
    }

    /** The rows on screen are the expected shows, in order, at their start in the device's time. */
    private static void assertRows(RecyclerView list, List<Schedule> expected) {
        // Waits until the list holds one more item than there are shows and its first row is bound
        // to the expected first show; the date check keeps a different day's list with the same
        // first title from passing.
        AppRun.until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getItemCount() == expected.size() + 1
                && ((ScheduleAdapter) list.getAdapter()).getItem(0).getDate().equals(expected.get(0).getDate())
                && text(list, 0, R.id.schedule_row_show_title).equals(expected.get(0).getTitle()), "the rows");
        // Stops at the first row that is not laid out, so only rows on screen are checked.
        for (int i = 0; i < expected.size() && row(list, i) != null; i++) {
            Schedule show = expected.get(i);
            assertEquals(show.getTitle(), text(list, i, R.id.schedule_row_show_title));
            // Expected time is the Cairo start moved into the device zone; LocalTime.toString
            // gives HH:mm when there are no seconds, for example 02:30.
            String time = LocalDateTime.parse(show.getDate() + " " + show.getStart(), ITEM).atZone(CAIRO)
                    .withZoneSameInstant(ZoneId.systemDefault()).toLocalTime().toString();
            assertEquals(time, text(list, i, R.id.schedule_row_show_time_stamp));
        }
    }

    private static View row(RecyclerView list, int position) {
        // Null when no holder is bound at that position, such as a row scrolled off screen.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        View row = row(list, position);
        // An empty string for a row that is not laid out, so waits keep polling instead of
        // throwing.
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tapAlarm(RecyclerView list, int position) {
        AppRun.row(list, position).findViewById(R.id.schedule_row_alarm_image).performClick();
    }

    private static int icon(RecyclerView list, int position) {
        View row = row(list, position);
        // The resource id the drawable was created from, compared with alarm_active or
        // alarm_inactive; 0 when the row is not laid out.
        return row == null ? 0 : shadowOf(((ImageView) row.findViewById(R.id.schedule_row_alarm_image))
                .getDrawable()).getCreatedFromResId();
    }

    /** The armed reminder: the alarm whose intent goes to AlarmBroadCastReceiver. */
    private static ScheduledAlarm reminder() {
        return AppRun.alarm(AlarmBroadCastReceiver.class);
    }

    private static List<ScheduledAlarm> reminders() {
        // Every armed reminder, for the test in which more than one show has one.
        return AppRun.alarms(AlarmBroadCastReceiver.class);
    }

    /**
     * The host's part: the alarm's broadcast reaches AlarmBroadCastReceiver, which enqueues a job
     * for AlarmJobIntentService; the job's work (the same intent) is then run by the service.
     */
    private static void fire() {
        fire(reminder());
    }

    private static void fire(ScheduledAlarm alarm) {
        // The PendingIntent's intent is read before firing; it is the work later passed to
        // onHandleWork.
        Intent work = shadowOf(alarm.operation).getSavedIntent();
        shadowOf(app().getSystemService(AlarmManager.class)).fireAlarm(alarm);
        JobScheduler jobs = app().getSystemService(JobScheduler.class);
        // The receiver enqueues the job asynchronously, so the job is waited for.
        AppRun.until(() -> !jobs.getAllPendingJobs().isEmpty(), "the job to be enqueued");
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(AlarmJobIntentService.class.getName(), job.getService().getClassName());
        // Cancelling the job keeps the pending list empty, so the next fire's get(0) is its own
        // job; the work is run directly below instead.
        jobs.cancel(job.getId());
        AlarmJobIntentService service = Robolectric.buildService(AlarmJobIntentService.class).create().get();
        // onHandleWork is protected, so it is called by reflection with the saved intent.
        ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ClassParameter.from(Intent.class, work));
    }

    private static Notification posted() {
        // Null when no notification with that id was posted.
        return shadowOf(app().getSystemService(NotificationManager.class))
                .getNotification(AlarmJobIntentService.ALARM_NOTIFICATION_ID);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    private static List<Schedule> stored() {
        // setAlarms holds the reminders as one JSON array; a missing key means there are none.
        String json = prefs().getString("setAlarms", null);
        return json == null ? new ArrayList<>() : GSON.fromJson(json, new TypeToken<ArrayList<Schedule>>() { }.getType());
    }

    private static boolean stored(Schedule show) {
        // A reminder matches only when id, date and start all match, the same key saveAlarmState
        // removes by.
        return stored().stream().anyMatch(a -> a.getId().equals(show.getId())
                && a.getDate().equals(show.getDate()) && a.getStart().equals(show.getStart()));
    }

    private static long instant(Schedule show) {
        // For example, 06/16/2025 20:30 in Cairo gives the epoch milliseconds of 17:30 UTC; alarm
        // triggers are compared with this value.
        return LocalDateTime.parse(show.getDate() + " " + show.getStart(), ITEM).atZone(CAIRO).toInstant().toEpochMilli();
    }

    private static Schedule show(String date, String start) {
        // Every show built here has the same id and title; only the date and start vary.
        return GSON.fromJson("{\"id\":\"105\",\"title\":\"Desert Beats\",\"date\":\"" + date
                + "\",\"start\":\"" + start + "\",\"show_logo_original\":\"\"}", Schedule.class);
    }

    /** The file the schedule caches a show's presenters in. */
    private static File cached(String showId) {
        // The file name is showP followed by the show id, inside the app's cache dir.
        return new File(app().getCacheDir(), "showP" + showId);
    }

    /** The stand-in's presenters of the show, as JSON. */
    private static String presenters(String showId) throws Exception {
        return MiniPlayerTest.get("/feeds/json/v3/shows/" + showId + "/presenters").toString();
    }

    private static List<String> names(String json) {
        List<PresenterOfShow> list = GSON.fromJson(json, new TypeToken<ArrayList<PresenterOfShow>>() { }.getType());
        return list.stream().map(PresenterOfShow::getPresenterName).collect(Collectors.toList());
    }

    private static String text(RecyclerView.ViewHolder row) {
        // Reads the presenter line of a holder bound outside any laid-out list.
        return ((TextView) row.itemView.findViewById(R.id.schedule_row_show_presenter)).getText().toString();
    }

    /** The time a schedule row shows for the show, bound in the device's current zone. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String shownTime(Schedule show) {
        // A new adapter is built on each call, so the bind reads whatever default zone is set at
        // that moment.
        RecyclerView.Adapter adapter = new ScheduleAdapter(app(), new ArrayList<>(List.of(show)), GSON);
        RecyclerView parent = new RecyclerView(app());
        parent.setLayoutManager(new LinearLayoutManager(app()));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(R.id.schedule_row_show_time_stamp)).getText().toString();
    }
}
