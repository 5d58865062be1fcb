/*
 * Shows a company's gallery as a paged list that grows as the user scrolls. doGetData loads the
 * first page behind a loading dialog and uses NoDataLayout for an empty or failed result. Later
 * pages come through the AutoRefreshListView's loadData callback, which stops once the footer is
 * in a "no more" state. Both paths share pageindex, which is advanced only after a successful
 * non-empty fetch, and append to the same CompanyGalleryAdapter.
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
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.adapter.CompanyGalleryAdapter;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.JsonGalleryItem;

import java.util.List;

public class CompanyGalleryActivity extends BaseActivity implements View.OnClickListener,NoDataLayout.OnNoDataListener{

    /**
     * Next page to request, starting at 1. Because it only advances on success, a retry asks for
     * the same page again.
     */
    private int pageindex =1;
    /**
     * Items requested per page. A reply shorter than this marks the last page.
     */
    private int PAGESIZE = 8;
    private long companyid;

    private TextView title_center_title_tv;
    private View title_left_back_btn;
    private AutoRefreshListView autoRefreshListView;
    private AutoRefreshListView.AutoListViewListener autoListViewListener;
    private Handler handler = new Handler();

    private CompanyGalleryAdapter companyGalleryAdapter;

    private NoDataLayout noDataLayout;

    public static void startActivity(Context context,long companyid){
        Intent intent = new Intent(context,CompanyGalleryActivity.class);
        intent.putExtra("companyid",companyid);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_gallery);
        // A missing companyid extra reads as -1, and the screen then closes without setting up any
        // views.
        companyid = getIntent().getLongExtra("companyid",-1);
        if(companyid==-1){
            finish();
        }else{
            title_left_back_btn = findViewById(R.id.title_left_back_btn);
            title_left_back_btn.setVisibility(View.VISIBLE);
            title_left_back_btn.setOnClickListener(this);
            title_center_title_tv = (TextView)findViewById(R.id.title_center_title_tv);
            title_center_title_tv.setVisibility(View.VISIBLE);
            title_center_title_tv.setText("企业相册");
            autoRefreshListView = (AutoRefreshListView)findViewById(R.id.autoRefreshListView);
            // Called by the list to fetch the next page. Network failures and other errors put
            // different footer states, so the footer can show which one happened.
            autoListViewListener = new AutoRefreshListView.AutoListViewListener() {
                @Override
                public void loadData() {
                    // states 3 and 6: no more data
                    if(autoRefreshListView.getCurrentState()==AutoListViewFooter.STATE_OVER||
                            autoRefreshListView.getCurrentState()==AutoListViewFooter.STATE_OVER_GONE){
                       return;
                    }

                    // Uses the shared pageindex. With 20 photos, pages 1 and 2 return 8 each and
                    // keep the footer NORMAL; page 3 returns 4, so the footer goes to OVER and
                    // pageindex ends at 4.
                    TJYPApi.getInstance().getCompanyGallery(companyid, pageindex, PAGESIZE, new Response.Listener<List<JsonGalleryItem>>() {
                        @Override
                        public void onResponse(List<JsonGalleryItem> jsonGalleryItems) {
                            dismissLoadingDialog();
                            int size = jsonGalleryItems.size();
                            // Items are appended before the footer state changes, so a short last
                            // page is still shown.
                            companyGalleryAdapter.addGalleryItems(jsonGalleryItems);
                            if(size<PAGESIZE){
                                autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                            }else{
                                autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                            }
                            pageindex++;
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            dismissLoadingDialog();
                            if(volleyError instanceof NetworkError){
                                autoRefreshListView.setState(AutoListViewFooter.STATE_NET_ERROR);
                            }else{
                                autoRefreshListView.setState(AutoListViewFooter.STATE_FAILED);
                            }
                        }
                    });


                }
            };

            companyGalleryAdapter = new CompanyGalleryAdapter(this,companyid);

            autoRefreshListView.setAdapter(companyGalleryAdapter);
            autoRefreshListView.setAutoListViewListener(autoListViewListener);

            noDataLayout = (NoDataLayout)findViewById(R.id.noDataLayout);
            noDataLayout.setOnNoDataListener(this);
            // Loads page 1 only after the adapter and listener are in place, because the response
            // callbacks use them.
            doGetData();
        }




    }

    /**
     * Fetches the page at pageindex and routes the outcome to either the list or NoDataLayout. It
     * is also the retry path from onNoDataClick.
     */
    private void doGetData() {
        showLoadingDialog();
        TJYPApi.getInstance().getCompanyGallery(companyid, pageindex, PAGESIZE, new Response.Listener<List<JsonGalleryItem>>() {
            @Override
            public void onResponse(List<JsonGalleryItem> jsonGalleryItems) {
                dismissLoadingDialog();
                int size = jsonGalleryItems.size();
                // An empty first page shows the no-data reason and leaves pageindex unchanged.
                if(size==0){
                    noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                }else{
                    noDataLayout.setVisibility(View.GONE);
                    companyGalleryAdapter.addGalleryItems(jsonGalleryItems);

                    if(size<PAGESIZE){
                        // Posted so the check runs after the list has laid out the new items;
                        // otherwise the visible positions would be stale.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // When the last visible position equals the adapter count, the row
                                // just past the last item is already on screen, so everything
                                // fits. The gone variant of the "over" state is then used instead
                                // of the plain one.
                                if(autoRefreshListView.getLastVisiblePosition()==companyGalleryAdapter.getCount()){
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
                                }else{
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                                }
                            }
                        });
                    }else{
                        autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                    }
                    // Moves to the next page only after a non-empty page has been added.
                    pageindex++;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                // NetworkError is told apart from other Volley errors so the layout can show a
                // network reason or a data reason.
                if(volleyError instanceof NetworkError){
                    noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
                }else{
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
        }

    }

    @Override
    public void onNoDataClick() {
        // Retries through doGetData, which asks again for the current pageindex.
        doGetData();
    }
}
