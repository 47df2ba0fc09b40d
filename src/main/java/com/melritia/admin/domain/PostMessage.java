/*
 * Envelope that every typed reply in this package extends: code, message, and a value whose type
 * the subclass fixes, which gives Gson a concrete type to fill. Callers such as MainActivity treat
 * a code above 0 as failure and show message.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 通用返回结果，value 的类型由调用方指定
 */
public class PostMessage<T> implements Serializable {

    /**
     * Serializing an instance also serializes value, so value must be Serializable too or the
     * write fails.
     */
    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public T value;

    public PostMessage(int code, String message, T value) {
        this.code = code;
        this.message = message;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "PostMessage{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
