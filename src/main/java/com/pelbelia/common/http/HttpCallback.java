package com.pelbelia.common.http;

/**
 * Receives a server reply on the main thread: onSuccess with the parsed reply, then onFinish.
 * A request that fails reaches onFinish alone.
 */
public abstract class HttpCallback {

    public abstract void onSuccess(int code, String msg, String[] info);

    public void onFinish() {
    }
}
