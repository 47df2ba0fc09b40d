/*
 * Represents one club record for administration. It covers location and contact data, business
 * licence and identity document details, certification and review state, map coordinates, and
 * several ids and timestamps. The full constructor sets every instance field in one call, while
 * the no-arg constructor leaves them at Java defaults for later filling through setters. Role data
 * exists twice, as an int role and as a nested RoleInfo that wraps another int. The two are stored
 * and changed independently. The class performs no validation or conversion and only carries
 * values between callers.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

/**
* @description 拳馆实体类
*/
public class ClubInfo implements Serializable {

    /**
     * Static, so it is not part of any instance's state. getSerialVersionUID exposes it without an
     * object.
     */
    public static final long serialVersionUID = 1L;
    
    /**
     * A non-static inner class, so each RoleInfo keeps a hidden reference to the ClubInfo it was
     * created from. Outside code needs an existing club to build one, as club.new RoleInfo(role).
     * Because the class is Serializable, serializing a RoleInfo also writes that enclosing club.
     */
    public class RoleInfo implements Serializable
    {
        /**
         * Reads only this wrapper's own role. It is unrelated to the outer club's role field.
         */
        public int getRole() {
            return role;
        }
        public void setRole(int role) {
            this.role = role;
        }
        @Override
        public String toString() {
            return "RoleInfo{role=" + role + "}";
        }
        public RoleInfo(int role) {
            this.role = role;
        }
        /**
         * Leaves role at 0, the int default, until setRole is called.
         */
        public RoleInfo() {
        }
        public int role;
        
    }
    
    /**
    * 拳站地址
    */
    public String address;
    
    /**
    * 品牌
    */
    public String brand;
    
    /**
    * 营业执照结束时间
    */
    public String businessEndTime;
    
    /**
    * 营业执照图片
    */
    public String businessLicense;
    
    /**
    * 营业执照开始时间
    */
    public String businessStartTime;
    
    /**
    * 所在市
    */
    public String city;
    
    /**
    * 联系方式
    */
    public String contact;
    
    /**
    * 所在区
    */
    public String county;
    
    /**
    * 创建时间
    */
    public int createdTime;
    
    /**
    * 介绍
    */
    public String desc;
    
    /**
    * 门面照图片
    */
    public String detailImgs;
    
    /**
    * 自增id
    */
    public int id;
    
    /**
    * 身份证
    */
    public String idcard;
    
    /**
    * 身份证正面
    */
    public String idcardFrontImg;
    
    /**
    * 身份证反面
    */
    public String idcardReverseImg;
    
    /**
    * 是否已认证
    */
    public int isCertification;
    
    /**
    * 纬度
    */
    public float latitude;
    
    /**
    * 拳馆logo
    */
    public String logo;
    
    /**
    * 经度
    */
    public float longitude;
    
    /**
    * 操作人id
    */
    public int operator;
    
    public int proEndTime;
    
    /**
    * 所在省
    */
    public String province;
    
    /**
    * 真实姓名
    */
    public String realName;
    
    /**
    * 拒绝原因
    */
    public String refusedReason;
    
    /**
     * May be null: the no-arg constructor leaves it unset, and the full constructor stores
     * whatever reference it is handed.
     */
    public RoleInfo roleInfo;
    
    /**
    * 层数、面积
    */
    public String scale;
    
    /**
    * 编号
    */
    public String sn;
    
    /**
    * 状态
    */
    public String status;
    
    /**
    * 供应商
    */
    public int supplier;
    
    /**
    * 拳台数量
    */
    public int tableNum;
    
    /**
    * 名称
    */
    public String title;
    
    /**
    * 最后修改时间
    */
    public int updatedTime;
    
    /**
    * 用户id
    */
    public int userId;
    
    /**
     * Filled only through the constructor or setNow. Nothing in this class reads the clock to set
     * it.
     */
    public int now;
    
    /**
     * Independent of roleInfo.role. Changing one through its setter leaves the other unchanged, so
     * callers that rely on both must set both.
     */
    public int role;
    
