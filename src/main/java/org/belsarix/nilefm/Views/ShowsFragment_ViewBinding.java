/*
 * Sets the three view fields of ShowsFragment from the inflated layout when ButterKnife.bind runs,
 * and sets them back to null on unbind.
 */
package org.belsarix.nilefm.Views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;

public class ShowsFragment_ViewBinding implements Unbinder {
    private ShowsFragment target;

    public ShowsFragment_ViewBinding(ShowsFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.shows_list_layout, "field 'recyclerView'", RecyclerView.class);
        target.loadProgress = Utils.findRequiredViewAsType(source, R.id.shows_progress_bar, "field 'loadProgress'", ProgressBar.class);
        target.llLoadingFailed = Utils.findRequiredViewAsType(source, R.id.loading_failed_layout, "field 'llLoadingFailed'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ShowsFragment target = this.target;
        // A second unbind throws, since the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.loadProgress = null;
        target.llLoadingFailed = null;
    }
}
