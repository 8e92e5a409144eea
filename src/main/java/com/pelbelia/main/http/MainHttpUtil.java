/*
 * Wraps the server calls of the main screens. Each request is sent through HttpClient under a
 * fixed tag equal to its method name, so cancel(tag) can stop it. Parameters follow the callback
 * as alternating keys and values.
 */
package com.pelbelia.main.http;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

public class MainHttpUtil {

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    public static void getAuthStatus(HttpCallback callback) {
        HttpClient.send("User.getAuthStatus", "getAuthStatus", null, callback);
    }

    public static void setUserAuth(String realName, String mobile, String cardNo, String imgUrl, HttpCallback callback) {
        HttpClient.send("User.setUserAuth", "setUserAuth", null, callback,
                "real_name", realName, "mobile", mobile, "cardno", cardNo, "cardurl", imgUrl);
    }

    /** Page p of the entries nearest to the stored location. */
    public static void getNear(int p, HttpCallback callback) {
        // Longitude and latitude are read from the shared config at send time, so a page requested
        // before a location arrives carries whatever was stored last.
        HttpClient.send("Home.getNear", "getNear", null, callback,
                "p", p, "lng", CommonAppConfig.get().getLng(), "lat", CommonAppConfig.get().getLat());
    }

    public static void getNew(int p, HttpCallback callback) {
        // Sends only the page number, so this list can load without any location.
        HttpClient.send("Home.getNew", "getNew", null, callback, "p", p);
    }

    public static void getUserHome(String touid, HttpCallback callback) {
        HttpClient.send("User.getUserHome", "getUserHome", null, callback, "touid", touid);
    }
}
