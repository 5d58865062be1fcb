package com.garvinex.tjyp.client.designView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garvinex.tjyp.client.Util.Util;

/**
 * 高度随子View自适应的ViewPager
 */
public class GridViewPager extends ViewPager {

    private int moveDistance = 10;//滑动距离,小于此值将不执行滑动动作
    float xTemp=0,yTemp=0,x=0,y = 0;// 记录坐标值
    Context context;

    public GridViewPager(Context context) {
        super(context);
        this.context = context;
        // The 10 threshold is converted once, through Util.dip2px.
        moveDistance = Util.dip2px(context,moveDistance);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        moveDistance = Util.dip2px(context,moveDistance);
    }

    /**
     * 取得最大的子View高度,并把这个值设置为整个View的高度。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured with an unspecified height to get its natural height. The
            // tallest becomes an exact height, e.g. children of 120 and 180 give 180. With no
            // children, the height is 0.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) height = h;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xTemp=ev.getX();
                yTemp=ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with little horizontal travel and more vertical travel than the threshold
                // lets the parent intercept for vertical scrolling. Any other move keeps the
                // gesture in the pager. The travel counts from ACTION_DOWN, so a slow drag adds up
                // past the threshold.
                if (Math.abs(ev.getX()-xTemp)<moveDistance && Math.abs(ev.getY()-yTemp)> moveDistance) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }else{
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                // Actions other than DOWN and MOVE, such as UP or CANCEL, keep the parent from
                // intercepting.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
