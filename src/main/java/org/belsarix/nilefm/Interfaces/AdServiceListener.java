/*
 * Single-method callback, showAd, that implementors use to react when an ad should be displayed.
 */
package org.belsarix.nilefm.Interfaces;

public interface AdServiceListener {
    public void showAd();
}
