/*
 * Collects numbers in a list and reports their count, the list contents through the log, and their
 * mean. Callers add values, then read getAverage or print, and clear the list to start over.
 */
package com.android.assist;

import android.util.Log;

import java.util.ArrayList;

/**
 * 平均值计算器
 */
public class Averager {
    private static final String TAG = "Averager";

    private ArrayList<Number> numList = new ArrayList<Number>();

    /**
     * 添加参与计算的数值
     */
    public synchronized void add(Number num) {
        numList.add(num);
    }

    /**
     * 清楚已经添加的数值
     */
    public void clear() {
        numList.clear();
    }

    /**
     * 获取当前添加了的数值数量
     */
    public Number size() {
        return numList.size();
    }

    /**
     * 获取平均值
     */
    public Number getAverage() {
        Number ret;
        if (numList.size() == 0) {
            // An empty list returns the Integer 0 instead of dividing by zero.
            ret = 0;
        } else {
            Float sum = 0.0f;
            int size = numList.size();
            for (int i = 0; i < size; i++) {
                sum += numList.get(i).floatValue();
            }

            // For example, values 1, 2 and 4 sum to 7.0f, and 7.0f / 3 gives about 2.333f, which
            // is returned as a Float.
            ret = sum / numList.size();
        }

        return ret;
    }

    /**
     * 打印已添加的数值数量和所有已添加的数值列表
     */
    public String print() {
        String ret = "PrintList(" + size() + "): " + numList;
        Log.i(TAG, ret);

        return ret;
    }
}
