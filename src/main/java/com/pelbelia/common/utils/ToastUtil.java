/*
 * Shows short toasts through the application context, so no activity is needed; call on the main
 * thread.
 */
package com.pelbelia.common.utils;

import android.widget.Toast;

import com.pelbelia.common.CommonApplication;

public class ToastUtil {

    public static void show(int res) {
        show(WordUtil.getString(res));
    }

    public static void show(String s) {
        Toast.makeText(CommonApplication.sInstance, s, Toast.LENGTH_SHORT).show();
    }
}
