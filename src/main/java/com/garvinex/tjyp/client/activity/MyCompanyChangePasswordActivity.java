/*
 * Changes the company account's password. onCreate requires the shared company and account from
 * MyApp, and the confirm button runs doChangePassword. That method checks the three fields
 * locally, then sends the old and new passwords with the session ids through
 * TJYPApi.companyChangePWD. On success it rewrites the cached login record and goes back.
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
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_Result;

public class MyCompanyChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private View title_left_back_btn;
    private TextView title_center_title_tv;

    private EditText oPasswordET;
    private EditText nPasswordET;
    private EditText cPasswordET;
    private Button btOk;



    private Json_Company jsonCompany;
	private Json_Account jsonAccount;


	public static void startActivity(Context context){
		Intent intent = new Intent(context, MyCompanyChangePasswordActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_company_change_password);


		jsonCompany = MyApp.getInstance().getJsonCompany();
		// Both objects must exist, because jsonAccount supplies the session and ids for the
		// request; the early return keeps the view setup from running after finish.
		if(jsonCompany==null){
			Util.Toast(MyApp.getInstance(), "登陆异常");
			finish();
			return;
		}
		jsonAccount = MyApp.getInstance().getJsonAccount();
		if(jsonAccount==null){
			Util.Toast(MyApp.getInstance(), "登陆异常");
			finish();
			return;
		}
        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);
		title_center_title_tv = (TextView)findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("修改企业密码");

        oPasswordET = (EditText)findViewById(R.id.oPasswordET);
        nPasswordET = (EditText)findViewById(R.id.nPasswordET);
        cPasswordET = (EditText)findViewById(R.id.cPasswordET);
        btOk = (Button)findViewById(R.id.btOk);
        btOk.setOnClickListener(this);


	}



	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.title_left_back_btn:
				onBackPressed();
				break;
            case R.id.btOk:
                doChangePassword();
                break;


		}
	}


    /**
     * Inputs are trimmed before every check, so " abc123 " is sent as "abc123". Checks run in
     * order: each field must be non-empty, the new password must be 6 to 12 long, and the new
     * password must equal the repeat; the first failure shows a toast and stops. Only the new
     * password's length is limited. Example: "abc12" (5) and a 13-character value are refused,
     * while "abc123" passes.
     */
    private void doChangePassword() {
        final String str_password = oPasswordET.getText().toString().trim();
        final String str_newpassword = nPasswordET.getText().toString().trim();
        String str_newpasswordrepeat = cPasswordET.getText().toString().trim();

        if (TextUtils.isEmpty(str_password)) {
            Util.Toast(MyApp.getInstance(), "密码不能为空");
            return;
        }

        if (TextUtils.isEmpty(str_newpassword)) {
            Util.Toast(MyApp.getInstance(), "密码不能为空");
            return;
        }

        if (TextUtils.isEmpty(str_newpasswordrepeat)) {
            Util.Toast(MyApp.getInstance(), "密码不能为空");
            return;
        }
        if (str_newpassword.length() > 12 || str_newpassword.length() < 6) {
            Util.Toast(MyApp.getInstance(), "密码长度应为6-12个字符");
            return;
        }
        if (!str_newpassword.equals(str_newpasswordrepeat)) {
            Util.Toast(MyApp.getInstance(), "新密码输入不一致");
            return;
        }
		// A fresh Json_Account carries only the old and new passwords plus session, uaid and
		// companyid, so the shared account object from MyApp is not itself passed to the request.
		Json_Account localJsonAccount = new Json_Account();
		localJsonAccount.setPassword(str_password);
		localJsonAccount.setNewPassword(str_newpassword);
		localJsonAccount.setSession(jsonAccount.getSession());
		localJsonAccount.setUaid(jsonAccount.getUaid());
		localJsonAccount.setCompanyid(jsonAccount.getCompanyid());

		showLoadingDialog();
        TJYPApi.getInstance().companyChangePWD(localJsonAccount, new Response.Listener<Json_Result>() {
            @Override
            public void onResponse(Json_Result json_result) {
                dismissLoadingDialog();

                // The server's message is shown for success and failure alike; success is the
                // string "true" from getSuccess.
                Util.Toast(MyApp.getInstance(), json_result.getMessage());
				if("true".equals(json_result.getSuccess())){
					// 更新本地缓存的登录信息，下次以新密码自动登录企业账号
					Gson gson = new Gson();
					// Reads the cached loginAccount JSON, replaces the company password, sets the
					// default login type and the auto-login flag, then writes it back under the
					// same key.
					JsonLoginAccount jsonLoginAccount = gson.fromJson(CacheManager.queryCache("loginAccount"),JsonLoginAccount.class);
					jsonLoginAccount.setCompanyPassword(str_newpassword);
					jsonLoginAccount.setDefaultLoginType(0);
					jsonLoginAccount.setIsAutoLogin(true);
					CacheManager.saveCache("loginAccount", gson.toJson(jsonLoginAccount));

					// Goes back only after a successful change; on failure the fields stay filled
					// for another try.
					onBackPressed();

				}


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A NetworkError gets a network message and any other Volley error gets a generic
                // failure message; the cached login record is left untouched.
                dismissLoadingDialog();
                if(volleyError instanceof NetworkError){
                    Util.Toast(MyApp.getInstance(), "网络异常");
                }else{
                    Util.Toast(MyApp.getInstance(), "密码修改失败");
                }
            }
        });

    }

}
