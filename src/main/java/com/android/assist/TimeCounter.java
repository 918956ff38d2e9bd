/*
 * Measures elapsed wall-clock milliseconds from a start mark that is set at construction and reset
 * by start or durationRestart.
 */
package com.android.assist;

/**
 * 计时器：记录开始时间，计算从开始到现在的耗时（毫秒）
 */
public class TimeCounter {

    private long mStartTime;

    /**
     * 创建时就开始计时
     */
    public TimeCounter() {
        start();
    }

    /**
     * 记录并返回开始时间
     */
    public long start() {
        mStartTime = System.currentTimeMillis();
        return mStartTime;
    }

    /**
     * 从开始到现在的耗时
     */
    public long duration() {
        return System.currentTimeMillis() - mStartTime;
    }

    /**
     * 从开始或上次重新开始到现在的耗时，然后重新开始计时
     */
    public long durationRestart() {
        // The clock is read once, so the returned duration and the new start agree: a start of
        // 1000 and a now of 1250 return 250, and the next interval starts at 1250.
        long now = System.currentTimeMillis();
        long duration = now - mStartTime;
        mStartTime = now;
        return duration;
    }
}
