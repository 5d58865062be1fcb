/*
 * Shows the companies returned by getMyHeartCompany as a paged, auto-loading favorites list, and
 * lets the user select and delete entries. onCreate checks that an account is signed in, wires the
 * list's load listener and calls doGetData for the first page. Later pages come through the
 * listener's loadData, and both paths advance the shared offset pagefirst by the number of rows
 * received. The title's right text enters edit mode and cancelDelete leaves it. deleteHearts sends
 * the checked company ids, then resyncs pagefirst with the adapter and may load more rows.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.adapter.MyHeartListAdapter;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Account_Person;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_Result;

import java.util.List;

/**
 * Acts as click listener for the title and operation-bar views, and as the NoDataLayout listener
 * so a tap on the empty view retries the first load.
 */
public class MyHeartActivity extends BaseActivity implements View.OnClickListener, NoDataLayout.OnNoDataListener {

    private View            title_left_back_btn;
    private TextView        title_center_title_tv;

    private TextView        title_right_tv;

    private Json_Account    jsonAccount;
    private Json_Account_Person jsonAccountPerson;

    private AutoRefreshListView autoRefreshListView;
    private MyHeartListAdapter  myHeartListAdapter;
    private AutoRefreshListView.AutoListViewListener autoListViewListener;
    /**
     * Offset of the next page request, kept equal to the number of rows loaded so far; after two
     * full pages it is 30.
     */
    private int                 pagefirst = 0;// 起始查询值，依据此值来判断是否有分页（也就是是否继续拉取数据？）
    /**
     * Any page holding fewer than this many rows is treated as the last page.
     */
    private final int PAGESIZE             = 15;                                     // 每页大小
    private CheckBox allSelect;
    private TextView operationCacel;
    private TextView operationDelete;
    private LinearLayout operationLY;

    private NoDataLayout noDataLayout;

    /**
     * Posting to this handler defers footer checks until after the list has laid out the rows just
     * added, so getLastVisiblePosition reflects them.
     */
    private Handler handler = new Handler();

    public static void startActivity(Context context){
        Intent intent = new Intent(context, MyHeartActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_heart);

        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);

        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("收藏列表");
        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("编辑");
        title_right_tv.setOnClickListener(this);

        // Either account kind counts as signed in; the screen closes only when both are null.
        jsonAccount = MyApp.getInstance().getJsonAccount();
        jsonAccountPerson = MyApp.getInstance().getJsonAccountPerson();

