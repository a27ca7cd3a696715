/*
 * Shows one presenter's picture, HTML bio and a horizontal list of their shows. onCreate reads the
 * title, image URL, bio and id from the fragment arguments and logs analytics events. onCreateView
 * fills the views from those values; if the image or bio is missing, it first fetches the
 * presenter's details by id through APIController. It then calls populateList to request the
 * presenter's shows by id. Images are tried from the offline cache first, then from the network,
 * then replaced by a placeholder drawable. Between onResume and onPause the fragment observes
 * ConnectionController and shows an alert dialog when it reports no connection.
 */
package org.belsarix.nilefm.Views;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.belsarix.nilefm.Adapters.PresenterShowsAdapter;
import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Controllers.ConnectionController;
import org.belsarix.nilefm.Interfaces.NetworkResponse;
import org.belsarix.nilefm.Interfaces.ObserverListener;
import org.belsarix.nilefm.Models.Presenter;
import org.belsarix.nilefm.Models.ShowOfPresenter;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.AppUtils;

public class PresenterDetailsFragment extends Fragment implements ObserverListener {

    /**
     * Static, so every instance of this fragment shares it. onCreateView resets it to an empty
     * list, and a successful shows fetch replaces it with the returned data.
     */
    private static List<ShowOfPresenter> presenterShows;
    @BindView(R.id.presenter_details_image)
    ImageView imgPresenter;
    @BindView(R.id.presenter_details_text)
    TextView tvDetails;
    @BindView(R.id.presenter_shows_list)
    RecyclerView recyclerView;
    @BindView(R.id.presenter_details_progress_bar)
    ProgressBar presenterDetailsProgressBar;
    @BindView(R.id.presenter_details_content)
    LinearLayout presenterDetailsContent;
    @BindView(R.id.presenter_details_image_progress_bar)
    ProgressBar presenterDetailsImgProgressBar;
    @BindView(R.id.presentershow)
    TextView presentershow;
    /**
     * Set from the argument bundle in onCreate. The detail fetch in onCreateView may later
     * overwrite txtImage and txtBio.
     */
    private String txtTitle, txtImage, txtBio, txtId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_presenter_details, container, false);
        ButterKnife.bind(this, view);
        // The bio text is drawn one size step above the app-wide text size.
        tvDetails.setTextSize(MyApplication.CURRENT_TEXT_SIZE + 1);
        // The shows heading stays hidden until populateList receives a non-empty list.
        presentershow.setVisibility(View.GONE);
        // Missing image or bio means only partial data was passed in, so the content stays hidden
        // behind the spinner until the fetch by id succeeds.
        if (txtImage == null || txtBio == null) {
            presenterDetailsProgressBar.setVisibility(View.VISIBLE);
            presenterDetailsContent.setVisibility(View.GONE);

            if (txtId != null) {
                APIController.presenterDetail(txtId, new NetworkResponse<ArrayList<Presenter>>() {
                    @Override
                    public void success(ArrayList<Presenter> data) {
                        // Each returned presenter overwrites the fields and views, so with several
                        // results the last one wins. An empty list leaves the spinner showing and
                        // the content hidden.
                        for (Presenter presenter : data) {
                            txtImage = presenter.getPresenter_image_original();
                            // The field keeps the resolved URL rather than the raw value, so later
                            // loads use the full address.
                            txtImage = AppUtils.getImageURL(MyApplication.PRESENTERS, txtImage);
                            txtBio = presenter.getBio();

                            // If this load fails, the placeholder drawable is shown instead.
                            Picasso.get().load(txtImage).fit().priority(Picasso.Priority.HIGH).into(imgPresenter, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(Exception e) {
                                    Picasso.get().load(R.drawable.placeholder).fit().priority(Picasso.Priority.HIGH).into(imgPresenter);
                                }
                            });
                            if (txtBio == null) {
                                tvDetails.setText("");
                            } else {
                                // LinkMovementMethod makes links inside the HTML bio tappable.
                                tvDetails.setClickable(true);
                                tvDetails.setMovementMethod(LinkMovementMethod.getInstance());
                                // The paragraph tags are stripped before parsing, so Html.fromHtml
                                // adds no paragraph spacing around the bio.
                                tvDetails.setText(Html.fromHtml(txtBio.replace("</p>", "").replace("<p>", "")));
                            }
                            presenterDetailsProgressBar.setVisibility(View.GONE);
                            presenterDetailsContent.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void failure(Throwable throwable) {
                        // failure and exception only log. The spinner keeps showing and the
                        // content stays hidden.
                        Log.wtf("failed to get presenters", throwable.getMessage());
                    }

                    @Override
                    public void exception(Exception ex) {
                        Log.wtf("exception caught while getting presenters", ex.getMessage());
                    }
                });
            } else {
                // Without an id nothing can be fetched, so the user sees a toast while the spinner
                // stays visible.
                Toast.makeText(getContext(), "something went wrong please try again later", Toast.LENGTH_LONG).show();
            }
        }

        // The image loads in three steps: a cached copy only (OFFLINE); on a miss, a network load
        // that bypasses the cache (NO_CACHE); if that fails too, the placeholder.
        if (txtImage != null) {
            presenterDetailsImgProgressBar.setVisibility(View.VISIBLE);
            Picasso.get().load(txtImage).networkPolicy(NetworkPolicy.OFFLINE).fit().priority(Picasso.Priority.HIGH).into(imgPresenter, new Callback() {
                @Override
                public void onSuccess() {
                    presenterDetailsImgProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {

                    presenterDetailsImgProgressBar.setVisibility(View.GONE);
                    Picasso.get().load(txtImage).networkPolicy(NetworkPolicy.NO_CACHE).fit().priority(Picasso.Priority.HIGH).into(imgPresenter, new Callback() {
                        @Override
                        public void onSuccess() {
                            presenterDetailsImgProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            presenterDetailsImgProgressBar.setVisibility(View.GONE);
                            Picasso.get().load(R.drawable.placeholder).fit().priority(Picasso.Priority.HIGH).into(imgPresenter);
                        }
                    });
                }
            });
        }

        if (txtBio != null) {
            // A bio passed in the arguments is shown directly, with the same paragraph-tag
            // stripping as the fetched one.
            tvDetails.setText(Html.fromHtml(txtBio.replace("</p>", "").replace("<p>", "")));
        }
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext());
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        // The scrollbar and the over-scroll glow are turned off for the horizontal list.
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The list is cleared before each new request, so it never carries shows over from an
        // earlier view.
        PresenterDetailsFragment.presenterShows = new ArrayList<>();
        populateList();

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle, or the next line throws a
        // NullPointerException. A missing key leaves its field null, which onCreateView treats as
        // data to fetch.
        Bundle bundle = getArguments();
        txtTitle = bundle.getString("TITLE");
        txtImage = bundle.getString("IMAGE");
        txtBio = bundle.getString("BIO");
        txtId = bundle.getString("ID");
        MyApplication.firebaseAnalytics("section_items", "Presenters", txtTitle);
        // The start time pairs with the End Time event logged in onDestroy.
        MyApplication.firebaseAnalytics("section_items", "Start Time", System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.firebaseAnalytics("section_items", "End Time", System.currentTimeMillis());
    }


    @Override
    public void onPause() {
        super.onPause();
        // The observer is removed here and added again in onResume, so the dialog cannot appear
        // while the fragment is paused.
        ConnectionController.getInstance().removeObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ConnectionController.getInstance().registerObserver(this);
    }


    @Override
    public void updateConnectionStat(Object status) {
        // The unboxing cast expects a Boolean; any other type throws a ClassCastException, and
        // null throws a NullPointerException.
        boolean connected = (boolean) status;
        if (!connected)
            AppUtils.showAlertDialog(getContext());
    }

    private void populateList() {
        // The activity is taken before the asynchronous call so that the callback can build the
        // adapter with it.
        final Activity activity = getActivity();
        if (txtId != null) {

            APIController.getShowsOfPresenter(txtId, new NetworkResponse<ArrayList<ShowOfPresenter>>() {
                @Override
                public void success(ArrayList<ShowOfPresenter> data) {
                    // A null or empty result hides both the heading and the list.
                    if (data != null && data.size() > 0) {
                        presentershow.setVisibility(View.VISIBLE);
                        presenterShows = data;
                        PresenterShowsAdapter adapter = new PresenterShowsAdapter(activity, presenterShows);
                        recyclerView.setAdapter(adapter);
                    } else {
                        presentershow.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void failure(Throwable throwable) {
                    // On failure only the list is hidden; the heading keeps the visibility it
                    // already has.
                    recyclerView.setVisibility(View.GONE);
                }

                @Override
                public void exception(Exception ex) {
                    presentershow.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);

                }
            });
        } else {
            Toast.makeText(getContext(), "something went wrong please try again later", Toast.LENGTH_LONG).show();
        }
    }

}
