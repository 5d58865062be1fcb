/*
 * Lists the signed-in company's messages in pages of PAGESIZE. getData loads the first page, and
 * the list's loadData callback loads later pages as the footer is reached. pagefirst is the offset
 * shared by both paths: getData resets it to 0, each successful page adds its size, and a delete
 * resets it to the adapter count. The footer state decides whether more pages are asked for: a
 * page shorter than PAGESIZE sets STATE_OVER or STATE_OVER_GONE, which stops loadData. Tapping a
 * row opens the detail screen for result, and onActivityResult applies the returned delete, check
 * or reply to the in-memory list instead of refetching.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_Message;

import java.util.ArrayList;
import java.util.List;

public class MyCompanyMessagesActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, NoDataLayout.OnNoDataListener {

	private View title_left_back_btn;
	private TextView title_center_title_tv;
	private Json_Company jsonCompany;
	private AutoRefreshListView autoRefreshListView;
	private MessageListAdapter messageListAdapter;
	/**
	 * Offset of the next page to request. It equals the number of messages loaded so far, or the
	 * adapter count after a delete.
	 */
	private int pagefirst = 0;
	/**
	 * Also the threshold for the last page: any response with fewer items ends paging.
	 */
	private final int PAGESIZE = 15;
	private AutoRefreshListView.AutoListViewListener autoListViewListener;
	private NoDataLayout noDataLayout;
	/**
	 * Created with the activity on the main thread; used to defer footer decisions until the list
	 * has laid out rows added by notifyDataSetChanged.
	 */
	private Handler handler = new Handler();
	private Json_Account jsonAccount;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MyCompanyMessagesActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_company_message);
		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);
		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("留言列表");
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
						// Once the footer reports STATE_OVER or STATE_OVER_GONE, no further
						// request is sent however often the list asks for data.
						if (autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER 
								&& autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER_GONE) {
							TJYPApi.getInstance().getMyCompanyMessageList(jsonAccount,jsonCompany.getId(), pagefirst, PAGESIZE,
									new Response.Listener<List<Json_Message>>() {

										@Override
										public void onResponse(
												List<Json_Message> jsonMessages) {
											// A null list is ignored; footer state and pagefirst
											// stay as they were.
											if (jsonMessages != null) {
												int size = jsonMessages.size();
												messageListAdapter.addJsonMessages(jsonMessages);
												// Example: with pagefirst 15, a response of 7 sets
												// STATE_OVER and makes pagefirst 22. A response of
												// 15 sets STATE_NORMAL, and the next request starts
												// at 30.
												if (size < PAGESIZE) {
													autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
												} else {
													autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
												}
												pagefirst = pagefirst + size;
												// pagefirst can only be 0 here if nothing was loaded
												// before and this page was empty, so the empty-list
												// layout is shown.
												if (pagefirst == 0) {
													noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
												}
											}
										}
									}, new Response.ErrorListener() {

										@Override
										public void onErrorResponse(
												VolleyError volleyError) {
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
				autoRefreshListView.setOnItemClickListener(this);
				messageListAdapter = new MessageListAdapter(this);
				autoRefreshListView.setAdapter(messageListAdapter);
				noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
				noDataLayout.setOnNoDataListener(this);
				getData();
			}
		}
	}

	private void getData() {
		showLoadingDialog();
		// Every full reload asks from offset 0.
		pagefirst = 0;
		TJYPApi.getInstance().getMyCompanyMessageList(jsonAccount, jsonCompany.getId(), pagefirst, PAGESIZE,
				new Response.Listener<List<Json_Message>>() {

					@Override
					public void onResponse(List<Json_Message> jsonMessages) {
						dismissLoadingDialog();
						if (jsonMessages != null) {
							int size = jsonMessages.size();
							// An empty first page hides the footer and shows the no-data layout;
							// pagefirst stays 0.
							if (size == 0) {
								autoRefreshListView.setState(AutoListViewFooter.STATE_OVER_GONE);
								noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
							} else {
								noDataLayout.setVisibility(View.GONE);
								messageListAdapter.addJsonMessages(jsonMessages);
								if (size < PAGESIZE) {
									// Posted so that getLastVisiblePosition reflects the rows just
									// added. If it equals the adapter count, the position just
									// past the last row, the footer is on screen and is hidden
									// with STATE_OVER_GONE; otherwise it shows STATE_OVER.
									// Example: 7 rows that all fit put the footer at 7, which
									// equals count 7, giving STATE_OVER_GONE.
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
								pagefirst = pagefirst + size;
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dismissLoadingDialog();
						// Either error is shown in the no-data layout; tapping it reaches
						// onNoDataClick, which runs getData again.
						if (volleyError instanceof NetworkError) {
							noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
						} else {
							noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// -2 is the view type of the list footer
		if (parent.getAdapter().getItemViewType(position) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
			// position is used directly as the index into the adapter list and comes back from the
			// detail screen as the row to update.
			Json_Message jsonMessage = (Json_Message) messageListAdapter
					.getItem(position);
			MyCompanyMessageDetailActivity.startActivityForResult(this, jsonMessage, position, MyCompanyMessageDetailActivity.MESSAGE_DETAIL_REQUEST_CODE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back_btn:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onNoDataClick() {
		getData();
	}

	/**
	 * Keeps the loaded messages in one in-memory list that only grows through addJsonMessages.
	 * onActivityResult edits it in place through getJsonMessages and then calls
	 * notifyDataSetChanged.
	 */
	public class MessageListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<Json_Message> jsonMessages = new ArrayList<Json_Message>();

		public MessageListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The ViewHolder is stored as the row's tag on first inflate, so recycled rows skip
			// the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.message_item, null);
				viewHolder = new ViewHolder();
				viewHolder.messageContent = (TextView) convertView.findViewById(R.id.messageContent);
				viewHolder.messageUsername = (TextView) convertView.findViewById(R.id.messageUsername);
				viewHolder.messageDate = (TextView) convertView.findViewById(R.id.messageDate);
				viewHolder.messageReplyLY = (LinearLayout) convertView.findViewById(R.id.messageReplyLY);
				viewHolder.messageReplyTV = (TextView) convertView.findViewById(R.id.messageReplyTV);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Json_Message jsonMessage = jsonMessages.get(position);
			viewHolder.messageContent.setText(jsonMessage.getContent());
			viewHolder.messageUsername.setText(jsonMessage.getSenderuaname());
			viewHolder.messageDate.setText(jsonMessage.getCreatetime());
			// The reply block is set in both branches because a recycled row may still show a
			// previous message's reply.
			if (!TextUtils.isEmpty(jsonMessage.getReplycontent())) {
				viewHolder.messageReplyLY.setVisibility(View.VISIBLE);
				viewHolder.messageReplyTV.setText("[商家回复]:"
						+ jsonMessage.getReplycontent());
			} else {
				viewHolder.messageReplyLY.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			private TextView messageContent;
			private TextView messageUsername;
			private TextView messageDate;
			private LinearLayout messageReplyLY;
			private TextView messageReplyTV;
		}

		public List<Json_Message> getJsonMessages() {
			return jsonMessages;
		}

		public void setJsonMessages(List<Json_Message> jsonMessages) {
			this.jsonMessages = jsonMessages;
		}

		/**
		 * Appends, then refreshes the list; pagefirst bookkeeping assumes the adapter count
		 * matches the number of rows fetched.
		 */
		public void addJsonMessages(List<Json_Message> jsonMessages) {
			this.jsonMessages.addAll(jsonMessages);
			notifyDataSetChanged();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the detail screen by back sets no result, so nothing changes. An operation of -1
		// matches no case.
		if (resultCode == RESULT_OK && data != null) {
			int operation = data.getIntExtra(MyCompanyMessageDetailActivity.MESSAGE_DETAIL_OPERATION_TYPE, -1);
			switch (operation) {
			case MyCompanyMessageDetailActivity.DELETE_OPERATION:
				int position = data.getIntExtra(MyCompanyMessageDetailActivity.POSITION, -1);
				if (position != -1) {
					// remove(int) drops the row by index. pagefirst then becomes the new count, so
					// after deleting one of 15 rows the next page is requested from 14.
					messageListAdapter.getJsonMessages().remove(position);
					messageListAdapter.notifyDataSetChanged();
					pagefirst = messageListAdapter.getCount();
					// Posted to run after the list re-lays out. If more pages may exist and the
					// end of the list is on screen, loadData pulls the next page to fill the gap
					// left by the delete. With the footer ready, the end is the adapter count.
					// Otherwise it is the wrapped adapter's last index, getCount() - 1.
					handler.post(new Runnable() {
								
						@Override
						public void run() {
							if (autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER_GONE
									&& autoRefreshListView.getCurrentState() != AutoListViewFooter.STATE_OVER) {
								if (autoRefreshListView.isFooterReady()) {
									if (autoRefreshListView.getLastVisiblePosition() == messageListAdapter.getCount()) {
										autoListViewListener.loadData();
									} 
								} else {
									if (autoRefreshListView.getLastVisiblePosition() == autoRefreshListView.getAdapter().getCount() -1) {
										autoListViewListener.loadData();
									}
								}
							} else {
								// Paging had already ended and the last remaining row was deleted,
								// so the empty-list layout is shown.
								if (pagefirst == 0) {
									noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
								}
							}
						}
					});
				}
				break;

			case MyCompanyMessageDetailActivity.CHECK_OPERATION:
				int position2 = data.getIntExtra(MyCompanyMessageDetailActivity.POSITION, -1);
				if (position2 != -1) {
					// Marks the row as passed locally; the detail screen reads this state to hide
					// the check button when the row is reopened.
					messageListAdapter.getJsonMessages().get(position2).setState(Json_Message.MESSAGE_STATE_PASSED);
					messageListAdapter.notifyDataSetChanged();
				}
				break;
			case MyCompanyMessageDetailActivity.REPLAY_OPERATION:
				int position3 = data.getIntExtra(MyCompanyMessageDetailActivity.POSITION, -1);
				if (position3 != -1) {
					Json_Message jsonMessage = data.getParcelableExtra(MyCompanyMessageDetailActivity.JSONMESSAGE);
					if (jsonMessage != null) {
						// Only replycontent is copied from the returned message onto the list's
						// own object; other fields of the row are kept.
						messageListAdapter.getJsonMessages().get(position3).setReplycontent(jsonMessage.getReplycontent());
						messageListAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}
}
