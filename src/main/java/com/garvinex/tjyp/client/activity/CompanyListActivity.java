/*
 * Lists companies page by page, for a category or for a search term, within the currently selected
 * city. Three startActivity overloads fill the same extras; initData reads them back. doGetData
 * loads page 1 behind a loading dialog and uses NoDataLayout for an empty or failed reply. The
 * AutoRefreshListView's loadData callback appends later pages until the footer reaches a "no more"
 * state. pageindex and cityline are shared by both paths, and each returned company is stamped
 * with the city line used for the request.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.adapter.CompanyListAdapter;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_ConfiguredModuleItem;
import com.garvinex.tjyp.client.model.Json_SearchModel;
import com.garvinex.tjyp.client.model.Json_Sort;

import java.util.List;

public class CompanyListActivity extends BaseActivity implements View.OnClickListener,NoDataLayout.OnNoDataListener{

    /**
     * Category id key. -1 means no category, as used by the search entry point.
     */
    private static final String CATEID = "cateid";
    private static final String CATENAME = "catename";

    /**
     * Search text key. The category entry points store an empty string here.
     */
    private static final String SEARCHKEY = "searchKey";

    /**
     * Companies requested per page. A shorter reply marks the last page.
     */
    private final int PAGESIZE = 10;

    private long cateid = -1;

    private String catename;

    private String searchKey;

    private int pageindex = 1;

    private TextView title_center_title_tv;
    private View title_left_back_btn;

    private AutoRefreshListView autoRefreshListView;//列表
    private AutoRefreshListView.AutoListViewListener autoListViewListener;
    private CompanyListAdapter companyListAdapter;

    private NoDataLayout noDataLayout;

    /**
     * City line used for requests. While still -1 it is filled from MyApp's selected city on the
     * first fetch, and then kept for the life of the screen.
     */
    private long cityline = -1;

    private Handler handler = new Handler();

    /**
     * The module item's param id is parsed as the category. For example "15" gives 15, while a
     * non-numeric id leaves -1.
     */
    public static void startActivity(Context context, Json_ConfiguredModuleItem configuredModuleItem){
        Intent intent = new Intent(context,CompanyListActivity.class);
        Bundle bundle = new Bundle();
        long cateid = -1;
        try {
            cateid = Long.parseLong(configuredModuleItem.getParamId());
        } catch (NumberFormatException e) {
        }
        bundle.putLong(CATEID,cateid);
        bundle.putString(CATENAME,configuredModuleItem.getName());
        bundle.putString(SEARCHKEY,"");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    public static void startActivity(Context context, Json_Sort sort){
        Intent intent = new Intent(context,CompanyListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(CATEID,sort.getId());
        bundle.putString(CATENAME,sort.getName());
        bundle.putString(SEARCHKEY,"");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Search entry: no category (-1), an empty name, and the given key.
     */
    public static void startActivity(Context context, String searchKey){
        Intent intent = new Intent(context,CompanyListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(CATEID,-1);
        bundle.putString(CATENAME,"");
        bundle.putString(SEARCHKEY,searchKey);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companylist);
        initData(savedInstanceState);
        autoRefreshListView = (AutoRefreshListView)findViewById(R.id.autoRefreshListView);
        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);

        title_center_title_tv = (TextView)findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        // The category name is set first; a non-empty search key then overrides it as the title.
        if(!TextUtils.isEmpty(catename)){
            title_center_title_tv.setText(catename);
        }
        if(!TextUtils.isEmpty(searchKey)){
            title_center_title_tv.setText(searchKey);
        }

        autoListViewListener = new AutoRefreshListView.AutoListViewListener() {
            @Override
            public void loadData() {
                // states 3 and 6: no more data
                if(autoRefreshListView.getCurrentState()==AutoListViewFooter.STATE_OVER||
                        autoRefreshListView.getCurrentState()==AutoListViewFooter.STATE_OVER_GONE){
                    return;
                }
                // Resolves the city lazily in case doGetData has not yet set it.
                if(cityline==-1){
                    cityline = MyApp.getInstance().getSelectedCityline();
                }
                // Requests the page at pageindex for the same search key, category and city as the
                // first load.
                TJYPApi.getInstance().getSortCompanyList(searchKey, cateid, cityline,pageindex,PAGESIZE,new Response.Listener<Json_SearchModel>() {
                    @Override
                    public void onResponse(Json_SearchModel json_searchModel) {
                        if(json_searchModel!=null){
                            List<Json_Company> companies = json_searchModel.getListCompany();
                            if(companies!=null){
                                int size = companies.size();
                                // Companies are appended before the footer state is chosen, so a
                                // short last page is still shown.
                                companyListAdapter.addDatas(companies);
                                if(size<PAGESIZE){
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                                }else{
                                    autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                                }
                                // Stamps each company with the city line the request used.
                                for(Json_Company cm:companies){
                                    cm.setLine(cityline);
                                }
                                pageindex++;
                            }else{
                                // A reply without a company list sets the footer to FAILED and
                                // leaves pageindex unchanged, so the next load asks for the same
                                // page.
                                autoRefreshListView.setState(AutoListViewFooter.STATE_FAILED);
                            }
                        }else {
                            autoRefreshListView.setState(AutoListViewFooter.STATE_FAILED);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if(volleyError instanceof NetworkError){
                            autoRefreshListView.setState(AutoListViewFooter.STATE_NET_ERROR);
                        }else{
                            autoRefreshListView.setState(AutoListViewFooter.STATE_FAILED);
                        }
                    }
                });
            }
        };
        autoRefreshListView.setAutoListViewListener(autoListViewListener);
        companyListAdapter = new CompanyListAdapter(this);
        autoRefreshListView.setAdapter(companyListAdapter);

        noDataLayout = (NoDataLayout)findViewById(R.id.noDataLayout);
        noDataLayout.setOnNoDataListener(this);
        doGetData();
    }

    /**
     * Reads the extras written by startActivity. savedInstanceState is not used. A missing
     * category name becomes "", while a missing search key stays null.
     */
    public void initData(Bundle savedInstanceState){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle!=null){
            cateid = bundle.getLong(CATEID,-1);
            catename = bundle.getString(CATENAME, "");
            searchKey = bundle.getString(SEARCHKEY);
        }

    }

    /**
     * Always starts again from page 1 and hides the list until data arrives. It is also the retry
     * path from onNoDataClick.
     */
    private void doGetData(){
        if(cityline==-1){
            cityline = MyApp.getInstance().getSelectedCityline();
        }
        pageindex = 1;
        // Hidden here and shown again only when a non-empty page arrives, so an empty or failed
        // load leaves just NoDataLayout visible.
        autoRefreshListView.setVisibility(View.GONE);
        showLoadingDialog();
        TJYPApi.getInstance().getSortCompanyList(searchKey, cateid, cityline, pageindex, PAGESIZE, new Response.Listener<Json_SearchModel>() {
            @Override
            public void onResponse(Json_SearchModel json_searchModel) {
                dismissLoadingDialog();
                if(json_searchModel!=null){
                    List<Json_Company> companies = json_searchModel.getListCompany();
                    if(companies!=null){
                        final int size = companies.size();
                        // No companies on page 1 means no results, shown as NO_MORE_DATA;
                        // pageindex stays 1.
                        if(size==0){
                            noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                        }else{
                            for(Json_Company cm:companies){
                                cm.setLine(cityline);
                            }
                            autoRefreshListView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            companyListAdapter.addDatas(companies);
                            // Posted so the footer state is chosen after the list has laid out the
                            // new items. If the short page already fits on screen (the last
                            // visible position equals the adapter count), the gone variant of the
                            // "over" state is used instead of the plain one.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(size<PAGESIZE){
                                        if(autoRefreshListView.getLastVisiblePosition()==companyListAdapter.getCount()){
                                            autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
                                        }else{
                                            autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                                        }
                                    }else{
                                        autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                                    }
                                }
                            });

                            // Moves to page 2 only after page 1 has been shown, so the next
                            // loadData continues from there.
                            pageindex++;
                        }
                    }else {
                        // A null company list or a null reply both count as a data error rather
                        // than an empty result.
                        noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                    }
                }else {
                    noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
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
    public void onNoDataClick() {
        // Retries the whole first load, including resetting pageindex to 1.
        doGetData();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
        }

    }
}
