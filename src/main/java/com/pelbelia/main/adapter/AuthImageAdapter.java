/*
 * Keeps a list of upload slots for a grid of at most six images. A trailing empty slot acts as the
 * add cell while fewer than six are filled. updateItem fills a slot and deletion removes one; both
 * then go through keepAddSlot, which restores the trailing empty slot and redraws. Taps on an
 * empty slot reach the ActionListener with that slot's position, and the caller is expected to
 * answer with updateItem.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.upload.UploadBean;
import com.pelbelia.main.R;
import com.pelbelia.main.custom.UploadImageView;

import java.io.File;
import java.util.List;

/**
 * The gallery: up to 6 images, with one empty add slot at the end while there are fewer.
 */
public class AuthImageAdapter extends RefreshAdapter<UploadBean> {

    private static final int MAX_COUNT = 6;

    public interface ActionListener {
        void onItemClick(int position);
    }

    private ActionListener mActionListener;
    private boolean mHideBtnDel;

    public AuthImageAdapter(Context context) {
        super(context);
        // Starts with one empty slot, so a new grid shows the add cell.
        mList.add(new UploadBean());
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public void setHideBtnDel(boolean hideBtnDel) {
        mHideBtnDel = hideBtnDel;
    }

    public void setList(List<UploadBean> list) {
        // Unlike updateItem and deletion, this does not call keepAddSlot, so the given list
        // decides whether an add slot exists.
        refreshData(list);
    }

    public void updateItem(int position, File file) {
        mList.get(position).setOriginFile(file);
        keepAddSlot();
    }

    /** True when no slot holds an image. */
    public boolean isEmpty() {
        for (UploadBean bean : mList) {
            if (!bean.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private void keepAddSlot() {
        // Appends an empty slot only below the cap, and only when the last slot is filled or the
        // list is empty. With 5 filled slots it adds a sixth, empty one; with 6 filled it adds
        // none. After a deletion from 6 filled slots, the 5 that remain get an empty slot again.
        if (mList.size() < MAX_COUNT && (mList.isEmpty() || !mList.get(mList.size() - 1).isEmpty())) {
            mList.add(new UploadBean());
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.item_auth_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UploadImageView view = (UploadImageView) holder.itemView;
        if (mHideBtnDel) {
            view.hideDelBtn();
        }
        view.showImageData(mList.get(position));
        view.setActionListener(new UploadImageView.ActionListener() {
            @Override
            public void onAddClick(UploadImageView uploadImageView) {
                // The position is read when the tap happens, so it reflects where the item sits at
                // that moment rather than when it was bound.
                mActionListener.onItemClick(holder.getAdapterPosition());
            }

            @Override
            public void onDelClick(UploadImageView uploadImageView) {
                mList.remove(holder.getAdapterPosition());
                keepAddSlot();
            }
        });
    }
}
