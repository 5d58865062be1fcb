/*
 * Shows the signed-in company's news articles in a paged, auto-loading list and lets the user
 * select and delete them or open an add/edit screen. onCreate checks that both the company and the
 * account are present, wires the views, then calls getData for the first page. Later pages come
 * from autoListViewListener.loadData. pagefirst is shared by getData, loadData, delete and
 * upDateNewsList as the row offset for the next request. Edit mode shows the operation bar, and
 * results from the add/edit screen are merged into the adapter in onActivityResult.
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
import com.garvinex.tjyp.client.adapter.MyCompanyNewsListAdapter;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Article;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_Result;

import java.util.List;

/**
 * Acts as its own click, item-click and no-data-retry listener, so one instance handles every
 * button on the screen as well as the list.
 */
public class MyCompanyNewsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NoDataLayout.OnNoDataListener {

    /**
     * Read once in onCreate; its id scopes both page requests.
     */
    private Json_Company jsonCompany;
    private Json_Account jsonAccount;

    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private MyCompanyNewsListAdapter myCompanyNewsListAdapter;
    private TextView title_right_tv;
    private AutoRefreshListView autoRefreshListView;

    /**
     * Despite the name, it holds the number of rows already fetched and is sent as the request
     * offset. For example, pages of 15 and then 7 rows move it from 0 to 15 and then to 22.
     */
    private int pagefirst=0;//第一页从0开始
    /**
     * A page shorter than this marks the end of the data.
     */
    private final int PAGESIZE=15;

    //编辑要用到的控件
    private CheckBox allSelect;
    private TextView operationCacel;
    private TextView operationDelete;
    private LinearLayout operationLY;



    /**
     * Kept in a field so delete and upDateNewsList can call loadData directly to refill the list
     * after its row count changes.
     */
    private AutoRefreshListView.AutoListViewListener autoListViewListener;

    private NoDataLayout noDataLayout;

