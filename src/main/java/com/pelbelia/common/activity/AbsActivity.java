/*
 * Base screen: onCreate sets the layout a subclass names, then calls main() for its setup;
 * location permission requests go through one ProcessResultUtil made on first use.
 */
package com.pelbelia.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pelbelia.common.utils.ProcessResultUtil;

public abstract class AbsActivity extends Activity {

    protected Context mContext;
    private ProcessResultUtil mProcessResultUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // main runs after setContentView, so subclasses can look up their views there.
        setContentView(getLayoutId());
        main();
    }

    protected abstract int getLayoutId();

    protected void main() {
    }

    /**
     * Asks for the location permission, then runs onGranted or onDenied.
     */
    public void checkLocationPermission(Runnable onGranted, Runnable onDenied) {
        // Created lazily so the headless fragment is added once per activity and reused by later
        // requests.
        if (mProcessResultUtil == null) {
            mProcessResultUtil = new ProcessResultUtil(this);
        }
        mProcessResultUtil.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, granted -> (granted ? onGranted : onDenied).run());
    }
}
