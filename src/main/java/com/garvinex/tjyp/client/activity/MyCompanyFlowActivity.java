/*
 * Fetches traffic statistics for a company id passed in the launching intent, showing day, month,
 * year and total counts plus two lists of key/count pairs. getData shows a loading dialog and
 * calls TJYPApi.getCompanyFlow. On a response with an empty message it hides NoDataLayout, reveals
 * flowLY and hands the keyword and search-engine lists to two separate FlowAdapter instances. A
 * non-empty message or a Volley error puts NoDataLayout into an error state instead, and tapping
 * it calls getData again through onNoDataClick.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.designView.MyListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_CompanyFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 人气统计
 */
public class MyCompanyFlowActivity extends BaseActivity implements View.OnClickListener, NoDataLayout.OnNoDataListener {
    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private long mCompanyid;
    private TextView todayFlow;
    private TextView totalFlow;
    private TextView monthFlow;
    private TextView yearFlow;

    private MyListView keywordlist;
    private MyListView enginelist;
    private FlowAdapter keywordFlowAdapter;
    private FlowAdapter engineFlowAdapter;
    private View flowLY;

    private NoDataLayout noDataLayout;

    /**
     * The id travels under the "companyid" extra, which onCreate reads back.
     */
    public static void startActivity(Context from, long companyid) {
        Intent intent = new Intent(from, MyCompanyFlowActivity.class);
        intent.putExtra("companyid", companyid);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company_flow);
        // Falls back to -1 when the extra is absent; the value goes to the API unchanged.
        mCompanyid = getIntent().getLongExtra("companyid", -1);

        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);
        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("人气统计");


        flowLY = findViewById(R.id.flowLY);
        todayFlow = (TextView) findViewById(R.id.todayFlow);


        keywordlist = (MyListView) findViewById(R.id.keywordlist);
        keywordFlowAdapter = new FlowAdapter(this);
        keywordlist.setAdapter(keywordFlowAdapter);


        enginelist = (MyListView) findViewById(R.id.enginelist);
        engineFlowAdapter = new FlowAdapter(this);
        enginelist.setAdapter(engineFlowAdapter);

        monthFlow = (TextView) findViewById(R.id.monthFlow);
        yearFlow = (TextView) findViewById(R.id.yearFlow);
        totalFlow = (TextView) findViewById(R.id.totalFlow);
        noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
        noDataLayout.setOnNoDataListener(this);
        // Called after every view and adapter is assigned, because both callbacks write into them.
        getData();
    }


    private void getData() {
        showLoadingDialog();
        // The second argument "a" is passed through to the API as is.
        TJYPApi.getInstance().getCompanyFlow(mCompanyid, "a", new Response.Listener<Json_CompanyFlow>() {
            @Override
            public void onResponse(Json_CompanyFlow response) {
                MyCompanyFlowActivity.this.dismissLoadingDialog();
                // A parsed response that carries a non-empty message is still treated as a data
                // error, and the statistics are not shown.
                if (!TextUtils.isEmpty(response.getMessage())) {
                    noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    flowLY.setVisibility(View.VISIBLE);
                    todayFlow.setText("" + response.getDay());
                    // Long.toString and "" + value both produce plain decimal text, so all four
                    // counters format the same way.
                    monthFlow.setText(Long.toString(response.getMonth()));
                    yearFlow.setText("" + response.getYear());
                    totalFlow.setText("" + response.getTotal());

                    // Each adapter takes the list reference and redraws; the keyword and engine
                    // lists never share an adapter.
                    keywordFlowAdapter.setFlows(response.getKeywords());
                    engineFlowAdapter.setFlows(response.getSearchEngines());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyCompanyFlowActivity.this.dismissLoadingDialog();
                // Connection-type failures (NetworkError) show the network message; every other
                // Volley error shows the data-error message.
                if (error instanceof NetworkError) {
                    noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
                } else {
                    noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_back_btn:
                this.onBackPressed();
                break;
        }
    }

    @Override
    public void onNoDataClick() {
        getData();
    }

    /**
     * Binds a list of KV entries to flow_item rows; it starts with an empty list so both list
     * views draw nothing until data arrives.
     */
    class FlowAdapter extends BaseAdapter {
        private List<Json_CompanyFlow.KV> flows = new ArrayList<Json_CompanyFlow.KV>();
        private LayoutInflater mInflater;

        public FlowAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return flows.size();
        }

        @Override
        public Object getItem(int position) {
            return flows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row only when there is no recycled view, caching its two TextViews in a
            // ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.flow_item, null);
                viewHolder = new ViewHolder();
                viewHolder.key = (TextView) convertView.findViewById(R.id.key);
                viewHolder.keyCount = (TextView) convertView.findViewById(R.id.keyCount);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Json_CompanyFlow.KV keyv = flows.get(position);
            String key = keyv.getKey();
            // The raw key is set first so a recycled row is overwritten even when the key is null
            // or empty.
            viewHolder.key.setText(key);
            if (!TextUtils.isEmpty(key)) {
                // For non-empty keys a fixed phrase is replaced with another; replaceAll treats
                // the first argument as a regex, and this phrase has no special characters, so it
                // matches literally.
                key = key.replaceAll("广东电子黄页", "津门搜");
                viewHolder.key.setText(key);
            }
            // The count comes from getView() on the entry and is shown as decimal text.
            viewHolder.keyCount.setText("" + keyv.getView());
            return convertView;
        }

        public void setFlows(List<Json_CompanyFlow.KV> flows) {
            // Keeps the caller's list itself rather than a copy, then tells the list view to
            // redraw.
            this.flows = flows;
            this.notifyDataSetChanged();
        }

        public List<Json_CompanyFlow.KV> getFlows() {
            return flows;
        }

        class ViewHolder {
            private TextView key;
            private TextView keyCount;
        }
    }
}
