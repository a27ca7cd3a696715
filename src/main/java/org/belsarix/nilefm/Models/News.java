package org.belsarix.nilefm.Models;

/**
 * News story from the news feeds. The no-argument constructor leaves every field null until Gson
 * fills it in; there are no setters.
 */
public class News {
    private String id;
    private String title;
    private String date;
    private String body;
    private String image_original;
    private String sharing_url;

    public News() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The date is kept as the unparsed server string, e.g. "2020-05-01 18:30:00".
     */
    public String getDate() {
        return date;
    }

    public String getBody() {
        return body;
    }

    public String getImage_original() {
        return image_original;
    }

    public String getSharing_url() {
        return sharing_url;
    }
}
