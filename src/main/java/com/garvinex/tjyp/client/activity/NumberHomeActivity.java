/*
 * Looks up where a mobile number is registered and shows its province, city and carrier. The
 * search button trims the input, rejects an empty entry and then one that fails Util.isMobileNO.
 * Only then does it hide the old result labels, show the loading dialog and call
 * TJYPApi.getNumberHome. A response holding all three parts fills and reveals the labels. Anything
 * else, and any request error, ends with a toast.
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
import com.garvinex.tjyp.client.Util.AnimationUtil;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.MobileNumBelong;
import com.garvinex.tjyp.client.model.TelNumberModel;

public class NumberHomeActivity extends BaseActivity implements View.OnClickListener{
	
	private View title_left_back_btn;
	private TextView title_center_title_tv;
	private EditText telnumber_search_edit;
	private View telnumber_search_button;
	private TextView province;
	
	private TextView city;
	private TextView type;
	
	public static void startActivity(Context context) {
		Intent intent = new Intent(context,
				NumberHomeActivity.class);
		context.startActivity(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_number_home);
		title_left_back_btn= findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);
		
		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("号码归属地");
		
		telnumber_search_edit = (EditText) findViewById(R.id.telnumber_search_edit);
		telnumber_search_button = findViewById(R.id.telnumber_search_button);
		telnumber_search_button.setOnClickListener(this);
		
		province = (TextView) findViewById(R.id.telnumber_search_province);
		city = (TextView) findViewById(R.id.telnumber_search_city);
		type = (TextView) findViewById(R.id.telnumber_search_type);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_back_btn:
			onBackPressed();
			break;
		case R.id.telnumber_search_button:
			String telNumber = telnumber_search_edit.getText().toString().trim();
			if(TextUtils.isEmpty(telNumber)){
				Util.Toast(MyApp.getInstance(), "请输入手机号");
				// break leaves the switch, so an invalid entry sends no request and leaves the
				// labels as they were.
				break;
			}
			if(!Util.isMobileNO(telNumber)){
				Util.Toast(MyApp.getInstance(), "输入手机号格式错误");
				break;
			}
				showLoadingDialog();
				// Earlier results are hidden before each query, so a failed or empty lookup never
				// leaves the previous number's data on screen.
				province.setVisibility(View.GONE);
				city.setVisibility(View.GONE);
				type.setVisibility(View.GONE);
				TJYPApi.getInstance().getNumberHome(telNumber, new Response.Listener<TelNumberModel>() {
					@Override
					public void onResponse(TelNumberModel response) {
						dismissLoadingDialog();
						MobileNumBelong mobileNumBelong = response.getMobileNumBelong();
						// All three parts must be present. If any one is null, the "nothing found"
						// toast shows and the labels stay hidden from the step before the request.
						if(mobileNumBelong!=null && mobileNumBelong.getProvince()!=null && mobileNumBelong.getCity()!=null && mobileNumBelong.getVendor()!=null){
							Util.closeInput(MyApp.getInstance(), telnumber_search_edit);
							province.setVisibility(View.VISIBLE);
							city.setVisibility(View.VISIBLE);
							type.setVisibility(View.VISIBLE);
							province.setText("省份："+mobileNumBelong.getProvince());;
							// Each label gets its own AnimationUtil.inFromLeftAnimation, called
							// with 200, 400 and 600 for province, city and carrier.
							province.setAnimation(AnimationUtil.inFromLeftAnimation(200));
							city.setText("城市："+mobileNumBelong.getCity());
							city.setAnimation(AnimationUtil.inFromLeftAnimation(400));
							type.setText("运营商："+mobileNumBelong.getVendor());
							type.setAnimation(AnimationUtil.inFromLeftAnimation(600));
						}else{
							Util.Toast(MyApp.getInstance(), "未查到相关信息");
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
						// Only a NetworkError uses the network-error string resource. Any other
						// error shows the same "nothing found" text as an incomplete response.
						if(error instanceof NetworkError){
							Util.Toast(MyApp.getInstance(), getString(R.string.network_error));
						}else{
							Util.Toast(MyApp.getContext(), "未查到相关信息");
						}
						
					}
				});
			
			break;
		}
	}
}
