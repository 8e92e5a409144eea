/*
 * send builds the URL from the host, the signed-in uid and token and the extra pairs, registers
 * the callback under its tag, and runs the exchange on EXECUTOR; the reply is parsed there and
 * delivered through HANDLER. cancel removes a tag's callbacks, and the posted delivery checks
 * sPending first, so a cancelled request reaches neither onSuccess nor onFinish. EXECUTOR and
 * HANDLER are shared with ImgLoader.
 */
package com.pelbelia.common.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.R;
import com.pelbelia.common.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests to the app's server on a background thread and hands the replies
 * {"code":…,"msg":"…","info":[…]} to their callbacks on the main thread.
 */
public class HttpClient {

    private static final String TAG = "HttpClient";
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /** Callbacks still waiting for their reply, with their request's tag; touched on the main thread only. */
    private static final Map<HttpCallback, String> sPending = new HashMap<>();

    /**
     * Sends the service with the signed-in user and the given name/value pairs; a file, if any,
     * is posted as the body.
     */
    public static void send(String service, String tag, File file, HttpCallback callback, Object... params) {
        CommonAppConfig config = CommonAppConfig.get();
        StringBuilder url = new StringBuilder(config.getHost()).append("/api/").append(service)
                .append("?uid=").append(config.getUid()).append("&token=").append(config.getToken());
        try {
            for (int i = 0; i < params.length; i += 2) {
                // Pairs are read as name, value; only values are URL-encoded. Example: "p", 2,
                // "name", "a b" appends &p=2&name=a+b.
                url.append('&').append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Registered before the task starts, on the calling thread, which therefore has to be the
        // main thread.
        sPending.put(callback, tag);
        EXECUTOR.execute(() -> {
            JSONObject reply = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
                if (file != null) {
                    // Turning on output makes HttpURLConnection send the file as a POST body
                    // instead of a GET.
                    conn.setDoOutput(true);
                    try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                        copy(in, out);
                    }
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    copy(in, body);
                }
                reply = JSON.parseObject(body.toString("UTF-8"));
            } catch (Exception e) {
                Log.e(TAG, service, e);
            }
            JSONObject result = reply;
            HANDLER.post(() -> {
                // A missing entry means the request was cancelled, so the reply is dropped without
                // any callback.
                if (sPending.remove(callback) == null) {
                    return;
                }
                if (result == null) {
                    ToastUtil.show(R.string.load_failure);
                } else {
                    JSONArray info = result.getJSONArray("info");
                    // Each info element is re-serialised to JSON text, so [{"a":1}] gives the
                    // string {"a":1}; a missing info gives an empty array.
                    String[] array = new String[info == null ? 0 : info.size()];
                    for (int i = 0; i < array.length; i++) {
                        array[i] = JSON.toJSONString(info.get(i));
                    }
                    // getIntValue yields 0 when code is absent, the value callers such as
                    // CommonRefreshView read as success.
                    callback.onSuccess(result.getIntValue("code"), result.getString("msg"), array);
                }
                callback.onFinish();
            });
        });
    }

    /** Drops the callbacks of the requests with this tag that have not been answered yet. */
    public static void cancel(String tag) {
        sPending.values().removeIf(tag::equals);
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
