/*
 * POST-by-default NoHttp request that asks for JSON, decodes the body as text using the response
 * headers, and parses it into the JsonObject envelope. Any parse failure is replaced by a
 * synthetic error reply instead of being thrown.
 */
package com.dralalix.carwash.business.nohttp;

import com.alibaba.fastjson.JSON;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.RestRequest;
import com.yolanda.nohttp.rest.StringRequest;
import com.yolanda.nohttp.tools.MultiValueMap;
import com.dralalix.carwash.business.base.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FastJsonRequest extends RestRequest<JsonObject> {
    /**
     * Create a basic Request.
     *
     * @param url url.
     */
    public FastJsonRequest(String url) {
        this(url, RequestMethod.POST);
    }

    /**
     * @param url           url.
     * @param requestMethod {@link com.yolanda.nohttp.RequestMethod}.
     */
    public FastJsonRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
        // Sets the Accept header so the server is asked for JSON.
        setAccept("application/json");
    }

    @Override
    public void onPreExecute() {
        MultiValueMap<String, Object> valueMap = getParamKeyValues();
        Set<String> keySet = valueMap.keySet();
        List<Object> values;
        for (String key : keySet) {
            values = valueMap.getValues(key);
            for (Object value : values) {

            }
        }
    }

    @Override
    public JsonObject parseResponse(Headers responseHeaders, byte[] responseBody) throws Throwable {
        // The charset comes from the response headers through NoHttp's string decoder.
        String result = StringRequest.parseResponseString(responseHeaders, responseBody);
        try {
            return JSON.parseObject(result, JsonObject.class);
        } catch (Throwable e) {
            // The fallback uses status -1, so isFail() is true and isNeedLogin() is false; url and
            // method are recorded so the failing call can be told apart from the reply alone.
            Map<String, Object> map = new HashMap<>();
            map.put("status", -1);
            map.put("url", url());
            map.put("result", "");
            map.put("msg", "解析数据时发生错误。");
            map.put("method", getRequestMethod().toString());
            return new JsonObject(map);
        }
    }
}
