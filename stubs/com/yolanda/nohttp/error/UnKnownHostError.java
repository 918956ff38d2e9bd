/*
 * Stand-in for the NoHttp HTTP library's com.yolanda.nohttp.error.UnKnownHostError.
 */
package com.yolanda.nohttp.error;

/**
 * The server's host name could not be resolved.
 */
public class UnKnownHostError extends Exception {

    private static final long serialVersionUID = 1L;

    public UnKnownHostError(String message, Throwable cause) {
        super(message, cause);
    }
}
