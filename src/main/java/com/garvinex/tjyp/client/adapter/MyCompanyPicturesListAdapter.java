/*
 * Shows an album of pictures as a list whose rows each hold up to four square cells, keeping a
 * flat list of all pictures and a second list that splits it into rows of four. getView binds a
 * row by reading its group, and a cell's flat index is always row position times four plus its
 * column. In edit state, taps on the overlay check boxes record those flat indices in
 * checkedPositions; otherwise a tap on an image opens ImagePagerActivity at that index.
 * addPictures appends to both lists, while clearAndRefreshData deletes the checked pictures from
 * the flat list and then rebuilds every row through reSetFourPictures.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.ImagePagerActivity;
import com.garvinex.tjyp.client.model.Json_Pictures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 公司相册列表 adapter，每行显示四张图片
 */
public class MyCompanyPicturesListAdapter extends BaseAdapter {

	private Context mContext;
	// 图片显示选项
	private DisplayImageOptions options;
	// 编辑状态
	private boolean editState = false;

	// 选中的图片的位置（0，1，2，9，10...）
	private List<Integer> checkedPositions = new ArrayList<Integer>();

	// 图片显示宽高（4个图片一组）
	private final int COLLNUM = 4;
	/**
	 * Pixel side length of each square cell; the constructor overwrites this default.
	 */
	private int cellWidth = 80;

	/**
	 * Flat list of every picture in display order; checkedPositions and the pager's start index
	 * both index into it.
	 */
	private List<Json_Pictures> jsonPictures = new ArrayList<Json_Pictures>();
	/**
	 * Rows built from jsonPictures in order, each holding at most COLLNUM pictures; only the last
	 * row may be shorter.
	 */
	private List<FourPicture> fourPictures = new ArrayList<FourPicture>();

	// 内部类，每行显示四张图片
	public class FourPicture {
		private List<Json_Pictures> pictures = new ArrayList<Json_Pictures>();
	}

