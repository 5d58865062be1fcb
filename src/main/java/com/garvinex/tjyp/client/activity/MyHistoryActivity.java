/*
 * Shows a paged history list of companies for a logged-in user and lets the user select entries
 * and delete them. onCreate checks the login state in MyApp, wires the list, its load-more
 * listener, the edit bar and the no-data layout, then calls doGetData for the first page.
 * doGetData and the listener's loadData both call getMyHistoryCompany with the shared offset
 * pagefirst and PAGESIZE, append the reply to the adapter and set the footer state. deleteHistory
 * sends the checked company ids, then resets pagefirst to the adapter's row count and may call
 * loadData to refill the list. cancelDelete restores the non-edit layout after an empty first
 * load, a successful delete or a back press in edit mode.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.garvinex.tjyp.client.adapter.MyHistoryListAdapter;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Account_Person;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_Result;

import java.util.List;

public class MyHistoryActivity extends BaseActivity implements View.OnClickListener, NoDataLayout.OnNoDataListener {

    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private TextView title_right_tv;
    private Json_Account jsonAccount;
    private Json_Account_Person jsonAccountPerson;
    private AutoRefreshListView autoRefreshListView;
    private MyHistoryListAdapter myHistoryListAdapter;

    /**
     * Offset of the next page: the number of rows appended so far. Example: a first page of 10
     * rows then a page of 7 leaves it at 17.
     */
    private int pagefirst = 0;
    /**
     * Rows requested per page; a reply shorter than this marks the end of the list.
     */
    private final int PAGESIZE = 10;

    /**
     * Kept as a field so deleteHistory can call loadData directly after a delete.
     */
    private AutoRefreshListView.AutoListViewListener autoListViewListener;

    private NoDataLayout noDataLayout;
    private LinearLayout operationLY;
    private CheckBox allSelect;
    private TextView operationCacel;
    private TextView operationDelete;

    /**
     * Opens the screen with no extras; the login state is checked in onCreate instead.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyHistoryActivity.class);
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
        title_center_title_tv.setText("历史列表");
        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("编辑");
        title_right_tv.setOnClickListener(this);
        jsonAccount = MyApp.getInstance().getJsonAccount();
        jsonAccountPerson = MyApp.getInstance().getJsonAccountPerson();
        // 尚未登陆
        if (jsonAccount == null && jsonAccountPerson == null) {
            Util.Toast(MyApp.getInstance(), "尚未登录");
            finish();
        } else {
            autoRefreshListView = (AutoRefreshListView) findViewById(R.id.autoRefreshListView);
            autoListViewListener = new AutoRefreshListView.AutoListViewListener() {
                @Override
                public void loadData() {
                    // Once the footer is in either OVER state, further load-more triggers send no
                    // request.
                    if ((autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER)
                        || (autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER_GONE)) {
                        return;
                    }
                    TJYPApi.getInstance().getMyHistoryCompany(pagefirst, PAGESIZE, new Response.Listener<List<Json_Company>>() {
                        @Override
                        public void onResponse(List<Json_Company> companys) {
                            // A null reply changes nothing, and an empty one only marks the end.
                            // Example: with pagefirst 10 and a reply of 7 rows, the footer becomes
                            // STATE_OVER, the rows are appended and pagefirst becomes 17.
                            if (companys != null) {
                                int size = companys.size();
                                if (size != 0) {
                                    if (size < PAGESIZE) {
                                        autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                                    } else {
                                        autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                                    }
                                    myHistoryListAdapter.addCompanys(companys);
                                    pagefirst = pagefirst + size;
                                } else {
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                                }
                                // If pagefirst is still zero, no row has ever been loaded, so the
                                // no-data view is shown and the edit button is hidden.
                                if (pagefirst == 0) {
                                    noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                                    title_right_tv.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissLoadingDialog();
                            // Network errors get a different footer state from all other failures.
                            if (error instanceof NetworkError) {
                                autoRefreshListView.setState(AutoListViewFooter.STATE_NET_ERROR);
                            } else {
                                autoRefreshListView.setState(AutoListViewFooter.STATE_FAILED);
                            }
                        }
                    });
                }
            };
            autoRefreshListView.setAutoListViewListener(autoListViewListener);
            myHistoryListAdapter = new MyHistoryListAdapter(MyHistoryActivity.this);
            autoRefreshListView.setAdapter(myHistoryListAdapter);


            // Edit bar with select-all, cancel and delete; it is shown when edit mode is entered
            // from the title button.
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
     * 去网络获取数据
     */
    private void doGetData() {
        // Resets the offset so the request starts from the first row; the list stays hidden behind
        // the loading dialog until rows arrive.
        pagefirst = 0;
        autoRefreshListView.setVisibility(View.GONE);
        showLoadingDialog();
        TJYPApi.getInstance().getMyHistoryCompany(pagefirst, PAGESIZE, new Response.Listener<List<Json_Company>>() {
            @Override
            public void onResponse(List<Json_Company> companys) {
                dismissLoadingDialog();
                // A null reply is handled the same way as an empty one.
                final int size = companys == null ? 0 : companys.size();
                if (size == 0) {
                    noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                    // An empty result also leaves edit mode, so the edit bar is not left showing
                    // over the no-data view.
                    cancelDelete();
                    title_right_tv.setVisibility(View.GONE);
                } else {
                    title_right_tv.setVisibility(View.VISIBLE);
                    autoRefreshListView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // Rows are appended to whatever the adapter already holds.
                    myHistoryListAdapter.addCompanys(companys);
                    // The footer decision is posted to the handler, so getLastVisiblePosition is
                    // read in a later main-thread message after the adapter change, not inside
                    // this callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a first page of 4 rows is short of 10. If the last visible
                            // position equals the adapter count of 4, the footer becomes
                            // STATE_OVER_GONE; otherwise it becomes STATE_OVER. A full page of 10
                            // sets STATE_NORMAL so more pages can load.
                            if (size < PAGESIZE) {
                                if (autoRefreshListView.getLastVisiblePosition() == myHistoryListAdapter.getCount()) {
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
                                } else {
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                                }
                            } else {
                                autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                            }
                        }
                    });
                    // Advances the offset by the rows just added, for example from 0 to 10 after a
                    // full page.
                    pagefirst = pagefirst + size;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // The failure reason goes to the no-data layout; tapping it calls onNoDataClick,
                // which retries through doGetData.
                if (error instanceof NetworkError) {
                    noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
                } else {
                    noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor, it posts to the looper of the thread that created
     * the activity, and the deferred footer checks run there.
     */
    private Handler handler = new Handler();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
            case R.id.title_right_tv:
                // The first tap turns on the adapter's edit state (negating false gives true) and
                // swaps the edit button for the edit bar.
                if (!myHistoryListAdapter.isEditState()) {
                    myHistoryListAdapter.setEditState(!myHistoryListAdapter.isEditState());
                    title_right_tv.setVisibility(View.GONE);
                    operationLY.setVisibility(View.VISIBLE);
                } else {
                    // 跳转到新编辑公司页面
                    MyCompanyNewEditActivity.startActivity(MyHistoryActivity.this, 20);
                }
                break;
            case R.id.allSelect:
                // The checkbox's new checked state decides whether the adapter checks every row or
                // none.
                if (allSelect.isChecked()) {
                    myHistoryListAdapter.checkAll();
                } else {
                    myHistoryListAdapter.checkNone();
                }
                break;
            case R.id.operationCacel:
                cancelDelete();
                break;
            case R.id.operationDelete:
                deleteHistory();
                break;
        }
    }

    /**
     * Restores the non-edit layout: adapter edit state off, checks cleared, edit button shown,
     * edit bar hidden and select-all unticked.
     */
    private void cancelDelete() {
        myHistoryListAdapter.setEditState(false);
        myHistoryListAdapter.checkNone();
        title_right_tv.setVisibility(View.VISIBLE);
        operationLY.setVisibility(View.GONE);
        allSelect.setChecked(false);
    }

    private void deleteHistory() {
        // The positions index into the adapter's company list. With none checked, a toast is shown
        // and no request is sent.
        List<Integer> deletePositions = myHistoryListAdapter.getCheckedPositions();
        int size = deletePositions.size();
        if (size == 0) {
            Util.Toast(MyApp.getInstance(), "没有选中删除项");
            return;
        }
        // Builds a comma-separated id list. Example: checked positions 0 and 2 holding ids 5 and 9
        // give "5,9".
        StringBuffer deleteCompanyIds = new StringBuffer();
        for (int i = 0; i < size; i++) {
            long companyid = myHistoryListAdapter.getCompanys().get(deletePositions.get(i)).getCompanyid();
            if (i == 0) {
                deleteCompanyIds.append(companyid);
            } else {
                deleteCompanyIds.append("," + companyid);
            }
        }
        showLoadingDialog();
        TJYPApi.getInstance().deleteHistorys(new Response.Listener<Json_Result>() {
            @Override
            public void onResponse(Json_Result json_result) {
                dismissLoadingDialog();
                // Success is compared as a string. "true" refreshes the list, "false" shows the
                // server message, and any other value shows a fixed failure text.
                if ("true".equals(json_result.getSuccess())) {
                    Util.Toast(MyApp.getInstance(), json_result.getMessage());
                    myHistoryListAdapter.clearAndRefreshData();
                    cancelDelete();
                    // After the refresh, the offset becomes the adapter's row count, so the next
                    // page starts right after the rows still shown.
                    pagefirst = myHistoryListAdapter.getCount();
                    // Posted so the list position is read after the refresh. If the end has not
                    // been reached and the footer is ready with the last row visible, loadData
                    // pulls the next page. If the end was reached and no rows remain, the no-data
                    // view is shown.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if ((autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER) && (autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER_GONE)) {
                                Log.d("MyHistoryActivity", "MyHistoryActivity " + autoRefreshListView.isFooterReady()
                                        + " " + autoRefreshListView.getLastVisiblePosition()
                                    + " : " + autoRefreshListView.getAdapter().getCount());
                                if (autoRefreshListView.isFooterReady() && (autoRefreshListView.getLastVisiblePosition() == autoRefreshListView.getAdapter().getCount() - 1)) {
                                    autoListViewListener.loadData();
                                }
                            } else {
                                if (pagefirst == 0) {
                                    noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                                    title_right_tv.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                } else if ("false".equals(json_result.getSuccess())) {
                    Util.Toast(MyApp.getInstance(), json_result.getMessage());
                } else {
                    Util.Toast(MyApp.getInstance(), "删除失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                if (error instanceof NetworkError) {
                    Util.Toast(MyApp.getInstance(), getString(R.string.network_error));
                } else {
                    Util.Toast(MyApp.getInstance(), "删除失败");
                }
            }
        }, deleteCompanyIds.toString());
    }

    @Override
    public void onBackPressed() {
        // In edit state, Back only leaves edit mode; otherwise it closes the screen.
        if (myHistoryListAdapter.isEditState()) {
            cancelDelete();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNoDataClick() {
        doGetData();
    }
}
