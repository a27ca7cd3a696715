/*
 * Loads the list of shows from the network, shows a progress bar, a failure layout or the list,
 * and narrows the list by title as the user types. Requests go through getShows into a
 * CancellableNetworkResponse whose callbacks record each call in callsList and then fill or fail
 * the view; onPause cancels and clears those calls, and onResume reloads when nothing is shown and
 * nothing is pending. On tablets the fragment drives the activity's custom action-bar view
 * (funnel, back and close buttons) and filters through its own text field. On phones the filter
 * runs from a SearchView in the options menu. onCreate must run before onCreateView, which builds
 * adapterList before onResume reads it.
 */
package org.belsarix.nilefm.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.belsarix.nilefm.Adapters.ShowsAdapter;
import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Controllers.ConnectionController;
import org.belsarix.nilefm.Interfaces.CancellableNetworkResponse;
import org.belsarix.nilefm.Interfaces.ObserverListener;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.Show;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.MiniPlayer;
import org.belsarix.nilefm.Utils.TitleTextView;
import org.belsarix.nilefm.Utils.TypefaceSpan;

import retrofit2.Call;

/*
 * Shows fragment
 */
public class ShowsFragment extends Fragment implements ObserverListener {

    /**
     * Unfiltered shows from the last successful fetch; each filter pass starts from this list, not
     * from what the adapter holds.
     */
    private ArrayList<Show> originalList;


    @BindView(R.id.shows_list_layout)
    RecyclerView recyclerView;
    @BindView(R.id.shows_progress_bar)
    ProgressBar loadProgress;
    @BindView(R.id.loading_failed_layout)
    LinearLayout llLoadingFailed;

    /**
     * Built only in populateView, so it stays null until a fetch succeeds.
     */
    private ShowsAdapter showsAdapter;
    private ArrayList<Show> adapterList;

    private Context context;
    private Gson gson;

    /**
     * Requests still in flight, recorded through the call callback so onPause can cancel them; an
     * empty list means no load is pending.
     */
    private ArrayList<Call<ArrayList<Show>>> callsList;

    /**
     * Sent as the TAG argument to SearchResultsFragment on a tablet search.
     */
    public final static String SHOW_TAG = "ShowsFragment";



    /**
     * Tablet-only views found in the action bar's custom view; on phones they stay null.
     */
    ImageView funnel;
    View separator;
    EditText editText;
    TextWatcher filterWatcher;
    RelativeLayout filterView,masterView;
    TitleTextView tabletTitle,searchText;
    ImageView closeButton,backButton;


