/*
 * Shows the search results for one keyword, fetched through APIController and listed in a
 * RecyclerView through SearchAdapter. onCreate reads the keyword and a return tag from the
 * arguments. onCreateView binds the views, then starts the first fetch with populateSearchList. On
 * tablets it also wires the action bar's back button, which restores the normal toolbar and swaps
 * the container to the fragment named by the tag. Between onResume and onPause the fragment is
 * registered with ConnectionController, so connection changes reach updateConnectionStat.
 */
package org.belsarix.nilefm.Views;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.belsarix.nilefm.Adapters.SearchAdapter;
import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Controllers.ConnectionController;
import org.belsarix.nilefm.Interfaces.NetworkResponse;
import org.belsarix.nilefm.Interfaces.ObserverListener;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.SearchKeyword;
import org.belsarix.nilefm.Models.SearchResultObject;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.MiniPlayer;
import org.belsarix.nilefm.Utils.TitleTextView;

public class SearchResultsFragment extends Fragment implements ObserverListener {


    /**
     * The term sent to the API and shown in the tablet toolbar; it falls back to the
     * search_keyword string resource when SEARCH_KEY is absent.
     */
    String keyword;
    /**
     * Names the fragment the tablet back button returns to, and is reused as that fragment's
     * transaction tag; when null, back only restores the toolbar.
     */
    String tag;
    @BindView(R.id.search_result_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.search_result_progress_bar)
    ProgressBar progressBar;

    /**
     * The same list instance is handed to SearchAdapter, so clearing or filling it changes what
     * the adapter shows. It is created in onCreateView, which runs before onResume registers the
     * observer that reads it.
     */
    private List<SearchResultObject.SearchResult> searchResults;
    /**
     * Static, so it holds the keyword of whichever instance last ran onCreateView;
     * populateSearchList always sends this value.
     */
    private static SearchKeyword searchKeyword;
    private static Resources resources;
    private static String txtTitle;

