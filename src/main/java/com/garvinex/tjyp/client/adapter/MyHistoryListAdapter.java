/*
 * Shows a browsing-history list of companies, each row with a logo, name, city, member badge, dial
 * button and address. The list also has an edit mode. In edit mode each row shifts right to reveal
 * a checkbox, and tapping the selection area adds or removes that row's index in checkedPositions.
 * checkAll, checkNone and clearAndRefreshData work on that same index list, and
 * clearAndRefreshData deletes the matching entries from companys. The indices refer to rows of the
 * current companys list, and getView reads them on every bind to restore each checkbox.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.CompanyActivity;
import com.garvinex.tjyp.client.model.Json_Company;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * 浏览足记列表
 * 编辑状态默认不可见
 * 编辑状态下可全选,全不选
 * */
public class MyHistoryListAdapter extends BaseAdapter {
	private static final String TAG = "MyHistoryListAdapter";
	private Context mContext;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * Stripped from logo URLs in getView before loading.
	 */
	public static final String IMAGE_URL_SUFFIX = "_225x225";

	/**
	 * Held by reference: setAdapterData and setCompanys swap the list, while addCompanys and
	 * clearAndRefreshData change it in place.
	 */
	private List<Json_Company> companys = new ArrayList<Json_Company>();

	/**
	 * Decides the row margins in getView and whether tapping a row opens the company page.
	 */
	private boolean editState = false; // 是否是编辑状态, 默认不显示
	
	/**
	 * Row indices into companys; the click handler never adds the same index twice.
	 */
	private List<Integer> checkedPositions = new ArrayList<Integer>(); // 编辑状态,记录选择的列

	/**
	 * The margins start in dp and become px in the constructor; in edit mode the row moves 45dp
	 * right.
	 */
	private int normalLeftMargin = 0;
	private int editStateLeftMargin = 45;
	private int normalRightMargin = 0;
	
