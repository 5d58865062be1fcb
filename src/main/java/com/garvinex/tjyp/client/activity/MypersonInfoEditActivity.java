/*
 * Lets the user edit a person-info record that a fragment passes in, then saves the change to the
 * server. A fragment calls startActivityForResult, which puts the record under the "personInfo"
 * extra. onCreate reads the record back, fills the three fields and wires the buttons. Pressing OK
 * checks the nickname and writes nickname and address into that same record before calling
 * TJYPApi. On a success answer the record goes to MyApp, to a PersonInfoChangeEvent and into the
 * RESULT_OK intent, and then the screen closes. The mobile field is shown but never read back.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.event.PersonInfoChangeEvent;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_PersonInfo;
import com.garvinex.tjyp.client.model.Json_Result;

import de.greenrobot.event.EventBus;

public class MypersonInfoEditActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Request code passed to fragment.startActivityForResult, so the calling fragment's
	 * onActivityResult sees this value.
	 */
	public final static int UPDATE_INFO = 1000;
	
	private View title_left_back_btn;
	private TextView title_center_title_tv;
	private Json_PersonInfo jsonPersonInfo;
	private EditText nameET;
	private EditText telTV;
	private EditText addrET;
	private Button btChangePwd;
	private Button btOk;
	
	public static void startActivityForResult(Fragment fragment, Json_PersonInfo jsonPersonInfo) {
		Intent intent = new Intent(fragment.getActivity(),
				MypersonInfoEditActivity.class);
		// The "personInfo" key must match the one onCreate reads and the one the result intent
		// carries back.
		intent.putExtra("personInfo", jsonPersonInfo);
		fragment.startActivityForResult(intent, UPDATE_INFO);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myperson_info_edit_fragment);
		jsonPersonInfo = getIntent().getParcelableExtra("personInfo");
		// With no record there is nothing to edit, so the activity finishes before any view
		// lookup; its fields stay null and no listener is set.
		if (jsonPersonInfo == null) {
			finish();
		} else {
			title_left_back_btn= findViewById(R.id.title_left_back_btn);
			title_left_back_btn.setVisibility(View.VISIBLE);
			title_left_back_btn.setOnClickListener(this);
			
			title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
			title_center_title_tv.setVisibility(View.VISIBLE);
			title_center_title_tv.setText("个人资料修改");
			
			nameET = (EditText) findViewById(R.id.nameET);
			telTV = (EditText) findViewById(R.id.telTV);
			addrET = (EditText) findViewById(R.id.addrET);
			
			btChangePwd = (Button) findViewById(R.id.btChangePwd);
			btChangePwd.setOnClickListener(this);
			btOk = (Button) findViewById(R.id.btOk);
			btOk.setOnClickListener(this);
			showData();
		}
	}

	
	
	private void showData(){
		nameET.setText(jsonPersonInfo.getNickname());
		telTV.setText(jsonPersonInfo.getMobile());
		addrET.setText(jsonPersonInfo.getAddress());
	}
	
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_back_btn:
			onBackPressed();
			break;
		case R.id.btChangePwd:
			MyPersonChangePasswordActivity.startActivity(this);
			break;
		case R.id.btOk:
			updateInfo();
			break;
		}

	}

	private void updateInfo() {
		// The nickname is trimmed before both checks, so an all-space entry counts as empty and "
		// ab  " is saved as "ab". The 15-character limit applies after trimming: 16 characters
		// shows a toast and sends no request.
		String nickname = nameET.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			Toast.makeText(MyApp.getInstance(), "个人昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else if(nickname.length()>15){
			Toast.makeText(MyApp.getInstance(), "个人昵称最多15个字符", Toast.LENGTH_SHORT).show();
			return;
		}
		// The record from the intent is changed before the request goes out. If the request fails,
		// the screen stays open holding these values, and the next OK sends them again.
		jsonPersonInfo.setNickname(nickname);
		jsonPersonInfo.setAddress(addrET.getText().toString().trim());
		// Both listeners below dismiss this dialog, whether the request succeeds or fails.
		showLoadingDialog();
		TJYPApi.getInstance().updatePersonInfo(jsonPersonInfo,
				new Response.Listener<Json_Result>() {
					@Override
					public void onResponse(Json_Result obj) {
						dismissLoadingDialog();
						// The server's message is shown whatever the outcome. Success is tested as
						// the string "true", so any other value leaves the screen open with no
						// further action.
						if(obj!=null){
							Util.Toast(MyApp.getInstance(), obj.getMessage());
							if("true".equals(obj.getSuccess())){
								Util.closeInput(MyApp.getInstance(), nameET);
								Util.closeInput(MyApp.getInstance(), addrET);
								// The record is stored app-wide and broadcast before setResult and
								// finish, so other listeners and the caller both get the edited
								// record.
								MyApp.getInstance().setJsonPersonInfo(jsonPersonInfo);
								Intent intent = new Intent();
								intent.putExtra("personInfo", jsonPersonInfo);
								EventBus.getDefault().post(new PersonInfoChangeEvent(jsonPersonInfo));
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					}
				},new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
						// A NetworkError gets the network message; any other Volley error, such as
						// a server or parse error, shows the generic failure text.
						if(error instanceof NetworkError){
							Util.Toast(MyApp.getInstance(), "网络异常");
						}else{
							Util.Toast(MyApp.getInstance(), "修改失败");
						}
						
					}
				});
	}

}
