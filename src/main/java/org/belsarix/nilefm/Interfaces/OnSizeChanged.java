/*
 * Callback that reports a size change, identified only by a String id.
 */
package org.belsarix.nilefm.Interfaces;

public interface OnSizeChanged {
    void onSizeChanged(String id);
}
