/*
 * Wires ShowDetailsActivity's title field to the TitleTextView with id title_shows_album_text, and
 * clears that field on unbind.
 */
package org.belsarix.nilefm;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.Utils.TitleTextView;

public class ShowDetailsActivity_ViewBinding implements Unbinder {
  private ShowDetailsActivity target;

  @UiThread
  public ShowDetailsActivity_ViewBinding(ShowDetailsActivity target) {
    // Searches from the window's decor view, so the activity must have set its content view before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowDetailsActivity_ViewBinding(ShowDetailsActivity target, View source) {
    this.target = target;

    // Throws if the view is absent or is not a TitleTextView, and names the field in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title_shows_album_text, "field 'title'", TitleTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowDetailsActivity target = this.target;
    // A second unbind fails here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
