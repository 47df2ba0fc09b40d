/*
 * Carries one outgoing message as a plain serializable object: a numeric type, a topic, content
 * text, a url and a PushInfo detail. All five are set by one constructor and exposed as public
 * fields plus plain getters and setters.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class MessageInfo implements Serializable {
    public int type;
    public String topic;
    public String content;

    public String url;
    /**
     * Serializing a message also writes this object, so a non-null detail must be serializable;
     * toString prints it through its own toString, or as null.
     */
    public PushInfo detail;

    public MessageInfo(int type, String topic, String content, String url, PushInfo detail) {
        this.type = type;
        this.topic = topic;
        this.content = content;
        this.url = url;
        this.detail = detail;
    }

    public String getContent() {
        return content;
    }

    public PushInfo getDetail() {
        return detail;
    }

    public String getTopic() {
        return topic;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDetail(PushInfo detail) {
        this.detail = detail;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "MessageInfo{" + "type=" + type + ", topic='" + topic + '\'' + ", content='" + content + '\'' + ", url='" + url
               + '\'' + ", detail=" + detail + '}';
    }

    /**
     * Fixed at 1 whatever fields change.
     */
    public static final long serialVersionUID = 1L;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
