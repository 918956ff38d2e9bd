/*
 * Wraps an Android Dialog that shows a circular progress bar with a message. Calls must follow a
 * fixed order: the constructor, then builder() to inflate the layout and create the dialog, then
 * the chained setters, then show(). The setters dereference fields that are null before builder()
 * runs, while isShowing, show and dismiss check for null. Dismiss and cancel events go to
 * listeners that are read when the event fires, so they can be set at any time.
 */
package com.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.R;
import com.android.view.progressbar.CircularProgressBar;

/**
 * 自定义进度圈Dialog
 */
public class ProgressDialog {
    private Context context;
    private Dialog dialog;
    private TextView loadingText;
    private CircularProgressBar progressBar;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    public ProgressDialog(Context context) {
        this.context = context;
    }

    public ProgressDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_loadingdialog, null);
        progressBar = view.findViewById(R.id.progress_loading);
        loadingText = view.findViewById(R.id.txt_loading);

        dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The forwarding wrappers let the listeners be swapped after the dialog is built.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
        // Returns this so the setters can be chained after builder().
        return this;
    }

    public ProgressDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ProgressDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ProgressDialog setMessage(String msg) {
        loadingText.setText(msg);
        return this;
    }

    public ProgressDialog setMessage(@StringRes int id) {
        loadingText.setText(id);
        return this;
    }

    public boolean isShowing() {
        // Reports false before builder() has created the dialog.
        return dialog == null ? false : dialog.isShowing();
    }

    public void show() {
        if (dialog != null)
            dialog.show();
    }

    public void dismiss() {
        // The isShowing check makes a repeated dismiss, or one made before show, a no-op.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
