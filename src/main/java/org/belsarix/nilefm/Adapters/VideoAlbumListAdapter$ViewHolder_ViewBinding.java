/*
 * Connects a VideoAlbumListAdapter.ViewHolder to the views of an inflated row. The constructor
 * looks up each required view by id and stores it in the holder's fields, and unbind sets those
 * fields back to null. The holder reference is kept only so that unbind can run once; a second
 * call throws.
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

public class VideoAlbumListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VideoAlbumListAdapter.ViewHolder target;

    /**
     * ButterKnife.bind calls this with the holder and its row view, so the four fields are set
     * before the constructor returns.
     */
    public VideoAlbumListAdapter$ViewHolder_ViewBinding(VideoAlbumListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.imgVideoAlbum = Utils.findRequiredViewAsType(source, R.id.reusable_row_image_view, "field 'imgVideoAlbum'", ImageView.class);
        target.txtVideoAlbum = Utils.findRequiredViewAsType(source, R.id.reusable_row_text_view, "field 'txtVideoAlbum'", TextView.class);
        target.loadProgress = Utils.findRequiredViewAsType(source, R.id.reusable_row_progress_bar, "field 'loadProgress'", ProgressBar.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.reusable_row_container, "field 'container'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        VideoAlbumListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means a repeat call fails the null check above.
        this.target = null;

        target.imgVideoAlbum = null;
        target.txtVideoAlbum = null;
        target.loadProgress = null;
        target.container = null;
    }
}
