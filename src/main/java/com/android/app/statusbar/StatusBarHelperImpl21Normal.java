/*
 * Colors the status bar on API 21 and above. setColor turns off the translucent flag, lets the
 * window draw bar backgrounds and sets the color. setDrawable uses setColor for plain colors; for
 * any other drawable it makes the bar transparent and shows a lazily created View, as tall as the
 * status bar, pinned to the top of the decor view. destroy removes that View, so the next
 * setDrawable creates a fresh one.
 */
package com.android.app.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 5.0及以上：直接设置系统状态栏的颜色
 */
@TargetApi(21)
class StatusBarHelperImpl21Normal extends StatusBarHelperImpl {

    /**
     * 显示非纯色背景时盖在状态栏位置上的View
     */
    private View mStatusBarView;

    public StatusBarHelperImpl21Normal(Activity activity) {
        super(activity);
    }

    @Override
    protected void setColor(int color) {
        Window window = mActivity.getWindow();
        // 由窗口自己绘制状态栏背景，并取消半透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (mStatusBarView != null) {
            mStatusBarView.setVisibility(View.GONE);
        }
    }

    /**
     * 纯色背景直接作为状态栏颜色；其他背景让状态栏透明，在状态栏位置放一个显示该背景的View
     */
    @Override
    protected void setDrawable(Drawable drawable) {
        // Example: a red ColorDrawable becomes setColor(red) and null becomes fully transparent.
        // In both cases setColor hides any overlay View.
        if (drawable == null || drawable instanceof ColorDrawable) {
            setColor(drawable == null ? Color.TRANSPARENT : ((ColorDrawable) drawable).getColor());
            return;
        }
        setColor(Color.TRANSPARENT);
        // The overlay is created once and reused. Its height comes from the system dimension, or
        // is 0 when that lookup fails, which leaves it with no visible area.
        if (mStatusBarView == null) {
            mStatusBarView = new View(mActivity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(), Gravity.TOP);
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mStatusBarView, params);
        }
        mStatusBarView.setBackgroundDrawable(drawable);
        mStatusBarView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void destroy() {
        if (mStatusBarView != null) {
            ViewGroup parent = (ViewGroup) mStatusBarView.getParent();
            if (parent != null) {
                parent.removeView(mStatusBarView);
            }
            mStatusBarView = null;
        }
    }

    /**
     * 系统状态栏高度，取不到时为0
     */
    private int getStatusBarHeight() {
        int resId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, hence the check for a value
        // above 0.
        return resId > 0 ? mActivity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
