package org.belsarix.nilefm.Interfaces;

/**
 * Scroll callback that passes a string named offset; callers define what it holds.
 */
public interface MyScrollInterface {
    void onScrolled(String offset);
}
