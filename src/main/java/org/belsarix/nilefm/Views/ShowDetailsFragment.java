/*
 * Shows one show's details: its image, an HTML description and a horizontal list of presenters.
 * onCreate copies title, image URL, description and id from the arguments into static fields and
 * logs analytics. onCreateView renders the passed image and description directly, or fetches
 * details by id when either is missing, and in both cases requests the presenters. Images load
 * from cache only first, then from the network bypassing the cache, and fall back to a
 * placeholder. While resumed, the fragment listens to ConnectionController: a reconnect reloads
 * image and presenters, a disconnect shows an alert dialog.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.belsarix.nilefm.Adapters.ShowPresenterAdapter;
import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Controllers.ConnectionController;
import org.belsarix.nilefm.Interfaces.NetworkResponse;
import org.belsarix.nilefm.Interfaces.ObserverListener;
import org.belsarix.nilefm.Models.PresenterOfShow;
import org.belsarix.nilefm.Models.Show;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.AppUtils;
import org.belsarix.nilefm.Utils.TitleTextView;

public class ShowDetailsFragment extends Fragment implements ObserverListener {

    @BindView(R.id.show_img) ImageView imgShow;
    @BindView(R.id.show_description_text) TitleTextView txtDescription;
    @BindView(R.id.presented_by_text) TitleTextView txtPresenterBy;
    @BindView(R.id.show_details_progress_bar) ProgressBar progressBar;
    @BindView(R.id.show_details_content) RelativeLayout showDetailsContent;
    @BindView(R.id.show_details_image_progress_bar) ProgressBar showDetailsImageProgressBar;
    @BindView(R.id.show_presenter_list) RecyclerView recyclerView;
    /**
     * These four fields are static, so all instances share them. Each onCreate overwrites them,
     * and the details callback later replaces imgURL and description, which updateConnectionStat
     * then reuses.
     */
    private static String txtTitle;
    private static String imgURL,description,id;
    /**
     * Kept from onCreate for the alert dialog shown in updateConnectionStat.
     */
    private Activity activity;

    @Override
    public void onResume() {
        super.onResume();
        // The observer is registered only between onResume and onPause, so connection updates
        // arrive only while the fragment is resumed.
        ConnectionController.getInstance().registerObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ConnectionController.getInstance().removeObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys are TITLE, IMAGE, DISC and ID. A missing key yields null, and a null IMAGE or
        // DISC makes onCreateView fetch the details by id.
        Bundle bundle = getArguments();
        activity = this.getActivity();
        txtTitle=bundle.getString("TITLE");
        imgURL=bundle.getString("IMAGE");
        description=bundle.getString("DISC");
        id = bundle.getString("ID");

        // Logs the show title and a start time in epoch milliseconds. onDestroy logs the matching
        // end time, so the two values bound this fragment's lifetime.
        MyApplication.firebaseAnalytics("section_items","Shows",txtTitle);
        MyApplication.firebaseAnalytics("section_items","Start Time",System.currentTimeMillis());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.firebaseAnalytics("section_items","End Time",System.currentTimeMillis());
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

          try {
              // attachToRoot is false because the fragment manager adds the returned view to the
              // container itself.
              View rootView = inflater.inflate(R.layout.content_show_details, container, false);
              // Fills the @BindView fields; every later step in this method uses them.
              ButterKnife.bind(this, rootView);
              LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
              // Horizontal, so presenters scroll sideways in one row. The scroll bar and the
              // over-scroll effect are turned off.
              layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
              recyclerView.setLayoutManager(layoutManager);
              recyclerView.setVerticalScrollBarEnabled(false);
              recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);


              // The description is one unit larger than the app-wide size; for example, a
              // CURRENT_TEXT_SIZE of 14 gives 15.
              txtDescription.setTextSize(MyApplication.CURRENT_TEXT_SIZE + 1);
              // Either value missing means the arguments are incomplete. The content stays hidden
              // behind the main progress bar until the details request answers.
              if (imgURL == null || description ==null) {

                  showDetailsContent.setVisibility(View.GONE);
                  progressBar.setVisibility(View.VISIBLE);

                  // There are three outcomes: a null body draws the placeholder, a list fills
                  // image and text, and a failure or exception shows the content with a toast.
                  APIController.showDetail(id, new NetworkResponse<ArrayList<Show>>() {
                      @Override
                      public void success(ArrayList<Show> requestedObject) {
                          // A null body (a non-2xx answer) shows the placeholder.
                          if (requestedObject == null) {
                              showDetailsImageProgressBar.setVisibility(View.GONE);
                              showDetailsContent.setVisibility(View.VISIBLE);
                              progressBar.setVisibility(View.GONE);

                              Picasso.get().load(R.drawable.placeholder)
                                      .fit()
                                      .priority(Picasso.Priority.HIGH)
                                      .into(imgShow);
                          } else {
                              try {
                                  // Each show in the list overwrites imgURL and description, so
                                  // with several entries the last one's image and text remain. An
                                  // empty list leaves both unchanged and draws nothing.
                                  for (Show show : requestedObject) {
                                      imgURL = AppUtils.getImageURL(MyApplication.SHOW_IMAGES_OR_DETAILS, show.getShow_banner_original());
                                      description = show.getDescription();
                                      Picasso.get().load(imgURL)
                                              .fit()
                                              .priority(Picasso.Priority.HIGH)
                                              .into(imgShow);

                                      // Making the view clickable and setting LinkMovementMethod
                                      // lets the user tap links in the HTML description.
                                      txtDescription.setClickable(true);
                                      txtDescription.setMovementMethod(LinkMovementMethod.getInstance());
                                      try {
                                          // The <p> tags are stripped before parsing, so
                                          // Html.fromHtml adds no paragraph spacing; for example,
                                          // "<p>Live</p>" becomes "Live". If parsing throws, the
                                          // raw text is shown instead.
                                          txtDescription.setText(Html.fromHtml(description.replace("</p>", "").replace("<p>", "")));
                                      } catch (Exception e) {
                                          if (description != null)
                                              txtDescription.setText(description);
                                      }
                                  }
                              } catch (Exception ignored) {
                              }
                              // Also after an error: what was drawn before it is shown.
                              showDetailsContent.setVisibility(View.VISIBLE);
                              progressBar.setVisibility(View.GONE);

                          }
                      }
                      // Failures show the title without details, and say so.
                      @Override
                      public void failure(Throwable throwable) {
                          showDetailsContent.setVisibility(View.VISIBLE);
                          progressBar.setVisibility(View.GONE);
                          Toast.makeText(progressBar.getContext(), "something went wrong please try again later", Toast.LENGTH_LONG).show();
                      }
                      @Override
                      public void exception(Exception e) {
                          // Exceptions are routed to failure, so both cases show the same content
                          // and toast.
                          failure(e);
                      }
                  });
              } else {
              // The arguments already hold the image and description, so the content shows at once
              // and only the image area shows a spinner.
              showDetailsImageProgressBar.setVisibility(View.VISIBLE);
              showDetailsContent.setVisibility(View.VISIBLE);

                  // OFFLINE lets Picasso answer only from its caches. On a miss, onError retries
                  // with NO_CACHE, which skips the cache lookup and fetches from the network. If
                  // that also fails, the placeholder is drawn.
                  Picasso.get().load(imgURL)
                          .networkPolicy(NetworkPolicy.OFFLINE)
                          .fit()
                          .priority(Picasso.Priority.HIGH)
                          .into(imgShow, new Callback() {
                              @Override
                              public void onSuccess() {

                                      showDetailsImageProgressBar.setVisibility(View.GONE);

                              }

                              @Override
                              public void onError(Exception e) {
                                  showDetailsImageProgressBar.setVisibility(View.VISIBLE);
                                  Picasso.get().load(imgURL)
                                          .fit()
                                          .networkPolicy(NetworkPolicy.NO_CACHE)
                                          .priority(Picasso.Priority.HIGH)
                                          .into(imgShow, new Callback() {
                                              @Override
                                              public void onSuccess() {
                                                      showDetailsImageProgressBar.setVisibility(View.GONE);
                                              }

                                              @Override
                                              public void onError(Exception e) {
                                                  showDetailsImageProgressBar.setVisibility(View.GONE);
                                                  showDetailsContent.setVisibility(View.VISIBLE);
                                                      Picasso.get().load(R.drawable.placeholder)
                                                              .fit()
                                                              .priority(Picasso.Priority.HIGH)
                                                              .into(imgShow);
                                              }
                                          });
                              }
                          });


                  // The description is shown right away without waiting for the image, and the
                  // image spinner is hidden here whether or not the image load has finished.
                  if (description != null) {
                      showDetailsImageProgressBar.setVisibility(View.GONE);
                      txtDescription.setClickable(true);
                      txtDescription.setMovementMethod(LinkMovementMethod.getInstance());
                      try {
                          txtDescription.setText(Html.fromHtml(description.replace("</p>", "").replace("<p>", "")));
                      } catch (Exception e) {
                          if (description != null)
                              txtDescription.setText(description);
                      }
                  }
              }


              // Presenters are requested in both branches, independently of the details request,
              // since they need only the id.
              getPresenters();
                return rootView;

          } catch (Exception e) {
              // Any exception while building the view is logged under SHOWS_EX and null is
              // returned, so the fragment then has no view.
              Log.d("SHOWS_EX", e.getMessage());
              return null;
          }
      }


    /**
     * Fills the presenter list for the current static id. A non-empty result shows the "presented
     * by" label and sets a new adapter. A null or empty result hides the list and label and gives
     * the description 10 pixels of top padding. Failure and exception change nothing. A null id
     * skips the request and shows a toast.
     */
    void getPresenters() {
        if (id != null) {
            APIController.getPresentersOfShow(id, new NetworkResponse<ArrayList<PresenterOfShow>>() {
                @Override
                public void success(ArrayList<PresenterOfShow> requestedObject) {
                    if (requestedObject != null && requestedObject.size() > 0) {
                        txtPresenterBy.setVisibility(View.VISIBLE);
                        ShowPresenterAdapter showPresenterAdapter = new ShowPresenterAdapter(getContext(), requestedObject);
                        recyclerView.setAdapter(showPresenterAdapter);
                    } else {
                        txtDescription.setPadding(0, 10, 0, 0);
                        recyclerView.setVisibility(View.GONE);
                        txtPresenterBy.setVisibility(View.GONE);
                    }
                }

                @Override
                public void failure(Throwable throwable) {

                }

                @Override
                public void exception(Exception e) {

                }
            });
        } else {
            Toast.makeText(getContext(), "something went wrong please try again later", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void updateConnectionStat(Object state) {
        // state must be a non-null Boolean; any other value fails on this cast or unboxing.
        boolean connected = (boolean) state;

        if (!connected) {
            // A disconnect shows an alert dialog in the activity kept from onCreate.
            AppUtils.showAlertDialog(activity);
        } else {
            // A reconnect reloads only when an image URL is known, either from the arguments or
            // from a finished details request. Otherwise neither the image nor the presenters are
            // retried.
            if(imgURL != null) {
                showDetailsImageProgressBar.setVisibility(View.VISIBLE);
                showDetailsContent.setVisibility(View.VISIBLE);
                Picasso.get().load(imgURL)
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .fit()
                        .priority(Picasso.Priority.HIGH)
                        .into(imgShow, new Callback() {
                            @Override
                            public void onSuccess() {
                                    showDetailsImageProgressBar.setVisibility(View.GONE);
                                    showDetailsContent.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Exception e) {
                                showDetailsImageProgressBar.setVisibility(View.GONE);
                                // Unlike in onCreateView, the content is hidden while the network
                                // retry runs, and each retry callback shows it again.
                                showDetailsContent.setVisibility(View.GONE);
                                Picasso.get().load(imgURL)
                                        .fit()
                                        .networkPolicy(NetworkPolicy.NO_CACHE)
                                        .priority(Picasso.Priority.HIGH)
                                        .into(imgShow, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                                    showDetailsImageProgressBar.setVisibility(View.GONE);
                                                    showDetailsContent.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                showDetailsImageProgressBar.setVisibility(View.GONE);
                                                showDetailsContent.setVisibility(View.VISIBLE);
                                                    Picasso.get().load(R.drawable.placeholder)
                                                            .fit()
                                                            .priority(Picasso.Priority.HIGH)
                                                            .into(imgShow);
                                            }
                                        });
                            }
                        });
                // Presenters are requested again right after the image load starts, without
                // waiting for it.
                getPresenters();
            }
        }
    }
}
