package com.pelbelia.one.http;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

public class OneHttpUtil {

    /** Sends the author materials by their remote names; pics are comma-separated. */
    public static void setAuthorAuth(String thumb, String pics, String video, String videoThumb, HttpCallback callback) {
        HttpClient.send("Auth.setAuthorAuth", "setAuthorAuth", null, callback,
                "thumb", thumb, "pics", pics, "video", video, "video_thumb", videoThumb);
    }
}
