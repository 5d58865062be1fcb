/*
 * Shows search keywords as text rows and draws the first three in a different color from the rest.
 * setAdapterData and setKeys both hold the caller's list by reference, but only setAdapterData
 * redraws.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.model.Json_SearchKey;

import java.util.ArrayList;
import java.util.List;

/*
 * 搜索关键字adapter
 */
public class SearchKeywordAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<Json_SearchKey> keys = new ArrayList<Json_SearchKey>();

    public SearchKeywordAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setAdapterData(List<Json_SearchKey> keys) {
        // Keeps the caller's list itself and redraws.
        this.keys = keys;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_key_item, null);
            holder = new ViewHolder();
            holder.searchKeyTV = (TextView) convertView.findViewById(R.id.searchKeyTV);
            holder.searchKeyCountTV = (TextView) convertView.findViewById(R.id.searchKeyCountTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem returns the Json_SearchKey at this index in keys.
        Json_SearchKey key = (Json_SearchKey) getItem(position);
        holder.searchKeyTV.setText(key.getName());
        // Rows 0, 1 and 2 use main_bottom_normal and later rows use text_color_normal; both colors
        // are set because views are recycled.
        if (position < 3) {
        	holder.searchKeyTV.setTextColor(mContext.getResources().getColor(R.color.main_bottom_normal));
        } else {
        	holder.searchKeyTV.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
        }
        return convertView;
    }

    class ViewHolder {
        private TextView searchKeyTV;
        private TextView searchKeyCountTV;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	public List<Json_SearchKey> getKeys() {
		return keys;
	}

	/**
	 * Does not redraw, unlike setAdapterData.
	 */
	public void setKeys(List<Json_SearchKey> keys) {
		this.keys = keys;
	}

}
