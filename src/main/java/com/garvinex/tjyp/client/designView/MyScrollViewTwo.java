package com.garvinex.tjyp.client.designView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every change of its scroll position to an OnScrollChangedListener.
 */
public class MyScrollViewTwo extends ScrollView {

    private OnScrollChangedListener onScrollChangedListener;

    public MyScrollViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        /**
         * l and t are the new horizontal and vertical scroll offsets in pixels, oldl and oldt the
         * previous ones.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
