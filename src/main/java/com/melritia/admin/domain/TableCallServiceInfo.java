/*
 * Groups a `TableInfo` and a `MemberInfo` into one serializable object and only stores and returns
 * the two references. Either reference may be null, and serialization writes both objects.
 */
package com.melritia.admin.domain;

public class TableCallServiceInfo  implements java.io.Serializable {
    public static final long serialVersionUID = 1L;
    public TableInfo tableInfo;
    public MemberInfo memberInfo;

    public TableCallServiceInfo(TableInfo tableInfo, MemberInfo memberInfo) {
        this.tableInfo = tableInfo;
        this.memberInfo = memberInfo;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public TableInfo getTableInfo() {
        return tableInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setTableInfo(TableInfo tableInfo) {
        this.tableInfo = tableInfo;
    }

    @Override
    public String toString() {
        // Each part is rendered through its own `toString` by concatenation, so a missing part
        // prints as `null`, for example `memberInfo=null`.
        return "TableCallServiceInfo{" +
                "tableInfo=" + tableInfo +
                ", memberInfo=" + memberInfo +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
