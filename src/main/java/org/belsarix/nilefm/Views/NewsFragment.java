/*
 * Shows a paged list of news items and lets the user narrow it by title. popoulateList() fetches
 * the first page at offset "0" while a spinner shows, then shows either the list or a failure
 * layout; later pages arrive through the adapter's scroll callback into popoulateList(offset) and
 * are appended. originalList holds every fetched item and is the source for filtering, while
 * adapterList is the list the adapter was built on. On tablets the filter field lives in the
 * activity's action bar and a submitted search opens SearchResultsFragment; on phones the
 * options-menu SearchView filters as the user types. Pending calls are kept in callsList and
 * cancelled in onPause, and connectivity changes arrive through ObserverListener while the
 * fragment is resumed.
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

import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.belsarix.nilefm.AdManager;
import org.belsarix.nilefm.Adapters.NewsAdapter;
import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Controllers.ConnectionController;
import org.belsarix.nilefm.Interfaces.CancellableNetworkResponse;
import org.belsarix.nilefm.Interfaces.MyScrollInterface;
import org.belsarix.nilefm.Interfaces.ObserverListener;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.News;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.MiniPlayer;
import org.belsarix.nilefm.Utils.TitleTextView;
import org.belsarix.nilefm.Utils.TypefaceSpan;

import retrofit2.Call;

public class NewsFragment extends Fragment implements ObserverListener {
    public static final String NEWS_TAG = "NewsFragment";

    @BindView(R.id.news_recycler_view) RecyclerView recyclerView;
    @BindView(R.id.news_progress_bar) ProgressBar loadProgress;
    @BindView(R.id.loading_failed_layout) LinearLayout llLoadingFailed;

    /**
     * Every item fetched so far, unfiltered; filter() reads from it and the tablet back button
     * restores it.
     */
    private ArrayList<News> originalList;
    /**
     * The list handed to NewsAdapter; when it is empty, onResume and updateConnectionStat take
     * that to mean nothing has loaded yet.
     */
    private List<News> adapterList;
    private NewsAdapter newsAdapter;

    private boolean loading = true;
    /**
     * Calls from both popoulateList overloads are added here and stay after they finish; only
     * onPause empties the list.
     */
    private ArrayList<retrofit2.Call<ArrayList<News>>> callsList;

    // News filter variables
    EditText editText;
    /**
     * Kept so onDestroyView can detach this same listener from the action bar field; stays null on
     * phones.
     */
    TextWatcher filterWatcher;
    RelativeLayout masterView, filterView;
    ImageView funnel, closeButton, backButton;
    TitleTextView tabletTitle;
    TitleTextView searchText;
    View separator;
    LinearLayoutManager llm;

    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;

    AdManager adManager;

    /**
     * The ad starts loading before any view exists, so the AdManager is ready to hand to the
     * adapter once the first page arrives.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adManager = new AdManager();
        adManager.load(getResources().getString(R.string.v4_android_inter), getActivity());
        MyApplication.firebaseAnalytics("navigation_sections", "Start Time", System.currentTimeMillis());
        callsList = new ArrayList<>();
    }

    /**
     * Cancels every pending call so no callback runs against this screen after it leaves. Clearing
     * the list is what lets onResume see that no load is in flight.
     */
    @Override public void onPause() {
        super.onPause();
        ConnectionController.getInstance().removeObserver(this);
        for (int i = 0; i < callsList.size(); i++) {
            callsList.get(i).cancel();
        }
        callsList.clear();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        MyApplication.firebaseAnalytics("navigation_sections", "End Time", System.currentTimeMillis());
    }

    /**
     * On phones the toolbar title gets a Lato-Bold span; tablets set their title through the
     * custom action bar view in onCreateView instead.
     */
    @Override public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);
        if(!MainActivity.isTablet) {
            ActionBar toolbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            toolbar.setDisplayUseLogoEnabled(false);
            toolbar.setDisplayShowTitleEnabled(true);
            SpannableString s = new SpannableString(getString(R.string.toolbar_news_title));
            s.setSpan(new TypefaceSpan(getContext(), "Lato-Bold.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            toolbar.setTitle(s);
        }
        ConnectionController.getInstance().registerObserver(this);
        // A load that onPause cancelled starts again.
        if (adapterList.isEmpty() && callsList.isEmpty()) popoulateList();
    }

    /** The filter field belongs to the activity's action bar and outlives this view. */
    @Override public void onDestroyView() {
        super.onDestroyView();
        if (filterWatcher != null) editText.removeTextChangedListener(filterWatcher);
    }

    /**
     * On tablets, first finds the action bar's shared widgets and resets them to the list state:
     * title and funnel shown, filter row hidden, drawer indicator on. Then binds the layout, sets
     * up the list and starts the first load.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        if(MainActivity.isTablet) {
            View customView = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
            funnel = customView.findViewById(R.id.filter_search);
            masterView = customView.findViewById(R.id.master_view);
            filterView = customView.findViewById(R.id.filter_view);
            tabletTitle = customView.findViewById(R.id.text);
            editText = customView.findViewById(R.id.edit_text);
            separator = customView.findViewById(R.id.view);
            backButton = customView.findViewById(R.id.back_button);
            closeButton = customView.findViewById(R.id.close_filter_view);
            searchText = customView.findViewById(R.id.search_text);
            tabletTitle.setText(R.string.toolbar_news_title);
            editText.setHint(R.string.search_news);
            filterView.setVisibility(View.GONE);
            searchText.setVisibility(View.GONE);
            funnel.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            masterView.setVisibility(View.VISIBLE);
            MainActivity.toggle.setDrawerIndicatorEnabled(true);
            editText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Regular.ttf"));
            // Enters filter mode: hides the mini player, swaps the title row for the edit field
            // and close button, turns off the drawer indicator, and focuses the field with the
            // soft keyboard shown.
            funnel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            // Leaves filter mode. Clearing the text also fires filterWatcher with an empty query,
            // which matches every item; the null check covers a press before the first page has
            // loaded.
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
                    if(newsAdapter != null && originalList != null) {
                        newsAdapter.animateTo(originalList);
                    }
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow((getActivity().getCurrentFocus() == null) ? null : getActivity()
                            .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
            // Only clears the text; filterWatcher then shows the full list while the filter field
            // stays open.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                }
            });
        }
        setHasOptionsMenu(true);

        // Must come before the spinner tint and popoulateList(), which use the bound views; the
        // two lists below must also exist before the load's callbacks write into them.
        ButterKnife.bind(this, view);
        loadProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#1a75d8"), android.graphics.PorterDuff.Mode.SRC_IN);
        originalList = new ArrayList<>();
        adapterList = new ArrayList<>();

        llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        popoulateList();
        if(MainActivity.isTablet) {
            // Stored as it is attached so onDestroyView can remove it.
            editText.addTextChangedListener(filterWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Skips typing that comes before the first page, when there is no adapter yet.
                    if(originalList != null && newsAdapter != null) {
                        final List<News> filteredModelList = filter(originalList, s.toString());
                        newsAdapter.setSize(filteredModelList.size());
                        newsAdapter.animateTo(filteredModelList);
                        if(MainActivity.isTablet)
                            newsAdapter.setList(filteredModelList);
                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        return view;
    }

    /**
     * Appends the page at the offset the adapter reported. Both lists grow by the same items and
     * the adapter gets the new total; a first page of 10 plus a second of 10 gives
     * setList(adapterList, 20). A failed page is ignored and no error shows.
     */
    public void popoulateList(String offset) {
        APIController.getNews(offset, new CancellableNetworkResponse<ArrayList<News>>() {
            @Override
            public void call(Call<ArrayList<News>> call) {
                callsList.add(call);
            }

            @Override
            public void success(ArrayList<News> result) {
                adapterList.addAll(result);
                originalList.addAll(result);
                newsAdapter.setList(adapterList, adapterList.size());
            }

            @Override
            public void failure(Throwable t) {
            }

            @Override
            public void exception(Exception e) {
            }
        });
    }

    /**
     * Loads the first page and builds a new adapter each time, so it also serves as a full reload
     * from onResume and updateConnectionStat.
     */
    public void popoulateList() {
        recyclerView.setVisibility(View.GONE);
        loadProgress.setVisibility(View.VISIBLE);
        llLoadingFailed.setVisibility(View.GONE);
        // Taken now, while the fragment is attached, for the adapter built in the success
        // callback.
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        APIController.getNews("0", new CancellableNetworkResponse<ArrayList<News>>() {
            @Override
            public void call(Call<ArrayList<News>> call) {
                callsList.add(call);
            }

            @Override
            public void success(ArrayList<News> result) {
                recyclerView.setVisibility(View.VISIBLE);
                loadProgress.setVisibility(View.GONE);
                llLoadingFailed.setVisibility(View.GONE);
                // The result list itself becomes originalList while adapterList gets a copy of its
                // items, so the filter source and the adapter's list are separate objects.
                originalList = result;
                adapterList.clear();
                adapterList.addAll(originalList);
                newsAdapter = new NewsAdapter(getActivity(), adapterList, fragmentManager);
                newsAdapter.setPublisherAd(adManager);
                // Each offset the adapter reports here is fetched and appended by
                // popoulateList(offset).
                newsAdapter.setMyScrollInterface(new MyScrollInterface() {
                    @Override
                    public void onScrolled(String offset) {
                        popoulateList(offset);
                    }
                });
                recyclerView.setAdapter(newsAdapter);
            }

            // Failure and exception take the same path: list and spinner hide and the failure
            // layout shows.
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
     * The hint is replaced on tablets, where a submitted query opens full search results; on
     * phones typing filters the loaded news.
     */
    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_menu, menu);
        final MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint(getResources().getString(R.string.search_news));
        EditText etSearch = searchView.findViewById(R.id.search_src_text);
        if(MainActivity.isTablet) {
            searchView.setQueryHint(getResources().getString(R.string.search_app_tablet));
        }
        // Sets TextView's private cursor drawable field on the search field by reflection; if that
        // fails, the exception is printed and the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(etSearch, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Expanding hides the mini player and collapsing shows it again; returning true lets the
        // item expand and collapse.
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override public boolean onMenuItemActionExpand(MenuItem item) {
                MiniPlayer.getInstance().hideMiniPlayer(getActivity(), true);
                return true;
            }

            @Override public boolean onMenuItemActionCollapse(MenuItem item) {
                MiniPlayer.getInstance().hideMiniPlayer(getActivity(), false);
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                // Only tablets handle submission here: the container gets a SearchResultsFragment
                // holding the query under "SEARCH_KEY" and this tag under "TAG", and the action
                // bar shows the search text with the edit field hidden. Returning false on phones
                // leaves submission to SearchView's default handling.
                if(item.getItemId() == R.id.search && MainActivity.isTablet) {
                    SearchResultsFragment fragment = new SearchResultsFragment();
                    Bundle extras = new Bundle();
                    extras.putString("SEARCH_KEY", query);
                    extras.putString("TAG", NEWS_TAG);
                    fragment.setArguments(extras);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, fragment, "").commit();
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

            @Override public boolean onQueryTextChange(String newText) {
                // Live filtering on phones only, since tablets filter through filterWatcher;
                // unlike that path, the adapter's list is not replaced here.
                if(!MainActivity.isTablet && originalList != null && newsAdapter != null) {
                    final List<News> filteredModelList = filter(originalList, newText);
                    newsAdapter.setSize(filteredModelList.size());
                    newsAdapter.animateTo(filteredModelList);
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                }
                return true;
            }
        });
    }

    /**
     * Case-insensitive substring match on each title, in the default locale, keeping the original
     * order. For "NILE" the query becomes "nile" and matches the title "Blue Nile Festival"; an
     * empty query matches every item.
     */
    private List<News> filter(ArrayList<News> models, String query) {
        query = query.toLowerCase(Locale.getDefault());
        final List<News> filteredModelList = new ArrayList<>();
        for(News model : models) {
            final String text = model.getTitle().toLowerCase(Locale.getDefault());
            if(text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Arrives from ConnectionController, with which this fragment is registered only between
     * onResume and onPause. With nothing loaded it retries the first page; otherwise it keeps the
     * list and shows a network-error snackbar. The passed data is not used.
     */
    @Override public void updateConnectionStat(Object data) {
        if(adapterList.isEmpty()) {
            popoulateList();
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.network_error),
                    Snackbar.LENGTH_LONG).show();
        }
    }
}
