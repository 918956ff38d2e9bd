/*
 * Maps a message-list response onto Message objects: getData takes the base class's JSON array and
 * lets fastjson build one Message per element through its no-argument constructor and setters.
 */
package com.dralalix.carwash.business.bean;

import com.alibaba.fastjson.JSONArray;
import com.dralalix.carwash.business.base.JsonObject;

import java.util.List;

/**
 * 消息列表接口返回的数据：{"status", "msg", "data": [消息]}
 */
public class MessageBean extends JsonObject {

    public MessageBean() {
    }

    /**
     * @return 一页消息，没有时为null
     */
    public List<Message> getData() {
        JSONArray array = getArrayResult();
        // Null, not an empty list, comes back when the base class finds no array.
        return array == null ? null : array.toJavaList(Message.class);
    }

    /**
     * 消息
     */
    public static class Message {
        private String id;
        private String title;
        /**
         * 发布时间（秒）
         */
        private String add_time;

        public Message() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The time stays the raw string from the response; turning it into a date is up to the
         * caller.
         */
        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }
    }
}
