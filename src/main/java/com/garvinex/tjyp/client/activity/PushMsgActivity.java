/*
 * Shows push messages kept in local storage through LitePalManager, reading 20 rows per page into
 * a SlideListView adapter. Tapping a row marks it read in memory and in storage, and a "wap" row
 * also opens WebActivity with its url. The add button saves a sample message and the delete button
 * clears storage. Neither button reloads the list, so the rows on screen change only through
 * getPushMessage, at start or from the no-data view.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.brasazo.slidelistview.SlideListView;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.adapter.PushMsgAdapter;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.manager.LitePalManager;
import com.garvinex.tjyp.client.model.PushMsg;

import java.util.List;

public class PushMsgActivity extends BaseActivity implements View.OnClickListener, NoDataLayout.OnNoDataListener{

	private View title_left_back_btn;
	private TextView title_center_title_tv;
	private Button add;
	private Button delete;

	private NoDataLayout noDataLayout;
	private SlideListView slideListView;
	/**
	 * The counter is static, so it keeps counting across instances within one process and gives
	 * each added sample a distinct msgid and suffix.
	 */
	private static int id = 0;
	
	private final int PAGESIZE = 20;
	/**
	 * Zero-based page number. After two loads that returned rows it is 2, so the next query asks
	 * for page 2 of size 20.
	 */
	private int pageindex = 0;
	private PushMsgAdapter pushMsgAdapter;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, PushMsgActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_msg);
		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);

		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("推送消息");
		
		add = (Button) findViewById(R.id.add);
		add.setOnClickListener(this);
		delete = (Button) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		
		noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
		noDataLayout.setOnNoDataListener(this);

		slideListView = (SlideListView) findViewById(R.id.slideListView);
		slideListView.setOnItemClickListener(mListClickListener);
		pushMsgAdapter = new PushMsgAdapter(this, slideListView);
		slideListView.setAdapter(pushMsgAdapter);
		getPushMessage();
	}
	
	private void getPushMessage (){
		// pageindex moves forward only after a query that found rows, so each call reads the next
		// PAGESIZE rows and a retry after an empty one reads the same page again.
		List<PushMsg> pushMsgList = LitePalManager.queryPushMsgs(pageindex, PAGESIZE);
		// An empty or null page hides the whole list and shows the NO_MORE_DATA view, even if
		// earlier pages had added rows.
		if(pushMsgList ==null || pushMsgList.size()==0){
			slideListView.setVisibility(View.GONE);
			noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
		}else{
			slideListView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			pageindex++;
		}
		// Rows are appended to the adapter's own list and not swapped in, so each non-empty page
		// adds to what is already shown.
		if(pushMsgList != null){
			pushMsgAdapter.getPushMsgList().addAll(pushMsgList);
			pushMsgAdapter.notifyDataSetChanged();
		}
	}

	AdapterView.OnItemClickListener mListClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PushMsg pushMsg = (PushMsg) pushMsgAdapter
					.getItem(position);
			// A row is marked read only on its first tap, in memory and then in storage; later
			// taps skip the storage write.
			if (!pushMsg.isHasRead()) {
				pushMsg.setHasRead(true);
				pushMsgAdapter.notifyDataSetChanged();
				LitePalManager.updatePushMsgRead(pushMsg);
			}
			// Only "wap" messages open a page; the url goes to an activity named by package and
			// class.
			if (pushMsg != null && "wap".equals(pushMsg.getMsgtype())) {
				Intent intent = new Intent();
				intent.setClassName("com.garvinex.tjyp.client",
						"com.garvinex.tjyp.client.activity.WebActivity");
				intent.putExtra("url", pushMsg.getMsgurl());
				intent.putExtra("fromNotification", false);
				// NEW_TASK and the write-URI grant are both added to the intent before it starts.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivity(intent);
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_back_btn:
			finish();
			break;
		case R.id.add:
			// Builds a sample message whose text, title and type are fixed. Only the id suffix
			// changes between presses, and the "wap" type makes it open on tap.
			PushMsg pushMsg = new PushMsg();
			pushMsg.setMsgcontent("\ufffd\ufffd\u04bb\ufffd\ufffd\u04bb\ufffd\ufffd\u04bb\ufffd\ufffd\u04bb\ufffd\ufffd\u04bb"+id);
			pushMsg.setMsgendtime("2015-05-30");
			pushMsg.setMsgid(""+id);
			pushMsg.setMsgtitle("\ufffd\ufffd\u04bb"+id);
			pushMsg.setMsgtype("wap");
			pushMsg.setMsgurl("www.baidu.com");
			LitePalManager.savePushMsg(pushMsg);
			// id is bumped after the save, so the first sample added has msgid "0".
			id++;
			break;
		case R.id.delete:
			// Only storage is cleared. Rows already in the adapter stay on screen until the
			// activity is recreated.
			LitePalManager.deleteAllPushMsg();
			break;
		}
		
	}

	/**
	 * Retrying from the no-data view loads the page that came back empty again.
	 */
	@Override
	public void onNoDataClick() {
		getPushMessage();
		
	}




}
