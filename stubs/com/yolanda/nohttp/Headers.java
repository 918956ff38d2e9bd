/*
 * Stand-in for the NoHttp HTTP library's com.yolanda.nohttp.Headers: the headers of a response.
 */
package com.yolanda.nohttp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The response code and headers of a response; header names are looked up case-insensitively.
 */
public class Headers {

    private final int mResponseCode;
    private final Map<String, List<String>> mHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /**
     * @param responseCode the HTTP status code.
     * @param fields       header fields as HttpURLConnection#getHeaderFields gives them (the null key, the status
     *                     line, is skipped).
     */
    public Headers(int responseCode, Map<String, List<String>> fields) {
        this.mResponseCode = responseCode;
        if (fields != null) {
            for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                List<String> values = mHeaders.get(entry.getKey());
                if (values == null) {
                    values = new ArrayList<>();
                    mHeaders.put(entry.getKey(), values);
                }
                values.addAll(entry.getValue());
            }
        }
    }

    /**
     * The HTTP status code.
     */
    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * All values of a header, empty when absent.
     */
    public List<String> getValues(String name) {
        List<String> values = name == null ? null : mHeaders.get(name);
        return values == null ? Collections.<String>emptyList() : Collections.unmodifiableList(values);
    }

    /**
     * The first value of a header, null when absent.
     */
    public String getValue(String name) {
        List<String> values = getValues(name);
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * The Content-Type header, null when absent.
     */
    public String getContentType() {
        return getValue("Content-Type");
    }

    @Override
    public String toString() {
        return mResponseCode + " " + mHeaders;
    }
}
