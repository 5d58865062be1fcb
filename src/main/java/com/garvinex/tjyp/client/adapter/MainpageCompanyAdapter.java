/*
 * Pages a list of companies through a view pager, ten to a page, with each page showing company
 * logos and names in tagged slots. The constructor works out the page count once from the list
 * size. getCount reports a huge count whenever there is more than one page, and instantiateItem
 * folds each pager position back onto a real page with a modulo, so the pages repeat as the user
 * swipes. Tapping a company opens that company's screen.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.CompanyActivity;
import com.garvinex.tjyp.client.model.Json_Company;

import java.util.List;

public class MainpageCompanyAdapter extends PagerAdapter {

	private Context context;
	private int cellWidth;
	private List<Json_Company> companys;
	private LayoutInflater inflater;
	private final int PAGESIZE=10;
	private int pageCount;
	private OnCompanyItemClickListener onCompanyItemClickListener;
	private DisplayImageOptions options;

	public MainpageCompanyAdapter(Context context, List<Json_Company> companys,
			OnCompanyItemClickListener onCompanyItemClickListener,int cellWidth) {

		this.context = context;
		this.companys = companys;
		this.cellWidth=cellWidth;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_coo_default)
				.showImageForEmptyUri(R.drawable.ic_coo_default)
				.showImageOnFail(R.drawable.ic_coo_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		inflater = LayoutInflater.from(context);
		
		// The list size is read only here, so pages are not recounted if the list changes later. A
		// null list leaves pageCount at 0. Example: 23 companies give 2 full pages and a remainder
		// of 3, so pageCount is 3.
		if(companys!=null){
			int modeOnPage=(companys.size( ))%PAGESIZE;
			int idivOnPage=(companys.size( ))/PAGESIZE;
			if(modeOnPage>0){
				pageCount=idivOnPage+1;
			}else{
				pageCount=idivOnPage;
			}
		}
		
	}

	
	@Override
	public int getCount() {
		// With two or more pages the count is Integer.MAX_VALUE, so swiping never reaches an end.
		// A single page is shown once, without repeating.
		return pageCount==0?0:pageCount==1?1:Integer.MAX_VALUE;
	}
 
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

	}

	
	

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		View oneRowView = inflater.inflate(R.layout.main_page_company_item, null);
		
		// Maps the pager position onto a real page. Example with 23 companies: position 8 gives
		// page 2 and start 20, and since only 3 companies remain, the end is 23.
		int pagePosition=position%pageCount;
		int pagebg=pagePosition*PAGESIZE;
		int pageEnd=0;
		if(companys.size()-pagebg>=PAGESIZE){
			pageEnd=pagebg+PAGESIZE;
		}else{
			pageEnd=companys.size();
		}
		List<Json_Company> subcompanys=companys.subList(pagebg, pageEnd);
		
		for(int i=0;i<subcompanys.size();i++){
			LinearLayout ll=(LinearLayout)oneRowView.findViewWithTag(""+i);
			View item=inflater.inflate(R.layout.main_page_companyl_item_item, null);
			final ImageView item_iv=(ImageView)item.findViewById(R.id.item_iv);
			int padding=Util.dip2px(context, 30);
			// Logo width is half of the screen width less 30dp, and the height keeps a 320:210
			// ratio. Example: a 1080px screen where 30dp is 90px gives (1080-90)/2 = 495, so the
			// image is 493 wide and 324 high.
			int width=(Util.getScreenWidth()-padding)/2;
			LinearLayout.LayoutParams layoutParams_item_iv=(LinearLayout.LayoutParams)item_iv.getLayoutParams();
			layoutParams_item_iv.width=width-2;
			layoutParams_item_iv.height=width*210/320;
			item_iv.setLayoutParams(layoutParams_item_iv);
			final Json_Company company=subcompanys.get(i);
			String name=company.getCompanyName();

			final View itemHolder=item.findViewById(R.id.companyItemLY);
			itemHolder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					CompanyActivity.startActivity(context, company);
				}
			});
			
			final TextView item_tv=(TextView)item.findViewById(R.id.item_tv);
			String url=company.getLogo();
			long companyId=Long.valueOf(company.getId());
			// The "{0}" placeholder in the logo address is filled with a fixed value before
			// loading.
			ImageLoader.getInstance().displayImage(url.replace("{0}", "4"), item_iv, options);
			item_tv.setText(name);
			
			ll.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			
		}
		
		// Hides the containers tagged "l"+i from half the item count, rounded up, to 4. With 6
		// items, l3 and l4 are hidden; with 3, l2 to l4.
		int size=(subcompanys.size()+1)/2;
		for(int i=size;i<5;i++){
			LinearLayout view=(LinearLayout)oneRowView.findViewWithTag("l"+i);
			view.setVisibility(View.GONE);
		}
		
		
		((ViewPager) container).addView(oneRowView);
		return oneRowView;
	}

	public interface OnCompanyItemClickListener {
		public void onCompanyItemClick(Json_Company company);
	}

}
