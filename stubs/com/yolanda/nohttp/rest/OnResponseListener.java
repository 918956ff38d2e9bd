/*
 * Stand-in for the NoHttp HTTP library's com.yolanda.nohttp.rest.OnResponseListener.
 */
package com.yolanda.nohttp.rest;

/**
 * Callbacks of a request added to a {@link RequestQueue}, all on the main thread: {@link #onStart} first, then
 * {@link #onSucceed} or {@link #onFailed}, then {@link #onFinish}. A cancelled request calls back nothing more.
 *
 * @param <T> the type parseResponse gives.
 */
public interface OnResponseListener<T> {

    /**
     * The request is about to be sent.
     */
    void onStart(int what);

    /**
     * The server answered and the answer was parsed; {@link Response#get()} holds the result.
     */
    void onSucceed(int what, Response<T> response);

    /**
     * The request failed; {@link Response#getException()} tells why.
     */
    void onFailed(int what, Response<T> response);

    /**
     * The request is over, after onSucceed or onFailed.
     */
    void onFinish(int what);
}
