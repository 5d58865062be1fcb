/*
 * Shows a paged list of companies near the device, fetching pages from TJYPApi with the latitude,
 * longitude and location city name held by MyApp plus a fixed 10000L argument. doGetData loads
 * page one when the screen opens and again when the no-data view is tapped, keeping the list
 * hidden until rows arrive. After that, the list listener's loadData appends later pages. Both
 * paths share pageindex, the adapter and cityid, and each company received is tagged with cityid.
 * Failures switch either the no-data view or the list footer to a network or data error state.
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
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.adapter.CompanyListAdapter;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_SearchModel;

import java.util.List;

public class CompanyListNearActivity extends BaseActivity implements View.OnClickListener, NoDataLayout.OnNoDataListener {
	private View title_left_back_btn;
	private TextView title_center_title_tv;
	private AutoRefreshListView autoRefreshListView;
	private CompanyListAdapter companyListAdapter;
	/**
	 * Rows asked for per request; a page shorter than this is taken as the last one.
	 */
	private final int PAGESIZE = 10;
	/**
	 * Next page to request. doGetData resets it to 1 and each page added to the adapter raises it
	 * by one, so the second request asks for page 2; a failed request leaves it unchanged, so a
	 * retry asks for the same page.
	 */
	private int pageindex = 1;
	private AutoRefreshListView.AutoListViewListener autoListViewListener;
	private NoDataLayout noDataLayout; // 无数据
	/**
	 * Sends no extras; location and city are read from MyApp each time a request is made.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, CompanyListNearActivity.class);
		context.startActivity(intent);
	}
	/**
	 * City line id from MyApp.getSelectedCityline, written onto every company received so the rows
	 * carry it.
	 */
	private long cityid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companylist_near);
		// -1 means the city id has not been read yet. doGetData or loadData reads it from MyApp the
		// first time it runs and keeps it after that.
		cityid = -1l;
		initData(savedInstanceState);
		autoRefreshListView = (AutoRefreshListView) findViewById(R.id.autoRefreshListView);
		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);
		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("附近");
		autoListViewListener = new AutoRefreshListView.AutoListViewListener() {

			@Override
			public void loadData() {
				// Once the footer shows that all pages are loaded, scrolling to the end sends no
				// further request.
				if (autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER) {
					return;
				}
				
				if(cityid == -1l) {
					cityid = MyApp.getInstance().getSelectedCityline();
				}
				TJYPApi.getInstance().getNearCompanyList("", MyApp.getInstance()
						.getLatitude(),
						MyApp.getInstance().getLongitude(),
						10000L, MyApp.getInstance()
						.getLocationCityName(), pageindex, PAGESIZE,
						new Response.Listener<Json_SearchModel>() {

							@Override
							public void onResponse(
									Json_SearchModel json_searchModel) {
								if (json_searchModel != null) {
									List<Json_Company> companys = json_searchModel.getListCompany();
									int size = companys.size();
									
									companyListAdapter.addDatas(companys);
									// A short page, e.g. 4 rows against PAGESIZE 10, marks the end
									// so later loadData calls return early; a full page leaves the
									// footer ready for the next load.
									if (size < PAGESIZE) {
										autoRefreshListView
												.setState(AutoListViewFooter.STATE_OVER);
									} else {
										autoRefreshListView
												.setState(AutoListViewFooter.STATE_NORMAL);
									}
									pageindex = pageindex + 1;
									
									// 设置城市Id
									for(Json_Company cm: companys) {
										cm.setLine(cityid);
									}
									
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// A NetworkError sets the net error footer; any other Volley error
								// sets the generic failure footer.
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

	public void initData(Bundle savedInstanceState) {
		getIntent().getExtras();
	}

	private void doGetData() {
		// Both callbacks dismiss the dialog, so it is hidden again whether the request succeeds or
		// fails.
		showLoadingDialog();
		pageindex = 1;
		if(cityid == -1l) {
			cityid = MyApp.getInstance().getSelectedCityline();
		}
		// The list stays hidden until a non-empty first page arrives; empty, null or failed
		// results show only the no-data view, and tapping it calls doGetData again.
		autoRefreshListView.setVisibility(View.GONE);
		TJYPApi.getInstance().getNearCompanyList("", MyApp.getInstance()
				.getLatitude(),
				MyApp.getInstance().getLongitude(),
				10000L, MyApp.getInstance()
				.getLocationCityName(), pageindex, PAGESIZE,
				new Response.Listener<Json_SearchModel>() {

					@Override
					public void onResponse(Json_SearchModel json_searchModel) {
						dismissLoadingDialog();
						if (json_searchModel != null) {
							List<Json_Company> companys = json_searchModel.getListCompany();
							final int size = companys.size();
							// An empty first page is shown as "no more data" and pageindex stays
							// at 1.
							if (size == 0) {
								noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
							} else {
								
								// 设置城市Id
								for(Json_Company cm: companys) {
									cm.setLine(cityid);
								}
								
								autoRefreshListView.setVisibility(View.VISIBLE);
								noDataLayout.setVisibility(View.GONE);
								companyListAdapter.addDatas(companys);
								// Posted so the check runs after the current message, once the
								// list has taken the new rows and getLastVisiblePosition reflects
								// them.
								handler.post(new Runnable() {

									@Override
									public void run() {
										// Example: 7 rows arrive; if the last visible position
										// equals the count of 7, the footer becomes
										// STATE_OVER_GONE, otherwise STATE_OVER. A full page of 10
										// keeps STATE_NORMAL so loadData can fetch page 2.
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
								pageindex = pageindex + 1;
							}
						} else {
							// A null model is treated as a data error, not as an empty result.
							noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
						if (error instanceof NetworkError) {
							noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
						} else {
							noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
						}
					}
				});
	}

	/**
	 * Handler with no message handling of its own; it is only used to post the footer check.
	 */
	private Handler handler = new Handler() {
	};

	@Override
	public void onNoDataClick() {
		// Tapping the no-data view reloads from page one.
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
