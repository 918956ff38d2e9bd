/*
 * Pairs a TimeCounter with an Averager so each measured interval is stored for averaging. start
 * marks the beginning, end or endAndRestart takes the duration and adds it to the list, and
 * average, print and clear act on the stored durations.
 */
package com.android.assist;

/**
 * 时间段的平均值计算器
 */

public class TimeAverager {
    private TimeCounter tc;
    private Averager av;

    public TimeAverager() {
        tc = new TimeCounter();
        av = new Averager();
    }

    /**
     * 记录开始时间
     */
    public long start() {
        return tc.start();
    }

    /**
     * 获取从调用start函数，到调用该函数的耗时时间，并添加到平均时间内
     */
    public long end() {
        long ret = tc.duration();

        av.add(ret);

        return ret;
    }

    /**
     * 获取从调用start函数或从上次调用该函数到当前，中间的耗时时间，并添加到平均时间内
     */
    public long endAndRestart() {
        long ret = tc.durationRestart();

        av.add(ret);

        return ret;
    }

    /**
     * 平均时间
     */
    public Number average() {
        return av.getAverage();
    }

    /**
     * 打印所有记录
     */
    public void print() {
        av.print();
    }

    /**
     * 清除所有记录
     */
    public void clear() {
        // Only the stored durations are dropped; the TimeCounter is not touched.
        av.clear();
    }
}
