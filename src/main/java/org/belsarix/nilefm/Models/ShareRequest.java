/*
 * Holds the numeric feed_id for a share request, which defaults to zero.
 */
package org.belsarix.nilefm.Models;

public class ShareRequest {
    int feed_id;

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }
}
