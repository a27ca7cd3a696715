/*
 * Robolectric tests of the video albums section: opening an album by id and recreating its screen,
 * and listing, filtering and opening albums until a video plays. The album screen loads its videos
 * asynchronously, so each test waits for the adapter before counting, and taps are checked through
 * the intents Robolectric records.
 */
package org.belsarix.nilefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoAlbumsTest {


    @Test
    public void aRecreatedAlbumScreenShowsOneList() {
        MainActivity main = AppRun.start();
        // The album is opened directly with its id and a title, as a tap in the list would.
        Intent album = new Intent(main, VideoDetailsActivity.class)
                .putExtra(main.getString(R.string.video_album_extra_id), "402")
                .putExtra(main.getString(R.string.video_album_extra_title), "Album");
        ActivityController<VideoDetailsActivity> details = Robolectric.buildActivity(VideoDetailsActivity.class, album).setup();
        // Recreating right after setup restores the album screen's fragment from saved state.
        details.recreate();
        // One fragment means the restored one was not joined by a newly added second list.
        assertEquals(1, details.get().getSupportFragmentManager().getFragments().size());
        RecyclerView videos = details.get().findViewById(R.id.videos_list_layout);
        AppRun.until(() -> videos.getAdapter() != null, "the album's videos");
        assertEquals(4, videos.getAdapter().getItemCount());
    }

    @Test
    public void albumsListFilterAndOpenAVideo() {
        MainActivity main = AppRun.start();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.video_albums));
        AppRun.until(() -> main.findViewById(R.id.videos_recycler_view) != null, "the section");
        RecyclerView albums = main.findViewById(R.id.videos_recycler_view);
        // Three albums and the footer; the stand-in's order reversed.
        AppRun.until(() -> albums.getAdapter() != null, "the albums");
        assertEquals(4, albums.getAdapter().getItemCount());
        TextView first = AppRun.row(albums, 0).findViewById(R.id.reusable_row_text_view);
        // The first row is the last album the server lists, as the list shows them in reverse.
        assertEquals("أجمل لحظات حفلات الصيف", first.getText().toString());

        // The phone's filter: the SearchView in the options menu.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // false changes the query without submitting; the text-change filter leaves one album and
        // the footer.
        search.setQuery("القاهرة", false);
        AppRun.until(() -> albums.getAdapter().getItemCount() == 2, "the filter");

        // A tap on the remaining album opens its videos; the ads stand-in never fills.
        AppRun.row(albums, 0).findViewById(R.id.reusable_row_image_view).performClick();
        // The tap's intent is recorded on main rather than launched, so the test builds
        // VideoDetailsActivity from it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("402", opened.getStringExtra(main.getString(R.string.video_album_extra_id)));

        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, opened).setup().get();
        RecyclerView videos = details.findViewById(R.id.videos_list_layout);
        AppRun.until(() -> videos.getAdapter() != null, "the album's videos");
        assertEquals(4, videos.getAdapter().getItemCount());
        // The play button hands the video to another app with an ACTION_VIEW intent on its URL
        // instead of playing it in this screen.
        AppRun.row(videos, 0).findViewById(R.id.play_button).performClick();
        Intent play = shadowOf(details).getNextStartedActivity();
        assertNotNull(play);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://video.service.example/videos/504", play.getDataString());
    }
}
