/*
 * Shows the logged-in company's products in a paged list and lets the user select and delete them,
 * or add and edit them through MyCompanyProductEditActivity. Pages are fetched from TJYPApi by
 * item offset: pagefirst counts the items loaded so far, and PAGESIZE is both the request size and
 * the "no more data" threshold. The adapter's edit state drives the title button text ("编辑" or
 * "添加") and whether the operation bar is shown. After any change to the list, a check is posted to
 * the handler to pick the footer state or trigger another load. The views and adapter are set up
 * in onCreate before getData runs, because every callback touches them.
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
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.adapter.MyCompanyProductListAdapter;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_Product;
import com.garvinex.tjyp.client.model.Json_Result;

import java.util.List;

/**
 * 企业产品界面
 */
public class MyCompanyProductsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        NoDataLayout.OnNoDataListener {
    /**
     * Values of the "operation" extra read in onActivityResult: ADD inserts the returned product
     * at the top of the list, and EDIT replaces the product at the returned position.
     */
    public static final int ADD = 0;
    public static final int EDIT = 1;
    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private TextView title_right_tv;
    private AutoRefreshListView autoRefreshListView;
    //上拉加载更多时调用
    private AutoRefreshListView.AutoListViewListener autoListViewListener;
    private Json_Account jsonAccount;
    /**
     * Created with the activity on its thread and used to post footer checks, so that they run
     * after the list has taken in the adapter's new items and getLastVisiblePosition reflects
     * them.
     */
    private Handler handler = new Handler();
    private Json_Company jsonCompany;
    /**
     * pagefirst is an item offset, not a page number. It grows by the number of products each
     * response returns, so after pages of 10 and 4 items it is 14. A response with fewer than
     * PAGESIZE (10) items means the server has no more.
     */
    private int
            pagefirst = 0,
            PAGESIZE = 10;

    private NoDataLayout noDataLayout;
    private MyCompanyProductListAdapter myCompanyProductListAdapter;

    private LinearLayout operationLY;
    private CheckBox allSelect;
    private TextView operationCacel;
    private TextView operationDelete;

