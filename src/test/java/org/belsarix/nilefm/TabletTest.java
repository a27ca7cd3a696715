package org.belsarix.nilefm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.belsarix.nilefm.Adapters.ShowsAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
public class TabletTest {

    @Test
    public void liveBesideScheduleShowDetailsBesideListAndTheFunnelFilters() {
        MainActivity main = AppRun.start();
        assertTrue(MainActivity.isTablet);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertEquals("v4_show_list_tablet7", MyApplication.SHOW_LIST);
        ViewGroup left = main.findViewById(R.id.container_frame);
        ViewGroup right = main.findViewById(R.id.item_detail_container);

        RecyclerView schedule = left.findViewById(R.id.schedule_recycler_view);
        AppRun.until(() -> schedule.getAdapter() != null && schedule.getAdapter().getItemCount() > 0, "the schedule");
        assertNotNull(right.findViewById(R.id.current_show_textView));
        assertTrue(schedule.isShown() && right.findViewById(R.id.player_linear_view).isShown());
        assertTrue(left.getRight() <= right.getLeft() && left.getWidth() > 0 && right.getWidth() > 0);
        assertEquals(View.GONE, main.findViewById(R.id.mini_player_rep).getVisibility());

        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.shows));
        RecyclerView[] shown = new RecyclerView[1];
        AppRun.until(() -> (shown[0] = left.findViewById(R.id.shows_list_layout)) != null
                && shown[0].findViewHolderForAdapterPosition(1) != null, "the shows");
        RecyclerView list = shown[0];
        assertEquals(View.VISIBLE, main.findViewById(R.id.mini_player_rep).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.show_image).performClick();
        AppRun.until(() -> details(right).startsWith("Non-stop hits"), "the tapped show's details on the right");

        View bar = main.getSupportActionBar().getCustomView();
        bar.findViewById(R.id.filter_search).performClick();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.filter_view).getVisibility());
        ((TextView) bar.findViewById(R.id.edit_text)).setText("NIGHT");
        ShowsAdapter shows = (ShowsAdapter) list.getAdapter();
        // Layla's Late Night and Night Flight, and the footer.
        assertEquals(3, shows.getItemCount());
        assertEquals("Night Flight", shows.getItem(1).getTitle());
    }

    private static String details(ViewGroup pane) {
        TextView description = pane.findViewById(R.id.show_description_text);
        return description == null ? "" : description.getText().toString().trim();
    }
}
