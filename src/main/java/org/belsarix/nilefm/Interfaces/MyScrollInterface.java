package org.belsarix.nilefm.Interfaces;

/**
 * Scroll callback that passes the offset of the next page to load.
 */
public interface MyScrollInterface {
    void onScrolled(String offset);
}
