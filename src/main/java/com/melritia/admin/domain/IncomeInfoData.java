/*
 * Typed reply carrying one IncomeInfo as its value.
 */
package com.melritia.admin.domain;

/**
 * 收入信息
 */
public class IncomeInfoData extends PostMessage<IncomeInfo> {

    public IncomeInfoData(int code, String message, IncomeInfo value) {
        super(code, message, value);
    }
}
