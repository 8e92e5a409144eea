/*
 * Binds each home list entry to a row with its picture, name, distance and a greeting mark. A row
 * tap goes to the inherited item click listener with the entry and its current position. The chat
 * button goes to the ActionListener with the entry. Both listeners must be set before a row is
 * clicked.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.utils.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.one.bean.ChatLiveBean;

/**
 * An entry of the home lists: picture, name, distance, the greeting mark and the chat button.
 */
public class MainHomeNearAdapter extends RefreshAdapter<ChatLiveBean> {

    public interface ActionListener {
        void onChatClick(ChatLiveBean bean);
    }

    private ActionListener mActionListener;

    public MainHomeNearAdapter(Context context) {
        super(context);
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /** Sets the greeting state of the entries of this user and redraws them. */
    public void onDashanChanged(String uid, int state) {
        // Walks the whole list rather than stopping at the first match, so every entry with this
        // id is updated and redrawn.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId().equals(uid)) {
                mList.get(i).setDashan(state);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.item_main_home, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatLiveBean bean = mList.get(position);
        View itemView = holder.itemView;
        ImgLoader.display(bean.getThumb(), itemView.findViewById(R.id.thumb));
        ((TextView) itemView.findViewById(R.id.name)).setText(bean.getUserNiceName());
        ((TextView) itemView.findViewById(R.id.distance)).setText(bean.getDistance());
        // Only a value of 1 shows the mark. GONE also frees the mark's space in rows that are not
        // greeted.
        itemView.findViewById(R.id.dashan).setVisibility(bean.getDashan() == 1 ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.btn_chat).setOnClickListener(v -> mActionListener.onChatClick(bean));
        itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(bean, holder.getAdapterPosition()));
    }
}
