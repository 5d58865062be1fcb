/*
 * Shows a list of job postings, one row per job with its name, deadline and description. Callers
 * hand over a whole list through setAdapterData, which swaps the reference and asks the list view
 * to redraw. getCount, getItem and getView then all read that same list by position.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.model.Json_Job;

import java.util.ArrayList;
import java.util.List;

public class CompanyRecruitmentOneListAdapter extends BaseAdapter {

	private List<Json_Job> jobs=new ArrayList<Json_Job>();
	private Context mContext;
	private DisplayImageOptions options;
	
	
	public CompanyRecruitmentOneListAdapter(Context activity) {
		super();
		mContext=activity;
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes the caller makes to it appear
	 * on the next redraw.
	 */
	public void setAdapterData(List<Json_Job> jobs){
		this.jobs=jobs;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// Rows are recycled: the three text views are looked up once when a row is first inflated
		// and kept in its tag, so later calls skip findViewById.
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.company_recruitment_one_item, null);
			viewHolder=new ViewHolder();
			viewHolder.jobNameTV=(TextView)convertView.findViewById(R.id.jobNameTV);
			viewHolder.jobDateTV=(TextView)convertView.findViewById(R.id.jobDateTV);
			viewHolder.jobDescTV=(TextView)convertView.findViewById(R.id.jobDescTV);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		Json_Job jsonJob=jobs.get(position);
		viewHolder.jobNameTV.setText(jsonJob.getName());
		
		viewHolder.jobDateTV.setText(jsonJob.getDeadline());
		viewHolder.jobDescTV.setText(jsonJob.getDescribe());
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

	private class ViewHolder{
		private TextView jobNameTV,jobDateTV,jobDescTV;
	}
}
