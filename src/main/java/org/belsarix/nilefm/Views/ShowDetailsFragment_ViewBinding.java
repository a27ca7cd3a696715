/*
 * Connects a ShowDetailsFragment to seven views of an inflated layout: the image, two text views,
 * two progress bars, the content layout and the presenter list. The constructor fills the
 * fragment's fields from source, and unbind clears them, once per binding.
 */
package org.belsarix.nilefm.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.TitleTextView;

public class ShowDetailsFragment_ViewBinding implements Unbinder {
  private ShowDetailsFragment target;

  public ShowDetailsFragment_ViewBinding(ShowDetailsFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing from source or the view is not
    // of the given class. Fields bound before a failing lookup stay set.
    target.imgShow = Utils.findRequiredViewAsType(source, R.id.show_img, "field 'imgShow'", ImageView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.show_description_text, "field 'txtDescription'", TitleTextView.class);
    target.txtPresenterBy = Utils.findRequiredViewAsType(source, R.id.presented_by_text, "field 'txtPresenterBy'", TitleTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.show_details_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.showDetailsContent = Utils.findRequiredViewAsType(source, R.id.show_details_content, "field 'showDetailsContent'", RelativeLayout.class);
    target.showDetailsImageProgressBar = Utils.findRequiredViewAsType(source, R.id.show_details_image_progress_bar, "field 'showDetailsImageProgressBar'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.show_presenter_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShowDetailsFragment target = this.target;
    // this.target is reset before the fields, so it marks the binding as used, and a second unbind
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the layout's views.
    target.imgShow = null;
    target.txtDescription = null;
    target.txtPresenterBy = null;
    target.progressBar = null;
    target.showDetailsContent = null;
    target.showDetailsImageProgressBar = null;
    target.recyclerView = null;
  }
}
