/*
 * Stand-in for the NoHttp HTTP library's com.yolanda.nohttp.error.NetworkError.
 */
package com.yolanda.nohttp.error;

/**
 * The network could not be reached: no connection, connection refused or broken.
 */
public class NetworkError extends Exception {

    private static final long serialVersionUID = 1L;

    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
