/*
 * Callbacks for a player's start, stop and error events, where the error carries its Exception.
 */
package org.belsarix.nilefm.Interfaces;

public interface ExtremePlayerListener {
    public void onStart();
    public void onStop();
    public void onError(Exception ex);
}
