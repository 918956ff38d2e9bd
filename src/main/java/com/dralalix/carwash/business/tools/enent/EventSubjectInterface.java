package com.dralalix.carwash.business.tools.enent;

/**
 * 被观察者接口
 */
public interface EventSubjectInterface {
    /**
     * 注册观察者
     *
     * @param observer
     */
    void registerObserver(EventObserver observer);

    /**
     * 取消注册观察者
     *
     * @param observer
     */
    void removeObserver(EventObserver observer);

    /**
     * 通知观察者
     *
     * @param eventName 事件
     */
    void notifyObserver(String eventName);
}
