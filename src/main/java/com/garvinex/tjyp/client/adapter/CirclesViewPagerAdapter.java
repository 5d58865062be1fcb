/*
 * Supplies the pages of a ViewPager that appears to loop endlessly. With two or more items it
 * reports Integer.MAX_VALUE pages and maps each position back onto the list with position % count.
 * Each page inflates an ad layout and loads the item's image through Universal Image Loader, using
 * options built once in the constructor. Each page also gets a click listener that opens a company
 * screen or a web page, depending on the item's key. The item count is read once in the
 * constructor, and getCount and the modulo in instantiateItem both depend on it.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.activity.CompanyActivity;
import com.garvinex.tjyp.client.activity.WebActivity;
import com.garvinex.tjyp.client.model.Json_ConfiguredModuleItem;

import java.util.List;

/**
 * VP的PagerAdapter.(无限轮播)
 */
public class CirclesViewPagerAdapter extends PagerAdapter {

    /**
     * TAG
     */
    protected final static String TAG = "CirclesViewPagerAdapter";
    private ImageView imageview;
    /**
     * Placeholder drawable resource id; 0 means no placeholder.
     */
    private  int drawable = 0;
    /**
     * Size of data at construction; it stays 0 when data is null.
     */
    private int count;

    private  List<Json_ConfiguredModuleItem> data;
    private  Context context = null;
    private  LayoutInflater inflater = null;
    private  DisplayImageOptions options;
    /**
     * 无限循环
     *
     * @param context
     * @param data
     * @param drawable
     */
    public CirclesViewPagerAdapter(Context context,
                                   List<Json_ConfiguredModuleItem> data, int drawable) {

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.drawable = drawable;
        // A nonzero drawable is shown while loading, for an empty URI and on failure. Both
        // branches cache in memory and on disk and honour EXIF orientation.
        if (drawable != 0) {
            options = new DisplayImageOptions.Builder().showImageOnLoading(drawable)
                    .showImageForEmptyUri(drawable).showImageOnFail(drawable)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .build();
        } else {
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .build();
        }
        this.data = data;
        // With null data, count stays 0, so getCount returns 0 and instantiateItem is never asked
        // for a page.
        if (data !=null) {
        	count = data.size();
		}
    }

    @Override
    public int getCount() {
        // Zero or one item reports its real count, so a single ad does not swipe. Two or more
        // report Integer.MAX_VALUE, so swiping forward never reaches an end, and instantiateItem
        // wraps each position back into the list.
        if (count == 0) {
            return 0;

        }else if (count == 1 ) {
            return 1;

        }else {

            return  Integer.MAX_VALUE;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {

        super.finishUpdate(container);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.home_title_ad, null);
        ImageView image = (ImageView)view.findViewById(R.id.home_title_ad_iv);

        // Wraps the huge virtual position onto a real item. For example, with count 3, position 7
        // gives loc 1.
        int loc = position % count;

        Json_ConfiguredModuleItem jsonConfiguredModuleItem=data.get(loc);

        // Each page gets its own listener bound to its item, so a tap always acts on the ad it
        // shows.
        AdOnClickLinstener adOnClickLinstener = new AdOnClickLinstener(jsonConfiguredModuleItem);
        image.setOnClickListener(adOnClickLinstener);

        ImageLoader.getInstance().displayImage(jsonConfiguredModuleItem.getImg(), image, options);
        ((ViewPager)container).addView(view);
        // The inflated view itself is the page key: isViewFromObject compares by identity, and
        // destroyItem removes this same view.
        return  view;
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    /**
     * setClicked
     */
    public void setClicked() {
        if (imageview != null) {
            imageview.performClick();
        }
    }
    
    protected class AdOnClickLinstener implements View.OnClickListener{

    	private Json_ConfiguredModuleItem jsonConfiguredModuleItem;
    	
    	public AdOnClickLinstener(Json_ConfiguredModuleItem jsonConfiguredModuleItem) {
			super();
			this.jsonConfiguredModuleItem = jsonConfiguredModuleItem;
		}

		@Override
		public void onClick(View v) {
			String key = jsonConfiguredModuleItem.getmKey();
			if (!TextUtils.isEmpty(key)) {
				// "toshop" parses param1 as a long company id. A non-numeric id is caught and
				// printed, and nothing opens.
				if ("toshop".equals(key)) {
					
					String companyId = jsonConfiguredModuleItem.getParam1();
					if (!TextUtils.isEmpty(companyId)) {
						try {
							CompanyActivity.startActivity(context, Long.parseLong(companyId));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}else if ("wap".equals(key)) {
					String wapUrl = jsonConfiguredModuleItem.getUrl();
					// "wap" opens WebActivity with the URL as the "url" extra, but only when it
					// starts with "http", which also admits https. Other keys, or an empty key, do
					// nothing.
					if (!TextUtils.isEmpty(wapUrl) && wapUrl.startsWith("http")) {
						Intent intent = new Intent(context, WebActivity.class);
				        intent.putExtra("url", wapUrl);
				        context.startActivity(intent);
					}
				}
			}
			
		}
    	
    }
}
