/*
 * Shows stored push messages in a swipe list: the front shows a read or unread dot, the title, the
 * content and the arrival date, and swiping reveals a right-side delete button. Delete removes the
 * message from LitePal storage by msgid and from pushMsgList, then redraws, and hides the whole
 * SlideListView once no messages are left. The front and right layouts come from getFrontViewId
 * and getRightBackViewId.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasazo.slidelistview.SlideBaseAdapter;
import com.brasazo.slidelistview.SlideListView;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.manager.LitePalManager;
import com.garvinex.tjyp.client.model.PushMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushMsgAdapter extends SlideBaseAdapter {
	/**
	 * Held by reference and changed in place by delete.
	 */
	private List<PushMsg> pushMsgList = new ArrayList<PushMsg>();
	private Context context;
	private  SlideListView slideListView;
	
	public PushMsgAdapter(Context context, SlideListView slideListView) {
		super(context);
		this.context = context;
		this.slideListView = slideListView;
	}
	
	public List<PushMsg> getPushMsgList() {
		return pushMsgList;
	}

	/**
	 * Does not redraw; the caller must call notifyDataSetChanged.
	 */
	public void setPushMsgList(List<PushMsg> pushMsgList) {
		this.pushMsgList = pushMsgList;
	}

	@Override
	public int getCount() {
		return pushMsgList.size();
	}

	@Override
	public Object getItem(int position) {
		return pushMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// The delete id is looked up in the same view as the front ids, so the created view
			// holds both the front and the right back layout.
			convertView = createConvertView(position);
			viewHolder = new ViewHolder();
			//设置ViewHolder 布局和item布局一样,view事件对应,赋值等参考正常adapter 
			viewHolder.hasRead_iv = (ImageView) convertView.findViewById(R.id.hasRead_iv);
			viewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			viewHolder.sub_title_tv = (TextView) convertView.findViewById(R.id.sub_title_tv);
			viewHolder.reach_time_tv = (TextView) convertView.findViewById(R.id.reach_time_tv);
			
			viewHolder.delete = (TextView) convertView.findViewById(R.id.delete);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag(); 
		}
		//获取item对应的Model
		final PushMsg pushMsg = pushMsgList.get(position);
		//根据Model数据,赋值view
		boolean hasRead = pushMsg.isHasRead();
		// Both branches set the dot and the colors because a recycled view keeps the previous
		// message's look.
		if (hasRead) {
			viewHolder.hasRead_iv.setBackgroundResource(R.drawable.point_bg_readed);
			viewHolder.title_tv.setTextColor(context.getResources().getColor(R.color.has_read_tc));
			viewHolder.sub_title_tv.setTextColor(context.getResources().getColor(R.color.has_read_tc));
		} else {
			viewHolder.hasRead_iv.setBackgroundResource(R.drawable.point_bg_unread);
			viewHolder.title_tv.setTextColor(context.getResources().getColor(R.color.unread_tc));
			viewHolder.sub_title_tv.setTextColor(context.getResources().getColor(R.color.unread_tc));
		}
		viewHolder.title_tv.setText(pushMsg.getMsgtitle());
		viewHolder.sub_title_tv.setText(pushMsg.getMsgcontent());
		Date date = pushMsg.getMsgreachtime();
		// Shows the day only, for example "2020-03-05"; a new formatter is built on each bind.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String reachtime = sdf.format(date);
		viewHolder.reach_time_tv.setText(reachtime);
		
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the message from storage first, then from the list by the captured
				// position, then redraws; an empty list hides the SlideListView.
				LitePalManager.deletePushMsgByMsgid(pushMsg.getMsgid());
				pushMsgList.remove(position);
				PushMsgAdapter.this.notifyDataSetChanged();
				if (pushMsgList.size() == 0) {
					slideListView.setVisibility(View.GONE);
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		private ImageView hasRead_iv;
		private TextView title_tv;
		private TextView sub_title_tv;
		private TextView reach_time_tv;
		private TextView delete;
	}

	/**
	 * The same front layout is used for every row.
	 */
	@Override
	public int getFrontViewId(int position) {
		return R.layout.push_msg_item;
	}

	@Override
	public int getLeftBackViewId(int position) {
		// Returns 0 for the left side; only the right side gets a layout.
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		return R.layout.slide_right_item;
	}

	@Override
	public SlideListView.SlideMode getSlideModeInPosition(int position) {
		return SlideListView.SlideMode.RIGHT;
	}

}
