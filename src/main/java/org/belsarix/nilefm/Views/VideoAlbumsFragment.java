/*
 * Shows the video albums fetched from the API in a RecyclerView, with a progress bar while loading
 * and a failure layout when the request fails. populateList sends the request and stores its Call
 * in callsList so onPause can cancel it. On success it reverses the response into originalList and
 * copies that into adapterList before building the adapter. Filtering by title goes through
 * filter(): on tablets from a text field in the activity's custom toolbar, on phones from the
 * options-menu SearchView. While resumed, the fragment listens to ConnectionController and reloads
 * on a connection update if no albums have loaded yet.
 */
package org.belsarix.nilefm.Views;

import android.content.Context;
import android.graphics.Color;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.belsarix.nilefm.AdManager;
import org.belsarix.nilefm.Adapters.VideoAlbumListAdapter;
import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Controllers.ConnectionController;
import org.belsarix.nilefm.Interfaces.CancellableNetworkResponse;
import org.belsarix.nilefm.Interfaces.ObserverListener;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.VideoAlbum;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.MiniPlayer;
import org.belsarix.nilefm.Utils.TitleTextView;
import org.belsarix.nilefm.Utils.TypefaceSpan;

import retrofit2.Call;

public class VideoAlbumsFragment extends Fragment implements ObserverListener {

    /**
     * These three views are assigned by VideoAlbumsFragment_ViewBinding when ButterKnife.bind runs
     * in onCreateView, so they are null before that call.
     */
    @BindView(R.id.videos_recycler_view) RecyclerView recyclerView;
    @BindView(R.id.video_albums_progress_bar) ProgressBar loadProgress;
    @BindView(R.id.loading_failed_layout) LinearLayout llLoadingFailed;
    /**
     * Stays null until the first successful load, which is why the filter and back-button code
     * check it before use.
     */
    private VideoAlbumListAdapter videosAdapter;
    /**
     * The list handed to the adapter; its emptiness decides in onResume and updateConnectionStat
     * whether to load again.
     */
    private List<VideoAlbum> adapterList;
    /**
     * The full response in reversed order; every filter runs against this list, not against
     * adapterList.
     */
    private List<VideoAlbum> originalList;
    public static final String VIDEOS_TAG = "VideoAlbumsFragment";
    ImageView funnel;
    View separator;
    TitleTextView searchText;
    EditText editText;
    TextWatcher filterWatcher;
    RelativeLayout filterView;
    ImageView backButton;
    ImageView closeButton;
    TitleTextView tabletTitle;
    RelativeLayout masterView;
    AdManager adManager;
    /**
     * Requests still in flight; onPause cancels and clears them, so an empty list here together
     * with an empty adapterList tells onResume that nothing loaded and nothing is pending.
     */
    private ArrayList<Call<ArrayList<VideoAlbum>>> callsList;

