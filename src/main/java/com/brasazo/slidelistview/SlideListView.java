package com.brasazo.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView whose rows (built by SlideBaseAdapter.createConvertView) slide sideways under the
 * finger to show a back view, such as a delete button. A row let go past half of its back view
 * opens fully, otherwise it closes again. One row is open at a time: touching another row closes
 * it, and so does scrolling it away or a change of the adapter's data.
 */
public class SlideListView extends ListView {

    /**
     * Which back views a row may show: LEFT the left one (the front slides right), RIGHT the
     * right one (the front slides left), BOTH either.
     */
    public enum SlideMode {
        LEFT, RIGHT, BOTH
    }

    private int touchSlop;
    private float downX, downY;
    /** The row under the finger, if it may slide. */
    private SlideItemLayout touchedItem;
    private SlideItemLayout openItem;
    /** Limits of the touched row's scrollX: negative shows the left back view, positive the right. */
    private int minScroll, maxScroll;
    private int startScroll;
    /** Whether the current touch is known to be a slide or not. */
    private boolean decided;
    private boolean sliding;

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A row leaving the screen, or re-bound after a data change, passes through the scrap
        // heap, so it is closed there before it shows another item.
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view instanceof SlideItemLayout) {
                    ((SlideItemLayout) view).close();
                    if (view == openItem) {
                        openItem = null;
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (startsSlide(ev)) {
            // The child that took the touch (e.g. a button of the row) gets a cancel.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (!sliding && startsSlide(ev)) {
            // The list drops the press and item click it started for this touch.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (sliding) {
            if (action == MotionEvent.ACTION_MOVE) {
                int scroll = startScroll - (int) (ev.getX() - downX);
                touchedItem.scrollTo(Math.max(minScroll, Math.min(maxScroll, scroll)), 0);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                settle();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Both onInterceptTouchEvent and onTouchEvent can see the same down; doing it twice gives the
     * same result.
     */
    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        decided = false;
        sliding = false;
        touchedItem = null;
        int position = pointToPosition((int) downX, (int) downY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        if (child instanceof SlideItemLayout && getAdapter() instanceof SlideBaseAdapter) {
            SlideMode mode = ((SlideBaseAdapter) getAdapter()).getSlideModeInPosition(position);
            SlideItemLayout item = (SlideItemLayout) child;
            minScroll = mode == SlideMode.LEFT || mode == SlideMode.BOTH ? -item.leftWidth() : 0;
            maxScroll = mode == SlideMode.RIGHT || mode == SlideMode.BOTH ? item.rightWidth() : 0;
            if (minScroll != 0 || maxScroll != 0) {
                touchedItem = item;
            }
        }
        if (openItem != null && openItem != child) {
            openItem.smoothScrollTo(0);
            openItem = null;
        }
    }

    /**
     * Decides once per touch, when the finger has moved past the touch slop: a mostly sideways
     * move on a row that may slide starts a slide; anything else is left to the list.
     */
    private boolean startsSlide(MotionEvent ev) {
        if (decided || touchedItem == null || ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
            return false;
        }
        decided = true;
        if (Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        sliding = true;
        startScroll = touchedItem.getScrollX();
        downX = ev.getX();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /**
     * Opens the row fully when at least half of a back view shows, else closes it. For example
     * with a 160 px right view, a row let go at 80 px opens and one at 79 px closes.
     */
    private void settle() {
        sliding = false;
        int scroll = touchedItem.getScrollX();
        int target = 0;
        if (scroll > 0 && scroll * 2 >= maxScroll) {
            target = maxScroll;
        } else if (scroll < 0 && scroll * 2 <= minScroll) {
            target = minScroll;
        }
        touchedItem.smoothScrollTo(target);
        openItem = target == 0 ? null : touchedItem;
    }

    /**
     * A row: the front view fills it, the left back view lies just left of it and the right back
     * view just right of it, both outside the row until the row is scrolled sideways.
     */
    static class SlideItemLayout extends ViewGroup {
        private View front, leftBack, rightBack;
        private final Scroller scroller;

        SlideItemLayout(Context context) {
            super(context);
            scroller = new Scroller(context);
        }

        void setViews(View front, View leftBack, View rightBack) {
            this.front = front;
            this.leftBack = leftBack;
            this.rightBack = rightBack;
            if (leftBack != null) {
                addView(leftBack);
            }
            if (rightBack != null) {
                addView(rightBack);
            }
            addView(front);
        }

        int leftWidth() {
            return leftBack == null ? 0 : leftBack.getMeasuredWidth();
        }

        int rightWidth() {
            return rightBack == null ? 0 : rightBack.getMeasuredWidth();
        }

        void smoothScrollTo(int x) {
            scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
            invalidate();
        }

        void close() {
            scroller.forceFinished(true);
            scrollTo(0, 0);
        }

        @Override
        public void computeScroll() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                invalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            front.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, front.getLayoutParams().height));
            int height = front.getMeasuredHeight();
            measureBack(leftBack, widthMeasureSpec, height);
            measureBack(rightBack, widthMeasureSpec, height);
            setMeasuredDimension(width, height);
        }

        private void measureBack(View back, int widthMeasureSpec, int height) {
            if (back != null) {
                back.measure(getChildMeasureSpec(widthMeasureSpec, 0, back.getLayoutParams().width),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            front.layout(0, 0, width, height);
            if (leftBack != null) {
                leftBack.layout(-leftBack.getMeasuredWidth(), 0, 0, height);
            }
            if (rightBack != null) {
                rightBack.layout(width, 0, width + rightBack.getMeasuredWidth(), height);
            }
        }
    }
}
