/*
 * Form for editing the logged-in company's contact details. onCreate checks the session objects
 * from MyApp, binds the views and fills them from the company through showInfo. The save button
 * runs updateCompanyInfo: it trims the editable fields and validates them in a fixed order,
 * stopping at the first invalid one with a toast. Valid values are written into jsonCompany before
 * the update request is sent, and the screen closes only when the server reports success.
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
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_Result;

public class MyCompanyInfoEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Session objects from MyApp; onCreate finishes when either is null, so the other methods
     * assume both are set.
     */
    private Json_Company jsonCompany;
    private Json_Account jsonAccount;

    /**
     * No extras are passed, because the form is filled from MyApp's company object.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context,MyCompanyInfoEditActivity.class);
        context.startActivity(intent);
    }

    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private TextView title_right_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_company_info_edit);

        jsonCompany = MyApp.getInstance().getJsonCompany();
        if(jsonCompany == null){
            Util.Toast(MyApp.getInstance(),"登陆异常");
            finish();
            return;
        }

        jsonAccount = MyApp.getInstance().getJsonAccount();
        if(jsonAccount == null){
            Util.Toast(MyApp.getInstance(),"登陆异常");
            finish();
            return;
        }

        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);

        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("企业资料");

        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("保存");
        title_right_tv.setOnClickListener(this);

        et_ep_name = (TextView) findViewById(R.id.et_ep_name);
        et_ep_tele = (EditText) findViewById(R.id.et_ep_tele);
        et_ep_addr = (TextView) findViewById(R.id.et_ep_addr);
        tx_ep_sort = (TextView) findViewById(R.id.tx_ep_sort);
        tx_ep_city = (TextView) findViewById(R.id.tx_ep_city);
        et_contact = (EditText) findViewById(R.id.et_contact);
        et_tele = (EditText) findViewById(R.id.et_tele);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_mail = (EditText) findViewById(R.id.et_mail);
        et_webaddress = (EditText) findViewById(R.id.et_webaddress);

        showInfo();
    }

    /**
     * Name, address, category and city are plain TextViews that updateCompanyInfo never reads
     * back, so this screen only displays them.
     */
    private TextView et_ep_name;
    private EditText et_ep_tele;
    private TextView et_ep_addr;
    private TextView tx_ep_sort;
    private TextView tx_ep_city;
    private EditText et_contact;
    private EditText et_tele;
    private EditText et_mobile;
    private EditText et_mail;
    private EditText et_webaddress;


    private void showInfo(){
        // An unset (null) field shows empty.
        et_ep_name.setText(jsonCompany.getCompanyName());
        et_ep_tele.setText(jsonCompany.getTelephone());
        et_ep_addr.setText("" + jsonCompany.getOriginAddress());
        tx_ep_sort.setText(jsonCompany.getypCateName());
        tx_ep_city.setText(jsonCompany.getCity());
        et_contact.setText(jsonCompany.getContactPeople());
        et_tele.setText(jsonCompany.getContactphone());
        et_mobile.setText(jsonCompany.getMobile());
        et_mail.setText(jsonCompany.getEMail());
        // The website field prefers getWebsite, falls back to getWebsiteurl, and stays blank when
        // both are empty.
        if(!TextUtils.isEmpty(jsonCompany.getWebsite())){
            et_webaddress.setText(jsonCompany.getWebsite());
        } else if(!TextUtils.isEmpty(jsonCompany.getWebsiteurl())) {
            et_webaddress.setText(jsonCompany.getWebsiteurl());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
            case R.id.title_right_tv:
                updateCompanyInfo();
                break;
        }
    }

    private void updateCompanyInfo(){
        String epTele = et_ep_tele.getText().toString().trim();
        String contact = et_contact.getText().toString().trim();
        String tele = et_tele.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        String mail = et_mail.getText().toString().trim();
        String webaddress = et_webaddress.getText().toString().trim();
        // Every check runs only on a non-empty value, so a blank field passes and is saved as an
        // empty string. The website is never validated, and the contact name is limited to 20
        // characters.
        if(!TextUtils.isEmpty(epTele) && !Util.isPhone(epTele)){
            Util.Toast(MyApp.getInstance(),"企业电话格式错误");
        }else if(!TextUtils.isEmpty(contact) && contact.length() > 20){
            Util.Toast(MyApp.getInstance(),"称呼不能超过20个字符");
        }else if(!TextUtils.isEmpty(tele) && !Util.isPhone(tele)){
            Util.Toast(MyApp.getInstance(),"联系电话格式错误");
        }else if(!TextUtils.isEmpty(mobile) && !Util.isMobileNO(mobile)){
            Util.Toast(MyApp.getInstance(),"手机号码格式错误");
        }else if(!TextUtils.isEmpty(mail) && !Util.isEmail(mail)){
            Util.Toast(MyApp.getInstance(),"电子邮件格式错误");
        } else {
            // These setters change jsonCompany before the request goes out, whatever the server
            // later answers.
            jsonCompany.setTelephone(epTele);
            jsonCompany.setContactPeople(contact);
            jsonCompany.setContactphone(tele);
            jsonCompany.setMobile(mobile);
            jsonCompany.setEmail(mail);
            jsonCompany.setWebSite(webaddress);
            showLoadingDialog();
            TJYPApi.getInstance().updateCompanyInfo(jsonAccount, jsonCompany, new Response.Listener<Json_Result>() {
                @Override
                public void onResponse(Json_Result json_result) {
                    dismissLoadingDialog();
                    // The server's message is shown for any non-null response. The screen closes
                    // only when getSuccess equals the exact string "true", and a null response
                    // just dismisses the dialog.
                    if(json_result != null){
                        Util.Toast(MyApp.getContext(),json_result.getMessage());
                        if("true".equals(json_result.getSuccess())){
                            finish();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                    // A Volley NetworkError gets its own toast; every other error gets the generic
                    // update-failure toast.
                    if(error instanceof NetworkError){
                        Util.Toast(MyApp.getInstance(),"网络异常");
                    } else {
                        Util.Toast(MyApp.getInstance(),"更新失败");
                    }
                }
            });
        }

    }
}
