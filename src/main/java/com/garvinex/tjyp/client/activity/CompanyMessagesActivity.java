/*
 * Shows a company's messages as a paged list: getData fetches the first page with a loading
 * dialog, and the list's loadData callback fetches later pages. Both go through TJYPApi and share
 * pageindex and PAGESIZE. A page shorter than PAGESIZE marks the list as finished, which stops
 * loadData from requesting more. If the first load fails, noDataLayout shows the failure and a
 * click on it runs getData again; if a later page fails, the footer shows an error state instead.
 * Tapping the title's right text opens LeaveMessageActivity, and any message it returns is put at
 * the top of the list.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.AutoRefreshListView.AutoListViewListener;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.designView.NoDataLayout.OnNoDataListener;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Message;

import java.util.ArrayList;
import java.util.List;

public class CompanyMessagesActivity extends BaseActivity implements OnClickListener, OnNoDataListener {

	private View title_left_back_btn;
	private TextView title_center_title_tv;
	private TextView title_right_tv;

	private NoDataLayout noDataLayout;
	private AutoRefreshListView autoRefreshListView;
	private AutoListViewListener autoListViewListener;
	private MessageListAdapter messageListAdapter;

	/**
	 * Next page to request, starting at 1, and shared by getData and loadData. It advances only
	 * after a non-null page arrives, and getData advances it only for a non-empty page. So a
	 * failed or empty first request asks for the same page again.
	 */
	private int pageindex = 1;
	private final int PAGESIZE = 15;

	private long companyid;
	private Handler handler = new Handler();

	/**
	 * Passes the company id under the "companyid" extra, which onCreate reads back with -1 as the
	 * default.
	 */
	public static void startActivity(Context context, long companyid) {
		Intent intent = new Intent(context, CompanyMessagesActivity.class);
		intent.putExtra("companyid", companyid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_messages);

		companyid = getIntent().getLongExtra("companyid", -1);

		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);

		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("留言列表");

		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("留言");
		title_right_tv.setOnClickListener(this);

		autoRefreshListView = (AutoRefreshListView) findViewById(R.id.autoRefreshListView);
		autoListViewListener = new AutoListViewListener() {

			@Override
			public void loadData() {
				// Skips the request once a short page has set the footer to OVER or OVER_GONE, so
				// scrolling to the end after the last page makes no further calls.
				if (autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER && autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER_GONE) {
					TJYPApi.getInstance().getCompanyMessagesByCompanyid(companyid, pageindex, PAGESIZE, new Response.Listener<List<Json_Message>>() {

						@Override
						public void onResponse(List<Json_Message> jsonMessages) {
							if (jsonMessages != null) {
								int size = jsonMessages.size();
								messageListAdapter.addJsonMessages(jsonMessages);
								// A short page is the last one. For example, pages of 15 and then
								// 4 items leave the footer OVER after the second page. A full page
								// of 15 keeps it NORMAL, and if the next page is empty, its size
								// of 0 also ends paging.
								if (size < PAGESIZE) {
									autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
								} else {
									autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
								}
								pageindex++;
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed later page only changes the footer state and pageindex
							// stays the same, so the next loadData requests the same page.
							if (error instanceof NetworkError) {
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
		messageListAdapter = new MessageListAdapter(this);
		autoRefreshListView.setAdapter(messageListAdapter);

		noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
		noDataLayout.setOnNoDataListener(this);

		getData();
	}

	/**
	 * Loads the first page and is run again from onNoDataClick. Unlike loadData, it shows the
	 * loading dialog and reports empty or failed results through noDataLayout rather than the
	 * footer.
	 */
	private void getData() {
		showLoadingDialog();
		TJYPApi.getInstance().getCompanyMessagesByCompanyid(companyid, pageindex, PAGESIZE, new Response.Listener<List<Json_Message>>() {

			@Override
			public void onResponse(List<Json_Message> jsonMessages) {
				dismissLoadingDialog();
				if (jsonMessages != null) {
					int size = jsonMessages.size();
					// An empty first page leaves pageindex at 1, so a retry requests page 1 again.
					if (size == 0) {
						noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
					} else {
						noDataLayout.setVisibility(View.GONE);
						messageListAdapter.addJsonMessages(jsonMessages);

						if (size < PAGESIZE) {
							// Posted to the main thread's queue so the check runs after this
							// callback, once the list has handled the rows just added. It compares
							// the last visible position with the item count and picks OVER_GONE
							// when they are equal (for example, 4 items with last visible position
							// 4), otherwise OVER.
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (autoRefreshListView.getLastVisiblePosition() == messageListAdapter.getCount()) {
										autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
									} else {
										autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
									}
								}
							});
						} else {
							autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
						}
						pageindex++;
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				if (error instanceof NetworkError) {
					noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
				} else {
					noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
				}
			}
		});
	}

	/**
	 * Adapter over an in-memory list that only grows. addJsonMessages appends pages at the end,
	 * and onActivityResult inserts new messages at the front through getJsonMessages.
	 */
	public class MessageListAdapter extends BaseAdapter {

		private List<Json_Message> jsonMessages = new ArrayList<Json_Message>();
		private LayoutInflater mInflater;

		public MessageListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		class ViewHolder {
			private RelativeLayout messageItemLY;
			private TextView messageContent;
			private TextView messageUsername;
			private TextView messageDate;
			private LinearLayout messageReplyLY;
			private TextView messageReplyTV;
		}

		@Override
		public int getCount() {
			return jsonMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return jsonMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are positions, so an item's id changes when a message is inserted at the
			// front.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder vh;
			// A recycled row keeps its ViewHolder in the tag, so the view lookups below run only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.company_messages_item, null);
				vh = new ViewHolder();
				vh.messageItemLY = (RelativeLayout) convertView.findViewById(R.id.messageItemLY);
				vh.messageContent = (TextView) convertView.findViewById(R.id.messageContent);
				vh.messageUsername = (TextView) convertView.findViewById(R.id.messageUsername);
				vh.messageDate = (TextView) convertView.findViewById(R.id.messageDate);
				vh.messageReplyLY = (LinearLayout) convertView.findViewById(R.id.messageReplyLY);
				vh.messageReplyTV = (TextView) convertView.findViewById(R.id.messageReplyTV);
				
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			final Json_Message jsonMessage = jsonMessages.get(position);

			vh.messageContent.setText(jsonMessage.getContent());
			vh.messageUsername.setText(jsonMessage.getSenderuaname());
			vh.messageDate.setText(jsonMessage.getCreatetime());

			// Visibility is set in both branches because a recycled row may still show the reply
			// area of the item it held before.
			if(!TextUtils.isEmpty(jsonMessage.getReplycontent())) {
				vh.messageReplyLY.setVisibility(View.VISIBLE);
				vh.messageReplyTV.setText("[商家回复]:"+jsonMessage.getReplycontent());
			} else {
				vh.messageReplyLY.setVisibility(View.GONE);
			}
			
			// A new listener is set on each bind so it captures the message now at this position,
			// not the one a recycled row showed earlier.
			vh.messageItemLY.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CompanyMessageDetailActivity.startActivity(CompanyMessagesActivity.this, jsonMessage);
				}
			});
			
			return convertView;
		}

		public List<Json_Message> getJsonMessages() {
			return jsonMessages;
		}

		/**
		 * Replaces the backing list without calling notifyDataSetChanged, so callers must notify
		 * the adapter themselves.
		 */
		public void setJsonMessages(List<Json_Message> jsonMessages) {
			this.jsonMessages = jsonMessages;
		}

		public void addJsonMessages(List<Json_Message> jsonMessages) {
			this.jsonMessages.addAll(jsonMessages);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back_btn:
			this.onBackPressed();
			break;

		case R.id.title_right_tv:
			// The result comes back in onActivityResult with the request code
			// LeaveMessageActivity.REQUEST.
			LeaveMessageActivity.startActivityForResult(CompanyMessagesActivity.this, companyid, LeaveMessageActivity.REQUEST);
			break;

		default:
			break;
		}
	}

	@Override
	public void onNoDataClick() {
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply that carries data is used. The message is read from the
		// "jsonMessage" extra and placed first, and the empty view is hidden in case the list was
		// empty before.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LeaveMessageActivity.REQUEST:
				if (data != null) {
					noDataLayout.setVisibility(View.GONE);
					autoRefreshListView.setVisibility(View.VISIBLE);
					Json_Message jsonMessage = data.getParcelableExtra("jsonMessage");
					messageListAdapter.getJsonMessages().add(0, jsonMessage);
					messageListAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	}
}
