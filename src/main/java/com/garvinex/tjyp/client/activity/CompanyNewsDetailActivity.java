/*
 * Loads one company news article by the id passed in the "newsId" extra and shows its title, date
 * and HTML content. doGetData runs on create and again on a noDataLayout click. The article area
 * newsLY is made visible only after a successful response. An error flag in the response or a
 * failed request is shown through noDataLayout instead.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.designView.NoDataLayout.OnNoDataListener;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Article;

public class CompanyNewsDetailActivity extends BaseActivity implements OnClickListener, OnNoDataListener {
	private View title_left_back_btn;
	private TextView title_center_title_tv;

	private NoDataLayout noDataLayout;
	private LinearLayout newsLY;
	private TextView newsTitleTV;
	private TextView newsDate;
	private TextView newsContent;

	private long newsId;

	public static void startActivity(Context context, long newsId) {
		Intent intent = new Intent(context, CompanyNewsDetailActivity.class);
		intent.putExtra("newsId", newsId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_news_detail);

		// This is -1 when the extra is missing, and it is passed to the request as is.
		newsId = getIntent().getLongExtra("newsId", -1);

		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);

		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("企业新闻");

		newsLY = (LinearLayout) findViewById(R.id.newsLY);
		newsTitleTV = (TextView) findViewById(R.id.newsTitleTV);
		newsDate = (TextView) findViewById(R.id.newsDate);
		newsContent = (TextView) findViewById(R.id.newsContent);

		noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
		noDataLayout.setOnNoDataListener(this);
		
		doGetData();
	}
	
	private void doGetData() {
		showLoadingDialog();
		TJYPApi.getInstance().getCompanyNewsDetail(newsId, new Response.Listener<Json_Article>() {
			@Override
			public void onResponse(Json_Article jsonArticle) {
				dismissLoadingDialog();
				// A non-null success field marks an error reply. Its message is shown as a toast,
				// and the data-error view appears instead of the article.
				if (jsonArticle.getSuccess() != null) {
					Util.Toast(MyApp.getInstance(), jsonArticle.getMessage());
					noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
				} else {
					newsLY.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
					
					newsTitleTV.setText(jsonArticle.getTitle());
					newsDate.setText(jsonArticle.getCreatetime());
					// Newlines become <br> before HTML parsing, because Html.fromHtml treats a
					// bare newline as whitespace and would run the lines together.
					newsContent.setText(Html.fromHtml(jsonArticle.getContent().replace("\n", "<br>")));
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

	/**
	 * Repeats the same article request after a failure.
	 */
	@Override
	public void onNoDataClick() {
		doGetData();
	}
}
