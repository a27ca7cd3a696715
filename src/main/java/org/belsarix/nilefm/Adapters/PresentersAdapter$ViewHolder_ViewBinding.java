/*
 * Links a presenter row's ViewHolder to its child views. The constructor finds each view by id in
 * the row and stores it in the holder's field, and unbind later clears those fields and the holder
 * reference.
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

public class PresentersAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PresentersAdapter.ViewHolder target;

    public PresentersAdapter$ViewHolder_ViewBinding(PresentersAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the row or the view has another type. The
        // quoted field name is used in that error message.
        target.imgPresenter = Utils.findRequiredViewAsType(source, R.id.reusable_row_image_view, "field 'imgPresenter'", ImageView.class);
        target.txtPresenter = Utils.findRequiredViewAsType(source, R.id.reusable_row_text_view, "field 'txtPresenter'", TextView.class);
        target.loadProgress = Utils.findRequiredViewAsType(source, R.id.reusable_row_progress_bar, "field 'loadProgress'", ProgressBar.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.reusable_row_container, "field 'container'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PresentersAdapter.ViewHolder target = this.target;
        // A second unbind throws, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgPresenter = null;
        target.txtPresenter = null;
        target.loadProgress = null;
        target.container = null;
    }
}
