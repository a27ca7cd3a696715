/*
 * Video album with an id, English and Arabic titles, a description and a cover art URL.
 */
package org.belsarix.nilefm.Models;

public class VideoAlbum {
    private String id;
    private String title_en;
    private String title_ar;
    private String description;
    private String coverart_original;

    public String getId() {
        return id;
    }

    public String getTitle_en() {
        return title_en;
    }

    /**
     * Returns title_ar unless it is null or empty, otherwise title_en; if both are missing the
     * result is null.
     */
    public String getTitle() {
        if (title_ar == null || title_ar.isEmpty()) {
            return title_en;
        } else {
            return title_ar;
        }
    }

    public String getTitle_ar() {
        return title_ar;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverart_original() {
        return coverart_original;
    }
}
