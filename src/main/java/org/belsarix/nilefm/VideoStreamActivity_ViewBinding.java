/*
 * Assigns each of the ten @BindView fields of VideoStreamActivity by looking up its id in a root
 * view and casting it to the field's type. unbind then sets all ten back to null.
 */
package org.belsarix.nilefm;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;

public class VideoStreamActivity_ViewBinding implements Unbinder {
  private VideoStreamActivity target;

  public VideoStreamActivity_ViewBinding(VideoStreamActivity target) {
    // Binds against the window's decor view, so any view in the content layout can be found; this
    // must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public VideoStreamActivity_ViewBinding(VideoStreamActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, if the id is missing from
    // source or the view is not of the given class.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.video_stream_container, "field 'flContainer'", FrameLayout.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'playerView'", PlayerView.class);
    target.loadProgress = Utils.findRequiredViewAsType(source, R.id.video_stream_progress_bar, "field 'loadProgress'", ProgressBar.class);
    target.currentShowText = Utils.findRequiredViewAsType(source, R.id.current_show, "field 'currentShowText'", TextView.class);
    target.currentSongText = Utils.findRequiredViewAsType(source, R.id.current_song, "field 'currentSongText'", TextView.class);
    target.animationPillar1 = Utils.findRequiredViewAsType(source, R.id.pillar, "field 'animationPillar1'", ImageView.class);
    target.animationPillar2 = Utils.findRequiredViewAsType(source, R.id.pillar2, "field 'animationPillar2'", ImageView.class);
    target.animationPillar3 = Utils.findRequiredViewAsType(source, R.id.pillar3, "field 'animationPillar3'", ImageView.class);
    target.imgPlayPause = Utils.findRequiredViewAsType(source, R.id.player_linear_view, "field 'imgPlayPause'", FrameLayout.class);
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.controller_view, "field 'mediaController'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    VideoStreamActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.flContainer = null;
    target.playerView = null;
    target.loadProgress = null;
    target.currentShowText = null;
    target.currentSongText = null;
    target.animationPillar1 = null;
    target.animationPillar2 = null;
    target.animationPillar3 = null;
    target.imgPlayPause = null;
    target.mediaController = null;
  }
}
