/*
 * Fastjson binding for the push reply: fields bind by their own names, except imageUrl.
 */
package com.sysato.kankan.models.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * The pushMessages.json reply: a status and at most one message.
 */
@JSONType
public class ApiPushMessages {
    public String status;
    public MessageData data;

    @JSONType
    public static class MessageData {
        public int id;
        public String title;
        public String content;
        /**
         * Without this name the field would bind to an "imageUrl" key instead of "image_url".
         */
        @JSONField(name = "image_url")
        public String imageUrl;
        public String url;
    }
}
