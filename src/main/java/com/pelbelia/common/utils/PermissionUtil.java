/*
 * Checks permissions and keeps at most one explanatory dialog open in a static slot.
 */
package com.pelbelia.common.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    private static Dialog sDialog;

    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Every permission must be granted; an empty array yields true.
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Explains why the permissions are asked for, until hidePermissionDialog. */
    public static void showPermissionDialog(Context context, String tip) {
        // Any earlier dialog is closed first, so a new tip replaces it.
        hidePermissionDialog();
        sDialog = new AlertDialog.Builder(context).setMessage(tip).create();
        sDialog.show();
    }

    public static void hidePermissionDialog() {
        if (sDialog != null) {
            // Clearing the slot releases the dialog and the context it holds.
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
