/*
 * Looks up the image, container frame and progress bar inside a shows row view and stores them in
 * the matching fields of the given holder, throwing if any view is missing or has another type.
 * unbind later sets those fields to null so the holder no longer refers to the views.
 */
package org.belsarix.nilefm.Adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;

public class ShowsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShowsAdapter.ViewHolder target;

  public ShowsAdapter$ViewHolder_ViewBinding(ShowsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imgShow = Utils.findRequiredViewAsType(source, R.id.show_image, "field 'imgShow'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.shows_container, "field 'container'", FrameLayout.class);
    target.loadProgress = Utils.findRequiredViewAsType(source, R.id.show_image_progress_bar, "field 'loadProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ShowsAdapter.ViewHolder target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgShow = null;
    target.container = null;
    target.loadProgress = null;
  }
}
