package com.dralalix.carwash.business.tools.enent;

/**
 * 事件通知观察者
 */

public interface EventObserverInterface {

    /**
     * 基类实现，响应通知
     *
     * @param eventName 事件
     */
    void dispatchChange(String eventName);
}
