/*
 * Shows the job postings for the logged-in account in a list. onCreate takes the account from
 * MyApp and, if there is one, requests the job list once, always with the arguments 1 and 10,
 * while a loading dialog is shown; the dialog closes in both callbacks. Only a non-empty job list
 * gets an adapter, so with no account, no jobs or an error, the list stays empty.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Job;
import com.garvinex.tjyp.client.model.Json_JobItem;

import java.util.List;

public class JobActivity extends BaseActivity {
    private View title_left_back_btn;
    private TextView title_center_title_tv;

    private ListView mListView;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, JobActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job);

        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("招聘信息");


        mListView = (ListView) findViewById(R.id.lv_listview);

        Json_Account account= MyApp.getInstance().getJsonAccount();
        // Without an account no request is made and no dialog is shown, which leaves the list
        // blank.
        if(account!=null){
            showLoadingDialog();
            TJYPApi.getInstance().getMyCompanyJobList(account, 1, 10, new Response.Listener<Json_JobItem>() {
                @Override
                public void onResponse(Json_JobItem json_jobItem) {
                    dismissLoadingDialog();
                    System.out.println("json_jobItem = " + json_jobItem);
                    // The null checks cover a missing body and a missing joblist. An empty list
                    // also skips setting the adapter, so the ListView keeps what it had, which
                    // here is nothing.
                    if(json_jobItem!=null&&json_jobItem.joblist!=null&&json_jobItem.joblist.size()>0){
                        mListView.setAdapter(new JobAdapter(JobActivity.this,json_jobItem.joblist));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Errors only close the dialog; the user gets no message and the list stays
                    // empty.
                    dismissLoadingDialog();

                }
            });
        }

    }

    /**
     * Plain list adapter over the fetched jobs; item ids are the row positions.
     */
    private class JobAdapter extends BaseAdapter {
        private Context mContext;
        private List<Json_Job> mJson_jobs;
        public JobAdapter(Context context, List<Json_Job> json_jobs) {
            this.mContext = context;
            this.mJson_jobs=json_jobs;
        }

        @Override
        public int getCount() {
            return mJson_jobs.size();
        }

        @Override
        public Object getItem(int position) {
            return mJson_jobs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Recycled rows are reused as they are and only their text is replaced. New rows are
            // inflated with no parent, so layout params on the root of list_job_item are not
            // applied.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.list_job_item, null);
            }
            TextView tvJobName = (TextView) view.findViewById(R.id.tv_job_name);
            TextView tvJobDesc = (TextView) view.findViewById(R.id.tv_job_desc);
            TextView tvJobAddress = (TextView) view.findViewById(R.id.tv_job_address);
            TextView tvJobDate = (TextView) view.findViewById(R.id.tv_job_date);
            Json_Job json_job=mJson_jobs.get(position);
            tvJobName.setText(json_job.getName());
            // Each label is a fixed prefix plus the field's value; through string concatenation, a
            // null field shows as the text "null".
            tvJobDesc.setText("职位要求："+json_job.getDescribe());
            tvJobDate.setText("截止日期："+json_job.getDeadline());
            tvJobAddress.setText("地点："+json_job.getCity()+" 年限:"+json_job.getWorkyears());
            return view;
        }
    }
}
