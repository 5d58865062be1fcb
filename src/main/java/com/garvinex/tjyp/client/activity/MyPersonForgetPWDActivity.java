/*
 * Runs password recovery for a personal account that is identified by a mobile number. doGetCode
 * checks the number, disables the code button and asks TJYPApi.getVericode to send an SMS code; on
 * success it starts a countdown that keeps the button locked until the countdown finishes.
 * doVerifyCode checks the number and the code, then asks the server to verify them, and on success
 * opens MyPersonChangePWDWithCodeActivity with the number. The timer field links the request
 * callback and onDestroy, which cancels any running countdown.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Result;

/**
 * 忘记密码   个人账号 
 */
public class MyPersonForgetPWDActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_center_title_tv;
	private View title_left_back_btn;
	private TextView messageTip;
	/**
	 * Stays null until a code request succeeds, so onDestroy must check it before cancelling.
	 */
	private CountDownTimer timer;

	/**
	 * Starts the screen with a bare intent because the screen reads no extras.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MyPersonForgetPWDActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_person_forget_pwd);
		
		title_left_back_btn = (View) findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);
		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("忘记密码");
		initView();
	}

	private EditText telET;
	private EditText codeET;
	private TextView getcodeTV;
	private Button btOk;

	private void initView() {
		messageTip = (TextView) findViewById(R.id.messageTip);
		telET = (EditText) findViewById(R.id.telET);
		codeET = (EditText) findViewById(R.id.codeET);
		getcodeTV = (TextView) findViewById(R.id.getcodeTV);
		getcodeTV.setOnClickListener(this);
		btOk = (Button) findViewById(R.id.btOk);
		btOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.title_left_back_btn:
			MyPersonForgetPWDActivity.this.onBackPressed();
			break;
		case R.id.getcodeTV:
			doGetCode();
			break;
		case R.id.btOk:
			doVerifyCode();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order: empty number, then format via Util.isMobileNO, then empty code.
	 * Only the first failure is toasted, and nothing is sent unless every check passes. telString
	 * is final so the success callback can pass it on to the next screen.
	 */
	private void doVerifyCode(){
		final String telString = telET.getText().toString().trim();
		String vericode = codeET.getText().toString().trim();
		if (TextUtils.isEmpty(telString)) {
			Util.Toast(MyApp.getInstance(), "用户名不能为空");
			return;
		}
		if (!Util.isMobileNO(telString)) {
			Util.Toast(MyApp.getInstance(), "用户名必须为手机号");
			return;
		}
		if (TextUtils.isEmpty(vericode)) {
			Util.Toast(MyApp.getInstance(), "验证码不能为空");
			return;
		}
		showLoadingDialog();
		TJYPApi.getInstance().verifyVericode(telString, vericode, new Response.Listener<Json_Result>() {
			@Override
			public void onResponse(Json_Result result) {
				dismissLoadingDialog();
				// Success comes back as a string: "true" moves on, "false" toasts the server's
				// message, and any other value, null included, gets the generic failure toast.
				if ("true".equals(result.getSuccess())) {
					MyPersonChangePWDWithCodeActivity.startActivity(MyPersonForgetPWDActivity.this,telString);
				}else if ("false".equals(result.getSuccess())) {
					Util.Toast(MyApp.getInstance(), result.getMessage());
				} else{
					Util.Toast(MyApp.getInstance(), "验证失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				// Only a Volley NetworkError gets the network message; server, parse and other
				// errors fall through to the generic failure text.
				if (error instanceof NetworkError) {
					Util.Toast(MyApp.getInstance(), getString(R.string.network_error));
				} else {
					Util.Toast(MyApp.getInstance(), "验证失败");
				}
			}
		});
	}
	private void doGetCode() {
		final String telString = telET.getText().toString().trim();
		if (TextUtils.isEmpty(telString)) {
			Util.Toast(MyApp.getInstance(), "用户名不能为空");
			return;
		}
		if (!Util.isMobileNO(telString)) {
			Util.Toast(MyApp.getInstance(), "用户名必须为手机号");
			return;
		}
		// 收起输入键盘
		Util.closeInput(MyApp.getInstance(), telET);

		// 当点击获取验证码以后为了防止频繁提交需要置灰按钮,
		getcodeTV.setEnabled(false);
		// The button is already disabled before the request goes out, so repeated taps cannot send
		// duplicate requests. Each callback below either keeps it locked through the countdown or
		// re-enables it.
		getcodeTV.setTextColor(getResources().getColor(R.color.text_three_color));
		showLoadingDialog();
		TJYPApi.getInstance().getVericode(telString, true, new Response.Listener<Json_Result>() {

			@Override
			public void onResponse(Json_Result result) {
				dismissLoadingDialog();
				if ("true".equals(result.getSuccess())) {
					messageTip.setVisibility(View.VISIBLE);
					messageTip.setText("我们已经给您的手机号" + telString + "发送了一条验证码");

					// Runs 181000 ms with 1000 ms ticks. The label shows whole seconds left minus
					// one, so 181000 ms left reads 180 and 5999 ms left reads 4. onFinish then
					// restores the button's text and colour.
					timer = new CountDownTimer(181000, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							getcodeTV.setEnabled(false);
							getcodeTV.setTextColor(getResources().getColor(R.color.text_three_color));
							getcodeTV.setText("重新获取(" + (millisUntilFinished / 1000 - 1) + ")");
						}

						@Override
						public void onFinish() {
							getcodeTV.setEnabled(true);
							getcodeTV.setTextColor(getResources().getColor(R.color.main_bottom_normal));
							getcodeTV.setText("获取验证码");
							messageTip.setVisibility(View.GONE);
						}
					};
					timer.start();
				} else {
					// After a rejected request the tip is hidden and the button re-enabled so the
					// user can retry at once.
					messageTip.setVisibility(View.INVISIBLE);
					// 如果没成功 需要恢复获取验证码按钮的状态
					getcodeTV.setEnabled(true);
					getcodeTV.setTextColor(getResources().getColor(R.color.main_bottom_normal));
					Util.Toast(MyApp.getInstance(), result.getMessage());
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				messageTip.setVisibility(View.INVISIBLE);
				// 如果没成功 需要恢复获取验证码按钮的状态
				getcodeTV.setEnabled(true);
				getcodeTV.setTextColor(getResources().getColor(R.color.main_bottom_normal));
				if (error instanceof NetworkError) {
					Util.Toast(MyApp.getInstance(), getString(R.string.network_error));
				} else {
					Util.Toast(MyApp.getInstance(), "验证法发送失败");
				}
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops later ticks from touching the views of a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
	}

}