        if (jsonAccount == null && jsonAccountPerson == null) {// 没有登录账号
            Util.Toast(MyApp.getInstance(), "尚未登录");
            // In this branch the list, adapter and operation bar are never set up.
            finish();
        } else {

            autoRefreshListView = (AutoRefreshListView) findViewById(R.id.autoRefreshListView);
            autoListViewListener = new AutoRefreshListView.AutoListViewListener() {

                @Override
                public void loadData() {
                    // Once the footer is in an end state, no further page is requested, so
                    // scrolling past the last short page sends nothing.
                    if (autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER
                            || autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER_GONE) {
                        return;
                    }                                   // 当前状态不处理

                    // Requests the next page starting at pagefirst, the count already shown.
                    TJYPApi.getInstance().getMyHeartCompany(pagefirst,PAGESIZE, new Response.Listener<List<Json_Company>>() {
                        @Override
                        public void onResponse(List<Json_Company> companys) {
                            dismissLoadingDialog();

                            if (companys != null) {
                                int size = companys.size();
                                // For example, a page of 15 rows keeps the footer NORMAL so
                                // another page can load, while a page of 7 sets OVER.
                                if (size < PAGESIZE) {
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                                } else {
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                                }
                                myHeartListAdapter.addCompanys(companys);
                                pagefirst += size;
                                // pagefirst stays 0 only when nothing has ever been added, for
                                // example when a reload after deletions returns an empty page.
                                if (pagefirst == 0){
                                    noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                                    title_right_tv.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissLoadingDialog();
                            // Connectivity failures and other failures get different footer
                            // states.
                            if (error instanceof NetworkError){
                                autoRefreshListView.setState(AutoListViewFooter.STATE_NET_ERROR);
                            }else {
                                autoRefreshListView.setState(AutoListViewFooter.STATE_FAILED);
                            }
                        }
                    });
                }
            };
            autoRefreshListView.setAutoListViewListener(autoListViewListener);
            myHeartListAdapter = new MyHeartListAdapter(this);
            autoRefreshListView.setAdapter(myHeartListAdapter);

            operationLY = (LinearLayout) findViewById(R.id.operationLY);
            allSelect = (CheckBox) findViewById(R.id.allSelect);
            allSelect.setOnClickListener(this);
            operationCacel = (TextView) findViewById(R.id.operationCacel);
            operationCacel.setOnClickListener(this);
            operationDelete = (TextView) findViewById(R.id.operationDelete);
            operationDelete.setOnClickListener(this);

            noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
            noDataLayout.setOnNoDataListener(this);

            doGetData();
        }
    }

    /**
     * Starts a first-page load from offset 0 and hides the list while waiting. Rows are appended
     * to the adapter, and the no-data layout covers both empty results and errors.
     */
    private void doGetData() {
        pagefirst = 0;
        autoRefreshListView.setVisibility(View.GONE);
        showLoadingDialog();
        TJYPApi.getInstance().getMyHeartCompany(pagefirst,PAGESIZE, new Response.Listener<List<Json_Company>>() {
            @Override
            public void onResponse(List<Json_Company> companys) {
                dismissLoadingDialog();
                // A null response is treated the same as an empty page.
                final int size = companys == null ? 0 : companys.size();
                if (size == 0){
                    noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                    // Leaves any edit mode. cancelDelete makes the title button visible, so hiding
                    // it must come after this call.
                    cancelDelete();
                    title_right_tv.setVisibility(View.GONE);
                }else {
                    title_right_tv.setVisibility(View.VISIBLE);
                    autoRefreshListView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);

                    myHeartListAdapter.addCompanys(companys);
                    // Runs after layout so the list's visible positions include the new rows.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (size < PAGESIZE){
                                // With a short first page, comparing the last visible position
                                // with the adapter count chooses between the two end states,
                                // OVER_GONE and OVER.
                                if (autoRefreshListView.getLastVisiblePosition() == myHeartListAdapter.getCount()){
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
                                }else {
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                                }
                            }else {
                                autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                            }
                        }
                    });

                    // Moves the offset past the first page, for example to 15 for a full page.
                    pagefirst += size;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                if (error instanceof NetworkError){
                    noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
                }else {
                    noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
            case R.id.title_right_tv:
                // The first tap turns on edit state and swaps the title button for the operation
                // bar.
                if (!myHeartListAdapter.isEditState()) {
                    myHeartListAdapter.setEditState(!myHeartListAdapter.isEditState());
                    title_right_tv.setVisibility(View.GONE);
                    operationLY.setVisibility(View.VISIBLE);
                }else {
                    // Reached only when the adapter is already in edit state; it then opens
                    // MyCompanyNewEditActivity instead.
                    MyCompanyNewEditActivity.startActivity(this,20);
                }
                break;
            case R.id.allSelect:
                // The checkbox has already toggled when the click arrives, so its new state
                // decides between checking all rows and clearing them.
                if (allSelect.isChecked()){
                    myHeartListAdapter.checkAll();
                }else {
                    myHeartListAdapter.checkNone();
                }
                break;
            case R.id.operationCacel:
                cancelDelete();
                break;
            case R.id.operationDelete:
                deleteHearts();
                break;
        }
    }
    /**
     * Returns the screen to browse mode. It clears the adapter's edit state and checks, restores
     * the title button, unchecks the select-all box and hides the operation bar.
     */
    private void cancelDelete(){
        myHeartListAdapter.setEditState(false);

        myHeartListAdapter.checkNone();


        title_right_tv.setVisibility(View.VISIBLE);
        allSelect.setChecked(false);
        operationLY.setVisibility(View.GONE);
    }
    private void deleteHearts() {
        // Positions index into the adapter's company list, which is read below to find each
        // company id.
        List<Integer> checkedPositions = myHeartListAdapter.getCheckedPositions();
        final int size = checkedPositions.size();
        if (size == 0){
            Util.Toast(MyApp.getInstance(),"没有选中删除项");
        }else {
            StringBuffer interIdStr = new StringBuffer();
            Json_Company json_company;
            long companyid;
            // Joins the checked companies' ids with commas; ids 12, 40 and 7 give "12,40,7".
            for (int i = 0; i < size; i++){
                json_company = myHeartListAdapter.getCompanys().get(checkedPositions.get(i));
                companyid = json_company.getCompanyid();
                if (i == 0){
                    interIdStr.append(companyid);
                }else {
                    interIdStr.append("," + companyid);
                }
            }
            showLoadingDialog();
            TJYPApi.getInstance().deleteHearts(new Response.Listener<Json_Result>() {
                @Override
                public void onResponse(Json_Result json_result) {
                    dismissLoadingDialog();
                    // The success field is compared as text. Any value other than "true" or
                    // "false" falls through to the generic failure message.
                    if ("true".equals(json_result.getSuccess())){
                        // 删除成功
                        Util.Toast(MyApp.getInstance(), json_result.getMessage());

                        // After the adapter is refreshed, pagefirst is reset to the rows it still
                        // holds. If 30 rows were loaded and 27 remain, the next page request
                        // starts at 27.
                        myHeartListAdapter.clearAndRefreshData();
                        cancelDelete();
                        pagefirst = myHeartListAdapter.getCount();
                        // 得检测是否需要加载更多
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // When the list has already reached its end, the only thing left
                                // to check is whether every row was deleted, in which case the
                                // no-data view replaces it.
                                if (autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER
                                        || autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER_GONE) {
                                    if (pagefirst == 0){
                                        noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                                        title_right_tv.setVisibility(View.GONE);
                                    }
                                } else {
                                    // If the final row is already visible, the shortened list may
                                    // not scroll far enough to trigger loading on its own, so
                                    // loadData is called directly to refill it.
                                    if (autoRefreshListView.isFooterReady()
                                            && autoRefreshListView.getLastVisiblePosition() == (autoRefreshListView.getAdapter()
                                            .getCount() - 1)) {
                                        autoListViewListener.loadData();
                                    }
                                }
                            }
                        });
                    }else if ("false".equals(json_result.getSuccess())){
                        Util.Toast(MyApp.getInstance(), json_result.getMessage());
                    }else {
                        Util.Toast(MyApp.getInstance(), "删除失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                    // Network failures show the shared network-error string; every other error
                    // shows the generic failure text.
                    if (error instanceof NetworkError){
                        Util.Toast(MyApp.getInstance(), getString(R.string.network_error));
                    }else {
                        Util.Toast(MyApp.getInstance(), "删除失败");
                    }
                }
            },interIdStr.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode first; only a second press outside edit mode closes the screen.
        if (myHeartListAdapter.isEditState()){
            cancelDelete();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNoDataClick() {
        doGetData();
    }
}
