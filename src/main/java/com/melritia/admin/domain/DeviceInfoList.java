/*
 * Wraps a device-list response: a code and message plus a payload holding a total, an
 * online/offline count pair and a list of DeviceInfo records. DeviceStatusValue and
 * DeviceInfoListValue are both non-static inner classes, so each must be created from an outer
 * DeviceInfoList instance, e.g. list.new DeviceStatusValue(3, 1), and carries a reference to it.
 */
package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 管场器列表
 */
public class DeviceInfoList implements Serializable {

    /**
     * Fixed at 1; changing it stops earlier serialized responses from deserializing.
     */
    public static final long serialVersionUID = 1L;

    /**
     * online and offline are plain counts; nothing requires their sum to equal total in the
     * payload.
     */
    public class DeviceStatusValue implements Serializable {
        public int online;
        public int offline;

        public DeviceStatusValue(int online, int offline) {
            this.online = online;
            this.offline = offline;
        }

        public int getOffline() {
            return offline;
        }

        public int getOnline() {
            return online;
        }

        public void setOffline(int offline) {
            this.offline = offline;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        @Override
        public String toString() {
            // For online 3 and offline 1 this returns DeviceStatusValue{online=3, offline=1}.
            return "DeviceStatusValue{" +
                    "online=" + online +
                    ", offline=" + offline +
                    '}';
        }
    }

    public class DeviceInfoListValue implements Serializable {
        public int total;
        /**
         * May be null; the constructor and setter store the given object without copying it.
         */
        public DeviceStatusValue deviceStatus;
        /**
         * The constructor replaces this empty default with its argument, and total is never
         * derived from data.size().
         */
        public ArrayList<DeviceInfo> data = new ArrayList<DeviceInfo>();

        public DeviceInfoListValue(int total, DeviceStatusValue deviceStatus, ArrayList<DeviceInfo> data) {
            this.total = total;
            this.deviceStatus = deviceStatus;
            this.data = data;
        }

        public ArrayList<DeviceInfo> getData() {
            return data;
        }

        public DeviceStatusValue getDeviceStatus() {
            return deviceStatus;
        }

        public int getTotal() {
            return total;
        }

        public void setData(ArrayList<DeviceInfo> data) {
            this.data = data;
        }

        public void setDeviceStatus(DeviceStatusValue deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        @Override
        public String toString() {
            // deviceStatus is rendered through its own toString, or as null when unset.
            return "DeviceInfoListValue{" +
                    "total=" + total +
                    ", deviceStatus=" + deviceStatus +
                    ", data=" + data +
                    '}';
        }
    }

    public int code;
    public String message;
    public DeviceInfoListValue value;

    public DeviceInfoList(int code, String message, DeviceInfoListValue value) {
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

    public DeviceInfoListValue getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(DeviceInfoListValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "DeviceInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
