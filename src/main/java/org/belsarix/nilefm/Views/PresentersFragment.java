/*
 * Shows the list of presenters and lets the user narrow it by name. Loading runs from populateList
 * to getPresenters to APIController, whose callbacks either fill the list through populateView or
 * show the failure layout. Each network Call is kept in callsList so that onPause can cancel it
 * and onResume can restart a load that was cut off. originalList holds the full response and every
 * filter reads from it, while the adapter is built over adapterList. Tablets filter through an
 * EditText in the activity's action bar and phones through the options-menu SearchView; connection
 * changes reaching updateConnectionStat either retry an empty list or show a snackbar.
 */
package org.belsarix.nilefm.Views;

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

import androidx.annotation.Nullable;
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

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.belsarix.nilefm.Adapters.PresentersAdapter;
import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Controllers.ConnectionController;
import org.belsarix.nilefm.Interfaces.CancellableNetworkResponse;
import org.belsarix.nilefm.Interfaces.ObserverListener;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.Presenter;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.MiniPlayer;
import org.belsarix.nilefm.Utils.TitleTextView;
import org.belsarix.nilefm.Utils.TypefaceSpan;

import retrofit2.Call;

public class PresentersFragment extends Fragment implements ObserverListener {
    public static final String PRESENTER_TAG = "PresentersFragment";
    @BindView(R.id.presenters_recycler_view)
    RecyclerView recyclerView;
    private PresentersAdapter presentersAdapter;
    /**
     * Full list from the last successful response; filters always read from it, so filtering never
     * shrinks the source.
     */
    private List<Presenter> originalList;
    /**
     * Copy of originalList that the adapter is built over; empty means nothing has loaded yet,
     * which onResume and updateConnectionStat use to decide whether to reload.
     */
    private List<Presenter> adapterList;
    private Gson gson;
    private Context context;
    /**
     * Calls tracked for cancellation; getPresenters adds to it and only onPause clears it, so a
     * non-empty list means a load started since the last pause.
     */
    private ArrayList<Call<ArrayList<Presenter>>> callsList;
    @BindView(R.id.presenters_progress_bar)
    ProgressBar loadProgress;
    @BindView(R.id.loading_failed_layout)
    LinearLayout llLoadingFailed;
    /**
     * These views come from the action bar's custom view and are looked up only on tablets, so
     * they stay null on phones.
     */
    ImageView funnel, closeButton, backButton;
    TitleTextView searchText, tabletTitle;
    EditText editText;
    TextWatcher filterWatcher;
    RelativeLayout filterView, masterView;
    View separator;

