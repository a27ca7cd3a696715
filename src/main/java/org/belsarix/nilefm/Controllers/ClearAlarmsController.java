/*
 * Process-wide registry of alarm observers. Callers register or remove AlarmObserverListener
 * objects on the lazily created singleton, and notifyObservers calls update on each one in
 * registration order.
 */
package org.belsarix.nilefm.Controllers;

import java.util.ArrayList;

import org.belsarix.nilefm.Interfaces.AlarmObserverListener;
import org.belsarix.nilefm.Interfaces.AlarmSubjectListener;

public class ClearAlarmsController implements AlarmSubjectListener {
    static ClearAlarmsController instance;

    ArrayList<AlarmObserverListener> alarmObserverListeners = new ArrayList<>();

    protected ClearAlarmsController() {
    }

    public static ClearAlarmsController getInstance() {
        if (instance == null) {
            instance = new ClearAlarmsController();
        }
        return instance;
    }

    @Override
    public void registerObserver(AlarmObserverListener alarmObserverListener) {
        // Duplicates are not filtered, so a listener added twice is updated twice and needs two
        // removals.
        alarmObserverListeners.add(alarmObserverListener);
    }

    @Override
    public void removeObserver(AlarmObserverListener alarmObserverListener) {
        alarmObserverListeners.remove(alarmObserverListener);
    }

    @Override
    public void notifyObservers() {
        // size() is re-read on each pass, so an observer added during update is also notified. An
        // observer removed during update shifts the list, and the one after it is skipped.
        for (int i = 0; i < alarmObserverListeners.size(); i++) {
            AlarmObserverListener alarmObserverListener = alarmObserverListeners.get(i);
            alarmObserverListener.update();
        }
    }
}
