/*
 * Loads an image URL on HttpClient's shared pool and sets it on the view from the main thread.
 */
package com.pelbelia.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.pelbelia.common.http.HttpClient;

import java.io.InputStream;
import java.net.URL;

public class ImgLoader {

    /** Shows the picture at the URL, fetched in the background, unless the view was given another since. */
    public static void display(String url, ImageView view) {
        // The tag marks the newest request; a null or empty URL still replaces it, so earlier
        // pending loads are dropped.
        view.setTag(url);
        view.setImageDrawable(null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpClient.EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("ImgLoader", url, e);
            }
            Bitmap result = bitmap;
            HttpClient.HANDLER.post(() -> {
                // A failed fetch or decode leaves result null, which clears the image if the view
                // still wants this URL.
                if (url.equals(view.getTag())) {
                    view.setImageBitmap(result);
                }
            });
        });
    }
}