	public MyCompanyPicturesListAdapter(Context context) {
		mContext = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.yuanshi)
				.showImageForEmptyUri(R.drawable.yuanshi)
				.showImageOnFail(R.drawable.yuanshi).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
		// Screen width minus 54 dp (converted by Util.dip2px), split across four columns with
		// integer division; for example, a 1080-pixel screen and a 162-pixel margin give (1080 -
		// 162) / 4 = 229.
		cellWidth = (Util.getScreenWidth() - Util.dip2px(context, 40 + 14)) / COLLNUM;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// 优化加载listview
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.mycompany_pictures_item, null);
			viewHolder = new ViewHolder();
			// 获取 图片控件
			viewHolder.pictureIVOne = (ImageView) convertView.findViewById(R.id.pictureIVOne);
			viewHolder.pictureIVTwo = (ImageView) convertView.findViewById(R.id.pictureIVTwo);
			viewHolder.pictureIVThree = (ImageView) convertView.findViewById(R.id.pictureIVThree);
			viewHolder.pictureIVFour = (ImageView) convertView.findViewById(R.id.pictureIVFour);
			// 获取 左上角的勾选状态
			viewHolder.selectOne = (CheckBox) convertView.findViewById(R.id.selectOne);
			viewHolder.selectTwo = (CheckBox) convertView.findViewById(R.id.selectTwo);
			viewHolder.selectThree = (CheckBox) convertView.findViewById(R.id.selectThree);
			viewHolder.selectFour = (CheckBox) convertView.findViewById(R.id.selectFour);
			// 获取 覆盖控件
			viewHolder.viewOne = (CheckBox) convertView.findViewById(R.id.viewOne);
			viewHolder.viewTwo = (CheckBox) convertView.findViewById(R.id.viewTwo);
			viewHolder.viewThree = (CheckBox) convertView.findViewById(R.id.viewThree);
			viewHolder.viewFour = (CheckBox) convertView.findViewById(R.id.viewFour);
			// 获取 图片控件所在的layout
			viewHolder.pictureOneLY = (RelativeLayout) convertView
					.findViewById(R.id.pictureOneLY);
			viewHolder.pictureTwoLY = (RelativeLayout) convertView
					.findViewById(R.id.pictureTwoLY);
			viewHolder.pictureThreeLY = (RelativeLayout) convertView
					.findViewById(R.id.pictureThreeLY);
			viewHolder.pictureFourLY = (RelativeLayout) convertView
					.findViewById(R.id.pictureFourLY);
			convertView.setTag(viewHolder);
		} else {
			// 优化ListView
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each overlay check box mirrors its state onto the small corner box and records the
		// cell's flat index; for row 2, column 0 the index is 8. The contains checks keep an index
		// from being stored twice.
		final CheckBox checkOne = viewHolder.selectOne;
		viewHolder.viewOne
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						checkOne.setChecked(isChecked);
						if (isChecked) {
							if (!checkedPositions.contains(position*COLLNUM)) {
								checkedPositions.add(position*COLLNUM);
							}
						} else {
							if (checkedPositions.contains(position*COLLNUM)) {
								// Boxing the value calls remove(Object), so it deletes the entry
								// equal to the index rather than the element at that list
								// position.
								checkedPositions.remove(new Integer(position*COLLNUM));
							}
						}
					}
				});

		final CheckBox checkTwo = viewHolder.selectTwo;
		viewHolder.viewTwo
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						checkTwo.setChecked(isChecked);
						if (isChecked) {
							if (!checkedPositions.contains(position*COLLNUM+1)) {
								checkedPositions.add(position*COLLNUM+1);
							}
						} else {
							if (checkedPositions.contains(position*COLLNUM+1)) {
								checkedPositions.remove(new Integer(position*COLLNUM+1));
							}
						}
					}
				});

		final CheckBox checkThree = viewHolder.selectThree;
		viewHolder.viewThree
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						checkThree.setChecked(isChecked);
						if (isChecked) {
							if (!checkedPositions.contains(position*COLLNUM+2)) {
								checkedPositions.add(position*COLLNUM+2);
							}
						} else {
							if (checkedPositions.contains(position*COLLNUM+2)) {
								checkedPositions.remove(new Integer(position*COLLNUM+2));
							}
						}
					}
				});

		final CheckBox checkFour = viewHolder.selectFour;
		viewHolder.viewFour
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						checkFour.setChecked(isChecked);
						if (isChecked) {
							if (!checkedPositions.contains(position*COLLNUM+3)) {
								checkedPositions.add(position*COLLNUM+3);
							}
						} else {
							if (checkedPositions.contains(position*COLLNUM+3)) {
								checkedPositions.remove(new Integer(position*COLLNUM+3));
							}
						}
					}
				});

		// 根据屏幕宽度，设置图片的宽高
		LinearLayout.LayoutParams paramsOne = (LinearLayout.LayoutParams) viewHolder.pictureOneLY.getLayoutParams();
		// Every cell gets the same width and height, which keeps the four cells square and the
		// same size in every row.
		paramsOne.width = cellWidth;
		paramsOne.height = cellWidth;
		viewHolder.pictureOneLY.setLayoutParams(paramsOne);

		LinearLayout.LayoutParams paramsTwo = (LinearLayout.LayoutParams) viewHolder.pictureTwoLY.getLayoutParams();
		paramsTwo.width = cellWidth;
		paramsTwo.height = cellWidth;
		viewHolder.pictureTwoLY.setLayoutParams(paramsTwo);

		LinearLayout.LayoutParams paramsThree = (LinearLayout.LayoutParams) viewHolder.pictureThreeLY.getLayoutParams();
		paramsThree.width = cellWidth;
		paramsThree.height = cellWidth;
		viewHolder.pictureThreeLY.setLayoutParams(paramsThree);

		LinearLayout.LayoutParams paramsFour = (LinearLayout.LayoutParams) viewHolder.pictureFourLY.getLayoutParams();
		paramsFour.width = cellWidth;
		paramsFour.height = cellWidth;
		viewHolder.pictureFourLY.setLayoutParams(paramsFour);

		// 获取 当前行的图片对象
		FourPicture fourPicture = fourPictures.get(position);

		int size = fourPicture.pictures.size();
		// 隐藏没有加载图片的空格子
		for (int i = COLLNUM - 1; i >= size; i--) {
			if (i == 3) {
				viewHolder.pictureIVFour.setBackgroundResource(R.color.white);
				viewHolder.pictureIVFour.setVisibility(View.GONE);
				viewHolder.selectFour.setVisibility(View.GONE);
				viewHolder.viewFour.setVisibility(View.GONE);
			}
			if (i == 2) {
				viewHolder.pictureIVThree.setBackgroundResource(R.color.white);
				viewHolder.pictureIVThree.setVisibility(View.GONE);
				viewHolder.selectThree.setVisibility(View.GONE);
				viewHolder.viewThree.setVisibility(View.GONE);
			}
			if (i == 1) {
				viewHolder.pictureIVTwo.setBackgroundResource(R.color.white);
				viewHolder.pictureIVTwo.setVisibility(View.GONE);
				viewHolder.selectTwo.setVisibility(View.GONE);
				viewHolder.viewTwo.setVisibility(View.GONE);
			}
			if (i == 0) {
				viewHolder.pictureIVOne.setBackgroundResource(R.color.white);
				viewHolder.pictureIVOne.setVisibility(View.GONE);
				viewHolder.selectOne.setVisibility(View.GONE);
				viewHolder.viewOne.setVisibility(View.GONE);
			}
		}

		// The edit state decides whether a tap checks a cell or opens the pager; editState is only
		// read here, on each bind.
		if (editState) { // 处于编辑状态
			// 设置左上角CheckBox图标和覆盖格子的显示
			for (int i = 0; i < fourPicture.pictures.size(); i++) {
				if (i == 0) {
					viewHolder.selectOne.setVisibility(View.VISIBLE);
					int positionOne = position*COLLNUM;
					if (checkedPositions.contains(positionOne)) {
						viewHolder.selectOne.setChecked(true);
					} else {
						viewHolder.selectOne.setChecked(false);
					}
					// The overlay takes the taps, so it must hold the same state or a tap
					// toggles the wrong way.
					viewHolder.viewOne.setChecked(checkedPositions.contains(positionOne));
					viewHolder.viewOne.setVisibility(View.VISIBLE);
					// Removing the image click listener keeps a tap in edit mode from also opening
					// the picture pager.
					viewHolder.pictureIVOne.setOnClickListener(null);

				} else if (i == 1) {
					viewHolder.selectTwo.setVisibility(View.VISIBLE);
					int positionTwo = position*COLLNUM+1;
					if (checkedPositions.contains(positionTwo)) {
						viewHolder.selectTwo.setChecked(true);
					} else {
						viewHolder.selectTwo.setChecked(false);
					}
					viewHolder.viewTwo.setChecked(checkedPositions.contains(positionTwo));
					viewHolder.viewTwo.setVisibility(View.VISIBLE);
					viewHolder.pictureIVTwo.setOnClickListener(null);
				} else if (i == 2) {
					viewHolder.selectThree.setVisibility(View.VISIBLE);
					int positionThree = position*COLLNUM+2;
					if (checkedPositions.contains(positionThree)) {
						viewHolder.selectThree.setChecked(true);
					} else {
						viewHolder.selectThree.setChecked(false);
					}
					viewHolder.viewThree.setChecked(checkedPositions.contains(positionThree));
					viewHolder.viewThree.setVisibility(View.VISIBLE);
					viewHolder.pictureIVThree.setOnClickListener(null);
				} else if (i == 3) {
					viewHolder.selectFour.setVisibility(View.VISIBLE);
					int positionFour = position*COLLNUM+3;
					if (checkedPositions.contains(positionFour)) {
						viewHolder.selectFour.setChecked(true);
					} else {
						viewHolder.selectFour.setChecked(false);
					}
					viewHolder.viewFour.setChecked(checkedPositions.contains(positionFour));
					viewHolder.viewFour.setVisibility(View.VISIBLE);
					viewHolder.pictureIVFour.setOnClickListener(null);
				}
			}
		} else { // 不处于编辑状态
			// 设置 查看大图事件
			viewHolder.selectOne.setVisibility(View.GONE);
			viewHolder.viewOne.setVisibility(View.GONE);
			viewHolder.selectTwo.setVisibility(View.GONE);
			viewHolder.viewTwo.setVisibility(View.GONE);
			viewHolder.selectThree.setVisibility(View.GONE);
			viewHolder.viewThree.setVisibility(View.GONE);
			viewHolder.selectFour.setVisibility(View.GONE);
			viewHolder.viewFour.setVisibility(View.GONE);

			for (int i = 0; i < fourPicture.pictures.size(); i++) {
				if (i == 0) {
					viewHolder.pictureIVOne
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Passes the whole flat list together with this cell's flat
									// index, so the pager starts on this picture and can page
									// through the rest of the album.
									ImagePagerActivity.startActivity(
											mContext, position*COLLNUM,
											jsonPictures.size(),
											jsonPictures, true, "相册浏览");
								}
							});
				} else if (i == 1) {
					viewHolder.pictureIVTwo
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ImagePagerActivity.startActivity(
											mContext, position*COLLNUM+1,
											jsonPictures.size(),
											jsonPictures, true, "相册浏览");
								}
							});
				} else if (i == 2) {
					viewHolder.pictureIVThree
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ImagePagerActivity.startActivity(
											mContext, position*COLLNUM+2,
											jsonPictures.size(),
											jsonPictures, true, "相册浏览");
								}
							});
				} else if (i == 3) {
					viewHolder.pictureIVFour
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ImagePagerActivity.startActivity(
											mContext, position*COLLNUM+3,
											jsonPictures.size(),
											jsonPictures, true, "相册浏览");
								}
							});
				}
			}
		}

		// 加载图片
		for (int i = 0; i < fourPicture.pictures.size(); i++) {
			// Cells that hold a picture are made visible again here, undoing any GONE set when the
			// view showed a shorter row; "{0}" in the stored path is replaced with "3" before
			// loading.
			String pic_url = fourPicture.pictures.get(i).getPath();
			if (i == 0) {
				viewHolder.pictureIVOne.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(pic_url.replace("{0}", "3"),
						viewHolder.pictureIVOne, options);
			} else if (i == 1) {
				viewHolder.pictureIVTwo.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(pic_url.replace("{0}", "3"),
						viewHolder.pictureIVTwo, options);
			} else if (i == 2) {
				viewHolder.pictureIVThree.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(pic_url.replace("{0}", "3"),
						viewHolder.pictureIVThree, options);
			} else if (i == 3) {
				viewHolder.pictureIVFour.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(pic_url.replace("{0}", "3"),
						viewHolder.pictureIVFour, options);
			}
		}

		return convertView;
	}

	// 视图
	private class ViewHolder {
		private CheckBox selectOne, selectTwo, selectThree, selectFour;
		private ImageView pictureIVOne, pictureIVTwo, pictureIVThree, pictureIVFour;
		private RelativeLayout pictureOneLY, pictureTwoLY, pictureThreeLY, pictureFourLY;
		private CheckBox viewOne, viewTwo, viewThree, viewFour;
	}

	@Override
	public int getCount() {
		// One list item per row of up to four pictures, not one per picture.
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
	 *  添加数据方法
	 *
	 * @Description: 往fourPictures添加数据
	 * @param pictures 添加的图片
	 */
	public void addPictures(List<Json_Pictures> pictures) {
		// New pictures first top up the last row's free cells, and only the remainder starts new
		// rows. With 6 pictures already loaded (rows of 4 and 2) and 7 added, 2 fill the second
		// row and the other 5 become rows of 4 and 1.
		jsonPictures.addAll(pictures);
		int fourSize = fourPictures.size();
		if (fourSize != 0) {
			FourPicture fourPicture = fourPictures.get(fourSize - 1);
			List<Json_Pictures> localpictures = fourPicture.pictures;
			int localSize = localpictures.size();
			//还剩几个格子
			int diff = COLLNUM-localSize;
			if(diff>0){
				// When fewer pictures arrive than there are free cells, they all fit into the last
				// row, so no new rows are built.
				if(pictures.size()<diff){
					localpictures.addAll(pictures);
					notifyDataSetChanged();
					return;
				}else{
					// Takes exactly as many pictures as there are free cells to finish the last
					// row; the following loops expect only the pictures still left for new rows.
					List<Json_Pictures> fillPictures = pictures.subList(0, diff);
					localpictures.addAll(fillPictures);
					pictures.removeAll(fillPictures);
				}
			}
		}
		//add新的
		int size = pictures.size();
		// Number of full rows; any remainder below four goes into one shorter row after the loop.
		final int realSize = size/COLLNUM;
		for (int i = 0; i < realSize; i++) {
			FourPicture fourPicture = new FourPicture();
			fourPicture.pictures.addAll(pictures.subList(i*COLLNUM, i*COLLNUM+COLLNUM));
			fourPictures.add(fourPicture);
		}
		if(pictures.size()%COLLNUM>=1){
			FourPicture fourPicture = new FourPicture();
			fourPicture.pictures.addAll(pictures.subList(realSize*COLLNUM, size));
			fourPictures.add(fourPicture);
		}

		notifyDataSetChanged();
	}

	// 全选
	public void checkAll() {
		// Checks every flat index from 0 to the number of pictures minus one. The refresh makes
		// each bound row read the new state.
		checkedPositions.clear();
		for (int i = 0; i < jsonPictures.size(); i++) {
			checkedPositions.add(i);
		}
		notifyDataSetChanged();
	}

	// 全不选
	public void checkNone() {
		// Clears all checks and refreshes so the visible check boxes are redrawn unchecked.
		checkedPositions.clear();
		notifyDataSetChanged();
	}

	public boolean isEditState() {
		return editState;
	}

	public void setEditState(boolean editState) {
		// Does not refresh the list; rows already on screen keep their old look until the adapter
		// is redrawn.
		this.editState = editState;
	}

	//返回选中的ids字段，逗号分隔
	public String getSelectIds() {
		// Builds the ids of the checked pictures in the order they were checked, joined with
		// commas, and drops the trailing comma. With checked indices [2, 0], the ids of pictures 2
		// and 0 come out in that order, and with nothing checked the result is an empty string.
		StringBuffer stringBuffer = new StringBuffer();
		if (checkedPositions.size() > 0) {
			for (int i : checkedPositions) {
				Json_Pictures jsonPicture = jsonPictures.get(i);
				stringBuffer.append(jsonPicture.getId()+"");
				stringBuffer.append(",");
			} 
			stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);}
		return stringBuffer.toString();
	}

	//移除所选图片，刷新界面数据
	public void clearAndRefreshData() {
		// Sorting and then removing from the highest index down keeps earlier removals from
		// shifting the indices still to be removed. Checked [5, 1] becomes [1, 5]: index 5 is
		// removed first, and then index 1. Because deletePosition is an int, remove works by index
		// here.
		Collections.sort(checkedPositions);
		int size = checkedPositions.size();
		for (int i=size-1;i>=0;i--) {
			int deletePosition = checkedPositions.get(i);
			jsonPictures.remove(deletePosition);
		}
		// The stored indices no longer match the shrunken list, so they are cleared before the
		// rows are rebuilt.
		checkedPositions.clear();
		reSetFourPictures();
	}

	public List<Integer> getCheckedPositions() {
		// Returns the live list, so changes a caller makes affect what the adapter shows as
		// checked and what it later deletes.
		return checkedPositions;
	}

	public void reSetFourPictures() {
		// Rebuilds every row from the flat list: ten pictures give rows of 4, 4 and 2, and an
		// empty list gives no rows.
		fourPictures.clear();
		int size = jsonPictures.size();
		int realSize = size/COLLNUM;
		for (int i = 0; i < realSize; i++) {
			FourPicture fourPicture = new FourPicture();
			fourPicture.pictures.addAll(jsonPictures.subList(i*COLLNUM, i*COLLNUM+COLLNUM));
			fourPictures.add(fourPicture);
		}
		if(jsonPictures.size()%COLLNUM>=1){
			FourPicture fourPicture = new FourPicture();
			fourPicture.pictures.addAll(jsonPictures.subList(realSize*COLLNUM, size));
			fourPictures.add(fourPicture);
		}
		notifyDataSetChanged();
	}

	public List<Json_Pictures> getJsonPictures() {
		// Returns the adapter's own flat list rather than a copy.
		return jsonPictures;
	}

	public void setJsonPictures(List<Json_Pictures> jsonPictures) {
		// Replaces only the flat list; the rows stay as they were until reSetFourPictures rebuilds
		// them.
		this.jsonPictures = jsonPictures;
	}

}
