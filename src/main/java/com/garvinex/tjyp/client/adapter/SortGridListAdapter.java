/*
 * Shows categories in a grid, each cell with a name and an icon loaded from a URL by ImageLoader,
 * using memory and disk caching. The category list is the caller's own list: setSorts swaps it
 * without redrawing, and clearData empties it in place and redraws. It also stores an
 * OnSortItemClickListener through a getter and setter.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.model.Json_Sort;

import java.util.ArrayList;
import java.util.List;

public class SortGridListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Json_Sort> sorts = new ArrayList<Json_Sort>();
	private DisplayImageOptions options;
	private OnSortItemClickListener onSortItemClickListener;

	public SortGridListAdapter(Context context, List<Json_Sort> sorts) {
		this.context = context;
		// Kept by reference, not copied.
		this.sorts = sorts;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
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
		SortGridViewHolder sortGridViewHolder ;
		if (convertView == null) {
			// Inflates against parent without attaching, so the grid's layout params apply.
			convertView = inflater.inflate(R.layout.sort_grid_item, parent, false);
			sortGridViewHolder = new SortGridViewHolder();
			sortGridViewHolder.sort_layout = convertView.findViewById(R.id.sort_layout);

			sortGridViewHolder.sortIV = (ImageView) convertView
					.findViewById(R.id.sortIV);
			sortGridViewHolder.sortNameTV = (TextView) convertView
					.findViewById(R.id.sortNameTV);
			convertView.setTag(sortGridViewHolder);
		}else {
			sortGridViewHolder = (SortGridViewHolder) convertView.getTag();
		}
		
		sortGridViewHolder.sortNameTV.setText(sorts.get(position).getName());
		// ImageLoader loads the icon URL asynchronously into this ImageView, using the cached copy
		// when there is one.
		ImageLoader.getInstance().displayImage(sorts.get(position).getIco(),
				sortGridViewHolder.sortIV, options);

		return convertView;
	}



	protected class SortGridViewHolder {
		private View sort_layout;
		private ImageView sortIV;
		private TextView sortNameTV;


	}


	public interface OnSortItemClickListener {
		/**
		 * Receives the clicked view and its grid position.
		 */
		void onItemClick(View view, int position);
	}

	public OnSortItemClickListener getOnSortItemClickListener() {
		return onSortItemClickListener;
	}

	public void setOnSortItemClickListener(
			OnSortItemClickListener onSortItemClickListener) {
		this.onSortItemClickListener = onSortItemClickListener;
	}

	public List<Json_Sort> getSorts() {
		return sorts;
	}

	public void setSorts(List<Json_Sort> sorts) {
		// Does not redraw; the caller must call notifyDataSetChanged.
		this.sorts = sorts;
	}

	public void clearData() {
		// Clears the list object passed in, so the caller's list is emptied too.
		this.sorts.clear();
		this.notifyDataSetChanged();
	}

}
