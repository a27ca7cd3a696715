/*
 * Binds the single image view of a presenter show cell by id, and clears it on unbind. The lookup
 * is required, so a missing or wrongly typed view makes construction fail. A second unbind throws.
 */
package org.belsarix.nilefm.Adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;

public class PresenterShowsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PresenterShowsAdapter.ViewHolder target;

    public PresenterShowsAdapter$ViewHolder_ViewBinding(PresenterShowsAdapter.ViewHolder target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.presenter_details_image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        PresenterShowsAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbinding, the holder's image is null until it is bound again.
        target.image = null;
    }
}
