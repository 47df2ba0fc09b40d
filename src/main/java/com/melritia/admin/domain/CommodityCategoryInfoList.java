/*
 * Typed reply whose value is a bare ArrayList of CommodityCategoryInfo, so no total comes with it.
 */
package com.melritia.admin.domain;

import java.util.ArrayList;

/**
 * 商品分类列表
 */
public class CommodityCategoryInfoList extends PostMessage<ArrayList<CommodityCategoryInfo>> {

    public CommodityCategoryInfoList(int code, String message, ArrayList<CommodityCategoryInfo> value) {
        super(code, message, value);
    }
}
