/*
 * Carries the sharing_url string of a share response, with a plain getter and setter.
 */
package org.belsarix.nilefm.Models;

public class ShareResponse {
    private String sharing_url;

    public String getSharing_url() {
        return sharing_url;
    }

    public void setSharing_url(String sharing_url) {
        this.sharing_url = sharing_url;
    }
}
