/*
 * ListView that asks its listener for more data when scrolling stops with the footer in view.
 * onScroll records the last visible position, and onScrollStateChanged checks it on
 * SCROLL_STATE_IDLE. startLoadData then puts the footer into STATE_LOADING before calling
 * loadData. The caller reports the outcome with setState, which also updates isLoadover and can
 * remove the footer. setAutoListViewListener must be called before any load can trigger.
 */
package com.garvinex.tjyp.client.designView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 上拉加载更多的listview
 */
public class AutoRefreshListView extends ListView implements AbsListView.OnScrollListener{
    private AutoListViewFooter autoListViewFooter;
    private AutoListViewListener autoListViewListener;
    private int lastVisibleIndex;
    private ListAdapter adapter;
    /**
     * Set when STATE_OVER or STATE_OVER_GONE is applied, and it blocks automatic loads. Only a
     * state change made while loading clears it.
     */
    private boolean isLoadover = false;
    /**
     * Tracks whether the footer is attached, so setAdapter adds it once and setState removes it
     * once.
     */
    private boolean mIsFooterReady = false;
    /** 当前状态 */
    private int currentState = AutoListViewFooter.STATE_NORMAL;

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        super.setOnScrollListener(l);
    }

    private void init(Context context) {
        autoListViewFooter = new AutoListViewFooter(context);
        // The list listens to its own scrolling; a later setOnScrollListener call with another
        // listener replaces this one and stops automatic loading.
        setOnScrollListener(this);
    }

    /**
     * 为ListView设置上拉加载更多监听器
     *
     * @param autoListViewListener
     */
    public void setAutoListViewListener(
            AutoListViewListener autoListViewListener) {
        this.autoListViewListener = autoListViewListener;
    }

    public interface AutoListViewListener {
        /**
         * 为上拉加载更多提供的接口回调
         */
        public void loadData();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // The footer is added before super.setAdapter so the list wraps the adapter with it;
            // the footer's position then equals adapter.getCount().
            addFooterView(autoListViewFooter);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	 if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
             //如果当前状态不为“加载中”和“加载结束”并且已经到底部（在setAdapter中加入了autoListViewFooter）
             if (lastVisibleIndex == adapter.getCount() && !isLoadover && (currentState != AutoListViewFooter.STATE_LOADING)) {
                 startLoadData();
             }
         }
    }

    /**
     * 开始加载数据
     */
    private void startLoadData() {
    	setState(AutoListViewFooter.STATE_LOADING);
        autoListViewListener.loadData();
    }

    /**
     * 设置为加载更多或者加载失败状态
     * @param state
     */
    public void setState(int state) {
        // isLoadover is cleared only when leaving STATE_LOADING, so going from STATE_OVER straight
        // to STATE_NORMAL keeps loading blocked.
        if (AutoListViewFooter.STATE_LOADING == currentState) {
            isLoadover = false;
        }
        currentState = state;
        autoListViewFooter.setState(state);
        if (AutoListViewFooter.STATE_OVER == state) {
            isLoadover = true;
        } else if (AutoListViewFooter.STATE_OVER_GONE == state) {
            isLoadover = true;
            if (mIsFooterReady) {
                mIsFooterReady = false;
                // Once removed, the footer returns only when setAdapter is called again.
                removeFooterView(autoListViewFooter);
            }
        }
    }


    /**
     * (non-Javadoc)
     * @see OnScrollListener#onScroll(AbsListView, int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Position of the last visible row, counting the footer row the list added.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * 获取当前的状态
     * @return
     */
    public int getCurrentState() {
        return currentState;
    }

    /**
     * 设置当前的状态
     * @param currentState
     */
    public void setCurrentState(int currentState) {
        // Changes only the stored state, without updating the footer view or isLoadover.
        this.currentState = currentState;
    }

    public boolean isFooterReady() {
        return mIsFooterReady;
    }

}
