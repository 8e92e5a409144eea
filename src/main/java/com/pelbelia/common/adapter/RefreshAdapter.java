package com.pelbelia.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of a CommonRefreshView: its list is replaced by the first page and grows by the
 * next ones.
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
        mList = list;
        notifyDataSetChanged();
    }

    public void insertList(List<T> list) {
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
