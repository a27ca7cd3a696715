/*
 * Connects a LiveStreamingFragment's view fields to views in an inflated layout, and later
 * disconnects them. The constructor looks up each view by resource id inside the given source view
 * and writes it straight into the fragment's package-visible fields. unbind clears the same fields
 * and drops the stored fragment, so each binding can be undone only once.
 */
package org.belsarix.nilefm.Views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.TitleTextView;

public class LiveStreamingFragment_ViewBinding implements Unbinder {
    private LiveStreamingFragment target;

    /**
     * Assignment happens at once, in the constructor. A required lookup throws if its id is
     * missing from source or the view has another type, so the layout must hold every id below
     * except current_show_textView.
     */
    public LiveStreamingFragment_ViewBinding(LiveStreamingFragment target, View source) {
        this.target = target;

        // This is the only optional lookup. If current_show_textView is absent,
        // currentShowTextView stays null instead of failing, so fragment code has to allow for
        // null here.
        target.currentShowTextView = Utils.findOptionalViewAsType(source, R.id.current_show_textView, "field 'currentShowTextView'", TitleTextView.class);
        target.currentlyPlayingSong = Utils.findRequiredViewAsType(source, R.id.currently_playing_textView, "field 'currentlyPlayingSong'", TitleTextView.class);
        target.imgVideoStream = Utils.findRequiredViewAsType(source, R.id.video_imageView, "field 'imgVideoStream'", ImageView.class);
        target.callImageView = Utils.findRequiredViewAsType(source, R.id.call_imageView, "field 'callImageView'", ImageView.class);
        target.smsImageView = Utils.findRequiredViewAsType(source, R.id.sms_imageView, "field 'smsImageView'", ImageView.class);
        target.twitterImageView = Utils.findRequiredViewAsType(source, R.id.twitter_imageView, "field 'twitterImageView'", ImageView.class);
        target.fbImageView = Utils.findRequiredViewAsType(source, R.id.fb_imageView, "field 'fbImageView'", ImageView.class);
        // imgPlayPause receives the FrameLayout with id player_linear_view, so it is typed as a
        // container rather than an ImageView.
        target.imgPlayPause = Utils.findRequiredViewAsType(source, R.id.player_linear_view, "field 'imgPlayPause'", FrameLayout.class);
        target.currentShowImage = Utils.findRequiredViewAsType(source, R.id.banner, "field 'currentShowImage'", ImageView.class);
        target.animationPillar1 = Utils.findRequiredViewAsType(source, R.id.pillar, "field 'animationPillar1'", ImageView.class);
        target.animationPillar2 = Utils.findRequiredViewAsType(source, R.id.pillar2, "field 'animationPillar2'", ImageView.class);
        target.animationPillar3 = Utils.findRequiredViewAsType(source, R.id.pillar3, "field 'animationPillar3'", ImageView.class);
        target.volumeBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'volumeBar'", SeekBar.class);
        target.loadBar = Utils.findRequiredViewAsType(source, R.id.show_image_progress_bar, "field 'loadBar'", ProgressBar.class);
        target.shareImageView = Utils.findRequiredViewAsType(source, R.id.share_imageView, "field 'shareImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        LiveStreamingFragment target = this.target;
        // The fragment is read into a local and the field nulled before clearing, so a second call
        // finds null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field releases the fragment's hold on the view hierarchy. This list must
        // mirror all fifteen constructor assignments, or a stale view reference survives.
        target.currentShowTextView = null;
        target.currentlyPlayingSong = null;
        target.imgVideoStream = null;
        target.callImageView = null;
        target.smsImageView = null;
        target.twitterImageView = null;
        target.fbImageView = null;
        target.imgPlayPause = null;
        target.currentShowImage = null;
        target.animationPillar1 = null;
        target.animationPillar2 = null;
        target.animationPillar3 = null;
        target.volumeBar = null;
        target.loadBar = null;
        target.shareImageView = null;
    }
}
