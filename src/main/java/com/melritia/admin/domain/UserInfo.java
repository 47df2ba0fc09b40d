/*
 * Holds a user account's profile strings, counters, int state flags and time stamps, plus a list
 * of roles and a list of UserBind records. Beyond plain accessors, three methods derive answers.
 * isBindMobile tests verifiedMobile, while getWeChatBind and isBindWeChat each scan bindings for
 * an entry whose type is "weixin". The two scans are written out separately, so a change to how a
 * binding matches has to be made in both for them to keep agreeing. The roles and bindings lists
 * start empty, but setters can replace them with any list, null included.
 */
package com.melritia.admin.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable {
    /**
     * Fixed at 1L. Changing it makes previously serialized UserInfo data unreadable by Java
     * serialization.
     */
    public static final long serialVersionUID = 1L;

    public long id;
    public String nickname;
    public String verifiedMobile;
    public String title;
    public String tags;
    public String type;
    /**
     * Starts as an empty list, so a new instance yields an empty list from getRoles rather than
     * null, until setRoles passes null.
     */
    public ArrayList<String> roles = new ArrayList<String>();
    public int point;
    public int coin;
    public String smallAvatar;
    public String mediumAvatar;
    public String largeAvatar;
    public String email;
    public int emailVerified;
    public int promoted;
    public long promotedTime;
    public int locked;
    public long lockDeadline;
    public long loginTime;
    public String loginIp;
    public long approvalTime;
    public String approvalStatus;
    public int newMessageNum;
    public int newNotificationNum;
    public String createdIp;
    public long createdTime;
    public long updatedTime;
    public int followingNum;
    public int followerNum;
    public int boardNum;
    public int following;
    /**
     * isBindWexin is a separate int that isBindWeChat never reads. The two can disagree, since
     * only the bindings list decides that method's answer.
     */
    public int isBindWexin;
    /**
     * Initialised empty. getWeChatBind and isBindWeChat also handle a null list, returning null
     * and false, since setBindings may store null.
     */
    public List<UserBind> bindings = new ArrayList<UserBind>();

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public long getApprovalTime() {
        return approvalTime;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through the result changes this
     * user's bindings and what the WeChat lookups see.
     */
    public List<UserBind> getBindings() {
        return bindings;
    }

    public int getBoardNum() {
        return boardNum;
    }

    public int getCoin() {
        return coin;
    }

    public String getCreatedIp() {
        return createdIp;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getEmail() {
        return email;
    }

    public int getEmailVerified() {
        return emailVerified;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public int getFollowing() {
        return following;
    }

    public int getFollowingNum() {
        return followingNum;
    }

    public long getId() {
        return id;
    }

    public int getIsBindWexin() {
        return isBindWexin;
    }

    public String getLargeAvatar() {
        return largeAvatar;
    }

    public long getLockDeadline() {
        return lockDeadline;
    }

    public int getLocked() {
        return locked;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getMediumAvatar() {
        return mediumAvatar;
    }

    public int getNewMessageNum() {
        return newMessageNum;
    }

    public int getNewNotificationNum() {
        return newNotificationNum;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPoint() {
        return point;
    }

    public int getPromoted() {
        return promoted;
    }

    public long getPromotedTime() {
        return promotedTime;
    }

    public ArrayList<String> getRoles() {
        return roles;
    }

    public String getSmallAvatar() {
        return smallAvatar;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public String getVerifiedMobile() {
        return verifiedMobile;
    }

    /**
     * Returns the first binding, in list order, whose type equals "weixin" exactly and
     * case-sensitively. It returns null when the list is null, empty or has no such entry. For
     * example, bindings typed "email", "weixin", "weixin" give the second element. The comparison
     * calls equals on each binding's own type, so a null element or a binding with a null type
     * throws NullPointerException instead of being passed over.
     */
    public UserBind getWeChatBind() {
        List<UserBind> userBinds = getBindings();
        // The empty check only returns early; the loop would reach the same null on an empty list.
        if (userBinds == null || userBinds.size() == 0) {
            return null;
        }
        for (UserBind userBind : userBinds) {
            if (userBind.getType().equals("weixin")) {
                return userBind;
            }
        }
        return null;
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so both count as unbound. A string of spaces
     * is non-empty and counts as bound.
     */
    public boolean isBindMobile() {
        return !TextUtils.isEmpty(getVerifiedMobile());
    }

    /**
     * The same scan as getWeChatBind reduced to yes or no. It is true exactly when getWeChatBind
     * would return non-null, and it throws the same NullPointerException on a null element or
     * type.
     */
    public boolean isBindWeChat() {
        List<UserBind> userBinds = getBindings();
        if (userBinds == null || userBinds.size() == 0) {
            return false;
        }

        for (UserBind userBind : userBinds) {
            if (userBind.getType().equals("weixin")) {
                return true;
            }
        }
        return false;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public void setApprovalTime(long approvalTime) {
        this.approvalTime = approvalTime;
    }

    /**
     * Stores the list reference as given, without copying, so later changes the caller makes to
     * that list show through this object.
     */
    public void setBindings(List<UserBind> bindings) {
        this.bindings = bindings;
    }

    public void setBoardNum(int boardNum) {
        this.boardNum = boardNum;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCreatedIp(String createdIp) {
        this.createdIp = createdIp;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerified(int emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public void setFollowingNum(int followingNum) {
        this.followingNum = followingNum;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsBindWexin(int isBindWexin) {
        this.isBindWexin = isBindWexin;
    }

    public void setLargeAvatar(String largeAvatar) {
        this.largeAvatar = largeAvatar;
    }

    public void setLockDeadline(long lockDeadline) {
        this.lockDeadline = lockDeadline;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setMediumAvatar(String mediumAvatar) {
        this.mediumAvatar = mediumAvatar;
    }

    public void setNewMessageNum(int newMessageNum) {
        this.newMessageNum = newMessageNum;
    }

    public void setNewNotificationNum(int newNotificationNum) {
        this.newNotificationNum = newNotificationNum;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setPromoted(int promoted) {
        this.promoted = promoted;
    }

    public void setPromotedTime(long promotedTime) {
        this.promotedTime = promotedTime;
    }

    /**
     * Stores the given list itself. Passing null makes getRoles return null.
     */
    public void setRoles(ArrayList<String> roles) {
        this.roles = roles;
    }

    public void setSmallAvatar(String smallAvatar) {
        this.smallAvatar = smallAvatar;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setVerifiedMobile(String verifiedMobile) {
        this.verifiedMobile = verifiedMobile;
    }

    /**
     * Lists every field in declaration order. roles and bindings print through the list's
     * toString, which renders each UserBind with its own toString.
     */
    @Override public String toString() {
        return "UserInfo{" +
                "id=" + id +
                ", nickname='" + nickname + '\'' +
                ", verifiedMobile='" + verifiedMobile + '\'' +
                ", title='" + title + '\'' +
                ", tags='" + tags + '\'' +
                ", type='" + type + '\'' +
                ", roles=" + roles +
                ", point=" + point +
                ", coin=" + coin +
                ", smallAvatar='" + smallAvatar + '\'' +
                ", mediumAvatar='" + mediumAvatar + '\'' +
                ", largeAvatar='" + largeAvatar + '\'' +
                ", email='" + email + '\'' +
                ", emailVerified=" + emailVerified +
                ", promoted=" + promoted +
                ", promotedTime=" + promotedTime +
                ", locked=" + locked +
                ", lockDeadline=" + lockDeadline +
                ", loginTime=" + loginTime +
                ", loginIp='" + loginIp + '\'' +
                ", approvalTime=" + approvalTime +
                ", approvalStatus='" + approvalStatus + '\'' +
                ", newMessageNum=" + newMessageNum +
                ", newNotificationNum=" + newNotificationNum +
                ", createdIp='" + createdIp + '\'' +
                ", createdTime=" + createdTime +
                ", updatedTime=" + updatedTime +
                ", followingNum=" + followingNum +
                ", followerNum=" + followerNum +
                ", boardNum=" + boardNum +
                ", following=" + following +
                ", isBindWexin=" + isBindWexin +
                ", bindings=" + bindings +
                '}';
    }

    /**
     * Static accessor returning the fixed 1L serialization id.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
