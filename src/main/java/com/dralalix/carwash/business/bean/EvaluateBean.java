/*
 * Turns a review-list response into typed objects: getData takes the JSON array that the
 * JsonObject base yields and has fastjson map each element onto an EvaluateItem, which fastjson
 * fills through its no-argument constructor and setters.
 */
package com.dralalix.carwash.business.bean;

import com.alibaba.fastjson.JSONArray;
import com.dralalix.carwash.business.base.JsonObject;

import java.util.List;

/**
 * 评价列表接口返回的数据：{"status", "msg", "data": [评价]}
 */
public class EvaluateBean extends JsonObject {

    public EvaluateBean() {
    }

    /**
     * @return 一页评价，没有时为null
     */
    public List<EvaluateItem> getData() {
        JSONArray array = getArrayResult();
        // A missing array gives null rather than an empty list, so callers must check for null
        // before iterating.
        return array == null ? null : array.toJavaList(EvaluateItem.class);
    }

    /**
     * 评价
     */
    public static class EvaluateItem {
        /**
         * Property names, add_time included, double as the JSON keys fastjson matches, so renaming
         * a property changes which key fills it.
         */
        private String id;
        /**
         * 车牌号
         */
        private String grade;
        /**
         * 星级
         */
        private String star;
        /**
         * 评价时间（秒）
         */
        private String add_time;

        public EvaluateItem() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }
    }
}
