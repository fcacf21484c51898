/*
 * Gives every item the same margins, with the horizontal gap on both sides. Two stacked items
 * therefore sit mBottom + mTop apart, e.g. 8 + 8 = 16 px.
 */
package com.daltelor.wrggk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps around each item of a list, in pixels: left and right, top, bottom.
 */
public class OffsetDecoration extends RecyclerView.ItemDecoration {
    /**
     * Applied to both left and right. These are raw pixels, so convert dp with ScreenUtils.dp2px
     * first.
     */
    private final int mHorizontal;
    private final int mTop;
    private final int mBottom;

    public OffsetDecoration(Context context, int horizontal, int top, int bottom) {
        mHorizontal = horizontal;
        mTop = top;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHorizontal, mTop, mHorizontal, mBottom);
    }
}
