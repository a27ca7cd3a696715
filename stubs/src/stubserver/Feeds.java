// The API stand-in's feeds: every request of the app's APIModule, answered from stubs/data.json,
// the request and the stand-in's clock (the show on air, the song playing, the video stream's
// state). JSON names are those the app's models decode.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the app's HTTP requests from the static Data that load parses out of a JSON file, so
 * load must run before any route bound by register is requested; each route's {} path segment
 * reaches its handler as p.get(0). Handlers build JSON as insertion-ordered maps through object,
 * and answer turns a null result (an unknown id, an unparsable date or an item the feed cannot
 * share) into a 404, while a malformed body, page or feed_id throws StubServer.BadRequest. Replies
 * that depend on the time follow one path: airings expands the weekday's slots into Airing spans
 * in the station zone, moving an end at or before the start to the next midnight, and onAir picks
 * the span that holds StubServer.now(). currentShow, currentSong and viewingInfo read that span;
 * for example, with songs of 180 and 240 seconds and 500 seconds into a slot, 500 % 420 = 80
 * selects the first song, which started 420 seconds after the slot began.
 */
class Feeds {

    static final String API = "api.service.example";
    static final String SHARE = "media-host.example";
    static final String VIDEO_INFO = "livestream.com";
    static final String FEEDS = "/feeds/json/v3/";
    /** Dates in the path of a schedule request, as the app sends them. */
    static final DateTimeFormatter REQUEST_DATE =
            DateTimeFormatter.ofPattern("uuuu-MM-dd", Locale.ENGLISH).withResolverStyle(ResolverStyle.STRICT);
    /** A schedule item's date; its start and end are "HH:mm", Cairo time. */
    static final DateTimeFormatter ITEM_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.ENGLISH);
    static final DateTimeFormatter SONG_STARTED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    static final DateTimeFormatter GENERATED_AT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH);

    /** data.json, as read. */
    static class Data {
        int news_page_size;
        List<ShowData> shows;
        List<PresenterData> presenters;
        List<Link> links;
        Map<String, List<Slot>> schedule;
        List<Song> songs;
        List<NewsData> news;
        List<AlbumData> video_albums;
        List<AlbumData> photo_albums;
        List<ShareFeed> share_feeds;
        LiveVideo live_video;
    }

    static class ShowData {
        String id, title, description, description_summary, image, logo;
    }

    static class PresenterData {
        String id, name_en, name_ar, bio_en, bio_ar, starsign, birthday_day, birthday_month, image;
    }

    static class Link {
        String show, presenter;
    }

    static class Slot {
        String show, start, end, slot_type;
    }

    static class Song {
        String artist, title;
        int seconds;
    }

    static class NewsData {
        String id, title, date, body, image;
    }

    static class AlbumData {
        String id, title_en, title_ar, description, image;
        List<VideoData> videos;
    }

    static class VideoData {
        String id, title, image, alternative_image, youtube_url;
    }

    static class ShareFeed {
        int feed_id;
        String kind;
    }

    static class LiveVideo {
        long event_id, broadcast_id, live_video_post_id, room_id;
        String title, created_at, thumbnail;
    }

    static Data data;
    /** The station's time zone: the schedule's times and the songs' start. */
    static final ZoneId zone = StubServer.CAIRO;

    static void load(File file) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            data = StubServer.GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Data.class);
        }
    }

    static void register() {
        StubServer.route(API, "GET", FEEDS + "nowplaying/nogoumfm", (ex, p) -> StubServer.json(ex, currentSong()));
        StubServer.route(API, "GET", FEEDS + "shows/nowplaying/show_nogoum", (ex, p) -> StubServer.json(ex, currentShow()));
        StubServer.route(API, "GET", FEEDS + "schedule/show_nogoum/{}", (ex, p) -> answer(ex, schedule(p.get(0))));
        StubServer.route(API, "GET", FEEDS + "news/show_nogoum", (ex, p) -> StubServer.json(ex, newsPage(StubServer.query(ex).get("page"))));
        StubServer.route(API, "GET", FEEDS + "news/{}", (ex, p) -> answer(ex, newsDetails(p.get(0))));
        StubServer.route(API, "GET", FEEDS + "shows/show_nogoum/all", (ex, p) -> StubServer.json(ex, shows()));
        StubServer.route(API, "GET", FEEDS + "shows/show_nogoum/{}", (ex, p) -> answer(ex, showDetails(p.get(0))));
        StubServer.route(API, "GET", FEEDS + "shows/{}/presenters", (ex, p) -> answer(ex, presentersOfShow(p.get(0))));
        StubServer.route(API, "GET", FEEDS + "presenters/show_nogoum/all", (ex, p) -> StubServer.json(ex, presenters()));
        StubServer.route(API, "GET", FEEDS + "presenters/show_nogoum/{}", (ex, p) -> answer(ex, presenterDetails(p.get(0))));
        StubServer.route(API, "GET", FEEDS + "presenters/{}/shows/show_nogoum", (ex, p) -> answer(ex, showsOfPresenter(p.get(0))));
        StubServer.route(API, "GET", FEEDS + "videoalbums/show_nogoum", (ex, p) -> StubServer.json(ex, videoAlbums()));
        StubServer.route(API, "GET", FEEDS + "videoalbum/items/{}", (ex, p) -> answer(ex, albumItems(p.get(0))));
        StubServer.route(API, "POST", "/v3/api/search/nogoum", (ex, p) -> StubServer.json(ex, search(body(ex))));
        StubServer.route(SHARE, "POST", "/public/v1/api/{}", (ex, p) -> answer(ex, share(p.get(0), body(ex))));
        StubServer.route(VIDEO_INFO, "GET", "/api/accounts/nilefm/events/nilefm/viewing_info", (ex, p) -> StubServer.json(ex, viewingInfo()));
    }

    /** null is an unknown id: 404. */
    private static void answer(HttpExchange exchange, Object body) throws IOException {
        if (body == null) {
            StubServer.text(exchange, 404, "Not Found");
        } else {
            StubServer.json(exchange, body);
        }
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) throw new StubServer.BadRequest("the body is not a JSON object");
            return element.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new StubServer.BadRequest("the body is not JSON");
        }
    }

    private static Map<String, Object> object(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    // ---- the schedule and the clock

    /** A slot of the weekly schedule on a given date. */
    static class Airing {
        final Slot slot;
        final ShowData show;
        final ZonedDateTime start, end;

        Airing(Slot slot, LocalDate date) {
            this.slot = slot;
            this.show = show(slot.show);
            this.start = date.atTime(LocalTime.parse(slot.start)).atZone(zone);
            // An end at or before the start ("00:00") is midnight of the next day.
            ZonedDateTime end = date.atTime(LocalTime.parse(slot.end)).atZone(zone);
            this.end = end.isAfter(start) ? end : date.plusDays(1).atStartOfDay(zone);
        }
    }

    static List<Airing> airings(LocalDate date) {
        List<Airing> airings = new ArrayList<>();
        List<Slot> slots = data.schedule.get(date.getDayOfWeek().name());
        if (slots != null) {
            for (Slot slot : slots) airings.add(new Airing(slot, date));
        }
        return airings;
    }

    /** The slot on air now, or null in a gap of the schedule. */
    static Airing onAir() {
        ZonedDateTime now = StubServer.now().withZoneSameInstant(zone);
        for (Airing airing : airings(now.toLocalDate())) {
            if (!now.isBefore(airing.start) && now.isBefore(airing.end)) return airing;
        }
        return null;
    }

    static List<Object> schedule(String date) {
        LocalDate day;
        try {
            day = LocalDate.parse(date, REQUEST_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
        List<Object> items = new ArrayList<>();
        for (Airing airing : airings(day)) {
            items.add(object("id", airing.show.id, "title", airing.show.title,
                    "date", ITEM_DATE.format(day), "start", airing.slot.start, "end", airing.slot.end,
                    "slot_type", airing.slot.slot_type, "show_image", airing.show.image,
                    "show_image_hd", airing.show.image, "show_logo_original", airing.show.image));
        }
        return items;
    }

    static List<Object> currentShow() {
        Airing airing = onAir();
        if (airing == null) return Collections.emptyList();
        ShowData show = airing.show;
        return Collections.singletonList(object("otherkey", "slot_type", "value", airing.slot.slot_type,
                "id", show.id, "title", show.title, "description", show.description,
                "description_summary", show.description_summary, "show_logo", show.logo,
                "show_logo_hd", show.logo, "show_logo_original", show.image));
    }

    /**
     * The songs play in the data's order from the start of the slot on air, round and round.
     */
    static List<Object> currentSong() {
        Airing airing = onAir();
        if (airing == null || data.songs.isEmpty()) return Collections.emptyList();
        long cycle = 0;
        for (Song song : data.songs) cycle += song.seconds;
        long elapsed = ChronoUnit.SECONDS.between(airing.start, StubServer.now());
        long intoCycle = elapsed % cycle;
        ZonedDateTime started = airing.start.plusSeconds(elapsed - intoCycle);
        for (Song song : data.songs) {
            if (intoCycle < song.seconds) {
                String title = song.artist + " - " + song.title;
                return Collections.singletonList(object("title", title,
                        "started", SONG_STARTED.format(started),
                        "tweet", "Listening to " + title + " on " + airing.show.title,
                        "tweet_arabic", ""));
            }
            intoCycle -= song.seconds;
            started = started.plusSeconds(song.seconds);
        }
        return Collections.emptyList();
    }

    // ---- shows and presenters

    static ShowData show(String id) {
        for (ShowData show : data.shows) {
            if (show.id.equals(id)) return show;
        }
        return null;
    }

    static PresenterData presenter(String id) {
        for (PresenterData presenter : data.presenters) {
            if (presenter.id.equals(id)) return presenter;
        }
        return null;
    }

    private static Object showJson(ShowData show) {
        return object("id", show.id, "title", show.title, "description", show.description,
                "description_summary", show.description_summary,
                "show_list_logo", show.image, "show_list_logo_hd", show.image,
                "show_header_image", show.image, "show_header_image_hd", show.image,
                "show_logo_original", show.image, "show_coverart_original", show.image,
                "show_banner_original", show.image);
    }

    private static Object presenterJson(PresenterData presenter) {
        return object("id", presenter.id, "name_ar", presenter.name_ar, "name_en", presenter.name_en,
                "bio_ar", presenter.bio_ar, "bio_en", presenter.bio_en, "starsign", presenter.starsign,
                "birthday_day", presenter.birthday_day, "birthday_month", presenter.birthday_month,
                "presenter_list_image", presenter.image, "presenter_list_image_hd", presenter.image,
                "presenter_header_image", presenter.image, "presenter_header_image_hd", presenter.image,
                "presenter_image", presenter.image, "presenter_image_hd", presenter.image,
                "presenter_image_original", presenter.image);
    }

    static List<Object> shows() {
        List<Object> shows = new ArrayList<>();
        for (ShowData show : data.shows) shows.add(showJson(show));
        return shows;
    }

    static List<Object> showDetails(String id) {
        ShowData show = show(id);
        return show == null ? null : Collections.singletonList(showJson(show));
    }

    static List<Object> presenters() {
        List<Object> presenters = new ArrayList<>();
        for (PresenterData presenter : data.presenters) presenters.add(presenterJson(presenter));
        return presenters;
    }

    static List<Object> presenterDetails(String id) {
        PresenterData presenter = presenter(id);
        return presenter == null ? null : Collections.singletonList(presenterJson(presenter));
    }

    static List<Object> presentersOfShow(String showId) {
        if (show(showId) == null) return null;
        List<Object> presenters = new ArrayList<>();
        for (Link link : data.links) {
            PresenterData presenter = link.show.equals(showId) ? presenter(link.presenter) : null;
            if (presenter == null) continue;
            presenters.add(object("id", presenter.id, "presenter_name_en", presenter.name_en,
                    "presenter_name_ar", presenter.name_ar, "presenter_image_hd", presenter.image,
                    "presenter_image_original", presenter.image));
        }
        return presenters;
    }

    static List<Object> showsOfPresenter(String presenterId) {
        if (presenter(presenterId) == null) return null;
        List<Object> shows = new ArrayList<>();
        for (Link link : data.links) {
            ShowData show = link.presenter.equals(presenterId) ? show(link.show) : null;
            if (show == null) continue;
            shows.add(object("id", show.id, "title", show.title, "presenter_show_logo_original", show.image));
        }
        return shows;
    }

    // ---- news

    static NewsData news(String id) {
        for (NewsData news : data.news) {
            if (news.id.equals(id)) return news;
        }
        return null;
    }

    private static Object newsJson(NewsData news) {
        return object("id", news.id, "title", news.title, "date", news.date, "body", news.body,
                "image_original", news.image, "sharing_url", sharingUrl("news", news.id));
    }

    /** Newest first, news_page_size stories a page; page "0" is the first, and no page is page 0. */
    static List<Object> newsPage(String page) {
        int number;
        try {
            number = page == null ? 0 : Integer.parseInt(page.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.BadRequest("page is not a number: " + page);
        }
        if (number < 0) throw new StubServer.BadRequest("page is negative: " + page);
        List<NewsData> sorted = new ArrayList<>(data.news);
        // "yyyy-MM-dd HH:mm:ss" sorts as text.
        sorted.sort((a, b) -> b.date.compareTo(a.date));
        List<Object> stories = new ArrayList<>();
        long from = (long) number * data.news_page_size;
        for (long i = from; i < sorted.size() && i < from + data.news_page_size; i++) {
            stories.add(newsJson(sorted.get((int) i)));
        }
        return stories;
    }

    static List<Object> newsDetails(String id) {
        NewsData news = news(id);
        return news == null ? null : Collections.singletonList(newsJson(news));
    }

    // ---- videos

    static AlbumData album(String id) {
        for (AlbumData album : data.video_albums) {
            if (album.id.equals(id)) return album;
        }
        return null;
    }

    static VideoData video(String id) {
        for (AlbumData album : data.video_albums) {
            for (VideoData video : album.videos) {
                if (video.id.equals(id)) return video;
            }
        }
        return null;
    }

    static List<Object> videoAlbums() {
        List<Object> albums = new ArrayList<>();
        for (AlbumData album : data.video_albums) {
            albums.add(object("id", album.id, "title_en", album.title_en, "title_ar", album.title_ar,
                    "description", album.description, "coverart_original", album.image));
        }
        return albums;
    }

    static List<Object> albumItems(String albumId) {
        AlbumData album = album(albumId);
        if (album == null) return null;
        List<Object> videos = new ArrayList<>();
        for (VideoData video : album.videos) {
            videos.add(object("id", video.id, "title", video.title, "thumbnail_original", video.image,
                    "alternative_thumbnail_original", video.alternative_image, "youtube_url", video.youtube_url));
        }
        return videos;
    }

    // ---- search, share, video stream

    /**
     * Every presenter, show, news story, video album and photo album whose title or name (English
     * or Arabic) holds the keyword, ignoring case. A blank keyword finds nothing.
     */
    static Object search(JsonObject body) {
        JsonElement keywordElement = body.get("keyword");
        if (!(keywordElement instanceof JsonPrimitive) || !((JsonPrimitive) keywordElement).isString()) {
            throw new StubServer.BadRequest("keyword is missing");
        }
        String keyword = keywordElement.getAsString().trim().toLowerCase(Locale.ROOT);
        List<Object> results = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (PresenterData presenter : data.presenters) {
                if (matches(keyword, presenter.name_en, presenter.name_ar)) {
                    results.add(result(presenter.id, presenter.name_en, presenter.name_ar, "presenter"));
                }
            }
            for (ShowData show : data.shows) {
                if (matches(keyword, show.title)) results.add(result(show.id, show.title, null, "show_nogoum"));
            }
            for (NewsData news : data.news) {
                if (matches(keyword, news.title)) results.add(result(news.id, news.title, null, "news_story"));
            }
            for (AlbumData album : data.photo_albums) {
                if (matches(keyword, album.title_en, album.title_ar)) {
                    results.add(result(album.id, album.title_en, album.title_ar, "photo_album"));
                }
            }
            for (AlbumData album : data.video_albums) {
                if (matches(keyword, album.title_en, album.title_ar)) {
                    results.add(result(album.id, album.title_en, album.title_ar, "video_album"));
                }
            }
        }
        return object("searchResults", results);
    }

    private static boolean matches(String keyword, String... texts) {
        for (String text : texts) {
            if (text != null && text.toLowerCase(Locale.ROOT).contains(keyword)) return true;
        }
        return false;
    }

    private static Object result(String id, String title, String titleArabic, String type) {
        Map<String, Object> result = object("id", id, "title", title, "type", type);
        if (titleArabic != null) result.put("title_arabic", titleArabic);
        return result;
    }

    static String sharingUrl(String kind, String id) {
        return "https://" + SHARE + "/share/" + kind + "/" + id;
    }

    /** The item in the path, the feed in the body's feed_id; null when the feed has no such item. */
    static Object share(String itemId, JsonObject body) {
        JsonElement feedElement = body.get("feed_id");
        int feedId;
        try {
            feedId = feedElement == null ? 0 : feedElement.getAsInt();
        } catch (RuntimeException e) {
            throw new StubServer.BadRequest("feed_id is not a number");
        }
        for (ShareFeed feed : data.share_feeds) {
            if (feed.feed_id != feedId) continue;
            boolean found;
            switch (feed.kind) {
                case "news": found = news(itemId) != null; break;
                case "video": found = video(itemId) != null; break;
                case "video_album": found = album(itemId) != null; break;
                case "show": found = show(itemId) != null; break;
                case "presenter": found = presenter(itemId) != null; break;
                default: found = false;
            }
            return found ? object("sharing_url", sharingUrl(feed.kind, itemId)) : null;
        }
        return null;
    }

    /** The camera is live while a live slot is on air. */
    static Object viewingInfo() {
        LiveVideo video = data.live_video;
        Airing airing = onAir();
        boolean live = airing != null && "live".equals(airing.slot.slot_type);
        String playlist = "video.service.example" + Media.PLAYLIST;
        Map<String, Object> quality = object("height", 360, "angle", 0, "bitrate", Media.HLS_BITRATE,
                "width", 640, "info", "360p");
        Map<String, Object> streamInfo = object("live_video_post_id", video.live_video_post_id,
                "m3u8_url", "http://" + playlist, "secure_m3u8_url", "https://" + playlist,
                "broadcast_id", video.broadcast_id,
                "play_url", "http://" + playlist, "secure_play_url", "https://" + playlist,
                "thumbnail_url", video.thumbnail, "broadcast_created_at", video.created_at,
                "stream_title", video.title + (airing == null ? "" : ": " + airing.show.title),
                "qualities", Collections.singletonList(quality),
                "active_stream", live ? video.broadcast_id : 0, "event_id", video.event_id, "is_live", live);
        Map<String, Object> realTime = object("roomId", video.room_id,
                "path", "/events/" + video.event_id + "/rooms/" + video.room_id, "namespace", "/events");
        return object("real_time", realTime, "streamInfo", streamInfo,
                "generated_at", GENERATED_AT.format(StubServer.now()));
    }
}
