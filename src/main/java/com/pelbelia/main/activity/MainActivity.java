/*
 * Builds both home lists into one container and switches between them with the two tabs, showing
 * the nearby list first. showPage makes exactly one holder visible and then asks that holder to
 * load. onResume and onDestroy are handed to every holder in array order. Tab indexes and array
 * indexes must stay in step.
 */
package com.pelbelia.main.activity;

import android.view.ViewGroup;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.views.AbsMainHomeChildViewHolder;
import com.pelbelia.main.views.MainHomeNearViewHolder;
import com.pelbelia.main.views.MainHomeNewViewHolder;

/**
 * The launcher: the nearby and newest lists under two tabs.
 */
public class MainActivity extends AbsActivity {

    private AbsMainHomeChildViewHolder[] mViewHolders;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void main() {
        ViewGroup container = findViewById(R.id.container);
        // Each holder inflates itself into the container in its constructor, so index 0 is the
        // nearby list and index 1 the newest one. The tab listeners rely on this order.
        mViewHolders = new AbsMainHomeChildViewHolder[]{new MainHomeNearViewHolder(this, container),
                new MainHomeNewViewHolder(this, container)};
        findViewById(R.id.tab_near).setOnClickListener(v -> showPage(0));
        findViewById(R.id.tab_new).setOnClickListener(v -> showPage(1));
        showPage(0);
    }

    private void showPage(int position) {
        for (int i = 0; i < mViewHolders.length; i++) {
            mViewHolders[i].setShowed(i == position);
        }
        // loadData runs on every tab switch, not only the first one. A holder can use
        // isFirstLoadData to decide whether a repeated call does anything.
        mViewHolders[position].loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (AbsMainHomeChildViewHolder vh : mViewHolders) {
            vh.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (AbsMainHomeChildViewHolder vh : mViewHolders) {
            vh.onDestroy();
        }
    }
}
