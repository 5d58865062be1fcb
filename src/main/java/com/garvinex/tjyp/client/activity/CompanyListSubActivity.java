/*
 * Shows a paged list of the branches of one company, whose id arrives as an intent extra, using
 * TJYPApi.getSubCompany. doGetData loads page one at start and again when the no-data view is
 * tapped, keeping the list hidden until rows arrive. The list listener's loadData then appends
 * later pages while the footer is not in an end state. Both paths share pageindex and the adapter.
 * Errors set either the no-data view or the footer to a network or data error state.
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
import com.garvinex.tjyp.client.adapter.CompanyListAdapter;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Company;

import java.util.List;

public class CompanyListSubActivity extends BaseActivity implements View.OnClickListener, NoDataLayout.OnNoDataListener {
	private View title_left_back_btn;
	private TextView title_center_title_tv;
	private AutoRefreshListView autoRefreshListView;
	private CompanyListAdapter companyListAdapter;
	private final int PAGESIZE = 10;
	private int pageindex = 1;
	private AutoRefreshListView.AutoListViewListener autoListViewListener;
	private NoDataLayout noDataLayout; // 无数据
	/**
	 * Id of the parent company whose branches are listed; set once from the intent in onCreate.
	 */
	private long companyid;
	/**
	 * Puts the id under the same key that onCreate reads back.
	 */
	public static void startActivity(Context context, long companyid) {
		Intent intent = new Intent(context, CompanyListSubActivity.class);
		intent.putExtra("companyid", companyid);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_list_sub);
		// If the extra is absent, the field's current value is kept, which is 0 at this point.
		companyid = getIntent().getLongExtra("companyid", companyid);
		autoRefreshListView = (AutoRefreshListView) findViewById(R.id.autoRefreshListView);
		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);
		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setText("商家列表");
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("分店");
		autoListViewListener = new AutoRefreshListView.AutoListViewListener() {

			@Override
			public void loadData() {
				// Both end states stop further requests, so scrolling past the last page makes no
				// call.
				if (autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER || autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER_GONE) {
					return;
				}
				
				TJYPApi.getInstance().getSubCompany(companyid, pageindex, PAGESIZE, 
						new Response.Listener<List<Json_Company>>() {

							@Override
							public void onResponse(
									List<Json_Company> companys) {
								if (companys != null) {
									int size = companys.size();
									
									companyListAdapter.addDatas(companys);
									// Example: a page of 3 rows, below PAGESIZE 10, sets
									// STATE_OVER and ends paging; 10 rows set STATE_NORMAL so the
									// next page can load.
									if (size < PAGESIZE) {
										autoRefreshListView
												.setState(AutoListViewFooter.STATE_OVER);
									} else {
										autoRefreshListView
												.setState(AutoListViewFooter.STATE_NORMAL);
									}
									// Advances only after a non-null page, so a failed load is
									// retried with the same page number.
									pageindex = pageindex + 1;
									
								} else {
									// A null list here is shown as a failed footer rather than as
									// the end of the data.
									autoRefreshListView
									.setState(AutoListViewFooter.STATE_FAILED);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								if (error instanceof NetworkError) {
									autoRefreshListView
											.setState(AutoListViewFooter.STATE_NET_ERROR);
								} else {
									autoRefreshListView
											.setState(AutoListViewFooter.STATE_FAILED);
								}
							}
						});
			}
		};
		autoRefreshListView.setAutoListViewListener(autoListViewListener);
		
		companyListAdapter = new CompanyListAdapter(this);
		autoRefreshListView.setAdapter(companyListAdapter);
		noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
		noDataLayout.setOnNoDataListener(this);
		doGetData();
	}

	private void doGetData() {
		showLoadingDialog();
		// Restarts paging from page one.
		pageindex = 1;
		// Hidden until the first page has rows; an empty, null or failed result shows the no-data
		// view instead.
		autoRefreshListView.setVisibility(View.GONE);
		TJYPApi.getInstance().getSubCompany(companyid, pageindex, PAGESIZE, 
				new Response.Listener<List<Json_Company>>() {

					@Override
					public void onResponse(
							List<Json_Company> companys) {
						dismissLoadingDialog();
						if (companys != null) {
							final int size = companys.size();
							if (size == 0) {
								noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
							} else {
								
								autoRefreshListView.setVisibility(View.VISIBLE);
								noDataLayout.setVisibility(View.GONE);
								companyListAdapter.addDatas(companys);
								// Deferred so the list has taken the new rows before
								// getLastVisiblePosition is compared with the adapter count. If
								// they match, e.g. 5 rows with last position 5, the footer becomes
								// STATE_OVER_GONE.
								handler.post(new Runnable() {

									@Override
									public void run() {
										if (size < PAGESIZE) {
											if (autoRefreshListView
													.getLastVisiblePosition() == companyListAdapter
													.getCount()) {
												autoRefreshListView
														.setState(AutoListViewFooter.STATE_OVER_GONE);
											} else {
												autoRefreshListView
														.setState(AutoListViewFooter.STATE_OVER);
											}
										} else {
											autoRefreshListView
													.setState(AutoListViewFooter.STATE_NORMAL);
										}
									}
								});
								// Only a non-empty first page moves pageindex on to 2.
								pageindex = pageindex + 1;
							}
						} else {
							noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
						// Network failures and other Volley errors map to different no-data
						// reasons.
						if (error instanceof NetworkError) {
							noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
						} else {
							noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
						}
					}
				});
	}

	private Handler handler = new Handler() {
	};

	@Override
	public void onNoDataClick() {
		// Retries the whole first-page load.
		doGetData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back_btn:
			onBackPressed();
			break;
		}
	}

}
