/*
 * Shows search results in a RecyclerView list with one extra footer row after the last result, and
 * opens the details of a tapped result. Each result row gets its title, a type label and an icon
 * chosen from the result's type string, plus a click listener that routes to inflateDetails. On
 * tablets the adapter keeps a highlighted row and shows details as a fragment in the
 * item_detail_container pane, opening the first result by itself on the first row bind. On phones
 * it starts a details activity instead. The fields selectedRow and count carry this state from one
 * bind to the next.
 */
package org.belsarix.nilefm.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.SearchResultObject;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.NewsDetailsActivity;
import org.belsarix.nilefm.PresenterDetailsActivity;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.ShowDetailsActivity;
import org.belsarix.nilefm.VideoDetailsActivity;
import org.belsarix.nilefm.Views.NewsDetailsFragment;
import org.belsarix.nilefm.Views.PresenterDetailsFragment;
import org.belsarix.nilefm.Views.ShowDetailsFragment;
import org.belsarix.nilefm.Views.VideoDetailsFragment;

public class SearchAdapter extends FilterableAdapter<SearchAdapter.ViewHolder, SearchResultObject.SearchResult> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Copied from MainActivity.isTablet once, in the constructor; later changes to that static
     * value are not seen by this adapter.
     */
    boolean isTablet;
    FragmentManager fragmentManager;
    /**
     * Counts every bind of a result row (footer binds return before it). Only while it is zero
     * does binding position 0 on a tablet open details, so that auto-open happens once per
     * adapter.
     */
    int count = 0;
    /**
     * The same list handed to the superclass; getItemCount and getItemViewType size the list from
     * it, while rows read their data through getItem(position).
     */
    private List<SearchResultObject.SearchResult> items;
    /**
     * Position of the highlighted row on tablets, starting at 0 so the first result is
     * highlighted. Every read of it for highlighting is guarded by isTablet.
     */
    private int selectedRow;
    private final Context context;

    public SearchAdapter(List<SearchResultObject.SearchResult> items, Context context, FragmentManager fragmentManager) {
        super(items);
        this.context = context;
        this.items = items;
        this.fragmentManager = fragmentManager;
        isTablet = MainActivity.isTablet;
        if (isTablet) {
            selectedRow = 0;
        }
    }

    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_ITEM gets the footer layout. Its holder skips view
        // binding, so its title, type, icon and separator fields stay null.
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.search_result_row, parent, false);
            return new ViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_view_footer, parent, false);
            return new ViewHolder(itemView, true);

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Footer holders have no bound views, so returning here keeps the code below from touching
        // null fields.
        if (holder.getItemViewType() == TYPE_FOOTER)
            return;

        final SearchResultObject.SearchResult singleItem = getItem(position);

        // The font is loaded from assets on each bind of a result row.
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bold.ttf");

        holder.title.setTypeface(myFont);
        holder.title.setText(singleItem.getTitleLocal());

        // The footer takes the last index, so the last result is the one before it.
        if (position == getItemCount() - 2) {
            // Example: 3 results give getItemCount 4, so position 2 is the last result and its
            // divider is hidden.
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
        }

        // Type strings not listed here leave the label and icon as they were, so a recycled holder
        // keeps the previous row's label and icon.
        switch (singleItem.getType()) {
            case "presenter":
                holder.type.setText(R.string.search_result_presenters);
                holder.icon.setImageResource(R.drawable.presenter);
                break;
            case "show_nogoum":
                holder.type.setText(R.string.search_result_shows);
                holder.icon.setImageResource(R.drawable.shows);
                break;
            case "news_story":
                holder.type.setText(R.string.search_result_news);
                holder.icon.setImageResource(R.drawable.news);
                break;
            case "photo_album":
                holder.type.setText(R.string.search_result_photos);
                holder.icon.setImageResource(R.drawable.photos);
                break;
            case "video_album":
                holder.type.setText(R.string.search_result_videos);
                holder.icon.setImageResource(R.drawable.videos);
                break;
        }

        // The listener captures position and singleItem from this bind.
        holder.searchResultContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (isTablet) {
                    // The old and new selected rows are both rebound, so each runs setSelected
                    // below with the updated selectedRow, moving the highlight.
                    notifyItemChanged(selectedRow);
                    selectedRow = position;
                    notifyItemChanged(selectedRow);
                }
                if (context == null) return;
                inflateDetails(singleItem);
            }
        });
        // count becomes non-zero right after the first row bind, so later rebinds of position 0,
        // for example after a selection change, don't reopen its details.
        if (position == 0 && isTablet && count == 0) {
            inflateDetails(singleItem);
        }
        count++;
        // Selection follows selectedRow; on phones this always sets false, so recycled rows never
        // show a selected state.
        holder.searchResultContainer.setSelected(isTablet && selectedRow == position);

    }

    @Override
    public int getItemCount() {
        // One extra position for the footer; with no results this is 1 and the list shows only the
        // footer.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // The footer sits at index items.size(), just past the last result.
        if (position == items.size()) {
            return TYPE_FOOTER;
        }

        return TYPE_ITEM;
    }

    /**
     * The one-argument constructor binds a result row's views; the footer constructor leaves them
     * null.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.search_result_container)
        RelativeLayout searchResultContainer;
        @BindView(R.id.search_result_title)
        TextView title;
        @BindView(R.id.search_result_type)
        TextView type;
        @BindView(R.id.search_result_icon_type)
        ImageView icon;
        @BindView(R.id.search_result_row_divider)
        View separator;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * isFooter is not read; the extra parameter only selects the constructor that skips
         * binding.
         */
        public ViewHolder(View itemView, boolean isFooter) {
            super(itemView);
        }

    }

    /**
     * On tablets, hands the result to setDetailView for the detail pane. On phones, logs the
     * choice to analytics and starts the activity that matches the result type.
     */
    private void inflateDetails(SearchResultObject.SearchResult result) {
        if (context == null) {
            return;
        }
        if (isTablet) {
            setDetailView(result);
        } else {
            // Every listed case replaces this intent, and unlisted types return before it is used.
            Intent intent = new Intent(context, NewsDetailsActivity.class);
            switch (result.getType()) {
                case "presenter":
                    MyApplication.firebaseAnalytics("search_items", "Presenters", result.getTitleLocal());
                    intent = new Intent(context, PresenterDetailsActivity.class);
                    // Presenter and video-album screens take extras under keys from string
                    // resources, while shows and news use the literal keys "id" and "title".
                    intent.putExtra(context.getResources().getString(R.string.presenter_extra_id), result.getId());
                    intent.putExtra(context.getResources().getString(R.string.presenter_extra_title), result.getTitleLocal());
                    break;
                case "show_nogoum":
                    MyApplication.firebaseAnalytics("search_items", "Shows", result.getTitleLocal());
                    intent = new Intent(context, ShowDetailsActivity.class);
                    intent.putExtra("id", result.getId());
                    intent.putExtra("title", result.getTitleLocal());
                    break;
                case "news_story":
                    MyApplication.firebaseAnalytics("search_items", "News", result.getTitleLocal());
                    intent = new Intent(context, NewsDetailsActivity.class);
                    intent.putExtra("id", result.getId());
                    intent.putExtra("title", result.getTitleLocal());
                    break;
                case "video_album":
                    MyApplication.firebaseAnalytics("search_items", "Video Album", result.getTitleLocal());
                    intent = new Intent(context, VideoDetailsActivity.class);
                    intent.putExtra(context.getResources().getString(R.string.video_album_extra_id), result.getId());
                    intent.putExtra(context.getResources().getString(R.string.video_album_extra_title), result.getTitleLocal());
                    break;
                default:
                    // No details screen for other types (photo albums): as on tablets, nothing
                    // opens.
                    return;
            }

            context.startActivity(intent);
        }

    }

    /**
     * Replaces the fragment in item_detail_container with the details fragment for the result
     * type, passing id and title as arguments. Video albums use the keys VIDEO_ID and VIDEO_TITLE,
     * the others ID and TITLE. Unlisted types, such as photo albums, change nothing and log
     * nothing.
     */
    private void setDetailView(SearchResultObject.SearchResult result) {
        Bundle bundle = null;
        switch (result.getType()) {
            case "presenter":
                MyApplication.firebaseAnalytics("search_items", "Presenters", result.getTitleLocal());
                Fragment fragment = new PresenterDetailsFragment();
                bundle = new Bundle();
                bundle.putString("ID", result.getId());
                bundle.putString("TITLE", result.getTitleLocal());
                fragment.setArguments(bundle);
                // commit() schedules the replace rather than running it at once; the replace also
                // removes whatever details fragment the pane showed before.
                fragmentManager.beginTransaction().replace(R.id.item_detail_container, fragment, "").commit();
                break;
            case "show_nogoum":
                MyApplication.firebaseAnalytics("search_items", "Shows", result.getTitleLocal());
                fragment = new ShowDetailsFragment();
                bundle = new Bundle();
                bundle.putString("ID", result.getId());
                bundle.putString("TITLE", result.getTitleLocal());
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.item_detail_container, fragment, "").commit();
                break;
            case "news_story":
                MyApplication.firebaseAnalytics("search_items", "News", result.getTitleLocal());
                fragment = new NewsDetailsFragment();
                bundle = new Bundle();
                bundle.putString("ID", result.getId());
                bundle.putString("TITLE", result.getTitleLocal());
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.item_detail_container, fragment, "").commit();
                break;
             case "video_album":
                 MyApplication.firebaseAnalytics("search_items", "Video Album", result.getTitleLocal());
                 fragment = new VideoDetailsFragment();
                 bundle = new Bundle();
                 bundle.putString("VIDEO_ID", result.getId());
                 bundle.putString("VIDEO_TITLE", result.getTitleLocal());
                 fragment.setArguments(bundle);
                 fragmentManager.beginTransaction().replace(R.id.item_detail_container, fragment, "").commit();
                 break;
        }
    }

}
