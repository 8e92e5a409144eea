/*
 * Keeps the parent slot's behaviour but hands listeners this subclass type. The wrapper forwards
 * both callbacks with UploadImageView1.this and ignores the parent-typed argument.
 */
package com.pelbelia.main.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video slot: an UploadImageView showing the video's cover, with its own listener type.
 */
public class UploadImageView1 extends UploadImageView {

    public interface ActionListener {
        void onAddClick(UploadImageView1 uploadImageView);

        void onDelClick(UploadImageView1 uploadImageView);
    }

    public UploadImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads rather than overrides the parent method, because the parameter type differs.
     * A caller holding the parent listener type still reaches the parent version directly.
     */
    public void setActionListener(ActionListener listener) {
        super.setActionListener(new UploadImageView.ActionListener() {
            @Override
            public void onAddClick(UploadImageView uploadImageView) {
                listener.onAddClick(UploadImageView1.this);
            }

            @Override
            public void onDelClick(UploadImageView uploadImageView) {
                listener.onDelClick(UploadImageView1.this);
            }
        });
    }
}
