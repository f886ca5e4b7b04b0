// Stand-in for Baidu's game SDK (a sign-in and billing service, not rebuilt): only what Baidu.java calls.
package com.baidu.gamesdk;

public class BDGameSDKSetting {
    public enum Orientation { LANDSCAPE, PORTRAIT }

    int appId;
    String appKey = "";
    Orientation orientation;

    public void setAppID(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey == null ? "" : appKey;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
