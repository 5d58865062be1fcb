/*
 * Lists job openings in a ListView with name, deadline and description. Tapping a row opens the
 * job's detail screen for that job. setAdapterData replaces the whole list and redraws.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.activity.CompanyRecruitmentDetailActivity;
import com.garvinex.tjyp.client.model.Json_Job;

import java.util.ArrayList;
import java.util.List;

public class CompanyRecruitmentListAdapter extends BaseAdapter {
	private DisplayImageOptions options;
	private List<Json_Job> jobs = new ArrayList<Json_Job>();
	private Context mContext;

	public CompanyRecruitmentListAdapter(Context activity) {
		super();
		this.mContext = activity;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * The list is kept by reference with no null check, so it must not be null: getCount and
	 * getView read it directly.
	 */
	public void setAdapterData(List<Json_Job> jobs) {
		this.jobs = jobs;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
	
		// Views are looked up only when a row is first inflated; recycled rows take the holder
		// from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.company_recruitment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.jobItemLY = (RelativeLayout) convertView
					.findViewById(R.id.jobItemLY);
			viewHolder.jobNameTV = (TextView) convertView
					.findViewById(R.id.jobNameTV);
			viewHolder.jobDateTV = (TextView) convertView
					.findViewById(R.id.jobDateTV);
			viewHolder.jobDescTV = (TextView) convertView
					.findViewById(R.id.jobDescTV);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// This is final so the click listener captures this row's job. Each bind sets a new
		// listener, so a recycled row opens the job at its current position.
		final Json_Job jsonJob = jobs.get(position);
		viewHolder.jobNameTV.setText(jsonJob.getName());
		viewHolder.jobDateTV.setText(jsonJob.getDeadline());
		viewHolder.jobDescTV.setText(jsonJob.getDescribe());
		viewHolder.jobItemLY.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompanyRecruitmentDetailActivity.startActivity(mContext,
						jsonJob);

			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		return jobs.size();
	}

	@Override
	public Json_Job getItem(int position) {
		return jobs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private RelativeLayout jobItemLY;
		private TextView jobDescTV;
		private TextView jobNameTV;
		private TextView jobDateTV;
	}

}
