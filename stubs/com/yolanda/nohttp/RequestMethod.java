/*
 * Stand-in for the NoHttp HTTP library's com.yolanda.nohttp.RequestMethod.
 */
package com.yolanda.nohttp;

/**
 * HTTP request methods.
 */
public enum RequestMethod {
    GET, POST, PUT, DELETE, HEAD, PATCH, OPTIONS, TRACE;

    /**
     * Whether the parameters go into the request body (form-encoded) instead of the URL's query.
     */
    public boolean allowRequestBody() {
        return this == POST || this == PUT || this == PATCH;
    }
}
