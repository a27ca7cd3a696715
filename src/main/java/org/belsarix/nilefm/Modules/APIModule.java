/*
 * Declares the Retrofit endpoint interfaces the app uses to read feeds and call the API. Each
 * interface has one method. Retrofit builds its implementation and joins the relative path to the
 * base URL of the Retrofit that creates it, and a converter such as the Gson one in AppModule maps
 * JSON bodies to and from the model types. Each method returns a Call that runs only on execute()
 * or enqueue(), and only once.
 */
package org.belsarix.nilefm.Modules;

import java.util.ArrayList;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class APIModule {

    public interface ICurrentSong{
        /**
         * The response is parsed as a JSON array, so callers read the entries out of the list.
         */
        @GET("feeds/json/v3/nowplaying/nogoumfm")
        Call<ArrayList<CurrentSong>> getCurrentSong();
    }

    public interface ICurrentShow {
        @GET("feeds/json/v3/shows/nowplaying/show_nogoum")
        Call<ArrayList<CurrentShow>> getCurrentShow();
    }
    public interface IAlbumDetails{
        /**
         * The leading slash makes Retrofit resolve this path from the host root rather than after
         * the base URL's path. With a base URL that has no path, as in AppModule, the request URL
         * comes out the same.
         */
        @GET("/feeds/json/v3/videoalbum/items/{video_album_id}")
        Call<ArrayList<VideoItem>> getAlbumDetails(@Path("video_album_id") String videoAlbumId);
    }
    public interface IVideoAlbums{
        @GET("feeds/json/v3/videoalbums/show_nogoum")
        Call<ArrayList<VideoAlbum>> getVideoAlbums();
    }

    public interface INewsDetails{
        @GET("feeds/json/v3/news/{news_id}")
        Call<ArrayList<News>> getNewsDetails(@Path("news_id") String newsID);
    }

    public interface IGetNews{
        @GET("feeds/json/v3/news/show_nogoum")
        Call<ArrayList<News>> getNews(@Query("page") String page_number);
    }

    public interface IGetSchedule{
        /**
         * The date string is URL-encoded into the last path segment as given; nothing here checks
         * its format.
         */
        @GET("feeds/json/v3/schedule/show_nogoum/{date}")
        Call<ArrayList<Schedule>> getSchedule(@Path("date") String date);
    }
    public interface IPresentersOfShow{
        @GET("feeds/json/v3/shows/{show_id}/presenters")
        Call<ArrayList<PresenterOfShow>> getPresentersOfShow(@Path("show_id") String show_id);
    }
    public interface IShows{
        @GET("feeds/json/v3/shows/show_nogoum/all")
        Call<ArrayList<Show>> getShows();
    }
    public interface IPresenter {
        @GET("feeds/json/v3/presenters/show_nogoum/all")
        Call<ArrayList<Presenter>> getPresenters();
    }

    public interface IPresenterShows{
        @GET("feeds/json/v3/presenters/{presenter_id}/shows/show_nogoum")
        Call<ArrayList<ShowOfPresenter>> getPresenterShows(@Path("presenter_id")String presenter_id);
    }
    public interface SharableVideoRequest
    {
        /**
         * getShareUrl("a", r) serializes r to JSON with the converter, posts it to public/v1/api/a
         * and reads back a single ShareResponse.
         */
        @POST("public/v1/api/{type}")
        Call<ShareResponse> getShareUrl(@Path("type") String type, @Body ShareRequest request);
    }

    public interface ISearchMainView{
        @POST("v3/api/search/nogoum")
        Call<SearchResultObject> getSearchResult(@Body SearchKeyword keyword);
    }

    public interface IVideoStream{
        @GET("viewing_info")
        Call<VideoStreamResponse>getVideoStreamUrl();
    }


    /**
     * Takes a presenter id. Like the other detail calls, it returns a list
     * rather than a single object.
     */
    public interface IPresenterDetails{
        @GET("feeds/json/v3/presenters/show_nogoum/{presenter_id}")
        Call<ArrayList<Presenter>> getPresenterDetails(@Path("presenter_id") String presenterId);
    }



    public interface IShowDetails{
        @GET("feeds/json/v3/shows/show_nogoum/{show_id}")
        Call<ArrayList<Show>> getShowDetails(@Path("show_id") String showId);
    }

}
