/*
 * Sets and clears VideoDetailsActivity's one bound view: the constructors look up the required
 * TitleTextView by id in a root view (the window's decor view by default), and unbind sets the
 * field back to null.
 */
package org.belsarix.nilefm;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.Utils.TitleTextView;

public class VideoDetailsActivity_ViewBinding implements Unbinder {
  private VideoDetailsActivity target;

  public VideoDetailsActivity_ViewBinding(VideoDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoDetailsActivity_ViewBinding(VideoDetailsActivity target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_video_album_text, "field 'titleTextView'", TitleTextView.class);
  }

  @Override
  public void unbind() {
    VideoDetailsActivity target = this.target;
    // Unbinding a second time throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
