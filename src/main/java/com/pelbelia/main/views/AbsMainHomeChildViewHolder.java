/*
 * Base for a home-screen page: the constructor inflates the subclass's layout, adds it to the
 * parent, then calls init, so init can already reach views through findViewById. setShowed keeps
 * the shown flag and the view's visibility in step, and loadData, onResume, release and onDestroy
 * do nothing unless a subclass overrides them.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelia.main.activity.UserHomeActivity;

/**
 * A list of the home screen: inflated into its parent, shown or hidden by MainActivity, which
 * hands on its onResume and onDestroy.
 */
public abstract class AbsMainHomeChildViewHolder {

    protected final Context mContext;
    private final View mContentView;
    private boolean mShowed;
    private boolean mFirstLoadData = true;

    public AbsMainHomeChildViewHolder(Context context, ViewGroup parentView) {
        mContext = context;
        // Inflating with attachToRoot false returns the inflated root rather than the parent,
        // which findViewById and setShowed rely on, while the parent still supplies layout params.
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
        parentView.addView(mContentView);
        init();
    }

    protected abstract int getLayoutId();

    public abstract void init();

    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public boolean isShowed() {
        return mShowed;
    }

    public void setShowed(boolean showed) {
        mShowed = showed;
        mContentView.setVisibility(showed ? View.VISIBLE : View.GONE);
    }

    /** True on the first call only. */
    protected boolean isFirstLoadData() {
        boolean first = mFirstLoadData;
        mFirstLoadData = false;
        return first;
    }

    public void loadData() {
    }

    public void onResume() {
    }

    protected void forwardUserHome(String uid) {
        UserHomeActivity.forward(mContext, uid);
    }

    public void release() {
    }

    public void onDestroy() {
    }
}
