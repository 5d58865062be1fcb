/*
 * Shows companies two to a list row. addDatas pairs incoming companies into DoubleCompany rows and
 * appends them to doubleCompanys. getView binds each row's left and right cells with logo, name,
 * address, phone and a VIP badge, and it sizes both logos from dimensions worked out once in the
 * constructor from the screen width. Tapping a cell opens CompanyActivity for that company.
 * clearData empties the rows so a fresh load can start from the top.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import java.util.List;

public class CompanyDoubleGridListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	/**
	 * Logo size in pixels shared by both cells of every row, worked out once in the constructor.
	 */
	private int ivCellWidth;
	private int ivCellHeight;

	private DisplayImageOptions options;

	/**
	 * 公司数据集合
	 */
	private List<Json_Company> companys = new ArrayList<Json_Company>();
	
	/**
	 * 两个公司一行的数据集合
	 */
	private List<DoubleCompany> doubleCompanys = new ArrayList<DoubleCompany>();

	/**
	 * 点击监听
	 */
	private OnSortItemClickListener onSortItemClickListener;

	public CompanyDoubleGridListAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_icon_one)
				.showImageForEmptyUri(R.drawable.default_icon_one)
				.showImageOnFail(R.drawable.default_icon_one).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		// Each logo gets half of the screen width left after 140dp, and its height keeps a 220:140
		// ratio, with integer division truncating. For example, a 1080px screen at density 3 gives
		// 140dp = 420px, width (1080-420)/2 = 330 and height 330*140/220 = 210.
		ivCellWidth = (Util.getScreenWidth() - Util.dip2px(MyApp.getInstance(), 140f))/2;
		ivCellHeight = ivCellWidth*140/220;
	}

	@Override
	public int getCount() {
		return doubleCompanys.size();
	}

	@Override
	public Object getItem(int position) {
		return doubleCompanys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		
		if (convertView == null) {
			// Inflating against the parent without attaching lets the row use the list's layout
			// params.
			convertView = inflater.inflate(R.layout.companydoublelist_item, parent,
					false);
			
			viewHolder = new ViewHolder();
			
			viewHolder.companyOneLY=(RelativeLayout) convertView.findViewById(R.id.companyOneLY);
			viewHolder.companyOneIV=(ImageView) convertView.findViewById(R.id.companyOneIV);
			viewHolder.companyOneLevel = (ImageView) convertView.findViewById(R.id.companyOneLevel);
			viewHolder.companyOneAddress = (TextView) convertView.findViewById(R.id.companyOneAddress);
			viewHolder.companyOneName = (TextView) convertView.findViewById(R.id.companyOneName);
			viewHolder.companyOnePhone = (TextView) convertView.findViewById(R.id.companyOnePhone);
			
			viewHolder.companyTwoLY=(RelativeLayout) convertView.findViewById(R.id.companyTwoLY);
			viewHolder.companyTwoIV=(ImageView) convertView.findViewById(R.id.companyTwoIV);
			viewHolder.companyTwoLevel = (ImageView) convertView.findViewById(R.id.companyTwoLevel);
			viewHolder.companyTwoAddress = (TextView) convertView.findViewById(R.id.companyTwoAddress);
			viewHolder.companyTwoName = (TextView) convertView.findViewById(R.id.companyTwoName);
			viewHolder.companyTwoPhone = (TextView) convertView.findViewById(R.id.companyTwoPhone);
			
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// addDatas always sets companyOne, so the left cell is never empty. Only companyTwo can be
		// null.
		final DoubleCompany doubleCompany =  doubleCompanys.get(position);
		
		final Json_Company companyOne=doubleCompany.getCompanyOne();
		
		viewHolder.companyOneLY.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CompanyActivity.startActivity(context, companyOne);
			}
		});
		
		// The cast requires the logo's parent in the row layout to be a RelativeLayout. The size
		// is reapplied on every bind because the views are recycled.
		RelativeLayout.LayoutParams paramsOne=(RelativeLayout.LayoutParams)viewHolder.companyOneIV.getLayoutParams();
		paramsOne.width = ivCellWidth;
		paramsOne.height  = ivCellHeight;
		viewHolder.companyOneIV.setLayoutParams(paramsOne);
		
		ImageLoader.getInstance().displayImage(companyOne.getCompanyLogo(), viewHolder.companyOneIV, options);

		viewHolder.companyOneAddress.setText(companyOne.getAddress());

		int id = Util.getVipIcons(companyOne.getShow_icon());
		// The badge is shown only for a positive resource id other than vip_free. In every other
		// case it is set to GONE, so a recycled row cannot keep the badge of a previous company.
		if (id > 0
				&& id != R.drawable.vip_free) {
			
			viewHolder.companyOneLevel.setVisibility(View.VISIBLE);
			viewHolder.companyOneLevel.setBackgroundResource(id);
		} else {
			
			viewHolder.companyOneLevel.setVisibility(View.GONE);
		}

		viewHolder.companyOneName.setText(companyOne.getCompanyName());

		String telnumber = companyOne.getTelephone();
		viewHolder.companyOnePhone.setText(telnumber);

		final Json_Company companyTwo = doubleCompany.getCompanyTwo();
		// The right logo is sized before the null check, so an invisible right cell still takes
		// the same space as a filled one.
		RelativeLayout.LayoutParams paramsTwo=(RelativeLayout.LayoutParams)viewHolder.companyTwoIV.getLayoutParams();
		paramsTwo.width = ivCellWidth;
		paramsTwo.height  = ivCellHeight;
		viewHolder.companyTwoIV.setLayoutParams(paramsTwo);
		if (companyTwo != null) {
			viewHolder.companyTwoLY.setVisibility(View.VISIBLE);
			
			viewHolder.companyTwoLY.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					CompanyActivity.startActivity(context, companyTwo);
				}
			});
			
			ImageLoader.getInstance().displayImage(companyTwo.getCompanyLogo(), viewHolder.companyTwoIV, options);

			viewHolder.companyTwoAddress.setText(companyTwo.getAddress());

			int idTwo = Util.getVipIcons(companyTwo.getShow_icon());
			if (idTwo > 0
					&& idTwo != R.drawable.vip_free) {
				
				viewHolder.companyTwoLevel.setVisibility(View.VISIBLE);
				viewHolder.companyTwoLevel.setBackgroundResource(idTwo);
			} else {
				
				viewHolder.companyTwoLevel.setVisibility(View.GONE);
			}

			viewHolder.companyTwoName.setText(companyTwo.getCompanyName());

			String telnumberTwo = companyTwo.getTelephone();
			viewHolder.companyTwoPhone.setText(telnumberTwo);
			
		}else{
			// INVISIBLE, not GONE, keeps the space of the empty right cell, so a lone last company
			// stays in the left half of its row.
			viewHolder.companyTwoLY.setVisibility(View.INVISIBLE);
		}
		
		return convertView;

	}

	/**
	 * @return the onSortItemClickListener
	 */
	public OnSortItemClickListener getOnSortItemClickListener() {
		return onSortItemClickListener;
	}

	/**
	 * @param onSortItemClickListener
	 *            the onSortItemClickListener to set
	 */
	public void setOnSortItemClickListener(OnSortItemClickListener onSortItemClickListener) {
		this.onSortItemClickListener = onSortItemClickListener;
	}

	/**
	 * Appends rows without clearing the old ones, so pages load one after another. For example, 5
	 * companies give halfSize 2, which makes rows (0,1) and (2,3), and then a row holding company
	 * 4 alone. A null list throws.
	 */
	public void addDatas(List<Json_Company> newcompanys) {
		
		int size = newcompanys.size();
		
		int halfSize = size/2;
		for (int i = 0; i < halfSize; i++) {
			DoubleCompany doubleCompany = new DoubleCompany();
			doubleCompany.setCompanyOne(newcompanys.get(i*2));
			doubleCompany.setCompanyTwo(newcompanys.get(i*2+1));
			doubleCompanys.add(doubleCompany);
		}
		// An odd leftover company goes into a row of its own with companyTwo left null, which
		// getView shows as an invisible right cell.
		if (newcompanys.size()%2 ==1) {
			DoubleCompany doubleCompany = new DoubleCompany();
			doubleCompany.setCompanyOne(newcompanys.get(size-1));
			doubleCompanys.add(doubleCompany);
		}

		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		private RelativeLayout companyOneLY;
		private ImageView companyOneIV;
		private ImageView companyOneLevel;
		private TextView companyOneAddress;
		private TextView companyOneName;
		private TextView companyOnePhone;
		
		private RelativeLayout companyTwoLY;
		private ImageView companyTwoIV;
		private ImageView companyTwoLevel;
		private TextView companyTwoAddress;
		private TextView companyTwoName;
		private TextView companyTwoPhone;
	}

	public interface OnSortItemClickListener {
		void onItemClick(View view, int position);
	}
	
	/**
	 * One list row: the left and right companies, where the right one is null only for an odd last
	 * company.
	 */
	public class DoubleCompany{
		private Json_Company companyOne;
		private Json_Company companyTwo;
		public Json_Company getCompanyOne() {
			return companyOne;
		}
		public void setCompanyOne(Json_Company companyOne) {
			this.companyOne = companyOne;
		}
		public Json_Company getCompanyTwo() {
			return companyTwo;
		}
		public void setCompanyTwo(Json_Company companyTwo) {
			this.companyTwo = companyTwo;
		}
		
		
	}
	
	/**
	 * Call this before adding a fresh first page; otherwise addDatas appends the new rows after
	 * the old ones.
	 */
	public void clearData() {
		companys.clear();
		doubleCompanys.clear();
		notifyDataSetChanged();
	}

}
