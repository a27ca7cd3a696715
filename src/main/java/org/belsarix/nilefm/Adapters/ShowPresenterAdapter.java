/*
 * Shows the presenters of a show as circular images in a RecyclerView list, each opening that
 * presenter's details activity when tapped. Binding builds a thumbnail URL from the original image
 * path with AppUtils.getImageURL and the presenters-thumbnail key. Picasso then loads that URL
 * through CircleTransform. A tap also records analytics, storing the first tapped item in the
 * shared MyApplication.SECTION_FIRST.
 */
package org.belsarix.nilefm.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.PresenterOfShow;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.PresenterDetailsActivity;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.AppUtils;
import org.belsarix.nilefm.Utils.CircleTransform;

public class ShowPresenterAdapter extends RecyclerView.Adapter<ShowPresenterAdapter.ViewHolder> {

    ArrayList<PresenterOfShow> presentersList;
    Context context;
    /**
     * Both fields are overwritten on every bind and used only within it, so they hold the most
     * recently bound row's values.
     */
    String imgUrl;
    String imgStylesUrl;
    String key = MyApplication.PRESENTERS_THUMBNAILS;
    boolean isTablet;

    public ShowPresenterAdapter(Context context, ArrayList<PresenterOfShow> presentersList) {
        // The adapter keeps its own copy, so later changes to the caller's list don't show up
        // here; a null list throws at addAll.
        this.presentersList = new ArrayList<>();
        this.presentersList.addAll(presentersList);
        this.context = context;
        isTablet = MainActivity.isTablet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.show_presenter_cell, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PresenterOfShow singlePresenter = presentersList.get(position);
        imgUrl = singlePresenter.getPresenter_image_original();
        imgStylesUrl = AppUtils.getImageURL(key, imgUrl);


        Picasso
                .get()
                .load(imgStylesUrl)
                .transform(new CircleTransform())
                .into(holder.image);

        // The lambda captures this bind's presenter, so a recycled holder's click opens the row it
        // was last bound to.
        holder.image.setOnClickListener(view -> {
            openDetails(singlePresenter);
        });

    }

    private void openDetails(PresenterOfShow singlePresenter) {
        if (context == null) {
            return;
        }
        // An end-time event is logged on every tap, before the first-item check.
        MyApplication.firebaseAnalytics("section_first_item", "End Time", System.currentTimeMillis());
        // SECTION_FIRST is shared across the app. Only while it is empty does a tap store this
        // presenter's name and log it as the first item, so later taps leave it unchanged.
        if (MyApplication.SECTION_FIRST.equals("")) {

            MyApplication.SECTION_FIRST = singlePresenter.getPresenterName();
            MyApplication.firebaseAnalytics("section_first_item", "section_first_item", singlePresenter.getPresenterName());
        }

        Intent intent = new Intent(context, PresenterDetailsActivity.class);
        intent.putExtra(context.getResources().getString(R.string.presenter_extra_id), singlePresenter.getId());
        intent.putExtra(context.getResources().getString(R.string.presenter_extra_title), singlePresenter.getPresenterName());
        // The details screen receives the original image path, not the thumbnail URL used in this
        // list.
        intent.putExtra(context.getResources().getString(R.string.presenter_extra_image), singlePresenter.getPresenter_image_original());

        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return presentersList.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.anchor_1)
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
