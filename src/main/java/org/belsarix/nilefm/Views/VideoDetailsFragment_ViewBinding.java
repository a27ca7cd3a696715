/*
 * Wires the two @BindView fields of VideoDetailsFragment to views in the inflated layout and sets
 * them back to null on unbind.
 */
package org.belsarix.nilefm.Views;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;

public class VideoDetailsFragment_ViewBinding implements Unbinder {
  private VideoDetailsFragment target;

  public VideoDetailsFragment_ViewBinding(VideoDetailsFragment target, View source) {
    this.target = target;

    // Throws if either id is absent or has another view type; the quoted text names the field in
    // that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.videos_list_layout, "field 'recyclerView'", RecyclerView.class);
    target.loadProgress = Utils.findRequiredViewAsType(source, R.id.activity_video_details_progress_bar, "field 'loadProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    VideoDetailsFragment target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loadProgress = null;
  }
}