    // reserved and reservedText are accepted but not stored
    public ClubInfo(String address, String brand, String businessEndTime, String businessLicense,
            String businessStartTime, String city, String contact, String county, int createdTime, String desc,
            String detailImgs, int id, String idcard, String idcardFrontImg, String idcardReverseImg,
            int reserved, int isCertification, float latitude, String logo, float longitude, int operator,
            int proEndTime, String province, String realName, String refusedReason, RoleInfo roleInfo,
            String scale, String sn, String status, int supplier, int tableNum, String title,
            String reservedText, int updatedTime, int userId, int now, int role) {
        // Each stored argument goes into the field with the same name. The parameter list is long
        // and mixes runs of adjacent Strings, such as province, realName and refusedReason, with
        // adjacent ints, such as operator and proEndTime. A caller that swaps two same-typed
        // arguments still compiles and records the wrong data.
        this.address = address;
        this.brand = brand;
        this.businessEndTime = businessEndTime;
        this.businessLicense = businessLicense;
        this.businessStartTime = businessStartTime;
        this.city = city;
        this.contact = contact;
        this.county = county;
        this.createdTime = createdTime;
        this.desc = desc;
        this.detailImgs = detailImgs;
        this.id = id;
        this.idcard = idcard;
        this.idcardFrontImg = idcardFrontImg;
        this.idcardReverseImg = idcardReverseImg;
        // isCertification comes from the argument right after reserved. Both are ints, so the two
        // are easy to swap at the call site.
        this.isCertification = isCertification;
        // Coordinates are floats with about seven significant digits. A value with three integer
        // digits therefore keeps only about four decimal places once stored.
        this.latitude = latitude;
        this.logo = logo;
        this.longitude = longitude;
        this.operator = operator;
        // proEndTime is an int, while businessStartTime and businessEndTime are Strings. Values in
        // these fields are not interchangeable without conversion.
        this.proEndTime = proEndTime;
        this.province = province;
        this.realName = realName;
        this.refusedReason = refusedReason;
        // Stores the reference as given. A RoleInfo built from a different ClubInfo keeps its
        // hidden link to that other club.
        this.roleInfo = roleInfo;
        this.scale = scale;
        this.sn = sn;
        this.status = status;
        this.supplier = supplier;
        this.tableNum = tableNum;
        this.title = title;
        this.updatedTime = updatedTime;
        this.userId = userId;
        this.now = now;
        // The int role is stored apart from roleInfo, so the constructor can receive two different
        // role values and keeps both.
        this.role = role;
    }
    
    public String getAddress() {
        return address;
    }

    public String getBrand() {
        return brand;
    }

    public String getBusinessEndTime() {
        return businessEndTime;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public String getBusinessStartTime() {
        return businessStartTime;
    }

    public String getCity() {
        return city;
    }

    public String getContact() {
        return contact;
    }
    
    public String getCounty() {
        return county;
    }
    
    public int getCreatedTime() {
        return createdTime;
    }
    
    public String getDesc() {
        return desc;
    }
    
    public String getDetailImgs() {
        return detailImgs;
    }
    
    public int getId() {
        return id;
    }
    
    public String getIdcard() {
        return idcard;
    }

    public String getIdcardFrontImg() {
        return idcardFrontImg;
    }
    
    public String getIdcardReverseImg() {
        return idcardReverseImg;
    }
    
    public int getIsCertification() {
        return isCertification;
    }
    
    public float getLatitude() {
        return latitude;
    }
    
    public String getLogo() {
        return logo;
    }
    
    public float getLongitude() {
        return longitude;
    }

    
    public int getNow() {
        return now;
    }

    public int getOperator() {
        return operator;
    }

    public int getProEndTime() {
        return proEndTime;
    }

    public String getProvince() {
        return province;
    }

    public String getRealName() {
        return realName;
    }

    public String getRefusedReason() {
        return refusedReason;
    }


    /**
     * Returns the int field role, not roleInfo.getRole(). The two may differ.
     */
    public int getRole() {
        return role;
    }

    /**
     * Returns the stored reference itself, or null when none was set, so changes through it affect
     * this club.
     */
    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public String getScale() {
        return scale;
    }

    public String getSn() {
        return sn;
    }

    public String getStatus() {
        return status;
    }

    public int getSupplier() {
        return supplier;
    }
    
    public int getTableNum() {
        return tableNum;
    }
    
    public String getTitle() {
        return title;
    }
    
    public int getUpdatedTime() {
        return updatedTime;
    }
    
    
    public int getUserId() {
        return userId;
    }
    
    public void setAddress(String address) {
        this.address = address;
    }
    
    public void setBrand(String brand) {
        this.brand = brand;
    }
    
    public void setBusinessEndTime(String businessEndTime) {
        this.businessEndTime = businessEndTime;
    }
    
    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public void setBusinessStartTime(String businessStartTime) {
        this.businessStartTime = businessStartTime;
    }

    public void setCity(String city) {
        this.city = city;
    }
        
    public void setContact(String contact) {
        this.contact = contact;
    }
        
    public void setCounty(String county) {
        this.county = county;
    }
        
    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }
        
