/*
 * Shows one upload slot, made of an image, an "add" text and a delete button, driven by
 * showImageData from an UploadBean. A local file takes precedence over the remote address.
 * mHasImage then decides whether the text or the delete button shows, and whether a tap on the
 * view counts as an add request. hideDelBtn is sticky, so later showImageData calls keep the
 * button hidden.
 */
package com.pelbelia.main.custom;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.upload.UploadBean;
import com.pelbelia.common.utils.ImgLoader;
import com.pelbelia.main.R;

/**
 * An image slot: the bean's local file, else its remote picture, else the "add" text. A tap on
 * an empty slot asks to add; the delete button asks to clear it.
 */
public class UploadImageView extends FrameLayout {

    public interface ActionListener {
        void onAddClick(UploadImageView uploadImageView);

        void onDelClick(UploadImageView uploadImageView);
    }

    private final ImageView mImg;
    private final TextView mText;
    private final View mBtnDel;
    private boolean mHasImage;
    private boolean mHideDelBtn;

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_upload_image, this);
        mImg = findViewById(R.id.img);
        mText = findViewById(R.id.text);
        mBtnDel = findViewById(R.id.btn_del);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setActionListener(ActionListener listener) {
        // The check runs at click time, so the same listener does nothing once showImageData has
        // filled the slot.
        setOnClickListener(v -> {
            if (!mHasImage) {
                listener.onAddClick(this);
            }
        });
        mBtnDel.setOnClickListener(v -> listener.onDelClick(this));
    }

    public void showImageData(UploadBean bean) {
        if (bean.hasFile()) {
            // The tag is cleared and the bitmap is set directly; ImgLoader is not used on this
            // path.
            mImg.setTag(null);
            // Decodes the whole file on the calling thread, with no scaling.
            mImg.setImageBitmap(BitmapFactory.decodeFile(bean.getOriginFile().getAbsolutePath()));
            mHasImage = true;
        } else {
            ImgLoader.display(bean.getRemoteAccessUrl(), mImg);
            // On this path the image counts as present only when the bean is not empty, even
            // though ImgLoader was called with its address.
            mHasImage = !bean.isEmpty();
        }
        mText.setVisibility(mHasImage ? GONE : VISIBLE);
        // For example, a filled slot after hideDelBtn shows neither the text nor the button.
        mBtnDel.setVisibility(mHasImage && !mHideDelBtn ? VISIBLE : GONE);
    }

    public void hideDelBtn() {
        mHideDelBtn = true;
        mBtnDel.setVisibility(GONE);
    }

    public boolean isHasImage() {
        return mHasImage;
    }
}
