/*
 * Robolectric tests of the Presenters section and PresenterDetailsActivity, using the row, search,
 * text, loaded, nextStarted and openSection helpers from ShowsTest. One test leaves the app while
 * the list is loading and checks that the list still fills on return. The other checks the list
 * size, the filter on either name, and opening a presenter's details with their shows and a drawn
 * logo.
 */
package org.belsarix.nilefm;

import static org.belsarix.nilefm.ShowsTest.loaded;
import static org.belsarix.nilefm.ShowsTest.nextStarted;
import static org.belsarix.nilefm.ShowsTest.openSection;
import static org.belsarix.nilefm.ShowsTest.row;
import static org.belsarix.nilefm.ShowsTest.search;
import static org.belsarix.nilefm.ShowsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.belsarix.nilefm.Adapters.PresenterShowsAdapter;
import org.belsarix.nilefm.Adapters.PresentersAdapter;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresentersTest {

    @Test
    public void aListLeftWhileLoadingLoadsOnReturn() {
        MainActivity main = AppRun.start();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.presenters));
        // The section starts loading; the user leaves the app before the answer and comes back.
        main.getSupportFragmentManager().executePendingTransactions();
        // Stop and restart fall between the request and its answer; the list must still become
        // visible once the activity is back.
        AppRun.mainActivity.pause().stop();
        AppRun.mainActivity.restart().start().resume();
        RecyclerView list = main.findViewById(R.id.presenters_recycler_view);
        AppRun.until(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE, "the presenters");
        // The same count a normal load gives in the next test.
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void presentersListFiltersAndOpensAPresenterWithTheirShows() {
        MainActivity main = AppRun.start();
        RecyclerView list = openSection(main, R.id.presenters, R.id.presenters_recycler_view);
        PresentersAdapter presenters = (PresentersAdapter) list.getAdapter();
        // The stand-in's 6 presenters and the trailing footer; a row shows the Arabic name first.
        assertEquals(7, presenters.getItemCount());
        View first = row(list, 0);
        assertEquals("عمر فاروق", ((TextView) first.findViewById(R.id.reusable_row_text_view)).getText().toString());
        // The filter matches the English or the Arabic name.
        search(main, "SA");
        assertEquals(3, presenters.getItemCount());
        assertEquals("Salma Adel", presenters.getItem(0).getName_en());
        assertEquals("Tarek Samy", presenters.getItem(1).getName_en());
        // An Arabic query narrows the list to two items, so the Arabic name is searched as well.
        search(main, "هنا");
        assertEquals(2, presenters.getItemCount());
        assertEquals("Hana Youssef", presenters.getItem(0).getName_en());
        // An empty query restores the full list of seven.
        search(main, "");
        assertEquals(7, presenters.getItemCount());

        // The click goes to the row's image view, which opens the details screen.
        row(list, 0).findViewById(R.id.reusable_row_image_view).performClick();
        Intent opened = nextStarted(PresenterDetailsActivity.class);
        // The presenter's id travels as a string extra under the key held in presenter_extra_id.
        assertEquals("201", opened.getStringExtra(main.getString(R.string.presenter_extra_id)));
        PresenterDetailsActivity details = Robolectric.buildActivity(PresenterDetailsActivity.class, opened).setup().get();
        // The details screen's action bar title is the same Arabic name the list row showed.
        assertEquals("عمر فاروق", details.getSupportActionBar().getTitle().toString());
        assertTrue(text(details, R.id.presenter_details_text).startsWith("Omar has woken up the city"));
        RecyclerView shows = details.findViewById(R.id.presenter_shows_list);
        // The shows list gets its adapter only after its request returns, so the test waits for
        // it.
        AppRun.until(() -> shows.getAdapter() != null, "the presenter's shows");
        assertTrue(shows.getAdapter() instanceof PresenterShowsAdapter);
        // Cairo Mornings and Desert Beats, each logo through BitmapBorderTransformation.
        assertEquals(2, shows.getAdapter().getItemCount());
        // Pixel (32, 32) of row 1's loaded bitmap must not be fully transparent, so the
        // transformed logo has content there.
        assertNotEquals(0, Color.alpha(loaded((ImageView) row(shows, 1)).getPixel(32, 32)));
    }
}