	public MyHistoryListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		// Caches images in memory and on disk and applies the EXIF rotation.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
		// dp to px; 0dp stays 0px on any density.
		normalLeftMargin = Util.dip2px(MyApp.getInstance(), normalLeftMargin);
		editStateLeftMargin = Util.dip2px(MyApp.getInstance(), editStateLeftMargin);
	}

	/**
	 * Keeps the caller's list itself (no copy) and redraws.
	 */
	public void setAdapterData(List<Json_Company> companys) {
		this.companys = companys;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.history_companylist_item,
					null);
			viewHolder = new ViewHolder();

			viewHolder.historySelect = (CheckBox) convertView.findViewById(R.id.historySelect);
			viewHolder.historySelectLY = convertView.findViewById(R.id.historySelectLY);
			viewHolder.companyLY = (LinearLayout) convertView.findViewById(R.id.companyLY);
			viewHolder.logo_iv = (ImageView) convertView
					.findViewById(R.id.logo_iv);
			viewHolder.companyname_tx = (TextView) convertView
					.findViewById(R.id.companyname_tx);
			viewHolder.city_tx = (TextView) convertView
					.findViewById(R.id.city_tx);
			viewHolder.vip_tx = (TextView) convertView
					.findViewById(R.id.vip_tx);
			viewHolder.addr_tx = (TextView) convertView
					.findViewById(R.id.addr_tx);
			viewHolder.phone_ly = convertView.findViewById(R.id.phone_ly);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// position must be below companys.size().
		final Json_Company company = companys.get(position);
		
		String logo = company.getCompanyLogo();

		// 特殊处理
		if (!TextUtils.isEmpty(logo)) {
			// "{0}" in the URL becomes "3" and the "_225x225" part is dropped, so
			// "a_{0}_225x225.jpg" becomes "a_3.jpg".
			if (logo.contains("{0}")) {
				logo = logo.replace("{0}", "3");
			}
			if (logo.contains(IMAGE_URL_SUFFIX)) {
				logo = logo.replace(IMAGE_URL_SUFFIX, "");
			}
		}

		// The default drawable is set explicitly so that a recycled row does not keep the previous
		// company's logo.
		if (TextUtils.isEmpty(logo)) {
			viewHolder.logo_iv.setImageResource(R.drawable.yuanshi);
		} else {
			ImageLoader.getInstance().displayImage(logo,
					viewHolder.logo_iv, options);
		}
		
		//公司名称
		viewHolder.companyname_tx.setText(company.getCompanyName());
		//所在城市
		viewHolder.city_tx.setText(company.getAreaString());
		//VIP认证
		int id = Util.getVipBg(company.getShow_icon());
		// A positive id means Util.getVipBg matched a badge background; the switch picks the label
		// for that background.
		if (id > 0) {
			viewHolder.vip_tx.setVisibility(View.VISIBLE);
			viewHolder.vip_tx.setBackgroundResource(id);
			//会员绑定
			switch (id) {
			case R.drawable.shape_hui_0_background:
				viewHolder.vip_tx.setText("体验会员");
				break;
			case R.drawable.shape_hui_1_background:
				viewHolder.vip_tx.setText("普通会员");
				break;
			case R.drawable.shape_hui_2_background:
				viewHolder.vip_tx.setText("银牌会员");
				break;
			case R.drawable.shape_hui_3_background:
				viewHolder.vip_tx.setText("金牌会员");
				break;
			case R.drawable.shape_hui_4_background:
				viewHolder.vip_tx.setText("VIP会员");
				break;
			// For this background the label is set but the badge is hidden again.
			case R.drawable.shape_hui_5_background:
				viewHolder.vip_tx.setText("免费会员");
				viewHolder.vip_tx.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		} else {
			viewHolder.vip_tx.setVisibility(View.GONE);
		}
		//电话
		final String telnumber = company.getTelephone();
		// The phone button shows only when there is a number; otherwise its listener is cleared so
		// a recycled row cannot dial the old number.
		if (!TextUtils.isEmpty(telnumber)) {
			viewHolder.phone_ly.setVisibility(View.VISIBLE);
			viewHolder.phone_ly.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call; NEW_TASK lets mContext start it even if it is not an Activity.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("tel:" + telnumber));
					mContext.startActivity(intent);
				}
			});
		} else {
			viewHolder.phone_ly.setVisibility(View.GONE);
			viewHolder.phone_ly.setOnClickListener(null);
		}
		//地址
		viewHolder.addr_tx.setText(company.getAddress());
		
		final CheckBox checkBox = viewHolder.historySelect;
		//点击选择区域,更改checkbox的状态并记录需要修改的postion
		viewHolder.historySelectLY.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox.setChecked(!checkBox.isChecked());
				if (checkBox.isChecked()) {
					if (!checkedPositions.contains(position)) {
						checkedPositions.add(position);
					}
				} else {
					if (checkedPositions.contains(position)) {
						// Boxing makes this remove(Object) by value, not remove(int) by index:
						// with [2, 5] and position 5 it removes the 5 instead of looking for index
						// 5.
						checkedPositions.remove(new Integer(position));
					}
				}
			}
		});
		// 位置是否被选中
		if (checkedPositions.contains(position)) {
			viewHolder.historySelect.setChecked(true);
		} else {
			viewHolder.historySelect.setChecked(false);
		}
		
		//是否显示checkbox
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.companyLY.getLayoutParams();
		if (editState) {
			
			params.leftMargin = editStateLeftMargin;
			params.rightMargin = 0;
		} else {

			params.leftMargin = normalLeftMargin;
			params.rightMargin = normalRightMargin;
		}
		viewHolder.companyLY.setLayoutParams(params);

		//点击进入company详情页面
		viewHolder.companyLY.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode a tap on the row does nothing, so the only way to select is the
				// selection area.
				if (!editState) {
					CompanyActivity.startActivity(mContext, company.getCompanyid());
				}
			}
		});
		
		return convertView;
	}

	protected class ViewHolder {
		private View historySelectLY;
		private CheckBox historySelect;
		private LinearLayout companyLY;
		private ImageView logo_iv;
		private TextView companyname_tx;
		private TextView city_tx;
		private TextView vip_tx;
		private TextView addr_tx;
		private View phone_ly;

	}


	@Override
	public int getCount() {
		// Logs the size on every call.
		Log.d(TAG, companys.size() + "");
		return companys.size();
	}

	@Override
	public Json_Company getItem(int position) {
		return companys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Json_Company> getCompanys() {
		return companys;
	}

	/**
	 * Unlike setAdapterData, this does not redraw.
	 */
	public void setCompanys(List<Json_Company> companys) {
		this.companys = companys;
	}

	/**
	 * Appends into the list currently held, which is the same object the caller passed in earlier.
	 */
	public void addCompanys(List<Json_Company> companys) {
		this.companys.addAll(companys);
		notifyDataSetChanged();
	}

	public boolean isEditState() {
		return editState;
	}

	public void setEditState(boolean editState) {
		// Redraws only when the mode actually changes.
		if (this.editState != editState) {
			this.editState = editState;
			notifyDataSetChanged();
		}
	}
	
	//全选
	public void checkAll() {
		// Fills the list with 0 to size-1, so every row counts as checked.
		checkedPositions.clear();
		for (int i = 0; i< companys.size(); i++) {
			checkedPositions.add(i);
		}
		notifyDataSetChanged();
	}
	
	//全不选
	public void checkNone() {
		checkedPositions.clear();
		notifyDataSetChanged();
	}

	public List<Integer> getCheckedPositions() {
		return checkedPositions;
	}

	/**
	 * Replaces the list without redrawing.
	 */
	public void setCheckedPositions(List<Integer> checkedPositions) {
		this.checkedPositions = checkedPositions;
	}
	
	//删除选中的数据并刷新
	public void clearAndRefreshData(){
		// Sorts ascending, then removes from the highest index down so earlier removals do not
		// shift the rest: [3, 1] becomes [1, 3], removing index 3 and then index 1. Deleting index
		// 1 first would move the old item 3 to index 2.
		Collections.sort(checkedPositions);
		int size = checkedPositions.size();
		for (int i = size -1; i >= 0; i--) {
			int deletePosition = checkedPositions.get(i);
			// deletePosition is an int, so this calls remove(int) by index.
			companys.remove(deletePosition);
		}
		checkedPositions.clear();
		notifyDataSetChanged();
	}
	
	//vip显示
	private String getVipName(int type) {
		String vipname = "";
		switch (type) {
		case 1:
			vipname = "体验会员";
			break;
		case 2:
			vipname = "普通会员";
			break;
		case 3:
			vipname = "银牌会员";
			break;
		case 4:
			vipname = "金牌会员";
			break;
		case 5:
			vipname = "VIP会员";
			break;
		case 6:
			vipname = "免费会员";
			break;
		default:
			break;
		}
		return vipname;
	}

}
