/*
 * Binds six layout views of ScheduleFragment to its fields and clears them again. The constructor
 * looks up each view by id in the inflated layout and checks its type; unbind nulls the same
 * fields and can run only once.
 */
package org.belsarix.nilefm.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;

public class ScheduleFragment_ViewBinding implements Unbinder {
    private ScheduleFragment target;

    /**
     * Each id is required in source; a missing or mistyped view throws, naming the field in the
     * message.
     */
    public ScheduleFragment_ViewBinding(ScheduleFragment target, View source) {
        this.target = target;

        target.prevDay = Utils.findRequiredViewAsType(source, R.id.schedule_prev_day_image, "field 'prevDay'", ImageView.class);
        target.nextDay = Utils.findRequiredViewAsType(source, R.id.schedule_next_day_image, "field 'nextDay'", ImageView.class);
        target.txtDay = Utils.findRequiredViewAsType(source, R.id.schedule_day_text_view, "field 'txtDay'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.schedule_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.loadProgress = Utils.findRequiredViewAsType(source, R.id.schedule_progress_bar, "field 'loadProgress'", ProgressBar.class);
        target.llLoadingFailed = Utils.findRequiredViewAsType(source, R.id.loading_failed_layout, "field 'llLoadingFailed'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ScheduleFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.prevDay = null;
        target.nextDay = null;
        target.txtDay = null;
        target.recyclerView = null;
        target.loadProgress = null;
        target.llLoadingFailed = null;
    }
}
