/*
 * Sets horizontal gaps between list items from each item's adapter position and the item count.
 */
package com.raltenex.dsth.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向列表的间距：相邻两项之间 space，第一项左边和最后一项右边留 edge
 */
public class SubVueSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int edge;

    public SubVueSpaceDecoration(int space, int edge) {
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With space 10, edge 16 and 3 items, the left gaps are 16, 10, 10 and the right gaps are
        // 0, 0, 16.
        outRect.left = position == 0 ? edge : space;
        // A single item is both first and last, so it gets edge on both sides.
        outRect.right = position == count - 1 ? edge : 0;
    }
}
