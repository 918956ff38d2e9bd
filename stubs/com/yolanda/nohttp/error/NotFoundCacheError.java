/*
 * Stand-in for the NoHttp HTTP library's com.yolanda.nohttp.error.NotFoundCacheError.
 */
package com.yolanda.nohttp.error;

/**
 * A request asked for a cached answer and there was none.
 */
public class NotFoundCacheError extends Exception {

    private static final long serialVersionUID = 1L;

    public NotFoundCacheError(String message, Throwable cause) {
        super(message, cause);
    }
}
