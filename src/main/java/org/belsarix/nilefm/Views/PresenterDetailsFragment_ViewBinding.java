/*
 * Connects the fragment's annotated view fields to views in an inflated layout, and clears them
 * again afterwards. The constructor looks up each id in the source view and assigns the view to
 * its field with the expected type. unbind sets every bound field back to null and may be called
 * only once.
 */
package org.belsarix.nilefm.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;

public class PresenterDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null means the bindings are already cleared.
     */
    private PresenterDetailsFragment target;

    @UiThread
    public PresenterDetailsFragment_ViewBinding(PresenterDetailsFragment target, View source) {
        this.target = target;

        // A required lookup throws if the id is missing from the layout or the view has a
        // different type.
        target.imgPresenter = Utils.findRequiredViewAsType(source, R.id.presenter_details_image, "field 'imgPresenter'", ImageView.class);
        target.tvDetails = Utils.findRequiredViewAsType(source, R.id.presenter_details_text, "field 'tvDetails'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.presenter_shows_list, "field 'recyclerView'", RecyclerView.class);
        target.presenterDetailsProgressBar = Utils.findRequiredViewAsType(source, R.id.presenter_details_progress_bar, "field 'presenterDetailsProgressBar'", ProgressBar.class);
        target.presenterDetailsContent = Utils.findRequiredViewAsType(source, R.id.presenter_details_content, "field 'presenterDetailsContent'", LinearLayout.class);
        target.presenterDetailsImgProgressBar = Utils.findRequiredViewAsType(source, R.id.presenter_details_image_progress_bar, "field 'presenterDetailsImgProgressBar'", ProgressBar.class);
        // presentershow is the only optional binding, so it is null when the layout lacks that id.
        target.presentershow = Utils.findOptionalViewAsType(source, R.id.presentershow, "field 'presentershow'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PresenterDetailsFragment target = this.target;
        // A second call to unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the binding no longer holds the fragment.
        this.target = null;

        target.imgPresenter = null;
        target.tvDetails = null;
        target.recyclerView = null;
        target.presenterDetailsProgressBar = null;
        target.presenterDetailsContent = null;
        target.presenterDetailsImgProgressBar = null;
        target.presentershow = null;
    }
}
