/*
 * Shows a company's news articles as a paged list: getData fetches the first page with a loading
 * dialog, and the list's loadData callback fetches later pages. Both share pageindex and PAGESIZE.
 * A page shorter than PAGESIZE sets the footer to OVER or OVER_GONE, which stops loadData from
 * requesting more. A failed or empty first load is shown in noDataLayout, and a click on it calls
 * getData again. CompanyNewsListAdapter renders the rows and receives each page through
 * addArticles.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.adapter.CompanyNewsListAdapter;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.AutoRefreshListView.AutoListViewListener;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.designView.NoDataLayout.OnNoDataListener;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Article;

import java.util.List;

public class CompanyNewsActivity extends BaseActivity implements OnClickListener, OnNoDataListener {
	private View title_left_back_btn;
	private TextView title_center_title_tv;

	private NoDataLayout noDataLayout;
	private AutoListViewListener autoListViewListener;
	private AutoRefreshListView autoRefreshListView;
	private CompanyNewsListAdapter companyNewsListAdapter;

	private long companyid;
	private int pageindex = 1;
	private final int PAGESIZE = 15;
	private Handler handler = new Handler();

	public static void startActivity(Context context, long companyid) {
		Intent intent = new Intent(context, CompanyNewsActivity.class);
		intent.putExtra("companyid", companyid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_news);

		companyid = getIntent().getLongExtra("companyid", -1);
		// Without a company id there is nothing to request, so the activity closes before any view
		// is set up or request is sent.
		if (companyid == -1) {
			finish();
			return;
		}

		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);

		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("企业新闻");

		autoRefreshListView = (AutoRefreshListView) findViewById(R.id.autoRefreshListView);
		autoListViewListener = new AutoListViewListener() {

			@Override
			public void loadData() {
				// No request is made once the footer is OVER or OVER_GONE, that is, after a short
				// page has been received.
				if (autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER && autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER_GONE) {
					TJYPApi.getInstance().getCompanyNewsByCompanyid(companyid, pageindex, PAGESIZE, new Response.Listener<List<Json_Article>>() {

						@Override
						public void onResponse(List<Json_Article> jsonArticles) {
							if (jsonArticles != null) {
								int size = jsonArticles.size();
								companyNewsListAdapter.addArticles(jsonArticles);
								// With PAGESIZE 15, a page of 15 leaves the footer NORMAL for
								// another load, while a page of 9 marks it OVER.
								if (size < PAGESIZE) {
									autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
								} else {
									autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
								}
								// This advances even for an empty page, unlike getData, which
								// leaves the counter unchanged when the first page is empty.
								pageindex++;
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed later page only changes the footer state and pageindex
							// stays the same, so a new load asks for the same page.
							if (error instanceof NetworkError) {
								autoRefreshListView.setState(AutoListViewFooter.STATE_NET_ERROR);
							} else {
								autoRefreshListView.setState(AutoListViewFooter.STATE_FAILED);
							}
						}
					});
				}
			}
		};
		autoRefreshListView.setAutoListViewListener(autoListViewListener);
		companyNewsListAdapter = new CompanyNewsListAdapter(this);
		autoRefreshListView.setAdapter(companyNewsListAdapter);

		noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
		noDataLayout.setOnNoDataListener(this);

		getData();
	}

	private void getData() {
		showLoadingDialog();
		TJYPApi.getInstance().getCompanyNewsByCompanyid(companyid, pageindex, PAGESIZE, new Response.Listener<List<Json_Article>>() {

			@Override
			public void onResponse(List<Json_Article> jsonArticles) {
				dismissLoadingDialog();
				if (jsonArticles != null) {
					int size = jsonArticles.size();
					// Nothing to show, so pageindex stays at 1 and onNoDataClick retries the first
					// page.
					if (size == 0) {
						noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
					} else {
						noDataLayout.setVisibility(View.GONE);
						companyNewsListAdapter.addArticles(jsonArticles);

						if (size < PAGESIZE) {
							// Deferred to the main-thread queue so the comparison of last visible
							// position and item count sees the rows just added. Equal values pick
							// OVER_GONE, any others pick OVER.
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (autoRefreshListView.getLastVisiblePosition() == companyNewsListAdapter.getCount()) {
										autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
									} else {
										autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
									}
								}
							});
						} else {
							autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
						}
						pageindex++;
					}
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
	 * Retry from the empty or error view. Because a failed or empty first load leaves pageindex
	 * unchanged, the same page is requested again.
	 */
	@Override
	public void onNoDataClick() {
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back_btn:
			this.onBackPressed();
			break;

		default:
			break;
		}
	}

}
