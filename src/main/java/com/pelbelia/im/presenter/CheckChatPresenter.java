package com.pelbelia.im.presenter;

import android.content.Context;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.one.bean.ChatLiveBean;

/**
 * Asks the server to start a call with an entry and shows its reply. The call session itself
 * (camera, microphone, streaming) belongs to the device and is outside this part of the app.
 */
public class CheckChatPresenter {

    private static final String TAG = "chatAudToAncStart";
    public CheckChatPresenter(Context context) {
    }

    /** type: 1 video, 2 voice. */
    public void chatAudToAncStart(String uid, int type, ChatLiveBean bean) {
        HttpClient.send("Live.chatAudToAncStart", TAG, null, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ToastUtil.show(msg);
            }
        }, "liveuid", uid, "type", type);
    }

    public void cancel() {
        HttpClient.cancel(TAG);
    }
}
