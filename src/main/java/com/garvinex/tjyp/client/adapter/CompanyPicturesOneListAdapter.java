/*
 * Shows company pictures in a RecyclerView as square cells sized to fit four across the screen.
 * Each cell loads its picture's path. The constructor turns the dp margins into pixels and derives
 * the cell size once; binding then applies that size. Binding also sets a click that opens the
 * pager on that picture with the whole list.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.ImagePagerActivity;
import com.garvinex.tjyp.client.model.Json_Pictures;

import java.util.ArrayList;
import java.util.List;

public class CompanyPicturesOneListAdapter extends RecyclerView.Adapter<CompanyPicturesOneListAdapter.PictureViewHolder> {
	private List<Json_Pictures> jsonPictures=new ArrayList<Json_Pictures>();
	private OnCompanyPicturesOneItemClickListener onCompanyPicturesOneItemClickListener;
	/**
	 * cellMargin and marginRight start as dp values and hold pixels once the constructor converts
	 * them.
	 */
	private int cellMargin=5;
	private int marginRight=15;
	private int cellWidth=100;
	private Context context;
	public LayoutInflater layoutInflater;
	private DisplayImageOptions options;
	/**
	 * The caller's list is kept by reference, so later changes to it appear after the adapter is
	 * notified.
	 */
	public CompanyPicturesOneListAdapter(Context context,List<Json_Pictures> jsonPictures) {
		super();
		this.context = context;
		this.layoutInflater=LayoutInflater.from(context);
		this.jsonPictures=jsonPictures;
		cellMargin=Util.dip2px(MyApp.getContext(), cellMargin);
		marginRight=Util.dip2px(MyApp.getContext(), marginRight);
		// The width allows for four cells, three gaps between them and a margin on each side. For
		// example, on a 1080 px screen where 5 dp is 15 px and 15 dp is 45 px, each cell is (1080
		// - 45 - 90) / 4 = 236 px.
		cellWidth=(Util.getScreenWidth()-cellMargin*3-marginRight*2)/4;
		// The same drawable shows while loading, for an empty uri and on failure; unlike the
		// four-per-row adapter, corners are not rounded.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.yuanshi)
				.showImageForEmptyUri(R.drawable.yuanshi)
				.showImageOnFail(R.drawable.yuanshi).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getItemCount() {
		return jsonPictures.size();
	}

	@Override
	public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PictureViewHolder(layoutInflater.inflate(R.layout.pictureslist_one_item, parent, false));
	}

	@Override
	public void onBindViewHolder(PictureViewHolder holder, final int position) {
		// The listener is replaced on each bind, so a reused holder opens the pager at its current
		// position.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImagePagerActivity.startActivity(context, position, jsonPictures.size(),jsonPictures
						, true, "相册浏览");
			}
		});
		Json_Pictures jsonPicture=jsonPictures.get(position);
		// Holders are reused, so the square size is applied again on every bind.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.pictureItemIV.getLayoutParams();
		params.width=cellWidth;
		params.height=cellWidth;
		holder.pictureItemIV.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(jsonPicture.getPath().replace("{0}", "3"), holder.pictureItemIV, options);
	}

	class PictureViewHolder extends RecyclerView.ViewHolder{
		private ImageView pictureItemIV;
		public PictureViewHolder( View itemView) {
			super(itemView);
			pictureItemIV=(ImageView) itemView.findViewById(R.id.pictureItemIV);
		}
		
	}
	public  interface   OnCompanyPicturesOneItemClickListener{
		void onCompanyPicturesOneItemClick(View view,Json_Pictures jsonPicture);
	}
	public OnCompanyPicturesOneItemClickListener getOnCompanyPicturesOneItemClickListener() {
		return onCompanyPicturesOneItemClickListener;
	}
	public void setOnCompanyPicturesOneItemClickListener(
			OnCompanyPicturesOneItemClickListener onCompanyPicturesOneItemClickListener) {
		this.onCompanyPicturesOneItemClickListener = onCompanyPicturesOneItemClickListener;
	}
	public List<Json_Pictures> getJsonPictures() {
		return jsonPictures;
	}
	/**
	 * Swaps the list without notifying; notifyDataSetChanged must follow so the item count and
	 * rows match.
	 */
	public void setJsonPictures(List<Json_Pictures> jsonPictures) {
		this.jsonPictures = jsonPictures;
	}

}
