/*
 * Binds NewsFragment's three view fields to views in its layout and clears them again on unbind.
 */
package org.belsarix.nilefm.Views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;

public class NewsFragment_ViewBinding implements Unbinder {
    private NewsFragment target;

    /**
     * Each lookup requires a view of the given id and type; the quoted field name appears in the
     * error if one is missing or of another type.
     */
    public NewsFragment_ViewBinding(NewsFragment target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.news_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.loadProgress = Utils.findRequiredViewAsType(source, R.id.news_progress_bar, "field 'loadProgress'", ProgressBar.class);
        target.llLoadingFailed = Utils.findRequiredViewAsType(source, R.id.loading_failed_layout, "field 'llLoadingFailed'", LinearLayout.class);
    }

    /**
     * The target is dropped before its fields are nulled, so a second call throws instead of
     * clearing twice.
     */
    @Override
    public void unbind() {
        NewsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.loadProgress = null;
        target.llLoadingFailed = null;
    }
}
