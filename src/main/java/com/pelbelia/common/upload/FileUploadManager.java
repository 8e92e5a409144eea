package com.pelbelia.common.upload;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

import java.util.List;

/**
 * Hands out the upload strategy: each bean's file is sent to the app's server, which answers
 * with the remote name and URL.
 */
public class FileUploadManager {

    public interface UploadStrategy {
        /** compress: the files are sent as they are either way. */
        void upload(List<UploadBean> list, boolean compress, UploadCallback callback);
    }

    public interface UploadCallback {
        void onFinish(List<UploadBean> list, boolean success);
    }

    public interface CreateCallback {
        void onCreate(UploadStrategy strategy);
    }

    private static final FileUploadManager sInstance = new FileUploadManager();

    public static FileUploadManager getInstance() {
        return sInstance;
    }

    public void createUploadImpl(Context context, CreateCallback callback) {
        callback.onCreate((list, compress, uploadCallback) -> upload(list, 0, true, uploadCallback));
    }

    /** Sends the beans one after another from index; the callback runs once at the end. */
    private static void upload(List<UploadBean> list, int index, boolean success, UploadCallback callback) {
        if (index == list.size()) {
            callback.onFinish(list, success);
            return;
        }
        UploadBean bean = list.get(index);
        HttpClient.send("Upload.upload", "upload", bean.getOriginFile(), new HttpCallback() {
            private boolean mUploaded;

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    bean.setRemoteFileName(obj.getString("file"));
                    bean.setRemoteAccessUrl(obj.getString("url"));
                    mUploaded = true;
                }
            }

            @Override
            public void onFinish() {
                upload(list, index + 1, success && mUploaded, callback);
            }
        }, "name", bean.getOriginFile().getName(), "type", bean.getType());
    }
}
