package org.belsarix.nilefm.Models;

/**
 * One show of a presenter, as listed on the presenter's details. Only the logo is read.
 */
public class ShowOfPresenter {
    private String presenter_show_logo_original;

    public String getPresenter_show_logo_original() {
        return presenter_show_logo_original;
    }
}
