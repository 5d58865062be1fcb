/*
 * Shows one message, with its sender, time and content, plus the merchant reply when there is one,
 * all taken from a Json_Message passed in the launching intent.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.model.Json_Message;

public class CompanyMessageDetailActivity  extends BaseActivity implements View.OnClickListener {
	private View title_left_back_btn;
	private TextView title_center_title_tv;
	private Json_Message jsonMessage;
	private View messageLY;
	private TextView messageUsername;
	private TextView messageDate;
	private TextView messageContent;
	private View messageReplyLY;
	private TextView messageReplyTV;
	/**
	 * The message travels as a parcelable extra under the key that onCreate reads.
	 */
	public static void startActivity(Context context, Json_Message jsonMessage) {
		Intent intent = new Intent(context, CompanyMessageDetailActivity.class);
		intent.putExtra("jsonMessage", jsonMessage);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_message_detail);
		jsonMessage = getIntent().getParcelableExtra("jsonMessage");
		// Without a message there is nothing to show, so the screen closes before any view is
		// looked up or filled.
		if(jsonMessage == null) {
			finish();
		} else {
			title_left_back_btn = findViewById(R.id.title_left_back_btn);
			title_left_back_btn.setVisibility(View.VISIBLE);
			title_left_back_btn.setOnClickListener(this);
			title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
			title_center_title_tv.setVisibility(View.VISIBLE);
			title_center_title_tv.setText("留言详情");
			messageLY = findViewById(R.id.messageLY);
			messageUsername = (TextView) findViewById(R.id.messageUsername);
			messageDate = (TextView) findViewById(R.id.messageDate);
			messageContent = (TextView) findViewById(R.id.messageContent);
			messageReplyLY = findViewById(R.id.messageReplyLY);
			messageReplyTV = (TextView) findViewById(R.id.messageReplyTV);
			showData();
		}
	}

	private void showData() {
		messageUsername.setText(jsonMessage.getSenderuaname());
		messageDate.setText(jsonMessage.getCreatetime());
		messageContent.setText(jsonMessage.getContent());
		// The reply block is shown only for a non-null, non-empty reply and gets a label prefix;
		// otherwise the whole block is hidden.
		if(!TextUtils.isEmpty(jsonMessage.getReplycontent())) {
			messageReplyLY.setVisibility(View.VISIBLE);
			messageReplyTV.setText("[商家回复]:" + jsonMessage.getReplycontent());
		} else {
			messageReplyLY.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back_btn:
			onBackPressed();
			break;
		}
	}

}