    RelativeLayout masterView;
    ImageView funnel;
    View separator;
    TitleTextView tabletTitle;
    TitleTextView searchText;
    RelativeLayout filterView;
    EditText editText;
    ImageView backButton;
    ImageView closeButton;
    /**
     * The fragment the back button last installed; its tag is compared so a click for the screen
     * already shown does nothing.
     */
    Fragment activeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required: without a bundle the next line throws a NullPointerException.
        Bundle bundle=getArguments();
        tag = bundle.getString("TAG");
        keyword = bundle.getString("SEARCH_KEY", getActivity().getResources().getString(R.string.search_keyword));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view =inflater.inflate(R.layout.content_search_results, container, false);
        // Fills recyclerView and progressBar, which the setup below and populateSearchList use, so
        // it must come first.
        ButterKnife.bind(this,view);
        if(MainActivity.isTablet){
            MiniPlayer.getInstance().hideMiniPlayer(getActivity(),false);
            // On tablets the toolbar controls live in the action bar's custom view, not in this
            // fragment's layout, so they are looked up there.
            View customView=((AppCompatActivity)getActivity()).getSupportActionBar().getCustomView();
            funnel=customView.findViewById(R.id.filter_search);
            masterView=customView.findViewById(R.id.master_view);
            filterView=customView.findViewById(R.id.filter_view);
            tabletTitle=customView.findViewById(R.id.text);
            editText=customView.findViewById(R.id.edit_text);
            separator=customView.findViewById(R.id.view);
            backButton=customView.findViewById(R.id.back_button);
            closeButton=customView.findViewById(R.id.close_filter_view);
            searchText=customView.findViewById(R.id.search_text);
            searchText.setText(keyword);
            // Restores the default toolbar: master view, funnel and separator are shown, the
            // search text, edit field and filter view are hidden, and the drawer indicator is
            // enabled again.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    masterView.setVisibility(View.VISIBLE);
                    funnel.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);
                    searchText.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    filterView.setVisibility(View.GONE);
                    MainActivity.toggle.setDrawerIndicatorEnabled(true);
                    if (tag != null) {
                        switch (tag) {
                            case "ScheduleFragment":
                                MiniPlayer.getInstance().hideMiniPlayer(getActivity(), true);
                                // Returning here skips the transaction when the wanted screen is
                                // already the active one.
                                if (activeFragment != null) {
                                    if ("ScheduleFragment".equals(activeFragment.getTag())) {
                                        return;
                                    }
                                }
                                //not active before
                                activeFragment = new ScheduleFragment();
                                ((MainActivity) getActivity()).updateScheduleFragment((ScheduleFragment) activeFragment);

                                break;
                            case "PresentersFragment":
                                if (activeFragment != null) {
                                    if ("PresentersFragment".equals(activeFragment.getTag())) {
                                        return;
                                    }
                                }
                                //not active before
                                activeFragment = new PresentersFragment();
                                break;
                            case "ShowsFragment":
                                if (activeFragment != null) {
                                    if ("ShowsFragment".equals(activeFragment.getTag())) {
                                        return;
                                    }
                                }
                                //not active before
                               activeFragment = new ShowsFragment();
                                break;
                            case "VideoAlbumsFragment":
                                if (activeFragment != null) {
                                    if ("VideoAlbumsFragment".equals(activeFragment.getTag())) {
                                        return;
                                    }
                                }
                                //not active before
                                activeFragment = new VideoAlbumsFragment();
                                break;
                            case "NewsFragment":
                                if (activeFragment != null) {
                                    if ("NewsFragment".equals(activeFragment.getTag())) {
                                        return;
                                    }
                                }
                                //not active before
                                activeFragment = new NewsFragment();
                                break;
                            default:
                                break;
                        }


                        // After this commit activeFragment.getTag() returns tag, which is what the
                        // early-return checks compare against on a later click.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container_frame, activeFragment, tag )
                                .commit();
                    }
                }
            });

        }

        searchKeyword=new SearchKeyword();
        searchKeyword.setKeyword(keyword);
        // Starts empty on every view creation, so updateConnectionStat keeps refetching until a
        // first success fills it.
        searchResults=new ArrayList<>();
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The fetch starts as soon as the view exists, not on resume.
        populateSearchList();

        return view;
    }




    @Override
    public void onResume() {
        super.onResume();
        // The observer is registered only while the fragment is resumed and removed in onPause, so
        // background connection changes trigger no fetch.
        ConnectionController.getInstance().registerObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ConnectionController.getInstance().removeObserver(this);
    }

    @Override
    public void updateConnectionStat(Object stat) {
        // This refetches only while nothing has been loaded. A reconnect after a successful fetch
        // would otherwise fetch the same results again.
        if (searchResults.isEmpty())
            populateSearchList();
    }


    /**
     * Builds a result whose id, title and type are all empty strings, a cell that carries no data.
     */
    public SearchResultObject.SearchResult insertEmptyCell(){
        SearchResultObject.SearchResult emptyCell=new SearchResultObject.SearchResult();
        emptyCell.setId("");
        emptyCell.setTitle("");
        emptyCell.setType("");
        return emptyCell;
    }


    /**
     * Shows the progress bar and hides the list until an answer arrives. The activity and its
     * fragment manager are taken before the asynchronous call, so the callback uses those
     * instances; the fragment must be attached at this point.
     */
    public void populateSearchList(){
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        final FragmentActivity activity=getActivity();
        final FragmentManager fragmentManager=activity.getSupportFragmentManager();
        // On failure or exception only the progress bar is hidden. The list stays hidden and
        // searchResults keeps its old content, so when nothing has loaded yet the next connection
        // change retries.
        APIController.searchMainView(searchKeyword, new NetworkResponse<SearchResultObject>() {
            @Override
            public void success(SearchResultObject searchResponse) {
                progressBar.setVisibility(View.GONE);

                recyclerView.setVisibility(View.VISIBLE);
                // The answer replaces the list, so a second request in flight cannot double it.
                searchResults.clear();
                for (int i = 0; i < searchResponse.getSearchResults().size(); i++) {
                    // Drops every result whose type equals "show_nogoum"; for example three
                    // results with one such type leave two rows. Each result's type must be
                    // non-null for this check.
                    if (!searchResponse.getSearchResults().get(i).getType().equals("show_nogoum")) {
                        searchResults.add(searchResponse.getSearchResults().get(i));
                    }
                }

                // A new adapter is built on each success over the same list instance.
                SearchAdapter searchAdapter = new SearchAdapter(searchResults, activity, fragmentManager);
                recyclerView.setAdapter(searchAdapter);
            }

            @Override
            public void failure(Throwable throwable) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void exception(Exception e) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }


}
