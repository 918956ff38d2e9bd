/*
 * Wraps each AsyncTask callback in a try/catch and forwards it to an overridable method. Errors in
 * the main-thread steps are logged. An exception from the background step is stored in mException
 * and passed, with a null result, to onPostExecuteSafely. The framework methods are final, so
 * subclasses can override only the safe variants.
 */
package com.android.async;

import android.os.AsyncTask;
import android.util.Log;

/**
 * 安全的异步任务：各个步骤抛出的异常都会被捕获，不会让程序崩溃。
 * 后台步骤{@link #doInBackgroundSafely(Object[])}的异常会和结果一起在主线程交给
 * {@link #onPostExecuteSafely(Object, Exception)}。
 */
public abstract class SafeTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static final String TAG = "SafeTask";

    /**
     * 后台步骤抛出的异常，没有异常时为null
     */
    private Exception mException;

    @Override
    protected final void onPreExecute() {
        try {
            onPreExecuteSafely();
        } catch (Exception e) {
            Log.e(TAG, "onPreExecuteSafely", e);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return doInBackgroundSafely(params);
        } catch (Exception e) {
            // Written here on the worker thread and read by onPostExecute after doInBackground
            // returns. An AsyncTask instance can be executed only once, so the field never needs a
            // reset.
            mException = e;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        // The callback runs even when the background step failed, so results and errors arrive
        // through one path.
        try {
            onPostExecuteSafely(result, mException);
        } catch (Exception e) {
            Log.e(TAG, "onPostExecuteSafely", e);
        }
    }

    @Override
    protected final void onProgressUpdate(Progress... values) {
        try {
            onProgressUpdateSafely(values);
        } catch (Exception e) {
            Log.e(TAG, "onProgressUpdateSafely", e);
        }
    }

    /**
     * 主线程，后台任务开始前调用
     */
    protected void onPreExecuteSafely() throws Exception {
    }

    /**
     * 后台线程执行任务，可以抛出异常
     *
     * @param params 参数
     * @return 结果，抛出异常时结果为null
     */
    protected abstract Result doInBackgroundSafely(Params... params) throws Exception;

    /**
     * 主线程，后台任务结束后调用
     *
     * @param result 结果
     * @param e      后台任务抛出的异常，没有异常时为null
     */
    protected void onPostExecuteSafely(Result result, Exception e) throws Exception {
    }

    /**
     * 主线程，后台任务调用{@link #publishProgress(Object[])}后调用
     */
    protected void onProgressUpdateSafely(Progress... values) throws Exception {
    }
}
