/*
 * Backs a list of Json_Job rows that has an edit mode for selecting several rows at once. getView
 * fills in each row's state label, texts and checkbox. Outside edit mode, a row tap opens
 * MyCompanyJobEditActivity; in edit mode, the row content is indented and the tap is disabled. The
 * selection is held in checkedPositions as list indices. The row checkbox listeners,
 * checkAll/checkNone, getSelectIds and clearAndRefreshData all share it. Read getSelectIds before
 * calling clearAndRefreshData, because the latter deletes the checked rows and empties the
 * selection.
 */
package com.garvinex.tjyp.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.MyCompanyJobEditActivity;
import com.garvinex.tjyp.client.model.Json_Job;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyCompanyJobListAdapter extends BaseAdapter {

    /**
     * Holds the list reference without copying it. setAdapterData or setJobs can make it null.
     * getCount, getItem and add accept that, but remove, addJobs, checkAll and clearAndRefreshData
     * need a non-null list.
     */
    private List<Json_Job> mJson_jobs = new ArrayList<Json_Job>();
    private Context mContext;
    private Scroller scroller;
    /**
     * Holds the indices into mJson_jobs of the checked rows, not job ids, so each entry refers to
     * whatever job currently sits at that index. The click listener and checkAll keep it free of
     * duplicates.
     */
    private List<Integer> checkedPositions = new ArrayList<Integer>();
    private boolean editState = false;
    private int normalLeftMargin = 0;
    /**
     * Starts as 45 and is replaced in the constructor by Util.dip2px(context, 45). getView uses it
     * as the left margin of the row content in edit mode.
     */
    private int editStateLeftMargin = 45;
    private int normalRightMargin = 0;

    public MyCompanyJobListAdapter(Context context) {
        mContext = context;
        scroller = new Scroller(context);
        editStateLeftMargin = Util.dip2px(context, editStateLeftMargin);
    }

    /**
     * Swaps in the given list reference and redraws. If jobs is null, getCount then reports 0.
     */
    public void setAdapterData(List<Json_Job> jobs) {
        mJson_jobs = jobs;
        notifyDataSetChanged();
    }

    /**
     * Creates the list when it is null, so insertion still works after setAdapterData(null). The
     * index must be in 0..size.
     */
    public void add(int index, Json_Job job) {
        if (mJson_jobs == null)
            mJson_jobs = new ArrayList<Json_Job>();
        mJson_jobs.add(index, job);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mJson_jobs.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes each checked row, then empties the selection. Sorting and deleting from the highest
     * index down keeps the lower indices valid. For example, with checked [3,1], removing 1 first
     * would shift the old row 3 to index 2; removing 3 then 1 deletes the intended rows.
     */
    public void clearAndRefreshData() {
        Collections.sort(checkedPositions);
        int size = checkedPositions.size();
        for (int i = size - 1; i >= 0; i--) {
            int deletePosition = checkedPositions.get(i);
            // deletePosition is declared int, so this calls List.remove(int), which removes by
            // index, not by value.
            mJson_jobs.remove(deletePosition);
        }
        checkedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Joins the ids of the checked jobs with commas, in the order the rows were checked. For
     * example, checked [2,0] holding ids 7 and 5 gives "7,5". With nothing checked, it returns an
     * empty string.
     */
    public String getSelectIds() {
        StringBuffer stringBuffer = new StringBuffer();
        if (checkedPositions.size() > 0) {
            for (int i : checkedPositions) {
                Json_Job json_job = mJson_jobs.get(i);
                stringBuffer.append("" + json_job.getJobid());
                stringBuffer.append(",");
            }
            // Drops the trailing comma added by the loop. This only runs after at least one id has
            // been appended.
            stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return stringBuffer.toString();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.mycompany_jobs_item, null);
            viewHolder = new ViewHolder();

            viewHolder.produceSelectLY = convertView.findViewById(R.id.produceSelectLY);
            viewHolder.produceSelect = (CheckBox) convertView.findViewById(R.id.produceSelect);

            viewHolder.jobLL = (LinearLayout) convertView.findViewById(R.id.job_ll);
            viewHolder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.tvJobName = (TextView) convertView.findViewById(R.id.tv_job_name);
            viewHolder.tvJobAddress = (TextView) convertView.findViewById(R.id.tv_job_address);
            viewHolder.tvJobDate = (TextView) convertView.findViewById(R.id.tv_job_date);
            viewHolder.tvJobDesc = (TextView) convertView.findViewById(R.id.tv_job_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Made visible again because a reused row may have been hidden by the default branch
        // below.
        viewHolder.tvState.setVisibility(View.VISIBLE);
        // States 0, 1 and -1 each set their own background and label (under review, published, not
        // passed). Any other value hides the label.
        switch (getItem(position).getState()) {
            case 0:
                viewHolder.tvState.setBackgroundResource(R.drawable.underreview_lebel);
                viewHolder.tvState.setText(" 审核中 ");
                break;
            case 1:
                viewHolder.tvState.setBackgroundResource(R.drawable.success_lebel);
                viewHolder.tvState.setText("发布成功");
                break;
            case -1:
                viewHolder.tvState.setBackgroundResource(R.drawable.refuse_lebel);
                viewHolder.tvState.setText(" 未通过 ");
                break;
            default:
                viewHolder.tvState.setVisibility(View.GONE);
                break;
        }
        final CheckBox checkBox = viewHolder.produceSelect;
        // The listener is attached again on every bind so it captures this row's position. Tapping
        // the surrounding area flips the checkbox and adds the position to, or removes it from,
        // checkedPositions.
        viewHolder.produceSelectLY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
                if (checkBox.isChecked()) {
                    if (!checkedPositions.contains(position)) {
                        checkedPositions.add(position);
                    }
                } else {
                    if (checkedPositions.contains(position)) {
                        // Boxing to Integer selects List.remove(Object), which removes the value
                        // position rather than the element at that index.
                        checkedPositions.remove(new Integer(position));
                    }
                }

            }
        });
        // The check is rebuilt from checkedPositions because a reused view still shows the
        // previous row's check.
        if (checkedPositions.contains(position)) {
            viewHolder.produceSelect.setChecked(true);
        } else {
            viewHolder.produceSelect.setChecked(false);
        }
        final Json_Job json_job = getItem(position);
        viewHolder.tvJobName.setText(json_job.getName());
        viewHolder.tvJobDesc.setText("职位要求："+json_job.getDescribe());
        viewHolder.tvJobDate.setText("截止日期："+json_job.getDeadline());
        viewHolder.tvJobAddress.setText("地点：" + json_job.getCity() + " 年限:" + json_job.getWorkyears());

        // Both margins are set in both modes, because a reused view may still carry the edit-mode
        // indent. The cast requires job_ll's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.jobLL.getLayoutParams();
        if (editState) {
            params.leftMargin = editStateLeftMargin;
            params.rightMargin = 0;
        } else {
            params.leftMargin = 0;
            params.rightMargin = 0;
        }
        viewHolder.jobLL.setLayoutParams(params);

        if (!editState) {
            viewHolder.jobLL.setEnabled(true);
            viewHolder.jobLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mContext must be an Activity here, or this cast throws ClassCastException.
                    MyCompanyJobEditActivity.startActivity((Activity) mContext, 20, position, json_job, 1);

                }
            });
        } else {
            // A disabled view does not perform clicks, so a listener left over from an earlier
            // non-edit bind stays inactive.
            viewHolder.jobLL.setEnabled(false);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mJson_jobs == null ? 0 : mJson_jobs.size();
    }

    @Override
    public Json_Job getItem(int position) {
        return mJson_jobs == null ? null : mJson_jobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<Json_Job> getJobs() {
        return mJson_jobs;
    }

    /**
     * Unlike setAdapterData, this does not notify. The caller must call notifyDataSetChanged to
     * redraw the list.
     */
    public void setJobs(List<Json_Job> jobs) {
        this.mJson_jobs = jobs;
    }

    /**
     * Appends to the current list in place, so that list must not be null.
     */
    public void addJobs(List<Json_Job> jobs) {
        this.mJson_jobs.addAll(jobs);
        notifyDataSetChanged();
    }

    public boolean isEditState() {
        return editState;
    }

    /**
     * Notifies only when the mode actually changes, which avoids rebinding every visible row for
     * nothing.
     */
    public void setEditState(boolean editState) {
        if (this.editState != editState) {
            this.editState = editState;
            notifyDataSetChanged();
        }
    }


    /**
     * Replaces any earlier selection with every index from 0 to size-1.
     */
    public void checkAll() {
        checkedPositions.clear();
        for (int i = 0; i < mJson_jobs.size(); i++) {
            checkedPositions.add(i);
        }
        notifyDataSetChanged();
    }

    public void checkNone() {
        checkedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches a row's subviews in its tag, so findViewById runs only when the row is first
     * inflated.
     */
    private class ViewHolder {
        private View produceSelectLY;
        private CheckBox produceSelect;


        private LinearLayout jobLL;
        private TextView tvState;
        private TextView tvJobName;
        private TextView tvJobAddress;
        private TextView tvJobDate;
        private TextView tvJobDesc;
    }


}