    /**
     * Starts the screen with no extras, because everything it needs comes from MyApp.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyCompanyProductsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company_products);

        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);

        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("企业产品");

        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("编辑");
        title_right_tv.setOnClickListener(this);

        // Both the company and the account must be present. If either is missing, the activity
        // finishes before the list, adapter and operation bar are set up, so those fields stay
        // null.
        jsonCompany = MyApp.getInstance().getJsonCompany();
        if (jsonCompany == null) {
            Util.Toast(MyApp.getInstance(), "登陆异常");
            finish();
        } else {
            jsonAccount = MyApp.getInstance().getJsonAccount();
            if (jsonAccount == null) {
                Util.Toast(MyApp.getInstance(), "登陆异常");
                finish();
            } else {
                autoRefreshListView = (AutoRefreshListView) findViewById(R.id.autoRefreshListView);
                autoListViewListener = new AutoRefreshListView.AutoListViewListener() {
                    @Override
                    public void loadData() {
                        // Requests are skipped once the footer is in STATE_OVER or
                        // STATE_OVER_GONE, so scrolling to the end after the last page does not
                        // send repeat requests.
                        if (autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER &&
                                autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER_GONE) {
                            TJYPApi.getInstance().getMyCompanyProducts(jsonAccount, jsonCompany.getId(), pagefirst, PAGESIZE, new Response.Listener<List<Json_Product>>() {
                                @Override
                                public void onResponse(List<Json_Product> jsonProducts) {
                                    // A null list leaves the footer and pagefirst unchanged.
                                    if (jsonProducts != null) {
                                        int size = jsonProducts.size();
                                        myCompanyProductListAdapter.addProducts(jsonProducts);

                                        // For example, 7 items sets STATE_OVER (end reached),
                                        // while exactly 10 sets STATE_NORMAL so a further scroll
                                        // loads again.
                                        if (size < PAGESIZE) {
                                            autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                                        } else {
                                            autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                                        }
                                        pagefirst = pagefirst + size;
                                        // pagefirst is still 0 only when every load so far has
                                        // come back empty, and only then is the no-data view
                                        // shown.
                                        if (pagefirst == 0) {
                                            noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // Network failures get their own footer state, separate from
                                    // every other Volley error.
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

                myCompanyProductListAdapter = new MyCompanyProductListAdapter(this);
                autoRefreshListView.setAdapter(myCompanyProductListAdapter);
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

                getData();
            }
        }
    }

    /**
     * Runs the first load and any retry from the no-data view. It shows a blocking loading dialog
     * and requests from the current pagefirst, which is 0 on the first call.
     */
    private void getData() {
        showLoadingDialog();
        TJYPApi.getInstance().getMyCompanyProducts(jsonAccount, jsonCompany.getId(), pagefirst, PAGESIZE, new Response.Listener<List<Json_Product>>() {
            @Override
            public void onResponse(List<Json_Product> jsonProducts) {
                dismissLoadingDialog();
                if (jsonProducts != null) {
                    final int size = jsonProducts.size();
                    // An empty first page puts the screen straight into edit mode, so the title
                    // button reads "添加" and the user can add a product at once. The footer is
                    // hidden and the no-data view is shown.
                    if (size == 0) {
                        if (!myCompanyProductListAdapter.isEditState()) {
                            myCompanyProductListAdapter.setEditState(!myCompanyProductListAdapter.isEditState());
                            title_right_tv.setText("添加");
                            operationLY.setVisibility(View.VISIBLE);
                        }
                        autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
                        noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        myCompanyProductListAdapter.addProducts(jsonProducts);
                        // When a short page leaves the end of the list already on screen (the last
                        // visible position equals the adapter's count), the footer is hidden.
                        // Otherwise it shows STATE_OVER. For example, 4 products that fit on one
                        // screen hide the footer, and a full page of 10 keeps it STATE_NORMAL.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (size < PAGESIZE) {
                                    if (autoRefreshListView.getLastVisiblePosition() == myCompanyProductListAdapter.getCount()) {
                                        autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
                                    } else {
                                        autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                                    }
                                } else {
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                                }
                            }
                        });
                        // This is updated at once, before the posted check runs. The posted check
                        // only reads size and PAGESIZE, so the order does not matter to it.
                        pagefirst = pagefirst + size;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                // The reason shown here lets onNoDataClick call getData again with pagefirst
                // unchanged, so the same offset is retried.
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
        int type = parent.getAdapter().getItemViewType(position);
        // Header and footer rows are filtered out so that a tap on the footer does not open the
        // image viewer. The viewer gets the tapped list position together with the full product
        // list.
        if (type != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
            //点击产品大图
            ImagePagerActivity.startActivity(this, position, myCompanyProductListAdapter.getCount(), myCompanyProductListAdapter.getProducts(), "产品浏览");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
            case R.id.title_right_tv:
                // The title button has two roles. The first press enters edit mode, relabels the
                // button "添加" and shows the operation bar. Pressing it again in edit mode opens
                // the product editor with request code 20 to add a product. onActivityResult
                // handles the result by its "operation" extra, not by request code.
                if (!myCompanyProductListAdapter.isEditState()) {
                    myCompanyProductListAdapter.setEditState(!myCompanyProductListAdapter.isEditState());
                    title_right_tv.setText("添加");
                    operationLY.setVisibility(View.VISIBLE);
                } else {
                    MyCompanyProductEditActivity.startActivity(MyCompanyProductsActivity.this, 20);
                }
                break;
            case R.id.allSelect:
                // isChecked already reflects the new state, because the CheckBox toggles itself
                // before onClick is called.
                if (allSelect.isChecked()) {
                    myCompanyProductListAdapter.checkAll();
                } else {
                    myCompanyProductListAdapter.checkNone();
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

    /**
     * Leaves edit mode completely: the selection is cleared, the title label is restored,
     * select-all is unchecked and the operation bar is hidden. It is used by the cancel button,
     * after a successful delete and by onBackPressed.
     */
    private void cancelDelete() {
        myCompanyProductListAdapter.setEditState(false);
        myCompanyProductListAdapter.checkNone();
        title_right_tv.setText("编辑");
        allSelect.setChecked(false);
        operationLY.setVisibility(View.GONE);
    }

    private void delete() {
        // The account is read again from MyApp rather than taken from the field. If it is null,
        // nothing is sent and no message is shown.
        Json_Account jsonAccount = MyApp.getInstance().getJsonAccount();

        String ids = myCompanyProductListAdapter.getSelectIds();
        // getSelectIds returns the selected products' ids as one string. An empty or null string
        // means nothing is selected, so only a toast is shown.
        if (TextUtils.isEmpty(ids)) {
            Util.Toast(MyApp.getInstance(), "无内容选中");
        } else {
            System.out.println("ids = " + ids);
            if (jsonAccount != null) {
                showLoadingDialog();
                TJYPApi.getInstance().deleteMyCompanyProduct(jsonAccount, ids, new Response.Listener<Json_Result>() {
                    @Override
                    public void onResponse(Json_Result result) {
                        dismissLoadingDialog();
                        // success is compared as a string. "false" shows the server's message, and
                        // any other value shows a generic delete-failed toast.
                        if ("true".equals(result.getSuccess())) {
                            Toast.makeText(MyCompanyProductsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            myCompanyProductListAdapter.clearAndRefreshData();
                            cancelDelete();
                            // After the adapter drops the deleted items, the offset is reset to
                            // the number of items still shown. For example, 20 loaded with 3
                            // deleted gives 17, so the next request starts right after the
                            // remaining items.
                            pagefirst = myCompanyProductListAdapter.getCount();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // If the footer already marks the end, only a fully emptied
                                    // list needs the no-data view. Otherwise, if the end of the
                                    // list is now on screen, loadData is called to refill the
                                    // space left by the deleted rows.
                                    if (autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER_GONE ||
                                            autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER
                                            ) {
                                        if (pagefirst == 0) {
                                            noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                                        }
                                    } else {
                                        // With the footer ready, the end of the list is detected
                                        // when the last visible position equals the product count.
                                        // Without the footer, it is detected at the list adapter's
                                        // last row (its count minus one).
                                        if (autoRefreshListView.isFooterReady()) {
                                            if (autoRefreshListView.getLastVisiblePosition() == myCompanyProductListAdapter.getCount()) {
                                                autoListViewListener.loadData();
                                            }
                                        } else {
                                            if (autoRefreshListView.getLastVisiblePosition() == (autoRefreshListView.getAdapter().getCount() - 1)) {
                                                autoListViewListener.loadData();
                                            }
                                        }
                                    }
                                }
                            });
                        } else if ("false".equals(result.getSuccess())) {
                            Util.Toast(MyApp.getInstance(), result.getMessage());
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
    }

    /**
     * 点击异常情况的重新加载时调用的方法
     */
    @Override
    public void onNoDataClick() {
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with an Intent is handled. A missing "operation" extra defaults to -1,
        // which matches neither case and is ignored.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                int operation = data.getIntExtra("operation", -1);
                switch (operation) {
                    case ADD:
                        Json_Product jsonProductAdd = data.getParcelableExtra("product");
                        getMyCompanyProduct(jsonProductAdd, 0, ADD);
                        break;
                    case EDIT:
                        Json_Product jsonProductEdit = data.getParcelableExtra("product");
                        // The position defaults to 0 when the editor does not return one.
                        int position = data.getIntExtra("position", 0);
                        getMyCompanyProduct(jsonProductEdit, position, EDIT);
                        break;
                }
            }
        }
    }

    /**
     * Sends the edited or new product to the server through editMyCompanyProduct and puts the
     * server's returned product into the list, not the local copy. A response with an empty image
     * is treated as a failed refresh.
     */
    private void getMyCompanyProduct(Json_Product jsonProductParam, final int position, final int type) {
        showLoadingDialog();

        TJYPApi.getInstance().editMyCompanyProduct(jsonAccount, jsonProductParam, new Response.Listener<Json_Product>() {
            @Override
            public void onResponse(Json_Product jsonProduct) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(jsonProduct.getImage())) {
                    switch (type) {
                        case ADD:
                            noDataLayout.setVisibility(View.GONE);
                            autoRefreshListView.setVisibility(View.VISIBLE);

                            // The new product goes in at index 0, and pagefirst becomes the new
                            // list size (for example, 10 loaded plus 1 gives 11), so the next
                            // page's offset counts it. The posted check that follows is the same
                            // one used after a delete.
                            myCompanyProductListAdapter.getProducts().add(position, jsonProduct);
                            pagefirst = myCompanyProductListAdapter.getProducts().size();
                            myCompanyProductListAdapter.notifyDataSetChanged();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER_GONE ||
                                            autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER
                                            ) {
                                        if (pagefirst == 0) {
                                            noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                                        }
                                    } else {
                                        if (autoRefreshListView.isFooterReady()) {
                                            if (autoRefreshListView.getLastVisiblePosition() == myCompanyProductListAdapter.getCount()) {
                                                autoListViewListener.loadData();
                                            }
                                        } else {
                                            if (autoRefreshListView.getLastVisiblePosition() == (autoRefreshListView.getAdapter().getCount() - 1)) {
                                                autoListViewListener.loadData();
                                            }
                                        }
                                    }
                                }
                            });
                            break;
                        case EDIT:
                            // Removing and re-adding at the same index replaces the product in
                            // place and keeps the list order.
                            myCompanyProductListAdapter.getProducts().remove(position);
                            myCompanyProductListAdapter.getProducts().add(position, jsonProduct);
                            myCompanyProductListAdapter.notifyDataSetChanged();
                            break;
                    }
                } else {
                    Util.Toast(MyApp.getInstance(), "数据刷新失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                if (volleyError instanceof NetworkError) {
                    Util.Toast(MyApp.getInstance(), getString(R.string.network_error));
                } else {
                    Util.Toast(MyApp.getInstance(), "数据刷新失败");
                }
            }
        });
    }

    /**
     * 点击返回按钮调用的方法
     */
    @Override
    public void onBackPressed() {
        // In edit mode with products listed, Back only leaves edit mode. With an empty list, where
        // edit mode was entered automatically, Back closes the screen.
        if (myCompanyProductListAdapter.isEditState() && myCompanyProductListAdapter.getCount() > 0) {
            cancelDelete();
        } else {
            super.onBackPressed();
        }
    }
}
