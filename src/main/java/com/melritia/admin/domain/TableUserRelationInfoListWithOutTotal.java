/*
 * Typed reply whose value is a bare ArrayList of TableUserRelationInfo, unlike the ListValue
 * replies that carry a total.
 */
package com.melritia.admin.domain;

import java.util.ArrayList;

/**
 * 台桌用户关系列表，不带总数
 */
public class TableUserRelationInfoListWithOutTotal extends PostMessage<ArrayList<TableUserRelationInfo>> {

    public TableUserRelationInfoListWithOutTotal(int code, String message, ArrayList<TableUserRelationInfo> value) {
        super(code, message, value);
    }
}
