/*
 * Model of a show with title, full and summary descriptions, and list, header, logo, cover art and
 * banner image URLs. Every field is read-only apart from the cover art URL.
 */
package org.belsarix.nilefm.Models;

public class Show {
    /**
     * Only show_coverart_original has a setter; every other field stays null unless it is written
     * directly.
     */
    private String id;
    private String title;
    private String description;
    private String description_summary;
    private String show_list_logo;
    private String show_list_logo_hd;
    private String show_header_image;
    private String show_header_image_hd;
    private String show_logo_original;
    private String show_coverart_original;
    private String show_banner_original;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_summary() {
        return description_summary;
    }

    public String getShow_list_logo() {
        return show_list_logo;
    }

    public String getShow_list_logo_hd() {
        return show_list_logo_hd;
    }

    public String getShow_header_image() {
        return show_header_image;
    }

    public String getShow_header_image_hd() {
        return show_header_image_hd;
    }

    public String getShow_logo_original() {
        return show_logo_original;
    }

    public String getShow_coverart_original() {
        return show_coverart_original;
    }

    public String getShow_banner_original() {
        return show_banner_original;
    }

    /**
     * The one mutable field, so the cover art URL can be replaced after the object exists.
     */
    public void setShow_coverart_original(String show_coverart_original) {
        this.show_coverart_original = show_coverart_original;
    }
}
