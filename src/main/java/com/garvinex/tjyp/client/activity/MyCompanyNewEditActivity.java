/*
 * Lets a logged-in company account write a new company news article or edit an existing one, then
 * hands the outcome back to the calling screen as an activity result. The caller picks the mode
 * through the startActivity overloads: without an article the form starts blank and submit adds,
 * and with a position and article the form is prefilled and submit updates. onCreate closes the
 * screen unless the app holds both a company and an account, and otherwise binds the views and
 * prefills them. addNews checks the form, sends the request through TJYPApi, and on success
 * returns the article with an OPERATION flag (plus POSITION for edits) before finishing.
 */
package com.garvinex.tjyp.client.activity;

import android.app.Activity;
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
import com.garvinex.tjyp.client.model.Json_Article;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_Result;

public class MyCompanyNewEditActivity extends BaseActivity implements View.OnClickListener {

    public static final int PRODUCT_REQUEST_CODE = 20;

    /**
     * Extra keys used both for the launching intent and the result intent; the edit overload of
     * startActivity writes the same strings as literals, so renaming these needs those literals
     * changed too.
     */
    public static final String POSITION = "position";

    public static final String NEWS = "news";

    public static final String OPERATION = "operation";

    /**
     * Values of the OPERATION result extra, letting the caller tell an added article from an
     * edited one.
     */
    public static final int ADD_OPERATION = 0;

    public static final int EDIT_OPERATION = 1;

    private Json_Account jsonAccount;

    private Json_Company jsonCompany;

    /**
     * Null means add mode; non-null means edit mode, and the object is then changed in place
     * before the update request.
     */
    private Json_Article jsonArticle;

    /**
     * Index supplied by the caller, defaulting to 0 when absent, and sent back only after a
     * successful edit.
     */
    private int position;

    private View title_left_back_btn;

    private TextView title_center_title_tv;

    private EditText newsNameET;

    private EditText newsDetailET;

    private TextView submitTV;

