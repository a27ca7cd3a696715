/*
 * Writes the six view references of a NewsDetailsFragment from an inflated layout and clears them
 * again on unbind. Every lookup is required, so a layout that lacks any of these ids, or holds a
 * view of another type, makes the constructor throw.
 */
package org.belsarix.nilefm.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.TitleTextView;

public class NewsDetailsFragment_ViewBinding implements Unbinder {
    private NewsDetailsFragment target;

    public NewsDetailsFragment_ViewBinding(NewsDetailsFragment target, View source) {
        this.target = target;

        target.txtTimeStamp = Utils.findRequiredViewAsType(source, R.id.timestamp_text, "field 'txtTimeStamp'", TextView.class);
        target.imgNews = Utils.findRequiredViewAsType(source, R.id.image_news, "field 'imgNews'", ImageView.class);
        target.titleNewsText = Utils.findRequiredViewAsType(source, R.id.title_news_text, "field 'titleNewsText'", TitleTextView.class);
        target.newsDescription = Utils.findRequiredViewAsType(source, R.id.news_description, "field 'newsDescription'", TitleTextView.class);
        target.newsDetailsProgressBar = Utils.findRequiredViewAsType(source, R.id.news_details_progress_bar, "field 'newsDetailsProgressBar'", ProgressBar.class);
        target.newsDetailsContent = Utils.findRequiredViewAsType(source, R.id.news_details_content, "field 'newsDetailsContent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        NewsDetailsFragment target = this.target;
        // The stored target doubles as the bound flag. It is nulled first, so a second unbind
        // throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields cleared here match the constructor's six assignments one for one; a field
        // added there must be cleared here too.
        target.txtTimeStamp = null;
        target.imgNews = null;
        target.titleNewsText = null;
        target.newsDescription = null;
        target.newsDetailsProgressBar = null;
        target.newsDetailsContent = null;
    }
}
