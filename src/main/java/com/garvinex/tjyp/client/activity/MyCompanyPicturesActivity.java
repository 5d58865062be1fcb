/*
 * Shows a paged list of one picture category's company pictures fetched through TJYPApi, with an
 * edit mode for selecting and deleting pictures and a route to MyCompanyPictureEditActivity for
 * adding them. getData loads the first page from offset 0, and the list's loadData listener
 * fetches later pages, using pagefirst as the offset that each successful page advances by its row
 * count. Deletes and results returned from the edit screen change the adapter's list, reset
 * pagefirst to that list's size and then re-check the footer state on a posted Runnable. Any such
 * change sets dataChanged, which makes leaving the screen return RESULT_OK to the caller.
 */
package com.garvinex.tjyp.client.activity;

import android.app.Activity;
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
import com.garvinex.tjyp.client.adapter.MyCompanyPicturesListAdapter;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_Pictures;
import com.garvinex.tjyp.client.model.Json_Result;

import java.util.List;

public class MyCompanyPicturesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NoDataLayout.OnNoDataListener {
    /**
     * ADD and EDIT are the values of the "operation" extra that onActivityResult reads from the
     * returned Intent.
     */
    public static final int ADD = 0;
    public static final int EDIT = 1;
    public static final int REQUEST = 200;
    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private MyCompanyPicturesListAdapter myCompanyPicturesListAdapter;
    private Json_Account jsonAccount;
    private Json_Company jsonCompany;
    /**
     * Set by a successful delete, add or edit; onBackPressed then reports RESULT_OK.
     */
    private boolean dataChanged = false;
    /**
     * Offset for the next page request and the count of rows loaded so far, e.g. after pages of 20
     * and 7 it is 27; local adds and deletes reset it to the adapter's list size.
     */
    private int pagefirst = 0;
    /**
     * A response with fewer rows than this is treated as the last page.
     */
    private final int PAGESIZE = 20;
    /**
     * Becomes -1 when the starting Intent carries no category id.
     */
    private long picCateid;
    private TextView title_right_tv;
    private CheckBox allSelect;
    private TextView operationCacel;
    private TextView operationDelete;
    private AutoRefreshListView autoRefreshListView;
    private AutoRefreshListView.AutoListViewListener autoListViewListener;
    private LinearLayout operationLY;
    private NoDataLayout noDataLayout;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper; the posted
     * footer checks run after the current message, once the list has had a chance to process
     * adapter changes.
     */
    private Handler handler = new Handler();
    private TextView picturesSize;
    /**
     * Header picture count: it starts from the caller's value and is adjusted locally on add and
     * delete rather than reloaded from the server.
     */
    private int size;


