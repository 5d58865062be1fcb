/*
 * Lets the signed-in user edit the company's introduction text and save it to the server. onCreate
 * takes the company and account held by MyApp and fills the editor with the current text. The
 * title's save label calls updateIntroduction, which checks the length, writes the text into that
 * shared company object and sends it through TJYPApi. A successful reply closes the screen, while
 * a rejection or failed request puts the previous text back.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_Result;

public class MyCompanyIntroductionActivity extends BaseActivity implements
		View.OnClickListener {

	private View title_left_back_btn;
	private TextView title_center_title_tv;
	private TextView title_right_tv;

	private Json_Company jsonCompany;
	private Json_Account jsonAccount;
	private EditText introductionET;

	/**
	 * Starts the screen with no extras; everything it shows comes from the company held by MyApp.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MyCompanyIntroductionActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_company_introduction);

		jsonCompany = MyApp.getInstance().getJsonCompany();
		// Finishing and returning here keeps the rest of onCreate from using a null company or
		// account; the same guard follows for the account.
		if (jsonCompany == null) {
			Util.Toast(MyApp.getInstance(), "登陆异常");
			finish();
			return;
		}

		jsonAccount = MyApp.getInstance().getJsonAccount();
		if (jsonAccount == null) {
			Util.Toast(MyApp.getInstance(), "登陆异常");
			finish();
			return;
		}

		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);

		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("企业介绍");

		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("保存");
		title_right_tv.setOnClickListener(this);

		introductionET = (EditText) findViewById(R.id.introductionET);
		introductionET.setText(jsonCompany.getInfo());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_back_btn:
				onBackPressed();
				break;
			case R.id.title_right_tv:
				updateIntroduction();
				break;
			default:
				break;
		}
	}

	private void updateIntroduction() {
		String introstr = introductionET.getText().toString();
		// Only zero-length text is refused; the text is not trimmed, so spaces alone pass. The
		// limit counts UTF-16 chars: 1000 is accepted, while 1001 only shows a toast and sends
		// nothing.
		if (TextUtils.isEmpty(introstr)) {
			Util.Toast(MyApp.getInstance(), "内容不能为空");
		} else if (introstr.length() > 1000) {
			Util.Toast(MyApp.getInstance(), "长度不能大于1000个字符");
		} else {
			// The edited text goes into the company object before the request is sent; it gets the
			// old text back when the server rejects it or the request fails.
			final String savedInfo = jsonCompany.getInfo();
			jsonCompany.setInfo(introstr);
			showLoadingDialog();
			TJYPApi.getInstance().updateCompanyInfo(jsonAccount, jsonCompany,
					new Response.Listener<Json_Result>() {
						@Override
						public void onResponse(Json_Result response) {
							dismissLoadingDialog();
							// Success is the string "true"; a null reply or any other value
							// restores the saved text. A null reply closes the dialog without a
							// message and keeps the screen open.
							if (response == null || !"true".equals(response.getSuccess())) {
								jsonCompany.setInfo(savedInfo);
							}
							if (response != null) {
								Util.Toast(MyApp.getContext(),
										response.getMessage());
								if ("true".equals(response.getSuccess())) {
									finish();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoadingDialog();
							// Any request error restores the old text as well; NetworkError gets
							// its own message and every other error a generic one.
							jsonCompany.setInfo(savedInfo);
							if (error instanceof NetworkError) {
								Util.Toast(MyApp.getInstance(), "网络异常");
							} else {
								Util.Toast(MyApp.getInstance(), "更新失败");
							}
						}
					});
		}
	}

}
