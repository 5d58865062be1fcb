/*
 * Lets a logged-in company edit its product text. onCreate loads the shared company and account
 * from MyApp, leaves at once if either is missing, and fills the EditText. The save button
 * validates the text and sends the whole company through TJYPApi.updateCompanyInfo, and the screen
 * closes only when the server reports success.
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

public class MyCompanyBusinessScopeActivity extends BaseActivity implements View.OnClickListener
		 {

	private TextView title_center_title_tv;
	private View title_left_back_btn;
	private TextView title_right_tv;



	private Json_Company jsonCompany;
	private Json_Account jsonAccount;

	private EditText scopeET;



	public static void startActivity(Context context){
		Intent intent = new Intent(context, MyCompanyBusinessScopeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_company_business_scope);
		jsonCompany = MyApp.getInstance().getJsonCompany();
		// Both the company and the account are required, since the save request needs each;
		// returning right after finish skips the view setup that would use them.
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
		title_center_title_tv.setText("主营产品");

        title_right_tv = (TextView)findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("保存");
        title_right_tv.setOnClickListener(this);



		scopeET = (EditText)findViewById(R.id.scopeET);
		String product = jsonCompany.getProduct();
		scopeET.setText(product);


	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.title_left_back_btn:
				onBackPressed();
				break;
            case R.id.title_right_tv:
                updateScope();

				break;

		}
	}


    /**
     * Rejects empty text and text longer than 500. String.length counts UTF-16 units, so 500
     * Chinese characters pass and 501 are refused.
     */
    private void updateScope(){
		String scope = scopeET.getText().toString();

        if(TextUtils.isEmpty(scope)){
            Util.Toast(MyApp.getInstance(),"内容不能为空");
            return;
        }

        if(scope.length()>500){
			Util.Toast(MyApp.getInstance(),"长度不能大于500个字符");
			return;
        }

		// The shared company takes the text now, as the request sends the whole company; it gets
		// the old text back unless the server saves it.
		final String savedScope = jsonCompany.getProduct();
		jsonCompany.setProduct(scope);

        // Both listeners dismiss the loading dialog first, whatever the outcome.
        showLoadingDialog();
        TJYPApi.getInstance().updateCompanyInfo(jsonAccount,jsonCompany,new Response.Listener<Json_Result>() {
            @Override
            public void onResponse(Json_Result json_result) {

                dismissLoadingDialog();
                // Success means getSuccess returns the string "true". A null result restores the
                // old text but shows no message and keeps the screen open.
                if(json_result==null||!"true".equals(json_result.getSuccess())){
                    jsonCompany.setProduct(savedScope);
                }
                // A non-null result always shows the server's message, whether or not the save
                // succeeded; the screen closes only on success.
                if(json_result!=null){
                    Util.Toast(MyApp.getContext(), json_result.getMessage());
                    if("true".equals(json_result.getSuccess())){
                        finish();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Any Volley error rolls back the text. A NetworkError gets a network message, and
                // every other error gets a generic update-failed one.
                dismissLoadingDialog();
                jsonCompany.setProduct(savedScope);
                if(volleyError instanceof NetworkError){
                    Util.Toast(MyApp.getInstance(), "网络异常");
                }else{
                    Util.Toast(MyApp.getInstance(), "更新失败");
                }
            }
        });
    }




}
