/*
 * Generic counterpart of the envelope request. The caller passes a target class, the body is
 * decoded as text, and it is either handed back raw or bound to that class by fastjson.
 */
package com.dralalix.carwash.business.nohttp;

import com.alibaba.fastjson.JSON;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.RestRequest;
import com.yolanda.nohttp.rest.StringRequest;
import com.yolanda.nohttp.tools.MultiValueMap;

import java.util.List;
import java.util.Set;

/**
 * 集成FastJson解析json
 */
public class GenericsRequest<T> extends RestRequest<T> {

    /**
     * 需要转换的类类型，如"XXX.class"
     */
    protected Class<T> mClass;

    /**
     * Create a basic Request.
     *
     * @param url url.
     */
    public GenericsRequest(String url, Class<T> clazz) {
        this(url, RequestMethod.POST, clazz);
    }

    /**
     * @param url           url.
     * @param requestMethod {@link com.yolanda.nohttp.RequestMethod}.
     * @param clazz         需要转换的类的class
     */
    public GenericsRequest(String url, RequestMethod requestMethod, Class<T> clazz) {
        super(url, requestMethod);
        this.mClass = clazz;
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
    public T parseResponse(Headers responseHeaders, byte[] responseBody) throws Throwable {
        //String类型直接返回原始字符串，不做Json解析
        T result;
        String ret = StringRequest.parseResponseString(responseHeaders, responseBody);
        // Identity check on the class: with String.class the text is returned unparsed, which also
        // covers bodies that are not JSON.
        if (mClass == String.class) {
            // The unchecked cast holds because T is String whenever this branch runs.
            result = (T) ret;
        } else {
            // Unlike FastJsonRequest, parse errors are not caught here and propagate out of
            // parseResponse to NoHttp.
            result = JSON.parseObject(ret, mClass);
        }
        return result;
    }
}
