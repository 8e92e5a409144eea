package com.pelbelia.common.upload;

import android.text.TextUtils;

import java.io.File;

/**
 * A file to upload, or one on the server: its local file, its remote name and the URL it is
 * served at.
 */
public class UploadBean {

    private File mOriginFile;
    private String mRemoteFileName;
    private String mRemoteAccessUrl;
    /** 1 image, 2 video. */
    private int mType;
    private Object mTag;

    public File getOriginFile() {
        return mOriginFile;
    }

    public void setOriginFile(File originFile) {
        mOriginFile = originFile;
    }

    public String getRemoteFileName() {
        return mRemoteFileName;
    }

    public void setRemoteFileName(String remoteFileName) {
        mRemoteFileName = remoteFileName;
    }

    public String getRemoteAccessUrl() {
        return mRemoteAccessUrl;
    }

    public void setRemoteAccessUrl(String remoteAccessUrl) {
        mRemoteAccessUrl = remoteAccessUrl;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public String getFileName() {
        return mOriginFile == null ? null : mOriginFile.getName();
    }

    public boolean hasFile() {
        return mOriginFile != null;
    }

    /** Neither a local file nor a remote one. */
    public boolean isEmpty() {
        return mOriginFile == null && TextUtils.isEmpty(mRemoteFileName);
    }

    public void setEmpty() {
        mOriginFile = null;
        mRemoteFileName = null;
        mRemoteAccessUrl = null;
    }
}
