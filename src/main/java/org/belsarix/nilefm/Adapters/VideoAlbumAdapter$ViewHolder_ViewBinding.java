/*
 * Looks up the thumbnail, play button, title text and container frame inside a video row view and
 * stores them in the given holder's fields, throwing if any view is missing or has another type.
 * unbind sets those fields back to null.
 */
package org.belsarix.nilefm.Adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;

public class VideoAlbumAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoAlbumAdapter.ViewHolder target;

  public VideoAlbumAdapter$ViewHolder_ViewBinding(VideoAlbumAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imgVideo = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'imgVideo'", ImageView.class);
    target.imgPlayButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'imgPlayButton'", ImageView.class);
    target.txtVideo = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'txtVideo'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.video_row_container, "field 'container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    VideoAlbumAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared here, so a second unbind finds it null and throws instead of clearing
    // the fields again.
    this.target = null;

    target.imgVideo = null;
    target.imgPlayButton = null;
    target.txtVideo = null;
    target.container = null;
  }
}
