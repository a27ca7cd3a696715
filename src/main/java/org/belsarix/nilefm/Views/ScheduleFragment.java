/*
 * Shows a radio schedule for one day in a list, where the day is an offset of zero to six days
 * from today that the previous and next arrows step through, wrapping at each end. Each load
 * cancels pending requests, formats the target date and reads a per-day cache file. On a miss it
 * fetches from the API, stores the JSON, then builds a fresh adapter from the result. The
 * unfiltered day list is kept apart from the adapter's list, so title filtering always starts over
 * from the full set; on phones the filter comes from the SearchView and on tablets from the
 * action-bar field. Connection changes arrive between onResume and onPause and reload the day when
 * nothing is shown; on tablets the fragment also drives the custom action bar's filter and search
 * modes.
 */
package org.belsarix.nilefm.Views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.belsarix.nilefm.Adapters.ScheduleAdapter;
import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Controllers.ConnectionController;
import org.belsarix.nilefm.Interfaces.CacheInterfcae;
import org.belsarix.nilefm.Interfaces.CancellableNetworkResponse;
import org.belsarix.nilefm.Interfaces.ObserverListener;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.Schedule;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.CacheFile;
import org.belsarix.nilefm.Utils.MiniPlayer;
import org.belsarix.nilefm.Utils.TitleTextView;
import org.belsarix.nilefm.Utils.TypefaceSpan;

import retrofit2.Call;

public class ScheduleFragment extends Fragment implements ObserverListener {

    public static final String SCHEDULE_TAG = "ScheduleFragment";
    @BindView(R.id.schedule_recycler_view)
    RecyclerView recyclerView;
    private ScheduleAdapter scheduleAdapter;
    @BindView(R.id.schedule_day_text_view)
    TextView txtDay;
    @BindView(R.id.schedule_prev_day_image)
    ImageView prevDay;
    @BindView(R.id.schedule_next_day_image)
    ImageView nextDay;
    /**
     * Days ahead of today, 0 to 6; being static, a recreated fragment reopens on the same day.
     */
    private static int selectedDay = 0;
    /**
     * Unfiltered list of the shown day; both filters read from it, and the tablet back button
     * restores it.
     */
    private List<Schedule> originalList;
    @BindView(R.id.schedule_progress_bar)
    ProgressBar loadProgress;
    @BindView(R.id.loading_failed_layout)
    LinearLayout llLoadingFailed;
    /**
     * Requests started for the shown day; populateList cancels and drops each one before starting
     * another load.
     */
    private List<Call<ArrayList<Schedule>>> callsList;
    private Gson gson;
    private Context context;
    /**
     * Backing list handed to the adapter; the alarm methods change the flags on its items.
     */
    private ArrayList<Schedule> adapterList;
    private ArrayList<Schedule> alarmsSet;
    private ProgressDialog progressDialog;
    /**
     * Set when a tablet search is submitted; the next tablet onResume clears it after swapping the
     * detail pane back to live streaming.
     */
    static boolean search;
    /**
     * Last cached JSON text read for a day.
     */
    String loaded;

    //Used for tablet
    RelativeLayout masterView;
    RelativeLayout filterView;
    ImageView funnel;
    ImageView backButton;
    ImageView closeButton;
    View separator;
    TitleTextView tabletTitle;
    EditText editText;
    TextWatcher filterWatcher;
    TitleTextView searchText;


    /**
     * On phones the action bar gets the schedule title in a bold typeface span. On tablets a
     * pending search flag means search results replaced the content, so the detail pane is reset
     * to a live-streaming fragment carrying the current show and song. Registering here pairs with
     * the removal in onPause, so connection updates only arrive while resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();


        if (actionBar != null) {

            if (!MainActivity.isTablet) {
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                SpannableString s = new SpannableString(getString(R.string.toolbar_schedule_title));
                s.setSpan(new TypefaceSpan(getContext(), "Lato-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                actionBar.setTitle(s);

            } else {
                if (search) {
                    Fragment fragment = new LiveStreamingFragment();
                    Bundle arg = new Bundle();
                    arg.putParcelable(MyApplication.CURRENT_SHOW, MainActivity.getCurrentShow());
                    arg.putParcelable(MyApplication.CURRENT_SONG, MainActivity.getCurrentSong());
                    fragment.setArguments(arg);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.item_detail_container, fragment, "LiveStreamingFragment").commit();
                }
                search = false;
            }
        }
        ConnectionController.getInstance().registerObserver(this);
    }

    /**
     * Redraws rows from the adapter's data; the adapter exists only after a day has loaded.
     */
    public void update() {
        scheduleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        ConnectionController.getInstance().removeObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Logs the end of the visit, pairing the start event logged in onCreateView.
        MyApplication.firebaseAnalytics("navigation_sections", "End Time", System.currentTimeMillis());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The filter field belongs to the activity's action bar and outlives this view.
        if (filterWatcher != null) editText.removeTextChangedListener(filterWatcher);
    }

