/*
 * Holds one club member row as a plain serializable data object: identity ids, status and category
 * codes, contact and body details, staff links and timestamps. The constructor takes all
 * twenty-three fields in a fixed order, and each field is public and has a plain getter and setter
 * with no validation. LockerLogInfo embeds an instance as its userInfo, so this type's toString
 * and serialization run whenever a log is printed or serialized.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

// 门店会员表(与UserInfo对应)
public class MemberInfo implements Serializable {

    /**
     * id and userId are distinct keys: id identifies this member row, which fields such as
     * operator elsewhere refer to, while userId points into a separate user table.
     */
    public int  id;			// 自增ID
    public int  clubId;		// 关联: 门店ID
    public int  userId;		// 关联: 用户表ID
    /**
     * Stored as any int; a value outside the listed codes is kept as given.
     */
    public int  status;		// 状态(0: 停用 1: 正常 2: 潜在会员)
    /**
     * The setter accepts any int, so a code such as 500 is stored though it matches no listed
     * category; callers have to test the ranges themselves, for example feature > 1000 for a full
     * member.
     */
    public int  feature;		// 标识符(0: 员工 1: 游客 大于1000: 正式会员 999: 默认访客 888: 入职ME)
    public String username;	// 用户名(真实姓名)
    public String avatar;		// 用户头像(关联: 资源表ID或者网址)
    /**
     * Kept as Strings, so leading zeros or a plus sign survive, which an int field would drop.
     */
    public String area_code;	// 国际电话区号
    public String mobile;		// 用户手机号
    /**
     * Although the codes are numeric, gender is a String, so comparisons need equals with "0" or
     * "1" rather than ==.
     */
    public String gender;		// 性别(0: 女 1: 男)
    /**
     * Birthday is an int like the timestamps, not a date type, and nothing in this class fixes its
     * unit.
     */
    public int  birthday;		// 出生日期
    public int  height;		// 身高
    public int  weight;		// 体重
    public String address;		// 联系地址
    public String origin;		// 信息来源(关联: 资源表ID 或者 自定义文字表述)
    public int  recommendId;	// 邀请人
    /**
     * Both fields hold several ids in one String; this class does not split or check them, so
     * their format is whatever the writer used.
     */
    public String sellerIds;	// 销售
    public String coachIds;	// 教练
    public String note;		// 备注
    public int  operator;		// 管理员(编辑/录入的用户，关联: 门店会员表ID)
    public int  lastLogin;		// 最后登录时间
    public int  createdTime;	// 添加时间
    public int  updatedTime;	// 最后编辑时间

    /**
     * Twenty-three positional parameters, many of them Strings or ints back to back, so swapping
     * neighbours such as mobile and gender or height and weight compiles and stores the values in
     * the wrong fields.
     */
    public MemberInfo(int id, int clubId, int userId, int status, int feature, String username, String avatar,
                      String area_code, String mobile, String gender, int birthday, int height, int weight, String address, String origin,
                      int recommendId, String sellerIds, String coachIds, String note, int operator, int lastLogin, int createdTime,
                      int updatedTime) {
        this.id = id;
        this.clubId = clubId;
        this.userId = userId;
        this.status = status;
        this.feature = feature;
        this.username = username;
        this.avatar = avatar;
        this.area_code = area_code;
        this.mobile = mobile;
        this.gender = gender;
        this.birthday = birthday;
        this.height = height;
        this.weight = weight;
        this.address = address;
        this.origin = origin;
        this.recommendId = recommendId;
        this.sellerIds = sellerIds;
        this.coachIds = coachIds;
        this.note = note;
        this.operator = operator;
        this.lastLogin = lastLogin;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
    }

    public String getAddress() {
        return address;
    }

    public String getArea_code() {
        return area_code;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBirthday() {
        return birthday;
    }

    public int getClubId() {
        return clubId;
    }

    public String getCoachIds() {
        return coachIds;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public int getFeature() {
        return feature;
    }

    public String getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getLastLogin() {
        return lastLogin;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNote() {
        return note;
    }

    public int getOperator() {
        return operator;
    }

    public String getOrigin() {
        return origin;
    }

    public int getRecommendId() {
        return recommendId;
    }

    public String getSellerIds() {
        return sellerIds;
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

    public String getUsername() {
        return username;
    }

    public int getWeight() {
        return weight;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setCoachIds(String coachIds) {
        this.coachIds = coachIds;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setFeature(int feature) {
        this.feature = feature;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastLogin(int lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setRecommendId(int recommendId) {
        this.recommendId = recommendId;
    }

    public void setSellerIds(String sellerIds) {
        this.sellerIds = sellerIds;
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

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Quotes every String field and leaves ints bare, so a null note prints as note='null'; the
     * output also includes mobile, address and other contact details in full.
     */
    @Override
    public String toString() {
        return "MemberInfo{" + "id=" + id + ", clubId=" + clubId + ", userId=" + userId + ", status=" + status + ", feature="
               + feature + ", username='" + username + '\'' + ", avatar='" + avatar + '\'' + ", area_code='" + area_code
               + '\'' + ", mobile='" + mobile + '\'' + ", gender='" + gender + '\'' + ", birthday=" + birthday + ", height="
               + height + ", weight=" + weight + ", address='" + address + '\'' + ", origin='" + origin + '\'' + ", recommendId="
               + recommendId + ", sellerIds='" + sellerIds + '\'' + ", coachIds='" + coachIds + '\'' + ", note='" + note
               + '\'' + ", operator=" + operator + ", lastLogin=" + lastLogin + ", createdTime=" + createdTime + ", updatedTime="
               + updatedTime + '}';
    }

    /**
     * Fixed at 1, so adding or removing fields does not change the id that serialized members
     * carry.
     */
    public static final long serialVersionUID = 1L;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
