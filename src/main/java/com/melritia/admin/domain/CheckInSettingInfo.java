/*
 * Holds check-in settings: an enable flag kept as an int, a check-in code URL and a list of
 * picture strings. Fields are public and have plain accessors. Nothing checks the range of the
 * flag.
 */
package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
* @description 约课打卡信息
*/
public class CheckInSettingInfo implements Serializable {

    public static final long serialVersionUID = 1L;
    
    /**
    * 是否开放约课打卡功能
    */
    public int isEnable;
    
    /**
    * 约课打卡二维码
    */
    public String checkInUrl;
    
    /**
    * 约课pdf图片
    */
    public ArrayList<String> pictures = new ArrayList<String>();

    /**
     * The argument replaces the initial empty list. Passing null leaves pictures null, and a
     * non-null list is shared with the caller rather than copied.
     */
    public CheckInSettingInfo(int isEnable, String checkInUrl, ArrayList<String> pictures) {
        this.isEnable = isEnable;
        this.checkInUrl = checkInUrl;
        this.pictures = pictures;
    }

    public String getCheckInUrl() {
        return checkInUrl;
    }

    public int getIsEnable() {
        return isEnable;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this object's
     * state.
     */
    public ArrayList<String> getPictures() {
        return pictures;
    }

    public void setCheckInUrl(String checkInUrl) {
        this.checkInUrl = checkInUrl;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public void setPictures(ArrayList<String> pictures) {
        this.pictures = pictures;
    }

    @Override
    public String toString() {
        return "CheckInSettingInfo{" +
                "isEnable=" + isEnable +
                ", checkInUrl='" + checkInUrl + '\'' +
                ", pictures=" + pictures +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