    @Override
    public void onResume() {
        super.onResume();
        // On phones the title is set on the standard action bar with one bold font span covering
        // the whole string; tablets set their title in the custom toolbar in onCreateView instead.
        setHasOptionsMenu(true);
        if(!MainActivity.isTablet){
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            SpannableString s = new SpannableString(getString(R.string.toolbar_video_albums_title));
            s.setSpan(new TypefaceSpan(getContext(), "Lato-Bold.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(s);
        }
        // Registered here and removed in onPause, so connection updates only reach the fragment
        // while it is resumed.
        ConnectionController.getInstance().registerObserver(this);
        // A load that onPause cancelled starts again.
        if (adapterList.isEmpty() && callsList.isEmpty()) populateList();
    }

    @Override
    public void onPause() {
        super.onPause();
        ConnectionController.getInstance().removeObserver(this);

        // Each pending request is cancelled before the list is cleared; the cleared list is what
        // lets onResume start the load again.
        for (int i = 0; i < callsList.size(); i++) {
            callsList.get(i).cancel();
        }
        callsList.clear();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interstitial ad is loaded once per fragment instance and is later handed to each new
        // adapter in the success callback.
        adManager = new AdManager();
        adManager.load(getResources().getString(R.string.v4_android_inter), getActivity());
        // Paired with the "End Time" event logged in onDestroy.
        MyApplication.firebaseAnalytics("navigation_sections", "Start Time", System.currentTimeMillis());
        // Created here because populateList, first called from onCreateView, adds to it.
        callsList = new ArrayList<>();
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
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflateView = inflater.inflate(R.layout.fragment_videos, container, false);

        // On tablets the search controls live in the activity's custom action bar view, so they
        // are looked up there and not in inflateView.
        if (MainActivity.isTablet) {
            View customToolBar = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();

            funnel = customToolBar.findViewById(R.id.filter_search);
            masterView = customToolBar.findViewById(R.id.master_view);
            filterView = customToolBar.findViewById(R.id.filter_view);
            tabletTitle = customToolBar.findViewById(R.id.text);
            editText = customToolBar.findViewById(R.id.edit_text);
            separator = customToolBar.findViewById(R.id.view);
            backButton = customToolBar.findViewById(R.id.back_button);
            closeButton = customToolBar.findViewById(R.id.close_filter_view);
            searchText = customToolBar.findViewById(R.id.search_text);

            tabletTitle.setText(R.string.toolbar_video_albums_title);
            editText.setHint(R.string.search_video_albums);

            // Starting state: the title row and funnel are shown, the filter bar is hidden and the
            // drawer indicator is on.
            filterView.setVisibility(View.GONE);
            searchText.setVisibility(View.GONE);
            funnel.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            masterView.setVisibility(View.VISIBLE);
            MainActivity.toggle.setDrawerIndicatorEnabled(true);

            editText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Regular.ttf"));

            // The funnel swaps the title row for the filter bar, turns off the drawer indicator,
            // then focuses the field and asks for the soft keyboard.
            funnel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    MiniPlayer.getInstance().hideMiniPlayer(getActivity(), true);
                    masterView.setVisibility(View.GONE);
                    funnel.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                    searchText.setVisibility(View.GONE);
                    filterView.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    MainActivity.toggle.setDrawerIndicatorEnabled(false);
                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            // Reverses the funnel's changes; clearing the text first makes the watcher run with an
            // empty query, and animateTo(originalList) then shows the full list, including albums
            // whose title is null, which filter() drops.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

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
                    if (videosAdapter != null) videosAdapter.animateTo(originalList);
                    recyclerView.scrollToPosition(0);
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // When no view has focus a null window token is passed.
                    imm.hideSoftInputFromWindow((getActivity().getCurrentFocus() == null) ? null : getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });

            // Only clears the text; the watcher then refilters with an empty query, which keeps
            // every album that has a non-null title.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                }
            });
        }

        setHasOptionsMenu(true);
        // Must run before loadProgress, recyclerView or llLoadingFailed are touched below,
        // including inside populateList.
        ButterKnife.bind(this, inflateView);

        // Tints the spinner with SRC_IN, so the drawable keeps its shape but takes this single
        // colour.
        loadProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#1a75d8"), android.graphics.PorterDuff.Mode.SRC_IN);

