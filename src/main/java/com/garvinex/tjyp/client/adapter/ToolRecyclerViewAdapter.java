/*
 * Displays configured tool items in rows of lineSize cells, each with a name and an image loaded
 * by Universal Image Loader, and forwards taps to an OnToolItemClickListener with the bound item.
 * onBindViewHolder toggles two divider views per cell based on its position: one for every cell
 * past the first three, and one for every cell that does not end a row. The listener must be set
 * before a cell is clicked, because the handler calls it without a check.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.model.Json_ConfiguredModuleItem;

import java.util.ArrayList;
import java.util.List;

public class ToolRecyclerViewAdapter extends RecyclerView.Adapter<ToolRecyclerViewAdapter.ToolViewHolder>{


	private LayoutInflater layoutInflater;
	private OnToolItemClickListener  onToolItemClickListener;
	private List<Json_ConfiguredModuleItem> tools=new ArrayList<Json_ConfiguredModuleItem>();
	private int cellWidth=100;
	/**
	 * Number of cells per row; it is used as a divisor in onBindViewHolder, so it must not be
	 * zero.
	 */
	private int lineSize=3;
	private Context context;
	private  DisplayImageOptions options; // DisplayImageOptions
	public ToolRecyclerViewAdapter(Context context, List<Json_ConfiguredModuleItem> tools, int lineSize) {
		super();  
		   layoutInflater=LayoutInflater.from(context);
		   this.tools=tools;
		   this.lineSize=lineSize;
		    int dip2px=Util.dip2px(context, 17)*8;
		    int dip2px2=Util.dip2px(context, 10)*2;
		   cellWidth=(Util.getScreenWidth()-(dip2px+dip2px2))/4;
		   options = new DisplayImageOptions.Builder()
							.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
							.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
							.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
							.build(); // 创建配置过得DisplayImageOption对象
	    }

	@Override
	public int getItemCount() {
		return tools.size();
	}
	@Override
	public ToolViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return new ToolViewHolder(layoutInflater.inflate(R.layout.main_tool_item, parent, false));
	}
	@Override
	public void onBindViewHolder(final ToolViewHolder holder,final  int position) {
		// Positions 0 to 2 hide itemLine and every later position shows it; the threshold is fixed
		// at three regardless of lineSize. Both branches are needed because holders are recycled.
		if(position>2){
			holder.itemLine.setVisibility(View.VISIBLE);
		}else{
			holder.itemLine.setVisibility(View.GONE);
		}
		final Json_ConfiguredModuleItem json_ConfiguredModuleItem=tools.get(position);
		holder.tool_item_tv.setText(json_ConfiguredModuleItem.getName());
		// Rebinding replaces the listener, so a recycled cell reports the item it currently shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onToolItemClickListener.onToolItemClick(holder.itemView, json_ConfiguredModuleItem);
			}
		});
		//加载图片
		ImageLoader.getInstance().displayImage(json_ConfiguredModuleItem.getImg(), holder.tool_item_iv, options);
		// Hides the divider after the last cell of each row. With lineSize 4, positions 3, 7 and
		// 11 give (position+1)%4 == 0 and hide it, while all other positions show it.
		if((position+1)%lineSize==0){
			holder.tool_item_line.setVisibility(View.GONE);
		}else{
			holder.tool_item_line.setVisibility(View.VISIBLE);
		}
	}
	public OnToolItemClickListener getOnToolItemClickListener() {
		return onToolItemClickListener;
	}

	public void setOnToolItemClickListener(OnToolItemClickListener onToolItemClickListener) {
		this.onToolItemClickListener = onToolItemClickListener;
	}

	class ToolViewHolder extends RecyclerView.ViewHolder {
		private View itemLine;
		private ImageView tool_item_iv;
		private TextView tool_item_tv;
		private View tool_item_line;
		public ToolViewHolder(View itemView) {
			super(itemView);
			itemLine=itemView.findViewById(R.id.itemLine);
			tool_item_iv=(ImageView) itemView.findViewById(R.id.tool_item_iv);
			tool_item_tv=(TextView) itemView.findViewById(R.id.tool_item_tv);
			tool_item_line=itemView.findViewById(R.id.tool_item_line);
		}
		
	}
	public interface OnToolItemClickListener {
		public void onToolItemClick(View view,Json_ConfiguredModuleItem tool);
	}
}