    @Override
    public void onResume() {
        super.onResume();
        // On phones the title goes on the standard action bar as a span in the bold font; tablets
        // set it in the custom view in onCreateView instead.
        if (!MainActivity.isTablet) {
            ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            SpannableString s = new SpannableString(getString(R.string.toolbar_presenters_title));
            s.setSpan(new TypefaceSpan(context, "Lato-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(s);
        }
        // Paired with removeObserver in onPause, so connection updates arrive only while the
        // fragment is resumed.
        ConnectionController.getInstance().registerObserver(this);
        // A load that onPause cancelled starts again.
        if (adapterList.isEmpty() && callsList.isEmpty()) populateList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callsList = new ArrayList<>();
        // Logs the section's start time; onDestroy logs the matching end time.
        MyApplication.firebaseAnalytics("navigation_sections", "Start Time", System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        ConnectionController.getInstance().removeObserver(this);
        // Cancels every tracked request; clearing the list afterwards is what lets onResume see no
        // load in flight and start one again if nothing had loaded.
        for (int i = 0; i < callsList.size(); i++) {
            callsList.get(i).cancel();
        }
        callsList.clear();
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
        View view = inflater.inflate(R.layout.fragment_presenters, container, false);
        // On tablets the search UI lives in the action bar's custom view, so this branch looks
        // those views up and resets them to the title state: title and funnel shown, filter field,
        // search text and close button hidden, drawer indicator on.
        if (MainActivity.isTablet) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            View customNav = actionBar.getCustomView();
            funnel = customNav.findViewById(R.id.filter_search);
            masterView = customNav.findViewById(R.id.master_view);
            filterView = customNav.findViewById(R.id.filter_view);
            tabletTitle = customNav.findViewById(R.id.text);
            editText = customNav.findViewById(R.id.edit_text);
            separator = customNav.findViewById(R.id.view);
            backButton = customNav.findViewById(R.id.back_button);
            closeButton = customNav.findViewById(R.id.close_filter_view);
            searchText = customNav.findViewById(R.id.search_text);
            tabletTitle.setText(R.string.toolbar_presenters_title);
            editText.setHint(R.string.search_presenters);
            filterView.setVisibility(View.GONE);
            searchText.setVisibility(View.GONE);
            funnel.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            masterView.setVisibility(View.VISIBLE);
            MainActivity.toggle.setDrawerIndicatorEnabled(true);
            editText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Regular.ttf"));
            // The funnel switches the action bar into filter mode: title hidden, field and close
            // button shown, drawer indicator off, mini player hidden, and the keyboard opened on
            // the field.
            funnel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // Back leaves filter mode. Clearing the text runs the watcher with an empty query,
            // which drops presenters with no name at all, so animateTo(originalList) afterwards is
            // what brings back the full list.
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
                    editText.setText("");
                    // Null while the list is loading or has failed.
                    if (presentersAdapter != null) presentersAdapter.animateTo(originalList);
                    recyclerView.scrollToPosition(0);

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can be null, in which case a null token is passed.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus() == null ? null : getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
            // Close only empties the field; the text watcher then shows every presenter that has a
            // name.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                }
            });
        }

        // Required for onCreateOptionsMenu to be called and the search item to appear.
        setHasOptionsMenu(true);

        // Fills recyclerView, loadProgress and llLoadingFailed; every use of them below depends on
        // this running first.
        ButterKnife.bind(this, view);

        context = getContext();
        gson = new Gson();
        loadProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#1a75d8"), PorterDuff.Mode.SRC_IN);

        // Both lists start empty, so onResume and updateConnectionStat can test adapterList before
        // any response arrives.
        originalList = new ArrayList<>();
        adapterList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        populateList();

        if (MainActivity.isTablet) {
            // Kept in filterWatcher so onDestroyView can detach it from the shared field. Each
            // change refilters originalList, sizes and animates the adapter to the result and
            // scrolls to the top; the null checks skip filtering until a response has built the
            // adapter.
            editText.addTextChangedListener(filterWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int start, int before, int count) {
                    if (originalList != null && presentersAdapter != null) {
                        List<Presenter> filteredPresentersList = filter(originalList, cs.toString());
                        presentersAdapter.setSize(filteredPresentersList.size());
                        presentersAdapter.setSize(filteredPresentersList.size());
                        presentersAdapter.animateTo(filteredPresentersList);
                        if (MainActivity.isTablet) {
                            presentersAdapter.setList(filteredPresentersList);
                        }
                        recyclerView.scrollToPosition(0);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence cs, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        return view;
    }

    private void populateList() {
        // Only the spinner shows while a request runs; both the list and the failure layout are
        // hidden.
        recyclerView.setVisibility(View.GONE);
        loadProgress.setVisibility(View.VISIBLE);
        llLoadingFailed.setVisibility(View.GONE);

        // The activity's fragment manager is passed through to the adapter once data arrives.
        getPresenters(getActivity().getSupportFragmentManager());
    }


    private void getPresenters(final FragmentManager fragmentManager) {
        // call() receives the Call so onPause can cancel it; failure and exception both hide the
        // spinner and show the same failure layout.
        APIController.getPresenters(new CancellableNetworkResponse<ArrayList<Presenter>>() {
            @Override
            public void call(Call<ArrayList<Presenter>> call) {
                callsList.add(call);
            }

            @Override
            public void success(ArrayList<Presenter> response) {
                populateView(response, fragmentManager);
            }

            @Override
            public void failure(Throwable t) {
                recyclerView.setVisibility(View.GONE);
                loadProgress.setVisibility(View.GONE);
                llLoadingFailed.setVisibility(View.VISIBLE);
            }

            @Override
            public void exception(Exception e) {
                recyclerView.setVisibility(View.GONE);
                loadProgress.setVisibility(View.GONE);
                llLoadingFailed.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * originalList takes the response itself, while adapterList is refilled with its entries, so
     * the adapter's list and the unfiltered source are separate lists. A new adapter is built on
     * each successful load.
     */
    private void populateView(ArrayList<Presenter> response, FragmentManager fragmentManager) {
        recyclerView.setVisibility(View.VISIBLE);
        loadProgress.setVisibility(View.GONE);
        llLoadingFailed.setVisibility(View.GONE);

        this.originalList = response;
        adapterList.clear();
        adapterList.addAll(originalList);
        this.presentersAdapter = new PresentersAdapter(context, adapterList, fragmentManager);
        recyclerView.setAdapter(presentersAdapter);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_menu, menu);
        final MenuItem item = menu.findItem(R.id.search);
        // The action view is the SearchView from the inflated menu; phones filter through it, and
        // tablets submit a full search from it.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint(getResources().getString(R.string.search_presenters));
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        if (MainActivity.isTablet) {
            // Tablets replace the presenter hint set just above.
            searchView.setQueryHint(getResources().getString(R.string.search_app_tablet));
        }
        // Reflection on a private TextView field; any failure is printed and ignored, and the
        // search box keeps its default cursor.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchEditText, 0); // Clears the cursor drawable resource
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Expanding the search hides the mini player and collapsing shows it again; returning true
        // lets the item expand or collapse.
        MenuItemCompat.setOnActionExpandListener(item,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        MiniPlayer.getInstance().hideMiniPlayer(getActivity(), false);
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        MiniPlayer.getInstance().hideMiniPlayer(getActivity(), true);
                        return true;
                    }
                });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // On tablets a submit opens SearchResultsFragment in container_frame with the
                // query and this fragment's tag, then puts the action bar into the search-result
                // state with the search text shown. On phones it returns false, leaving the
                // SearchView's default submit handling.
                if (item.getItemId() == R.id.search && MainActivity.isTablet) {
                    SearchResultsFragment searchResultsFragment = new SearchResultsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("SEARCH_KEY", query);
                    bundle.putString("TAG", "PresentersFragment");
                    searchResultsFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_frame, searchResultsFragment, "").commit();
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
                // Only phones filter as the query changes; tablets filter from the action bar's
                // EditText instead.
                if (!MainActivity.isTablet) {
                    if (originalList != null && presentersAdapter != null) {
                        List<Presenter> filteredPresentersList = filter(originalList, newText);
                        presentersAdapter.setSize(filteredPresentersList.size());
                        presentersAdapter.animateTo(filteredPresentersList);
                        recyclerView.scrollToPosition(0);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Case-insensitive substring match on either name, lowercased in the default locale. A
     * presenter with both names null is never kept, and a single null name counts as empty. For
     * example, the query "AB" becomes "ab" and keeps a presenter whose English name is "Cab Xy".
     * An empty query keeps every presenter with at least one name.
     */
    private List<Presenter> filter(List<Presenter> presentersList, String query) {
        query = query.toLowerCase(Locale.getDefault());
        final List<Presenter> filteredModelList = new ArrayList<>();
        for (Presenter presenter : presentersList) {
            if (presenter.getName_en() != null || presenter.getName_ar() != null) {
                String nameEn = presenter.getName_en() != null ? presenter.getName_en().toLowerCase(Locale.getDefault()) : "";
                String nameAr = presenter.getName_ar() != null ? presenter.getName_ar().toLowerCase(Locale.getDefault()) : "";
                if (nameEn.contains(query) || nameAr.contains(query)) {
                    filteredModelList.add(presenter);
                }
            }
        }
        return filteredModelList;
    }

    @Override
    public void updateConnectionStat(Object newStat) {
        if (adapterList.isEmpty()) {
            populateList();
        } else {
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                    getResources().getString(R.string.network_error), Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }
}
