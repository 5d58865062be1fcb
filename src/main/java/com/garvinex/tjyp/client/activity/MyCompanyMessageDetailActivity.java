/*
 * Shows one company message passed in an Intent and lets the signed-in company account approve,
 * delete or reply to it through TJYPApi. onCreate needs the app to hold both a company and an
 * account, and the Intent to carry a message; otherwise it finishes early. Only when all three are
 * present does it bind the views and call initData. Each action sends a request, and its success
 * listener returns RESULT_OK with the list position and an operation code, so the launching list
 * can update its row without reloading. Errors only show a toast and leave the screen open.
 */
package com.garvinex.tjyp.client.activity;

import android.app.Activity;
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
import com.garvinex.tjyp.client.model.Json_Message;
import com.garvinex.tjyp.client.model.Json_Result;

public class MyCompanyMessageDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView messageUsername;
	private TextView messageDate;
	private TextView messageContent;
	private TextView checkTV;
	private TextView deleteTV;
	private View replayContentLY;
	private TextView lastReplayContentTV;
	private EditText replyNewContentET;
	private TextView replyTV;
	public static final String POSITION = "position";
	/**
	 * -1 means no position was supplied; the list screen ignores any result whose position is -1.
	 */
	private int position = -1;
	private Json_Account jsonAccount;
	private View title_left_back_btn;
	private TextView title_center_title_tv;
	private Json_Company jsonCompany;
	private Json_Message jsonMessage;
	
	public static final String JSONMESSAGE = "jsonMessage";
	public static final int MESSAGE_DETAIL_REQUEST_CODE = 10;
	/**
	 * Result extra key holding DELETE_OPERATION, CHECK_OPERATION or REPLAY_OPERATION, read by the
	 * list screen's onActivityResult.
	 */
	public static final String MESSAGE_DETAIL_OPERATION_TYPE = "operation";
	public static final int DELETE_OPERATION = 0;
	public static final int CHECK_OPERATION = 1;
	public static final int REPLAY_OPERATION = 2;
	/**
	 * context must be an Activity because it is cast to call startActivityForResult. position is
	 * echoed back unchanged in the result so the caller can find the row it opened.
	 */
	public static void startActivityForResult(Context context,Json_Message jsonMessage,int position,int requestCode){
		Intent intent = new Intent(context, MyCompanyMessageDetailActivity.class);
		intent.putExtra(JSONMESSAGE, jsonMessage);
		intent.putExtra(POSITION, position);
		((Activity)context).startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_company_message_detail);
		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);
		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("留言详情");
		// Without a company or an account the screen closes with a login error before any view or
		// click listener is set, so the action methods below never run with a null jsonAccount.
		jsonCompany = MyApp.getInstance().getJsonCompany();
		if (jsonCompany == null) {
			Util.Toast(MyApp.getInstance(), "登陆异常");
			finish();
		} else {
			jsonAccount = MyApp.getInstance().getJsonAccount();
			if (jsonAccount == null) {
				Util.Toast(MyApp.getInstance(), "登陆异常");
				finish();
			} else {
				Intent intent = getIntent();
				jsonMessage = intent.getParcelableExtra(JSONMESSAGE);
				// A missing message finishes silently; views and listeners are wired only in the
				// else branch, so no action can run without a message.
				if (jsonMessage == null) {
					finish();
				} else {
					position = intent.getIntExtra(POSITION, -1);
					messageUsername = (TextView) findViewById(R.id.messageUsername);
					messageDate = (TextView) findViewById(R.id.messageDate);
					messageContent = (TextView) findViewById(R.id.messageContent);
					checkTV = (TextView) findViewById(R.id.checkTV);
					checkTV.setOnClickListener(this);
					deleteTV = (TextView) findViewById(R.id.deleteTV);
					deleteTV.setOnClickListener(this);
					replayContentLY = findViewById(R.id.replayContentLY);
					lastReplayContentTV = (TextView) findViewById(R.id.lastReplayContentTV);
					replyNewContentET = (EditText) findViewById(R.id.replyNewContentET);
					replyTV = (TextView) findViewById(R.id.replyTV);
					replyTV.setOnClickListener(this);
					initData();
				}
			}
		}
	}

	private void initData() {
		messageUsername.setText(jsonMessage.getSenderuaname());
		messageDate.setText(jsonMessage.getCreatetime().toString());
		messageContent.setText(jsonMessage.getContent());
		// A message whose state is already MESSAGE_STATE_PASSED hides the check button.
		if (jsonMessage.getState() == Json_Message.MESSAGE_STATE_PASSED) {
			checkTV.setVisibility(View.GONE);
		}
		// The earlier reply block is shown only for non-empty text; null or empty replycontent
		// hides it.
		if (!TextUtils.isEmpty(jsonMessage.getReplycontent())) {
			replayContentLY.setVisibility(View.VISIBLE);
			lastReplayContentTV.setText(jsonMessage.getReplycontent());
		} else {
			replayContentLY.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkTV:
			checkMessage();
			break;
		case R.id.deleteTV:
			deleteMessage();
			break;
		case R.id.replyTV:
			replyMessage();
			break;
		case R.id.title_left_back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void deleteMessage() {
		TJYPApi.getInstance().deleteMyCompanyMessage(jsonAccount, jsonMessage,
				new Response.Listener<Json_Result>() {

					@Override
					public void onResponse(Json_Result json_result) {
						Util.Toast(MyApp.getInstance(), json_result.getMessage());
						// success is compared as the string "true". On any other value the server
						// message is toasted and the screen stays open with no result set.
						if ("true".equals(json_result.getSuccess())) {
							Intent intent = new Intent();
							intent.putExtra(POSITION, position);
							intent.putExtra(MESSAGE_DETAIL_OPERATION_TYPE,DELETE_OPERATION);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						if (volleyError instanceof NetworkError) {
							Util.Toast(MyApp.getInstance(), "网络错误");
						} else {
							Util.Toast(MyApp.getInstance(), "删除失败");
						}
					}
				});
	}

	private void checkMessage() {
		TJYPApi.getInstance().checkMyCompanyMessage(jsonAccount, jsonMessage,
				new Response.Listener<Json_Result>() {

					@Override
					public void onResponse(Json_Result json_result) {
						// Any response reaching this listener ends the screen with
						// CHECK_OPERATION; the success field is not read here. The list then marks
						// the row as passed.
						Util.Toast(MyApp.getInstance(), json_result.getMessage());
						Intent intent = new Intent();
						intent.putExtra(POSITION, position);
						intent.putExtra(MESSAGE_DETAIL_OPERATION_TYPE,CHECK_OPERATION);
						setResult(RESULT_OK, intent);
						finish();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						if (volleyError instanceof NetworkError) {
							Util.Toast(MyApp.getInstance(), "网络错误");
						} else {
							Util.Toast(MyApp.getInstance(), "审核失败");
						}
					}
				});
	}

	private void replyMessage() {
		String replycontent = replyNewContentET.getText().toString();
		// TextUtils.isEmpty treats null and "" alike, so empty input only shows a warning and
		// sends nothing. Whitespace-only text is not trimmed and is sent.
		if (TextUtils.isEmpty(replycontent)) {
			String warning = getString(R.string.emptycontent);
			Util.Toast(this, warning);
		} else {
			// The reply is set on jsonMessage before it is passed to replyMyCompanyMessage. The
			// same object is returned in the result Intent, and the list copies its replycontent.
			// If the request fails, the local object still holds the new text.
			jsonMessage.setReplycontent(replycontent);
			TJYPApi.getInstance().replyMyCompanyMessage(jsonAccount, jsonMessage,
					new Response.Listener<Json_Result>() {

						@Override
						public void onResponse(Json_Result json_result) {
							Util.Toast(MyApp.getInstance(), json_result.getMessage());
							Intent intent = new Intent();
							intent.putExtra(POSITION, position);
							intent.putExtra(MESSAGE_DETAIL_OPERATION_TYPE,REPLAY_OPERATION);
							intent.putExtra(JSONMESSAGE, jsonMessage);
							setResult(RESULT_OK, intent);
							finish();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							if (volleyError instanceof NetworkError) {
								Util.Toast(MyApp.getInstance(), "网络错误");
							} else {
								Util.Toast(MyApp.getInstance(), "回复失败");
							}
						}
					});
		}
	}

}
