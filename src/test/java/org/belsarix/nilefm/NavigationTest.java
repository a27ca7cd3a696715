/*
 * Robolectric tests of MainActivity's navigation. One checks that losing the network after the
 * live screen was left and resumed twice shows exactly one more dialog. The other picks five
 * sections from the drawer, then walks the Back chain: drawer, expanded mini player, live section,
 * background. Both start from AppRun.start() and read the section on screen through shown.
 * drawFrames advances the main looper in 16 ms steps and calls computeScroll each time, which lets
 * the drawer's close animation finish before its closed state is asserted.
 */
package org.belsarix.nilefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.belsarix.nilefm.Utils.MiniPlayer;
import org.belsarix.nilefm.Views.LiveStreamingFragment;
import org.belsarix.nilefm.Views.NewsFragment;
import org.belsarix.nilefm.Views.PresentersFragment;
import org.belsarix.nilefm.Views.ScheduleFragment;
import org.belsarix.nilefm.Views.ShowsFragment;
import org.belsarix.nilefm.Views.VideoAlbumsFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * The fragment now in container_frame, or null if there is none; the tests use its class to
     * tell which section is on screen.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_frame);
    }

    /** The host's part: the frames a device draws, each running the drawer's computeScroll. */
    private static void drawFrames(DrawerLayout drawer) {
        // 60 steps of 16 ms give the drawer about one second of animation time; each step runs
        // queued main-looper work, then lets the drawer move its scroller.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void aNetworkLossAfterThreeVisitsToLiveShowsOneDialog() {
        MainActivity main = AppRun.start();
        // Twice to another screen (the video, settings) and back.
        for (int i = 0; i < 2; i++) {
            // Two full stop-and-restart cycles on the same activity instance, so anything it sets
            // up on start has been set up three times in all before the broadcast.
            AppRun.mainActivity.pause().stop().restart().start().resume();
        }
        assertTrue(shown(main) instanceof LiveStreamingFragment);
        // Counted before the network drops, so dialogs shown earlier don't disturb the check for
        // exactly one new one.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A null active network is how the shadow reports no connectivity; the broadcast then
        // tells registered receivers to check again.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the broadcast and runs whatever it posts before the dialogs are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void eachDrawerItemShowsItsSectionAndBackStepsBackToLiveThenToTheBackground() {
        MainActivity main = AppRun.start();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView nav = main.findViewById(R.id.nav_view);
        ActionBar bar = main.getSupportActionBar();
        // Each pair is a menu item id and the toolbar title string it should set; sections holds
        // the expected fragment class at the same index.
        int[][] items = {
                {R.id.schedule, R.string.toolbar_schedule_title},
                {R.id.shows, R.string.toolbar_shows_title},
                {R.id.presenters, R.string.toolbar_presenters_title},
                {R.id.video_albums, R.string.toolbar_video_albums_title},
                {R.id.news, R.string.toolbar_news_title}};
        Class<?>[] sections = {ScheduleFragment.class, ShowsFragment.class, PresentersFragment.class,
                VideoAlbumsFragment.class, NewsFragment.class};
        for (int i = 0; i < items.length; i++) {
            // Opened without animation so the item is picked from an open drawer; the close that
            // follows the selection is what drawFrames has to animate.
            drawer.openDrawer(GravityCompat.START, false);
            // performIdentifierAction goes through the menu's callback, as a tap on the item
            // would.
            nav.getMenu().performIdentifierAction(items[i][0], 0);
            drawFrames(drawer);
            assertTrue(sections[i].isInstance(shown(main)));
            assertEquals(main.getString(items[i][1]), bar.getTitle().toString());
            // Holds only once drawFrames has let the close animation run to its end.
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }

        // Back: the drawer first, then the expanded mini player, then the live section.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, Back has to close it and leave the News section in place.
        main.onBackPressed();
        drawFrames(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(shown(main) instanceof NewsFragment);

        // The more-menu button expands the mini player, so the next Back must collapse it instead
        // of leaving the section.
        main.findViewById(R.id.mini_player_more_menu).performClick();
        assertTrue(MiniPlayer.getInstance().isExpanded(main));
        main.onBackPressed();
        assertFalse(MiniPlayer.getInstance().isExpanded(main));
        assertTrue(shown(main) instanceof NewsFragment);

        // From a section other than live with nothing open, Back returns to live; the one-second
        // idle covers the fragment transaction and what the activity posts.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(main) instanceof LiveStreamingFragment);
        // The drawer's checked item follows the section back to live, as well as the fragment.
        assertTrue(nav.getMenu().findItem(R.id.live_streaming).isChecked());
        // The live section shows the station's logo in place of a title.
        assertEquals(ActionBar.DISPLAY_USE_LOGO,
                bar.getDisplayOptions() & (ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_TITLE));

        // Back on the live section doesn't finish the activity: the task is moved to the
        // background, false before the press and true after.
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }
}
