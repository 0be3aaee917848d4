/*
 * Reserves space to the right and below each grid cell and paints the divider colour into it. Both
 * getItemOffsets and onDraw decide the last column from the adapter position modulo the span
 * count, so the space they reserve and the lines they paint agree. Layouts other than a grid are
 * treated as one column.
 */
package com.raltenex.dsth.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线：每格右边和下边各画一条线，最右一列不画右线
 */
public class GridDivider extends RecyclerView.ItemDecoration {

    private final int size;
    private final Paint paint = new Paint();

    public GridDivider(Context context, int size, int color) {
        this.size = size;
        paint.setColor(color);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // A non-grid layout counts as one column, so every item is in the last column and gets
        // only a bottom line.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    private boolean lastColumn(RecyclerView parent, View child) {
        // With 3 spans, positions 2, 5 and 8 fall in the last column.
        return (parent.getChildAdapterPosition(child) + 1) % spanCount(parent) == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The right and bottom insets must match what onDraw paints, or lines would cover item
        // content.
        outRect.set(0, 0, lastColumn(parent, view) ? 0 : size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom line runs size pixels past the right edge, so it also fills the corner
            // where it meets the right line.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
            if (!lastColumn(parent, child)) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
