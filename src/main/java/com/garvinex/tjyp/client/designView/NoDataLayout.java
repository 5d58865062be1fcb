/*
 * Placeholder view shown when a list has nothing to display. It inflates a layout with a clickable
 * area and a message. showNoDataReason makes the view visible with the text for one of three
 * reason codes, and a click on the area is forwarded to OnNoDataListener.
 */
package com.garvinex.tjyp.client.designView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;

/**
 * 用于没有数据,错误时候的布局,用于RefreshListView,RefreshScrollView,RefreshExpandableListView等
 */
public class NoDataLayout extends LinearLayout implements View.OnClickListener {
    /*No data reason*/
    public static final int DATA_ERROR = 1;
    public static final int NO_MORE_DATA = 2;
    public static final int NET_ERROR = 0;

    private Context mContext;
    private LayoutInflater mInflatr;
    private TextView noDataTV;
    private LinearLayout noDataLY;
    private OnNoDataListener mOnNoDataListener;

    public NoDataLayout(Context context) {
        super(context);
        mContext = context;
        mInflatr = LayoutInflater.from(mContext);
        init(context);
    }

    public NoDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflatr = LayoutInflater.from(mContext);
        init(context);
    }

    public NoDataLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mInflatr = LayoutInflater.from(mContext);
        init(context);
    }

    /**
     * init
     *
     * @param context 上下文
     */
    private void init(Context context) {
        // Inflates with attachToRoot true, so the new children belong to this LinearLayout and the
        // findViewById calls below find them.
        mInflatr.from(context).inflate(R.layout.no_data_layout, this, true);
        noDataLY = (LinearLayout) this.findViewById(R.id.noDataLY);
        noDataLY.setOnClickListener(this);
        noDataTV = (TextView) this.findViewById(R.id.noDataTV);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.noDataLY:
                // No null check is made here, so setOnNoDataListener must be called before the
                // area can be clicked.
                mOnNoDataListener.onNoDataClick();
                break;
        }
    }

    /**
     * 根据原因显示相应的错误信息
     *
     * @param type int 错误类型
     */
    public void showNoDataReason(int type) {
        // Any other value changes neither visibility nor text, and no branch hides the view, so
        // callers must hide it themselves.
        switch (type) {
            case NET_ERROR:
                setVisibility(VISIBLE);
                noDataTV.setText("网络异常");
                break;
            case DATA_ERROR:
                setVisibility(VISIBLE);
                noDataTV.setText("数据异常");
                break;
            case NO_MORE_DATA:
                setVisibility(VISIBLE);
                noDataTV.setText("无数据");
                break;
        }
    }

    /**
     * Holds a single listener; a new call replaces the previous one.
     */
    public void setOnNoDataListener(OnNoDataListener onNoDataListener) {
        mOnNoDataListener = onNoDataListener;
    }

    /**
     * 无数据监听器
     */
    public interface OnNoDataListener {
        void onNoDataClick();
    }
}
