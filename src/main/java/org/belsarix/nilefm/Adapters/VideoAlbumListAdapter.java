/*
 * Feeds a RecyclerView of video albums with rows bound from the parent FilterableAdapter's items,
 * plus a trailing footer row and three rows that also carry a banner ad. The row count comes from
 * size, which the constructor and setSize set, plus one for the footer. getItemViewType maps each
 * position to a row kind, and onCreateViewHolder builds the matching holder. Tapping an album
 * image either shows a loaded interstitial through AdManager or opens the album: on tablets a
 * detail fragment replaces the side pane and the row is highlighted, and on phones a details
 * activity starts. setPublisherAd has to be called before the first tap, since the tap handler
 * reads adManager.
 */
package org.belsarix.nilefm.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.belsarix.nilefm.AdManager;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.VideoAlbum;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.AppUtils;
import org.belsarix.nilefm.VideoDetailsActivity;
import org.belsarix.nilefm.Views.VideoDetailsFragment;

public class VideoAlbumListAdapter extends FilterableAdapter<VideoAlbumListAdapter.ViewHolder, VideoAlbum> {

    /**
     * These are the view types returned by getItemViewType; the three ad types differ only in
     * which ad unit string their holder picks.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_AD_2nd = 3;
    private static final int TYPE_AD_7th = 4;
    private static final int TYPE_AD_12th = 5;


    /**
     * Copied from MainActivity.isTablet at construction, so later changes there do not reach this
     * adapter.
     */
    boolean isTablet = false;
    private final Activity context;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    List<VideoAlbum> arrayList;

    /**
     * Static, so it is shared by every instance of this adapter; an ad is shown only while it is
     * 0, and it is raised after one is shown.
     */
    static int clickCount;


    FragmentManager fragmentManager;
    AdManager adManager;

    /**
     * Counts every bind of a non-footer row; the first-item detail view is set up only while it is
     * still 0.
     */
    int count = 0;

    /**
     * selectedRow is the highlighted row on tablets; size is the number of album rows, not
     * counting the footer.
     */
    private int selectedRow, size;


    public VideoAlbumListAdapter(Activity context, List<VideoAlbum> arrayList, FragmentManager fragmentManager) {
        super(arrayList);
        this.context = context;
        isTablet = MainActivity.isTablet;
        this.arrayList = new ArrayList<>();
        this.fragmentManager = fragmentManager;

        if (isTablet)
            selectedRow = 0;

        // The row count is fixed here from the passed list, and afterwards it changes only through
        // setSize.
        size = arrayList.size();

    }

