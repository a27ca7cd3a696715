/*
 * Fills a RecyclerView with show banners followed by one footer row, loading each banner through
 * Picasso: first from its local cache, then with the default network policy, then as a
 * placeholder. Tapping a banner opens that show's details. On tablets this replaces a detail
 * fragment next to the list and moves the highlighted row. On phones it starts
 * ShowDetailsActivity. On tablets the first show's details also open without a tap when the very
 * first bind is position 0. The row count comes from the size field, which the constructor,
 * setList and setSize set, and rows are read through getItem.
 */
package org.belsarix.nilefm.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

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
import org.belsarix.nilefm.Models.Show;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.ShowDetailsActivity;
import org.belsarix.nilefm.Utils.AppUtils;
import org.belsarix.nilefm.Views.ShowDetailsFragment;

public class ShowsAdapter extends FilterableAdapter<ShowsAdapter.ViewHolder, Show> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    static int currentPos;
    private final Context context;
    /**
     * Starts empty whatever list the constructor receives; setList replaces it and resets size to
     * its length.
     */
    List<Show> arrayList;
    boolean isTablet = false;
    FragmentManager fragmentManager;
    /**
     * Counts item binds; footer binds return before the increment. The automatic tablet detail
     * load needs it to be zero, so it fires at most once.
     */
    int count = 0;
    /**
     * Number of show rows; the footer sits at index size.
     */
    private int size;
    /**
     * Created only on tablets, so it stays null on phones.
     */
    private SparseBooleanArray selectedItems;
    /**
     * Position of the highlighted row on tablets, starting at the first row.
     */
    private int selectedRow;
    /**
     * Highest position already animated; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;

    public ShowsAdapter(List<Show> items, Context context, FragmentManager fManager) {
        super(items);
        this.context = context;
        isTablet = MainActivity.isTablet;
        this.fragmentManager = fManager;
        size = items.size();
        arrayList = new ArrayList<>();
        if (isTablet) {
            selectedItems = new SparseBooleanArray();
            selectedRow = 0;
        }
    }

    /**
     * Replaces the list, updates the row count from it and redraws every row.
     */
    public void setList(List<Show> list) {
        this.arrayList = list;
        size = arrayList.size();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the view based on view type
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.shows_images, parent, false);
            return new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.recycler_view_footer, parent, false);
            return new ViewHolder(v, true);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Logged before the footer check, so footer binds record a start time too.
        MyApplication.firebaseAnalytics("section_first_item", "Start Time", System.currentTimeMillis());
        if (holder.getItemViewType() == TYPE_FOOTER) {
            return;
        }
        // Only positions beyond any bound before get the entrance animation, so scrolling back up
        // does not replay it.
        setAnimation(holder.container, position);
        holder.loadProgress.setVisibility(View.VISIBLE);
        final Show singleItem = getItem(position);
        final String img = singleItem.getShow_banner_original();

        // Computed by AppUtils from this position and the row count, and reused by every fallback
        // load below.
        final Picasso.Priority priority = AppUtils.getImagePriority(position, size);
        final String imgStylesURL = AppUtils.getImageURL(MyApplication.SHOW_LIST, img);
        if (img != null) {

            // The first attempt reads only Picasso's local cache (NetworkPolicy.OFFLINE). If that
            // fails, the same URL is loaded with the default policy, which may use the network.
            // Only if that also fails is the placeholder shown. Each outcome hides the spinner.
            Picasso.get().load(imgStylesURL)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .fit()
                    .priority(priority)
                    .into(holder.imgShow, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.loadProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            Picasso.get().load(imgStylesURL)
                                    .fit()
                                    .priority(priority)
                                    .into(holder.imgShow, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            holder.loadProgress.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            holder.loadProgress.setVisibility(View.GONE);
                                            Picasso.get().load(R.drawable.placeholder)
                                                    .fit()
                                                    .priority(priority)
                                                    .into(holder.imgShow);
                                        }
                                    });
                        }
                    });
        } else {
            // With no banner path there is nothing to fetch, so the spinner is hidden and the
            // placeholder drawn at once.
            holder.loadProgress.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.placeholder)
                    .fit()
                    .priority(priority)
                    .into(holder.imgShow);

        }


        holder.imgShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<MixpanelObject> mixpanelObjects = new ArrayList<>();
                mixpanelObjects.add(new MixpanelObject("Show name", singleItem.getTitle()));
                MyApplication.googleAnalytics(singleItem.getId(), singleItem.getTitle(), "Show");
                inflateDetails(singleItem, imgStylesURL);
                if (isTablet) {
                    // Rebinding the old row clears its highlight and rebinding the new one sets
                    // it, through the setSelected call at the end of onBindViewHolder. The
                    // position used is the one captured when this row was bound.
                    notifyItemChanged(selectedRow);
                    selectedRow = position;
                    notifyItemChanged(selectedRow);
                }


            }
        });

        // Example: on a tablet, if the first bind is position 0, count is 0 and the details open.
        // Every later bind sees count of 1 or more and skips this.
        if (position == 0 && isTablet && count == 0) {
            inflateDetails(singleItem, imgStylesURL);
        }
        count++;
        // On phones this is always false, so no row is drawn as selected.
        holder.container.setSelected(isTablet && selectedRow == position);

    }

    /**
     * Does nothing without a context. Both branches log an end time and record the show title as
     * the first section only if none has been recorded yet.
     */
    void inflateDetails(Show singleItem, String imgStylesURL) {
        if (context == null) {
            return;
        }
        if (isTablet) {

            MyApplication.firebaseAnalytics("section_first_item", "End Time", System.currentTimeMillis());
            if (MyApplication.SECTION_FIRST.equals("")) {
                MyApplication.SECTION_FIRST = singleItem.getTitle();
                MyApplication.firebaseAnalytics("section_first_item", "section_first_item", singleItem.getTitle());
            }
            setDetailView(singleItem, imgStylesURL);

        } else {
            MyApplication.firebaseAnalytics("section_first_item", "End Time", System.currentTimeMillis());
            if (MyApplication.SECTION_FIRST.equals("")) {
                MyApplication.SECTION_FIRST = singleItem.getTitle();
                MyApplication.firebaseAnalytics("section_first_item", "section_first_item", singleItem.getTitle());
            }
            Intent intent = new Intent(context, ShowDetailsActivity.class);
            intent.putExtra("id", singleItem.getId());
            intent.putExtra("description", singleItem.getDescription());
            intent.putExtra("title", singleItem.getTitle());
            intent.putExtra("image", singleItem.getShow_banner_original());
            // NEW_TASK lets a non-Activity context start the screen. CLEAR_TOP finishes any
            // activities above an existing ShowDetailsActivity in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

        }
    }

    /**
     * Swaps whatever fills item_detail_container for a new ShowDetailsFragment whose arguments use
     * the keys DISC, ID, IMAGE and TITLE. The commit runs asynchronously.
     */
    void setDetailView(Show singleItem, String imgStylesURL) {

        ShowDetailsFragment fragment = new ShowDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("DISC", singleItem.getDescription());
        arguments.putString("ID", singleItem.getId());
        arguments.putString("IMAGE", singleItem.getShow_banner_original());
        arguments.putString("TITLE", singleItem.getTitle());
        fragment.setArguments(arguments);
        fragmentManager.beginTransaction()
                .replace(R.id.item_detail_container, fragment, "")
                .commit();
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Footer holders never bind their views, so their container is null and must be skipped.
        if (holder.getItemViewType() != TYPE_FOOTER) {
            holder.container.clearAnimation();
        }
    }

    @Override
    public int getItemCount() {
        // Example: with 5 shows this returns 6, and index 5 is the footer.
        return size + 1;
    }

    /**
     * Does not notify the RecyclerView, so the shown row count changes only on the next notify
     * call.
     */
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == size) ? TYPE_FOOTER : TYPE_ITEM;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Here you apply the animation when the view is bound
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * The footer constructor skips binding, so all three view fields stay null for footer rows.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.show_image_progress_bar)
        ProgressBar loadProgress;

        @BindView(R.id.show_image)
        ImageView imgShow;

        @BindView(R.id.shows_container)
        FrameLayout container;

        public ViewHolder(View v, boolean footer) {
            super(v);
        }

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Tints the indeterminate spinner with a fixed color applied through SRC_IN.
            loadProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#1a75d8"), PorterDuff.Mode.SRC_IN);
        }


    }
}
