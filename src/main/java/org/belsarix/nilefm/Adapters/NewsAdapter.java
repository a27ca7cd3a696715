/*
 * Lists news stories in a RecyclerView, with one footer row after the last story. The rows at
 * positions 0, 4 and 8 are still stories, but each also carries its own banner ad. Binding a row
 * that sits five before the end of the first batch asks the scroll callback for the next page.
 * Tapping a story opens it in a details fragment on tablets or in a details activity on phones.
 * The first tap in the process is an exception: if the interstitial AdManager has an ad loaded,
 * that tap stops playback and shows the ad instead. The row count comes from size, the stories
 * come from the base class list, and the two can be changed separately.
 */
package org.belsarix.nilefm.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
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

import androidx.annotation.NonNull;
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
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.belsarix.nilefm.AdManager;
import org.belsarix.nilefm.Interfaces.MyScrollInterface;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.MixpanelObject;
import org.belsarix.nilefm.Models.News;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.NewsDetailsActivity;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.AppUtils;
import org.belsarix.nilefm.Views.NewsDetailsFragment;

public class NewsAdapter extends FilterableAdapter<NewsAdapter.ViewHolder, News> {


    /**
     * View types: plain story, footer, and story rows with an ad for the 2nd, 7th and 12th ad
     * slots.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_AD_2nd = 3;
    private static final int TYPE_AD_7th = 4;
    private static final int TYPE_AD_12th = 5;
    /**
     * Static, so the tap counter is shared by every NewsAdapter for the life of the process. The
     * page counter belongs to this adapter's list.
     */
    static int clickCount = 0;
    /**
     * Next page number passed to onScrolled. It starts at 1 and stops advancing after 4.
     */
    int paggingcount = 1;
    private final Activity context;
    MyScrollInterface myScrollInterface;
    /**
     * Position of the most recently bound row.
     */
    int currPos = 0;
    /**
     * Number of binds since construction. When it is zero, the tablet detail pane has not been
     * filled yet.
     */
    int count = 0;
    FragmentManager fragmentManager;
    List<News> items;
    List<News> arrayList;
    /**
     * Number of story rows. The footer sits at position size.
     */
    int size;
    AdManager adManager;
    /**
     * Batch length that sets the paging trigger at basicSize - 5.
     */
    int basicSize;
    /**
     * Highest position that has already played the entry animation. It is never reset.
     */
    private int lastPosition = -1;
    private SparseBooleanArray selectedItems;
    /**
     * Tablet-only highlighted row. It starts at 0, so the first story is selected.
     */
    private int selectedRow;
    boolean isTablet = false;

    /**
     * The base class keeps items_in itself, while the items field here gets a copy. size and
     * basicSize both start at the list's length.
     */
    public NewsAdapter(Activity context, List<News> items_in, FragmentManager fragmentManager) {
        super(items_in);
        this.context = context;
        this.arrayList = new ArrayList<>();
        this.items = new ArrayList<>();
        this.items.addAll(items_in);
        this.fragmentManager = fragmentManager;
        this.size = items_in.size();
        this.basicSize = size;

        // Tablet mode is read once here from MainActivity.isTablet and kept for the adapter's
        // life.
        if (MainActivity.isTablet) {
            isTablet = true;
            selectedItems = new SparseBooleanArray();
            selectedRow = 0;
        }
    }


    public void setMyScrollInterface(MyScrollInterface myScrollInterface) {
        this.myScrollInterface = myScrollInterface;
    }

    /**
     * Changes the row count to the new list's size but does not pass the list to updateItems.
     * getItem therefore keeps reading the list held by the base class.
     */
    public void setList(List<News> items_in) {
        this.arrayList = items_in;
        this.size = arrayList.size();

        notifyDataSetChanged();
    }

    /**
     * Also swaps the list used by getItem and moves the paging trigger to the new basicSize.
     */
    public void setList(List<News> items_in, int basicSize) {
        this.arrayList = items_in;
        this.size = arrayList.size();
        this.basicSize = basicSize;
        updateItems(arrayList);
        notifyDataSetChanged();
    }

