/*
 * Feeds a fixed menu grid of nine entries, each an icon and a label taken from two parallel arrays
 * in DataModel. Each cell's height is set to a third of the screen width.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;

public class MoreGridAdapter extends BaseAdapter {

	private Context mContext;
	private DataModel mData;
	private int cellHeight=100;
	public MoreGridAdapter(Context context) {
		super();
		mContext = context;
		mData=new DataModel();
		// Example: a 1080px-wide screen gives cells 360px tall.
		cellHeight=Util.getScreenWidth()/3;
	}

	@Override
	public int getCount() {
		// The count comes from the names array. The icon array must have the same length and
		// order, because getView and getItemId index both arrays with one position.
		return mData.mItemNames.length;
	}

	@Override
	public Object getItem(int position) {
		return mData.mItemNames[position];
	}

	@Override
	public long getItemId(int position) {
		// The item id is the drawable resource id of the entry's icon, not its position.
		return mData == null ? 0 : mData.mItemResIDs[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.more_adapter_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.moreItemLY=convertView.findViewById(R.id.moreItemLY);
			// The height is applied only when a cell is first inflated; recycled cells already
			// carry it.
			LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)viewHolder.moreItemLY.getLayoutParams();
			layoutParams.height=cellHeight;
			viewHolder.moreItemLY.setLayoutParams(layoutParams);
			viewHolder.moreItemNameTV = (TextView) convertView
					.findViewById(R.id.moreItemNameTV);
			viewHolder.moreItemIV = (ImageView) convertView
					.findViewById(R.id.moreItemIV);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.moreItemNameTV.setText(mData.mItemNames[position]);
		viewHolder.moreItemIV.setImageResource(mData.mItemResIDs[position]);
		return convertView;
	}

	class DataModel {
		public int[] mItemResIDs = {R.drawable.more_message,
				R.drawable.more_heart, R.drawable.more_history,
				R.drawable.more_feedback, R.drawable.more_clear_cache,
				R.drawable.more_weather, R.drawable.more_share,
				R.drawable.more_update, R.drawable.more_about_us };
		public String[] mItemNames = { "消息", "企业收藏",
				"浏览历史", "意见反馈", "清空缓存", "天气", "软件分享", "检查更新", "关于我们" };
	}

	class ViewHolder {
		private ImageView moreItemIV;
		private View moreItemLY;
		private TextView moreItemNameTV;
	}
}
