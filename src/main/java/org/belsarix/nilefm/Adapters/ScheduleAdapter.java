/*
 * Shows a day's schedule rows, adding a footer on phones only. Each bind turns the show's Cairo
 * start time into local HH:mm text and loads its logo cache-first. It fills presenter names from a
 * per-show cache file, or else from an API call whose answer is then cached. Tapping the alarm
 * icon sets or cancels an alarm through AppUtils, or shows a toast if the show has already
 * started. The size field controls the row count and the footer position, so setSize must follow
 * the filtered list.
 */
package org.belsarix.nilefm.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Interfaces.NetworkResponse;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.PresenterOfShow;
import org.belsarix.nilefm.Models.Schedule;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.AppUtils;
import org.belsarix.nilefm.Utils.BitmapBorderTransformation;
import org.belsarix.nilefm.Utils.CacheFile;
import org.belsarix.nilefm.Utils.TitleTextView;

/**
 * Rows come from FilterableAdapter.getItem. The items field set here is not what onBindViewHolder
 * reads.
 */
public class ScheduleAdapter extends FilterableAdapter<ScheduleAdapter.ViewHolder, Schedule> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Hold the id and cached text of the row bound most recently. Each call to getPresenters
     * overwrites them, and the async callback uses its captured singleItem instead.
     */
    String id, loaded;
    private final Context context;
    private int lastPosition = -1;
    List<Schedule> items = new ArrayList<>();
    /**
     * Number of schedule rows. On phones the footer sits at this index.
     */
    int size;
    int currentPos;
    private SimpleDateFormat outputFormat;
    private SimpleDateFormat receiverFormat;
    private Gson gson;
    ArrayList<String> showsIds;

    public ScheduleAdapter(Context context, List<Schedule> scheduleList, Gson gson) {
        super(scheduleList);
        this.items = scheduleList;
        this.context = context;
        this.gson = gson;
        // Parses the date and start time joined by a literal 'z'. Because the zone is Cairo, the
        // resulting Date is the correct absolute instant.
        this.receiverFormat = new SimpleDateFormat("MM/dd/yyyy'z'HH:mm", Locale.ENGLISH);
        receiverFormat.setTimeZone(TimeZone.getTimeZone("Africa/Cairo"));

        // Uses the device's default zone, so the displayed hour is the local time of the Cairo
        // start.
        outputFormat = new SimpleDateFormat("HH:mm", Locale.getDefault()); // Local Time Zone.

        size = items.size();
        showsIds = new ArrayList<>();
    }

    public void setScheduleList(ArrayList<Schedule> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // Create a new view.
            View v = LayoutInflater.from(context).inflate(R.layout.schedule_show_row, parent, false);
            return new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.recycler_view_footer, parent, false);
            return new ViewHolder(v, true);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            //Footer has been initialized and assigned no data
            return;
        }
        setAnimation(holder.container, position);
        currentPos = position;

        // Hides the divider on the last schedule row. With a size of 10, tablets report a count of
        // 10, so index 9 is hidden. Phones report 11, so 11 − 2 again gives index 9.
        if (MainActivity.isTablet) {
            if (position == getItemCount() - 1)
                holder.divider.setVisibility(View.INVISIBLE);
            else holder.divider.setVisibility(View.VISIBLE);
        } else {
            if (position == getItemCount() - 2)
                holder.divider.setVisibility(View.INVISIBLE);
            else holder.divider.setVisibility(View.VISIBLE);
        }

        // Get the data model based on position
        final Schedule singleItem = getItem(position);
        holder.showTitle.setText(singleItem.getTitle());
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bold.ttf");
        holder.showTitle.setTypeface(myFont);

        // Presenter text may arrive later from the network. The row tag set inside decides whether
        // that answer still belongs here.
        getPresenters(holder, singleItem, position);

        Date date = null;
        try {
            // Parse the date and start time in the Cairo time zone.
            date = receiverFormat.parse(singleItem.getDate() + "z" + singleItem.getStart());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // pass date to desired output format i.e HH:mm
        if (date != null) {
            holder.timeStamp.setText(outputFormat.format(date));
        }

        final String imgStylesURL = AppUtils.getImageURL(MyApplication.SHOW_THUMBNAIL, singleItem.getShow_logo_original());
        // An empty URL skips loading and puts the placeholder straight into the row.
        if (!imgStylesURL.isEmpty()) {
            // The first attempt reads only Picasso's caches. On a miss, the error callback retries
            // online with NO_CACHE, which skips the cache lookup.
            Picasso.get()
                    .load(imgStylesURL)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .transform(new BitmapBorderTransformation(2, Color.WHITE))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder))
                    .into(holder.imgShow, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            //Try again online if cache failed
                            Picasso.get()
                                    .load(imgStylesURL)
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .transform(new BitmapBorderTransformation(2, Color.WHITE))
                                    .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder))
                                    .into(holder.imgShow);
                        }
                    });
        } else {

            Picasso.get()
                    .load(R.drawable.placeholder)
                    .into(holder.imgShow);
        }

        // A final copy for the listener. It can be null after a parse failure, and toggleAlarm
        // then does nothing.
        final Date finalStartTimeDate = date;
        holder.imgAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAlarm(singleItem, finalStartTimeDate);
            }
        });
        // The icon reflects the item's stored alarm flag at bind time. Toggling does not redraw it
        // until the row is bound again.
        if (singleItem.isAlarmSet()) {
            holder.imgAlarm.setImageResource(R.drawable.alarm_active);
        } else {
            holder.imgAlarm.setImageResource(R.drawable.alarm_inactive);
        }
    }

    /**
     * Each show caches its presenters as JSON in a file named from its id in the app cache
     * directory. A cache hit decodes that JSON. A miss clears the text and asks the API, and
     * failures and exceptions from the API leave the row empty.
     */
    private void getPresenters(final ViewHolder holder, final Schedule singleItem, final int position) {
        id = singleItem.getId();
        showsIds.add(id);
        // The row now shows this show; an answer for an earlier show of a recycled row is dropped.
        holder.showPresenter.setTag(id);

        String path = context.getCacheDir().getAbsolutePath() + "/showP" + id;
        final CacheFile cacheFile = new CacheFile(path, 2048);

        // The buffer is created when row 0 binds and closed when the last row, size − 1, binds.
        if (position == 0)
            cacheFile.createBuffer();
        loaded = cacheFile.loadFile();
        if (position == size - 1) {
            cacheFile.closeBuffer();
        }

        if (loaded == null) {
            // Cleared first so that a recycled row never shows the previous show's presenters
            // while the request runs.
            holder.showPresenter.setText("");
            if (id != null) {
                APIController.getPresentersOfShow(id, new NetworkResponse<ArrayList<PresenterOfShow>>() {
                    @Override
                    public void success(ArrayList<PresenterOfShow> response) {
                        // Null or empty answers are not written to disk, so the next bind of this
                        // show asks the API again.
                        if (response != null && response.size() != 0) {
                            // Built from the captured item rather than the shared id field, which
                            // a later bind may have overwritten.
                            String path = context.getCacheDir().getAbsolutePath() + "/showP" + singleItem.getId();
                            CacheFile cacheFile = new CacheFile(path, 2048);

                            cacheFile.createBuffer();
                            cacheFile.saveFile(gson.toJson(response));

                            String presenterList = getPresentersString(response);
                            // Sets the text only if the row still carries this show's tag.
                            // Otherwise the view now belongs to another show.
                            if (singleItem.getId().equals(holder.showPresenter.getTag()))
                                holder.showPresenter.setText(presenterList);

                            cacheFile.closeBuffer();
                        }
                    }

                    @Override
                    public void failure(Throwable t) {
                    }

                    @Override
                    public void exception(Exception capturedException) {
                    }
                });
            }
        } else {
            // TypeToken keeps the generic element type, so Gson decodes PresenterOfShow objects
            // rather than maps.
            Type type = new TypeToken<ArrayList<PresenterOfShow>>() {
            }.getType();
            try {
                ArrayList<PresenterOfShow> list = gson.fromJson(loaded, type);

                String presenterList = getPresentersString(list);
                holder.showPresenter.setText(presenterList);
            } catch (Exception e) {
                holder.showPresenter.setText("");
            }
        }
    }

    /**
     * Joins presenter names, skipping nulls and the literal text "null". For example, names A,
     * null and B give "A & B", or "A، B" when is_nogoum is true.
     */
    private String getPresentersString(ArrayList<PresenterOfShow> list) {
        String separator = MyApplication.globalContext.getResources().getBoolean(R.bool.is_nogoum) ? "\u060c " : " & ";
        String presenterName;
        String presenterList = "";

        for (int i = 0; i < list.size(); i++) {
            presenterName = list.get(i).getPresenterName();
            if (presenterName == null || presenterName.equalsIgnoreCase("null")) {
                continue;
            }

            if (presenterList.length() > 0) {
                presenterList += separator;
            }
            presenterList += presenterName;
        }

        return presenterList;
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.getItemViewType() == TYPE_ITEM) {
            holder.container.clearAnimation();
        }
    }

    @Override
    public int getItemCount() {
        // Tablets have no footer, so the count is just the number of rows. Position size is never
        // requested, and no footer is created.
        if (MainActivity.isTablet) return size;
        return size + 1;
    }

    /**
     * Changes only the count. The caller must still notify the adapter so RecyclerView sees the
     * new size.
     */
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getItemViewType(int position) {
        // On phones, with a size of 10, position 10 is the footer and positions 0–9 are shows.
        return position == size ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Animates only positions beyond lastPosition, which starts at -1, so each row animates the
     * first time it appears and not when scrolling back.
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
     * Stores and recycles views as they are scrolled off screen.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.schedule_row_show_time_stamp)
        TitleTextView timeStamp;

        @BindView(R.id.schedule_row_show_title)
        TextView showTitle;

        @BindView(R.id.schedule_row_show_presenter)
        TitleTextView showPresenter;

        @BindView(R.id.schedule_row_show_image)
        ImageView imgShow;

        @BindView(R.id.schedule_row_alarm_image)
        ImageView imgAlarm;

        @BindView(R.id.schedule_row_container)
        RelativeLayout container;

        @BindView(R.id.schedule_row_divider)
        View divider;

        // Provide a direct reference to each of the views within a data item and used to cache the views within the item layout for fast access.
        public ViewHolder(View row) {
            super(row);
            // Fills all seven annotated fields. The footer constructor below skips this, so its
            // fields stay null.
            ButterKnife.bind(this, row);
        }

        public ViewHolder(View itemView, boolean isFooter) {
            super(itemView);
        }
    }

    /**
     * Toggles the alarm for a specified schedule item.
     *
     * @param schedule       The schedule item for which the alarm will be toggled.
     * @param finalStartTime The start time of the schedule item.
     */
    private void toggleAlarm(Schedule schedule, Date finalStartTime) {
        // Alarms need a MainActivity context and a parsed start time. Anything else makes the tap
        // do nothing.
        if (context == null || finalStartTime == null || !(context instanceof MainActivity)) {
            return;
        }

        MainActivity activity = (MainActivity) context;

        if (schedule.isAlarmSet()) {
            MyApplication.firebaseAnalytics("Schedule", schedule.getTitle(), "disabled");
            AppUtils.cancelAlarm(activity, schedule);
        } else {
            MyApplication.firebaseAnalytics("Schedule", schedule.getTitle(), "enabled");
            Date now = new Date();
            // A Date is an absolute instant, so startTime is the same moment as finalStartTime.
            // The zone settings affect only the calendar's fields.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Africa/Cairo"));
            calendar.setTime(finalStartTime);
            calendar.setTimeZone(TimeZone.getDefault());
            Date startTime = calendar.getTime();

            // Check if the show is past or current.
            if (startTime != null && startTime.before(now)) {
                Toast.makeText(activity, schedule.getTitle() + " " + context.getString(R.string.alarm_started_alert),
                        Toast.LENGTH_SHORT).show();
            } else {
                AppUtils.createAlarm(activity, schedule);
            }
        }
    }
}
