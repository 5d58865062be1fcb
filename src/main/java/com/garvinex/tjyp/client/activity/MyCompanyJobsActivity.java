/*
 * Shows the signed-in company's job postings in a paged, auto-loading list, and lets the user
 * enter an edit mode to select and delete postings or open the editor to add or change one.
 * onCreate checks the session held in MyApp, wires the views and calls getData for the first page.
 * Later pages come through the list's loadData callback. Both load paths, the post-delete refresh
 * and the editor results in onActivityResult share pagefirst, which is set to the adapter's row
 * count after rows change, so the next request starts after the rows already shown. cancelDelete
 * returns the screen from edit mode to browsing.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.adapter.MyCompanyJobListAdapter;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_Job;
import com.garvinex.tjyp.client.model.Json_JobItem;
import com.garvinex.tjyp.client.model.Json_Result;

/**
 * 我的公司页面 中：招聘信息的详情，删除，添加操作
 */
public class MyCompanyJobsActivity extends BaseActivity implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener, NoDataLayout.OnNoDataListener {
    /**
     * The right title text doubles as the mode switch: it reads "编辑" while browsing and "添加" in
     * edit mode, and onClick picks its action by the adapter's edit state.
     */
    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private TextView title_right_tv;

    /**
     * Both session objects are checked in onCreate, which finishes the activity if either is null,
     * so the request callbacks can use jsonAccount without a null check.
     */
    private Json_Company jsonCompany;
    private Json_Account jsonAccount;

    private AutoRefreshListView autoRefreshListView;
    /**
     * Kept as a field so delete and onActivityResult can call loadData directly when removing or
     * adding rows leaves the list's end on screen.
     */
    private AutoRefreshListView.AutoListViewListener autoListViewListener;
    private NoDataLayout noDataLayout;

    /**
     * 已加载条数，作为下次请求的起始位置
     */
    private int pagefirst = 0;
    /**
     * 每页条数
     */
    private final int PAGESIZE = 10;

    /**
     * Created on the main thread; posting to it defers the footer and position checks to a later
     * message, so they run after the list has had a chance to lay out the changed rows.
     */
    private Handler handler = new Handler();

    /**
     * The operation bar (select all, cancel, delete) is visible only while the adapter is in edit
     * state.
     */
    private LinearLayout operationLY;
    private CheckBox allSelect;
    private TextView operationCacel;
    private TextView operationDelete;

    private MyCompanyJobListAdapter myCompanyJobListAdapter;

