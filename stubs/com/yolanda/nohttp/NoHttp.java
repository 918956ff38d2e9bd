/*
 * Stand-in for the NoHttp HTTP library (com.yolanda.nohttp.NoHttp), which no registry serves:
 * a small working replacement on HttpURLConnection with only what the app calls.
 */
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.rest.RequestQueue;

/**
 * Entry point: set up once in the Application, then hand out request queues.
 */
public final class NoHttp {

    /**
     * Worker threads of a queue made by {@link #newRequestQueue()}.
     */
    private static final int DEFAULT_THREAD_POOL_SIZE = 3;

    private static Context sContext;

    private NoHttp() {
    }

    /**
     * Set up the library with the application's context.
     *
     * @param context any context; its application context is kept.
     */
    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /**
     * A new queue with a few worker threads; its callbacks come on the main thread.
     */
    public static RequestQueue newRequestQueue() {
        if (sContext == null) {
            Logger.e("NoHttp.initialize(Context) has not been called.");
        }
        return new RequestQueue(DEFAULT_THREAD_POOL_SIZE);
    }
}
