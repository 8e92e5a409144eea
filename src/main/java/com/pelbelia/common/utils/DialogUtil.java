/*
 * Builds two kinds of dialog: a list whose items are string resources, which reports the chosen
 * text and its resource id to a callback, and a loading dialog that holds only a spinner and
 * cannot be cancelled.
 */
package com.pelbelia.common.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class DialogUtil {

    public interface StringArrayDialogCallback {
        void onItemClick(String text, int tag);
    }

    /** A list of the given strings; the callback gets the chosen text and its string id. */
    public static Dialog getStringArrayDialog(Context context, Integer[] array, boolean cancelable, StringArrayDialogCallback callback) {
        String[] texts = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            texts[i] = context.getString(array[i]);
        }
        // texts and array share indexes, so which picks both the shown text and the id it came
        // from.
        return new AlertDialog.Builder(context)
                .setItems(texts, (dialog, which) -> callback.onItemClick(texts[which], array[which]))
                .setCancelable(cancelable)
                .create();
    }

    public static Dialog loadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        return dialog;
    }
}
