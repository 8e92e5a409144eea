/*
 * Subclasses supply the view holders; this base owns the item list and the click listener they are
 * meant to call.
 */
package com.pelbelia.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list, which refreshData replaces and insertList extends, as
 * CommonRefreshView does with its pages.
 */
public abstract class RefreshAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected List<T> mList = new ArrayList<>();
    protected OnItemClickListener<T> mOnItemClickListener;

    public RefreshAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public List<T> getList() {
        return mList;
    }

    public void refreshData(List<T> list) {
        // The list is kept, not copied, so it must be modifiable if insertList will follow, and
        // getList hands back this same object.
        mList = list;
        notifyDataSetChanged();
    }

    public void insertList(List<T> list) {
        int start = mList.size();
        mList.addAll(list);
        // Only the new rows are announced: with 10 items and 5 added, rows 10 to 14 are inserted;
        // an empty page notifies a zero-size range.
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
