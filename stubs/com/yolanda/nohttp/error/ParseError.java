/*
 * Stand-in for the NoHttp HTTP library's com.yolanda.nohttp.error.ParseError.
 */
package com.yolanda.nohttp.error;

/**
 * The request's parseResponse failed on the server's answer.
 */
public class ParseError extends Exception {

    private static final long serialVersionUID = 1L;

    public ParseError(String message, Throwable cause) {
        super(message, cause);
    }
}
