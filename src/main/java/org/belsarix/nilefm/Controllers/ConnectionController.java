/*
 * Lazily created singleton that passes a connection-state value to registered ObserverListener
 * objects, calling updateConnectionStat on each one in registration order with the same data
 * object.
 */
package org.belsarix.nilefm.Controllers;

import java.util.ArrayList;

import org.belsarix.nilefm.Interfaces.ObserverListener;
import org.belsarix.nilefm.Interfaces.SubjectListener;

public class ConnectionController implements SubjectListener {
    static ConnectionController instance;

    ArrayList<ObserverListener> observerListeners = new ArrayList<>();

    protected ConnectionController() {
    }

    public static ConnectionController getInstance() {
        if (instance == null) {
            instance = new ConnectionController();
        }
        return instance;
    }

    @Override
    public void registerObserver(ObserverListener observerListener) {
        // No duplicate check: a listener registered twice receives each notification twice.
        observerListeners.add(observerListener);
    }

    @Override
    public void removeObserver(ObserverListener observerListener) {
        observerListeners.remove(observerListener);
    }

    @Override
    public void notifyObservers(Object data) {
        // size() is re-read on each pass, so removing a listener from inside its callback makes
        // the loop skip the one after it.
        for (int i = 0; i < observerListeners.size(); i++) {
            ObserverListener observerListener = observerListeners.get(i);
            observerListener.updateConnectionStat(data);
        }
    }
}
