/*
 * Shows company pictures in a ListView as rows of four square thumbnails. addPictures appends
 * incoming pictures to jsonPictures, the flat list, and also to fourPictures, the row groups. It
 * first tops up a short last row, then cuts new rows of four. getView sizes and fills the four
 * cells of one row from its group. Each cell's click maps row and column back to a flat index in
 * jsonPictures, so the pager opens on that picture with the whole list. Only addPictures keeps the
 * two lists in step.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.ImagePagerActivity;
import com.garvinex.tjyp.client.model.Json_Pictures;

import java.util.ArrayList;
import java.util.List;

public class CompanyPicturesListAdapter extends BaseAdapter {

	/**
	 * Shared by every cell: it caches in memory and on disk and draws bitmaps with corners rounded
	 * by 5.
	 */
	private DisplayImageOptions options;

	/**
	 * Holds every picture in arrival order; the click handlers index into it and pass all of it to
	 * the pager.
	 */
	private List<Json_Pictures> jsonPictures=new ArrayList<Json_Pictures>();
	/**
	 * Holds one entry per list row, each with up to four pictures; getCount reports its size, so
	 * ListView positions are row indices.
	 */
	private List<FourPicture> fourPictures=new ArrayList<FourPicture>();
	private Context mContext;
	private final int COLLNUM=4;//列数
	/**
	 * 图片的宽高
	 */
	private int cellWidth=80;

	/**
	 * The cell side is the screen width less 13.5 dp for each of four gaps, split four ways. For
	 * example, on a 1080 px screen where 54 dp is 162 px, each cell is (1080 - 162) / 4 = 229 px
	 * after integer division.
	 */
	public CompanyPicturesListAdapter(Context context) {
		super();
		this.mContext = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(5)).build();
		//图片宽高
		 cellWidth=(Util.getScreenWidth()-Util.dip2px(context, 13.5f*4))/COLLNUM;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.company_pictures_item, null);
			viewHolder=new ViewHolder();
			viewHolder.pictureIVOne=(ImageView) convertView.findViewById(R.id.pictureIVOne);
			viewHolder.pictureIVTwo=(ImageView) convertView.findViewById(R.id.pictureIVTwo);
			viewHolder.pictureIVThree=(ImageView) convertView.findViewById(R.id.pictureIVThree);
			viewHolder.pictureIVFour=(ImageView) convertView.findViewById(R.id.pictureIVFour);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// A recycled row keeps its old params, so each cell is set square to cellWidth on every
		// bind.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.pictureIVOne.getLayoutParams();
		params.width=cellWidth;
		params.height=cellWidth;
		viewHolder.pictureIVOne.setLayoutParams(params);
		viewHolder.pictureIVOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flat index is row times four plus column, so row 2's first cell is index 8.
				// The check skips a cell left empty in a short last row.
				if(position*COLLNUM<jsonPictures.size()){
					ImagePagerActivity.startActivity(mContext, position*COLLNUM, jsonPictures.size(),
							jsonPictures,true, "相册浏览");
				}
			}
		});
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) viewHolder.pictureIVTwo.getLayoutParams();
		params2.width=cellWidth;
		params2.height=cellWidth;
		viewHolder.pictureIVTwo.setLayoutParams(params2);
		viewHolder.pictureIVTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This is the same mapping shifted by one column, so row 2's second cell is index
				// 9.
				if(position*COLLNUM+1<jsonPictures.size()){
					ImagePagerActivity.startActivity(mContext,position*COLLNUM+1 , jsonPictures.size(), 
							jsonPictures, true,"相册浏览");
				}
			}
		});
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) viewHolder.pictureIVThree.getLayoutParams();
		params3.width=cellWidth;
		params3.height=cellWidth;
		viewHolder.pictureIVThree.setLayoutParams(params3);
		viewHolder.pictureIVThree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(position*COLLNUM+2<jsonPictures.size()){
					ImagePagerActivity.startActivity(mContext,position*COLLNUM+2 , jsonPictures.size(), 
							jsonPictures,true, "相册浏览");
				}
			}
		});
		LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) viewHolder.pictureIVFour.getLayoutParams();
		params4.width=cellWidth;
		params4.height=cellWidth;
		viewHolder.pictureIVFour.setLayoutParams(params4);
		viewHolder.pictureIVFour.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(position*COLLNUM+3<jsonPictures.size()){
					ImagePagerActivity.startActivity(mContext,position*COLLNUM+3 , jsonPictures.size(),
							jsonPictures,true, "相册浏览");
				}
				
			}
		});
		// This row's group can hold fewer than four pictures only when it is the last row.
		FourPicture fourPicture=fourPictures.get(position);
		// Cells past a short last group get an empty uri, which cancels any load and clears the
		// picture a recycled row showed there.
		for (int i = 0; i < COLLNUM; i++) {
			String pic_url=i<fourPicture.pictures.size()?fourPicture.pictures.get(i).getPath():"";
			if(i==0){
				// The {0} placeholder in the path is replaced with 3 before loading, the same as
				// for the other three cells.
				ImageLoader.getInstance().displayImage(pic_url.replace("{0}", "3"), viewHolder.pictureIVOne, options);
			}else if(i==1){
				ImageLoader.getInstance().displayImage(pic_url.replace("{0}", "3"), viewHolder.pictureIVTwo, options);
			}else if(i==2){
				ImageLoader.getInstance().displayImage(pic_url.replace("{0}", "3"), viewHolder.pictureIVThree, options);
			}else if (i==3) {
				ImageLoader.getInstance().displayImage(pic_url.replace("{0}", "3"), viewHolder.pictureIVFour, options);
			}
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return fourPictures.size();
	}

	@Override
	public Object getItem(int position) {
		return fourPictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Keeps the four image views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private class ViewHolder{
		private ImageView pictureIVOne;
		private ImageView pictureIVTwo;
		private ImageView pictureIVThree;
		private ImageView pictureIVFour;
	}
	/**
	 * Holds one row's pictures, at most four; addPictures is the only code shown that fills it.
	 */
	public class FourPicture{
		private List<Json_Pictures> pictures=new ArrayList<Json_Pictures>();
		public FourPicture() {
			super();
		}
		
	}
	/**
	 * Pictures go into the flat list first, even when the early return below is taken. Example:
	 * the last row holds 3 and 6 pictures arrive. One tops that row up, and the other 5 give one
	 * full row plus a row of 1, so two rows are added. With no rows yet, every picture is grouped
	 * from the start.
	 */
	public void addPictures(List<Json_Pictures> pictures){
		jsonPictures.addAll(pictures);
		int fourSize=fourPictures.size();
		if(fourSize!=0){
			//如果上一条数据没有满四张图片
			 FourPicture fourPicture=fourPictures.get(fourSize-1);
			 List<Json_Pictures> localpictures=fourPicture.pictures;
			 int localSize=localpictures.size();
			 int diff=COLLNUM-localSize;
			 if(diff>0){
				 // There are too few to fill the last row, so all go into it and no new row is
				 // made. For example, a last row of 2 plus 1 picture gives a row of 3.
				 if(pictures.size()<diff){
					 localpictures.addAll(pictures);
					 notifyDataSetChanged();
					 return;
				 }
				 List<Json_Pictures> fillPictures=pictures.subList(0, diff);
				 //先补满上一组
				 localpictures.addAll(fillPictures);
				 //已补入的图片不再参与下面的分组
				 pictures.removeAll(fillPictures);
			 }
		}
		 
		int size=pictures.size();
		// This is the number of full rows. For example, 5 leftover pictures give 1 full row, and
		// the 1 picture left over becomes a short row below.
		int realSize=size/COLLNUM;
		for (int i = 0; i < realSize; i++) {
			FourPicture fourPicture=new FourPicture();
			fourPicture.pictures.addAll(pictures.subList(i*COLLNUM, i*COLLNUM+COLLNUM));
			fourPictures.add(fourPicture);
		}
		//剩余不足四张的单独成组
		if(pictures.size()%COLLNUM>=1){
			FourPicture fourPicture=new FourPicture();
			fourPicture.pictures.addAll(pictures.subList( realSize*COLLNUM,size));
			fourPictures.add(fourPicture);
		}
		// This runs after both the top-up and the new rows, so the ListView redraws once with the
		// final grouping.
		notifyDataSetChanged();
	}
}
