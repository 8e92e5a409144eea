package com.pelbelia.common.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves dividerWidth (dp) right of each item and dividerHeight (dp) below it. Its callers all
 * want the offsets alone, so it draws nothing and the colour is not used.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerWidth;
    private final int mDividerHeight;

    public ItemDecoration(Context context, int color, float dividerWidth, float dividerHeight) {
        float density = context.getResources().getDisplayMetrics().density;
        mDividerWidth = (int) (dividerWidth * density + 0.5f);
        mDividerHeight = (int) (dividerHeight * density + 0.5f);
    }

    public void setOnlySetItemOffsetsButNoDraw(boolean onlySetItemOffsetsButNoDraw) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mDividerWidth, mDividerHeight);
    }
}
