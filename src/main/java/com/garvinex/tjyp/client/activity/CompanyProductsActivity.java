/*
 * Lists one company's products in pages of ten, loading more as the list scrolls. onCreate takes
 * the company id from the extra that startActivity writes and closes at once when it is missing.
 * Otherwise it wires the list listener and adapter and calls getData for page 1. getData and the
 * load-more listener call the same API with the shared pageindex and append to one adapter. An
 * empty first page or a first-page error shows in the NoDataLayout, whose retry calls getData;
 * errors on later pages show in the list footer.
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
import com.garvinex.tjyp.client.adapter.CompanyProductsAdapter;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Product;

import java.util.List;

public class CompanyProductsActivity extends BaseActivity implements View.OnClickListener,NoDataLayout.OnNoDataListener{
	private AutoRefreshListView autoRefreshListView;
	private AutoRefreshListView.AutoListViewListener autoListViewListener;
	/**
	 * 1-based; page n covers items 10(n-1)+1 to 10n, so page 3 is items 21–30.
	 */
	private int pageindex = 1;
	/**
	 * Items asked for per request; a shorter page means there is nothing after it.
	 */
	private final int PAGESIZE = 10; 
	private CompanyProductsAdapter companyProductsAdapter;
	private long companyid;
	private NoDataLayout noDataLayout;
	private TextView title_center_title_tv;
	private View title_left_back_btn;
	private Handler handler = new Handler();
	public static void startActivity(Context context,long companyid){
		Intent intent = new Intent(context, CompanyProductsActivity.class);
		intent.putExtra("companyid", companyid);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_products);
		Intent intent = getIntent();
		// -1 marks a missing id; the check runs before any view setup, so nothing is wired or
		// requested when it fails.
		companyid = intent.getLongExtra("companyid", -1);
		if(companyid == -1){
			finish();
			return;
		}
		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);
		
		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("企业产品");
		
			
		autoRefreshListView = (AutoRefreshListView) findViewById(R.id.autoRefreshListView);
		autoListViewListener = new AutoRefreshListView.AutoListViewListener() {
			
			@Override
			public void loadData() {
					
				// Either end state stops further requests, whether getData or a short later page
				// set it.
				if(autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER &&
						autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER_GONE){
					TJYPApi.getInstance().getCompanyProductsByCompanyid(companyid,pageindex, PAGESIZE, new Response.Listener<List<Json_Product>>() {

						@Override
						public void onResponse(List<Json_Product> jsonProducts) {
							// A null list changes neither the footer nor pageindex.
							if(jsonProducts == null)
								return;
							int size = jsonProducts.size();
							companyProductsAdapter.addProducts(jsonProducts);
							// Example: 10 items keep the footer NORMAL; 4 items set OVER, and so
							// does an empty list.
							if(size < PAGESIZE){
								autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
							}else{
								autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
							}
							// Advanced after every non-null response here, even an empty one.
							pageindex++;
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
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
		
		companyProductsAdapter = new CompanyProductsAdapter(this);
		autoRefreshListView.setAdapter(companyProductsAdapter);
		
		noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
		noDataLayout.setOnNoDataListener(this);
		
		
		getData();
	}
	
	private void getData(){
		showLoadingDialog();
		TJYPApi.getInstance().getCompanyProductsByCompanyid(companyid,pageindex, PAGESIZE, new Response.Listener<List<Json_Product>>() {

			@Override
			public void onResponse(final List<Json_Product> jsonProducts) {
				dismissLoadingDialog();
				if(jsonProducts == null)
					return;
				// Declared final so the posted Runnable below can read it.
				final int size = jsonProducts.size();
				if(size == 0){
					noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
				}else{
					noDataLayout.setVisibility(View.GONE);
					companyProductsAdapter.addProducts(jsonProducts);
					// Unlike the load-more path, the whole footer decision runs in the posted
					// Runnable, after this callback returns, so the visible position compared
					// below can reflect the added items.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							if(size < PAGESIZE){
								// Equal values pick OVER_GONE, otherwise OVER; e.g. 4 products
								// with last visible position 4 gives OVER_GONE.
								if(autoRefreshListView.getLastVisiblePosition() == companyProductsAdapter.getCount()){
									autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
								}else
									autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
								
							}else{
								autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
							}
						}
					});
					
					// Incremented before the Runnable runs; the Runnable does not read it.
					pageindex++;
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissLoadingDialog();
				// Errors here fill the NoDataLayout rather than the footer, so the user can retry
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
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left_back_btn:
			onBackPressed();
			break;
		}
		
	}
	@Override
	public void onNoDataClick() {
		// Retries with the current pageindex, which is still 1 after a failed or empty first page.
		getData();
	}
	

}
