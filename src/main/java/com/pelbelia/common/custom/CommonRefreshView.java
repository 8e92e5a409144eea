/*
 * DataHelper supplies the adapter, issues the request for a page and turns the reply's info
 * strings into items; this view keeps the current page, an in-flight flag and an end flag, and
 * drives the adapter and the no-data text from them. setDataHelper must come before initData,
 * since loading calls through mDataHelper.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.R;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;

import java.util.List;

/**
 * A list loaded a page at a time: initData() loads page 1 in place of the list, scrolling to
 * the end loads the next page, until a page comes back empty. An empty first page shows the
 * no-data text.
 */
public class CommonRefreshView extends FrameLayout {

    public interface DataHelper<T> {
        RefreshAdapter<T> getAdapter();

        void loadData(int p, HttpCallback callback);

        List<T> processData(String[] info);

        default void onRefreshSuccess(List<T> list, int listCount) {
        }

        default void onRefreshFailure() {
        }

        default void onLoadMoreSuccess(List<T> loadItemList, int loadItemCount) {
        }

        default void onLoadMoreFailure() {
        }
    }

    private final RecyclerView mRecyclerView;
    private final TextView mNoData;
    private DataHelper<?> mDataHelper;
    private int mPage;
    private boolean mLoading;
    private boolean mNoMore;

    public CommonRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mNoData = new TextView(context);
        mNoData.setText(R.string.no_data);
        mNoData.setGravity(Gravity.CENTER);
        mNoData.setVisibility(GONE);
        addView(mRecyclerView);
        addView(mNoData);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads only on a downward scroll that has reached the bottom, with no request in
                // flight and the last page not empty; mPage moves only on success, so a failed
                // page is asked for again on the next such scroll.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !mLoading && !mNoMore) {
                    loadData(mPage + 1);
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setDataHelper(DataHelper<?> dataHelper) {
        mDataHelper = dataHelper;
        mRecyclerView.setAdapter(dataHelper.getAdapter());
    }

    public void initData() {
        loadData(1);
    }

    private void loadData(int page) {
        mLoading = true;
        load(mDataHelper, page);
    }

    /**
     * Generic so the helper's item type ties processData's list to the same adapter; the wildcard
     * field is captured here.
     */
    private <T> void load(DataHelper<T> helper, int page) {
        helper.loadData(page, new HttpCallback() {
            private boolean mLoaded;

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A non-zero code shows the server's msg and leaves mLoaded false, so onFinish
                // reports the failure and the page number stays put.
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                mLoaded = true;
                List<T> list = helper.processData(info);
                mPage = page;
                // An empty page ends paging, and a page 1 result resets this, so reloading after
                // the end starts again. Example: page 1 brings 10 items and page 2 none, so
                // scrolling stops asking after page 2.
                mNoMore = list.isEmpty();
                if (page == 1) {
                    helper.getAdapter().refreshData(list);
                    mNoData.setVisibility(list.isEmpty() ? VISIBLE : GONE);
                    helper.onRefreshSuccess(list, list.size());
                } else {
                    helper.getAdapter().insertList(list);
                    helper.onLoadMoreSuccess(list, list.size());
                }
            }

            @Override
            public void onFinish() {
                // onFinish follows onSuccess on every answered request, and comes alone when the
                // request failed, so the in-flight flag and the failure hooks are handled here.
                mLoading = false;
                if (!mLoaded) {
                    if (page == 1) {
                        helper.onRefreshFailure();
                    } else {
                        helper.onLoadMoreFailure();
                    }
                }
            }
        });
    }
}
