/*
 * Displays configured module items as tappable cells, each with a name and a square image loaded
 * by Universal Image Loader. The constructor sizes the cells from the screen width and builds one
 * shared set of display options. onBindViewHolder fills each reused holder, resizes its image and
 * forwards clicks to the OnSortItemClickListener with the bound item. The listener must be set
 * before any cell is clicked, since the click handler calls it without a check.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.model.Json_ConfiguredModuleItem;

import java.util.ArrayList;
import java.util.List;

public class SortRecyclerViewAdapter extends RecyclerView.Adapter<SortRecyclerViewAdapter.SortViewHolder>{
	public LayoutInflater layoutInflater;
	
	private OnSortItemClickListener  onSortItemClickListener;
	private   int marginRightAndLeft=40;
	private   int cellWidth=100;
	private List<Json_ConfiguredModuleItem> sorts=new ArrayList<Json_ConfiguredModuleItem>();
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	public   SortRecyclerViewAdapter(Context context, List<Json_ConfiguredModuleItem> sorts) {
		layoutInflater=LayoutInflater.from(context);
		this.sorts=sorts;
		marginRightAndLeft=Util.getScreenWidth()/18;
		// Each image is one eighth of the screen wide and equally tall; for example, a 1080 px
		// screen gives 135 px squares.
		cellWidth=Util.getScreenWidth()/8;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.main_sort_default) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.main_sort_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.main_sort_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 创建配置过得DisplayImageOption对象
	}

	
	@Override
	public int getItemCount() {
		return sorts.size();
	}
	@Override
	public SortViewHolder onCreateViewHolder(ViewGroup parent,
			final int viewType) {
		return new SortViewHolder(layoutInflater.inflate(R.layout.main_sort_item, parent, false));
	}
	@Override
	public void onBindViewHolder(final SortViewHolder holder, final int position) {
		final Json_ConfiguredModuleItem json_ConfiguredModuleItem=sorts.get(position);
		holder.sort_item_tv.setText(json_ConfiguredModuleItem.getName());
		// A new listener is set on every bind, so a recycled cell reports the item it currently
		// shows rather than the one from an earlier position.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSortItemClickListener.onSortItemClick(holder.itemView, json_ConfiguredModuleItem);
			}
		});
		// The cast needs the image's parent in main_sort_item to be a RelativeLayout. Width and
		// height are both set to cellWidth to keep the image square.
		RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) holder.sort_item_iv.getLayoutParams();
		layoutParams.width=cellWidth;
		layoutParams.height=cellWidth;
		holder.sort_item_iv.setLayoutParams(layoutParams);
		//加载图片
		ImageLoader.getInstance().displayImage(json_ConfiguredModuleItem.getImg(), holder.sort_item_iv, options);

	}
	public OnSortItemClickListener getOnSortItemClickListener() {
		return onSortItemClickListener;
	}

	public void setOnSortItemClickListener(OnSortItemClickListener onSortItemClickListener) {
		this.onSortItemClickListener = onSortItemClickListener;
	}

	/**
	 * Looks up the image and text views once when the holder is created, so binding only has to
	 * update their content.
	 */
	class SortViewHolder extends RecyclerView.ViewHolder {
		private ImageView sort_item_iv;
		private TextView sort_item_tv;
		public SortViewHolder(View itemView) {
			super(itemView);
			sort_item_iv=(ImageView) itemView.findViewById(R.id.sort_item_iv);
			sort_item_tv=(TextView) itemView.findViewById(R.id.sort_item_tv);
		}
		
	}
	public interface OnSortItemClickListener {
		public void onSortItemClick(View view,Json_ConfiguredModuleItem sort);
	}
}
