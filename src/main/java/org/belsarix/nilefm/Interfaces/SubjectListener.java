/*
 * Subject side for ObserverListener, which registers, removes and notifies observers and passes
 * one Object to each.
 */
package org.belsarix.nilefm.Interfaces;

public interface SubjectListener {
    public void registerObserver(ObserverListener o);
    public void removeObserver(ObserverListener o);
    public void notifyObservers(Object o);
}
