/*
 * Keeps one process-wide list of EventObserver objects, guarded by locking on the list itself, and
 * notifies them by calling each one's dispatchChange with the event name, null standing for a
 * simple notification.
 */
package com.dralalix.carwash.business.tools.enent;

import java.util.ArrayList;
import java.util.List;

/**
 * 被观察者，保存注册的观察者并向它们发出通知
 */
public class EventSubject implements EventSubjectInterface {
    private static final EventSubject INSTANCE = new EventSubject();

    private final List<EventObserver> mObservers = new ArrayList<>();

    private EventSubject() {
    }

    public static EventSubject getInstance() {
        return INSTANCE;
    }

    @Override
    public void registerObserver(EventObserver observer) {
        synchronized (mObservers) {
            // Null and an observer already in the list (by equals) are ignored, so registering
            // twice still gives one call per notification.
            if (observer != null && !mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    @Override
    public void removeObserver(EventObserver observer) {
        synchronized (mObservers) {
            // Removing an observer that is not registered changes nothing.
            mObservers.remove(observer);
        }
    }

    /**
     * 通知所有观察者；通知中取消注册的观察者不再收到这次通知
     *
     * @param eventName 事件，null为简单通知
     */
    @Override
    public void notifyObserver(String eventName) {
        List<EventObserver> observers;
        synchronized (mObservers) {
            // Iterating over a copy outside the lock lets callbacks register or remove observers
            // without a ConcurrentModificationException; observers added during the loop are not
            // in the copy and miss this notification.
            observers = new ArrayList<>(mObservers);
        }
        for (EventObserver observer : observers) {
            boolean registered;
            synchronized (mObservers) {
                // Rechecked for each observer, so one removed by an earlier callback is skipped; a
                // callback already posted to the main thread still runs.
                registered = mObservers.contains(observer);
            }
            if (registered) {
                observer.dispatchChange(eventName);
            }
        }
    }
}
