/*
 * Wraps each remote endpoint in a static method that gets a Retrofit service proxy, enqueues the
 * request and routes the outcome to a NetworkResponse. A parsed body goes to success, a transport
 * or parsing error goes to failure, and an exception thrown while building or enqueueing the call
 * goes to exception. Most methods use the shared retrofitObject, which create must fill through
 * the application's injector before any of them runs. The share-link and video-stream requests
 * instead build their own Retrofit instances on first use against fixed base URLs and keep them
 * for later calls. Methods taking a CancellableNetworkResponse hand it the Call before enqueueing,
 * so the caller can cancel the request.
 */
package org.belsarix.nilefm.Controllers;

import android.app.Application;

import java.util.ArrayList;

import javax.inject.Inject;

import org.belsarix.nilefm.Interfaces.CancellableNetworkResponse;
import org.belsarix.nilefm.Interfaces.NetworkResponse;
import org.belsarix.nilefm.Models.CurrentShow;
import org.belsarix.nilefm.Models.CurrentSong;
import org.belsarix.nilefm.Models.News;
import org.belsarix.nilefm.Models.Presenter;
import org.belsarix.nilefm.Models.PresenterOfShow;
import org.belsarix.nilefm.Models.Schedule;
import org.belsarix.nilefm.Models.SearchKeyword;
import org.belsarix.nilefm.Models.SearchResultObject;
import org.belsarix.nilefm.Models.ShareRequest;
import org.belsarix.nilefm.Models.ShareResponse;
import org.belsarix.nilefm.Models.Show;
import org.belsarix.nilefm.Models.ShowOfPresenter;
import org.belsarix.nilefm.Models.VideoAlbum;
import org.belsarix.nilefm.Models.VideoItem;
import org.belsarix.nilefm.Models.VideoStreamResponse;
import org.belsarix.nilefm.Modules.APIModule;
import org.belsarix.nilefm.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIController {

    /**
     * Base URL for mediaRetrofitObject, which only getSharableUrl uses.
     */
    static final String MEDIA_URL_OLD = "https://media-host.example";
    static final String STAGING_URL = "http://staging-host.example";
    /**
     * Unlike the host-only URL above, this base URL carries a path, and Retrofit only accepts such
     * a base URL when it ends in a slash, as this one does.
     */
    static final String VIDEO_URL_OLD = "http://livestream.com/api/accounts/nilefm/events/nilefm/";
    /**
     * Created on the first getSharableUrl call and reused by every later one.
     */
    static Retrofit mediaRetrofitObject;
    static Retrofit stagingRetrofitObject;
    /**
     * Created on the first getVideoStreamLink call and reused by every later one.
     */
    static Retrofit videoRetrofitObject;
    /**
     * Shared by every endpoint method except the share-link and video-stream ones. It stays null
     * until create runs, and APIController_MembersInjector assigns it straight into this static
     * field whenever it is handed any APIController instance.
     */
    @Inject
    static Retrofit retrofitObject;

    /**
     * Runs the injection only while retrofitObject is still null, so repeated calls keep the first
     * instance. A throwaway APIController is passed because the injector writes the static field,
     * not the instance. The Application must be a MyApplication, or the cast throws
     * ClassCastException.
     */
    public static void create(Application application) {
        if (retrofitObject == null) {
            MyApplication myApplication = (MyApplication) application;
            myApplication.getAppComponent().inject(new APIController());
        }
    }

    public static void getCurrentShow(final NetworkResponse<ArrayList<CurrentShow>> networkResponse) {
        // The proxy is built outside the try. If create has not run yet, the NullPointerException
        // reaches the caller instead of being reported through exception().
        APIModule.ICurrentShow currentShow =
                retrofitObject.create(APIModule.ICurrentShow.class);
        try {
            currentShow.getCurrentShow().enqueue(new Callback<ArrayList<CurrentShow>>() {
                @Override
                public void onResponse(Call<ArrayList<CurrentShow>> call, Response<ArrayList<CurrentShow>> response) {
                    // CurrentlyPlayingShow relies on this path and skips its update when the list
                    // is null or empty.
                    networkResponse.success(response.body());
                }

                @Override
                public void onFailure(Call<ArrayList<CurrentShow>> call, Throwable t) {
                    // Reached for network errors and for errors while converting the body.
                    networkResponse.failure(t);
                }
            });
        } catch (Exception e) {
            networkResponse.exception(e);
        }
    }

    public static void getVideoAlbums(final CancellableNetworkResponse<ArrayList<VideoAlbum>> networkResponse) {
        APIModule.IVideoAlbums videoAlbums = retrofitObject.create(APIModule.IVideoAlbums.class);
        try {
            // Creating the Call does not start the request, so it can be handed to the caller
            // first.
            Call<ArrayList<VideoAlbum>> videoAlbumsResult = videoAlbums.getVideoAlbums();
            // Registering the Call before enqueue lets whoever owns networkResponse cancel it at
            // any point. A cancelled call still ends in onFailure, so failure must expect that
            // case.
            networkResponse.call(videoAlbumsResult);
            videoAlbumsResult.enqueue(new Callback<ArrayList<VideoAlbum>>() {
                @Override
                public void onResponse(Call<ArrayList<VideoAlbum>> call, Response<ArrayList<VideoAlbum>> response) {
                    networkResponse.success(response.body());
                }

                @Override
                public void onFailure(Call<ArrayList<VideoAlbum>> call, Throwable t) {
                    // For this cancellable call, cancelling through the registered Call also ends
                    // up here.
                    networkResponse.failure(t);
                }
            });
        } catch (Exception e) {
            networkResponse.exception(e);
        }
    }

    public static void getVideoAlbumDetails(String albumId, final NetworkResponse<ArrayList<VideoItem>> networkResponse) {
        APIModule.IAlbumDetails albumDetails = retrofitObject.create(APIModule.IAlbumDetails.class);
        try {
            // Not cancellable: the Call is enqueued directly without being passed to
            // networkResponse, so the caller cannot stop it.
            albumDetails.getAlbumDetails(albumId).enqueue(new Callback<ArrayList<VideoItem>>() {
                @Override
                public void onResponse(Call<ArrayList<VideoItem>> call, Response<ArrayList<VideoItem>> response) {
                    networkResponse.success(response.body());
                }

                @Override
                public void onFailure(Call<ArrayList<VideoItem>> call, Throwable t) {
                    networkResponse.failure(t);
                }
            });
        } catch (Exception e) {
            networkResponse.exception(e);
        }
    }

    public static void getNews(String limit, final CancellableNetworkResponse<ArrayList<News>> networkResponse) {
        APIModule.IGetNews newsObject = retrofitObject.create(APIModule.IGetNews.class);
        try {
            // limit is passed as a string straight into the request, with no range check here.
            Call<ArrayList<News>> newsCall = newsObject.getNews(limit);
            networkResponse.call(newsCall);
            newsCall.enqueue(new Callback<ArrayList<News>>() {
                @Override
                public void onResponse(Call<ArrayList<News>> call, Response<ArrayList<News>> response) {
                    networkResponse.success(response.body());
                }

                @Override
                public void onFailure(Call<ArrayList<News>> call, Throwable t) {
                    networkResponse.failure(t);
                }
            });
        } catch (Exception e) {
            networkResponse.exception(e);
        }
    }

    public static void getSchedule(String day, final CancellableNetworkResponse<ArrayList<Schedule>> networkResponse) {
        APIModule.IGetSchedule scheduleObject = retrofitObject.create(APIModule.IGetSchedule.class);
        try {
            // day is forwarded unchanged, with no validation here.
            Call<ArrayList<Schedule>> scheduleCall = scheduleObject.getSchedule(day);
            networkResponse.call(scheduleCall);
            scheduleCall.enqueue(new Callback<ArrayList<Schedule>>() {
                @Override
                public void onResponse(Call<ArrayList<Schedule>> call, Response<ArrayList<Schedule>> response) {
                    networkResponse.success(response.body());
                }

                @Override
                public void onFailure(Call<ArrayList<Schedule>> call, Throwable t) {
                    networkResponse.failure(t);
                }
            });
        } catch (Exception e) {
            networkResponse.exception(e);
        }
    }

    public static void getPresentersOfShow(String id, final NetworkResponse<ArrayList<PresenterOfShow>> networkResponse) {
        APIModule.IPresentersOfShow presentersOfShow = retrofitObject.create(APIModule.IPresentersOfShow.class);
        try {
            // Like getVideoAlbumDetails, this request is not exposed for cancellation.
            presentersOfShow.getPresentersOfShow(id).enqueue(new Callback<ArrayList<PresenterOfShow>>() {
                @Override
                public void onResponse(Call<ArrayList<PresenterOfShow>> call, Response<ArrayList<PresenterOfShow>> response) {
                    networkResponse.success(response.body());
                }

                @Override
                public void onFailure(Call<ArrayList<PresenterOfShow>> call, Throwable t) {
                    networkResponse.failure(t);
                }
            });
        } catch (Exception e) {
            networkResponse.exception(e);
        }
    }

    public static void getPresenters(final CancellableNetworkResponse<ArrayList<Presenter>> networkResponse) {
        APIModule.IPresenter presenters = retrofitObject.create(APIModule.IPresenter.class);
        try {
            Call<ArrayList<Presenter>> presentersResult = presenters.getPresenters();
            networkResponse.call(presentersResult);
            presentersResult.enqueue(new Callback<ArrayList<Presenter>>() {
                @Override
                public void onResponse(Call<ArrayList<Presenter>> call, Response<ArrayList<Presenter>> response) {
                    networkResponse.success(response.body());
                }

                @Override
                public void onFailure(Call<ArrayList<Presenter>> call, Throwable t) {
                    networkResponse.failure(t);
                }
            });
        } catch (Exception e) {
            networkResponse.exception(e);
        }
    }

    public static void getShows(final CancellableNetworkResponse<ArrayList<Show>> networkResponse) {
        APIModule.IShows shows = retrofitObject.create(APIModule.IShows.class);
        try {
            Call<ArrayList<Show>> showsResult = shows.getShows();
            // As in getVideoAlbums and getPresenters, the Call is registered with networkResponse
            // before enqueue so it can be cancelled.
            networkResponse.call(showsResult);
            showsResult.enqueue(new Callback<ArrayList<Show>>() {
                @Override
                public void onResponse(Call<ArrayList<Show>> call, Response<ArrayList<Show>> response) {
                    networkResponse.success(response.body());
                }

                @Override
                public void onFailure(Call<ArrayList<Show>> call, Throwable t) {
                    networkResponse.failure(t);
                }
            });
        } catch (Exception e) {
            networkResponse.exception(e);
        }
    }

    public static void getShowsOfPresenter(String presenter, final NetworkResponse<ArrayList<ShowOfPresenter>> networkResponse) {
        APIModule.IPresenterShows presenterShows = retrofitObject.create(APIModule.IPresenterShows.class);
        try {
            presenterShows.getPresenterShows(presenter).enqueue(new Callback<ArrayList<ShowOfPresenter>>() {
                @Override
                public void onResponse(Call<ArrayList<ShowOfPresenter>> call, Response<ArrayList<ShowOfPresenter>> response) {
                    networkResponse.success(response.body());
                }

                @Override
                public void onFailure(Call<ArrayList<ShowOfPresenter>> call, Throwable t) {
                    networkResponse.failure(t);
                }
            });
        } catch (Exception e) {
            networkResponse.exception(e);
        }
    }

    public static void getSharableUrl(String item_id, int feedId,
                                      final NetworkResponse<ShareResponse> networkResponse) {
        // Checked on every call, so only the first share request pays for building this Retrofit
        // instance with its own Gson converter.
        if (mediaRetrofitObject == null) {
            mediaRetrofitObject =
                    new Retrofit.Builder().baseUrl(MEDIA_URL_OLD).addConverterFactory(GsonConverterFactory.create()).build();
        }

        // A new service proxy is created on each call from the cached Retrofit instance.
        APIModule.SharableVideoRequest request =
                mediaRetrofitObject.create(APIModule.SharableVideoRequest.class);

        try {
            // feedId travels inside a ShareRequest object, while item_id is passed as a separate
            // argument to the service method.
            ShareRequest req = new ShareRequest();
            req.setFeed_id(feedId);
            request.getShareUrl(item_id, req).enqueue(new Callback<ShareResponse>() {
                @Override
                public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {
                    // body() is null for an unsuccessful HTTP status, so success may receive null
                    // here too.
                    networkResponse.success(response.body());
                }

                @Override
                public void onFailure(Call<ShareResponse> call, Throwable t) {
                    networkResponse.failure(t);
                }
            });
        } catch (Exception e) {
            networkResponse.exception(e);
        }
    }

    public static void getVideoStreamLink(final NetworkResponse<VideoStreamResponse> networkResponse) {
        // Same lazy setup as getSharableUrl, but against the video base URL and with a separate
        // cached instance.
        if (videoRetrofitObject == null) {
            videoRetrofitObject = new Retrofit.Builder().baseUrl(VIDEO_URL_OLD)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }

        APIModule.IVideoStream videoStream = videoRetrofitObject.create(APIModule.IVideoStream.class);

        try {
            videoStream.getVideoStreamUrl().enqueue(new Callback<VideoStreamResponse>() {
                @Override
                public void onResponse(Call<VideoStreamResponse> call, Response<VideoStreamResponse> response) {
                    networkResponse.success(response.body());
                }

                @Override
                public void onFailure(Call<VideoStreamResponse> call, Throwable t) {
                    networkResponse.failure(t);
                }
            });
        } catch (Exception e) {
            networkResponse.exception(e);
        }
    }

    public static void getCurrentSong(final NetworkResponse<ArrayList<CurrentSong>> networkResponse) {
        APIModule.ICurrentSong currentSong = retrofitObject.create(APIModule.ICurrentSong.class);

        try {
            currentSong.getCurrentSong().enqueue(new Callback<ArrayList<CurrentSong>>() {
                @Override
                public void onResponse(Call<ArrayList<CurrentSong>> call, Response<ArrayList<CurrentSong>> response) {
                    // CurrentlyPlayingSong consumes this and ignores a null or empty body.
                    networkResponse.success(response.body());
                }

                @Override
                public void onFailure(Call<ArrayList<CurrentSong>> call, Throwable t) {
                    networkResponse.failure(t);
                }
            });
        } catch (Exception e) {
            networkResponse.exception(e);
        }
    }

    public static void searchMainView(SearchKeyword keyword, final NetworkResponse<SearchResultObject> networkResponse) {
        APIModule.ISearchMainView mainView = retrofitObject.create(APIModule.ISearchMainView.class);

        try {
            // The SearchKeyword object is passed whole to the service method, which decides how it
            // is sent.
            mainView.getSearchResult(keyword).enqueue(new Callback<SearchResultObject>() {
                @Override
                public void onResponse(Call<SearchResultObject> call, Response<SearchResultObject> response) {
                    networkResponse.success(response.body());
                }

                @Override
                public void onFailure(Call<SearchResultObject> call, Throwable t) {
                    networkResponse.failure(t);
                }
            });
        } catch (Exception e) {
            networkResponse.exception(e);
        }
    }

    /**
     * networkResponse is not declared final but is never reassigned, so the anonymous callback can
     * still capture it as effectively final.
     */
    public static void newsDetail(String id, NetworkResponse<ArrayList<News>> networkResponse) {
        APIModule.INewsDetails newsDetails = retrofitObject.create(APIModule.INewsDetails.class);

        try {
            // Like the other detail methods, this returns a list rather than a single News for one
            // id.
            newsDetails.getNewsDetails(id).enqueue(new Callback<ArrayList<News>>() {
                @Override
                public void onResponse(Call<ArrayList<News>> call, Response<ArrayList<News>> response) {
                    networkResponse.success(response.body());
                }

                @Override
                public void onFailure(Call<ArrayList<News>> call, Throwable t) {
                    networkResponse.failure(t);
                }
            });
        } catch (Exception e) {
            networkResponse.exception(e);
        }
    }

    /**
     * Fetches the details of the presenter with this id.
     */
    public static void presenterDetail(String id, NetworkResponse<ArrayList<Presenter>> networkResponse) {
        // Same non-cancellable pattern as newsDetail; the result is a list even though one id is
        // requested.
        APIModule.IPresenterDetails presenterDetails = retrofitObject.create(APIModule.IPresenterDetails.class);

        try {
            presenterDetails.getPresenterDetails(id).enqueue(new Callback<ArrayList<Presenter>>() {
                @Override
                public void onResponse(Call<ArrayList<Presenter>> call, Response<ArrayList<Presenter>> response) {
                    networkResponse.success(response.body());
                }

                @Override
                public void onFailure(Call<ArrayList<Presenter>> call, Throwable t) {
                    networkResponse.failure(t);
                }
            });
        } catch (Exception e) {
            networkResponse.exception(e);
        }
    }

    /**
     * Fetches the details of the show with this id.
     */
    public static void showDetail(String id, NetworkResponse<ArrayList<Show>> networkResponse) {
        // Same flow as presenterDetail, against the show details service.
        APIModule.IShowDetails showDetails = retrofitObject.create(APIModule.IShowDetails.class);

        try {
            showDetails.getShowDetails(id).enqueue(new Callback<ArrayList<Show>>() {
                @Override
                public void onResponse(Call<ArrayList<Show>> call, Response<ArrayList<Show>> response) {
                    networkResponse.success(response.body());
                }

                @Override
                public void onFailure(Call<ArrayList<Show>> call, Throwable t) {
                    networkResponse.failure(t);
                }
            });
        } catch (Exception e) {
            networkResponse.exception(e);
        }
    }
}
