/*
 * Shows the "more" screen: a title bar, a banner pager filled from the server, and a grid whose
 * click handler treats each item id as a drawable resource id and starts the matching action.
 * onAttach stores the host activity, which the grid adapter, the activity launchers and share()
 * all use. onDetach clears it so the banner callback can tell when the fragment is gone. onCreate
 * reads the selected city from MyApp before onCreateView calls getAd(), and the server response is
 * sized and shown by showResourcesData. The update check, the cache dialog and sharing all start
 * from the grid click handler.
 */
package com.garvinex.tjyp.client.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.AboutActivity;
import com.garvinex.tjyp.client.activity.BaseActivity;
import com.garvinex.tjyp.client.activity.FeedbackActivity;
import com.garvinex.tjyp.client.activity.MyHeartActivity;
import com.garvinex.tjyp.client.activity.MyHistoryActivity;
import com.garvinex.tjyp.client.activity.PushMsgActivity;
import com.garvinex.tjyp.client.activity.WeatherActivity;
import com.garvinex.tjyp.client.adapter.CirclesViewPagerAdapter;
import com.garvinex.tjyp.client.adapter.MoreGridAdapter;
import com.garvinex.tjyp.client.designView.CirclesSwitcherView;
import com.garvinex.tjyp.client.download.ThirdApkManager;
import com.garvinex.tjyp.client.fragment.BaseFragment;
import com.garvinex.tjyp.client.fragment.dialog.CacheDialogFragment;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_ConfiguredModule;
import com.garvinex.tjyp.client.model.Json_ConfiguredModuleItem;
import com.garvinex.tjyp.client.model.UpdateItem;
import com.garvinex.tjyp.sharemodule.ShareActivity;
import com.garvinex.tjyp.sharemodule.model.ShareContent;

import java.util.List;

/**
 * 更多
 */
public class MoreFragment extends BaseFragment {
	
	private static final String TAG = "MoreFragment";
	
	private static final String CITYNAME = "cityname";
	private static final String CITYLINE = "cityline";
	
	private GridView mLifeGridview;
	private MoreGridAdapter mAdapter;
	
	/**
	 * Host activity, set in onAttach and set back to null in onDetach; the success path of getAd
	 * tests it before it touches any views.
	 */
	private Activity activity;

	/**
	 * City id and name sent by getAd; onCreate replaces both with the values MyApp returns, so the
	 * default name only shows if those calls are skipped.
	 */
	private long cityid;
	private String cityname = "天津市";
	
	/**
	 * Created once per fragment instance, so the isAdded() check in the clear-cache branch refers
	 * to the same object on every tap.
	 */
	private CacheDialogFragment cacheDialogFragment;
	
	private RelativeLayout moreAdLayout;
	private ViewPager moreAdViewPager;
	private CirclesSwitcherView moreAdCirclesView;
	private CirclesViewPagerAdapter moreCirclesViewPagerAdapter;
	
	public static final int QEQUEST_SWITCH_CITY = 101;
	
	private TextView title_center_title_tv;
	
