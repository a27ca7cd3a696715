/*
 * Shows a grid or list of a presenter's show logos, each loaded by Picasso into a single image
 * view. Each bind builds a thumbnail URL from the show's original logo. If a URL is produced, the
 * image gets a white border: width 2 on tablets, 3 on phones. If not, a placeholder drawable is
 * shown. The adapter holds the caller's list by reference, so any change to that list needs the
 * caller to notify the adapter.
 */
package org.belsarix.nilefm.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.ShowOfPresenter;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.AppUtils;
import org.belsarix.nilefm.Utils.BitmapBorderTransformation;

public class PresenterShowsAdapter extends RecyclerView.Adapter<PresenterShowsAdapter.ViewHolder> {
    private final List<ShowOfPresenter> items;
    private final Context context;

    public PresenterShowsAdapter(Context context, List<ShowOfPresenter> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public PresenterShowsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.presenter_details_show_list_cell, parent, false);
        return new ViewHolder(row);
    }


    @Override
    public void onBindViewHolder(final PresenterShowsAdapter.ViewHolder holder, int position) {
        final ShowOfPresenter item = items.get(position);
        // A null result here means there is no usable logo, and the placeholder branch is taken.
        String imgStylesURL = AppUtils.getImageURL(MyApplication.PRESENTERS_SHOWS_THUMBNAILS, item.getPresenter_show_logo_original());
        if (imgStylesURL != null) {
            // The border width depends on the device type set by MainActivity.
            if (MainActivity.isTablet)
                Picasso.get().load(imgStylesURL).transform(new BitmapBorderTransformation(2, Color.WHITE)).into(holder.image);
            else
                Picasso.get().load(imgStylesURL).transform(new BitmapBorderTransformation(3, Color.WHITE)).into(holder.image);
        } else {
            Picasso.get().load(R.drawable.show_img_place_h_older).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Uses the system density and truncates. For example, density 1.5 turns 3 dp into 4 px, since
     * 4.5 is cut down to 4.
     */
    public static int dpToPx(double dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Holds one image view, filled in by the generated binding when ButterKnife.bind runs.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.presenter_details_image)
        ImageView image;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }
}