    /**
     * Replaces arrayList and rebinds, but getItemCount still follows size, so a list of a new
     * length also needs setSize.
     */
    public void setList(List<VideoAlbum> mItems) {
        this.arrayList = mItems;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Item and ad rows share one layout; ad rows use the four-argument constructor, whose last
        // argument selects the ad unit.
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(context).inflate(R.layout.reusable_list_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType == TYPE_AD_2nd) {
            view = LayoutInflater.from(context).inflate(R.layout.reusable_list_row, parent, false);
            return new ViewHolder(view, false, context, 2);
        } else if (viewType == TYPE_AD_7th) {
            view = LayoutInflater.from(context).inflate(R.layout.reusable_list_row, parent, false);
            return new ViewHolder(view, false, context, 7);
        } else if (viewType == TYPE_AD_12th) {
            view = LayoutInflater.from(context).inflate(R.layout.reusable_list_row, parent, false);
            return new ViewHolder(view, false, context, 12);
        } else {
            // Anything else is the footer, whose layout is not bound, so its holder fields stay
            // null.
            view = LayoutInflater.from(context).inflate(R.layout.recycler_view_footer, parent, false);
            return new ViewHolder(view, true, context, 0);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Footer holders have no bound views, so none of the binding below may run for them.
        if (holder.getItemViewType() == TYPE_FOOTER)
            return;

        // Set the animation
        setAnimation(holder.container, position);


        // Ad rows reach this point too, so they show an album as well as their ad.
        final VideoAlbum singleItem = getItem(position);


        // Tablet rows get smaller white Lato text; the font is loaded from assets on each bind.
        if (isTablet) {
            holder.txtVideoAlbum.setTextSize(14);
            holder.txtVideoAlbum.setTextColor(Color.WHITE);

            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
            holder.txtVideoAlbum.setTypeface(tf);
        }


        //this is text
        holder.txtVideoAlbum.setText(singleItem.getTitle());
        //set text shadow
        holder.txtVideoAlbum.setShadowLayer(dpToPx(2), 0, dpToPx(1), Color.BLACK);

        holder.imgVideoAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Setting selectedRow and then rebinding every row moves the highlight, because
                // binding ends with setSelected.
                if (isTablet) {
                    selectedRow = position;
                    notifyDataSetChanged();
                }


                // Only a tap made while clickCount is 0 and an ad is ready shows the ad. The media
                // session is stopped first so the stream halts, and that tap does not open the
                // album.
                if (clickCount == 0 && adManager.isLoaded()) {
                    try {
                        MediaControllerCompat controller = new MediaControllerCompat(MyApplication.globalContext, MyApplication.getToken());
                        controller.getTransportControls().stop();
                    } catch (Exception e) {
                        Log.wtf("Ads Streaming", "Failed to pause streaming");
                    }

                    clickCount++;
                    adManager.show(context);
                } else
                    openAlbum(singleItem);

            }
        });

        // Picasso first tries the cache only (NetworkPolicy.OFFLINE); if that fails, onError loads
        // the same URL again under the default policy, which may fetch it over the network.
        String imgStylesURL = AppUtils.getImageURL(MyApplication.OTHERS_LIST, singleItem.getCoverart_original());
        //Show image from a url
        Picasso.get()
                .load(imgStylesURL)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .fit()
                .tag("")
                .into(holder.imgVideoAlbum, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception ex) {
                        Picasso.get()
                                .load(imgStylesURL)
                                .fit()
                                .tag("")
                                .into(holder.imgVideoAlbum);
                    }
                });

        // On tablets the detail pane is filled with the first album only when the very first bind
        // is position 0; later binds of position 0 leave it alone because count has grown.
        if (isTablet && position == 0 && count == 0) {
            setDetailView(singleItem);
        }

        count++;
        // Holders are reused, so this also clears the highlight on rebound rows that are no longer
        // selected.
        holder.container.setSelected(isTablet && selectedRow == position);

    }

    /**
     * Sends a tapped album to its detail screen and logs analytics for it.
     */
    private void openAlbum(VideoAlbum singleItem) {

        if (context == null)
            return;

        if (isTablet) {
            // An end time is logged on each open, while SECTION_FIRST records only the first title
            // opened, as long as it is still empty.
            MyApplication.firebaseAnalytics("section_first_item", "End Time", System.currentTimeMillis());

            if (MyApplication.SECTION_FIRST.equals("")) {
                MyApplication.SECTION_FIRST = singleItem.getTitle();
                MyApplication.firebaseAnalytics("section_first_item", "section_first_item", singleItem.getTitle());
            }

            setDetailView(singleItem);
        } else {
            MyApplication.firebaseAnalytics("section_first_item", "End Time", System.currentTimeMillis());
            if (MyApplication.SECTION_FIRST.equals("")) {
                MyApplication.SECTION_FIRST = singleItem.getTitle();
                MyApplication.firebaseAnalytics("section_first_item", "section_first_item", singleItem.getTitle());
            }

            // Phones start VideoDetailsActivity with the album id and title, under keys read from
            // string resources.
            Intent intent = new Intent(context, VideoDetailsActivity.class);
            intent.putExtra(context.getResources().getString(R.string.video_album_extra_id), singleItem.getId());
            intent.putExtra(context.getResources().getString(R.string.video_album_extra_title), singleItem.getTitle());
            context.startActivity(intent);
        }


    }

    /**
     * Shows the album in the tablet side pane by replacing any fragment in item_detail_container
     * with a new VideoDetailsFragment that carries VIDEO_ID and VIDEO_TITLE.
     */
    private void setDetailView(VideoAlbum singleItem) {
        VideoDetailsFragment videoDetailsFragment = new VideoDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("VIDEO_ID", singleItem.getId());
        arguments.putString("VIDEO_TITLE", singleItem.getTitle());

        videoDetailsFragment.setArguments(arguments);
        fragmentManager.beginTransaction()
                .replace(R.id.item_detail_container, videoDetailsFragment, "")
                .commit();
    }


    /**
     * Supplies the interstitial manager that the tap handler checks and shows.
     */
    public void setPublisherAd(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Item and ad rows animate in; the footer has no container.
        if (holder.getItemViewType() != TYPE_FOOTER) {
            holder.container.clearAnimation();
        }
    }

    /**
     * How many items to show, including the footer row
     */
    @Override
    public int getItemCount() {
        // Example: size 10 gives 11 rows, with position 10 as the footer.
        return size + 1;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test comes first, so with size 0 position 0 is the footer, and with size 4
        // position 4 is the footer instead of an ad row.
        if (position == size) {
            return TYPE_FOOTER;
        } else if (position == 0) {
            return TYPE_AD_2nd;
        } else if (position == 4) {
            return TYPE_AD_7th;
        } else if (position == 8) {
            return TYPE_AD_12th;
        }
        return TYPE_ITEM;
    }


    /**
     * Set the animation when displaying the items in the list
     */
    private void setAnimation(View viewToAnimate, int position) {

        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            viewToAnimate.startAnimation(animation);
            // lastPosition only grows, so rows scrolled back into view are not animated again.
            lastPosition = position;
        }
    }


    private int dpToPx(int dp) {
        // This scales by the display's density dpi over DENSITY_DEFAULT (160). For example,
        // densityDpi 320 turns 2 dp into 4 px.
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return Math.round(dp * (densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Class to hold the view items
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * These fields are filled by the binding class when ButterKnife.bind runs, and footer
         * holders never get them.
         */
        @BindView(R.id.reusable_row_image_view)
        ImageView imgVideoAlbum;
        @BindView(R.id.reusable_row_text_view)
        TextView txtVideoAlbum;
        @BindView(R.id.reusable_row_progress_bar)
        ProgressBar loadProgress;
        @BindView(R.id.reusable_row_container)
        RelativeLayout container;
        /**
         * Set only for ad rows, where the AdView is added to it.
         */
        LinearLayout linearLayout;


        /**
         * Used for plain album rows; the loading spinner is tinted with a fixed color.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            loadProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#1a75d8"), PorterDuff.Mode.SRC_IN);

        }


        /**
         * With getMoreItemFooter true, nothing is bound or added, which leaves a bare footer.
         * Otherwise the row is bound like an item row and gets a medium-rectangle AdView whose
         * unit id is chosen by adRow (2, 7 or 12).
         */
        public ViewHolder(View itemView, boolean getMoreItemFooter, Context context, int adRow) {
            super(itemView);
            if (!getMoreItemFooter) {
                ButterKnife.bind(this, itemView);
                AdView adView = new AdView(context);

                linearLayout = itemView.findViewById(R.id.layout);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                if (adRow == 2) {
                    adView.setAdUnitId(context.getResources().getString(R.string.video_2nd_row));
                } else if (adRow == 7) {
                    adView.setAdUnitId(context.getResources().getString(R.string.video_7th_row));
                } else if (adRow == 12) {
                    adView.setAdUnitId(context.getResources().getString(R.string.video_12th_row));
                }
                linearLayout.addView(adView);

                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        adView.setVisibility(View.GONE);
                    }
                });
                // The ad stays hidden until onAdLoaded shows it, and onAdFailedToLoad hides it, so
                // a failed ad takes up no space.
                adView.setVisibility(View.GONE);
                adView.loadAd(adRequest);
            }
        }
    }
}
