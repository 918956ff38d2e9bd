/*
 * Sets the JPush alias, giving each request its own sequence number from a shared counter.
 */
package com.dralalix.carwash.business.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 极光推送工具
 */
public class JPushUtils {

    /**
     * 每次设置别名的请求序号
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private JPushUtils() {
    }

    /**
     * 设置推送别名（商家的手机号）
     *
     * @param context 上下文
     * @param alias   别名
     */
    public static void setAlias(Context context, String alias) {
        // incrementAndGet makes the first call use 1 and keeps the numbers distinct across
        // threads, so replies to overlapping alias requests can be told apart.
        JPushInterface.setAlias(context, SEQUENCE.incrementAndGet(), alias);
    }
}
