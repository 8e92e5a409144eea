/*
 * Publishes the application as the static context behind WordUtil, ToastUtil and LocationUtil, and
 * points IMAGE_PATH into internal storage.
 */
package com.pelbelia.common;

import android.app.Application;
import android.content.Context;

import java.io.File;

public class CommonApplication extends Application {

    public static Context sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        CommonAppConfig.IMAGE_PATH = new File(getFilesDir(), "image").getAbsolutePath();
    }
}
