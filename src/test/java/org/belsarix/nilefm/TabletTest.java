/*
 * Robolectric tests of the tablet layout, run under landscape qualifiers at least 600dp wide. The
 * left pane container_frame holds a section and the right pane item_detail_container holds the
 * live player or a tapped item's details. The action bar's custom view carries a funnel button
 * that opens a text filter for the list shown on the left. The tests also check that failed
 * sections close that filter, that re-shown sections don't stack text watchers on it, and that two
 * quick searches each fill their own fragment.
 */
package org.belsarix.nilefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

import org.belsarix.nilefm.Adapters.ShowsAdapter;
import org.belsarix.nilefm.Views.SearchResultsFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * These qualifiers make resources come from the sw600dp landscape variants, which is what sets the
 * tablet flag and the two-pane layout checked below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
public class TabletTest {

    @Test
    public void liveBesideScheduleShowDetailsBesideListAndTheFunnelFilters() {
        MainActivity main = AppRun.start();
        assertTrue(MainActivity.isTablet);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        // The show list name differs on a tablet; the test pins the value the app sets for this
        // configuration.
        assertEquals("v4_show_list_tablet7", MyApplication.SHOW_LIST);
        ViewGroup left = main.findViewById(R.id.container_frame);
        ViewGroup right = main.findViewById(R.id.item_detail_container);

        RecyclerView schedule = left.findViewById(R.id.schedule_recycler_view);
        AppRun.until(() -> schedule.getAdapter() != null && schedule.getAdapter().getItemCount() > 0, "the schedule");
        assertNotNull(right.findViewById(R.id.current_show_textView));
        assertTrue(schedule.isShown() && right.findViewById(R.id.player_linear_view).isShown());
        // The left pane ends at or before the right one begins, and both have width, so the panes
        // lie side by side without overlap.
        assertTrue(left.getRight() <= right.getLeft() && left.getWidth() > 0 && right.getWidth() > 0);
        // The mini player stays hidden while the live player fills the right pane, and appears
        // once a section replaces the schedule.
        assertEquals(View.GONE, main.findViewById(R.id.mini_player_rep).getVisibility());

        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.shows));
        RecyclerView[] shown = new RecyclerView[1];
        // The one-element array lets the lambda store the list it finds, since a lambda can only
        // capture effectively final locals; position 1 must have a view holder because it is the
        // row tapped next.
        AppRun.until(() -> (shown[0] = left.findViewById(R.id.shows_list_layout)) != null
                && shown[0].findViewHolderForAdapterPosition(1) != null, "the shows");
        RecyclerView list = shown[0];
        assertEquals(View.VISIBLE, main.findViewById(R.id.mini_player_rep).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.show_image).performClick();
        // On a tablet the tapped show (row 1, whose description starts "Non-stop hits") opens in
        // the right pane instead of a new activity.
        AppRun.until(() -> details(right).startsWith("Non-stop hits"), "the tapped show's details on the right");

        View bar = main.getSupportActionBar().getCustomView();
        // The funnel shows the filter field; text typed into it filters the list on the left.
        bar.findViewById(R.id.filter_search).performClick();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.filter_view).getVisibility());
        ((TextView) bar.findViewById(R.id.edit_text)).setText("NIGHT");
        ShowsAdapter shows = (ShowsAdapter) list.getAdapter();
        // Layla's Late Night and Night Flight, and the footer.
        assertEquals(3, shows.getItemCount());
        // Index 1 is Night Flight because filtering keeps the list's order, with Layla's Late
        // Night first.
        assertEquals("Night Flight", shows.getItem(1).getTitle());
    }

    @Test
    public void theFilterBarClosesBeforeAListLoadsAndEachSectionLeavesNoFilterBehind() {
        MainActivity main = AppRun.start();
        View bar = main.getSupportActionBar().getCustomView();
        // With the server stopped each section lands on its failed layout, which is when the
        // filter bar must still close properly.
        stubserver.StubServer.stop();
        try {
            for (int section : new int[]{R.id.shows, R.id.video_albums}) {
                open(main, section);
                AppRun.until(() -> main.findViewById(R.id.loading_failed_layout).getVisibility() == View.VISIBLE,
                        "the failed layout");
                bar.findViewById(R.id.filter_search).performClick();
                bar.findViewById(R.id.back_button).performClick();
                // After back, the funnel shows again, which means the filter bar has closed.
                assertEquals(View.VISIBLE, bar.findViewById(R.id.filter_search).getVisibility());
            }
        } finally {
            stubserver.StubServer.start();
        }
        // The filter field is the action bar's: a section shown again filters through one watcher.
        TextView filter = bar.findViewById(R.id.edit_text);
        open(main, R.id.shows);
        // mListeners is TextView's private list of text watchers; its size counts how many the
        // shows section has added to the shared field.
        int watchers = ReflectionHelpers.<List<?>>getField(filter, "mListeners").size();
        open(main, R.id.news);
        open(main, R.id.shows);
        // The same count after going to news and back means showing shows again did not add
        // another watcher.
        assertEquals(watchers, ReflectionHelpers.<List<?>>getField(filter, "mListeners").size());
    }

    @Test
    public void aLaterSearchShowsItsOwnResultsAndAVideoAlbumOpensBeside() {
        MainActivity main = AppRun.start();
        // Two searches in quick succession, the first still waiting for its answer.
        Fragment first = searchFor("concert");
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, first).commit();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, searchFor("layla")).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = main.findViewById(R.id.search_result_recycler_view);
        // The wait covers both answers, the replaced fragment's too, so a late first answer would
        // already have landed when the count is read.
        AppRun.until(() -> list.getAdapter() != null
                && ReflectionHelpers.<RecyclerView>getField(first, "recyclerView").getAdapter() != null, "both answers");
        // Presenter 203, news 325 and 307, photo album 601, video album 401, then the footer.
        assertEquals(6, list.getAdapter().getItemCount());

        // Position 4 is video album 401, tapped to open it in the right pane.
        AppRun.row(list, 4).findViewById(R.id.search_result_container).performClick();
        ViewGroup right = main.findViewById(R.id.item_detail_container);
        AppRun.until(() -> right.findViewById(R.id.videos_list_layout) != null
                && ((RecyclerView) right.findViewById(R.id.videos_list_layout)).getAdapter() != null, "the album beside");
        RecyclerView videos = right.findViewById(R.id.videos_list_layout);
        assertEquals("Mira Haddad: Midnight in Zamalek (live)",
                ((TextView) AppRun.row(videos, 0).findViewById(R.id.video_title)).getText().toString());
    }

    /**
     * The keyword travels under SEARCH_KEY, the argument SearchResultsFragment reads.
     */
    private static Fragment searchFor(String keyword) {
        Fragment results = new SearchResultsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("SEARCH_KEY", keyword);
        results.setArguments(arguments);
        return results;
    }

    /** Picks a drawer item through MainActivity's handler and runs the change it commits. */
    private static void open(MainActivity main, int item) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(item));
        // Running pending transactions makes the new section's views exist when open returns,
        // without waiting.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    private static String details(ViewGroup pane) {
        TextView description = pane.findViewById(R.id.show_description_text);
        // An empty string while the pane has no description view lets AppRun.until keep waiting
        // instead of failing on null.
        return description == null ? "" : description.getText().toString().trim();
    }
}
