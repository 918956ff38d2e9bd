/*
 * Stand-in for the NoHttp HTTP library's com.yolanda.nohttp.rest.RequestQueue: runs requests over
 * HttpURLConnection on a few worker threads and delivers the callbacks on the main thread.
 */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ParseError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A queue of requests. Each request runs on a worker thread; its callbacks are posted to the main thread:
 * onStart, then onSucceed or onFailed, then onFinish. A request cancelled by its sign, by {@link #cancelAll()}
 * or by {@link #stopAll()} calls back nothing more. After {@link #stopAll()} the next {@link #add} starts new
 * workers.
 */
public class RequestQueue {

    /**
     * Connect and read timeouts, in milliseconds.
     */
    private static final int TIMEOUT = 10 * 1000;

    private static final AtomicInteger THREAD_NUMBER = new AtomicInteger();

    private final int mThreadPoolSize;
    /**
     * Requests added and not yet delivered or cancelled.
     */
    private final Set<Work<?>> mWorks = new LinkedHashSet<>();
    private ExecutorService mExecutor;

    public RequestQueue(int threadPoolSize) {
        this.mThreadPoolSize = Math.max(1, threadPoolSize);
    }

    /**
     * Queue a request.
     *
     * @param what     handed back in every callback, to tell the requests apart.
     * @param request  the request.
     * @param listener the callbacks, may be null.
     */
    public <T> void add(int what, RestRequest<T> request, OnResponseListener<T> listener) {
        if (request == null) {
            throw new IllegalArgumentException("request == null");
        }
        Work<T> work = new Work<>(what, request, listener);
        synchronized (this) {
            if (mExecutor == null) {
                mExecutor = Executors.newFixedThreadPool(mThreadPoolSize, new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "NoHttp-worker-" + THREAD_NUMBER.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
            }
            mWorks.add(work);
            mExecutor.execute(work);
        }
    }

    /**
     * Cancel the requests whose tag equals the sign.
     */
    public void cancelBySign(Object sign) {
        for (Work<?> work : snapshot()) {
            Object tag = work.mRequest.getTag();
            if (sign == null ? tag == null : sign.equals(tag)) {
                work.cancel();
            }
        }
    }

    /**
     * Cancel every request in the queue.
     */
    public void cancelAll() {
        for (Work<?> work : snapshot()) {
            work.cancel();
        }
    }

    /**
     * Cancel every request and stop the workers; a later {@link #add} starts new ones.
     */
    public void stopAll() {
        ExecutorService executor;
        synchronized (this) {
            executor = mExecutor;
            mExecutor = null;
        }
        cancelAll();
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * Run on the main thread (a Handler made per delivery, so that it follows the main looper there is now).
     */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private synchronized List<Work<?>> snapshot() {
        return new ArrayList<>(mWorks);
    }

    private synchronized void remove(Work<?> work) {
        mWorks.remove(work);
    }

    /**
     * One request's run on a worker thread and its delivery on the main thread.
     */
    private final class Work<T> implements Runnable {
        private final int mWhat;
        private final RestRequest<T> mRequest;
        private final OnResponseListener<T> mListener;
        private volatile boolean mCanceled;
        private volatile HttpURLConnection mConnection;

        Work(int what, RestRequest<T> request, OnResponseListener<T> listener) {
            this.mWhat = what;
            this.mRequest = request;
            this.mListener = listener;
        }

        void cancel() {
            mCanceled = true;
            remove(this);
            HttpURLConnection connection = mConnection;
            if (connection != null) {
                connection.disconnect();
            }
        }

        @Override
        public void run() {
            if (mCanceled) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (!mCanceled && mListener != null) {
                        mListener.onStart(mWhat);
                    }
                }
            });
            T result = null;
            Exception exception = null;
            try {
                result = execute();
            } catch (Exception e) {
                exception = e;
            }
            if (mCanceled) {
                return;
            }
            final Response<T> response = new Response<>(result, exception);
            post(new Runnable() {
                @Override
                public void run() {
                    if (mCanceled) {
                        return;
                    }
                    remove(Work.this);
                    if (mListener != null) {
                        if (response.getException() == null) {
                            mListener.onSucceed(mWhat, response);
                        } else {
                            mListener.onFailed(mWhat, response);
                        }
                        mListener.onFinish(mWhat);
                    }
                }
            });
        }

        /**
         * Send the request and parse the answer; failures come out as the library's error types.
         */
        private T execute() throws Exception {
            mRequest.onPreExecute();
            String url = mRequest.url();
            String params = mRequest.encodedParams();
            boolean inBody = mRequest.getRequestMethod().allowRequestBody();
            if (url != null && !inBody && params.length() > 0) {
                url += (url.indexOf('?') >= 0 ? "&" : "?") + params;
            }
            Logger.i("Request: " + mRequest.getRequestMethod() + " " + url + (inBody ? " body: " + params : ""));

            Headers headers;
            byte[] body;
            try {
                if (url == null) {
                    throw new MalformedURLException("url == null");
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                mConnection = connection;
                try {
                    if (mCanceled) {
                        throw new IOException("Canceled.");
                    }
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setUseCaches(false);
                    connection.setRequestMethod(mRequest.getRequestMethod().name());
                    if (mRequest.getAccept() != null) {
                        connection.setRequestProperty("Accept", mRequest.getAccept());
                    }
                    connection.setRequestProperty("Accept-Charset", "utf-8");
                    if (inBody) {
                        byte[] form = params.getBytes(StandardCharsets.UTF_8);
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded; charset=utf-8");
                        connection.setFixedLengthStreamingMode(form.length);
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(form);
                        } finally {
                            out.close();
                        }
                    }
                    int code = connection.getResponseCode();
                    headers = new Headers(code, connection.getHeaderFields());
                    InputStream in;
                    if (code >= 400) {
                        in = connection.getErrorStream();
                    } else {
                        in = connection.getInputStream();
                    }
                    body = readAll(in);
                } finally {
                    connection.disconnect();
                    mConnection = null;
                }
            } catch (MalformedURLException e) {
                throw new URLError(e.getMessage(), e);
            } catch (IllegalArgumentException e) {
                // e.g. a port out of range
                throw new URLError(e.getMessage(), e);
            } catch (UnknownHostException e) {
                throw new UnKnownHostError(e.getMessage(), e);
            } catch (SocketTimeoutException e) {
                throw new TimeoutError(e.getMessage(), e);
            } catch (ProtocolException e) {
                throw e;
            } catch (IOException e) {
                throw new NetworkError(e.getMessage(), e);
            }
            Logger.i("Response: " + headers.getResponseCode() + " " + url);
            try {
                return mRequest.parseResponse(headers, body);
            } catch (Throwable e) {
                throw new ParseError(e.getMessage(), e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