	public static MoreFragment newInstance() {
		return new MoreFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The city is read only once, at creation; a city changed later in MyApp is not seen until
		// the fragment is created again.
		cityid = MyApp.getInstance().getSelectedCityline();
		cityname = MyApp.getInstance().getSelectedCityName();
		
		cacheDialogFragment = CacheDialogFragment.newInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		
		/** 标题栏 **/
		title_center_title_tv = (TextView)view.findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("更多");
		
		// ad
		moreAdLayout = (RelativeLayout) view.findViewById(R.id.moreAdLayout);
		moreAdViewPager = (ViewPager) view.findViewById(R.id.moreAdViewPager);
		moreAdCirclesView = (CirclesSwitcherView) view.findViewById(R.id.moreAdCirclesView);
				
		//更多信息
		mAdapter = new MoreGridAdapter(activity);
		mLifeGridview = (GridView)view.findViewById(R.id.grid_life);
		mLifeGridview.setAdapter(mAdapter);
		mLifeGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mLifeGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's item id is narrowed to int and matched against drawable ids, so
				// each grid entry is known by its icon resource; an id that matches no case falls
				// to default and does nothing.
				int RESID = (int)id;
				switch (RESID) {
				case R.drawable.more_update:
					// 软件升级
					showLoadingDialog();
					// The host activity is cast to BaseActivity, so a host of any other type
					// throws here; the loading dialog shown just before is dismissed in both the
					// success and the error listener.
					TJYPApi.getInstance().checkUpdate((BaseActivity)activity, new Response.Listener<UpdateItem>(){
								@Override
								public void onResponse(UpdateItem updateItem) {
									dismissLoadingDialog();
									// An answer that comes after the fragment was detached shows
									// nothing.
									if (getActivity() == null) {
										return;
									}
									System.out.println("updateItem = " + updateItem);
									// Cases: null, FAILURED or NO_UPDATE fall to the else branch
									// and show "latest version". Only HAS_UPDATE or MUST_UPDATE
									// open the download dialog with URL u. Any other r value shows
									// nothing.
									if (updateItem != null
											&& updateItem.r != UpdateItem.FAILURED
											&& updateItem.r != UpdateItem.NO_UPDATE) {
										if (updateItem.r == UpdateItem.HAS_UPDATE
												|| updateItem.r == UpdateItem.MUST_UPDATE) {
											System.out.println("更新URL = "
													+ updateItem.u);
											new ThirdApkManager(getActivity())
													.showDownLoadDialog(
															getActivity(),
															"软件版本有更新，是否获取最新版本?",
															updateItem.u,
															getActivity()
																	.getString(
																			R.string.app_name));
										}
									} else {
										Toast.makeText(getActivity(), "已是最新版本", Toast.LENGTH_SHORT).show();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									dismissLoadingDialog();
									// A NetworkError gets the network_error string and every other
									// Volley error gets a generic failure text; the application
									// context lets the toast show even after detach.
									if (error instanceof NetworkError) {
										Util.Toast(MyApp.getInstance(), MyApp.getInstance().getString(R.string.network_error));
									}else{
										Util.Toast(MyApp.getInstance(), "获取更新失败");
									}
								}
					});
					break;
				case R.drawable.more_about_us:
					//关于
					AboutActivity.startActivity(activity);
					break;

				case R.drawable.more_clear_cache:
					//清除缓存
					if (getActivity() != null && !cacheDialogFragment.isAdded()) {
						FragmentTransaction fgTransaction = getChildFragmentManager().beginTransaction();
						fgTransaction.add(cacheDialogFragment, "cacheDialog");
						fgTransaction.commitAllowingStateLoss();
					}
					break;
				case R.drawable.more_heart:
					//我的收藏
					MyHeartActivity.startActivity(activity);
					break;
				case R.drawable.more_history:
					//浏览记录
					MyHistoryActivity.startActivity(activity);
					break;
				case R.drawable.more_message:
					//消息盒子
					PushMsgActivity.startActivity(activity);
					break;
				case R.drawable.more_share:
					share();
					break;
				case R.drawable.more_weather:
					//天气
					WeatherActivity.startActivity(activity);
					break;
				case R.drawable.more_feedback:
					//反馈
					FeedbackActivity.startActivity(activity);
					break;
				default:
					break;
				}
			}
		});
		 getAd();
		return view;
	}
	

	private void shareClient() {
	}

	/**
	 * Builds the share payload: the long about text with the download URL appended as the content,
	 * the URL again as the link, an empty second string, and the five type codes 0 to 4. It is
	 * then passed to ShareActivity with false.
	 */
	private void share(){
		String title = "津门搜";
		String url = "http://m.sharesite.example/4/download.jsp";
		// Dereferences activity, so this is only called from the grid click handler while the
		// fragment is attached.
		String content = activity.getResources().getString(R.string.about_content_long);
		content += url;
		String jsonShareContent = ShareContent.getShareJsonByTypes(new int[]{0, 1, 2, 3, 4},title,"",content,url);
		ShareActivity.startActivity(activity, jsonShareContent,false);
	}
	
	
	/**
	 * Requests the server resources for the stored city under the "4100" key. A success is only
	 * shown while attached, and a failure shows a toast that separates network errors from other
	 * errors.
	 */
	private void getAd() {
		TJYPApi.getInstance().getResources(cityid, cityname,new Response.Listener<Json_ConfiguredModule>() {
					@Override
					public void onResponse(
							Json_ConfiguredModule json_ConfiguredModule) {
						if (activity != null) {
							showResourcesData(json_ConfiguredModule);
						}
						dismissLoadingDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
						if (error instanceof NetworkError) {
							Util.Toast(MyApp.getInstance(),"网络异常");
						}else{
							Util.Toast(MyApp.getInstance(),"获取数据失败");
						}
					}
				} ,"4100");
	}


	/**
	 * A null or empty list leaves the banner as the layout defines it. Otherwise the height is
	 * width*19/90 in integer math; for a 1080 px screen, 20520/90 = 228 px. The pager and its
	 * parent layout both get that size, and the casts require the pager to sit in a RelativeLayout
	 * and moreAdLayout in a LinearLayout.
	 */
	public void showResourcesData(Json_ConfiguredModule json_ConfiguredModule) {
		List<Json_ConfiguredModuleItem> data4100 = json_ConfiguredModule.getData4100();
		if(data4100 != null && data4100.size() > 0){
			moreAdLayout.setVisibility(View.VISIBLE);
			int screenWidth = Util.getScreenWidth();
			int height = screenWidth * 19 / 90;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moreAdViewPager.getLayoutParams();
			params.width = screenWidth;
			params.height = height;
			moreAdViewPager.setLayoutParams(params);
			LinearLayout.LayoutParams paramsSort = (LinearLayout.LayoutParams)moreAdLayout.getLayoutParams();
			paramsSort.width = screenWidth;
			paramsSort.height = height;
			moreAdLayout.setLayoutParams(paramsSort);
			// The adapter gets the banner list and more_ad_default as its fallback drawable.
			moreCirclesViewPagerAdapter = new CirclesViewPagerAdapter(activity,data4100,R.drawable.more_ad_default);
			
			moreAdViewPager.setAdapter(moreCirclesViewPagerAdapter);
			
			// The indicator is bound to the pager, set to the first item and given one circle per
			// banner entry, and then drawAllCircles is called.
			moreAdCirclesView.setViewPager(moreAdViewPager, true);
			moreAdCirclesView.setSelectionItem(0);
			moreAdCirclesView.setCirclesNumber(data4100.size());
			moreAdCirclesView.drawAllCircles();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the reference makes a later banner response skip showResourcesData instead of
		// touching views of a detached fragment.
		this.activity = null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
