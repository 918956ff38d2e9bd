/*
 * Stand-in for the NoHttp HTTP library's com.yolanda.nohttp.rest.StringRequest (only its text decoding is used).
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Decodes a response body into text.
 */
public final class StringRequest {

    private StringRequest() {
    }

    /**
     * The body as text in the charset named by the Content-Type header, UTF-8 when it names none (or an unknown one).
     *
     * @param responseHeaders the response's headers, may be null.
     * @param responseBody    the response's body, may be null.
     * @return the text, "" for no body.
     */
    public static String parseResponseString(Headers responseHeaders, byte[] responseBody) {
        if (responseBody == null || responseBody.length == 0) {
            return "";
        }
        Charset charset = StandardCharsets.UTF_8;
        String contentType = responseHeaders == null ? null : responseHeaders.getContentType();
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String param = part.trim();
                if (param.regionMatches(true, 0, "charset=", 0, 8)) {
                    String name = param.substring(8).trim().replace("\"", "").replace("'", "");
                    try {
                        charset = Charset.forName(name);
                    } catch (RuntimeException e) {
                        charset = StandardCharsets.UTF_8;
                    }
                    break;
                }
            }
        }
        return new String(responseBody, charset);
    }
}
