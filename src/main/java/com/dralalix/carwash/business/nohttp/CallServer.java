/*
 * Lazily creates one NoHttp request queue and hands that same queue to every caller.
 */
package com.dralalix.carwash.business.nohttp;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * 网络请求队列，整个应用共用一个
 */
public class CallServer {

    private static RequestQueue sRequestQueue;

    private CallServer() {
    }

    /**
     * 获取请求队列，第一次调用时创建
     *
     * @return 应用唯一的请求队列
     */
    public static synchronized RequestQueue getRequestInstance() {
        // The method is synchronized, so two threads calling at once cannot each create a queue.
        if (sRequestQueue == null) {
            sRequestQueue = NoHttp.newRequestQueue();
        }
        return sRequestQueue;
    }
}