    public void setDesc(String desc) {
        this.desc = desc;
    }
        
    public void setDetailImgs(String detailImgs) {
        this.detailImgs = detailImgs;
    }
        
    public void setId(int id) {
        this.id = id;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }
        
    public void setIdcardFrontImg(String idcardFrontImg) {
        this.idcardFrontImg = idcardFrontImg;
    }

    public void setIdcardReverseImg(String idcardReverseImg) {
        this.idcardReverseImg = idcardReverseImg;
    }
        
    public void setIsCertification(int isCertification) {
        this.isCertification = isCertification;
    }
        
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }
        
    public void setLogo(String logo) {
        this.logo = logo;
    }
        
    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setNow(int now) {
        this.now = now;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setProEndTime(int proEndTime) {
        this.proEndTime = proEndTime;
    }
        
    public void setProvince(String province) {
        this.province = province;
    }
        
    public void setRealName(String realName) {
        this.realName = realName;
    }
        
    public void setRefusedReason(String refusedReason) {
        this.refusedReason = refusedReason;
    }

    /**
     * Changes only the int field. The nested roleInfo keeps its own role.
     */
    public void setRole(int role) {
        this.role = role;
    }
    
    /**
     * Replaces the nested object without copying it. Later changes made through the passed
     * RoleInfo show up here.
     */
    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
        
    public void setScale(String scale) {
        this.scale = scale;
    }
        
    public void setSn(String sn) {
        this.sn = sn;
    }
        
    public void setStatus(String status) {
        this.status = status;
    }
        
    public void setSupplier(int supplier) {
        this.supplier = supplier;
    }
        
    public void setTableNum(int tableNum) {
        this.tableNum = tableNum;
    }
        
    public void setTitle(String title) {
        this.title = title;
    }
        
    public void setUpdatedTime(int updatedTime) {
        this.updatedTime = updatedTime;
    }
        

        
    public void setUserId(int userId) {
        this.userId = userId;
    }
        
    /**
     * Prints every stored field, quoting Strings and nesting roleInfo through RoleInfo.toString.
     * For example, a wrapper holding 1 shows as roleInfo=RoleInfo{role=1}, and an unset one as
     * roleInfo=null. The text includes the identity card, real name and contact fields, so it
     * carries whatever personal data the record holds.
     */
    @Override
    public String toString() {
        return "ClubInfo{address='" + address + "', brand='" + brand + "', businessEndTime='" + businessEndTime
                + "', businessLicense='" + businessLicense + "', businessStartTime='" + businessStartTime + "', city='"
                + city + "', contact='" + contact + "', county='" + county + "', createdTime=" + createdTime
                + ", desc='" + desc + "', detailImgs='" + detailImgs + "', id=" + id + ", idcard='" + idcard
                + "', idcardFrontImg='" + idcardFrontImg + "', idcardReverseImg='" + idcardReverseImg
                + "', isCertification=" + isCertification + ", latitude=" + latitude + ", logo='" + logo
                + "', longitude=" + longitude + ", operator=" + operator + ", proEndTime=" + proEndTime + ", province='"
                + province + "', realName='" + realName + "', refusedReason='" + refusedReason + "', roleInfo="
                + roleInfo + ", scale='" + scale + "', sn='" + sn + "', status='" + status + "', supplier=" + supplier
                + ", tableNum=" + tableNum + ", title='" + title + "', updatedTime=" + updatedTime + ", userId="
                + userId + ", now=" + now + ", role=" + role + "}";
    }

    /**
     * Leaves the Strings and roleInfo null, the ints at 0 and both coordinates at 0.0. Callers
     * then fill the record field by field through the setters.
     */
    public ClubInfo() {
    }

    /**
     * A static accessor that returns the class constant. It needs no ClubInfo instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
    
}
