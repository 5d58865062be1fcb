/*
 * Shows a scanned QR-code result that the caller passes as the "scanResult" extra, under a titled
 * header with a back button that calls onBackPressed.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;

public class TextViewActivity extends BaseActivity implements View.OnClickListener{

	private View title_left_back_btn;
	private TextView title_center_title_tv;
	private String scanResult;
	private TextView scanResultTV;
	
	public static void startActivty(Context context,String scanResult){
		Intent intent = new Intent(context, TextViewActivity.class);
		intent.putExtra("scanResult", scanResult);
		context.startActivity(intent);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_view);
		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);

		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("二维码结果");
		
		scanResultTV = (TextView) findViewById(R.id.scanResultTV);
		scanResult = getIntent().getStringExtra("scanResult");
		// A missing extra gives null, and TextView shows null as empty text.
		scanResultTV.setText(scanResult);
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_back_btn:
			onBackPressed();
			break;
		}

	}
}
