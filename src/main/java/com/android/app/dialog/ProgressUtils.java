/*
 * Static factory for the progress dialog: it builds one that the back key can cancel but a touch
 * outside cannot, and the private constructor prevents instances.
 */
package com.android.app.dialog;

import android.content.Context;

/**
 * 进度圈Dialog工具类
 */
public class ProgressUtils {

    private ProgressUtils() {
    }

    /**
     * 创建一个已经构建好的进度圈Dialog：可以用返回键取消，点击外部不取消
     *
     * @param context 用来显示Dialog的Context，一般是Activity
     * @return {@link ProgressDialog}
     */
    public static ProgressDialog getDialog(Context context) {
        return new ProgressDialog(context)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(false);
    }
}
