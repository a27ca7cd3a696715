/*
 * Opens SettingsActivity from the drawer header of MainActivity and checks what its controls store
 * and undo. One test picks a large font and checks that it is saved only on pause, then read back
 * by MyApplication.loadConfigurations and applied to the text in AboutUs. The other toggles the
 * notification switch, creates two reminders through AppUtils.createAlarm and clears them. It then
 * checks the alarms, the setAlarms preference, the ClearAlarmsController observer and the
 * snackbar.
 */
package org.belsarix.nilefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.belsarix.nilefm.Controllers.ClearAlarmsController;
import org.belsarix.nilefm.Interfaces.AlarmObserverListener;
import org.belsarix.nilefm.Models.Schedule;
import org.belsarix.nilefm.Services.AlarmBroadCastReceiver;
import org.belsarix.nilefm.Utils.AppUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The drawer header's settings image; the test starts the activity the app asked for. */
    private static ActivityController<SettingsActivity> openSettings(MainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer is opened without animation first; header view 0 holds the settings image.
        nav.getHeaderView(0).findViewById(R.id.settings_image).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(SettingsActivity.class, next).setup();
    }

    private static boolean showsText(View view, String text) {
        // Searches the view tree depth first for a visible TextView with exactly this text, such
        // as a snackbar's message.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aFontSizeChosenInSettingsIsStoredOnPauseAndInForceAfterTheNextStart() {
        MainActivity main = AppRun.start();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main);
        ActivityController<SettingsActivity> settings = openSettings(main);
        assertEquals(main.getString(R.string.toolbar_settings_title),
                settings.get().getSupportActionBar().getTitle().toString());

        settings.get().findViewById(R.id.large_fonttextView).performClick();
        // Clicking the size writes nothing yet.
        assertEquals("", preferences.getString(MyApplication.CONFIGURATIONS, ""));
        // Pausing stores the choice as Large and sets CURRENT_TEXT_SIZE to 16.
        settings.pause();
        assertEquals("Large", preferences.getString(MyApplication.CONFIGURATIONS, ""));
        assertEquals(16, MyApplication.CURRENT_TEXT_SIZE);

        // The next start: a new process begins with the size unset, and MyApplication.onCreate
        // reads the stored choice back through loadConfigurations.
        MyApplication.CURRENT_TEXT_SIZE = 0;
        ((MyApplication) main.getApplication()).loadConfigurations();
        // Reading Large back gives 16 again.
        assertEquals(16, MyApplication.CURRENT_TEXT_SIZE);
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        TextView description = about.findViewById(R.id.about_us_description);
        // 16 sp converted to pixels for the test's display metrics, within 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                about.getResources().getDisplayMetrics()), description.getTextSize(), 0.01f);
    }

    @Test
    public void theSwitchStoresShowNotificationsAndClearCancelsEveryStoredReminder() {
        MainActivity main = AppRun.start();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main);

        SettingsActivity settings = openSettings(main).get();
        Switch notifications = settings.findViewById(R.id.notification_switch);
        // The switch starts on when nothing is stored.
        assertTrue(notifications.isChecked());
        notifications.performClick();
        // Each default passed is the opposite of the expected value, so each check fails if
        // nothing was written.
        assertFalse(preferences.getBoolean("showNotifications", true));
        notifications.performClick();
        assertTrue(preferences.getBoolean("showNotifications", false));
        // With no stored reminders, the clear button is disabled.
        assertFalse(settings.findViewById(R.id.settings_button_clear).isEnabled());

        // A reminder set the way the schedule sets one, for a show tomorrow.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The date is tomorrow in MM/dd/yyyy form, so the reminder lies in the future.
        Schedule show = new Gson().fromJson("{\"id\":\"show_nogoum\",\"title\":\"Morning\",\"date\":\""
                + new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(tomorrow.getTime())
                + "\",\"start\":\"08:00\"}", Schedule.class);
        AppUtils.createAlarm(main, show);
        // A second reminder has an alarm of its own.
        AppUtils.createAlarm(main, new Gson().fromJson(new Gson().toJson(show).replace("08:00", "10:00"), Schedule.class));
        assertNotNull(preferences.getString("setAlarms", null));
        // Two reminders give two AlarmBroadCastReceiver alarms.
        assertEquals(2, AppRun.alarms(AlarmBroadCastReceiver.class).size());

        // A one-element array lets the lambda record that it was called.
        boolean[] told = new boolean[1];
        AlarmObserverListener observer = () -> told[0] = true;
        ClearAlarmsController.getInstance().registerObserver(observer);
        try {
            // A new settings screen, opened once reminders exist, is expected to show clear
            // enabled.
            settings = openSettings(main).get();
            View clear = settings.findViewById(R.id.settings_button_clear);
            assertTrue(clear.isEnabled());
            clear.performClick();
            assertEquals(0, AppRun.alarms(AlarmBroadCastReceiver.class).size());
            assertNull(preferences.getString("setAlarms", null));
            assertTrue(told[0]);
            assertFalse(clear.isEnabled());
            final SettingsActivity shown = settings;
            AppRun.until(() -> showsText(shown.getWindow().getDecorView(),
                    main.getString(R.string.alarms_cleared)), "the cleared snackbar");
        } finally {
            // The controller is a shared instance, so the observer is removed even when an
            // assertion fails.
            ClearAlarmsController.getInstance().removeObserver(observer);
        }
    }
}
