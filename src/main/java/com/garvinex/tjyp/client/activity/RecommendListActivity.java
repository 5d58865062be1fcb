/*
 * Loads the recommended companies for the selected city line from TJYPApi and lists them, with a
 * NoDataLayout for empty or failed loads. The city line is read from MyApp only on the first load
 * and then reused, so retries from the no-data view ask for the same line. Each loaded company is
 * stamped with that line and appended to the adapter.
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
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.adapter.CompanyListAdapter;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Company;

import java.util.List;

public class RecommendListActivity extends BaseActivity implements View.OnClickListener,
		NoDataLayout.OnNoDataListener {

	private View title_left_back_btn;
	private TextView title_center_title_tv;
	private ListView listview;
	private final int PAGESIZE = 10;
	/**
	 * The value -1 means the line has not been read yet. Once set, a later change of the selected
	 * city in MyApp does not reach this screen.
	 */
	private long cityline = -1;
	private Handler handler = new Handler();
	private CompanyListAdapter companyListAdapter;
	private NoDataLayout noDataLayout;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, RecommendListActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendlist);
		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);

		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("推荐商家");

		listview = (ListView) findViewById(R.id.listview);
		companyListAdapter = new CompanyListAdapter(this);
		listview.setAdapter(companyListAdapter);
		noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
		noDataLayout.setOnNoDataListener(this);
		
		doGetData();
	}

	private void doGetData() {
		if (cityline == -1) {
			cityline = MyApp.getInstance().getSelectedCityline();
		}
		// The list is hidden for every load and comes back only when a non-empty result arrives.
		listview.setVisibility(View.GONE);
		showLoadingDialog();
		TJYPApi.getInstance().getHomeCompanyMore(cityline, new Response.Listener<List<Json_Company>>() {
			@Override
			public void onResponse(List<Json_Company> companys) {
				dismissLoadingDialog();
				// Outcomes: a null list shows DATA_ERROR, an empty list shows NO_MORE_DATA, and a
				// NetworkError below shows NET_ERROR, while other errors show DATA_ERROR.
				if (companys != null) {
					int size = companys.size();
					if (size == 0) {
						noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
					} else {
						for (Json_Company cm : companys) {
							// Each company records the line it was fetched for before reaching the
							// adapter.
							cm.setLine(cityline);
						}
						listview.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
						// addDatas appends, so a retry after a successful load adds the companies
						// to the ones already held.
						companyListAdapter.addDatas(companys);
					}
				} else {
					noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissLoadingDialog();
				if (volleyError instanceof NetworkError) {
					noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
				} else {
					noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
				}
			}
		});
	}

	@Override
	public void onNoDataClick() {
		doGetData();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_back_btn:
			onBackPressed();
			break;
		}

	}
}
