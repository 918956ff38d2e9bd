/*
 * On API 21 and later, makes the activity's content extend under the status bar with a stable
 * layout. It then adjusts the root layout's system-window fitting before the inherited colouring
 * runs, so the colour applies to the full-screen layout.
 */
package com.android.app.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;

@TargetApi(21)
class StatusBarHelperImpl21NormalFull extends StatusBarHelperImpl21Normal{

    public StatusBarHelperImpl21NormalFull(Activity activity) {
        super(activity);
    }

    @Override
    protected void setColor(int color) {
        // 内容延伸到状态栏下方
        mActivity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // 设置添加到系统屏幕不考虑状态栏
        setActivityRootLayoutFitSystemWindowsInternal();
        // 当做绘制颜色进行确定
        super.setColor(color);
    }

}
