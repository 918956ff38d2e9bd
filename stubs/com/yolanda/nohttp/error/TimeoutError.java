/*
 * Stand-in for the NoHttp HTTP library's com.yolanda.nohttp.error.TimeoutError.
 */
package com.yolanda.nohttp.error;

/**
 * Connecting or reading the response took too long.
 */
public class TimeoutError extends Exception {

    private static final long serialVersionUID = 1L;

    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
