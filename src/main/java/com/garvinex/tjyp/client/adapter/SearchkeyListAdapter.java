/*
 * A RecyclerView adapter that shows a list of keyword strings, one text view per row, binding each
 * row from the list given to the constructor. It also stores an OnSearchkeyItemClickListener
 * through a getter and setter.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garvinex.tjyp.client.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 搜索关键字列表
 * */
public class SearchkeyListAdapter extends RecyclerView.Adapter<SearchkeyListAdapter.SearchkeyListViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	private List<String> searchkeys = new ArrayList<String>();
	private DisplayImageOptions options;
	private OnSearchkeyItemClickListener onSearchkeyItemClickListener;

	public SearchkeyListAdapter(Context context, List<String> searchkeys) {
		this.context = context;
		// The caller's list is kept by reference, so later changes to it show up after the view is
		// redrawn.
		this.searchkeys = searchkeys;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.src_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	@Override
	public SearchkeyListViewHolder onCreateViewHolder(ViewGroup parent,
													  int viewType) {
		// Passing parent with false gives the row the parent's layout params while leaving
		// RecyclerView to attach the view itself.
		return new SearchkeyListViewHolder(
				inflater.inflate(R.layout.searchkey_item, parent, false));
	}

	@Override
	public int getItemCount() {
		// The row count always matches the current size of the shared list.
		return searchkeys.size();
	}

	@Override
	public void onBindViewHolder(final SearchkeyListViewHolder holder,
			final int position) {

		holder.itemView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			}
		});

		// Row text is the string at this position.
		holder.searchkeyTV.setText(searchkeys.get(position));
	}

	protected class SearchkeyListViewHolder extends RecyclerView.ViewHolder {
		private TextView searchkeyTV;
		
		public SearchkeyListViewHolder(View itemView) {
			super(itemView);
			// Looked up once per holder and reused on every bind.
			searchkeyTV = (TextView) itemView.findViewById(R.id.searchkeyTV);
		}
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
	}
	
	/**
	 * Callback with the clicked view and its adapter position.
	 */
	public interface OnSearchkeyItemClickListener {
		void onSearchkeyItemClick(View view, int position);
	}

	public OnSearchkeyItemClickListener getOnSearchkeyItemClickListener() {
		return this.onSearchkeyItemClickListener;
	}

	public void setOnSearchkeyItemClickListener(
			OnSearchkeyItemClickListener onSearchkeyItemClickListener) {
		this.onSearchkeyItemClickListener = onSearchkeyItemClickListener;
	}

}
