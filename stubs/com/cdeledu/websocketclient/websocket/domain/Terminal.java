// Stand-in for the classroom websocket client (com.cdeledu.websocketclient), handing on to org.java_websocket; written from its callers.
package com.cdeledu.websocketclient.websocket.domain;

/** The device that logs in to a classroom room. */
public class Terminal {
    private int client_type;
    private String appName, appVersion, deviceID, domain, OS, OS_version, platform;

    public void setClient_type(int clientType) {
        this.client_type = clientType;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setOS(String os) {
        this.OS = os;
    }

    public void setOS_version(String osVersion) {
        this.OS_version = osVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
