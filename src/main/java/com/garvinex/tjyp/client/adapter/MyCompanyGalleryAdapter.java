/*
 * Lists photo albums, one row per category, each with a title, an optional summary, a link to the
 * full album and a block of photo thumbnails. The constructor computes a square thumbnail size
 * from the screen width so four fit across a row. getView rebuilds the thumbnails on every call,
 * putting the first four photos in a top row and the rest in a bottom row. Data arrives through
 * setJsonGalleryItems, addGalleryItems or clearData, which all work on the one list that getCount
 * and getView read.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.ImagePagerActivity;
import com.garvinex.tjyp.client.activity.MyCompanyPicturesActivity;
import com.garvinex.tjyp.client.model.JsonGalleryItem;
import com.garvinex.tjyp.client.model.Json_Pictures;

import java.util.ArrayList;
import java.util.List;

public class MyCompanyGalleryAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<JsonGalleryItem> jsonGalleryItems = new ArrayList<JsonGalleryItem>();
	private DisplayImageOptions options;
	private final int COLLNUM = 4;
	private int cellWidth = 80, cellMarginLeft = 5;

	public MyCompanyGalleryAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.yuanshi)
				.showImageForEmptyUri(R.drawable.yuanshi)
				.showImageOnFail(R.drawable.yuanshi).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
		int marginLeft = 45;
		int padding = Util.dip2px(context, marginLeft);
		// The thumbnail side is the screen width less 45dp, split four ways. Example: 1080px wide
		// with 45dp equal to 135px gives (1080-135)/4 = 236px.
		cellWidth = (Util.getScreenWidth() - padding) / COLLNUM;
		cellMarginLeft = Util.dip2px(context, 5);
	}

	@Override
	public int getCount() {
		return jsonGalleryItems.size();
	}

	@Override
	public JsonGalleryItem getItem(int position) {
		return jsonGalleryItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gallery_item, null);
			viewHolder = new ViewHolder();
			viewHolder.topLine = convertView
					.findViewById(R.id.topLine);
			viewHolder.galleryItemNameTV = (TextView) convertView
					.findViewById(R.id.galleryItemNameTV);
			viewHolder.galleryItemMoreTV = (TextView) convertView
					.findViewById(R.id.galleryItemMoreTV);
			viewHolder.galleryItemSummeryTV = (TextView) convertView
					.findViewById(R.id.galleryItemSummeryTV);
			viewHolder.galleryItemImagesLY = (LinearLayout) convertView
					.findViewById(R.id.galleryItemImagesLY);
			viewHolder.galleryItemTopImagesLY = (LinearLayout) convertView
					.findViewById(R.id.galleryItemTopImagesLY);
			viewHolder.galleryItemBottomImagesLY = (LinearLayout) convertView
					.findViewById(R.id.galleryItemBottomImagesLY);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The divider line above a row is hidden only for the first row.
		if (position == 0) {
			viewHolder.topLine.setVisibility(View.GONE);
		} else {
			viewHolder.topLine.setVisibility(View.VISIBLE);
		}
		final JsonGalleryItem jsonGalleryItem = jsonGalleryItems.get(position);
		viewHolder.galleryItemNameTV
				.setText(jsonGalleryItem.getCatename());
		viewHolder.galleryItemMoreTV
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the category's full album, passing the category's photo count and
						// id, with 200 as the request code argument.
						MyCompanyPicturesActivity
								.startActivityForResult(mContext, jsonGalleryItem
										.getCount(), jsonGalleryItem.getCateid(),
										200);
					}
				});
		if (!TextUtils.isEmpty(jsonGalleryItem.getSummary())) {
			viewHolder.galleryItemSummeryTV
					.setText(jsonGalleryItem.getSummary());
			viewHolder.galleryItemSummeryTV
					.setVisibility(View.VISIBLE);
		} else {
			viewHolder.galleryItemSummeryTV
					.setVisibility(View.GONE);
		}
		final List<Json_Pictures> jsonPictures = jsonGalleryItem.getPhotos();

		// Both rows are emptied first because a recycled row still holds the thumbnails of
		// whatever category it showed before.
		viewHolder.galleryItemTopImagesLY.removeAllViews();
		viewHolder.galleryItemBottomImagesLY.removeAllViews();
		final int size = jsonPictures.size();
		for (int i = 0; i < size; i++) {
			LinearLayout galleryItemImagesLY;
			final int loc = i;
			// Indexes 0 to 3 go to the top row and every later index goes to the bottom row, with
			// no cap, so ten photos put six in the bottom row.
			if (i < COLLNUM) {
				galleryItemImagesLY = viewHolder.galleryItemTopImagesLY;
			} else {
				galleryItemImagesLY = viewHolder.galleryItemBottomImagesLY;
			}
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = cellWidth;
			params.height = cellWidth;
			// Index 0 and index 4 start their rows, so they get no left margin; every other
			// thumbnail sits 5dp from its neighbour.
			if (i != 0 && i != COLLNUM) {
				params.leftMargin = cellMarginLeft;
			}
			iv.setLayoutParams(params);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens the pager at the tapped photo, passing its index, the total and the
					// whole photo list.
					ImagePagerActivity.startActivity(mContext, loc, size,
							jsonPictures, true, "相册浏览");
				}
			});
			galleryItemImagesLY.addView(iv, params);
			// The "{0}" placeholder in each photo path is filled with a fixed value before
			// loading.
			ImageLoader.getInstance().displayImage(
					jsonPictures.get(i).getPath().replace("{0}", "3"), iv,
					options);
		}

		return convertView;
	}

	/**
	 * Returns the adapter's own list, so changes made through it show up on the next redraw.
	 */
	public List<JsonGalleryItem> getJsonGalleryItems() {
		return jsonGalleryItems;
	}

	public void setJsonGalleryItems(List<JsonGalleryItem> jsonGalleryItems) {
		// Swaps the list without calling notifyDataSetChanged, so the caller must trigger the
		// redraw.
		this.jsonGalleryItems = jsonGalleryItems;
	}

	public void addGalleryItems(List<JsonGalleryItem> jsonGalleryItems) {
		// Appends to the current list, which is the one last passed to setJsonGalleryItems if that
		// was called.
		this.jsonGalleryItems.addAll(jsonGalleryItems);
		this.notifyDataSetChanged();
	}

	public void clearData() {
		this.jsonGalleryItems.clear();
		this.notifyDataSetChanged();
	}

	public class ViewHolder {
		private View topLine;
		private TextView galleryItemNameTV;
		private TextView galleryItemMoreTV;
		private TextView galleryItemSummeryTV;
		private LinearLayout galleryItemImagesLY;
		private LinearLayout galleryItemTopImagesLY;
		private LinearLayout galleryItemBottomImagesLY;
	}

}