    /**
     * Passes no extras; the screen reads everything it needs from MyApp.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyCompanyJobsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company_jobs);
        //左上角“返回”图标
        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);
        //中间“标题”
        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("招聘信息");
        //右边“编辑”按钮
        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("编辑");
        title_right_tv.setOnClickListener(this);

        // Without the company or account there is nothing to query, so the screen closes right
        // after the toast.
        jsonCompany = MyApp.getInstance().getJsonCompany();
        if (jsonCompany == null) {
            Util.Toast(MyApp.getInstance(), "登陆异常");
            this.finish();
            return;
        }

        jsonAccount = MyApp.getInstance().getJsonAccount();
        if (jsonAccount == null) {
            Util.Toast(MyApp.getInstance(), "登陆异常");
            this.finish();
            return;
        }

        autoRefreshListView = (AutoRefreshListView) findViewById(R.id.autoRefreshListView);
        // Called by the list for later pages; it requests PAGESIZE rows starting at pagefirst and
        // sets the footer state from the reply.
        autoListViewListener = new AutoRefreshListView.AutoListViewListener() {

            @Override
            public void loadData() {
                // Nothing is requested once the footer shows the end of the list, visible
                // (STATE_OVER) or hidden (STATE_OVER_GONE).
                if (autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER
                        && autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER_GONE) {
                    TJYPApi.getInstance().getMyCompanyJobList(jsonAccount, pagefirst, PAGESIZE, new Response.Listener<Json_JobItem>() {

                        @Override
                        public void onResponse(Json_JobItem json_jobItem) {

                            System.out.println("json_jobItem = " + json_jobItem);
                            // A null reply or a company id of zero or less counts as a failed load
                            // rather than an empty one.
                            if (json_jobItem == null || json_jobItem.getCompanyid() <= 0) {
                                autoRefreshListView.setState(AutoListViewFooter.STATE_FAILED);
                                return;
                            }

                            if (json_jobItem.joblist != null) {
                                int size = json_jobItem.joblist.size();
                                myCompanyJobListAdapter.addJobs(json_jobItem.joblist);

                                // A page shorter than PAGESIZE means the server has no more rows;
                                // for example 7 rows back when 10 were asked marks the end.
                                if (size < PAGESIZE) {
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                                } else {
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                                }
                                // The offset follows the adapter's row count: after pages of 10
                                // and 10 it is 20, so the next request starts at row 20.
                                pagefirst = myCompanyJobListAdapter.getCount();
                            } else {
                                autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                            }

                            // If no rows are loaded at all after this reply, the empty-state view
                            // is shown instead.
                            if (pagefirst == 0) {
                                noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                            }


                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Network failures and other failures get different footer states so
                            // the footer can show which one happened.
                            if (volleyError instanceof NetworkError) {
                                autoRefreshListView.setState(AutoListViewFooter.STATE_NET_ERROR);
                            } else {
                                autoRefreshListView.setState(AutoListViewFooter.STATE_FAILED);
                            }
                        }
                    });
                }
            }
        };
        autoRefreshListView.setAutoListViewListener(autoListViewListener);
        myCompanyJobListAdapter = new MyCompanyJobListAdapter(this);

        autoRefreshListView.setAdapter(myCompanyJobListAdapter);
        autoRefreshListView.setOnItemClickListener(this);

        operationLY = (LinearLayout) findViewById(R.id.operationLY);

        allSelect = (CheckBox) findViewById(R.id.allSelect);
        allSelect.setOnClickListener(this);

        operationCacel = (TextView) findViewById(R.id.operationCacel);
        operationCacel.setOnClickListener(this);

        operationDelete = (TextView) findViewById(R.id.operationDelete);
        operationDelete.setOnClickListener(this);

        noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
        noDataLayout.setOnNoDataListener(this);
        // The first page loads as soon as the views are ready; the adapter must exist first
        // because the callbacks add rows to it.
        getData();
    }

    /**
     * Loads the first page behind a loading dialog; unlike loadData it reports failures through
     * noDataLayout, whose click calls getData again through onNoDataClick.
     */
    private void getData() {
        showLoadingDialog();
        TJYPApi.getInstance().getMyCompanyJobList(jsonAccount, pagefirst, PAGESIZE, new Response.Listener<Json_JobItem>() {

            @Override
            public void onResponse(Json_JobItem json_jobItem) {
                dismissLoadingDialog();
                System.out.println("json_jobItem = " + json_jobItem);
                if (json_jobItem == null || json_jobItem.getCompanyid() <= 0) {
                    noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                    return;
                }

                if (json_jobItem.joblist != null) {
                    final int size = json_jobItem.joblist.size();
                    // With no postings the screen switches straight into edit mode, so the right
                    // button reads "添加" and a first posting can be added at once.
                    if (size == 0) {
                        if (!myCompanyJobListAdapter.isEditState()) {
                            myCompanyJobListAdapter.setEditState(!myCompanyJobListAdapter.isEditState());
                            title_right_tv.setText("添加");
                            operationLY.setVisibility(View.VISIBLE);
                        }
                        // STATE_OVER_GONE hides the footer and also stops loadData from requesting
                        // more.
                        autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
                        noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        myCompanyJobListAdapter.addJobs(json_jobItem.joblist);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // For a short page, if the last visible position equals the row
                                // count, the footer row is on screen and every row fits, so the
                                // footer is hidden; otherwise it stays as an end marker for the
                                // user to scroll to.
                                if (size < PAGESIZE) {
                                    if (autoRefreshListView.getLastVisiblePosition() == myCompanyJobListAdapter.getCount()) {
                                        autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
                                    } else {
                                        autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                                    }
                                } else {
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                                }
                            }
                        });
                        // pagefirst is updated at once, while the footer state is set later in the
                        // posted runnable.
                        pagefirst = myCompanyJobListAdapter.getCount();
                    }
                } else {
                    noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                if (volleyError instanceof NetworkError) {
                    noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
                } else {
                    noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer rows are ignored so only job rows open the editor.
        if (parent.getAdapter().getItemViewType(position) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {// 阻止listview HEAD被点击
        } else {
            // Opens the editor for this row, passing its position, its item and the EDIT code; the
            // changed posting comes back through onActivityResult.
            MyCompanyJobEditActivity.startActivity(this, 20, position, myCompanyJobListAdapter.getItem(position), MyCompanyJobsActivity.EDIT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
            case R.id.allSelect:
                // The checkbox state after the click decides whether every row is selected or
                // none.
                if (allSelect.isChecked()) {
                    myCompanyJobListAdapter.checkAll();
                } else {
                    myCompanyJobListAdapter.checkNone();
                }
                break;
            case R.id.operationCacel:
                cancelDelete();
                break;
            case R.id.operationDelete:
                delete();
                break;
            case R.id.title_right_tv:
                // The first press enters edit mode and relabels the button; a press in edit mode
                // opens the editor with no existing posting.
                if (!myCompanyJobListAdapter.isEditState()) {
                    myCompanyJobListAdapter.setEditState(!myCompanyJobListAdapter.isEditState());
                    title_right_tv.setText("添加");
                    operationLY.setVisibility(View.VISIBLE);
                } else {
                    MyCompanyJobEditActivity.startActivity(this, 20);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Leaves edit mode completely: the adapter's state and selection, the button label, the
     * select-all box and the operation bar are all reset together so they stay in step.
     */
    private void cancelDelete() {
        myCompanyJobListAdapter.setEditState(false);
        myCompanyJobListAdapter.checkNone();
        title_right_tv.setText("编辑");
        allSelect.setChecked(false);
        operationLY.setVisibility(View.GONE);
    }

    /**
     * Deletes the selected postings in one request; the adapter joins the selected ids into one
     * string, and an empty string means nothing is selected, so no request is sent.
     */
    private void delete() {
        // This local variable hides the field and reads the account from MyApp again at the time
        // of deletion.
        Json_Account jsonAccount = MyApp.getInstance().getJsonAccount();
        final String ids = myCompanyJobListAdapter.getSelectIds();
        if (TextUtils.isEmpty(ids)) {
            Util.Toast(MyApp.getInstance(), "无内容选中");
            return;
        } else {
            System.out.println("ids = " + ids);
        }
        if (jsonAccount == null) {

        } else {
            showLoadingDialog();
            TJYPApi.getInstance().deleteMyCompanyJob(jsonAccount, ids, new Response.Listener<Json_Result>() {

                @Override
                public void onResponse(Json_Result json_result) {
                    dismissLoadingDialog();
                    // The success flag is compared as a string: "true" updates the list, "false"
                    // shows the server's message, and any other value gets the generic failure
                    // toast.
                    if ("true".equals(json_result.getSuccess())) {// 删除成功
                        Util.Toast(MyApp.getInstance(), json_result.getMessage());
                        myCompanyJobListAdapter.clearAndRefreshData();
                        cancelDelete();

                        // After the removal the offset is set to the remaining row count so paging
                        // continues from what is still shown.
                        pagefirst = myCompanyJobListAdapter.getCount();
                        // If the footer already marks the end, the empty state is shown only when
                        // no rows are left; otherwise, when the last row is on screen after the
                        // removal, the next page is loaded to fill the space.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER_GONE
                                        || autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER) {
                                    if (pagefirst == 0) {
                                        noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                                    }
                                } else {
                                    // With isFooterReady() true, the last position is compared
                                    // with the row count (the footer's position), otherwise with
                                    // count - 1. Both checks mean the last row is on screen.
                                    if (autoRefreshListView.isFooterReady()) {
                                        if (autoRefreshListView.getLastVisiblePosition() == myCompanyJobListAdapter.getCount()) {
                                            autoListViewListener.loadData();
                                        }
                                    } else {// IsFooterReady == false
                                        if (autoRefreshListView.getLastVisiblePosition() == autoRefreshListView.getAdapter().getCount() - 1) {
                                            autoListViewListener.loadData();
                                        }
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
                public void onErrorResponse(VolleyError volleyError) {
                    dismissLoadingDialog();
                    if (volleyError instanceof NetworkError) {
                        Util.Toast(MyApp.getInstance(), getString(R.string.network_error));
                    } else {
                        Util.Toast(MyApp.getInstance(), "删除失败");
                    }
                }
            });
        }
    }

    @Override
    public void onNoDataClick() {
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data changes the list; the "operation" extra picks
        // the branch, and -1 when it is missing falls to default.
        if (resultCode == RESULT_OK && data != null) {// 操作成功
            int operation = data.getIntExtra("operation", -1);
            Json_Job json_job = (Json_Job) data.getSerializableExtra("job");
            switch (operation) {
                case ADD:
                    // The new posting is put at the top, and the offset grows by one, for example
                    // from 10 to 11.
                    myCompanyJobListAdapter.add(0, json_job);
                    pagefirst = myCompanyJobListAdapter.getCount();
                    // The list is shown and the empty-state view hidden, since it may be showing
                    // when this is the first posting.
                    autoRefreshListView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    cancelDelete();
                    // Same end-of-list check as after a delete: show the empty state only if there
                    // are no rows, or load more when the list's end is visible and more may exist.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER_GONE
                                    || autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER) {
                                if (pagefirst == 0) {
                                    noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                                }
                            } else {
                                if (autoRefreshListView.isFooterReady()) {
                                    if (autoRefreshListView.getLastVisiblePosition() == myCompanyJobListAdapter.getCount()) {
                                        autoListViewListener.loadData();
                                    }
                                } else {// IsFooterReady == false
                                    if (autoRefreshListView.getLastVisiblePosition() == autoRefreshListView.getAdapter().getCount() - 1) {
                                        autoListViewListener.loadData();
                                    }
                                }
                            }
                        }
                    });

                    break;
                case EDIT:
                    // The row position comes back from the editor; -1 means it was missing, and
                    // the list is then left as it is.
                    int position = data.getIntExtra("position", -1);
                    if (position > -1) {
                        // Removing and re-adding at the same index replaces the row in place, so
                        // the count and offset do not change.
                        myCompanyJobListAdapter.remove(position);
                        myCompanyJobListAdapter.add(position, json_job);
                        pagefirst = myCompanyJobListAdapter.getCount();
                    }
                    cancelDelete();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode with rows present, back only leaves edit mode; with no rows, edit mode was
        // forced on by getData, so back closes the screen.
        if (myCompanyJobListAdapter.isEditState() && myCompanyJobListAdapter.getCount() > 0) {
            cancelDelete();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Operation codes matched against the "operation" extra in onActivityResult: ADD is 0 and EDIT
     * is 1.
     */
    public static final int ADD = 0, EDIT = ADD + 1;

}
