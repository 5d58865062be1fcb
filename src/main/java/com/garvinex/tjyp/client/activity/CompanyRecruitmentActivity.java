/*
 * Shows one company's job openings in a plain list filled by a single request. onCreate reads the
 * company id extra that startActivity writes, sets up the title bar and NoDataLayout, then calls
 * getData. getData asks the API for the company's employment data and, on success, builds an
 * adapter over its job list. An empty list or an error shows a reason in the NoDataLayout, whose
 * retry click calls getData again.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.adapter.CompanyRecruitmentListAdapter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_CompanyEmployment;
import com.garvinex.tjyp.client.model.Json_Job;

import java.util.List;

public class CompanyRecruitmentActivity extends BaseActivity implements View.OnClickListener,NoDataLayout.OnNoDataListener{

	private ListView recruitmentlistview;
	private AutoRefreshListView.AutoListViewListener autoListViewListener;
	private int pageindex = 1;
	private final int PAGESIZE = 15; 
	private CompanyRecruitmentListAdapter companyRecruitmentListAdapter;
	private long companyid;
	private NoDataLayout noDataLayout;
	private TextView title_center_title_tv;
	private View title_left_back_btn;
	private Handler handler = new Handler();
	public static void startActivity(Context context,long companyid){
		Intent intent = new Intent(context, CompanyRecruitmentActivity.class);
		intent.putExtra("companyid", companyid);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_recruitment);
		Intent intent = getIntent();
		// Falls back to -1 when the extra is absent.
		companyid = intent.getLongExtra("companyid", -1);
		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);
		
		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("企业招聘");
		recruitmentlistview = (ListView) findViewById(R.id.recruitmentlistview);
		
		
		noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
		noDataLayout.setOnNoDataListener(this);
		
		
		// Runs the one and only load; the list is not paged.
		getData();
	}
	
	private void getData(){
		
		showLoadingDialog();
		// One request with no page number returns everything as a single object holding the job
		// list.
		TJYPApi.getInstance().getCompanyRecruitmentsByCompanyid(companyid, new Response.Listener<Json_CompanyEmployment>() {

			@Override
			public void onResponse(Json_CompanyEmployment jsonCompanyEmployment) {
				dismissLoadingDialog();
				// A null body leaves the screen as it was, with the dialog already dismissed.
				if(jsonCompanyEmployment == null)
					return;
				List<Json_Job> jsonJobs = jsonCompanyEmployment.getJoblist();
				int size = jsonJobs.size();
				// An empty job list shows the no-data reason instead of the list.
				if(size == 0){
					noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
				}else{
					noDataLayout.setVisibility(View.GONE);
					// A fresh adapter is made and set on each success, so a retry replaces the
					// list rather than adding to it.
					companyRecruitmentListAdapter = new CompanyRecruitmentListAdapter(CompanyRecruitmentActivity.this);
					recruitmentlistview.setAdapter(companyRecruitmentListAdapter);
					companyRecruitmentListAdapter.setAdapterData(jsonJobs);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissLoadingDialog();
				// Connectivity errors and other errors show different reasons, both with the retry
				// that calls getData.
				if(volleyError instanceof NetworkError){
					noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
				}else{
					noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left_back_btn:
			onBackPressed();
			break;
		}
		
	}
	@Override
	public void onNoDataClick() {
		// Retry from the no-data view repeats the whole request.
		getData();
		
	}

}