    /**
     * Binds views, sets up the tablet action-bar controls on tablets, wires day navigation and
     * starts loading the selected day. The lists are created before populateList runs, since it
     * reads callsList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        ButterKnife.bind(this, view);

        MyApplication.googleAnalytics("Schedule");
        gson = new Gson();

        MyApplication.firebaseAnalytics("navigation_sections", "Start Time", System.currentTimeMillis());

        if (MainActivity.isTablet) {

            // On tablets these controls live in the activity's custom action bar view, not in this
            // fragment's layout.
            View customActionBarView = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();

            funnel = customActionBarView.findViewById(R.id.filter_search);
            masterView = customActionBarView.findViewById(R.id.master_view);
            filterView = customActionBarView.findViewById(R.id.filter_view);
            tabletTitle = customActionBarView.findViewById(R.id.text);
            editText = customActionBarView.findViewById(R.id.edit_text);
            separator = customActionBarView.findViewById(R.id.view);
            backButton = customActionBarView.findViewById(R.id.back_button);
            closeButton = customActionBarView.findViewById(R.id.close_filter_view);
            searchText = customActionBarView.findViewById(R.id.search_text);
            tabletTitle.setText(R.string.navigation_drawer_schedule);
            editText.setHint(R.string.search_shedule);
            tabletTitle.setTextSize(20);
            txtDay.setTextSize(15);
            filterView.setVisibility(View.GONE);
            searchText.setVisibility(View.GONE);
            funnel.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            masterView.setVisibility(View.VISIBLE);
            MainActivity.toggle.setDrawerIndicatorEnabled(true);

            editText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Regular.ttf"));

            // The funnel switches the bar into filter mode: it hides the title area, shows the
            // field with its close button, turns off the drawer icon and raises the keyboard.
            funnel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MiniPlayer.getInstance().hideMiniPlayer(getActivity(), true);

                    masterView.setVisibility(View.GONE);
                    funnel.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                    searchText.setVisibility(View.GONE);
                    filterView.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    MainActivity.toggle.setDrawerIndicatorEnabled(false);
                    editText.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!MainActivity.isTablet) {
                        MiniPlayer.getInstance().hideMiniPlayer(getActivity(), false);
                    } else {
                        MiniPlayer.getInstance().hideMiniPlayer(getActivity(), true);
                    }

                    masterView.setVisibility(View.VISIBLE);
                    funnel.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);
                    searchText.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    filterView.setVisibility(View.GONE);
                    MainActivity.toggle.setDrawerIndicatorEnabled(true);

                    // Clearing the text runs the watcher with an empty query, which keeps every
                    // titled item; animateTo then restores the full list, null titles included.
                    editText.setText("");
                    // Null while the list is loading or has failed.
                    if (scheduleAdapter != null) scheduleAdapter.animateTo(originalList);
                    recyclerView.scrollToPosition(0);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow((getActivity().getCurrentFocus() == null ? null : getActivity().getCurrentFocus().getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });

            // Only empties the field; the watcher then refilters with the empty query while filter
            // mode stays open.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setText("");
                }
            });
        }

        // The label names the day selectedDay holds, which outlives the view.
        adjustDate();

        prevDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one day, wrapping 0 to 6, so from today the arrow jumps to six days
                // ahead.
                selectedDay = (selectedDay == 0) ? 6 : selectedDay - 1;
                adjustDate();
                populateList();
            }
        });

        nextDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward one day, wrapping 6 back to 0, which is today.
                selectedDay = (selectedDay == 6) ? 0 : selectedDay + 1;
                adjustDate();
                populateList();
            }
        });

        context = getContext();
        loadProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#1a75d8"), PorterDuff.Mode.SRC_IN);
        // Fresh lists for this view; populateView replaces originalList with each loaded day.
        originalList = new ArrayList<>();
        adapterList = new ArrayList<>();
        callsList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        populateList();

        if (MainActivity.isTablet) {
            // The watcher is kept in a field so onDestroyView can detach it from the action-bar
            // field.
            editText.addTextChangedListener(filterWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    // Typing before the first load finishes does nothing, because the adapter does
                    // not exist yet.
                    if (null == originalList || null == scheduleAdapter) {
                        return;
                    }
                    final List<Schedule> filteredModelList = filter(originalList, charSequence.toString());
                    // The adapter's size is set to the filtered count before it animates to that
                    // list.
                    scheduleAdapter.setSize(filteredModelList.size());
                    scheduleAdapter.animateTo(filteredModelList);
                    recyclerView.scrollToPosition(0);

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        return view;
    }

    /**
     * Starts a load for selectedDay. It cancels and removes every tracked request, shows only the
     * progress bar, and formats today plus the offset as yyyy-MM-dd. Calendar.add rolls the date
     * into the next month or year when the offset crosses an end. Locale.ENGLISH keeps the digits
     * ASCII under any device language.
     */
    private void populateList() {

        if (!callsList.isEmpty()) {

            Call<ArrayList<Schedule>> call;
            // An explicit iterator allows removing while looping, which a for-each over callsList
            // would reject with ConcurrentModificationException.
            for (Iterator<Call<ArrayList<Schedule>>> iterator = callsList.iterator(); iterator.hasNext(); ) {
                call = iterator.next();
                if (!call.isCanceled()) {
                    call.cancel();

                }
                iterator.remove();
            }
        }

        recyclerView.setVisibility(View.GONE);
        llLoadingFailed.setVisibility(View.GONE);
        loadProgress.setVisibility(View.VISIBLE);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, selectedDay);
        Date day = calendar.getTime();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day);
        getSchedule(date);

    }

    /**
     * Tries the cache file for this date first and reaches the network only when the cached text
     * is null. The listener is set before loadFileAsync so that it is in place when loading
     * completes.
     */
    private void getSchedule(final String date) {

        // One cache file per date, so each day is cached separately and a day with a cached file
        // is not fetched again here.
        final CacheFile cacheFile = CacheFile.getInstance(context.getCacheDir().getAbsolutePath() + "/schedule" + date, 8192);
        cacheFile.setOnCachedLoaded(new CacheInterfcae() {
            @Override
            public void OnCachedLoaded(String cached) {

                if (cached != null) {
                    loaded = cached;
                    // TypeToken keeps the generic element type, so Gson builds Schedule objects
                    // rather than maps.
                    Type t = new TypeToken<ArrayList<Schedule>>() {
                    }.getType();
                    ArrayList<Schedule> schedule = gson.fromJson(loaded, t);
                    populateView(schedule);
                } else {
                    APIController.getSchedule(date, new CancellableNetworkResponse<ArrayList<Schedule>>() {
                        @Override
                        public void call(Call<ArrayList<Schedule>> call) {
                            // Tracked so that the next populateList can cancel it.
                            callsList.add(call);
                        }

                        @Override
                        public void success(ArrayList<Schedule> response) {

                            // The response is cached as JSON before it is shown, so reopening this
                            // date reads it from disk.
                            String json = gson.toJson(response);
                            cacheFile.saveFile(json);
                            populateView(response);
                        }

                        @Override
                        public void failure(Throwable t) {

                            // A request that fails or throws shows the failed layout, as does a
                            // day that populateView cannot show.
                            loadProgress.setVisibility(View.GONE);
                            llLoadingFailed.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                        @Override
                        public void exception(Exception e) {
                            // Exceptions take the same path as failures.
                            failure(e);
                        }
                    });
                }

            }
        });

        cacheFile.loadFileAsync();
    }

    /**
     * Replaces the shown day with schedule. The adapter gets its own copy in adapterList, while
     * originalList keeps the full set for filtering, and a new adapter is built on each load. Any
     * exception, such as a null list failing in addAll or a context that is not MainActivity,
     * shows the failed layout instead.
     */
    private void populateView(ArrayList<Schedule> schedule) {

        try {

            loadProgress.setVisibility(View.GONE);
            llLoadingFailed.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            originalList = schedule;
            adapterList.clear();
            adapterList.addAll(originalList);
            scheduleAdapter = new ScheduleAdapter(context, adapterList, gson);
            recyclerView.setAdapter(scheduleAdapter);
            ((MainActivity) context).updateSchedule();

        } catch (Exception e) {
            loadProgress.setVisibility(View.GONE);
            llLoadingFailed.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the options menu callbacks to reach this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_menu, menu);
    }

    /**
     * Configures the SearchView each time a menu item is selected, setting its listeners anew; it
     * expects the selected item to have a SearchView action view. It returns true for any item,
     * consuming the selection.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

// Get the SearchView
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint(context.getResources().getString(R.string.search_shedule));
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);

        if (MainActivity.isTablet) {

            // On tablets the hint set above is replaced by the tablet wording.
            searchView.setQueryHint(getResources().getString(R.string.search_app_tablet));
        }

        // Sets TextView's private cursor drawable field to 0 through reflection; if the field is
        // missing or blocked, the error is printed and the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchEditText, 0); //This sets the cursor resource ID to 0
        } catch (Exception e) {
            e.printStackTrace();
        }

        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {

                // On expand the mini player is hidden on both phones and tablets; on collapse it
                // shows again only on phones.
                MiniPlayer.getInstance().hideMiniPlayer(getActivity(), true);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {

                if (!MainActivity.isTablet) {

                    MiniPlayer.getInstance().hideMiniPlayer(getActivity(), false);
                } else {

                    MiniPlayer.getInstance().hideMiniPlayer(getActivity(), true);
                }

                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Only tablets open a results fragment; on phones submit returns false, and
                // filtering happens as the text changes.
                if (item.getItemId() == R.id.search && MainActivity.isTablet) {
                    // Records that the content frame now holds search results, so the next tablet
                    // onResume resets the detail pane.
                    search = true;
                    Fragment fragment = new SearchResultsFragment();
                    Bundle arg = new Bundle();
                    arg.putString("SEARCH_KEY", query);
                    arg.putString("TAG", SCHEDULE_TAG);
                    fragment.setArguments(arg);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, fragment, "").commit();

                    // Puts the bar into search mode: the search text shows, and the field and
                    // title area hide.
                    masterView.setVisibility(View.GONE);
                    funnel.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    filterView.setVisibility(View.VISIBLE);
                    searchText.setVisibility(View.VISIBLE);
                    MainActivity.toggle.setDrawerIndicatorEnabled(false);

                    return true;

                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Phones filter live from the SearchView; tablets filter through the action-bar
                // field watcher instead.
                if (!MainActivity.isTablet) {
                    if (null == originalList || null == scheduleAdapter) {
                        return true;
                    }
                    final List<Schedule> filteredModelList = filter(originalList, newText);
                    scheduleAdapter.setSize(filteredModelList.size());
                    scheduleAdapter.animateTo(filteredModelList);
                    recyclerView.scrollToPosition(0);
                }
                return true;
            }
        });

        return true;
    }

    /**
     * Keeps the models whose title contains query, ignoring case in the default locale and
     * skipping null titles, in their original order. For example, a query of "mor" keeps a title
     * "Morning Show" but not "Evening", and an empty query keeps every titled item.
     */
    private List<Schedule> filter(List<Schedule> models, String query) {
        final String lowerCaseQuery = query.toLowerCase(Locale.getDefault());

        final List<Schedule> filteredModelList = new ArrayList<>();
        for (Schedule model : models) {
            if (null != model.getTitle() && model.getTitle().toLowerCase(Locale.getDefault()).contains(lowerCaseQuery)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    private void adjustDate() {
        // Labels offsets 0 and 1 with fixed strings, and any other offset with the weekday name of
        // today plus the offset in the device locale; for instance, offset 3 on a Monday gives
        // Thursday.
        switch (selectedDay) {
            case 0: {
                txtDay.setText(R.string.schedule_day_text_today);
                break;
            }
            case 1: {
                txtDay.setText(R.string.schedule_day_text_tomorrow);
                break;
            }
            default: {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, selectedDay);
                Date day = calendar.getTime();

                SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
                txtDay.setText(sdf.format(day.getTime()));
            }
        }
    }

    /**
     * Sets each shown item's alarm flag to whether savedAlarms holds an entry with the same id,
     * date and start time, and clears the flag on items with no match. Every pair is compared, so
     * the cost is shown items times saved alarms. The id, date and start of shown items must be
     * non-null for the comparison.
     */
    public void updateAlarms(ArrayList<Schedule> savedAlarms) {


        for (Schedule item : adapterList) {

            boolean isSet = false;

            for (Schedule savedItem : savedAlarms) {

                if (item.getId().equals(savedItem.getId()) && item.getDate().equals(savedItem.getDate()) && item.getStart().equals(savedItem.getStart())) {
                    item.setAlarmSet(true);
                    isSet = true;
                    break;
                }

            }

            if (!isSet) {
                item.setAlarmSet(false);
            }

        }

        if (scheduleAdapter != null) {
            scheduleAdapter.setScheduleList(adapterList);
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the alarm flag on every shown item without consulting any saved list.
     */
    public void clearAlarms() {
        for (Schedule item : adapterList) {
            item.setAlarmSet(false);
        }

        if (scheduleAdapter != null) {
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateConnectionStat(Object network) {

        boolean connected = (boolean) network;
        if (adapterList.isEmpty()) {
            populateList();
        } else {
            if (!connected) {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.network_error), Snackbar.LENGTH_LONG).show();
            }
        }

    }
}
