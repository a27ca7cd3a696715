/*
 * Single no-argument callback, onAlarmCleared, that signals an alarm has been cleared.
 */
package org.belsarix.nilefm.Interfaces;

public interface OnAlarmCleared {
    void onAlarmCleared();
}
