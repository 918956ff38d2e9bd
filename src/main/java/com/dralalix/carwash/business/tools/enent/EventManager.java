/*
 * Forwards register, unregister and notify calls to EventSubject.getInstance(), so callers can
 * reach it through one EventManager instance that getInstance creates on its first call and
 * returns on every later call.
 */
package com.dralalix.carwash.business.tools.enent;

/**
 * 事件管理类
 */

public class EventManager {
    private static volatile EventManager mEventManager;

    private EventManager() {

    }

    public static EventManager getInstance() {
        if (mEventManager == null) {
            mEventManager = new EventManager();
        }
        return mEventManager;
    }

    /**
     * 注册观察者
     *
     * @param observer
     */
    public void register(EventObserver observer) {
        EventSubject.getInstance().registerObserver(observer);
    }

    /**
     * 取消注册
     *
     * @param eventObserver
     */
    public void unregister(EventObserver eventObserver) {
        EventSubject.getInstance().removeObserver(eventObserver);
    }

    /**
     * 通知观察者
     *
     * @param eventName
     */
    public void notify(String eventName) {
        EventSubject.getInstance().notifyObserver(eventName);
    }

    /**
     * 通知观察者
     */
    public void simpleNotify() {
        // Passes a null event name straight through to EventSubject.notifyObserver.
        EventSubject.getInstance().notifyObserver(null);
    }
}
