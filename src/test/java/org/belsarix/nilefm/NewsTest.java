/*
 * Robolectric tests of the News section and NewsDetailsActivity, run against the stub server's
 * data. A first page shows ten stories and a footer row, and reaching the end of the list appends
 * a second page; scrollToSecondPage drives that until the adapter holds 21 items. The tests check
 * that the second page loads again after the section is left and reopened, as well as the ad rows,
 * the toolbar filter, opening and sharing a story, and a story whose fetch fails. title and hasAd
 * read a row's views from the view AppRun.row gives for a position.
 */
package org.belsarix.nilefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {


    /**
     * Text of the row's news_row_text_view at the given adapter position.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) AppRun.row(list, position).findViewById(R.id.news_row_text_view)).getText().toString();
    }

    /**
     * A row counts as an ad when its layout container holds exactly one child and that child is an
     * AdView; any other shape counts as no ad.
     */
    private static boolean hasAd(View row) {
        ViewGroup layout = row.findViewById(R.id.layout);
        return layout.getChildCount() == 1 && layout.getChildAt(0) instanceof AdView;
    }

    @Test
    public void theNewsOpenedAgainLoadsItsSecondPage() {
        MainActivity main = AppRun.start();
        // ShowsTest.openSection is reused to open the News section and hand back its list.
        RecyclerView first = ShowsTest.openSection(main, R.id.news, R.id.news_recycler_view);
        scrollToSecondPage(first);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Switching to Shows replaces the News fragment; waiting for the news list to vanish makes
        // sure the section opened next is a new fragment, not the old view.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.shows));
        AppRun.until(() -> main.findViewById(R.id.news_recycler_view) == null, "the shows");
        RecyclerView again = ShowsTest.openSection(main, R.id.news, R.id.news_recycler_view);
        scrollToSecondPage(again);
        // Position 10 is the first row after page one's ten stories, so this title appears only
        // once the second page was appended to the reopened list.
        assertEquals("Weekend Brunch welcomes a surprise studio guest", title(again, 10));
    }

    @Test
    public void aStoryThatCannotBeFetchedShowsItsTitleAndSaysSo() {
        AppRun.start();
        // The stub server is stopped so the story's fetch fails; the finally block starts it again
        // even when an assertion throws, so later tests find it running.
        stubserver.StubServer.stop();
        try {
            // As a search result opens it: its id and title only.
            Intent story = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class)
                    .putExtra("id", "325").putExtra("title", "Layla Mansour hosts a charity concert in Zamalek");
            // setup() takes the activity through create, start and resume with the intent carrying
            // only the id and title.
            NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, story).setup().get();
            // The progress bar being GONE is taken as the sign that the failed request has
            // finished.
            AppRun.until(() -> details.findViewById(R.id.news_details_progress_bar).getVisibility() == View.GONE,
                    "the failed fetch");
            // After the failure the content view is still shown, holding the title that came in
            // the intent extra.
            assertEquals(View.VISIBLE, details.findViewById(R.id.news_details_content).getVisibility());
            assertEquals("Layla Mansour hosts a charity concert in Zamalek",
                    ((TextView) details.findViewById(R.id.title_news_text)).getText().toString());
            // ShadowToast keeps the text of the latest toast, here the error message.
            assertEquals("something went wrong please try again later", ShadowToast.getTextOfLatestToast());
        } finally {
            stubserver.StubServer.start();
        }
    }

    /** Scrolled to its end, the list asks for the next page and appends it. */
    private static void scrollToSecondPage(RecyclerView news) {
        // The condition does the scrolling itself: each time it finds fewer than 21 items it
        // scrolls 2000 px further, so the list's end comes into view and the next page can be
        // requested; 21 is two pages of ten stories plus the footer.
        AppRun.until(() -> {
            if (news.getAdapter().getItemCount() == 21) return true;
            news.scrollBy(0, 2000);
            return false;
        }, "the second page");
    }

    @Test
    public void pagesFilterAndAStoryShared() {
        MainActivity main = AppRun.start();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.news));
        // Selecting the item commits a fragment transaction, and the list exists only once that
        // has run.
        AppRun.until(() -> main.findViewById(R.id.news_recycler_view) != null, "the section");
        RecyclerView news = main.findViewById(R.id.news_recycler_view);
        // The first page: ten stories, newest first, and the footer.
        AppRun.until(() -> news.getAdapter() != null, "the first page");
        // 11 is ten stories and the footer row.
        assertEquals(11, news.getAdapter().getItemCount());
        assertEquals("Layla Mansour hosts a charity concert in Zamalek", title(news, 0));

        scrollToSecondPage(news);
        assertEquals("Weekend Brunch welcomes a surprise studio guest", title(news, 10));
        // Rows 0, 4 and 8 carry an ad view.
        for (int i = 0; i <= 8; i++) {
            // i % 4 == 0 selects rows 0, 4 and 8; every row in between must have no ad.
            assertEquals("row " + i, i % 4 == 0, hasAd(AppRun.row(news, i)));
        }

        // The phone's filter narrows both pages; a tap opens the story (the ads stand-in never fills).
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The search field is the action view of the toolbar's search menu item.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // false filters on the changed text without submitting the query.
        search.setQuery("concert", false);
        // Waits for the filtered list, drawn from both loaded pages, to come down to 4 items.
        AppRun.until(() -> news.getAdapter().getItemCount() == 4, "the filter");
        assertEquals("Rooftop concerts: the season's dates", title(news, 2));
        // Row 0 of the filtered list is clicked; the shadow records the activity it starts instead
        // of launching it.
        AppRun.row(news, 0).findViewById(R.id.news_row_container).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());

        // The recorded intent is fed to a new NewsDetailsActivity, the way the system would launch
        // it.
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, opened).setup().get();
        // The description is filled only after the story's body arrives, so the test waits for
        // non-empty text.
        AppRun.until(() -> ((TextView) details.findViewById(R.id.news_description)).length() > 0, "the body");
        assertEquals("Layla Mansour hosts a charity concert in Zamalek",
                ((TextView) details.findViewById(R.id.title_news_text)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.news_description)).getText().toString()
                .startsWith("Layla Mansour hosts a charity concert in Zamalek."));

        // Share, from the toolbar: the link the stand-in made for the story.
        Toolbar detailsBar = details.findViewById(R.id.toolbar);
        // Triggers the share item through the toolbar menu; the next started intent is the send
        // intent.
        detailsBar.getMenu().performIdentifierAction(R.id.menu_item_share, 0);
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the story's title, a newline, then the share link built from the
        // story's id.
        assertEquals("Layla Mansour hosts a charity concert in Zamalek\nhttps://media-host.example/share/news/325",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
