/*
 * Binds PhotoViewFragment's image view field to its layout view and clears it on unbind.
 */
package org.belsarix.nilefm.Views;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;

public class PhotoViewFragment_ViewBinding implements Unbinder {
    private PhotoViewFragment target;

    /**
     * The view with that id must exist and be an ImageView, or the lookup fails naming the field.
     */
    public PhotoViewFragment_ViewBinding(PhotoViewFragment target, View source) {
        this.target = target;
        target.imgView = Utils.findRequiredViewAsType(source, R.id.photo_view_image_view, "field 'imgView'", ImageView.class);
    }

    /**
     * A second call throws, because the target is dropped before the field is nulled.
     */
    @Override
    public void unbind() {
        PhotoViewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgView = null;
    }
}
