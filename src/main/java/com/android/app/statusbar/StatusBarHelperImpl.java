/*
 * Base for the status bar strategies. Each subclass keeps the Activity passed in and implements
 * color, drawable and cleanup. The shared helper makes the Activity's root layout fit system
 * windows, so content drawn behind the status bar is still padded below it.
 */
package com.android.app.statusbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

/**
 * 状态栏处理的实现基类，每个实现对应一种系统版本和模式
 */
abstract class StatusBarHelperImpl {

    protected final Activity mActivity;

    public StatusBarHelperImpl(Activity activity) {
        mActivity = activity;
    }

    /**
     * 设置状态栏颜色
     *
     * @param color 颜色
     */
    protected abstract void setColor(int color);

    /**
     * 设置状态栏背景
     *
     * @param drawable 背景
     */
    protected abstract void setDrawable(Drawable drawable);

    /**
     * 释放占用的资源
     */
    protected abstract void destroy();

    /**
     * 让Activity的根布局适应系统窗口：内容延伸到状态栏下方时，根布局仍然从状态栏下方开始摆放
     */
    protected void setActivityRootLayoutFitSystemWindowsInternal() {
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        View root = content.getChildAt(0);
        // Only a root that does not fit already is changed, so repeat calls ask for no extra
        // insets pass.
        if (root != null && !root.getFitsSystemWindows()) {
            root.setFitsSystemWindows(true);
            // 已经分发过的窗口边距需要重新分发一次
            ViewCompat.requestApplyInsets(root);
        }
    }
}
