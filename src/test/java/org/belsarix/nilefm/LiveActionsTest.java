/*
 * Each test opens the app through AppRun.start, taps one live-screen control and checks the Intent
 * it starts. That Intent is read from the application's started-activity queue. click drains the
 * queue first, so it returns only the intent its own tap started, or null. The tests cover share,
 * call, chat, profile and page buttons, and toolbar search opening SearchResultsActivity.
 * resetClock sets StubServer's clock back after every test.
 */
package org.belsarix.nilefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The live screen's buttons and its toolbar search, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LiveActionsTest {

    @After
    public void resetClock() {
        // The StubServer clock outlives a test, so a fixed time from one test must not reach the
        // next.
        stubserver.StubServer.resetClock();
    }

    @Test
    public void shareSendsTheSongsTweetThroughAChooser() {
        // A fixed clock keeps the song on air the same from the splash to the tap.
        stubserver.StubServer.setNow("2025-06-16T19:30");
        // With the clock fixed earlier, the song and show the splash loaded still match what the
        // screen shows at the tap.
        MainActivity main = AppRun.start();
        Intent chooser = tap(main, R.id.share_imageView);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send to", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser carries the real send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The stand-in's tweet has no tag for normalizeTweet to replace, so it is shared as it is.
        String song = ((TextView) main.findViewById(R.id.currently_playing_textView)).getText().toString();
        // The expected text is built from the labels on screen, so it follows whatever song and
        // show StubServer reports.
        String show = ((TextView) main.findViewById(R.id.current_show_textView)).getText().toString();
        assertEquals("Listening to " + song + " on " + show + "\nDownload or listen on: \n"
                        + "https://play.google.com/store/apps/details?id=org.belsarix.nilefm&hl=en",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithoutASongShowsASnackbar() {
        // The activity starts with no CURRENT_SONG extra, so there is no song to share.
        MainActivity main = startWithoutSong();
        // Null means the tap started no activity; a snackbar shows instead.
        assertNull(tap(main, R.id.share_imageView));
        TextView snackbar = main.findViewById(R.id.snackbar_text);
        assertEquals(main.getString(R.string.share_placeholder), snackbar.getText().toString());
    }

    @Test
    public void callAsksForThePermissionThenCallsTheStationAfterTheDialog() {
        MainActivity main = AppRun.start();
        // The call button only opens a confirmation dialog, so the tap itself starts nothing.
        assertNull(tap(main, R.id.call_imageView));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.call_dialog_text),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // Without CALL_PHONE the tap asks for it and places no call.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                click(main, dialog.getButton(DialogInterface.BUTTON_POSITIVE)).getAction());
        // The permission request names CALL_PHONE as its first permission.
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Once the permission is granted, the same tap and confirm place the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(main, R.id.call_imageView);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Opens a fresh dialog, since the earlier one was answered.
        Intent call = click(main, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:" + main.getString(R.string.phonenumber)), call.getData());
    }

    @Test
    public void whatsAppOpensTheStationsChatOnlyWhenAnAppTakesIt() {
        MainActivity main = AppRun.start();
        // Nothing installed resolves the chat link yet, so the tap starts nothing.
        assertNull(tap(main, R.id.sms_imageView));

        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        // Registers an activity and an intent filter for VIEW on https links to that host, so the
        // app's chat intent now resolves.
        packages.addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataAuthority("api.whatsapp.com", null);
        packages.addIntentFilterForActivity(whatsApp, filter);
        Intent chat = tap(main, R.id.sms_imageView);
        // The intent is aimed at the installed package, not at a chooser.
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals(Uri.parse("https://api.whatsapp.com/send?phone=" + main.getString(R.string.smsnumber)),
                chat.getData());
    }

    @Test
    public void twitterOpensTheStationsProfile() {
        MainActivity main = AppRun.start();
        Intent twitter = tap(main, R.id.twitter_imageView);
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals(Uri.parse("https://twitter.com/#!/" + main.getString(R.string.twitteracc)), twitter.getData());
    }

    @Test
    public void facebookOpensTheStationsPageInTheWebOrTheApp() {
        MainActivity main = AppRun.start();
        String account = main.getString(R.string.twitteracc);
        // With no page app installed, the tap opens the web address.
        Intent web = tap(main, R.id.fb_imageView);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://www.facebook.com/" + account), web.getData());

        // With the Facebook app installed: its own link when enabled, the page's address when not.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        facebook.applicationInfo.enabled = true;
        // Installing the package with applicationInfo.enabled set to true selects the app-specific
        // link.
        shadowOf(main.getPackageManager()).installPackage(facebook);
        assertEquals(Uri.parse("fb://facewebmodal/f?href=http://www.facebook.com/" + account),
                tap(main, R.id.fb_imageView).getData());
        facebook.applicationInfo.enabled = false;
        // Installing again with the flag cleared replaces the package info, so the tap falls back
        // to the fbpage string.
        shadowOf(main.getPackageManager()).installPackage(facebook);
        assertEquals(Uri.parse(main.getString(R.string.fbpage)), tap(main, R.id.fb_imageView).getData());
    }

    @Test
    public void toolbarSearchOpensTheResultsWithTheQuery() {
        MainActivity main = AppRun.start();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.search);
        // Expanding the action view creates the SearchView. drain then discards anything started
        // so far.
        search.expandActionView();
        drain();
        ((SearchView) search.getActionView()).setQuery("layla", true);
        // Passing true to setQuery submits the query, which starts the results activity with the
        // keyword as an extra.
        Intent results = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("layla", results.getStringExtra(main.getString(R.string.search_keyword)));
    }

    /** Taps a view of the live screen; the activity it started, or null. */
    private static Intent tap(MainActivity main, int id) {
        return click(main, main.findViewById(id));
    }

    /**
     * Drains the queue, clicks the view, then runs the main looper, so any work the click posted
     * has started its activity before the queue is read.
     */
    private static Intent click(MainActivity main, android.view.View view) {
        drain();
        // Fails the test here if the id is not on the current screen.
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the click started no activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void drain() {
        Application application = RuntimeEnvironment.getApplication();
        // Empties the application's started-activity queue so later reads see only new starts.
        while (shadowOf(application).getNextStartedActivity() != null) {
            // started before this step
        }
    }

    /** AppRun.start() as when the song request failed: the splash hands on without a song. */
    private static MainActivity startWithoutSong() {
        // Follows AppRun.start step by step, except that the song extra is removed between the
        // splash and MainActivity.
        AppRun.freshProcess();
        stubserver.StubServer.start();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent[] next = new Intent[1];
        AppRun.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, "the splash to hand on");
        // Makes MainActivity start as if the splash never got a song.
        next[0].removeExtra(MyApplication.CURRENT_SONG);
        // Delivers any start intents to the streaming service, before and after MainActivity's
        // setup.
        AppRun.streamingService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        AppRun.streamingService();
        // Only runs the tasks already due, unlike AppRun.start, which moves the clock on by a
        // second.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
