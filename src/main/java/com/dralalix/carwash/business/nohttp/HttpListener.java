/*
 * Base response callback that ties a NoHttp request to an Activity. It can show a progress dialog
 * between start and finish. It forwards success or failure to the subclass only while that
 * Activity is still alive, showing a toast named after the failure type first.
 */
package com.dralalix.carwash.business.nohttp;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.app.dialog.ProgressDialog;
import com.android.app.dialog.ProgressUtils;
import com.android.assist.Toastor;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.NotFoundCacheError;
import com.yolanda.nohttp.error.ParseError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;
import com.dralalix.carwash.business.CWBApp;
import com.dralalix.carwash.business.R;

import java.net.ProtocolException;

public abstract class HttpListener<T> implements OnResponseListener<T> {
    private Activity mContext;
    private boolean mShowDialog;
    /**
     * Created only when a context is given. With a null context there is no dialog, and
     * onSuccessful and onFailure are never invoked.
     */
    private ProgressDialog mWaitDialog;

    public HttpListener(Activity context) {
        // Defaults to no progress dialog, though the dialog object is still created.
        this(context, false);
    }

    public HttpListener(Activity context, boolean isShowDialog) {
        this.mContext = context;
        this.mShowDialog = isShowDialog;
        if (mContext != null) {
            mWaitDialog = ProgressUtils.getDialog(mContext);
            // Cancelling the dialog routes to the overridable onDialogCancel; the request itself
            // is not cancelled here.
            mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onDialogCancel();
                }
            });
        }
    }

    /**
     * 当Dialog取消的时候的回调。
     */
    public void onDialogCancel() {
    }

    /**
     * 结合自己的业务需求
     *
     * @param what 请求的什么。  every request has to id, in order to distinguish between response.
     * @return dialog的显示文字
     */
    public String dialogMessage(int what) {
        // Subclasses may override this to vary the text per request id; the default always uses
        // the loading string.
        return CWBApp.getAppContext().getResources().getString(R.string.dialog_loading);
    }

    @Override
    public void onStart(int what) {
        // The isShowing check keeps a single dialog on screen when several requests sharing this
        // listener start together.
        if (mShowDialog && mWaitDialog != null && !mWaitDialog.isShowing()) {
            mWaitDialog.setMessage(dialogMessage(what));
            mWaitDialog.show();
        }
    }

    @Override
    public void onFinish(int what) {
        // Dismisses whenever the dialog is showing, so the first request to finish closes it even
        // if others sharing this listener are still running.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * 成功后回调
     *
     * @param what     request what
     * @param response response
     */
    @Override
    public void onSucceed(int what, Response<T> response) {
        // Responses that arrive after the Activity is finishing are dropped silently, so no UI
        // work touches a dying screen.
        if (mContext != null && !mContext.isFinishing()) {
            onSuccessful(what, response);
        }
    }

    /**
     * 失败后回调
     *
     * @param what     request what.
     * @param response reason.
     */
    @Override
    public void onFailed(int what, Response<T> response) {
        Exception exception = response.getException();
        // Logged before the liveness check, so failures are recorded even when no toast or
        // callback follows.
        Logger.e(exception.toString());
        if (mContext != null && !mContext.isFinishing()) {
            // Checks run top to bottom and the first matching type picks the message; any
            // unmatched exception gets the generic unknown-error text.
            if (exception instanceof NetworkError) {// 网络不好
                Toastor.show(mContext, R.string.error_please_check_network);
            } else if (exception instanceof TimeoutError) {// 请求超时
                Toastor.show(mContext, R.string.error_timeout);
            } else if (exception instanceof UnKnownHostError) {// 找不到服务器
                Toastor.show(mContext, R.string.error_not_found_server);
            } else if (exception instanceof URLError) {// URL是错的
                Toastor.show(mContext, R.string.error_url_error);
            } else if (exception instanceof NotFoundCacheError) {// 没有缓存
                Toastor.show(mContext, R.string.error_not_found_cache);
            } else if (exception instanceof ProtocolException) {
                Toastor.show(mContext, R.string.error_system_unsupport_method);
            } else if (exception instanceof ParseError) {// 解析数据异常
                Toastor.show(mContext, R.string.error_parse_data_error);
            } else {
                Toastor.show(mContext, R.string.error_unknow);
            }
            // Called after the toast, and only inside the liveness check.
            onFailure(what, response);
        }


    }

    /**
     * 在请求成功中，将自己的信息加入这个抽象方法实现中
     *
     * @param what     请求的what
     * @param response 响应中的信息
     */
    public abstract void onSuccessful(int what, Response<T> response);

    /**
     * 在请求失败后回调
     *
     * @param what     请求的what
     * @param response 响应中的信息
     */
    public abstract void onFailure(int what, Response<T> response);
}
