/*
 * Shows sort categories in a list, splitting each name at spaces into a top line and an optional
 * bottom line, and highlighting one selected row. getView reuses rows through a holder kept in the
 * view tag, fills the text via getNames, then styles the row from selectItem. setSelectItem
 * redraws the list, while setSorts swaps the data without redrawing.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.model.Json_Sort;

import java.util.ArrayList;
import java.util.List;

public class SortListAdapter extends BaseAdapter {
	private List<Json_Sort> sorts=new ArrayList<Json_Sort>();
	private LayoutInflater inflater;
	private OnSortItemClickListener onSortItemClickListener;
	private Context context;
	/**
	 * Highlighted position; the starting value of -1 matches no row, so nothing is highlighted
	 * until setSelectItem is called.
	 */
	private int selectItem=-1;//选中第几个条目

	public SortListAdapter(Context context,List<Json_Sort> sorts) {
		super();
		this.context=context;
		this.sorts=sorts;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return sorts.size();
	}

	@Override
	public Object getItem(int position) {
		return sorts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final SortListViewHolder sortListViewHolder;
		// Only newly inflated rows look up their child views; recycled rows get the same holder
		// back from their tag.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.sort_item, parent, false);
			sortListViewHolder=new SortListViewHolder();
			sortListViewHolder.sort_layout=convertView.findViewById(R.id.sort_layout);
			sortListViewHolder.sortTabView=convertView.findViewById(R.id.sortTabView);
			sortListViewHolder.sortNameTop=(TextView) convertView.findViewById(R.id.sortNameTop);
			sortListViewHolder.sortNameBottom=(TextView) convertView.findViewById(R.id.sortNameBottom);
			convertView.setTag(sortListViewHolder);

		}else {
			sortListViewHolder=(SortListViewHolder) convertView.getTag();
		}
		final String [] topAndBottomNames=getNames(sorts.get(position).getName());
		sortListViewHolder.sortNameTop.setText(topAndBottomNames[0]);
		// A one-word name leaves the bottom part empty, so that line is hidden. The else branch
		// must show it again, since a recycled row may have hidden it.
		if(TextUtils.isEmpty(topAndBottomNames[1])) {
			sortListViewHolder.sortNameBottom.setVisibility(View.GONE);
		}else {
			sortListViewHolder.sortNameBottom.setVisibility(View.VISIBLE);
			sortListViewHolder.sortNameBottom.setText(topAndBottomNames[1]);
		}

		// Both branches set all three colours because rows are recycled, so a row that was once
		// highlighted turns white again when it shows another position.
		if(selectItem==position){
			sortListViewHolder.sort_layout.setBackgroundColor(context.getResources().getColor(R.color.sort_gray));
			sortListViewHolder.sortTabView.setBackgroundColor(context.getResources().getColor(R.color.main_bottom_normal));
			sortListViewHolder.sortNameTop.setTextColor(context.getResources().getColor(R.color.main_bottom_normal));
		}else{
			sortListViewHolder.sort_layout.setBackgroundColor(Color.WHITE);
			sortListViewHolder.sortTabView.setBackgroundColor(Color.WHITE);
			sortListViewHolder.sortNameTop.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	/**
	 * The first space-separated piece becomes the top text, and each later piece is appended after
	 * a space. "Fresh Fruit Juice" gives "Fresh" and " Fruit Juice"; an empty name gives two empty
	 * strings.
	 */
	private String[] getNames(String name) {
		String[] split = name.split(" ");
		String top="";
		String bottom="";
		String[] nameStrings = new String[2];
		if (split.length == 2) {
			nameStrings[0] = split[0];
			nameStrings[1] = split[1];
		}
		for (int i = 0; i < split.length; i++) {
			if (i==0) {
				top=split[i];
			}else {
				bottom=bottom+" "+split[i];
			}
		}
		nameStrings[0] = top;
		nameStrings[1] = bottom;
		return nameStrings;
	}
	protected class SortListViewHolder {
		private TextView sortNameTop; 
		private TextView sortNameBottom; 
		private View sort_layout;
		private View sortTabView;
	}

	public OnSortItemClickListener getOnSortItemClickListener() {
		return onSortItemClickListener;
	}

	public void setOnSortItemClickListener(OnSortItemClickListener onSortItemClickListener) {
		this.onSortItemClickListener = onSortItemClickListener;
	}

	public interface OnSortItemClickListener {
		public void onItemClick(View view,int position);
	}

	public List<Json_Sort> getSorts() {
		return sorts;
	}

	public void setSorts(List<Json_Sort> sorts) {
		this.sorts = sorts;
	}
	/**
	 * notifyDataSetChanged reruns getView on the visible rows so the new highlight shows; passing
	 * -1 clears it.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}
	public int getSelectItem() {
		return selectItem;
	}

}
