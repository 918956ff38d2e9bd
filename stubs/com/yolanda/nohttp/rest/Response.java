/*
 * Stand-in for the NoHttp HTTP library's com.yolanda.nohttp.rest.Response.
 */
package com.yolanda.nohttp.rest;

/**
 * The outcome of a request: the parsed result or the exception that ended it.
 *
 * @param <T> the type parseResponse gives.
 */
public class Response<T> {

    private final T mResult;
    private final Exception mException;

    Response(T result, Exception exception) {
        this.mResult = result;
        this.mException = exception;
    }

    /**
     * The parsed result; null when the request failed.
     */
    public T get() {
        return mResult;
    }

    /**
     * Why the request failed; null when it succeeded.
     */
    public Exception getException() {
        return mException;
    }
}
