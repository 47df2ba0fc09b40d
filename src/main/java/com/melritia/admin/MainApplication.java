/*
 * Holds process-wide state, reached through the static instance. onCreate sets instance and
 * SpHelper's context before anything reads preferences, builds the shared HttpClientWrapper,
 * installs DraweeImageLoader for SimpleDraweeView, and restores the user saved as JSON, so
 * isLoggedIn holds across restarts. saveUserInfo and clearUserInfo keep that stored copy in step
 * with the field. The chosen club and role live only in memory and are lost with the process.
 */
package com.melritia.admin;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.melritia.admin.loader.DraweeImageLoader;
import com.melritia.admin.domain.ClubInfo;
import com.melritia.admin.domain.RoleInfo;
import com.melritia.admin.domain.UserInfo;

import java.util.UUID;

import unnamed.AppConstants;
import unnamed.HttpClientWrapper;
import unnamed.SpHelper;
import unnamed.StringUtils;

/** The application: the signed-in user, the chosen club and role, and the HTTP client. */
public class MainApplication extends Application {

    /** Points the backend, the OSS endpoint and the map lookup at another host, e.g. http://127.0.0.1:8080 */
    public static final String SERVER_PROPERTY = "melritia.api";
    public static final String PREF_DEVICE_TOKEN = "deviceToken";

    /**
     * Set first in onCreate; before that, getInstance and getAppContext return null.
     */
    public static MainApplication instance;

    public UserInfo userInfo;
    public ClubInfo currentClub;
    public ClubInfo clubInfo;
    public RoleInfo roleInfo;
    /** True while an update is being downloaded. */
    public boolean online;
    public HttpClientWrapper httpClientWrapper;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SpHelper.appContext = this;
        httpClientWrapper = new HttpClientWrapper();
        SimpleDraweeView.initialize(() -> new DraweeImageLoader(this));
        StringUtils.initFileNamers(this);
        // Blank or absent stored text leaves userInfo null, which means signed out.
        String stored = SpHelper.getStringOr(AppConstants.PREF_USER_INFO, null);
        if (!StringUtils.isBlank(stored)) {
            userInfo = new Gson().fromJson(stored, UserInfo.class);
        }
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /** The given URL, or the same path on the host the setting names. */
    public static String serverUrl(String url) {
        // Read from Java system properties, not preferences, so it takes effect only where the
        // process sets that property.
        String server = System.getProperty(SERVER_PROPERTY);
        if (StringUtils.isBlank(server)) {
            return url;
        }
        // The path starts at the first slash after "://". A URL whose host is followed by
        // /img/a.png gives the setting plus /img/a.png, and a URL with nothing after its host
        // gives the setting alone. Without "://", indexOf returns -1 and the search starts at
        // index 2.
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    public HttpClientWrapper getHttpClientWrapper() {
        return httpClientWrapper;
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }

    public void saveUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        SpHelper.putValue(AppConstants.PREF_USER_INFO, new Gson().toJson(userInfo));
    }

    public void clearUserInfo() {
        userInfo = null;
        SpHelper.remove(AppConstants.PREF_USER_INFO);
    }

    /** The signed-in user's id; named apart from Context's getUserId(), the device's Android user. */
    public long getLoginUserId() {
        // 0 stands for signed out.
        return userInfo == null ? 0 : userInfo.getId();
    }

    /** This installation's id for push messages, made once and kept. */
    public String getDeviceToken() {
        // A random UUID made on the first call and kept in preferences, so it survives restarts
        // but not cleared app data.
        String token = SpHelper.getStringOr(PREF_DEVICE_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            SpHelper.putValue(PREF_DEVICE_TOKEN, token);
        }
        return token;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public ClubInfo getCurrentClub() {
        return currentClub;
    }

    public void setCurrentClub(ClubInfo currentClub) {
        this.currentClub = currentClub;
    }

    /** The chosen club's information; none once the club is cleared. */
    public ClubInfo getClubInfo() {
        // clubInfo is returned only while currentClub is set, so clearing the current club hides
        // it without resetting clubInfo.
        return currentClub == null ? null : clubInfo;
    }

    public void setClubInfo(ClubInfo clubInfo) {
        this.clubInfo = clubInfo;
    }

    public boolean isOnline() {
        return online;
    }

    public void setNeedVersionUp(boolean needVersionUp) {
        // Only stored in preferences; nothing in this class reads it back.
        SpHelper.putValue(AppConstants.PREF_NEED_VERSION_UP, needVersionUp);
    }
}
