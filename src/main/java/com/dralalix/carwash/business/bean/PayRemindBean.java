/*
 * Maps a payment-reminder list onto PayItem objects: getData hands the base class's JSON array to
 * fastjson, which fills one PayItem per element through its setters, matching JSON keys to
 * property names such as add_time.
 */
package com.dralalix.carwash.business.bean;

import com.alibaba.fastjson.JSONArray;
import com.dralalix.carwash.business.base.JsonObject;

import java.util.List;

/**
 * 付款提醒（订单）列表接口返回的数据：{"status", "msg", "data": [订单]}
 */
public class PayRemindBean extends JsonObject {

    public PayRemindBean() {
    }

    /**
     * @return 一页订单，没有时为null
     */
    public List<PayItem> getData() {
        JSONArray array = getArrayResult();
        // No array yields null; an empty array yields an empty list.
        return array == null ? null : array.toJavaList(PayItem.class);
    }

    /**
     * 订单
     */
    public static class PayItem {
        /**
         * 车牌号
         */
        private String grade;
        /**
         * 洗车费用
         */
        private String price;
        /**
         * 1为未评价
         */
        private int status;
        /**
         * 下单时间（秒）
         */
        private String add_time;

        public PayItem() {
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * status is an int, so a missing status key leaves it at 0, which differs from the 1 that
         * marks an unreviewed order.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }
    }
}
