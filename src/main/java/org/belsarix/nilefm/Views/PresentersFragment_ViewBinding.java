/*
 * Binds and releases the three views that PresentersFragment marks with @BindView. The constructor
 * looks each one up by id in the inflated source view and assigns it to the fragment, failing if
 * one is missing or of the wrong type, and unbind nulls the same fields.
 */
package org.belsarix.nilefm.Views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;

public class PresentersFragment_ViewBinding implements Unbinder {
    private PresentersFragment target;

    public PresentersFragment_ViewBinding(PresentersFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.presenters_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.loadProgress = Utils.findRequiredViewAsType(source, R.id.presenters_progress_bar, "field 'loadProgress'", ProgressBar.class);
        target.llLoadingFailed = Utils.findRequiredViewAsType(source, R.id.loading_failed_layout, "field 'llLoadingFailed'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PresentersFragment target = this.target;
        // A second call throws; target is cleared before the fields, so any later call reaches
        // this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.loadProgress = null;
        target.llLoadingFailed = null;
    }
}
