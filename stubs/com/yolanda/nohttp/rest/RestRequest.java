/*
 * Stand-in for the NoHttp HTTP library's com.yolanda.nohttp.rest.RestRequest.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.tools.MultiValueMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A request for a {@link RequestQueue}: URL, method, form parameters, a sign (tag) to cancel it by, and how to
 * parse the answer.
 *
 * @param <T> the type {@link #parseResponse} gives.
 */
public abstract class RestRequest<T> {

    private final String mUrl;
    private final RequestMethod mRequestMethod;
    private final MultiValueMap<String, Object> mParams = new MultiValueMap<>();
    private String mAccept;
    private Object mTag;

    /**
     * @param url           the URL.
     * @param requestMethod the method; GET when null.
     */
    public RestRequest(String url, RequestMethod requestMethod) {
        this.mUrl = url;
        this.mRequestMethod = requestMethod == null ? RequestMethod.GET : requestMethod;
    }

    /**
     * The URL as given, without the parameters.
     */
    public String url() {
        return mUrl;
    }

    public RequestMethod getRequestMethod() {
        return mRequestMethod;
    }

    /**
     * The Accept header to send.
     */
    public void setAccept(String accept) {
        this.mAccept = accept;
    }

    String getAccept() {
        return mAccept;
    }

    /**
     * Add a form parameter (a null value is sent empty).
     */
    public void add(String key, String value) {
        mParams.add(key, value == null ? "" : value);
    }

    /**
     * Add a form parameter.
     */
    public void add(String key, int value) {
        mParams.add(key, value);
    }

    /**
     * The form parameters.
     */
    public MultiValueMap<String, Object> getParamKeyValues() {
        return mParams;
    }

    /**
     * The sign that {@link RequestQueue#cancelBySign(Object)} cancels this request by.
     */
    public void setTag(Object tag) {
        this.mTag = tag;
    }

    Object getTag() {
        return mTag;
    }

    /**
     * Called on the worker thread just before the request is sent.
     */
    public void onPreExecute() {
    }

    /**
     * Turn the server's answer into the result, on the worker thread; what it throws fails the request with a
     * ParseError.
     */
    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Throwable;

    /**
     * The parameters url-encoded in UTF-8: {@code k1=v1&k2=v2}.
     */
    String encodedParams() {
        StringBuilder builder = new StringBuilder();
        try {
            for (String key : mParams.keySet()) {
                for (Object value : mParams.getValues(key)) {
                    if (builder.length() > 0) {
                        builder.append('&');
                    }
                    builder.append(URLEncoder.encode(key, "UTF-8")).append('=')
                           .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return mRequestMethod + " " + mUrl + " " + mParams;
    }
}
