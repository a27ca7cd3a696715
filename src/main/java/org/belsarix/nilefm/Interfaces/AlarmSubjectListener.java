/*
 * Subject half of the alarm observer pairing, which registers, removes and notifies
 * AlarmObserverListener instances.
 */
package org.belsarix.nilefm.Interfaces;

public interface AlarmSubjectListener {
    public void registerObserver(AlarmObserverListener o);
    public void removeObserver(AlarmObserverListener o);
    public void notifyObservers();
}