        // Both lists start empty each time the view is created, so onResume sees an empty
        // adapterList until a load succeeds.
        originalList = new ArrayList<>();
        adapterList = new ArrayList<>();

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);


        // Relies on the views bound above and on callsList created in onCreate.
        populateList();

        if (MainActivity.isTablet) {
            // The watcher is kept in filterWatcher so onDestroyView can detach it from the toolbar
            // field, which outlives this view.
            editText.addTextChangedListener(filterWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing before the first successful load does nothing, because videosAdapter
                    // is still null.
                    if (originalList != null && videosAdapter != null) {
                        final List<VideoAlbum> filteredList = filter(originalList, s.toString());
                        // For example, with titles "Live Show" and "Interview" and the text
                        // "live", filteredList holds one album, so setSize(1) is called before
                        // animateTo and setList receive that one-item list.
                        videosAdapter.setSize(filteredList.size());
                        videosAdapter.animateTo(filteredList);
                        if (MainActivity.isTablet){
                            videosAdapter.setList(filteredList);
                        }
                        recyclerView.scrollToPosition(0);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        return inflateView;
    }

    /**
     * Shows the spinner and hides both the list and the failure layout, then requests the albums;
     * exactly one of the callbacks below restores the visible state.
     */
    private void populateList() {
        loadProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        llLoadingFailed.setVisibility(View.GONE);

        // Captured now and passed to each adapter created on success.
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        APIController.getVideoAlbums(new CancellableNetworkResponse<ArrayList<VideoAlbum>>() {
            @Override
            public void call(Call<ArrayList<VideoAlbum>> arrayListCall) {
                // Receives the Call so onPause can cancel it.
                callsList.add(arrayListCall);
            }

            @Override
            public void success(ArrayList<VideoAlbum> videoAlbums) {
                loadProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                llLoadingFailed.setVisibility(View.GONE);


                // The response list itself is reversed in place and copied into adapterList, so
                // both hold the same albums in the same order: [A, B, C] becomes [C, B, A];
                // clearing adapterList first keeps a reload from duplicating entries.
                originalList = videoAlbums;
                adapterList.clear();
                Collections.reverse(originalList);
                adapterList.addAll(originalList);



                // A new adapter is built on every success and replaces any earlier one on the
                // RecyclerView.
                videosAdapter = new VideoAlbumListAdapter(getActivity(), adapterList, fragmentManager);
                videosAdapter.setPublisherAd(adManager);
                recyclerView.setAdapter(videosAdapter);
            }

            @Override
            public void failure(Throwable t) {
                // A failed response and a thrown exception both end with the failure layout and no
                // list.
                loadProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                llLoadingFailed.setVisibility(View.VISIBLE);
            }

            @Override
            public void exception(Exception e) {
                loadProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                llLoadingFailed.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_menu, menu);
        final MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint(getResources().getString(R.string.search_video_albums));
        // search_src_text is the SearchView's own text field.
        EditText searchPlate = searchView.findViewById(R.id.search_src_text);
        try {
            // Reflection sets TextView's private mCursorDrawableRes to 0 on the search field; any
            // exception, such as the field not existing, is printed and the menu is still set up.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchPlate, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The mini player is hidden while the search view is expanded and shown again on collapse;
        // returning true allows both actions.
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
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

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is handled only on tablets: the query and this fragment's tag go to a
                // SearchResultsFragment that replaces container_frame, and the toolbar switches to
                // its search-text state. Returning false elsewhere leaves the submit to the
                // SearchView's default handling.
                if (item.getItemId() == R.id.search && MainActivity.isTablet) {
                    SearchResultsFragment searchResultsFragment = new SearchResultsFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("SEARCH_KEY", query);
                    bundle.putString("TAG",  VideoAlbumsFragment.VIDEOS_TAG);
                    searchResultsFragment.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.container_frame, searchResultsFragment, "");
                    fragmentTransaction.commit();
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
                // Live filtering from the menu search applies only on phones; on tablets the
                // toolbar watcher does it, and true is returned in both cases.
                if (!MainActivity.isTablet && originalList != null && videosAdapter != null) {
                    final List<VideoAlbum> filteredList = filter(originalList, newText);
                    videosAdapter.setSize(filteredList.size());
                    videosAdapter.animateTo(filteredList);
                    recyclerView.scrollToPosition(0);
                }
                return true;
            }
        });
    }


    /**
     * Case-insensitive substring match on the title using the default locale; albums with a null
     * title are skipped, an empty query keeps every titled album, and the result is a new list in
     * the input order.
     */
    private List<VideoAlbum> filter(List<VideoAlbum> videoAlbums, String query) {
        final String lowerCaseQuery = query.toLowerCase(Locale.getDefault());
        final List<VideoAlbum> filteredModelList = new ArrayList<>();
        for (VideoAlbum videoAlbum : videoAlbums) {
            if (videoAlbum.getTitle() != null && videoAlbum.getTitle().toLowerCase(Locale.getDefault()).contains(lowerCaseQuery)) {
                filteredModelList.add(videoAlbum);
            }
        }
        return filteredModelList;
    }

    /**
     * With nothing loaded, a connection update starts a new load; otherwise it only shows the
     * network-error Snackbar over the activity content.
     */
    @Override
    public void updateConnectionStat(Object o) {
        if (adapterList.isEmpty()) {
            populateList();
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content),
                    getResources().getString(R.string.network_error),
                    Snackbar.LENGTH_LONG).show();
        }
    }

}
