/*
 * Lists products in a ListView with image, name and description, using a single-item row layout
 * and no click handling. Data arrives through setAdapterData, which redraws, or through
 * setProducts, which does not.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.model.Json_Product;

import java.util.ArrayList;
import java.util.List;

public class CompanyProductsOneAdapter extends BaseAdapter {
	private DisplayImageOptions options;
	private List<Json_Product> products = new ArrayList<Json_Product>();
	private Context mContext;

	public CompanyProductsOneAdapter(Context activity) {
		super();
		this.mContext = activity;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.yuanshi)
				.showImageForEmptyUri(R.drawable.yuanshi)
				.showImageOnFail(R.drawable.yuanshi).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * A null list is ignored and the current list kept. Otherwise the given list is held by
	 * reference and the rows redraw.
	 */
	public void setAdapterData(List<Json_Product> products) {
		if (products != null) {
			this.products = products;
			notifyDataSetChanged();
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext,R.layout.productslist_one_item, null);
			viewHolder = new ViewHolder();
			viewHolder.productLY = (RelativeLayout) convertView
					.findViewById(R.id.productLY);
			viewHolder.productIV = (ImageView) convertView
					.findViewById(R.id.productIV);
			viewHolder.productNameTV = (TextView) convertView
					.findViewById(R.id.productNameTV);
			viewHolder.productDetailTV = (TextView) convertView
					.findViewById(R.id.productDetailTV);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Json_Product product = getItem(position);
		String product_name = product.getProductName();
		String product_content = product.getContent();
		String product_url = product.getImage();
		// The {0} in the image path is replaced with 3. The placeholder shows while loading, for
		// an empty path and on failure.
		ImageLoader.getInstance().displayImage(
				product_url.replace("{0}", "3"), viewHolder.productIV,
				options);
		viewHolder.productNameTV.setText(product_name);
		viewHolder.productDetailTV.setText(product_content);
		return convertView;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Json_Product getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private RelativeLayout productLY;
		private ImageView productIV;
		private TextView productNameTV;
		private TextView productDetailTV;
	}

    public List<Json_Product> getProducts() {
		return products;
	}
    /**
     * Replaces the list without redrawing; notifyDataSetChanged must follow for the ListView to
     * see the change.
     */
    public void setProducts(List<Json_Product> products) {
		this.products = products;
	}
}
