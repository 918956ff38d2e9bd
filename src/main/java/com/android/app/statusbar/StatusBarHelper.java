package com.android.app.statusbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * 沉浸式状态栏：按当前系统版本和传入的模式选择实现
 * <p>
 * 例：{@code new StatusBarHelper(activity, StatusBarHelper.LEVEL_NONE, StatusBarHelper.LEVEL_21_NORMAL)}
 */
public class StatusBarHelper {

    /**
     * 不处理状态栏
     */
    public static final int LEVEL_NONE = 0;
    /**
     * 5.0及以上：状态栏显示设置的颜色，内容在状态栏下方
     */
    public static final int LEVEL_21_NORMAL = 1;
    /**
     * 5.0及以上：内容延伸到状态栏下方，根布局适应系统窗口，状态栏显示设置的颜色
     */
    public static final int LEVEL_21_NORMAL_FULL = 2;

    private final StatusBarHelperImpl mImpl;

    /**
     * @param activity    Activity
     * @param level19Mode 4.4(API 19、20)上的模式，目前只有{@link #LEVEL_NONE}：这些版本上不处理状态栏
     * @param level21Mode 5.0(API 21)及以上的模式：{@link #LEVEL_NONE}、{@link #LEVEL_21_NORMAL}
     *                    或{@link #LEVEL_21_NORMAL_FULL}，其他值按{@link #LEVEL_NONE}处理
     */
    public StatusBarHelper(Activity activity, int level19Mode, int level21Mode) {
        if (Build.VERSION.SDK_INT >= 21 && level21Mode == LEVEL_21_NORMAL) {
            mImpl = new StatusBarHelperImpl21Normal(activity);
        } else if (Build.VERSION.SDK_INT >= 21 && level21Mode == LEVEL_21_NORMAL_FULL) {
            mImpl = new StatusBarHelperImpl21NormalFull(activity);
        } else {
            // 低于5.0的版本(level19Mode)和LEVEL_NONE都不做处理
            mImpl = new StatusBarHelperImplBase(activity);
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param color 颜色
     */
    public void setColor(int color) {
        mImpl.setColor(color);
    }

    /**
     * 设置状态栏背景
     *
     * @param drawable 背景
     */
    public void setDrawable(Drawable drawable) {
        mImpl.setDrawable(drawable);
    }

    /**
     * 释放占用的资源，Activity销毁时调用
     */
    public void destroy() {
        mImpl.destroy();
    }
}
