/*
 * Observer callback that receives a connection status as an untyped Object, which the receiver
 * must cast.
 */
package org.belsarix.nilefm.Interfaces;

public interface ObserverListener {
    public void updateConnectionStat(Object o);
}
