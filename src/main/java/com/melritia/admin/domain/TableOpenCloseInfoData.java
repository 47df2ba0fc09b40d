/*
 * Wraps a result as a numeric code, a message and a payload pairing one TableInfo with one
 * TableUserRelationInfo. The payload type is a non-static inner class, so every payload belongs to
 * an enclosing TableOpenCloseInfoData instance.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class TableOpenCloseInfoData implements Serializable {

    public static final long serialVersionUID = 1;

    public int code;
    public String message;
    public TableOpenCloseInfo value;

    /**
     * As an inner class, it is created with outer.new TableOpenCloseInfo(...), and serializing it
     * also writes the enclosing object. It declares no serialVersionUID, so Java computes one from
     * the class's structure.
     */
    public class TableOpenCloseInfo implements Serializable {
        public TableInfo tableInfo;
        public TableUserRelationInfo userRelationInfo;

        public TableOpenCloseInfo(TableInfo tableInfo, TableUserRelationInfo userRelationInfo) {
            this.tableInfo = tableInfo;
            this.userRelationInfo = userRelationInfo;
        }

        public TableInfo getTableInfo() {
            return tableInfo;
        }

        public TableUserRelationInfo getUserRelationInfo() {
            return userRelationInfo;
        }

        public void setTableInfo(TableInfo tableInfo) {
            this.tableInfo = tableInfo;
        }

        public void setUserRelationInfo(TableUserRelationInfo userRelationInfo) {
            this.userRelationInfo = userRelationInfo;
        }

        @Override
        public String toString() {
            return "TableOpenCloseInfo{" +
                    "tableInfo=" + tableInfo +
                    ", userRelationInfo=" + userRelationInfo +
                    '}';
        }
    }

    /**
     * Stores all three values as given; nothing ties code to message or requires value to be
     * non-null.
     */
    public TableOpenCloseInfoData(int code, String message, TableOpenCloseInfo value) {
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

    public TableOpenCloseInfo getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(TableOpenCloseInfo value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The value part nests TableOpenCloseInfo's toString, which prints the full TableInfo and
        // its nested objects.
        return "TableOpenCloseInfoData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
