/*
 * Plain data holder for one home list entry, with a getter and setter per field. Nothing is
 * checked or derived. Until set, strings are null, ints 0 and booleans false.
 */
package com.pelbelia.one.bean;

/**
 * An entry of the home lists, as the server sends it.
 */
public class ChatLiveBean {

    /**
     * Compared with a uid in MainHomeNearAdapter.onDashanChanged, which calls equals on it, so
     * entries in that list need a non-null id.
     */
    private String mId;
    private String mUserNiceName;
    private String mThumb;
    /**
     * Kept as display text and shown unchanged in the list row.
     */
    private String mDistance;
    /** 1 while greeted. */
    private int mDashan;
    /** 1 while not taking calls. */
    private int mOpenDisturb;
    private boolean mOpenVideo;
    private boolean mOpenVoice;
    /**
     * Prices are kept as received strings, not numbers.
     */
    private String mPriceVideo;
    private String mPriceVoice;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getUserNiceName() {
        return mUserNiceName;
    }

    public void setUserNiceName(String userNiceName) {
        mUserNiceName = userNiceName;
    }

    public String getThumb() {
        return mThumb;
    }

    public void setThumb(String thumb) {
        mThumb = thumb;
    }

    public String getDistance() {
        return mDistance;
    }

    public void setDistance(String distance) {
        mDistance = distance;
    }

    public int getDashan() {
        return mDashan;
    }

    public void setDashan(int dashan) {
        mDashan = dashan;
    }

    public int getOpenDisturb() {
        return mOpenDisturb;
    }

    public void setOpenDisturb(int openDisturb) {
        mOpenDisturb = openDisturb;
    }

    public boolean isOpenVideo() {
        return mOpenVideo;
    }

    public void setOpenVideo(boolean openVideo) {
        mOpenVideo = openVideo;
    }

    public boolean isOpenVoice() {
        return mOpenVoice;
    }

    public void setOpenVoice(boolean openVoice) {
        mOpenVoice = openVoice;
    }

    public String getPriceVideo() {
        return mPriceVideo;
    }

    public void setPriceVideo(String priceVideo) {
        mPriceVideo = priceVideo;
    }

    public String getPriceVoice() {
        return mPriceVoice;
    }

    public void setPriceVoice(String priceVoice) {
        mPriceVoice = priceVoice;
    }
}
