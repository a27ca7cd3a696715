/*
 * Binds the single image view of a show-presenter cell, found by id anchor_1, to its holder field
 * and clears it on unbind. A second unbind throws because the target is already null.
 */
package org.belsarix.nilefm.Adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;

public class ShowPresenterAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShowPresenterAdapter.ViewHolder target;

  public ShowPresenterAdapter$ViewHolder_ViewBinding(ShowPresenterAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.anchor_1, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShowPresenterAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
