/*
 * Searches from the main screen's toolbar and checks the results screen it starts, under
 * Robolectric. search submits a query, builds SearchResultsActivity from the intent that was
 * started and waits for the list; tap clicks a row and returns whatever that click started. The
 * tests check each result kind's label and destination, that a recreated results screen holds one
 * fragment, and that a connectivity broadcast retries a search that failed while
 * stubserver.StubServer was stopped.
 */
package org.belsarix.nilefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Submits the query from the live screen's search and opens the results screen it starts. */
    private static RecyclerView search(MainActivity main, String query) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery(query, true);
        // Submitting with true starts the results screen; the intent carries the query under the
        // search_keyword string as key.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(query, opened.getStringExtra(main.getString(R.string.search_keyword)));
        // Robolectric does not launch the started intent itself, so the results activity is built
        // from it.
        Activity results = Robolectric.buildActivity(SearchResultsActivity.class, opened).setup().get();
        RecyclerView list = results.findViewById(R.id.search_result_recycler_view);
        // Results load asynchronously; they are ready once the spinner is gone and an adapter is
        // set.
        AppRun.until(() -> results.findViewById(R.id.search_result_progress_bar).getVisibility() == View.GONE
                && list.getAdapter() != null, "the results");
        return list;
    }


    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row and returns the intent it starts. */
    private static Intent tap(RecyclerView list, int position) {
        AppRun.row(list, position).findViewById(R.id.search_result_container).performClick();
        // The row's context is the results activity; this returns null when the tap started
        // nothing.
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void resultsOfEachKindOpenTheirItem() {
        MainActivity main = AppRun.start();
        RecyclerView list = search(main, "layla");
        // Presenter 203, news 325 and 307, photo album 601, video album 401 (the show is dropped),
        // then the footer.
        assertEquals(6, list.getAdapter().getItemCount());
        // Labels expected on rows 0 to 4, in the order the results are listed.
        String[] labels = {main.getString(R.string.search_result_presenters), main.getString(R.string.search_result_news),
                main.getString(R.string.search_result_news), main.getString(R.string.search_result_photos),
                main.getString(R.string.search_result_videos)};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], text(AppRun.row(list, i), R.id.search_result_type));
        }
        // Row 5 is the footer, which has no title view.
        assertEquals(null, AppRun.row(list, 5).findViewById(R.id.search_result_title));
        assertEquals("How to send a dedication to Layla's Late Night", text(AppRun.row(list, 2), R.id.search_result_title));

        Intent presenter = tap(list, 0);
        assertEquals(PresenterDetailsActivity.class.getName(), presenter.getComponent().getClassName());
        // Built from the tap's intent; the bio arrives asynchronously, so it is waited for.
        Activity presenterScreen = Robolectric.buildActivity(PresenterDetailsActivity.class, presenter).setup().get();
        TextView bio = presenterScreen.findViewById(R.id.presenter_details_text);
        AppRun.until(() -> bio.length() > 0, "the presenter's bio");
        assertTrue(bio.getText().toString().startsWith("Layla brings slow songs"));

        // The story comes with its id and title only: the body is fetched by id.
        Intent story = tap(list, 2);
        assertEquals(NewsDetailsActivity.class.getName(), story.getComponent().getClassName());
        Activity storyScreen = Robolectric.buildActivity(NewsDetailsActivity.class, story).setup().get();
        TextView body = storyScreen.findViewById(R.id.news_description);
        AppRun.until(() -> body.length() > 0, "the story's body");
        assertTrue(body.getText().toString().startsWith("How to send a dedication to Layla's Late Night."));
        // The story screen shows its image view as well as the body.
        assertEquals(View.VISIBLE, storyScreen.findViewById(R.id.image_news).getVisibility());

        // Photo albums have no details screen: the tap opens nothing.
        assertNull(tap(list, 3));

        Intent album = tap(list, 4);
        assertEquals(VideoDetailsActivity.class.getName(), album.getComponent().getClassName());
        Activity albumScreen = Robolectric.buildActivity(VideoDetailsActivity.class, album).setup().get();
        RecyclerView videos = albumScreen.findViewById(R.id.videos_list_layout);
        AppRun.until(() -> videos.getAdapter() != null, "the album's videos");
        assertEquals("Mira Haddad: Midnight in Zamalek (live)", text(AppRun.row(videos, 0), R.id.video_title));

        // Nothing matches: an empty list (the footer alone) and no spinner.
        RecyclerView none = search(main, "no such words");
        // A count of 1 means the footer alone.
        assertEquals(1, none.getAdapter().getItemCount());
    }

    @Test
    public void aRecreatedResultsScreenShowsOneList() {
        MainActivity main = AppRun.start();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("layla", true);
        ActivityController<SearchResultsActivity> results =
                Robolectric.buildActivity(SearchResultsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Recreating runs the activity through a configuration change.
        results.recreate();
        // Exactly one fragment after recreation, so the restored results fragment is not joined by
        // a second one.
        assertEquals(1, results.get().getSupportFragmentManager().getFragments().size());
        RecyclerView list = results.get().findViewById(R.id.search_result_recycler_view);
        AppRun.until(() -> list.getAdapter() != null, "the results");
        // The same 6 items as a fresh search.
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void aRestoredConnectionRetriesASearchThatGotNothing() {
        MainActivity main = AppRun.start();
        // With the server stopped, the first search gets nothing.
        stubserver.StubServer.stop();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("layla", true);
        Activity results = Robolectric.buildActivity(SearchResultsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = results.findViewById(R.id.search_result_recycler_view);
        AppRun.until(() -> results.findViewById(R.id.search_result_progress_bar).getVisibility() == View.GONE,
                "the failed search");
        // A failed search leaves no adapter, with only the spinner hidden.
        assertNull(list.getAdapter());

        stubserver.StubServer.start();
        // The connectivity broadcast sent from the results screen triggers the retry.
        results.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.until(() -> list.getAdapter() != null, "the retried search");
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
