/*
 * Stores five values given to its constructor: a version string, a description, a url and two
 * boolean flags. It exposes them through accessors that neither compare versions, check the url
 * nor act on the flags.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    public static final long serialVersionUID = 1L;
    public String version;
    public String description;
    public String url;
    /**
     * Both flags are primitive booleans, so an instance never holds an unknown state. Each is
     * exactly what the constructor or its setter last received.
     */
    public boolean forceUpdate;
    public boolean forcePromptInLaunch;

    public UpdateInfo(String version, String description, String url, boolean forceUpdate, boolean forcePromptInLaunch) {
        this.version = version;
        this.description = description;
        this.url = url;
        this.forceUpdate = forceUpdate;
        this.forcePromptInLaunch = forcePromptInLaunch;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForcePromptInLaunch() {
        return forcePromptInLaunch;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setForcePromptInLaunch(boolean forcePromptInLaunch) {
        this.forcePromptInLaunch = forcePromptInLaunch;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Prints each field in declaration order. version, description and url are single-quoted and
     * show as 'null' when unset.
     */
    @Override public String toString() {
        return "UpdateInfo{" +
                "version='" + version + '\'' +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                ", forceUpdate=" + forceUpdate +
                ", forcePromptInLaunch=" + forcePromptInLaunch +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
