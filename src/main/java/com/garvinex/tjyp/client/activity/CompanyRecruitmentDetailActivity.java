/*
 * Shows the details of one job that arrives as a serialized object in the intent. startActivity
 * puts the Json_Job into the intent, and onCreate reads it back, sets up the title bar and finds
 * the text views. It then calls showData, which copies the job's fields into those views.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.model.Json_Job;

public class CompanyRecruitmentDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView jobNameTV;
	private TextView jobDateTV;
	private TextView cityTV;
	private TextView yearTV;
	private TextView numberTV;
	private TextView salaryTV;
	private TextView officeTV;
	private TextView requirementTV;
	private TextView title_center_title_tv;
	private View title_left_back_btn;
	private Json_Job jsonJob;
	public static void startActivity(Context context,Json_Job jsonJob){
		Intent intent = new Intent(context, CompanyRecruitmentDetailActivity.class);
		intent.putExtra("jsonJob", jsonJob);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_recruitment_detail);
		// The cast expects the extra that startActivity put under the same key.
		jsonJob = (Json_Job) getIntent().getSerializableExtra("jsonJob");
		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);
		
		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("招聘详情");
		jobNameTV = (TextView) findViewById(R.id.jobNameTV);
		jobDateTV = (TextView) findViewById(R.id.jobDateTV);
		cityTV = (TextView) findViewById(R.id.cityTV);
		yearTV = (TextView) findViewById(R.id.yearTV);
		numberTV = (TextView) findViewById(R.id.numberTV);
		salaryTV = (TextView) findViewById(R.id.salaryTV);
		officeTV = (TextView) findViewById(R.id.officeTV);
		requirementTV = (TextView) findViewById(R.id.requirementTV);
		// Runs only after every view is found, since it writes to each of them.
		showData();
	}
	
	private void showData(){
		// Each text field is set only when non-empty, so a missing value leaves whatever the
		// layout defines.
		if(!TextUtils.isEmpty(jsonJob.getName()))
			jobNameTV.setText(jsonJob.getName());
		if(!TextUtils.isEmpty(jsonJob.getDeadline()))
			jobDateTV.setText("截止日期:"+jsonJob.getDeadline());
		if(!TextUtils.isEmpty(jsonJob.getCity()))
			cityTV.setText(jsonJob.getCity());
		if(!TextUtils.isEmpty(jsonJob.getWorkyears()))
			yearTV.setText(jsonJob.getWorkyears());
		// Turned into text by concatenation and, unlike the other fields, set with no emptiness
		// check; e.g. 3 becomes "3".
		numberTV.setText(""+jsonJob.getNumber());
		if(!TextUtils.isEmpty(jsonJob.getPay()))
			salaryTV.setText(jsonJob.getPay());
		// The education value is shown in officeTV.
		if(!TextUtils.isEmpty(jsonJob.getEducation()))
			officeTV.setText(jsonJob.getEducation());
		if(!TextUtils.isEmpty(jsonJob.getDescribe()))
			requirementTV.setText(jsonJob.getDescribe());
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button id is handled; any other id does nothing.
		switch(v.getId()){
		case R.id.title_left_back_btn:
			onBackPressed();
			break;
		}
		
	}

}
