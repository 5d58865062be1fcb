/*
 * About screen with four controls: the title-bar back button closes it, the two address rows open
 * the map in view-only mode at fixed coordinates, and the phone label calls the number from the
 * about_tele_number string.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_center_title_tv;

	private View title_left_back_btn;

	private LinearLayout ly_telecom_addr,ly_garvinex_addr;
	private TextView tx_tele;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);

		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("关于我们");

		tx_tele = (TextView) findViewById(R.id.tx_tele);
		ly_telecom_addr = (LinearLayout) findViewById(R.id.ly_telecom_addr);
		ly_garvinex_addr = (LinearLayout) findViewById(R.id.ly_garvinex_addr);


		tx_tele.setOnClickListener(this);
		ly_telecom_addr.setOnClickListener(this);
		ly_garvinex_addr.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Each address row maps to one hard-coded coordinate pair passed to gotoMap.
		case R.id.ly_telecom_addr:
			gotoMap(39.128, 117.195114);
			break;
		case R.id.ly_garvinex_addr:
			gotoMap(31.264704, 120.730884);
			break;
            case R.id.tx_tele:
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android permits only with the CALL_PHONE permission.
                Uri uri = Uri.parse("tel:" + getString(R.string.about_tele_number));
                Intent intent = new Intent(Intent.ACTION_CALL,uri);
                startActivity(intent);
                break;
            case R.id.title_left_back_btn:
                onBackPressed();
                break;

		default:
			break;
		}

	}

    /**
     * x goes to AMapActivity as latitude and y as longitude; false selects navigation mode, so the
     * map offers routes to the point but no saving.
     */
    protected void gotoMap(double x, double y) {
		AMapActivity.startActivity(this,x,y,false);
    }

}
