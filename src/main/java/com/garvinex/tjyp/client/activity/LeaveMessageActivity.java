/*
 * Collects a nickname and a message for one company, checks them, and sends them through
 * TJYPApi.leaveMessage. The caller opens this screen with startActivityForResult and passes the
 * company id, which onCreate reads into companyid. The save button in the title bar calls
 * sendMessage, and a loading dialog is shown while the request runs. When the success flag is
 * "true", the Json_Message that was built is returned to the caller with RESULT_OK and the screen
 * closes; any other outcome shows a toast and leaves the screen open.
 */
package com.garvinex.tjyp.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.garvinex.tjyp.client.model.Json_Message;
import com.garvinex.tjyp.client.model.Json_Result;

public class LeaveMessageActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code a caller can pass when opening this screen, so it can match the result in
     * onActivityResult.
     */
    public static final int REQUEST = 0xC9;
    private TextView title_center_title_tv;
    private TextView title_right_tv;
    private View title_left_back_btn;
    private EditText nameET;
    private EditText messageET;
    private TextView leftCountTV;
    /**
     * Company id from the launching intent; -1 when the extra is absent.
     */
    private long companyid;
    /**
     * Kept as a field so the success callback can return the exact message that was sent.
     */
    private Json_Message jsonMessage;

    /**
     * The context is cast to Activity, so it must be one. The result goes back to that activity's
     * onActivityResult with the given requestCode.
     */
    public static void startActivityForResult(Context context,long companyid,int requestCode){
        Intent intent = new Intent(context,LeaveMessageActivity.class);
        intent.putExtra("companyid",companyid);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message);
        companyid = getIntent().getLongExtra("companyid",-1);
        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);
        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("发表留言");
        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("保存");
        title_right_tv.setOnClickListener(this);

        nameET = (EditText) findViewById(R.id.nameET);
        messageET = (EditText) findViewById(R.id.messageET);
        // The counter shows the message's current length against 500; typing "hello" shows
        // "5/500". leftCountTV is looked up after this listener is attached, which works because
        // the callback runs only when the text changes.
        messageET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int leftCount = messageET.getText().toString().length();
                leftCountTV.setText(leftCount+"/500");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        leftCountTV = (TextView) findViewById(R.id.leftCountTV);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
            case R.id.title_right_tv:
                sendMessage();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: blank nickname, then a nickname over 20
     * characters after trimming, then blank content. A 21-character name with empty content
     * therefore shows only the length toast.
     */
    private void sendMessage() {
        String name = nameET.getText().toString().trim();
        String content = messageET.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            Util.Toast(MyApp.getInstance(),"昵称不能为空");
        }else if(name.length()>20){
            Util.Toast(MyApp.getInstance(),"昵称不能超过20个字符");
        }else if(TextUtils.isEmpty(content)){
            Util.Toast(MyApp.getInstance(),"留言内容不能为空");
        }else{
            jsonMessage = new Json_Message();
            jsonMessage.setContent(content);
            jsonMessage.setSenderuaname(name);
            // The score is always sent as 5, since this screen has no rating input.
            jsonMessage.setScore(5);
            jsonMessage.setCompanyid(companyid);
            showLoadingDialog();
            TJYPApi.getInstance().leaveMessage(jsonMessage, new Response.Listener<Json_Result>() {
                @Override
                public void onResponse(Json_Result json_result) {
                    dismissLoadingDialog();
                    // The success flag is compared as a string. "true" returns the message,
                    // "false" shows the server's own message and stays open, and any other value,
                    // including null, shows the generic failure toast.
                    if("true".equals(json_result.getSuccess())){
                        Util.Toast(MyApp.getInstance(),json_result.getMessage());
                        setResult(RESULT_OK, new Intent().putExtra("jsonMessage", jsonMessage));
                        finish();
                    }else if("false".equals(json_result.getSuccess())){
                        Util.Toast(MyApp.getInstance(),json_result.getMessage());
                    }else{
                        Util.Toast(MyApp.getInstance(),"留言失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissLoadingDialog();
                    // Only Volley's NetworkError gets the network-error string resource. Every
                    // other VolleyError, such as a server or parse error, gets the generic failure
                    // toast.
                    if(volleyError instanceof NetworkError){
                        Util.Toast(MyApp.getInstance(),getString(R.string.network_error));
                    }else{
                        Util.Toast(MyApp.getInstance(),"留言失败");
                    }
                }
            });
        }
    }
}
