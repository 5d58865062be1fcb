/*
 * Row of dot indicators for a ViewPager that can also advance the pager on a timer. The
 * constructor reads the count, selected index, images and margin from XML and validates them.
 * drawAllCircles builds one ImageView per dot, and reDrawCircles moves the pager and highlights
 * the dot at position modulo count. setMoveByself starts a background thread that posts the
 * current index to a Handler each interval. Touches on the pager pause the posting, and page
 * changes resync selectionItem.
 */
package com.garvinex.tjyp.client.designView;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvinex.tjyp.client.R;

/**
 *  轮播图的圆点指示控件
 */
public class CirclesSwitcherView extends LinearLayout implements Runnable, Handler.Callback, ViewPager.OnPageChangeListener, View.OnTouchListener {
    private static final String TAG = "CirclesSwitcherView";
    private boolean shouldMoveByself = false;// 轮播控制变量
    private long time = 2000;// 轮播时间间隔
    private int circlesNumber;// 圆圈的数量
    private int selectionItem;// 默认选择第几项
    private int circleSrc;// 选中的radius的图片的资源文件
    private int circleSrcBack;// 背景radius的图片的资源文件
    private int itemMargin;// 每个radius 的间隔
    private ViewPager viewPager;
    private ImageView[] items;
    private Handler handler;
    /**
     * Cleared by stop(), which ends the timer loop for good: hasRun stays true, so setMoveByself
     * never starts another thread.
     */
    private boolean threadRun = true;
    /**
     * True while the pager is untouched. onTouch sets it false on ACTION_DOWN, which stops the
     * posting, and true again on ACTION_UP.
     */
    private boolean threadStop = true;
    private boolean hasRun = false;
    private Context context;

    public CirclesSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes are read by index in the styleable array. The defaults give one dot, index 0
        // selected and a 5-pixel margin; both image resources default to 0, which checkIsIllegal
        // rejects.
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.CirclesSwitcherView);
        circlesNumber = type.getInt(1, 1);
        circleSrc = type.getResourceId(3, 0);
        circleSrcBack = type.getResourceId(4, 0);
        selectionItem = type.getInt(2, 0);
        itemMargin = (int) type.getDimension(0, 5.0F);
        setHorizontalGravity(Gravity.NO_GRAVITY);
        setGravity(Gravity.RIGHT);
        checkIsIllegal();
    }

    /**
     * 设置轮播到第几个
     *
     * @param selectionItem 轮播到第几个
     */
    public void setSelectionItem(int selectionItem) {
        this.selectionItem = selectionItem;
        // Moves the pager but not the dots; the dots follow through onPageSelected only if
        // setViewPager registered the listeners.
        if (viewPager != null) viewPager.setCurrentItem(selectionItem);
    }

    public int getCirclesNumber() {
        return circlesNumber;
    }

    public void setCirclesNumber(int circlesNumber) {
        this.circlesNumber = circlesNumber;
    }

    public boolean isShouldMoveByself() {
        return shouldMoveByself;
    }

    /**
     * Without needListener, touching the pager does not pause the timer and swiping does not
     * update the dots.
     */
    public void setViewPager(ViewPager viewPager, boolean needListener) {
        this.viewPager = viewPager;
        if (needListener) {
            this.viewPager.setOnTouchListener(this);
            this.viewPager.setOnPageChangeListener(this);
        }
    }

    public void setMoveByself(boolean shouldMoveByself, long time) {
        // With one dot or fewer, nothing is stored and no timer starts.
        if (circlesNumber > 1) {
            this.shouldMoveByself = shouldMoveByself;
            this.time = time;
            if (shouldMoveByself && !hasRun) {
                hasRun = true;
                // Handler(Callback) binds to the calling thread's Looper, so this call must come
                // from a thread that has one for handleMessage to update views.
                handler = new Handler(this);
                Thread moveThread = new Thread(this);
                moveThread.start();
            }
        }
    }

    /**
     * 画所有的圈圈-调用之前要设置画圈圈的相关属性,如：轮播数目,图片,默认位置等
     */
    public void drawAllCircles() {
        if (circlesNumber != 0) {
            if (selectionItem >= circlesNumber)
                throw new IllegalArgumentException(" The selectionItem must < circlesNumber");
            drawCircles();
        }
    }

    /**
     * 检查相应的属性是否合法
     */
    private void checkIsIllegal() {
        if (circleSrc == 0) throw new IllegalArgumentException(" The circleSrc must refer to a image ResourceId");
        if (circleSrcBack == 0)
            throw new IllegalArgumentException(" The circleSrcBack must refer to a image ResourceId");
        if (selectionItem < 0) throw new IllegalArgumentException(" The selectionItem must > 0");
        if (selectionItem >= circlesNumber)
            throw new IllegalArgumentException(" The selectionItem must < circlesNumber");
    }

    /**
     * 按相应的数目画圈圈
     */
    private void drawCircles() {
        removeAllViews();
        // A single dot is not drawn: the row stays empty and items is not rebuilt.
        if (circlesNumber > 1) {
            items = new ImageView[circlesNumber];
            for (int i = 0; i < circlesNumber; i++) {
                ImageView item = new ImageView(context);
                item.setPadding(itemMargin, itemMargin, itemMargin, itemMargin);
                if (i == selectionItem) item.setImageResource(circleSrc);
                else item.setImageResource(circleSrcBack);
                addView(item, i);
                items[i] = item;
            }
        }
    }

    /**
     * 重新画所有的圈圈
     *
     * @param position 当前新的选中项
     */
    private void reDrawCircles(int position) {
        try {
            // The pager gets the raw, ever-growing position, while the dot index wraps; with 3
            // dots, position 7 highlights dot 1.
            if (viewPager != null) viewPager.setCurrentItem(position);
            for (int i = 0; i < circlesNumber; i++) {
                if (i == position % circlesNumber)
                    items[i].setImageResource(circleSrc);
                else
                    items[i].setImageResource(circleSrcBack);
            }
        } catch (Exception e) {
        }
    }

    /**
     * stop move
     */
    public void stop() {
        threadRun = false;
    }

    /**
     * 圈圈滚动到下一个
     */
    public void moveToNext() {
        selectionItem++;
        reDrawCircles(selectionItem);
    }

    /**
     * 圈圈滚动到上一个
     */
    public void moveToPrevious() {
        selectionItem--;
        // Wraps below zero to the last dot, so going back from 0 with 4 dots gives 3.
        if (selectionItem < 0) selectionItem = items.length - 1;
        reDrawCircles(selectionItem);
    }

    @Override
    public void run() {
        while (threadRun) {
            try {
                if (threadStop) {
                    // The index travels in Message.what and is read back in handleMessage on the
                    // Handler's thread.
                    Message msg = handler.obtainMessage(selectionItem);
                    handler.sendMessage(msg);
                    Thread.sleep(time);
                    // Incremented after the sleep, so the next post targets the following page;
                    // onPageSelected may have replaced the value in the meantime.
                    selectionItem++;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        int position = msg.what;
        reDrawCircles(position);
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the timer in step with swipes, so the next automatic move continues from the page
        // the user chose.
        selectionItem = position;
        reDrawCircles(selectionItem);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                threadStop = false;
                break;
            case MotionEvent.ACTION_UP:
                threadStop = true;
                break;
        }
        // Returns false so the pager still receives and handles the touch.
        return false;
    }
}
