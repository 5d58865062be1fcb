/*
 * Shows the logged-in company's photo gallery as a paged list. doGetData loads page 1 and resets
 * the list; later pages are requested by AutoRefreshListView through the loadData listener. Both
 * paths share pageindex, which doGetData resets to 1 and each successful page increments, and a
 * page shorter than PAGESIZE marks the end in the list footer. An empty first page shows
 * NoDataLayout together with the add button. Coming back with RESULT_OK from the picture edit or
 * pictures screen reloads everything from page 1.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.adapter.MyCompanyGalleryAdapter;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.JsonGalleryItem;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Company;

import java.util.List;

//我的企业相册
public class MyCompanyGalleryActivity extends BaseActivity implements View.OnClickListener, NoDataLayout.OnNoDataListener {
    private AutoRefreshListView autoRefreshListView;
    private MyCompanyGalleryAdapter myCompanyGalleryAdapter;
    private Json_Account jsonAccount;
    private Json_Company jsonCompany;
    /**
     * 1-based number of the next page to request; it only advances on success, so a failed page is
     * retried with the same number.
     */
    private int pageindex = 1;
    /**
     * A page returning fewer than these 8 items is taken as the last page.
     */
    private int PAGESIZE = 8;
    private NoDataLayout noDataLayout;
    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private TextView title_right_tv;
    private AutoRefreshListView.AutoListViewListener autoListViewListener;
    /**
     * Created with the activity, so posted runnables run on the main thread after pending layout.
     */
    private Handler handler = new Handler();

    public static void startActivity(Context context) {
        Intent _intent = new Intent(context, MyCompanyGalleryActivity.class);
        context.startActivity(_intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company_gallery);
        jsonCompany = MyApp.getInstance().getJsonCompany();
        if (jsonCompany == null) {
            Util.Toast(MyApp.getInstance(), "登陆异常");
            finish();

            return;
        }
        jsonAccount = MyApp.getInstance().getJsonAccount();
        if (jsonAccount == null) {
            Util.Toast(MyApp.getInstance(), "登陆异常");
            finish();

            return;
        }


        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);
        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("企业相册");
        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        // Only the label is set here; doGetData decides visibility, showing the button only when
        // the gallery is empty.
        title_right_tv.setText("添加");
        title_right_tv.setOnClickListener(this);
        autoRefreshListView = (AutoRefreshListView) findViewById(R.id.autoRefreshListView);
        autoListViewListener = new AutoRefreshListView.AutoListViewListener() {
            @Override
            public void loadData() {
                // Once the footer is in either end state no further request is sent, so paging
                // stops after the last page.
                if (autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER || autoRefreshListView.getCurrentState() == AutoListViewFooter.STATE_OVER_GONE) {
                    return;
                }
                // Requests the current pageindex; for example, after a full first page of 8 it
                // asks for page 2.
                TJYPApi.getInstance().getMyCompanyGallery(jsonAccount, pageindex, PAGESIZE, new Response.Listener<List<JsonGalleryItem>>() {
                    @Override
                    public void onResponse(List<JsonGalleryItem> response) {
                        MyCompanyGalleryActivity.this.dismissLoadingDialog();
                        int size = response.size();
                        myCompanyGalleryAdapter.addGalleryItems(response);
                        // A page of 8 keeps paging open (STATE_NORMAL); a page of, say, 5 sets
                        // STATE_OVER, so loadData returns early from then on.
                        if (size < PAGESIZE)
                            autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                        else
                            autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                        pageindex++;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyCompanyGalleryActivity.this.dismissLoadingDialog();
                        if (error instanceof NetworkError) {
                            // Errors on later pages only change the footer state and leave already
                            // loaded items on screen.
                            autoRefreshListView.setState(AutoListViewFooter.STATE_NET_ERROR);
                        } else
                            autoRefreshListView.setState(AutoListViewFooter.STATE_FAILED);
                    }
                });
            }
        };
        myCompanyGalleryAdapter = new MyCompanyGalleryAdapter(this);
        autoRefreshListView.setAdapter(myCompanyGalleryAdapter);
        autoRefreshListView.setAutoListViewListener(autoListViewListener);

        noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
        noDataLayout.setOnNoDataListener(this);
        doGetData();
    }


    private void doGetData() {
        showLoadingDialog();
        // Clears old items, hides the list and resets paging so a reload never mixes in pages from
        // an earlier load.
        myCompanyGalleryAdapter.clearData();
        autoRefreshListView.setVisibility(View.GONE);
        pageindex = 1;
        TJYPApi.getInstance().getMyCompanyGallery(jsonAccount, pageindex, PAGESIZE, new Response.Listener<List<JsonGalleryItem>>() {
            @Override
            public void onResponse(List<JsonGalleryItem> response) {
                MyCompanyGalleryActivity.this.dismissLoadingDialog();

                int size = response.size();
                // An empty first page shows the no-data state and the add button; pageindex stays
                // at 1.
                if (size == 0) {
                    noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                    title_right_tv.setVisibility(View.VISIBLE);
                } else {
                    title_right_tv.setVisibility(View.GONE);
                    autoRefreshListView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    myCompanyGalleryAdapter.addGalleryItems(response);
                    if (size < PAGESIZE) {
                        // Posting delays the check until the list has laid out the new rows, so
                        // getLastVisiblePosition reflects them; if it equals the adapter count the
                        // footer gets STATE_OVER_GONE, otherwise STATE_OVER.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (autoRefreshListView.getLastVisiblePosition() == myCompanyGalleryAdapter.getCount())
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
                                else
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                            }
                        });
                    } else
                        autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                    pageindex++;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyCompanyGalleryActivity.this.dismissLoadingDialog();
                // First-page failures go to NoDataLayout, unlike loadData failures, which only set
                // the footer state.
                if (error instanceof NetworkError)
                    noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
                else
                    noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_back_btn:
                this.onBackPressed();
                break;
            case R.id.title_right_tv:
                // Opens the edit screen with id -1L for a result, so a successful add comes back
                // through onActivityResult.
                MyCompanyPictureEditActivity.startActivity(this, -1L, MyCompanyPictureEditActivity.PICTURE_REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onNoDataClick() {
        doGetData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads, and both request codes trigger the same full reload from page 1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MyCompanyPictureEditActivity.PICTURE_REQUEST_CODE:
                    doGetData();
                    break;
                case MyCompanyPicturesActivity.REQUEST:
                    doGetData();
                    break;
            }
        }
    }
}
