/*
 * One read-only video entry with an id, a title, two thumbnail URLs and a YouTube URL.
 */
package org.belsarix.nilefm.Models;

public class VideoItem {
    private String id;
    private String title;
    private String thumbnail_original;
    /**
     * A second thumbnail URL kept beside thumbnail_original; nothing in this class chooses between
     * the two.
     */
    private String alternative_thumbnail_original;
    private String youtube_url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail_original() {
        return thumbnail_original;
    }

    public String getYoutube_url() {
        return youtube_url;
    }

    public String getAlternative_thumbnail_original() {
        return alternative_thumbnail_original;
    }
}
