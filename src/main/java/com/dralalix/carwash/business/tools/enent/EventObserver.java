/*
 * Base class for event observers: EventSubject calls dispatchChange, which runs the callback
 * straight away on the main thread or posts it there from any other thread, then picks
 * onSimpleChange for a null event name and onChange otherwise. Subclasses override only the
 * callbacks they need.
 */
package com.dralalix.carwash.business.tools.enent;

import android.os.Handler;
import android.os.Looper;

/**
 * 事件观察者基类，在主线程响应通知
 */
public abstract class EventObserver implements EventObserverInterface {

    /**
     * Bound to the main looper explicitly, so an observer can be constructed on any thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 分发通知：没有事件名时为简单通知，回调{@link #onSimpleChange()}，否则回调{@link #onChange(String)}。
     * 在主线程中直接回调，其他线程中发出的通知转到主线程回调
     *
     * @param eventName 事件
     */
    @Override
    public final void dispatchChange(final String eventName) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onDispatch(eventName);
        } else {
            // From a background thread the callback runs later, after notifyObserver has already
            // returned.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onDispatch(eventName);
                }
            });
        }
    }

    private void onDispatch(String eventName) {
        if (eventName == null) {
            onSimpleChange();
        } else {
            onChange(eventName);
        }
    }

    /**
     * 响应简单通知（{@link EventManager#simpleNotify()}）
     */
    public void onSimpleChange() {
    }

    /**
     * 响应带事件名的通知（{@link EventManager#notify(String)}）
     *
     * @param eventName 事件
     */
    public void onChange(String eventName) {
    }
}
