/*
 * Loads the items of one video album, chosen by the VIDEO_ID argument, and shows them with a
 * progress bar while loading and a Toast on failure. Tablets get a grid of two columns on 7-inch
 * devices and three otherwise; phones get a vertical list. While resumed, the fragment listens to
 * ConnectionController and loads again on a connection update if adapterList is still empty.
 */
package org.belsarix.nilefm.Views;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.belsarix.nilefm.Adapters.VideoAlbumAdapter;
import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Controllers.ConnectionController;
import org.belsarix.nilefm.Interfaces.NetworkResponse;
import org.belsarix.nilefm.Interfaces.ObserverListener;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.VideoItem;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.AppUtils;

public class VideoDetailsFragment extends Fragment implements ObserverListener{

    /**
     * Both come from the VIDEO_ID and VIDEO_TITLE arguments in onCreate and stay null if no
     * arguments were set.
     */
    private String txtId;
    private String txtTitle;
    @BindView(R.id.videos_list_layout) RecyclerView recyclerView;
    @BindView(R.id.activity_video_details_progress_bar) ProgressBar loadProgress;
    private VideoAlbumAdapter videoAlbumAdapter;
    /**
     * This fragment's album. It is reset to an empty list in each onCreateView.
     */
    private List<VideoItem> adapterList;

    @Override
    public void onPause() {
        super.onPause();
        // Removed here and registered in onResume, so updates only arrive while the fragment is
        // resumed.
        ConnectionController.getInstance().removeObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ConnectionController.getInstance().registerObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            txtId = args.getString("VIDEO_ID");
            txtTitle = args.getString("VIDEO_TITLE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflateView = inflater.inflate(R.layout.content_video_album, container, false);
        // Must run before loadProgress and recyclerView are used below and in populateList.
        ButterKnife.bind(this, inflateView);

        loadProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#1a75d8"), android.graphics.PorterDuff.Mode.SRC_IN);

        adapterList = new ArrayList<>();

        if (MainActivity.isTablet){
            GridLayoutManager gridLayoutManager;

            // A 7-inch tablet gets 2 columns, any other tablet 3.
            if (AppUtils.is7Tab(getContext()))
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            else
                gridLayoutManager = new GridLayoutManager(getActivity(), 3);

            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLinearLayoutManager);
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        populateList();
        return inflateView;
    }

    private void populateList() {
        recyclerView.setVisibility(View.GONE);
        loadProgress.setVisibility(View.VISIBLE);
        // Hides the list and shows the spinner until a callback runs; the album id may be null if
        // no arguments were passed.
        APIController.getVideoAlbumDetails(txtId, new NetworkResponse<ArrayList<VideoItem>>() {
            @Override
            public void success(ArrayList<VideoItem> videoItems) {
                loadProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The response replaces adapterList, so after a load with, say, three items,
                // updateConnectionStat sees a non-empty list and does not load again.
                adapterList = videoItems;
                videoAlbumAdapter = new VideoAlbumAdapter(getActivity(), adapterList, txtTitle);
                recyclerView.setAdapter(videoAlbumAdapter);
            }

            @Override
            public void failure(Throwable t) {
                loadProgress.setVisibility(View.GONE);
                // The list stays hidden and adapterList stays empty after a failure, so the next
                // connection update retries the load.
                Toast.makeText(loadProgress.getContext(), "something went wrong please try again later", Toast.LENGTH_LONG).show();
            }

            @Override
            public void exception(Exception e) {
                // An exception gets the same handling as a failed response.
                failure(e);
            }
        });

    }

    @Override
    public void updateConnectionStat(Object o) {
        if (adapterList.isEmpty()) {
            populateList();
        }
    }
}
