/*
 * Wires the three @BindView fields of VideoAlbumsFragment to views found in the inflated layout
 * and sets them back to null on unbind.
 */
package org.belsarix.nilefm.Views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;

public class VideoAlbumsFragment_ViewBinding implements Unbinder {
  private VideoAlbumsFragment target;

  public VideoAlbumsFragment_ViewBinding(VideoAlbumsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.videos_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadProgress = Utils.findRequiredViewAsType(source, R.id.video_albums_progress_bar, "field 'loadProgress'", ProgressBar.class);
    target.llLoadingFailed = Utils.findRequiredViewAsType(source, R.id.loading_failed_layout, "field 'llLoadingFailed'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideoAlbumsFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loadProgress = null;
    target.llLoadingFailed = null;
  }
}
