/*
 * Mutable wrapper around one keyword string: a package-visible field with a getter and a setter.
 */
package org.belsarix.nilefm.Models;

public class SearchKeyword {
    String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