    /**
     * Add mode: no extras are set, so onCreate reads a null article.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MyCompanyNewEditActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Edit mode: the article travels as a parcelable extra, and position lets the caller find the
     * list item to replace.
     */
    public static void startActivity(Activity activity, int requestCode, int position, Json_Article jsonArticle) {
        Intent intent = new Intent(activity, MyCompanyNewEditActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("news", jsonArticle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company_new_edit);
        jsonCompany = MyApp.getInstance().getJsonCompany();
        // Without a company or an account the screen toasts a login error and finishes before any
        // view is bound, so no click handler is ever attached.
        if (jsonCompany == null) {
            Util.Toast(MyApp.getInstance(), "登陆异常");
            finish();
        } else {
            jsonAccount = MyApp.getInstance().getJsonAccount();
            if (jsonAccount == null) {
                Util.Toast(MyApp.getInstance(), "登陆异常");
                finish();
            } else {
                jsonArticle = getIntent().getParcelableExtra(NEWS);
                position = getIntent().getIntExtra(POSITION, 0);
                title_left_back_btn = findViewById(R.id.title_left_back_btn);
                title_left_back_btn.setVisibility(View.VISIBLE);
                title_left_back_btn.setOnClickListener(this);
                title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
                title_center_title_tv.setVisibility(View.VISIBLE);
                title_center_title_tv.setText("企业新闻");
                newsNameET = (EditText) findViewById(R.id.newsNameET);
                newsDetailET = (EditText) findViewById(R.id.newsDetailET);
                submitTV = (TextView) findViewById(R.id.submitTV);
                submitTV.setOnClickListener(this);
                // Runs after the views are bound because it writes into the two EditTexts.
                showNews();
            }
        }

    }

    private void showNews() {

        if (jsonArticle != null) {
            newsNameET.setText(jsonArticle.getTitle());
            newsDetailET.setText(jsonArticle.getContent());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submit serves both modes; addNews branches on whether an article was passed in.
            case R.id.submitTV:
                addNews();
                break;
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and the first failure toasts and sends nothing: non-empty title, title
     * of at most 30 characters after trimming, then non-empty content. For example "  abc  " is
     * trimmed to "abc" (3 characters) and passes, while a 31-character title is refused.
     */
    private void addNews() {
        final String newsName = newsNameET.getText().toString().trim();
        final String newsDetail = newsDetailET.getText().toString().trim();
        if (TextUtils.isEmpty(newsName)) {
            Util.Toast(MyApp.getInstance(), "新闻标题不能为空");
        } else if (newsName.length() > 30) {
            Util.Toast(MyApp.getInstance(), "新闻标题长度不能大于30个字符");
        } else if (TextUtils.isEmpty(newsDetail)) {
            Util.Toast(MyApp.getInstance(), "新闻内容不能为空");
        } else {
            if (jsonArticle == null) {
                Json_Article localJsonArticle = new Json_Article();
                if (!TextUtils.isEmpty(jsonAccount.getUaid() + "")) {
                    // The author field is set to the account's uaid turned into text.
                    String author = jsonAccount.getUaid() + "";
                    localJsonArticle.setAuthor(author);
                }
                localJsonArticle.setTitle(newsName);
                localJsonArticle.setContent(newsDetail);
                localJsonArticle.setCateid(0L);
                // The loading dialog is dismissed first in both callbacks, so every outcome clears
                // it.
                showLoadingDialog();
                TJYPApi.getInstance().addMyCompanyNews(jsonAccount, localJsonArticle, new Response.Listener<Json_Article>() {
                    @Override
                    public void onResponse(Json_Article jsonArticle) {
                        dismissLoadingDialog();
                        // The request counts as successful when the returned article has a
                        // non-empty title; otherwise the server's message is shown if present,
                        // else a generic failure.
                        if (!TextUtils.isEmpty(jsonArticle.getTitle())) {
                            Util.Toast(MyApp.getInstance(), "新闻添加成功,等待审核");
                            Intent intent = new Intent();
                            // The article returned by the server, not the local one, is handed
                            // back to the caller.
                            intent.putExtra(NEWS, jsonArticle);
                            intent.putExtra(OPERATION, ADD_OPERATION);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else if (!TextUtils.isEmpty(jsonArticle.getMessage())) {
                            Util.Toast(MyApp.getInstance(), jsonArticle.getMessage());
                        } else {
                            Util.Toast(MyApp.getInstance(), "新闻添加失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoadingDialog();
                        if (volleyError instanceof NetworkError) {
                            Util.Toast(MyApp.getInstance(), getString(R.string.network_error));
                        } else {
                            Util.Toast(MyApp.getInstance(), "新闻添加失败");
                        }
                    }
                });

            } else {
                // Title and content are set before sending, so the same object, carrying the new
                // text, is what goes back in the result.
                jsonArticle.setTitle(newsName);
                jsonArticle.setContent(newsDetail);
                showLoadingDialog();
                TJYPApi.getInstance().updateMyCompanyNews(jsonAccount, jsonArticle, new Response.Listener<Json_Result>() {
                    @Override
                    public void onResponse(Json_Result json_result) {
                        dismissLoadingDialog();
                        // Success is read as a string: "true" finishes with the result, "false"
                        // shows the server message, and any other value, null included, shows a
                        // generic failure.
                        if ("true".equals(json_result.getSuccess())) {
                            Util.Toast(MyApp.getInstance(), json_result.getMessage());
                            Intent intent = new Intent();
                            intent.putExtra(NEWS, jsonArticle);
                            intent.putExtra(OPERATION, EDIT_OPERATION);
                            // Position is echoed so the caller can replace the item at that index.
                            intent.putExtra(POSITION, position);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else if ("false".equals(json_result.getSuccess())) {
                            Util.Toast(MyApp.getInstance(), json_result.getMessage());
                        } else {
                            Util.Toast(MyApp.getInstance(), "新闻修改失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoadingDialog();
                        // A NetworkError gets the shared network error string; every other Volley
                        // error gets the update failure message.
                        if (volleyError instanceof NetworkError) {
                            Util.Toast(MyApp.getInstance(), getString(R.string.network_error));
                        } else {
                            Util.Toast(MyApp.getInstance(), "新闻修改失败");
                        }
                    }
                });
            }

        }
    }

}
