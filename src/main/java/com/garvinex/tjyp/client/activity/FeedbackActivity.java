/*
 * Lets the user type a feedback message and send it to the server. The back button and the commit
 * button both go through onClick. commit checks the trimmed text locally, then sends it through
 * TJYPApi while a loading dialog is shown. The dialog is dismissed in both the success and the
 * error callback, and the screen closes only when the server reports success.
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
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Message;
import com.garvinex.tjyp.client.model.Json_Result;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText feedbackText;
    private Button btn_commit;

    private Json_Account jsonAccount;
    private TextView title_center_title_tv;
    private View title_left_back_btn;
    private Json_Message jsonMessage;

    private NoDataLayout noDataLayout;

    /**
     * Opens the screen with no extras; nothing is read from the intent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);
        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("意见反馈");

        feedbackText = (EditText) findViewById(R.id.filter_edit);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
            case R.id.btn_commit: {
                commit();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Validation runs on the trimmed text, so input made only of spaces counts as empty and is
     * never sent. The limit is counted in chars: 100 passes, while 101 shows the too-long toast
     * and sends nothing.
     */
    public void commit() {
        String content = feedbackText.getText().toString().trim();
        int length = content.length();
        if (TextUtils.isEmpty(content)) {
            Util.Toast(MyApp.getInstance(), "反馈内容为空");
        } else if (length > 100) {
            Util.Toast(MyApp.getInstance(), "反馈内容文字过多");
        } else {
            // Shown before the request, so every outcome below must dismiss it; both callbacks do
            // that first.
            showLoadingDialog();
            TJYPApi.getInstance().commitFeedBack(
                    content,
                    new Response.Listener<Json_Result>() {

                        @Override
                        public void onResponse(Json_Result jsonResult) {
                            dismissLoadingDialog();
                            // success is compared as a string, so null or any other value, such as
                            // "TRUE", falls to the generic failure toast instead of throwing.
                            if ("true".equals(jsonResult.getSuccess())) {
                                Util.Toast(MyApp.getInstance(), jsonResult.getMessage());
                                // The screen closes only on success, after showing the server's
                                // message; on "false" the text stays so the user can edit it.
                                onBackPressed();
                            } else if ("false".equals(jsonResult.getSuccess())) {
                                Util.Toast(MyApp.getInstance(), jsonResult.getMessage());
                            } else {
                                Util.Toast(MyApp.getInstance(), "反馈失败");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissLoadingDialog();
                            // Only NetworkError and its subclasses get the network_error string;
                            // any other VolleyError, such as a timeout, gets the generic failure
                            // text.
                            if (error instanceof NetworkError) {
                                Util.Toast(MyApp.getInstance(), getString(R.string.network_error));
                            } else {
                                Util.Toast(MyApp.getInstance(), "反馈失败");
                            }
                        }
                    }
            );
        }
    }
}
