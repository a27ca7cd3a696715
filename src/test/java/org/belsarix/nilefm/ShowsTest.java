/*
 * Robolectric tests of the shows section: listing and filtering shows, opening a show's details
 * and then one of its presenters, rebuilding a details screen after recreation, and showing the
 * failed layout when the server is down. Each test starts the app with AppRun.start and drives it
 * through MainActivity's drawer handler, the toolbar search and view clicks. It waits with
 * AppRun.until for each asynchronous load before asserting. Robolectric records started activities
 * without launching them, so nextStarted reads the recorded intent and the test builds the target
 * activity from it itself.
 */
package org.belsarix.nilefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.belsarix.nilefm.Adapters.ShowsAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShowsTest {

    @Test
    public void showsListFiltersAndOpensAShowWhosePresenterOpensInTurn() {
        MainActivity main = AppRun.start();
        // openSection returns only once the list has an adapter and is visible, so the item count
        // below is read after the shows have loaded.
        RecyclerView list = openSection(main, R.id.shows, R.id.shows_list_layout);
        ShowsAdapter shows = (ShowsAdapter) list.getAdapter();
        // The stand-in's 8 shows and the trailing footer.
        assertEquals(9, shows.getItemCount());
        assertEquals("Cairo Mornings", shows.getItem(0).getTitle());
        // The upper-case query still matches "Layla's Late Night" and "Night Flight", so the
        // filter ignores case; the count of 3 is those two plus the footer.
        search(main, "NIGHT");
        assertEquals(3, shows.getItemCount());
        assertEquals("Layla's Late Night", shows.getItem(0).getTitle());
        assertEquals("Night Flight", shows.getItem(1).getTitle());
        // An empty query restores all 8 shows plus the footer.
        search(main, "");
        assertEquals(9, shows.getItemCount());

        // Tapping the first row's image (Cairo Mornings) starts ShowDetailsActivity; the intent is
        // only recorded, and the test reads it next.
        row(list, 0).findViewById(R.id.show_image).performClick();
        Intent opened = nextStarted(ShowDetailsActivity.class);
        assertEquals("101", opened.getStringExtra("id"));
        // setup() runs create, start and resume, so the screen reads its extras and begins loading
        // just as a launched activity would.
        ShowDetailsActivity details = Robolectric.buildActivity(ShowDetailsActivity.class, opened).setup().get();
        assertEquals("Cairo Mornings", text(details, R.id.title_shows_album_text));
        assertEquals("The morning show: news, traffic and the songs to start the day.",
                text(details, R.id.show_description_text));
        RecyclerView presenters = details.findViewById(R.id.show_presenter_list);
        // The presenters adapter is set only after an asynchronous load, so its count can be read
        // only once it exists.
        AppRun.until(() -> presenters.getAdapter() != null, "the show's presenters");
        assertEquals(2, presenters.getAdapter().getItemCount());
        // The presenter row's itemView is the ImageView itself, so the cast takes no child lookup.
        ImageView thumbnail = (ImageView) row(presenters, 0);
        // Round: CircleTransform leaves the corners of the opaque image transparent.
        assertEquals(0, Color.alpha(loaded(thumbnail).getPixel(0, 0)));

        // The show's presenter lacks a bio in the arguments, so the details screen fetches it by id.
        thumbnail.performClick();
        Intent presenter = nextStarted(PresenterDetailsActivity.class);
        assertEquals("201", presenter.getStringExtra(main.getString(R.string.presenter_extra_id)));
        PresenterDetailsActivity presenterDetails = Robolectric.buildActivity(PresenterDetailsActivity.class, presenter).setup().get();
        // The bio comes from a second request made by id, so the text view starts out empty and
        // the test waits for any text.
        AppRun.until(() -> text(presenterDetails, R.id.presenter_details_text).length() > 0, "the fetched bio");
        assertTrue(text(presenterDetails, R.id.presenter_details_text).startsWith("Omar has woken up the city"));
        RecyclerView presenterShows = presenterDetails.findViewById(R.id.presenter_shows_list);
        AppRun.until(() -> presenterShows.getAdapter() != null, "the presenter's shows");
        assertEquals(2, presenterShows.getAdapter().getItemCount());
    }

    @Test
    public void aShowOpenedByIdFetchesItsDetailsAndARecreatedScreenShowsThemOnce() {
        // The returned activity is unused; starting the app still brings up the environment the
        // details screen needs to load.
        AppRun.start();
        // As a search result opens it: its id and title only.
        Intent show = new Intent(RuntimeEnvironment.getApplication(), ShowDetailsActivity.class)
                .putExtra("id", "102").putExtra("title", "The Midday Mix");
        ActivityController<ShowDetailsActivity> screen = Robolectric.buildActivity(ShowDetailsActivity.class, show).setup();
        // Only the id and title are passed, so the description appears only after the screen
        // fetches the show by id; 102 is The Midday Mix, whose description starts "Non-stop hits".
        AppRun.until(() -> text(screen.get(), R.id.show_description_text).startsWith("Non-stop hits"), "the fetched details");

        // recreate destroys the activity and builds a new one from its saved state, which restores
        // the fragments it held.
        screen.recreate();
        // A count of 1 shows that the restored details fragment was not joined by a second one
        // added on top of it.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        // screen.get() now returns the new activity, which must show the details again.
        AppRun.until(() -> text(screen.get(), R.id.show_description_text).startsWith("Non-stop hits"), "the details again");
    }

    @Test
    public void showsThatCannotBeLoadedShowTheFailedLayout() {
        MainActivity main = AppRun.start();
        // Stopping the server makes the shows request fail; the finally block restarts it so later
        // tests find it running.
        stubserver.StubServer.stop();
        try {
            NavigationView drawer = main.findViewById(R.id.nav_view);
            main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.shows));
            // The failed layout exists only once the section's view is inflated, so a null check
            // comes before the visibility check.
            AppRun.until(() -> main.findViewById(R.id.loading_failed_layout) != null
                    && main.findViewById(R.id.loading_failed_layout).getVisibility() == View.VISIBLE, "the failed layout");
            assertEquals(View.GONE, main.findViewById(R.id.shows_list_layout).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.shows_progress_bar).getVisibility());
        } finally {
            stubserver.StubServer.start();
        }
    }

    /** Picks a drawer item through MainActivity's handler and waits for the section's list. */
    static RecyclerView openSection(MainActivity main, int item, int listId) {
        // Same drawer path as the user takes: the handler commits the section, whose views appear
        // later.
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(item));
        // The first wait is for the list view to exist; the second, on the same view, is for its
        // adapter and visibility, which come only after loading.
        AppRun.until(() -> main.findViewById(listId) != null, "the section");
        RecyclerView list = main.findViewById(listId);
        AppRun.until(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE, "the section's items");
        return list;
    }

    /** Types into the toolbar's search field, as the user does. */
    static void search(MainActivity main, String query) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.search);
        // Expanding the action view first attaches the SearchView; setQuery with false changes the
        // text without submitting, so only the text-change filtering runs.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
    }

    static View row(RecyclerView list, int position) {
        // A row has a view holder only once the list has laid it out, which can happen after the
        // adapter is set.
        AppRun.until(() -> list.findViewHolderForAdapterPosition(position) != null, "row " + position);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity activity, int id) {
        // trim removes surrounding whitespace, so comparisons ignore it.
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    /** The bitmap Picasso put into the view. */
    static Bitmap loaded(ImageView image) {
        // Picasso sets the bitmap asynchronously, so the test waits until the view's drawable is a
        // BitmapDrawable before reading it.
        AppRun.until(() -> image.getDrawable() instanceof BitmapDrawable, "the image");
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** The next activity the app started of the given class, skipping others. */
    static Intent nextStarted(Class<?> activity) {
        Intent intent;
        // Each getNextStartedActivity call removes an intent from the recorded queue, so skipped
        // intents of other classes are gone for later calls; an empty queue ends in the
        // AssertionError.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + activity.getSimpleName() + " started");
    }
}
