/*
 * Holds what the login and shop-detail calls return: getData asks the JsonObject base for the
 * "data" object as a User, a Serializable bean whose fields fastjson fills through its setters.
 */
package com.dralalix.carwash.business.bean;

import com.dralalix.carwash.business.base.JsonObject;

import java.io.Serializable;

/**
 * 登录、商家详情接口返回的数据：{"status", "msg", "data": 商家信息}
 */
public class UserBean extends JsonObject {

    public UserBean() {
    }

    /**
     * @return 商家信息，没有时为null
     */
    public User getData() {
        // Unlike the list beans, this reads a single object under the "data" key rather than an
        // array.
        return getObject("data", User.class);
    }

    /**
     * 商家信息（DataKeeper中保存的登录用户）
     */
    public static class User implements Serializable {
        /**
         * Pinned at 1 so that serialized User objects still read back after field changes that
         * Java treats as compatible; a mismatch makes deserialization fail with
         * InvalidClassException.
         */
        private static final long serialVersionUID = 1L;

        /**
         * 登录手机号
         */
        private String phone;
        /**
         * 联系电话
         */
        private String tel;
        private String token;
        /**
         * 商家名称
         */
        private String name;
        /**
         * 余额
         */
        private String price;
        /**
         * 门店状态：1为关闭，0为营业
         */
        private int status;

        public User() {
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * status is an int, so a missing key reads as 0, the open state under the rule above.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
