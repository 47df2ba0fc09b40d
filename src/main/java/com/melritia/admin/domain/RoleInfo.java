/*
 * Stores one role record for a user in a club, along with an optional nested `MemberInfo`, as a
 * serializable object with public fields and matching accessors. Plain values come from the
 * constructor or setters with no checking. `userId` and `userInfo` are set independently, so the
 * class never verifies that the nested member matches the id.
 */
package com.melritia.admin.domain;

public class RoleInfo  implements java.io.Serializable {
    public static final long serialVersionUID = 1L;
    public int id;
    public String code;
    public String username;
    /**
     * The snake_case name is used as it stands, so its accessors are `getArea_code` and
     * `setArea_code`, and any bean-style mapping sees the property name `area_code`.
     */
    public String area_code;
    public String mobile;
    public String gender;
    public int clubId;
    public int userId;
    /**
     * `status` and `role` are plain ints with no allowed range enforced here.
     */
    public int status;
    public int role;
    public String position;
    public String about;
    public String content;
    public int operator;
    public int createdTime;
    public int updatedTime;
    /**
     * Java serialization writes this reference along with the role. If a non-null `MemberInfo`
     * does not implement `Serializable`, writing the `RoleInfo` throws a
     * `NotSerializableException`.
     */
    public MemberInfo userInfo;
    /**
     * Arguments follow field declaration order. Several `String` parameters sit next to each
     * other, such as `username`, `area_code`, `mobile` and `gender`, or `position`, `about` and
     * `content`, so swapping two of them still compiles and stores the text in the wrong field.
     */
    public RoleInfo(int id, String code, String username, String area_code, String mobile, String gender, int clubId, int userId, int status, int role, String position, String about, String content, int operator, int createdTime, int updatedTime, MemberInfo userInfo) {
        this.id = id;
        this.code = code;
        this.username = username;
        this.area_code = area_code;
        this.mobile = mobile;
        this.gender = gender;
        this.clubId = clubId;
        this.userId = userId;
        this.status = status;
        this.role = role;
        this.position = position;
        this.about = about;
        this.content = content;
        this.operator = operator;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.userInfo = userInfo;
    }
    public String getAbout() {
        return about;
    }

    /**
     * This getter keeps the field's underscore name rather than camel case, so callers must use
     * this exact method name.
     */
    public String getArea_code() {
        return area_code;
    }

    public int getClubId() {
        return clubId;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public String getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public int getOperator() {
        return operator;
    }

    public String getPosition() {
        return position;
    }

    public int getRole() {
        return role;
    }

    public int getStatus() {
        return status;
    }

    public int getUpdatedTime() {
        return updatedTime;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * The getter returns the stored reference itself, so changes a caller makes to the returned
     * `MemberInfo` are visible through this role.
     */
    public MemberInfo getUserInfo() {
        return userInfo;
    }

    public String getUsername() {
        return username;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedTime(int updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserInfo(MemberInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Personal fields such as `mobile` and `username` are printed in full, and the nested
        // member is rendered through its own `toString`, or as `userInfo=null` when absent.
        return "RoleInfo{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", username='" + username + '\'' +
                ", area_code='" + area_code + '\'' +
                ", mobile='" + mobile + '\'' +
                ", gender='" + gender + '\'' +
                ", clubId=" + clubId +
                ", userId=" + userId +
                ", status=" + status +
                ", role=" + role +
                ", position='" + position + '\'' +
                ", about='" + about + '\'' +
                ", content='" + content + '\'' +
                ", operator=" + operator +
                ", createdTime=" + createdTime +
                ", updatedTime=" + updatedTime +
                ", userInfo=" + userInfo +
                '}';
    }
    /**
     * Static accessor for the stream-compatibility constant, which always returns 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