    @Override
    public void onPause() {
        super.onPause();
        ConnectionController.getInstance().removeObserver(this);
        // Cancels every recorded request, then clears the list so onResume sees no pending load
        // and starts a new one if the list is still empty.
        for (int i = 0; i < callsList.size(); i++) {
            callsList.get(i).cancel();
        }
        callsList.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callsList = new ArrayList<>();
        // Paired with the End Time event in onDestroy.
        MyApplication.firebaseAnalytics("navigation_sections", "Start Time", System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        ConnectionController.getInstance().registerObserver(this);
        // A load that onPause cancelled starts again.
        if (adapterList.isEmpty() && callsList.isEmpty()) populateList();
        // On phones the title is set on the standard action bar; tablets set it in onCreateView on
        // the custom view instead.
        if (!MainActivity.isTablet) {
            ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);

            SpannableString spannableString = new SpannableString(getString(R.string.toolbar_shows_title));
            // Spans the whole title, from index 0 to its length, so the entire title uses the bold
            // font.
            spannableString.setSpan(new TypefaceSpan(context, "Lato-Bold.ttf"), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(spannableString);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.firebaseAnalytics("navigation_sections", "End Time", System.currentTimeMillis());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The filter field belongs to the activity's action bar and outlives this view.
        if (filterWatcher != null) editText.removeTextChangedListener(filterWatcher);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shows, container, false);

        if (MainActivity.isTablet) {

            // Assumes the tablet activity has already installed a custom action-bar view;
            // otherwise every findViewById below would fail.
            View customNavView = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();

            funnel = customNavView.findViewById(R.id.filter_search);
            masterView = customNavView.findViewById(R.id.master_view);
            filterView = customNavView.findViewById(R.id.filter_view);
            tabletTitle = customNavView.findViewById(R.id.text);
            editText = customNavView.findViewById(R.id.edit_text);
            separator = customNavView.findViewById(R.id.view);
            backButton = customNavView.findViewById(R.id.back_button);
            closeButton = customNavView.findViewById(R.id.close_filter_view);
            searchText = customNavView.findViewById(R.id.search_text);
            tabletTitle.setText(R.string.toolbar_shows_title);
            editText.setHint(R.string.search_shows);

            // Starting state: title bar with funnel visible, filter bar hidden.
            filterView.setVisibility(View.GONE);
            searchText.setVisibility(View.GONE);
            funnel.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            masterView.setVisibility(View.VISIBLE);
            MainActivity.toggle.setDrawerIndicatorEnabled(true);

            editText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Regular.ttf"));


            funnel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Switches the bar into filter mode: the title area is hidden and the text
                    // field gets focus and the soft keyboard. The mini player receives true here
                    // and false from the back button.
                    MiniPlayer.getInstance().hideMiniPlayer(getActivity(), true);

                    masterView.setVisibility(View.GONE);
                    funnel.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                    searchText.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                    filterView.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    MainActivity.toggle.setDrawerIndicatorEnabled(false);

                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);


                }
            });


            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MiniPlayer.getInstance().hideMiniPlayer(getActivity(), false);
                    masterView.setVisibility(View.VISIBLE);
                    funnel.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);
                    searchText.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    filterView.setVisibility(View.GONE);
                    MainActivity.toggle.setDrawerIndicatorEnabled(true);
                    // Clearing the text fires filterWatcher with an empty query, which matches
                    // every title; animateTo(originalList) then restores the full list as well.
                    editText.setText("");
                    // Null while the list is loading or has failed.
                    if (showsAdapter != null) showsAdapter.animateTo(originalList);
                    recyclerView.scrollToPosition(0);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // With no focused view the token is null and the keyboard is left as it is.
                    imm.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null :
                            getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                }
            });


            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first makes filterWatcher reset the list before the fragment is
                    // popped.
                    editText.setText("");

                    getActivity().getSupportFragmentManager().popBackStack();

                }
            });

        }



        setHasOptionsMenu(true);


        // Must run before any use of recyclerView, loadProgress or llLoadingFailed below.
        ButterKnife.bind(this, rootView);

        context = getContext();
        gson = new Gson();

        // Tints the indeterminate spinner with a fixed color.
        loadProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#1a75d8"), android.graphics.PorterDuff.Mode.SRC_IN);


        //Initialize list adapter and layout manager.
        originalList = new ArrayList<>();
        // Created here, before onResume first checks adapterList.isEmpty().
        adapterList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setVerticalScrollBarEnabled(false);
        // Needs callsList from onCreate and an attached activity for its fragment manager.
        populateList();

        if (MainActivity.isTablet) {
            // The watcher is kept in a field so onDestroyView can detach it from the action bar's
            // field.
            editText.addTextChangedListener(filterWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing before the first successful load does nothing, because showsAdapter
                    // is still null.
                    if (originalList != null && showsAdapter != null) {
                        List<Show> filteredModelList = filter(originalList, s.toString());
                        showsAdapter.setSize(filteredModelList.size());
                        showsAdapter.animateTo(filteredModelList);
                        // Always true inside this block; the filtered list is also handed to the
                        // adapter through setList.
                        if (MainActivity.isTablet) {
                            showsAdapter.setList(filteredModelList);
                        }
                        recyclerView.scrollToPosition(0);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            });
        }



        return rootView;
    }


    private void populateList() {
        recyclerView.setVisibility(View.GONE);
        llLoadingFailed.setVisibility(View.GONE);
        loadProgress.setVisibility(View.VISIBLE);
        getShows();
    }

    private void getShows() {
        // The activity's fragment manager is passed on to ShowsAdapter when the list is built.
        this.getShows(getActivity().getSupportFragmentManager());
    }

    private void getShows(final FragmentManager fragmentManager) {
        //Fetching the Shows.
        APIController.getShows(new CancellableNetworkResponse<ArrayList<Show>>() {
            @Override
            public void call(Call<ArrayList<Show>> call) {
                // Runs before success or failure, so a call started here can be cancelled by
                // onPause.
                callsList.add(call);
            }

            @Override
            public void success(ArrayList<Show> fetchedResults) {
                populateView(fetchedResults, fragmentManager);
            }

            @Override
            public void failure(Throwable t) {
                // failure and exception lead to the same failure layout.
                recyclerView.setVisibility(View.GONE);
                llLoadingFailed.setVisibility(View.VISIBLE);
                loadProgress.setVisibility(View.GONE);
            }

            @Override
            public void exception(Exception e) {
                recyclerView.setVisibility(View.GONE);
                llLoadingFailed.setVisibility(View.VISIBLE);
                loadProgress.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Any exception while building the list, including a null shows list hitting addAll, falls
     * through to the failure layout.
     */
    private void populateView(ArrayList<Show> shows, FragmentManager fragmentManager) {
        try {
            recyclerView.setVisibility(View.VISIBLE);
            llLoadingFailed.setVisibility(View.GONE);
            loadProgress.setVisibility(View.GONE);
            this.originalList = shows;
            // adapterList is a separate list holding the same elements, so originalList stays as
            // the filter source.
            adapterList.clear();
            adapterList.addAll(this.originalList);
            // A new adapter is created on every successful load rather than refilling the old one.
            showsAdapter = new ShowsAdapter(adapterList, context, fragmentManager);
            recyclerView.setAdapter(showsAdapter);
        } catch (Exception e) {
            recyclerView.setVisibility(View.GONE);
            llLoadingFailed.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
        }

    }

    @Override
    public void updateConnectionStat(Object connected) {
        // Refetches only when nothing is shown and ignores the connected value; an empty result
        // counts as not loaded. Unlike populateList, this does not show the progress bar.
        if (adapterList.isEmpty()) {
            getShows();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.options_menu, menu);
        final MenuItem searchItem = menu.findItem(R.id.search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getResources().getString(R.string.search_shows));

        EditText mSearchSrcTextView = searchView.findViewById(R.id.search_src_text);
        // On tablets this hint replaces the one set just above.
        if(MainActivity.isTablet)
            searchView.setQueryHint(getResources().getString(R.string.search_app_tablet));
        try {
            // Sets TextView's private mCursorDrawableRes field on the search text to 0 by
            // reflection; if the field is absent, the exception is only printed and the menu still
            // builds.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(mSearchSrcTextView, 0);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Expanding the search item hides the mini player with true; collapsing restores it with
        // false.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                MiniPlayer.getInstance().hideMiniPlayer(getActivity(), true);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                MiniPlayer.getInstance().hideMiniPlayer(getActivity(), false);
                return true;
            }
        });

        // Detect changes in text to search field
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does something only on tablets; on phones it returns false and leaves
                // the default handling to SearchView.
                if (searchItem.getItemId() == R.id.search && MainActivity.isTablet) {

			// The query and this fragment's tag travel to SearchResultsFragment as arguments, and
			// that fragment replaces the content of container_frame.
			SearchResultsFragment fragment = new SearchResultsFragment();
			Bundle args = new Bundle();
			args.putString("SEARCH_KEY", query);
			args.putString("TAG",SHOW_TAG);
			fragment.setArguments(args);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, fragment, "").commit();

                // Puts the custom bar into search-result mode: the search label is shown and the
                // title, funnel and edit field are hidden.
                masterView.setVisibility(View.GONE);
                funnel.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                filterView.setVisibility(View.VISIBLE);
                searchText.setVisibility(View.VISIBLE);
                MainActivity.toggle.setDrawerIndicatorEnabled(false);

                return true;
            }return false;
                }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Phones filter live from the SearchView, while tablets use filterWatcher on the
                // custom bar's field.
                if (!MainActivity.isTablet) {
                    if (originalList != null && showsAdapter != null) {
                        List<Show> filteredModelList = filter(originalList, newText);
                        showsAdapter.setSize(filteredModelList.size());
                        showsAdapter.animateTo(filteredModelList);
                        recyclerView.scrollToPosition(0);

                    }
                }
                return true;
            }

        });

    }

    private List<Show> filter(ArrayList<Show> models, String query) {
        // Matching ignores case in the default locale: the query "Jazz" becomes "jazz", so a show
        // titled "Late Night Jazz" (lowercased to "late night jazz") is kept. An empty query keeps
        // every show, since contains("") is true.
        query = query.toLowerCase(Locale.getDefault());
        final List<Show> filteredModelList = new ArrayList<>();
        for (Show model : models) {
            String title = model.getTitle().toLowerCase(Locale.getDefault());

            // Logs every title checked, once per show on each keystroke.
            Log.d("Title", title);
            if (title.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }


}
