/*
 * Shows presenters in a RecyclerView, with one empty footer row after the last presenter. Each
 * bind fills the name, then loads the photo from Picasso's cache, then from the network, and
 * finally falls back to a placeholder. Tapping a photo on a tablet moves the row highlight and
 * swaps a PresenterDetailsFragment into the detail pane. On a phone it starts
 * PresenterDetailsActivity with the presenter's fields as extras. itemCount drives both the row
 * count and the footer position, so it must follow the list that getItem reads through setSize.
 */
package org.belsarix.nilefm.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.MixpanelObject;
import org.belsarix.nilefm.Models.Presenter;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.PresenterDetailsActivity;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.AppUtils;
import org.belsarix.nilefm.Views.PresenterDetailsFragment;

/**
 * Row data comes from FilterableAdapter.getItem; this class only adds the footer, tablet selection
 * and navigation.
 */
public class PresentersAdapter extends FilterableAdapter<PresentersAdapter.ViewHolder, Presenter> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private final Context context;
    List<Presenter> arrayList;
    /**
     * Number of data rows. The footer sits at this index, and getItemCount reports one more.
     */
    private int itemCount;
    /**
     * Highest position animated so far. It starts at -1 so that row 0 animates on its first bind.
     */
    private int lastPosition = -1;
    FragmentManager fragmentManager;
    /**
     * Counts every data-row bind. While it is 0, the first bind of row 0 may fill the tablet
     * detail pane.
     */
    int count = 0;
    /**
     * Position highlighted on tablets, 0 at start. Clicks update it and rebind both the old and
     * new rows.
     */
    private int selectedRow;
    private SparseBooleanArray selectedItems;
    boolean isTablet;

    public PresentersAdapter(Context context, List<Presenter> presentersList, FragmentManager fragmentManager) {
        super(presentersList);
        this.context = context;
        this.fragmentManager = fragmentManager;

        this.itemCount = presentersList.size();
        arrayList = new ArrayList<>();

        // Read once from MainActivity's static flag, so a later change to that flag does not reach
        // this adapter.
        isTablet = MainActivity.isTablet;
        if (isTablet) {
            selectedItems = new SparseBooleanArray();
            selectedRow = 0;
        }
    }

    public void setList(List<Presenter> presentersList) {
        arrayList = presentersList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns TYPE_FOOTER only at position itemCount; every other position
        // inflates a presenter row.
        if (viewType == TYPE_ITEM) {
            // Create a new view.
            View row = LayoutInflater.from(context).inflate(R.layout.reusable_list_row, parent, false);
            return new ViewHolder(row);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.recycler_view_footer, parent, false);
            // The footer holder skips view binding, so its row fields stay null. onBindViewHolder
            // and onViewDetachedFromWindow check the view type before using them.
            return new ViewHolder(v, true);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //========== Presenter list load timing for firebase analytics ==========//
        MyApplication.firebaseAnalytics("section_first_item", "Start Time", System.currentTimeMillis());

        if (holder.getItemViewType() == TYPE_FOOTER) {
            //Footer has been initialized and assigned no data
            return;
        }
        setAnimation(holder.container, position);
        // A recycled row shows the spinner again until one of the Picasso callbacks below hides
        // it.
        holder.loadProgress.setVisibility(View.VISIBLE);

        // Get the data model based on position.
        final Presenter singleItem = getItem(position);
        // Tablet rows get a smaller white Lato font loaded from assets. Phone rows keep the
        // layout's text style.
        if (isTablet) {
            holder.txtPresenter.setTextSize(14);
            holder.txtPresenter.setTextColor(Color.WHITE);
            Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
            holder.txtPresenter.setTypeface(myFont);
        }

        // Shadow radius of 2dp and a downward offset of 1dp, converted to pixels for this screen.
        holder.txtPresenter.setShadowLayer(dpToPx(2), 0, dpToPx(1), Color.BLACK);
        holder.txtPresenter.setText(singleItem.getName());
        final Picasso.Priority priority = AppUtils.getImagePriority(position, itemCount);
        final String imgStylesURL = AppUtils.getImageURL(MyApplication.PRESENTERS, singleItem.getPresenter_image_original());

        // The first attempt uses NetworkPolicy.OFFLINE, so it reads only Picasso's caches and
        // fails on a cache miss. That failure triggers the network retry below.
        Picasso.get()
                .load(imgStylesURL)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .fit()
                .priority(priority)
                .into(holder.imgPresenter, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.loadProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        //Try again online if cache failed
                        Picasso.get()
                                .load(imgStylesURL)
                                .fit()
                                .priority(priority)
                                .into(holder.imgPresenter, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                        holder.loadProgress.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // Both loads failed, so the spinner is hidden and the
                                        // bundled placeholder drawable fills the image.
                                        holder.loadProgress.setVisibility(View.GONE);
                                        Picasso.get()
                                                .load(R.drawable.placeholder)
                                                .fit()
                                                .priority(priority)
                                                .into(holder.imgPresenter);
                                    }
                                });
                    }
                });


        // The listener captures this bind's position and item. A rebind after a list change
        // installs a fresh listener.
        holder.imgPresenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the old and the new selected row are rebound, so setSelected below moves the
                // highlight from one to the other.
                if (isTablet) {
                    notifyItemChanged(selectedRow);
                    selectedRow = position;
                    notifyItemChanged(selectedRow);
                }
                openDetails(singleItem, imgStylesURL);

                ArrayList<MixpanelObject> props = new ArrayList<>();
                props.add(new MixpanelObject("Presenter Name", singleItem.getName()));
                MyApplication.googleAnalytics(singleItem.getId(), singleItem.getName(), "Presenter");
            }
        });

        // On tablets, the first presenter fills the detail pane automatically, but only on the
        // very first bind. Later rebinds of row 0 leave the user's choice in place.
        if (position == 0 && isTablet && count == 0) {
            setDetailView(singleItem, imgStylesURL);
        }

        count++;

        // Set on every bind so a recycled row drops a stale highlight. On phones it is always
        // false.
        holder.container.setSelected(isTablet && selectedRow == position);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Footer holders have no container field bound, so only item rows clear their animation.
        if (holder.getItemViewType() == TYPE_ITEM) {
            holder.container.clearAnimation();
        }
    }

    /**
     * Animates only positions beyond lastPosition, so scrolling back does not replay it. For
     * example, after rows 0 to 5 were shown, rebinding 3 does nothing and binding 6 animates.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Both branches log the end time and record the first presenter's name only while
     * MyApplication.SECTION_FIRST is still empty. After that the tablet branch swaps the detail
     * fragment and the phone branch starts the details activity.
     */
    private void openDetails(Presenter singlePresenter, String imgStylesURL) {
        if (context == null) return;

        if (isTablet) {
            //========== Presenter list load timing for firebase analytics ==========//
            MyApplication.firebaseAnalytics("section_first_item", "End Time", System.currentTimeMillis());
            if (MyApplication.SECTION_FIRST.equals("")) {
                MyApplication.SECTION_FIRST = singlePresenter.getName();
                MyApplication.firebaseAnalytics("section_first_item", "section_first_item", singlePresenter.getName());
            }

            setDetailView(singlePresenter, imgStylesURL);
        } else {

            //========== Presenter list load timing for firebase analytics ==========//
            MyApplication.firebaseAnalytics("section_first_item", "End Time", System.currentTimeMillis());
            if (MyApplication.SECTION_FIRST.equals("")) {
                MyApplication.SECTION_FIRST = singlePresenter.getName();
                MyApplication.firebaseAnalytics("section_first_item", "section_first_item", singlePresenter.getName());
            }

            // The extra keys come from string resources, so PresenterDetailsActivity must read
            // them with the same resource ids.
            Intent presentersIntent = new Intent(context, PresenterDetailsActivity.class);
            presentersIntent.putExtra(context.getResources().getString(R.string.presenter_extra_id), singlePresenter.getId());
            presentersIntent.putExtra(context.getResources().getString(R.string.presenter_extra_title), singlePresenter.getName());
            presentersIntent.putExtra(context.getResources().getString(R.string.presenter_extra_image), singlePresenter.getPresenter_image_original());
            presentersIntent.putExtra(context.getResources().getString(R.string.presenter_extra_bio), singlePresenter.getBio());
            context.startActivity(presentersIntent);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With itemCount 5, positions 0–4 are presenters and position 5 is the footer, giving a
        // count of 6.
        return position == itemCount ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return itemCount + 1;
    }

    /**
     * Changes only the count. The caller must still notify the adapter so that RecyclerView
     * rereads getItemCount.
     */
    public void setSize(int size) {
        this.itemCount = size;
    }

    /**
     * Method to get pixel value as per density
     *
     * @return pixel value for density
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the screen's density dpi against DENSITY_DEFAULT (160). For example, dp 2 on a
        // 320 dpi screen gives round(2 × 2.0) = 4 px.
        return Math.round(dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * The fragment reads the BIO, ID, IMAGE and TITLE keys from its arguments. The bundle always
     * uses the presenter's own image field.
     */
    void setDetailView(Presenter presenter, String image) {
        PresenterDetailsFragment presenterDetailsFragment = new PresenterDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BIO", presenter.getBio());
        bundle.putString("ID", presenter.getId());
        bundle.putString("IMAGE", presenter.getPresenter_image_original());
        bundle.putString("TITLE", presenter.getName());
        presenterDetailsFragment.setArguments(bundle);
        // replace removes whatever fragment is in item_detail_container. commit only schedules the
        // change, so it runs on a later main-thread pass.
        fragmentManager.beginTransaction().replace(R.id.item_detail_container, presenterDetailsFragment, "").commit();
    }

    /**
     * Stores and recycles views as they are scrolled off screen.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.reusable_row_image_view)
        ImageView imgPresenter;
        @BindView(R.id.reusable_row_text_view)
        TextView txtPresenter;
        @BindView(R.id.reusable_row_progress_bar)
        ProgressBar loadProgress;
        @BindView(R.id.reusable_row_container)
        RelativeLayout container;

        // Provide a direct reference to each of the views within a data item and used to cache the views within the item layout for fast access.
        public ViewHolder(View row) {
            super(row);

            // Fills the four bound fields from the row. This must run before the spinner tint
            // below touches loadProgress.
            ButterKnife.bind(this, row);

            // Tints the spinner's indeterminate drawable with a fixed colour in SRC_IN mode, so
            // only the drawable's shape shows that colour.
            loadProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#1a75d8"), PorterDuff.Mode.SRC_IN);
        }

        /**
         * Used only for the footer. No views are bound, so the holder's fields stay null.
         */
        public ViewHolder(View itemView, boolean isFooter) {
            super(itemView);
        }
    }
}
