/*
 * Carries the data for one push notification, with target club, target user, event name, an
 * `arguments` string, and int `level` and `client` values, as a serializable object. It only
 * stores and returns these values and does no sending, formatting or checking of targets itself.
 */
package com.melritia.admin.domain;

public class PushInfo  implements java.io.Serializable {
    public static final long serialVersionUID = 1L;
    public int notificationId;
    public int targetClubId;
    public int targetUserId;
    public String event;
    /**
     * `arguments` is held as one opaque string and is never parsed or split here, so any encoding
     * of several values inside it is up to the code that builds and reads it.
     */
    public String arguments;
    public int level;
    public int client;

    /**
     * Parameters follow field order, and five of the seven are ints, so passing `targetUserId`
     * where `targetClubId` belongs, or `level` where `client` belongs, compiles without complaint.
     */
    public PushInfo(int notificationId, int targetClubId, int targetUserId, String event, String arguments,
                    int level, int client) {
        this.notificationId = notificationId;
        this.targetClubId = targetClubId;
        this.targetUserId = targetUserId;
        this.event = event;
        this.arguments = arguments;
        this.level = level;
        this.client = client;
    }

    public String getArguments() {
        return arguments;
    }

    public int getClient() {
        return client;
    }

    public String getEvent() {
        return event;
    }

    /**
     * `level` and `client` are returned as stored; no range or set of allowed values is enforced
     * by this class.
     */
    public int getLevel() {
        return level;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getTargetClubId() {
        return targetClubId;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setTargetClubId(int targetClubId) {
        this.targetClubId = targetClubId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    @Override
    public String toString() {
        // String fields `event` and `arguments` appear in single quotes, so a null event prints as
        // `event='null'`, while the int fields print bare.
        return "PushInfo{" +
                "notificationId=" + notificationId +
                ", targetClubId=" + targetClubId +
                ", targetUserId=" + targetUserId +
                ", event='" + event + '\'' +
                ", arguments='" + arguments + '\'' +
                ", level=" + level +
                ", client=" + client +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
