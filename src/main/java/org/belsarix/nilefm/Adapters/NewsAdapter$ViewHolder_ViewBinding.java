/*
 * Fills the five view fields of a news row holder from its inflated row, and clears them again on
 * unbind. Each lookup is required, so the constructor fails if a view id is missing or the view
 * has a different type. unbind may be called only once per binding.
 */
package org.belsarix.nilefm.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;

public class NewsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private NewsAdapter.ViewHolder target;

    public NewsAdapter$ViewHolder_ViewBinding(NewsAdapter.ViewHolder target, View source) {
        this.target = target;

        target.imgNews = Utils.findRequiredViewAsType(source, R.id.news_row_image_view, "field 'imgNews'", ImageView.class);
        target.txtNews = Utils.findRequiredViewAsType(source, R.id.news_row_text_view, "field 'txtNews'", TextView.class);
        target.txtNewsTime = Utils.findRequiredViewAsType(source, R.id.news_row_text_view_time, "field 'txtNewsTime'", TextView.class);
        target.loadProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'loadProgress'", ProgressBar.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.news_row_container, "field 'container'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        NewsAdapter.ViewHolder target = this.target;
        // Clearing the target first makes a second unbind throw, rather than nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbinding, the holder's view fields are null, so they must not be used until it is
        // bound again.
        target.imgNews = null;
        target.txtNews = null;
        target.txtNewsTime = null;
        target.loadProgress = null;
        target.container = null;
    }
}
