package org.belsarix.nilefm.Models;

import java.util.ArrayList;

/**
 * The search response: one list mixing presenters, shows, news, photo and video albums, told
 * apart by each result's type.
 */
public class SearchResultObject {

    /**
     * A static nested class, so a result can be built without a SearchResultObject (see the empty
     * cells of the search list). type is one of "presenter", "show_nogoum", "news_story",
     * "photo_album" or "video_album".
     */
    public static class SearchResult {
        private String id;
        private String title;
        private String title_arabic;
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Prefers the Arabic title and falls back to title when title_arabic is null or empty.
         */
        public String getTitleLocal() {
            if (title_arabic == null || title_arabic.isEmpty()) {
                return title;
            } else {
                return title_arabic;
            }
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    private ArrayList<SearchResult> searchResults;

    public ArrayList<SearchResult> getSearchResults() {
        return searchResults;
    }
}
