/*
 * Changes the logged-in person's password, given the old one, and updates the cached login record
 * to match. onCreate requires both the person info and the person account from MyApp and closes
 * with a toast if either is missing. doChangePassword validates the three fields and sends
 * personChangePWD with the session and uaid. On success it rewrites the cached "loginAccount" JSON
 * with the new password and leaves the screen.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.model.JsonLoginAccount;
import com.garvinex.tjyp.client.model.Json_Account_Person;
import com.garvinex.tjyp.client.model.Json_PersonInfo;
import com.garvinex.tjyp.client.model.Json_Result;

public class MyPersonChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private Json_PersonInfo jsonPersonInfo;
	private Json_Account_Person jsonAccountPerson;
	private View title_left_back_btn;
	private TextView title_center_title_tv;
	private EditText oPasswordET;// 原始密码
	private EditText nPasswordET;// 新密码
	private EditText cPasswordET;// 确认密码
	private Button btOk;

	/**
	 * 跳转到修改个人密码
	 *
	 * @param context
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context,
				MyPersonChangePasswordActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_person_change_password);
		jsonPersonInfo = MyApp.getInstance().getJsonPersonInfo();
		// The person info is only checked here; the account object supplies the session and uaid
		// used by the request.
		if (jsonPersonInfo == null) {
			Util.Toast(MyApp.getInstance(), "登陆异常");
			finish();
		} else {
			jsonAccountPerson = MyApp.getInstance().getJsonAccountPerson();
			if (jsonAccountPerson == null) {
				Util.Toast(MyApp.getInstance(), "登陆异常");
				finish();
			} else {
				title_left_back_btn = findViewById(R.id.title_left_back_btn);
				title_left_back_btn.setVisibility(View.VISIBLE);
				title_left_back_btn.setOnClickListener(this);
				title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
				title_center_title_tv.setVisibility(View.VISIBLE);
				title_center_title_tv.setText("修改个人密码");
				oPasswordET = (EditText) findViewById(R.id.oPasswordET);
				nPasswordET = (EditText) findViewById(R.id.nPasswordET);
				cPasswordET = (EditText) findViewById(R.id.cPasswordET);
				btOk = (Button) findViewById(R.id.btOk);
				btOk.setOnClickListener(this);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back_btn:
			onBackPressed();
			break;
		case R.id.btOk:
			doChangePassword();
			break;
		}
	}

	// 执行修改操作
	private void doChangePassword() {
		String str_password = oPasswordET.getText().toString().trim();
		final String str_newpassword = nPasswordET.getText().toString().trim();
		String str_newpasswordrepeat = cPasswordET.getText().toString().trim();
		// All three fields are trimmed. Checks run in order: none empty, new password 6 to 12
		// characters, new equals repeat. Only the new password's length is checked.
		if (TextUtils.isEmpty(str_password)
				|| TextUtils.isEmpty(str_newpassword)
				|| TextUtils.isEmpty(str_newpasswordrepeat)) {
			Util.Toast(MyApp.getInstance(), "密码不能为空");
		} else if (str_newpassword.length() > 12
				|| str_newpassword.length() < 6) {
			Util.Toast(MyApp.getInstance(), "密码长度应为6-12个字符");
		} else if (!str_newpassword.equals(str_newpasswordrepeat)) {
			Util.Toast(MyApp.getInstance(), "新密码输入不一致");
		} else {
			// A fresh object carrying only the session and uaid is sent, so no other field of the
			// stored account goes to the request.
			Json_Account_Person localJsonAccountPerson = new Json_Account_Person();
			localJsonAccountPerson.setSession(jsonAccountPerson.getSession());
			localJsonAccountPerson.setUaid(jsonAccountPerson.getUaid());
			showLoadingDialog();
			TJYPApi.getInstance().personChangePWD(localJsonAccountPerson,
					str_password, str_newpassword,
					new Response.Listener<Json_Result>() {
						@Override
						public void onResponse(final Json_Result json_result) {
							dismissLoadingDialog();
							// The server message is shown whether or not the change succeeded.
							Util.Toast(MyApp.getInstance(),
									json_result.getMessage());
							if ("true".equals(json_result.getSuccess())) {
								// On success, the cached login record is parsed with Gson, given
								// the new password, default login type 1 and auto-login on, then
								// saved back under the same key.
								Gson gson = new Gson();
								JsonLoginAccount jsonLoginAccount = gson
										.fromJson(CacheManager
												.queryCache("loginAccount"),
												JsonLoginAccount.class);
								jsonLoginAccount
										.setPersonPassword(str_newpassword);
								jsonLoginAccount.setDefaultLoginType(1);
								jsonLoginAccount.setIsAutoLogin(true);
								CacheManager.saveCache("loginAccount",
										gson.toJson(jsonLoginAccount));
								// The screen is left only on success; after a failed change it
								// stays open for another try.
								MyPersonChangePasswordActivity.this
										.onBackPressed();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoadingDialog();
							// A network error and any other failure show different toasts.
							if (error instanceof NetworkError) {
								Util.Toast(MyApp.getInstance(), "网络异常");
							} else {
								Util.Toast(MyApp.getInstance(), "密码修改失败");
							}
						}
					});
		}
	}
}
