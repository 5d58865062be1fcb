/*
 * Sets up the company recruitment screen's title bar with a visible back button and the title
 * "企业招聘". It then requires both the company and the account from MyApp, showing a login-error
 * toast and finishing the activity if either is missing.
 */
package com.garvinex.tjyp.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.adapter.MyCompanyRecruitementListAdapter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Company;

/**
 * 企业招聘界面
 */
public class MyCompanyRecruitmentActivity extends BaseActivity implements View.OnClickListener {
    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private AutoRefreshListView autoRefreshListView;
    private AutoRefreshListView.AutoListViewListener autoListViewListener;
    private Json_Account jsonAccount;
    private Handler handler = new Handler();
    private Json_Company jsonCompany;
    /**
     * Unlike the product screen's item offset, this paging starts at page index 1 with 15 items
     * per page.
     */
    private int
            pageindex = 1,
            PAGESIZE = 15;

    private NoDataLayout noDataLayout;
    private MyCompanyRecruitementListAdapter recruitementListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company_recruitment);

        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);

        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("企业招聘");

        // The account is checked only when a company is present. finish() does not end onCreate
        // early, so any code added below these checks would still run.
        jsonCompany = MyApp.getInstance().getJsonCompany();
        if (jsonCompany == null) {
            Util.Toast(MyApp.getInstance(), "登陆异常");
            finish();
        } else {
            jsonAccount = MyApp.getInstance().getJsonAccount();
            if (jsonAccount == null) {
                Util.Toast(MyApp.getInstance(), "登陆异常");
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
    }
}
