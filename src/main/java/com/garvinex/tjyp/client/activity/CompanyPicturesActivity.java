/*
 * Shows one company's photos as a paged list that loads more as it is scrolled, optionally
 * narrowed by a category id. onCreate reads the count, company id and category id from the extras
 * that startActivity writes. It then wires the list's load-more listener and adapter and calls
 * getData for the first page. getData and the load-more listener call the same API with the shared
 * pageindex and PAGESIZE, and append results to one adapter. An empty first page or a first-page
 * error shows in the NoDataLayout, whose retry calls getData again; errors on later pages show in
 * the list footer.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.adapter.CompanyPicturesListAdapter;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Pictures;

import java.util.List;

public class CompanyPicturesActivity extends BaseActivity implements android.view.View.OnClickListener,NoDataLayout.OnNoDataListener{

	private AutoRefreshListView autoRefreshListView;
	private AutoRefreshListView.AutoListViewListener autoListViewListener;
	/**
	 * 1-based number of the next page to request, shared by getData and the load-more listener;
	 * e.g. page 1 is items 1–60 and page 2 is items 61–120.
	 */
	private int pageindex = 1;
	/**
	 * Items asked for per request; a page shorter than this is taken as the last one.
	 */
	private final int PAGESIZE = 60; 
	private CompanyPicturesListAdapter companyPicturesListAdapter;
	private long companyid;
	private long cateid;
	private NoDataLayout noDataLayout;
	private TextView picturesSize;
	private TextView title_center_title_tv;
	private View title_left_back_btn;
	private Handler handler = new Handler();
	/**
	 * Packs the three values under the keys onCreate reads back; cateid reaches the API unchanged.
	 */
	public static void startActivity(Context context,int size,long companyid,long cateid){
		Intent intent = new Intent(context, CompanyPicturesActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("size", size);
		bundle.putLong("companyid", companyid);
		bundle.putLong("cateid", cateid);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_pictures);
		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);

		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("企业相册");
		picturesSize = (TextView) findViewById(R.id.picturesSize);
		Intent intent = getIntent();
		// The header count comes from the caller, not from loaded data, and is 0 when absent.
		int size = intent.getIntExtra("size", 0);
		picturesSize.setText("照片("+size+")张");
		
		// -1 marks a missing id for both; only a missing company id closes the screen, while a
		// missing category id is sent to the API as -1.
		companyid = intent.getLongExtra("companyid", -1);
		cateid = intent.getLongExtra("cateid", -1);
		// Returning right after finish keeps the rest of onCreate from wiring views or sending a
		// request.
		if(companyid == -1){
			finish();
			return;
		}
		
		autoRefreshListView = (AutoRefreshListView) findViewById(R.id.autoRefreshListView);
		autoListViewListener = new AutoRefreshListView.AutoListViewListener() {
			
			@Override
			public void loadData() {
				// Requests the next page unless the footer is in STATE_OVER, which a short page
				// sets.
				if(autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER){
					TJYPApi.getInstance().getCompanyPictures(companyid, cateid, pageindex, PAGESIZE, new Response.Listener<List<Json_Pictures>>() {

						@Override
						public void onResponse(List<Json_Pictures> jsonPictures) {
							// A null list leaves the footer state and pageindex unchanged.
							if(jsonPictures == null)
								return;
							int size = jsonPictures.size();
							companyPicturesListAdapter.addPictures(jsonPictures);
							// Example: 60 items keep the footer NORMAL so more can load; 37 items
							// set OVER, and later loadData calls then send nothing.
							if(size < PAGESIZE){
								autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
							}else{
								autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
							}
							pageindex++;
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Connectivity errors get their own footer state; any other
							// VolleyError shows the generic failure state.
							if(volleyError instanceof NetworkError){
								autoRefreshListView.setState(AutoListViewFooter.STATE_NET_ERROR);
							}else{
								autoRefreshListView.setState(AutoListViewFooter.STATE_FAILED);
							}
						}
					});
				}
			}
		};
		autoRefreshListView.setAutoListViewListener(autoListViewListener);
		
		companyPicturesListAdapter = new CompanyPicturesListAdapter(this);
		autoRefreshListView.setAdapter(companyPicturesListAdapter);
		
		noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
		noDataLayout.setOnNoDataListener(this);
		
		
		// Loads page 1 behind the loading dialog; later pages come through loadData.
		getData();
	}
	
	private void getData(){
		// Also the retry path from the NoDataLayout, using the current pageindex; after a failed
		// first page it asks for page 1 again.
		showLoadingDialog();
		TJYPApi.getInstance().getCompanyPictures(companyid, cateid, pageindex, PAGESIZE, new Response.Listener<List<Json_Pictures>>() {

			@Override
			public void onResponse(List<Json_Pictures> jsonPictures) {
				dismissLoadingDialog();
				if(jsonPictures == null)
					return;
				int size = jsonPictures.size();
				// An empty first page shows the no-data reason and leaves pageindex at 1.
				if(size == 0){
					noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
				}else{
					noDataLayout.setVisibility(View.GONE);
					companyPicturesListAdapter.addPictures(jsonPictures);
					if(size < PAGESIZE){
						// Posted so the check runs on a later pass of the main thread's queue,
						// after this callback has returned and the list has had a chance to take
						// in the added items.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// Equal values pick OVER_GONE, otherwise OVER; e.g. 20 items with
								// last visible position 20 gives OVER_GONE.
								if(autoRefreshListView.getLastVisiblePosition() == companyPicturesListAdapter.getCount()){
									autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
								}else
									autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
							}
						});
					}else{
						autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
					}
					// Only a non-empty first page moves pageindex on, so load-more next asks for
					// page 2.
					pageindex++;
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissLoadingDialog();
				// Errors here fill the NoDataLayout rather than the footer, which offers a retry
				// through onNoDataClick.
				if(volleyError instanceof NetworkError){
					noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
				}else{
					noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
				}
			}
		});
	}
	
	@Override
	public void onNoDataClick() {
		getData();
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
