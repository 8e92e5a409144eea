package com.pelbelia.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.http.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the camera or the album, or a video from the recorder, and hands it on as
 * a file under CommonAppConfig.IMAGE_PATH.
 */
public class ProcessImageUtil {

    private static final String TAG = "ProcessImageUtil";

    public interface FileCallback {
        void onResult(File file);
    }

    private final Activity mActivity;
    private final ProcessResultUtil mResultUtil;
    private FileCallback mImageCallback;
    private FileCallback mVideoCallback;

    public ProcessImageUtil(Activity activity) {
        mActivity = activity;
        mResultUtil = new ProcessResultUtil(activity);
    }

    /** Gets the picked picture's file, or null when the picking is cancelled or fails. */
    public void setImageResultCallback(FileCallback callback) {
        mImageCallback = callback;
    }

    /** Gets the recorded video's file; a cancelled recording hands on nothing. */
    public void setVideoResultCallback(FileCallback callback) {
        mVideoCallback = callback;
    }

    /** crop: the picture is cut to a centred square. */
    public void getImageByCamera(boolean crop) {
        getImage(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), crop);
    }

    public void getImageByAlbum(boolean crop) {
        getImage(new Intent(Intent.ACTION_PICK).setType("image/*"), crop);
    }

    private void getImage(Intent intent, boolean crop) {
        mResultUtil.startActivityForResult(intent, (resultCode, data) -> mImageCallback.onResult(
                resultCode == Activity.RESULT_OK && data != null ? saveImage(data, crop) : null));
    }

    public void getVideoRecord() {
        mResultUtil.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), (resultCode, data) -> {
            File file = resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? saveVideo(data.getData()) : null;
            if (file != null) {
                mVideoCallback.onResult(file);
            }
        });
    }

    /** The album hands a picture's Uri, the camera a small picture in the "data" extra. */
    private File saveImage(Intent data, boolean crop) {
        try {
            Bitmap bitmap;
            if (data.getData() != null) {
                try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } else {
                bitmap = data.getParcelableExtra("data");
            }
            if (crop) {
                int w = bitmap.getWidth(), h = bitmap.getHeight(), size = Math.min(w, h);
                bitmap = Bitmap.createBitmap(bitmap, (w - size) / 2, (h - size) / 2, size, size);
            }
            File file = newFile(".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (Exception e) {
            Log.e(TAG, "saveImage", e);
            return null;
        }
    }

    /** A video that is a file already is used where it is; any other is copied. */
    private File saveVideo(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = newFile(".mp4");
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            HttpClient.copy(in, out);
            return file;
        } catch (Exception e) {
            Log.e(TAG, "saveVideo", e);
            return null;
        }
    }

    private static File newFile(String extension) {
        File dir = new File(CommonAppConfig.IMAGE_PATH);
        dir.mkdirs();
        return new File(dir, StringUtil.generateFileName() + extension);
    }
}
