/*
 * Short presenter record attached to a show: an id, Arabic and English names, and two image URLs,
 * all read-only.
 */
package org.belsarix.nilefm.Models;

public class PresenterOfShow {
    private String id;
    private String presenter_name_en;
    private String presenter_name_ar;
    private String presenter_image_hd;
    private String presenter_image_original;

    public String getId() {
        return id;
    }

    public String getPresenter_name_en() {
        return presenter_name_en;
    }

    /**
     * The Arabic name wins unless it is null or empty; otherwise the English name is returned,
     * which may itself be null.
     */
    public String getPresenterName() {
        if (presenter_name_ar == null || presenter_name_ar.isEmpty()) {
            return presenter_name_en;
        } else {
            return presenter_name_ar;
        }
    }

    public String getPresenter_name_ar() {
        return presenter_name_ar;
    }

    public String getPresenter_image_hd() {
        return presenter_image_hd;
    }

    public String getPresenter_image_original() {
        return presenter_image_original;
    }
}
