/*
 * Lists a company's photo albums, one row for each JsonGalleryItem. Each row shows the album name,
 * an optional summary, a "more" link and a set of thumbnails that are built as new ImageViews on
 * every bind. Thumbnails at indices 0 to 3 go into the top strip, and all later ones go into the
 * bottom strip. Each thumbnail is a square whose side is a quarter of the screen width left after
 * 45dp. Tapping a thumbnail opens ImagePagerActivity at that photo over the album's photo list.
 * Tapping "more" opens CompanyPicturesActivity for the album's category and the company id given
 * to the constructor.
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
import com.garvinex.tjyp.client.activity.CompanyPicturesActivity;
import com.garvinex.tjyp.client.activity.ImagePagerActivity;
import com.garvinex.tjyp.client.model.JsonGalleryItem;
import com.garvinex.tjyp.client.model.Json_Pictures;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看公司相册
 */
public class CompanyGalleryAdapter extends BaseAdapter {

	/**
	 * The number of thumbnails per line. It sets the cell width, and getView puts this many photos
	 * in the top line.
	 */
	private final int COLLNUM = 4;
	/**
	 * These defaults are replaced by pixel values in the constructor.
	 */
	private int cellWidth = 80;
	private int cellMarginLeft = 5;
	private Context mContext;
	private LayoutInflater mInflater;

	private DisplayImageOptions options;

	private List<JsonGalleryItem> jsonGalleryItems = new ArrayList<JsonGalleryItem>();
	
    private long companyid;
    
	public CompanyGalleryAdapter(Context context, long companyid) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();

		// For example, a 1080px screen at density 3 gives 45dp = 135px, so cellWidth is
		// (1080-135)/4 = 236 after integer division, and cellMarginLeft is 15px.
		cellWidth = (Util.getScreenWidth() - Util.dip2px(context, 45f)) / COLLNUM;
		cellMarginLeft = Util.dip2px(context, 5f);
		
		this.companyid = companyid;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.gallery_item, null);

			viewHolder = new ViewHolder();

			viewHolder.topLine = convertView.findViewById(R.id.topLine);

			viewHolder.galleryItemNameTV = (TextView) convertView.findViewById(R.id.galleryItemNameTV);
			viewHolder.galleryItemMoreTV = (TextView) convertView.findViewById(R.id.galleryItemMoreTV);
			viewHolder.galleryItemSummeryTV = (TextView) convertView.findViewById(R.id.galleryItemSummeryTV);

			viewHolder.galleryItemImagesLY = (LinearLayout) convertView.findViewById(R.id.galleryItemImagesLY);
			viewHolder.galleryItemTopImagesLY = (LinearLayout) convertView.findViewById(R.id.galleryItemTopImagesLY);
			viewHolder.galleryItemBottomImagesLY = (LinearLayout) convertView.findViewById(R.id.galleryItemBottomImagesLY);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The divider line is hidden above the first album only.
		if (position == 0) {
			viewHolder.topLine.setVisibility(View.GONE);
		} else {
			viewHolder.topLine.setVisibility(View.VISIBLE);
		}

		final JsonGalleryItem jsonGalleryItem = jsonGalleryItems.get(position);
		//相册名称
		viewHolder.galleryItemNameTV.setText(jsonGalleryItem.getCatename());

		viewHolder.galleryItemMoreTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the album's photo count, the company id from the constructor and the
				// album's category id.
				CompanyPicturesActivity.startActivity(mContext, jsonGalleryItem.getCount(), companyid, jsonGalleryItem.getCateid());
			}
		});
		//相册描述
		if (!TextUtils.isEmpty(jsonGalleryItem.getSummary())) {
			
			viewHolder.galleryItemSummeryTV.setText(jsonGalleryItem.getSummary());
			viewHolder.galleryItemSummeryTV.setVisibility(View.VISIBLE);
			
		}else {
			// An empty or null summary hides the view, so a recycled row cannot keep the previous
			// album's text.
			viewHolder.galleryItemSummeryTV.setVisibility(View.GONE);
		}

		// The strips are emptied because rows are recycled; without this, each bind would add
		// thumbnails on top of the old ones.
		viewHolder.galleryItemTopImagesLY.removeAllViews();
		viewHolder.galleryItemBottomImagesLY.removeAllViews();

		final List<Json_Pictures> jsonPictures = jsonGalleryItem.getPhotos();
		final int size = jsonPictures.size();
		
		for (int i = 0; i < jsonPictures.size(); i++) {
			
			final int loc =  i;
			
			LinearLayout linearLayout = null;

			// There is no upper limit: every photo after the fourth goes into the bottom strip.
			if (i < COLLNUM) {
				linearLayout = viewHolder.galleryItemTopImagesLY;
			} else {
				linearLayout = viewHolder.galleryItemBottomImagesLY;
			}
			
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = cellWidth;
			params.height = cellWidth;
			// Indices 0 and COLLNUM each start a strip, so they get no left gap. Every other
			// thumbnail is set off by cellMarginLeft from the one before it.
			if (i!=0 && i!=COLLNUM) {
				params.leftMargin = cellMarginLeft;
			}
			iv.setLayoutParams(params);
			
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// loc and size are final copies made for this thumbnail, so each listener
					// opens the pager at its own index.
					ImagePagerActivity.startActivity(mContext, loc, size, jsonPictures, true, "相册浏览");
				}
			});

			linearLayout.addView(iv, params);
			
			ImageLoader.getInstance().displayImage(jsonPictures.get(i).getPath().replace("{0}", "3"), iv, options);
		}

		return convertView;
	}

	public List<JsonGalleryItem> getJsonGalleryItems() {
		return jsonGalleryItems;
	}

	/**
	 * Replaces the list without notifying the view; the caller has to call notifyDataSetChanged
	 * for the change to show.
	 */
	public void setJsonGalleryItems(List<JsonGalleryItem> jsonGalleryItems) {
		this.jsonGalleryItems = jsonGalleryItems;
	}

	/**
	 * Appends to whichever list is held now, which may be one passed to setJsonGalleryItems, and
	 * then refreshes the view.
	 */
	public void addGalleryItems(List<JsonGalleryItem> jsonGalleryItems) {
		this.jsonGalleryItems.addAll(jsonGalleryItems);
		notifyDataSetChanged();
	}

	public class ViewHolder {

		private View topLine;

		private TextView galleryItemNameTV;
		private TextView galleryItemMoreTV;
		private TextView galleryItemSummeryTV;

		private LinearLayout galleryItemImagesLY;//child 1 top line; child 2 bottom line;
		
		private LinearLayout galleryItemTopImagesLY;
		private LinearLayout galleryItemBottomImagesLY;
		
	}
}
