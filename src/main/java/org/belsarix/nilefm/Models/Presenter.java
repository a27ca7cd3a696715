/*
 * Read-only model of a presenter: Arabic and English names and bios, star sign, birthday day and
 * month, and image URLs in list, header and main variants at several sizes. There are no setters
 * or constructors, so the fields stay null unless code writes the private fields directly. getName
 * and getBio prefer the Arabic text and fall back to the English one.
 */
package org.belsarix.nilefm.Models;

public class Presenter {
    private String id;
    private String name_ar;
    private String name_en;
    private String bio_ar;
    private String bio_en;
    private String starsign;
    /**
     * The birthday is held as two separate strings with no year, and this class never parses them.
     */
    private String birthday_day;
    private String birthday_month;
    private String presenter_list_image;
    private String presenter_list_image_hd;
    private String presenter_header_image;
    private String presenter_header_image_hd;
    private String presenter_image;
    private String presenter_image_hd;
    private String presenter_image_original;

    public String getId() {
        return id;
    }

    public String getName_ar() {
        return name_ar;
    }

    public String getName_en() {
        return name_en;
    }

    /**
     * Returns name_ar unless it is null or empty, then name_en: name_ar "" with name_en "A" gives
     * "A". Both missing gives whatever name_en holds, possibly null.
     */
    public String getName() {
        if (name_ar == null || name_ar.isEmpty()) {
            return name_en;
        } else {
            return name_ar;
        }
    }

    public String getBio_ar() {
        return bio_ar;
    }

    public String getBio_en() {
        return bio_en;
    }

    /**
     * Same fallback as getName: bio_ar wins unless it is null or empty, otherwise bio_en, which
     * may itself be null.
     */
    public String getBio() {
        if (bio_ar == null || bio_ar.isEmpty()) {
            return bio_en;
        } else {
            return bio_ar;
        }
    }

    public String getStarsign() {
        return starsign;
    }

    public String getBirthday_day() {
        return birthday_day;
    }

    public String getBirthday_month() {
        return birthday_month;
    }

    public String getPresenter_list_image() {
        return presenter_list_image;
    }

    public String getPresenter_list_image_hd() {
        return presenter_list_image_hd;
    }

    public String getPresenter_header_image() {
        return presenter_header_image;
    }

    public String getPresenter_header_image_hd() {
        return presenter_header_image_hd;
    }

    public String getPresenter_image() {
        return presenter_image;
    }

    public String getPresenter_image_hd() {
        return presenter_image_hd;
    }

    public String getPresenter_image_original() {
        return presenter_image_original;
    }
}
