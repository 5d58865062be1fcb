package com.garvinex.tjyp.client.designView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid for a RecyclerView placed inside a scroll view: unless its height is exact, the
 * RecyclerView is made as tall as all its rows, and the grid never scrolls by itself, so drags go
 * to the enclosing scroll view.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Off, so RecyclerView asks onMeasure below for its size.
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    /**
     * Measures every item at the width of one column and adds up the tallest item of each row.
     * For example 6 items in 4 columns make 2 rows.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        int spanCount = getSpanCount();
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / spanCount;
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int count = state.getItemCount();
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = View.MeasureSpec.makeMeasureSpec(
                    Math.max(0, cellWidth - lp.leftMargin - lp.rightMargin), View.MeasureSpec.EXACTLY);
            int childHeightSpec = lp.height >= 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            recycler.recycleView(view);
            // The last item of a row, or the last item at all, closes the row.
            if (i % spanCount == spanCount - 1 || i == count - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, height);
    }
}
