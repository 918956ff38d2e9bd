/*
 * Installs one shared handler as the process-wide default for uncaught exceptions, remembering
 * whichever handler was installed before. init must run first, since it supplies the context used
 * to find the files directory. On a crash, the time, thread name and stack trace go to a new file
 * in the crash directory, and then the exception is passed to the previous handler. If writing
 * fails, the error is logged and the previous handler is still called.
 */
package com.dralalix.carwash.business;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：把崩溃的时间和堆栈记录到应用的files/crash目录下，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();

    /**
     * 崩溃日志目录（在getFilesDir()下）
     */
    public static final String CRASH_DIR = "crash";

    /**
     * Eagerly created singleton, so every init call installs the same object.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;

    /**
     * 原来的异常处理器
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 设为默认的异常处理器
     *
     * @param context 上下文
     */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        // Stores the application context when there is one, so the handler does not keep the
        // caller's own context; otherwise the given context is kept.
        mContext = app != null ? app : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        //再次初始化时不把自己当成原来的处理器
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while saving, including a failing file system, is caught here so it never
        // stops the exception from reaching the previous handler.
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable e) {
            Log.e(TAG, "save crash info failed", e);
        }
        // Without a previous handler, the method returns once the log is written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 把崩溃信息写入文件
     */
    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        Date now = new Date();
        File dir = new File(mContext.getFilesDir(), CRASH_DIR);
        // A missing directory is created. If that fails, the exception ends saveCrashInfo and is
        // logged by uncaughtException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("can not create " + dir);
        }
        // Milliseconds in the name keep two crashes within one second in separate files. Locale.US
        // keeps the digits ASCII whatever the device locale.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now);
        File file = new File(dir, "crash-" + time + ".log");
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now));
            writer.println("thread: " + (thread == null ? "" : thread.getName()));
            ex.printStackTrace(writer);
        } finally {
            // Closing in finally flushes what was written, even if printing the stack trace
            // throws.
            writer.close();
        }
    }
}