    /**
     * mContext must be an Activity because it is cast for startActivityForResult; the result comes
     * back to that activity with RequestCode.
     */
    public static void startActivityForResult(Context mContext, int size, long picCateid, int RequestCode) {
        Intent intent = new Intent(mContext, MyCompanyPicturesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("size", size);
        bundle.putLong("picCateid", picCateid);
        intent.putExtras(bundle);
        ((Activity) mContext).startActivityForResult(intent, RequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company_pictures);
        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);
        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("企业相册");
        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("编辑");
        title_right_tv.setOnClickListener(this);
        jsonCompany = MyApp.getInstance().getJsonCompany();
        // The company and the account must both be present in MyApp; if either is null the screen
        // toasts and finishes without binding the list or calling getData.
        if (jsonCompany == null) {
            Util.Toast(MyApp.getInstance(), "登陆异常");
            finish();
        } else {
            jsonAccount = MyApp.getInstance().getJsonAccount();
            if (jsonAccount == null) {
                Util.Toast(MyApp.getInstance(), "登陆异常");
                finish();
            } else {
                picturesSize = (TextView) findViewById(R.id.picturesSize);
                Intent intent = getIntent();
                size = intent.getIntExtra("size", 0);
                picturesSize.setText("照片(" + size + ")张");
                picCateid = intent.getLongExtra("picCateid", -1);
                autoRefreshListView = (AutoRefreshListView) findViewById(R.id.autoRefreshListView);
                autoRefreshListView.setOnItemClickListener(this);
                // Paging callback from the list; once the footer is in STATE_OVER or
                // STATE_OVER_GONE it sends no request.
                autoListViewListener = new AutoRefreshListView.AutoListViewListener() {
                    @Override
                    public void loadData() {
                        if (autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER
                                && autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER_GONE) {
                            TJYPApi.getInstance().getMyCompanyPictures(jsonAccount, picCateid, pagefirst, PAGESIZE, new Response.Listener<List<Json_Pictures>>() {
                                @Override
                                public void onResponse(List<Json_Pictures> jsonPictures) {
                                    // A null page is ignored and leaves the footer state
                                    // unchanged.
                                    if (jsonPictures != null) {
                                        int size = jsonPictures.size();
                                        myCompanyPicturesListAdapter.addPictures(jsonPictures);
                                        // For example, 20 rows leave the footer in STATE_NORMAL so
                                        // more may load, while 7 rows mark the end with
                                        // STATE_OVER.
                                        if (size < PAGESIZE) {
                                            autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                                        } else {
                                            autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                                        }
                                        pagefirst += size;
                                        // pagefirst can only still be 0 here if nothing was loaded
                                        // before and this page came back empty.
                                        if (pagefirst == 0) {
                                            noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // Network errors and other failures put the footer into
                                    // different states.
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
                myCompanyPicturesListAdapter = new MyCompanyPicturesListAdapter(this);
                autoRefreshListView.setOnItemClickListener(this);
                autoRefreshListView.setAdapter(myCompanyPicturesListAdapter);
                operationLY = (LinearLayout) findViewById(R.id.operationLY);
                allSelect = (CheckBox) findViewById(R.id.allSelect);
                allSelect.setOnClickListener(this);
                operationCacel = (TextView) findViewById(R.id.operationCacel);
                operationCacel.setOnClickListener(this);
                operationDelete = (TextView) findViewById(R.id.operationDelete);
                operationDelete.setOnClickListener(this);
                noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
                noDataLayout.setOnNoDataListener(this);
                // Runs only on the path where both login objects exist.
                getData();
            }
        }

    }

    /**
     * Shows the loading dialog, resets the offset to 0 and adds the first page to the adapter;
     * onNoDataClick also calls it again after a failed load.
     */
    private void getData() {
        showLoadingDialog();
        pagefirst = 0;
        TJYPApi.getInstance().getMyCompanyPictures(jsonAccount, picCateid, pagefirst, PAGESIZE, new Response.Listener<List<Json_Pictures>>() {
            @Override
            public void onResponse(List<Json_Pictures> jsonPictures) {
                dismissLoadingDialog();
                if (jsonPictures != null) {
                    int size = jsonPictures.size();
                    // An empty first page switches straight into edit mode so that the right title
                    // label opens the add screen, hides the footer entirely and shows the no-data
                    // view.
                    if (size == 0) {
                        if (!myCompanyPicturesListAdapter.isEditState()) {
                            myCompanyPicturesListAdapter.setEditState(!myCompanyPicturesListAdapter.isEditState());
                            title_right_tv.setText("添加");
                            operationLY.setVisibility(View.VISIBLE);
                        }
                        autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
                        noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        myCompanyPicturesListAdapter.addPictures(jsonPictures);
                        if (size < PAGESIZE) {
                            // A short first page ends the list; after posting, the last visible
                            // position is compared with the adapter's row count to decide whether
                            // the footer is hidden or shown in its end state.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (autoRefreshListView.getLastVisiblePosition() == myCompanyPicturesListAdapter.getCount()) {
                                        autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
                                    } else {
                                        autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                                    }
                                }
                            });
                        } else {
                            autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                        }
                        // loadData continues from this offset, e.g. 20 after a full first page.
                        pagefirst += size;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // First-load errors go to noDataLayout instead of the footer; tapping it reaches
                // onNoDataClick and retries.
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
    public void onNoDataClick() {
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
            case R.id.title_right_tv:
                // The first tap enters edit mode and shows the operation bar; in edit mode the
                // same label opens MyCompanyPictureEditActivity to add a picture, and its result
                // returns through onActivityResult.
                if (!myCompanyPicturesListAdapter.isEditState()) {
                    myCompanyPicturesListAdapter.setEditState(!myCompanyPicturesListAdapter.isEditState());
                    title_right_tv.setText("添加");
                    operationLY.setVisibility(View.VISIBLE);
                } else {
                    MyCompanyPictureEditActivity.startActivity(this, picCateid, MyCompanyPictureEditActivity.PICTURE_REQUEST_CODE);
                }
                break;
            case R.id.allSelect:
                // The CheckBox has already toggled when the click is delivered, so isChecked gives
                // the new state.
                if (allSelect.isChecked()) {
                    myCompanyPicturesListAdapter.checkAll();
                } else {
                    myCompanyPicturesListAdapter.checkNone();
                }
                break;
            case R.id.operationCacel:
                cancelDelete();
                break;
            case R.id.operationDelete:
                delete();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // In edit mode with rows, back only leaves edit mode; with an empty list, edit mode (which
        // getData may have entered automatically) does not keep the user on the screen.
        if (myCompanyPicturesListAdapter.isEditState() && myCompanyPicturesListAdapter.getCount() > 0) {
            cancelDelete();
        } else {
            // RESULT_OK is set only after a change; otherwise the default result is left in place.
            if (dataChanged) {
                setResult(RESULT_OK);
            }
            super.onBackPressed();
        }
    }

    /**
     * Leaves edit mode and clears the selection, the select-all box and the operation bar; every
     * successful add, edit or delete also calls it.
     */
    private void cancelDelete() {
        myCompanyPicturesListAdapter.setEditState(false);
        myCompanyPicturesListAdapter.checkNone();
        title_right_tv.setText("编辑");
        allSelect.setChecked(false);
        operationLY.setVisibility(View.GONE);
    }

    /**
     * Sends every selected id as one string; an empty selection only shows a toast.
     */
    private void delete() {
        String ids = myCompanyPicturesListAdapter.getSelectIds();
        if (TextUtils.isEmpty(ids)) {
            Util.Toast(MyApp.getInstance(), "无内容选中");
        } else {
            // Taken before the request because cancelDelete clears the checked positions once the
            // delete succeeds.
            final int deleteSize = myCompanyPicturesListAdapter.getCheckedPositions().size();
            showLoadingDialog();
            TJYPApi.getInstance().deleteMyCompanyPictures(jsonAccount, ids, new Response.Listener<Json_Result>() {
                @Override
                public void onResponse(Json_Result json_result) {
                    dismissLoadingDialog();
                    // The success flag is compared as a string: "true" applies the delete locally,
                    // "false" shows the server's message, and any other value shows a generic
                    // failure toast.
                    if ("true".equals(json_result.getSuccess())) {
                        // The header count drops by the number of checked rows, e.g. 25 minus 3
                        // selected gives 22.
                        size = size - deleteSize;
                        picturesSize.setText("照片(" + size + ")张");
                        dataChanged = true;

                        Util.Toast(MyApp.getInstance(), json_result.getMessage());
                        myCompanyPicturesListAdapter.clearAndRefreshData();
                        cancelDelete();
                        // Reset to the rows the adapter still holds, so the next page request
                        // starts after them.
                        pagefirst = myCompanyPicturesListAdapter.getJsonPictures().size();
                        // If the footer already shows an end state, the no-data view appears only
                        // when the list is now empty; otherwise, when the last visible position
                        // reaches the footer, loadData is called to refill the screen, using the
                        // adapter count or the list adapter's last index depending on
                        // isFooterReady.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER_GONE || autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER) {
                                    if (pagefirst == 0) {
                                        noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                                    }
                                } else {
                                    if (autoRefreshListView.isFooterReady()) {
                                        if (autoRefreshListView.getLastVisiblePosition() == myCompanyPicturesListAdapter.getCount()) {
                                            autoListViewListener.loadData();
                                        }
                                    } else {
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
                    // Network errors use the string resource; other errors use a fixed failure
                    // text.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Acts only on RESULT_OK with data; a missing "operation" extra defaults to -1, which matches
     * neither case, so nothing happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            final int operation = data.getIntExtra("operation", -1);
            switch (operation) {
                case ADD:
                    // The new picture goes to the front of the adapter's list, and
                    // reSetFourPictures follows each direct change to that list.
                    Json_Pictures json_pictures = data.getParcelableExtra("picture");
                    // The list is made visible and the no-data view is hidden, since an empty
                    // first load may have shown it.
                    autoRefreshListView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    myCompanyPicturesListAdapter.getJsonPictures().add(0, json_pictures);
                    myCompanyPicturesListAdapter.reSetFourPictures();
                    dataChanged = true;
                    cancelDelete();
                    size += 1;
                    picturesSize.setText("照片(" + size + ")张");
                    // The offset now includes the inserted row, e.g. 20 loaded plus 1 added gives
                    // 21.
                    pagefirst = myCompanyPicturesListAdapter.getJsonPictures().size();
                    // Same posted footer check as after a delete: it may load more rows if the
                    // footer is on screen.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER_GONE || autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER) {
                                if (pagefirst == 0) {
                                    noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                                }
                            } else {
                                if (autoRefreshListView.isFooterReady()) {
                                    if (autoRefreshListView.getLastVisiblePosition() == myCompanyPicturesListAdapter.getCount()) {
                                        autoListViewListener.loadData();
                                    }
                                } else {
                                    if (autoRefreshListView.getLastVisiblePosition() == autoRefreshListView.getAdapter().getCount() - 1) {
                                        autoListViewListener.loadData();
                                    }
                                }
                            }
                        }
                    });
                    break;
                case EDIT:
                    // The returned picture is inserted at "position" (0 if missing); the header
                    // count and pagefirst are left unchanged.
                    Json_Pictures json_pictures1 = data.getParcelableExtra("picture");
                    int position = data.getIntExtra("position", 0);
                    myCompanyPicturesListAdapter.getJsonPictures().add(position, json_pictures1);
                    myCompanyPicturesListAdapter.reSetFourPictures();
                    dataChanged = true;
                    cancelDelete();
                    break;
            }
        }
    }
}
