package com.pelbelia.common;

import com.pelbelia.common.utils.WordUtil;

/**
 * App-wide settings: the server address, the signed-in user, the last location and teenager mode.
 */
public class CommonAppConfig {

    /** Folder for picked and generated images; set when the application starts. */
    public static String IMAGE_PATH;
    private static final CommonAppConfig sInstance = new CommonAppConfig();
    private String mHost = "http://127.0.0.1:8080";
    private String mUid = "";
    private String mToken = "";
    private double mLng;
    private double mLat;
    private int mIsState;

    public static CommonAppConfig get() {
        return sInstance;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mToken;
    }

    /** Sign-in is outside this part of the app; it hands the signed-in user here. */
    public void setLoginInfo(String uid, String token) {
        mUid = uid;
        mToken = token;
    }

    public double getLng() {
        return mLng;
    }

    public double getLat() {
        return mLat;
    }

    public void setLocation(double lng, double lat) {
        mLng = lng;
        mLat = lat;
    }

    /** 1 while teenager mode is on. */
    public int getIsState() {
        return mIsState;
    }

    public void setIsState(int isState) {
        mIsState = isState;
    }

    public String getCoinName() {
        return WordUtil.getString(R.string.coin_name);
    }
}
