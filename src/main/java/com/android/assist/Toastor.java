/*
 * Shows short or long toasts from any thread by posting the work to a Handler on the main looper.
 * The text may be a string or a string resource id, and both overloads run the same steps: create
 * the shared Toast once, set the duration, replace its view with a freshly styled TextView, and
 * show it. A single static Toast is reused by every call, and cancelCurrentToast hides it.
 */
package com.android.assist;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.R;

public class Toastor {

    /**
     * Bound to the main looper, so toasts are built and shown on the UI thread whichever thread
     * calls show.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every call; it is assigned only inside posted runnables, so it is created on the
     * main thread.
     */
    private static Toast toast = null;
    private static Object synObj = new Object();

    public static void show(Context act, String msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context act, String msg) {
        showMessage(act, msg, Toast.LENGTH_LONG);
    }

    public static void show(Context act, int msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context act, int msg) {
        showMessage(act, msg, Toast.LENGTH_LONG);
    }

    public static void showMessage(final Context act, final int msg, final int len) {
        // A null context or a negative resource id is ignored without posting; zero passes this
        // check.
        if (act != null && msg >= 0) {
            handler.post(new Runnable() {
                public void run() {
                    // The toast is kept and reused; it and its view hold the application context,
                    // not the caller's activity, and each call sets its own duration.
                    if (toast == null) {
                        toast = Toast.makeText(act.getApplicationContext(), msg, len);
                    }
                    toast.setDuration(len);
                    // A new TextView is built for every message and set as the toast's view, so
                    // the default view from makeText is never the one shown.
                    TextView view = createTextView(act.getApplicationContext());
                    view.setText(msg);
                    toast.setView(view);
                    toast.show();
                }
            });
        }
    }

    public static void showMessage(final Context act, final String msg, final int len) {
        // Null or empty strings are dropped without posting anything.
        if (act != null && !TextUtils.isEmpty(msg)) {
            handler.post(new Runnable() {
                public void run() {
                    if (toast == null) {
                        toast = Toast.makeText(act.getApplicationContext(), msg, len);
                    }
                    toast.setDuration(len);
                    TextView view = createTextView(act.getApplicationContext());
                    view.setText(msg);
                    toast.setView(view);
                    toast.show();
                }
            });
        }
    }

    /**
     * Builds the toast's view with the common toast background, white centered text, and the dp_20
     * dimension as horizontal padding and dp_10 as vertical padding.
     */
    private static TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.common_toast_bg));
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        int horizontalPadding = context.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        int verticalPadding = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        return textView;
    }

    /**
     * Reads the shared toast directly rather than through the handler; if no message has been
     * shown yet, nothing happens.
     */
    public static void cancelCurrentToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

}
