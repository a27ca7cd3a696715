/*
 * Observer half of the alarm observer pairing; its update callback carries no data at all.
 */
package org.belsarix.nilefm.Interfaces;

public interface AlarmObserverListener {
    public void update();
}