    /**
     * Created with the activity, so posted runnables run on the UI thread after the pending list
     * layout. This lets them read an up-to-date getLastVisiblePosition.
     */
    private Handler handler=new Handler();
    /**
     * Starts the screen with no extras, because everything it needs comes from MyApp.
     */
    public static void startActivity(Context c){
        Intent it=new Intent(c,MyCompanyNewsActivity.class);
        c.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company_news);

        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);

        title_center_title_tv = (TextView)findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("企业新闻");

        title_right_tv = (TextView)findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("编辑");
        title_right_tv.setOnClickListener(this);
        // Both the company and the account must be non-null. If either is missing, the activity
        // shows a login-error toast and finishes before any list view or listener is set up.
        jsonCompany = MyApp.getInstance().getJsonCompany();
        if(jsonCompany==null){
            Util.Toast(MyApp.getInstance(),"登陆异常");
           this.finish();
        }else{
            jsonAccount = MyApp.getInstance().getJsonAccount();
            if(jsonAccount==null){
                Util.Toast(MyApp.getInstance(),"登陆异常");
                this.finish();
            }else{
                autoRefreshListView = (AutoRefreshListView)findViewById(R.id.autoRefreshListView);
                autoRefreshListView.setOnItemClickListener(this);
                // Handles every page after the first. The first page goes through getData instead,
                // because that call also drives the loading dialog and the empty-list handling.
                autoListViewListener = new AutoRefreshListView.AutoListViewListener(){

                    public void loadData() {
                        // Once the footer reports OVER or OVER_GONE, the last page has arrived, so
                        // no further requests are sent.
                        if(autoRefreshListView.getCurrentState()==AutoListViewFooter.STATE_OVER||autoRefreshListView.getCurrentState()==AutoListViewFooter.STATE_OVER_GONE)return;
                        TJYPApi.getInstance().getMyCompanyNews(jsonAccount,jsonCompany.getId(),pagefirst,PAGESIZE,new Response.Listener<List<Json_Article>>() {

                            public void onResponse(List<Json_Article> jsonArticle) {
                                if(jsonArticle!=null){
                                    int size = jsonArticle.size();
                                    myCompanyNewsListAdapter.addArticles(jsonArticle);
                                    // A short page ends paging. A full page of 15 rows leaves the
                                    // footer in NORMAL so the next scroll loads again.
                                    if(size<PAGESIZE){
                                        autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                                    }else{
                                        autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                                    }
                                    pagefirst+=size;
                                    // Shows the no-data layout when the offset is still 0 after
                                    // this page, which only happens when the list received no rows
                                    // at all.
                                    if(pagefirst==0)noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // A Volley NetworkError gets its own footer state, and every other
                                // failure falls into FAILED.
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
                myCompanyNewsListAdapter = new MyCompanyNewsListAdapter(this);
                autoRefreshListView.setOnItemClickListener(this);
                autoRefreshListView.setAdapter(myCompanyNewsListAdapter);
                operationLY = (LinearLayout)findViewById(R.id.operationLY);
                allSelect =(CheckBox)findViewById(R.id.allSelect);
                allSelect.setOnClickListener(this);
                operationCacel = (TextView)findViewById(R.id.operationCacel);
                operationCacel.setOnClickListener(this);
                operationDelete = (TextView)findViewById(R.id.operationDelete);
                operationDelete.setOnClickListener(this);
                noDataLayout = (NoDataLayout)findViewById(R.id.noDataLayout);
                noDataLayout.setOnNoDataListener(this);
                getData();
            }
        }
    }

    /**
     * Fetches the page at the current offset under a loading dialog. It is called once from
     * onCreate and again for each retry from the no-data layout, and failures are reported through
     * noDataLayout rather than the footer.
     */
    private void getData() {
        //下面是通过接口获取数据的
        showLoadingDialog();
        TJYPApi.getInstance().getMyCompanyNews(jsonAccount, jsonCompany.getId(), pagefirst, PAGESIZE, new Response.Listener<List<Json_Article>>() {

            public void onResponse(List<Json_Article> jsonArticle) {
                dismissLoadingDialog();
                if (jsonArticle != null) {
                    int size = jsonArticle.size();
                    // An empty first page switches the adapter into edit mode and relabels the
                    // right title to add. The user can then add an article right away without
                    // first tapping edit.
                    if (size == 0) {
                        //0条代表没有获取到数据，需要添加数据
                        if (!myCompanyNewsListAdapter.isEditState()) {
                            myCompanyNewsListAdapter.setEditState(!myCompanyNewsListAdapter.isEditState());
                            title_right_tv.setText("添加");
                            //进入编辑状态
                            operationLY.setVisibility(View.VISIBLE);
                        }
                        autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
                        noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);


                    } else {
                        // Hides any earlier error or empty view once rows arrive.
                        noDataLayout.setVisibility(View.GONE);
                        myCompanyNewsListAdapter.addArticles(jsonArticle);
                        if (size < PAGESIZE) {
                            // The check is posted so that it runs after the list has laid out the
                            // new rows.
                            handler.post(new Runnable() {
                                public void run() {
                                    // If the last visible position equals the row count, every row
                                    // fits on screen, so the footer is set to OVER_GONE. Otherwise
                                    // it is set to OVER.
                                    if (autoRefreshListView.getLastVisiblePosition() == myCompanyNewsListAdapter.getCount()) {
                                        autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
                                    } else {
                                        autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                                    }
                                }
                            });


                        } else {
                            autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                        }
                        // Only non-empty pages move the offset forward, so a retry after an empty
                        // result requests offset 0 again.
                        pagefirst += size;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                // Picks the no-data reason shown to the user. Tapping it calls onNoDataClick,
                // which retries with the same offset.
                if (volleyError instanceof NetworkError) {
                    noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
                } else {
                    noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                }

            }
        });
    }

    public void onNoDataClick() {
        getData();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
            // Works as a two-step button. The first tap enters edit mode and shows the operation
            // bar. Once in edit mode, the same button opens MyCompanyNewEditActivity for a new
            // article.
            case R.id.title_right_tv:
                if(!myCompanyNewsListAdapter.isEditState()){
                    myCompanyNewsListAdapter.setEditState(!myCompanyNewsListAdapter.isEditState());
                    title_right_tv.setText("添加");
                    //进入编辑状态
                    operationLY.setVisibility(View.VISIBLE);

                }else{
                    //点击添加
                    MyCompanyNewEditActivity.startActivity(this,20);


                }
                break;
            case R.id.allSelect:
                // The checkbox has already toggled by the time the click arrives, so its new state
                // decides between selecting all rows and clearing the selection.
                if(allSelect.isChecked()){
                    myCompanyNewsListAdapter.checkAll();
                }else{
                    myCompanyNewsListAdapter.checkNone();
                }
                break;
            case R.id.operationCacel:
                //点击了取消按钮
                cancelDelete();

                break;
            case R.id.operationDelete:
                //删除选中的行
                delete();
                break;
        }
    }

    /**
     * Leaves edit mode and resets the selection, the title label, the select-all box and the
     * operation bar together, so none of them can fall out of step with the adapter.
     */
    private void cancelDelete() {
        myCompanyNewsListAdapter.setEditState(false);
        myCompanyNewsListAdapter.checkNone();
        title_right_tv.setText("编辑");
        allSelect.setChecked(false);
        operationLY.setVisibility(View.GONE);
    }

    /**
     * Sends the selected ids for deletion and, on success, resyncs the offset and may load more
     * rows to fill the freed space.
     */
    private void delete() {
        // The account is read again from MyApp. If it is null, nothing is sent and no message is
        // shown.
        Json_Account jsonAccount = MyApp.getInstance().getJsonAccount();
        String ids = myCompanyNewsListAdapter.getSelectIds();
        // An empty id string means no row is checked, so the user gets a toast and no request is
        // made.
        if(TextUtils.isEmpty(ids)){
            Util.Toast(MyApp.getInstance(), "无内容选中");
        }else{
            System.out.println("ids = "+ids);
            if(jsonAccount!=null){
                showLoadingDialog();
                TJYPApi.getInstance().deleteMyCompanyNews(jsonAccount, ids, new Response.Listener<Json_Result>() {
                    @Override
                    public void onResponse(Json_Result json_result) {
                        dismissLoadingDialog();
                        Toast.makeText(MyCompanyNewsActivity.this, json_result.getMessage(), Toast.LENGTH_SHORT).show();
                        // The server reports success as the string "true" or "false". Any other
                        // value, including null, is treated as a generic delete failure.
                        if("true".equals(json_result.getSuccess())){
                            myCompanyNewsListAdapter.clearAndRefreshData();
                            // The offset is set from the adapter's remaining rows after the
                            // refresh, so the next page request starts right after the rows that
                            // are left.
                            cancelDelete();
                            //重置页数
                            pagefirst = myCompanyNewsListAdapter.getCount();
                            handler.post(new Runnable() {
                                public void run() {
                                    // After paging has ended, it only checks whether the list is
                                    // now empty. Otherwise it loads the next page when the last
                                    // row is visible. The position it compares against differs by
                                    // one depending on isFooterReady.
                                    if(autoRefreshListView.getCurrentState()==AutoListViewFooter.STATE_OVER_GONE||autoRefreshListView.getCurrentState()==AutoListViewFooter.STATE_OVER){
                                        if(pagefirst==0)noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                                        return;
                                    }
                                    if(autoRefreshListView.isFooterReady()){
                                        if(autoRefreshListView.getLastVisiblePosition()==autoRefreshListView.getAdapter().getCount()){
                                            autoListViewListener.loadData();
                                        }
                                    }else{
                                        if(autoRefreshListView.getLastVisiblePosition()==autoRefreshListView.getAdapter().getCount()-1){
                                            autoListViewListener.loadData();
                                        }
                                    }                                }
                            });
                        }else if("false".equals(json_result.getSuccess())){
                            // Shows the server's own message for an explicit failure. The same
                            // message has already been shown once through Toast.makeText above.
                            Util.Toast(MyApp.getInstance(), json_result.getMessage());
                        }else{
                            Util.Toast(MyApp.getInstance(), "删除失败");
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoadingDialog();
                        if(volleyError instanceof NetworkError){
                            Util.Toast(MyApp.getInstance(), getString(R.string.network_error));
                        }else{
                            Util.Toast(MyApp.getInstance(), "删除失败");
                        }
                    }
                });
            }
        }
    }

    /**
     * List taps do nothing. Selection in edit mode is handled through the adapter and the
     * select-all box.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Back leaves edit mode only while rows exist. On an empty list, where getData forced edit
     * mode, back closes the screen instead.
     */
    @Override
    public void onBackPressed() {
        //如果正在编辑，退出编辑状态，取消已选的项
        if(myCompanyNewsListAdapter.isEditState()&&myCompanyNewsListAdapter.getCount()>0){
            cancelDelete();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is used only when it is RESULT_OK and carries an intent. The operation extra
        // defaults to -1, which matches neither ADD nor EDIT, so such a result is ignored.
        if(resultCode==RESULT_OK&&data!=null){
            int operation = data.getIntExtra("operation",-1);
            switch(operation){
                // A new article is inserted at position 0, so it appears at the top of the list.
                case ADD:
                    Json_Article jsonArticle = data.getParcelableExtra("news");
                    upDateNewsList(jsonArticle, 0,ADD);
                    break;
                case EDIT:
                    Json_Article jsonArticle2 = data.getParcelableExtra("news");
                    // The position is the row that was edited. It defaults to 0 when the extra is
                    // absent.
                    int position = data.getIntExtra("position",0);
                    upDateNewsList(jsonArticle2, position,EDIT);
                    break;
            }
        }
    }

    //添加和编辑有区别
    public static final int ADD=0;
    /**
     * These values are matched against the "operation" extra in onActivityResult and passed as the
     * type to upDateNewsList.
     */
    public static final int EDIT=1;

    /**
     * Changes the adapter's article list in place and then refreshes the view once for either
     * case.
     */
    private void upDateNewsList(Json_Article jsonArticle,int position,int type) {
        switch(type){
            case ADD:
                // Hides the no-data view, because after an insert the list always has at least one
                // row.
                noDataLayout.setVisibility(View.GONE);
                autoRefreshListView.setVisibility(View.VISIBLE);
                myCompanyNewsListAdapter.getArticles().add(position,jsonArticle);
                // Keeps the offset equal to the rows held, including the new one. For example,
                // with 15 loaded the next request uses 16.
                pagefirst = myCompanyNewsListAdapter.getArticles().size();
                handler.post(new Runnable() {
                    public void run() {
                    // Uses the same refill check as delete. If paging has not ended and the last
                    // row is visible, one more page is loaded.
                    if(autoRefreshListView.getCurrentState()==AutoListViewFooter.STATE_OVER_GONE||autoRefreshListView.getCurrentState()==AutoListViewFooter.STATE_OVER){
                        if(pagefirst==0)noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                        return;
                    }
                    if(autoRefreshListView.isFooterReady()){
                        if(autoRefreshListView.getLastVisiblePosition()==autoRefreshListView.getAdapter().getCount()){
                            autoListViewListener.loadData();
                        }
                    }else{
                        if(autoRefreshListView.getLastVisiblePosition()==autoRefreshListView.getAdapter().getCount()-1){
                            autoListViewListener.loadData();
                        }
                    }                                }
                });
                break;
            case EDIT:
                //重置数据
                myCompanyNewsListAdapter.getArticles().remove(position);
                myCompanyNewsListAdapter.getArticles().add(position,jsonArticle);
                break;
        }
        // Runs after either branch so the list shows the changed article data.
        myCompanyNewsListAdapter.notifyDataSetChanged();
    }
}
