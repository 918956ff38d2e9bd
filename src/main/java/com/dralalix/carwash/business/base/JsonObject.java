/*
 * Wraps the server's reply envelope, reading the integer status, msg text and data payload, and
 * maps status codes to success, failure and login-required checks.
 */
package com.dralalix.carwash.business.base;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralalix.carwash.business.tools.UserHelper;
import com.dralalix.carwash.business.tools.Utils;

import java.util.Map;

public class JsonObject extends JSONObject {
    public JsonObject() {
    }

    public JsonObject(Map<String, Object> m) {
        super(m);
    }

    public JsonObject(boolean ordered) {
        super(ordered);
    }

    public JsonObject(int initialCapacity) {
        super(initialCapacity);
    }

    public JsonObject(int initialCapacity, boolean ordered) {
        super(initialCapacity, ordered);
    }

    public int getCode() {
        // fastjson's getIntValue yields 0 when status is missing, so a reply without a status
        // counts as success.
        return getIntValue("status");
    }

    public String getMsg() {
        return getString("msg");
    }

    public JSONObject getJsonResult() {
        return getJSONObject("data");
    }

    public JSONArray getArrayResult() {
        return getJSONArray("data");
    }

    /**
     * 是否成功
     */
    public boolean isSuccess() {
        return getCode() == 0;
    }

    /**
     * 是否需要登录
     */
    public boolean isNeedLogin() {
        return getCode() == 402;
    }

    /**
     * 是否失败
     */
    public boolean isFail() {
        return getCode() != 0;
    }

    public boolean checkAbnormalLogin(Context context) {
        boolean isAbnormal = false;
        // Code 402 alone is not enough: the dialog appears only while a session is held locally,
        // so a logged-out user who gets 402 receives false and no prompt.
        if (isNeedLogin() && UserHelper.isLogin()) {
            Utils.showAbnormalLoginDialog(context);
            isAbnormal = true;
        }
        return isAbnormal;
    }
}