    /**
     * Every type except the footer inflates news_row. The three ad types pass their row number,
     * which picks the ad unit. Any other type gets the footer layout with loadmore true, which
     * leaves its view fields null.
     */
    @Override
    public NewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == TYPE_ITEM) {
            View row = LayoutInflater.from(context).inflate(R.layout.news_row, parent, false);
            return new ViewHolder(row);
        } else if (viewType == TYPE_AD_2nd) {
            View row = LayoutInflater.from(context).inflate(R.layout.news_row, parent, false);
            return new ViewHolder(row, false, context, 2);
        } else if (viewType == TYPE_AD_7th) {
            View row = LayoutInflater.from(context).inflate(R.layout.news_row, parent, false);
            return new ViewHolder(row, false, context, 7);
        } else if (viewType == TYPE_AD_12th) {
            View row = LayoutInflater.from(context).inflate(R.layout.news_row, parent, false);
            return new ViewHolder(row, false, context, 12);
        }

        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_view_footer, parent, false);
        return new NewsAdapter.ViewHolder(itemView, true, context, 0);

    }

    public void setPublisherAd(final AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onBindViewHolder(final NewsAdapter.ViewHolder holder, int position) {
        // Logs a start time on every bind, not just the first one.
        MyApplication.firebaseAnalytics("section_first_item", "Start Time", System.currentTimeMillis());
        String imgStylesURL;
        // The footer has no bound views, so it must return before any of them are touched.
        if (holder.getItemViewType() == TYPE_FOOTER) {
            return;
        }
        // Asks for the next page when the row five before the end of the first batch binds, e.g.
        // basicSize 20 triggers at position 15. Pages "1" to "4" at most for this adapter.
        // myScrollInterface must be set first.
        if (position == (basicSize - 5) && paggingcount < 5) {
            // Throws if setMyScrollInterface was never called by the time this row binds. With
            // basicSize 20, this happens at position 15.
            myScrollInterface.onScrolled(String.valueOf(paggingcount));
            paggingcount++;
        }
        currPos = position;
        setAnimation(holder.container, position);
        // Reads the base class list, so position must be below its size even when size was set
        // separately.
        final News currentItem = getItem(position);
        // The spinner stays visible until the Picasso callback hides it, whether the load succeeds
        // or fails.
        holder.loadProgress.setVisibility(View.VISIBLE);
        // Converting the HTML to a string drops markup and decodes entities.
        holder.txtNews.setText(Html.fromHtml(currentItem.getTitle()).toString());
        // Adds a black shadow with a 2 dp radius, offset 1 dp downward.
        holder.txtNews.setShadowLayer(dpToPx(2), 0, dpToPx(1), Color.BLACK);

        // Expects the server date, for example 2020-01-05 14:30:00. It is parsed with the English
        // locale so digit and field parsing does not depend on the device.
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        // Formats the date as full weekday, day, full month and year in the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE d MMMM y", Locale.getDefault());
        try {
            holder.txtNewsTime.setText(sdf.format(simpleDateFormat.parse(Html.fromHtml(currentItem.getDate()).toString())));

        } catch (ParseException e) {
            // If parsing fails, shows the date text as it came from the feed, rendered from HTML.
            holder.txtNewsTime.setText(Html.fromHtml(currentItem.getDate()));
            e.printStackTrace();
        }
        // The load priority depends on where the row sits among size rows.
        Picasso.Priority imagePriority = AppUtils.getImagePriority(position, size);
        imgStylesURL = AppUtils.getImageURL(MyApplication.OTHERS_LIST, currentItem.getImage_original());
        Picasso.get()
                .load(imgStylesURL)
                .fit()
                .priority(imagePriority)
                .into(holder.imgNews, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.loadProgress.setVisibility(View.GONE);

                    }

                    @Override
                    public void onError(Exception e) {
                        holder.loadProgress.setVisibility(View.GONE);

                        Picasso.get()
                                .load(imgStylesURL)
                                .fit()
                                .priority(imagePriority)
                                .into(holder.imgNews);
                    }
                });

        // The listener captures this bind's position and story, and is replaced each time the row
        // is rebound.
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // clickCount is static, so only the first tap in the whole process can show the
                // ad. setPublisherAd must have been called before any tap, or this line throws.
                if (clickCount == 0 && adManager.isLoaded()) {
                    try {
                        // Stops the stream through the app's media session so the ad does not play
                        // over it. Any failure is only logged, and the ad is shown anyway.
                        new MediaControllerCompat(MyApplication.globalContext, MyApplication.getToken()).getTransportControls().stop();
                    } catch (Exception e) {
                        Log.wtf("Ads Streaming", "Failed to pause streaming");
                    }
                    clickCount++;
                    adManager.show(context);
                } else {
                    ArrayList<MixpanelObject> mixpanelObjects = new ArrayList<MixpanelObject>();
                    mixpanelObjects.add(new MixpanelObject("Story Name", currentItem.getTitle()));
                    MyApplication.googleAnalytics(currentItem.getId(), currentItem.getTitle(), "News Story");
                    // On tablets, records the new highlighted row and redraws every row so the old
                    // highlight is cleared.
                    if (isTablet) {
                        selectedRow = position;
                        notifyDataSetChanged();
                    }
                    inflateDetails(currentItem, imgStylesURL);
                }
            }

        });
        // Fills the tablet detail pane only when the very first bind of this adapter is position
        // 0.
        if (position == 0 && isTablet && count == 0) {
            setDetailView(currentItem, imgStylesURL);
        }
        count++;
        // Only tablets highlight a row. Phones always clear the selected state.
        holder.container.setSelected(isTablet && selectedRow == position);
    }


    //When a view is recycled it is automatically removed from the layout, so the purpose of implementing onViewDetachedFromWindow(ViewHolder holder) is simply to remove the animation.
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The footer's container is null, so only story rows clear their animation.
        if (holder.getItemViewType() != TYPE_FOOTER) {
            holder.container.clearAnimation();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first. With size 20, positions 0 to 19 are stories and 20 is the
        // footer. With size 4, position 4 is the footer rather than an ad row.
        if (position == size) {
            return TYPE_FOOTER;
        } else if (position == 0) {
            return TYPE_AD_2nd;
        } else if (position ==4) {
            return TYPE_AD_7th;
        } else if (position ==8) {
            return TYPE_AD_12th;
        }
        return TYPE_ITEM;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation =
                    AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;

        }
    }

    /**
     * Both branches log an end time and record the first opened title once, while SECTION_FIRST is
     * still empty.
     */
    private void inflateDetails(News news, String imgUrl) {
        if (context == null) return;
        if (isTablet) {
            MyApplication.firebaseAnalytics("section_first_item", "End Time", System.currentTimeMillis());
            if (MyApplication.SECTION_FIRST.equals("")) {
                MyApplication.SECTION_FIRST = news.getTitle();
                MyApplication.firebaseAnalytics("section_first_item", "section_first_item", news.getTitle());
            }
            setDetailView(news, imgUrl);
        } else {
            MyApplication.firebaseAnalytics("section_first_item", "End Time", System.currentTimeMillis());
            if (MyApplication.SECTION_FIRST.equals("")) {
                MyApplication.SECTION_FIRST = news.getTitle();
                MyApplication.firebaseAnalytics("section_first_item", "section_first_item", news.getTitle());
            }
            // The story's fields travel as string extras. The flags start the activity as a new
            // task and clear any copies above it.
            Intent detailsIntent = new Intent(context, NewsDetailsActivity.class);
            detailsIntent.putExtra("title", news.getTitle());
            detailsIntent.putExtra("date", news.getDate());
            detailsIntent.putExtra("image", news.getImage_original());
            detailsIntent.putExtra("body", news.getBody());
            detailsIntent.putExtra("id", news.getId());
            detailsIntent.putExtra("share_url", news.getSharing_url());
            detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(detailsIntent);
        }
    }

    /**
     * Puts the story's fields under upper-case argument keys and swaps the fragment into
     * item_detail_container. That container must exist in the current layout.
     */
    private void setDetailView(News news, String imgStylesURL) {
        Bundle arguments = new Bundle();
        arguments.putString("DATE", news.getDate());
        arguments.putString("BODY", news.getBody());
        arguments.putString("ID", news.getId());
        arguments.putString("IMAGE", news.getImage_original());
        arguments.putString("TITLE", news.getTitle());
        NewsDetailsFragment fragment = new NewsDetailsFragment();
        fragment.setArguments(arguments);
        fragmentManager.beginTransaction()
                .replace(R.id.item_detail_container, fragment, "")
                .commit();
    }


    @Override
    public int getItemCount() {
        // The extra row is the footer. With size 0, only the footer is shown.
        return (size + 1);
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Uses the density dpi against 160, e.g. densityDpi 320 turns 2 dp into 4 px.
        return Math.round(dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Changes the row count and footer position without notifying, so the caller must refresh the
     * adapter.
     */
    public void setSize(int s) {
        this.size = s;
    }

    /**
     * One holder type serves story rows, ad rows and the footer. Which constructor is used decides
     * which fields are set.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.news_row_text_view)
        TextView txtNews;
        @BindView(R.id.news_row_image_view)
        ImageView imgNews;
        @BindView(R.id.news_row_text_view_time)
        TextView txtNewsTime;
        @BindView(R.id.progress_bar)
        ProgressBar loadProgress;
        @BindView(R.id.news_row_container)
        RelativeLayout container;

        LinearLayout linearLayout;

        /**
         * With loadmore true (the footer), nothing is bound and the view fields stay null.
         * Otherwise a medium rectangle ad is added to R.id.layout. An adRow other than 2, 7 or
         * 12 sets no ad unit id.
         */
        public ViewHolder(View view, boolean loadmore, Context context, int adRow) {
            super(view);

            if (!loadmore) {
                ButterKnife.bind(this, view);
                // Each ad holder creates and loads its own AdView once, when the holder is
                // created, not on every bind.
                final AdView adView = new AdView(context);
                // The ad is added to the R.id.layout container inside the news_row layout.
                linearLayout = view.findViewById(R.id.layout);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                if (adRow == 2) {
                    adView.setAdUnitId(context.getResources().getString(R.string.news_2nd_row));
                } else if (adRow == 7) {
                    adView.setAdUnitId(context.getResources().getString(R.string.news_7th_row));
                } else if (adRow == 12) {
                    adView.setAdUnitId(context.getResources().getString(R.string.news_12th_row));
                }
                linearLayout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Code to be executed when an ad request fails.
                        adView.setVisibility(View.GONE);
                    }

                });
                // Starts hidden, and only the loaded callback shows it, so a failed request leaves
                // no empty gap.
                adView.setVisibility(View.GONE);
                adView.loadAd(adRequest);
            }
        }

        /**
         * Plain story row. It makes the row clickable and tints the loading spinner blue.
         */
        public ViewHolder(View view) {
            super(view);
            view.setClickable(true);

            ButterKnife.bind(this, view);
            loadProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#1a75d8"), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onClick(View v) {
        }
    }

}
