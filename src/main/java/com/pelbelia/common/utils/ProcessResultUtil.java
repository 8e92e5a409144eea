/*
 * Each instance owns one fragment with one callback slot per kind of request; a new request
 * replaces the pending callback, and release clears both so late answers go nowhere.
 */
package com.pelbelia.common.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Asks for permissions and starts screens for a result through a headless fragment of the
 * activity, which receives the answers.
 */
public class ProcessResultUtil {

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    public interface ActivityResultCallback {
        void onResult(int resultCode, Intent data);
    }

    private final Activity mActivity;
    private final ResultFragment mFragment = new ResultFragment();

    public ProcessResultUtil(Activity activity) {
        mActivity = activity;
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Committed and executed at once so the fragment is attached before the first request,
        // which a detached fragment cannot make; allowing state loss lets this run after
        // onSaveInstanceState.
        fragmentManager.beginTransaction().add(mFragment, null).commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /** The callback gets true when all the permissions are granted, at once if they already are. */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        if (PermissionUtil.checkPermissions(mActivity, permissions)) {
            callback.onResult(true);
            return;
        }
        mFragment.mPermissionCallback = callback;
        // Request codes are fixed, 1 for permissions and 2 for results, and the fragment does not
        // check them.
        mFragment.requestPermissions(permissions, 1);
    }

    public void startActivityForResult(Intent intent, ActivityResultCallback callback) {
        mFragment.mResultCallback = callback;
        mFragment.startActivityForResult(intent, 2);
    }

    public void release() {
        mFragment.mPermissionCallback = null;
        mFragment.mResultCallback = null;
    }

    /**
     * Public and static so the framework can recreate it, though a recreated one has no callbacks.
     */
    public static class ResultFragment extends Fragment {

        private PermissionCallback mPermissionCallback;
        private ActivityResultCallback mResultCallback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array, as when the request is interrupted, counts as denied;
            // otherwise every result must be granted.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (mPermissionCallback != null) {
                mPermissionCallback.onResult(granted);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (mResultCallback != null) {
                mResultCallback.onResult(resultCode, data);
            }
        }
    }
}
