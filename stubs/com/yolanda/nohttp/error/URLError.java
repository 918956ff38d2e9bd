/*
 * Stand-in for the NoHttp HTTP library's com.yolanda.nohttp.error.URLError.
 */
package com.yolanda.nohttp.error;

/**
 * The request's URL is malformed.
 */
public class URLError extends Exception {

    private static final long serialVersionUID = 1L;

    public URLError(String message, Throwable cause) {
        super(message, cause);
    }
}
