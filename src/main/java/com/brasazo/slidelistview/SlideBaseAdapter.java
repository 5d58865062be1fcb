package com.brasazo.slidelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * Adapter for a SlideListView. A row is built by createConvertView from up to three layouts: the
 * front view, shown normally, and a left and a right back view that the front slides aside to
 * show.
 */
public abstract class SlideBaseAdapter extends BaseAdapter {

    protected Context mContext;
    private LayoutInflater mInflater;

    public SlideBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Builds a new row for position from getFrontViewId, getLeftBackViewId and getRightBackViewId.
     * Subclasses call it from getView when there is no convertView to reuse; the ids of the three
     * layouts can be looked up on the returned view.
     */
    protected View createConvertView(int position) {
        SlideListView.SlideItemLayout row = new SlideListView.SlideItemLayout(mContext);
        int leftId = getLeftBackViewId(position);
        int rightId = getRightBackViewId(position);
        row.setViews(mInflater.inflate(getFrontViewId(position), row, false),
                leftId == 0 ? null : mInflater.inflate(leftId, row, false),
                rightId == 0 ? null : mInflater.inflate(rightId, row, false));
        return row;
    }

    /** Layout of the row's front view. */
    public abstract int getFrontViewId(int position);

    /** Layout shown when the front slides right, or 0 for none. */
    public abstract int getLeftBackViewId(int position);

    /** Layout shown when the front slides left, or 0 for none. */
    public abstract int getRightBackViewId(int position);

    /** Which back views the row at position may show. */
    public abstract SlideListView.SlideMode getSlideModeInPosition(int position);
}
