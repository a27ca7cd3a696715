/*
 * Shows the videos of one album in a RecyclerView, with a footer row after the last item. Each row
 * shows its title and a thumbnail that Picasso loads from its local cache first and, if that
 * fails, with its default network policy. Tapping the play button opens the video's YouTube link
 * through an ACTION_VIEW intent and sends analytics that carry the album title given to the
 * constructor. The list passed in is read directly for both binding and the row count.
 */
package org.belsarix.nilefm.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.belsarix.nilefm.Models.MixpanelObject;
import org.belsarix.nilefm.Models.VideoItem;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.AppUtils;

public class VideoAlbumAdapter extends RecyclerView.Adapter<VideoAlbumAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Held by reference, not copied, so changes made to it by the caller show up in the row count.
     */
    private final List<VideoItem> items;
    String textTitle;
    /**
     * Highest position already animated; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    private final Context context;

    public VideoAlbumAdapter(Context context, List<VideoItem> items, String title) {
        this.context = context;
        this.items = items;
        textTitle = title;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.video_row, parent, false);
            return new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.recycler_view_footer, parent, false);
            return new ViewHolder(v, true);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holderVideo, int position) {
        if (holderVideo.getItemViewType() == TYPE_FOOTER) {
            return;
        }
        setAnimation(holderVideo.container, position);
        // Footer rows have returned by now, so position is always below items.size() here.
        final VideoItem singleItem = items.get(position);
        holderVideo.txtVideo.setText(singleItem.getTitle());

        final String imgStyleURL = AppUtils.getImageURL(MyApplication.OTHERS_LIST, singleItem.getThumbnail_original());
        // The first attempt uses only Picasso's local cache. If it fails, the URL is loaded again
        // with the default policy. No placeholder is set if that load also fails.
        Picasso.get().load(imgStyleURL)
                .networkPolicy(NetworkPolicy.OFFLINE).fit()
                .into(holderVideo.imgVideo, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        Picasso.get().load(imgStyleURL).fit().into(holderVideo.imgVideo);
                    }
                });

        holderVideo.imgPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW on the parsed URL lets the system pick an app that handles the link.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(singleItem.getYoutube_url())));

                List<MixpanelObject> mixpanelObjects = new ArrayList<>();
                mixpanelObjects.add(new MixpanelObject("Album", textTitle));
                mixpanelObjects.add(new MixpanelObject("Video Name", singleItem.getTitle()));
                MyApplication.googleAnalytics(singleItem.getId(), singleItem.getTitle(), "Video Album");
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 3 videos give 4 rows, and index 3 is the footer.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == items.size()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onViewDetachedFromWindow(VideoAlbumAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Footer holders never bind their views, so their container is null and must be skipped.
        if (holder.getItemViewType() != TYPE_FOOTER) {
            holder.container.clearAnimation();
        }
    }

    /**
     * Animates a row only the first time a position higher than any before is bound, so scrolling
     * back does not replay the animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // Here you apply the animation when the view is bound
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.video_view)
        ImageView imgVideo;

        @BindView(R.id.play_button)
        ImageView imgPlayButton;

        @BindView(R.id.video_title)
        TextView txtVideo;

        @BindView(R.id.video_row_container)
        FrameLayout container;

        /**
         * Used for the footer row. It skips binding, so every view field stays null.
         */
        public ViewHolder(View v, boolean footer) {
            super(v);
        }

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
