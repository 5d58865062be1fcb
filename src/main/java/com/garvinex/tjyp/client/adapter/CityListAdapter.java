/*
 * Backs a list of city names from Json_CityItem objects and reuses row views through a ViewHolder
 * kept in each row's tag. setAdapterData replaces the list and refreshes the view. Each row's icon
 * gets a listener that passes its city to the registered OnCityListClickListener, but the icon is
 * set to GONE on every bind.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.model.Json_CityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表适配器
 */
public class CityListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Json_CityItem> cities = new ArrayList<Json_CityItem>();
	
	public CityListAdapter(Context context) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list by reference, so that list backs the rows; passing null would make
	 * getCount throw.
	 */
	public void setAdapterData(List<Json_CityItem> cities) {
		this.cities = cities;
		notifyDataSetChanged();
	}

	public void setOnCityListClickListener(
			OnCityListClickListener onCityListClickListener) {
		this.onCityListClickListener = onCityListClickListener;
	}

	private OnCityListClickListener onCityListClickListener;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// A row is inflated and its child views looked up only once; recycled rows take the holder
		// from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.city_item, null);
			viewHolder = new ViewHolder();
			viewHolder.cityNameTV = (TextView) convertView.findViewById(R.id.cityNameTV);
			viewHolder.subCityIV = (ImageView) convertView.findViewById(R.id.subCityIV);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Captured as final so the click listener reports the city bound at this position, even
		// after the row is recycled.
		final Json_CityItem city = (Json_CityItem) getItem(position);
		
		viewHolder.cityNameTV.setText(city.getName());

		viewHolder.subCityIV.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A listener must have been set through setOnCityListClickListener before this
				// runs, or the call throws a NullPointerException.
				onCityListClickListener.onCityListClick(city);
			}

		});
		viewHolder.subCityIV.setVisibility(View.GONE);

		return convertView;
	}
	
	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private TextView cityNameTV;
		private ImageView subCityIV;
	}
	
	public interface OnCityListClickListener {
		void onCityListClick(Json_CityItem city);
	}
}
