/*
 * Builds the home screen from two server requests and routes taps from it to other screens.
 * onCreate copies the selected city from MyApp, onCreateView inflates the layout, binds views in
 * initView and calls doGetHomeData. One response fills the top ad pager, the category grid and the
 * middle ad pager; the other fills the recommended-company list. Category and tool taps go through
 * onHomeItemClick, which picks a destination by the item's key. City switches and QR scans come
 * back through onActivityResult, and the activity field, set in onAttach and cleared in onDetach,
 * gates the home and scan success callbacks.
 */
package com.garvinex.tjyp.client.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.CityListActivity;
import com.garvinex.tjyp.client.activity.CompanyActivity;
import com.garvinex.tjyp.client.activity.CompanyListActivity;
import com.garvinex.tjyp.client.activity.CompanyNewsDetailActivity;
import com.garvinex.tjyp.client.activity.ImagePagerActivity;
import com.garvinex.tjyp.client.activity.PushMsgActivity;
import com.garvinex.tjyp.client.activity.RecommendListActivity;
import com.garvinex.tjyp.client.activity.TextViewActivity;
import com.garvinex.tjyp.client.activity.WebActivity;
import com.garvinex.tjyp.client.adapter.CirclesViewPagerAdapter;
import com.garvinex.tjyp.client.adapter.CompanyListAdapter;
import com.garvinex.tjyp.client.adapter.MainpageCompanyAdapter;
import com.garvinex.tjyp.client.adapter.SortRecyclerViewAdapter;
import com.garvinex.tjyp.client.adapter.ToolRecyclerViewAdapter;
import com.garvinex.tjyp.client.designView.CirclesSwitcherView;
import com.garvinex.tjyp.client.designView.FullyGridLayoutManager;
import com.garvinex.tjyp.client.designView.MyListView;
import com.garvinex.tjyp.client.download.ThirdApkManager;
import com.garvinex.tjyp.client.fragment.BaseFragment;
import com.garvinex.tjyp.client.fragment.dialog.ScanResultDialogFragment;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.manager.UMengManager;
import com.garvinex.tjyp.client.model.Json_Article;
import com.garvinex.tjyp.client.model.Json_City;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_ConfiguredModule;
import com.garvinex.tjyp.client.model.Json_ConfiguredModuleItem;
import com.garvinex.tjyp.client.model.Json_Pictures;
import com.garvinex.tjyp.client.model.Json_Product;
import com.wsh.base.lib.zxing.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, SortRecyclerViewAdapter.OnSortItemClickListener, ToolRecyclerViewAdapter.OnToolItemClickListener, MainpageCompanyAdapter.OnCompanyItemClickListener {

    private static final String TAG = "HomeFragment";
    /**
     * 识别二维码
     */
    public static final int REQUEST_CHEACK_SCAN = 100;
    //获取城市的key
    private static final String CITYLINE = "cityline";
    private static final String CITYNAME = "cityname";
    /**
     * The city fields start at -1 and are overwritten from MyApp in onCreate; refreshData compares
     * cityLine with MyApp's value, so these must always describe the city used by the last
     * request.
     */
    private long cityLine = -1;
    private long cityId = -1;
    /**
     * Shown only until onCreate replaces it with MyApp's selected city name.
     */
    private String cityname = "天津市";

    /**
     * Passed to CityListActivity; onActivityResult matches it to read the chosen city and reload.
     */
    public static final int QEQUEST_SWITCH_CITY = 101;

    private View mView;

    private TextView btn_select_area, btn_getqrcode;

    private View title_search_rl;
    private EditText voice_search_edit;

    private TextView voice_search_tv;
    private RecyclerView toolRecyclerView;
    private View tool_ly;

    private int screenWidth;

    private RelativeLayout topAdlayout;
    private ViewPager topAdViewPager;
    private CirclesSwitcherView topAdCirclesView;  //顶部广告滚动条下的圆点
    private CirclesViewPagerAdapter topCirclesViewPagerAdapter;

    private RelativeLayout bottomAdLayout;
    private ViewPager bottomAdViewPager;
    private CirclesSwitcherView bottomAdCirclesView;
    private CirclesViewPagerAdapter bottomCirclesViewPagerAdapter;

    private RecyclerView sortRecyclerView;

    private TextView main_search_tv;
    //推荐
    private View recommendLayout;
    private CirclesSwitcherView companyAdCirclesView;
    private MyListView recdListView;
    private TextView recommendMoreTV;

    private View adTopSplit, adBottomSplit;

    private List<Json_Company> home_ads;


    /**
     * Height of the middle ad pager, derived in showResourcesData as screenWidth * 19 / 90.
     */
    private int height;

    private OnHomeFragmentListener onHomeFragmentListener;

    /**
     * Holds the fragment only through a weak reference, so a queued message does not keep a
     * destroyed fragment alive.
     */
    private HomeFragmentHandler homeFragmentHandler;
    private View ly_wel;

    private View push_msg_button;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeFragmentHandler = new HomeFragmentHandler(this);

        cityLine = MyApp.getInstance().getSelectedCityline();
        cityname = MyApp.getInstance().getSelectedCityName();
        cityId = MyApp.getInstance().getSelectedCityId();
    }

    /**
     * Reloads only when MyApp's selected city line differs from the one this fragment last used;
     * repeated calls with no city change do nothing.
     */
    public void refreshData() {

        Log.d(TAG, "refreshData");
        if (cityLine != MyApp.getInstance().getSelectedCityline()) {
            cityLine = MyApp.getInstance().getSelectedCityline();
            cityname = MyApp.getInstance().getSelectedCityName();
            cityId = MyApp.getInstance().getSelectedCityId();

            // This can run before onCreateView has bound the button, so the text is set only when
            // the view exists; initView later applies the new cityname anyway.
            if (btn_select_area != null) {
                btn_select_area.setText(cityname);
            }
            doGetHomeData();
        }
    }


    /**
     * Bound to the looper of the thread that builds the fragment; onActivityResult posts the
     * reload through it so doGetHomeData runs after the result callback has returned.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "####HomeFragment onCreateView");
        // A view kept from an earlier call is detached from its old parent before a fresh layout
        // replaces it.
        if (mView != null) {
            ViewGroup vg = (ViewGroup) mView.getParent();
            if (vg != null)
                vg.removeView(mView);
        }

        mView = inflater.inflate(R.layout.fragment_home, container, false);
        initView(mView);
        // Each view creation sends both home requests again, so coming back to this fragment
        // reloads modules and companies.
        doGetHomeData();
        return mView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "####HomeFragment onDestroy");
    }


    /**
     * Sends two independent requests, so their responses can arrive in either order. Only the
     * module request closes the loading dialog. Errors from the company request are ignored, so
     * the recommend section is not updated when that request fails. Answers that come after the
     * fragment was detached are not shown.
     */
    private void doGetHomeData() {

        // Opened once per call; the module request's success and error listeners both close it.
        showLoadingDialog();

        //获取首页的模块
        /**
         *1100 置顶广告
         *2100 业务标签(分类)
         *3100 中间广告
         */

        TJYPApi.getInstance().getResources(cityId, cityname, new Response.Listener<Json_ConfiguredModule>() {
            @Override
            public void onResponse(Json_ConfiguredModule json_ConfiguredModule) {
                //加入到首页

                if (activity != null) {
                    showResourcesData(json_ConfiguredModule);
                }
                // Dismissed even when the fragment is detached, so the dialog is closed whatever
                // happens to the data.
                dismissLoadingDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // A NetworkError picks the connectivity message, any other failure the generic
                // one; the app context is used because activity may already be null.
                if (error instanceof NetworkError) {
                    Util.Toast(MyApp.getInstance(), "网络异常");
                } else {
                    Util.Toast(MyApp.getInstance(), "获取数据失败");
                }
            }
        }, "1100", "2100", "3100");

        //推荐的企业
        TJYPApi.getInstance().getHomeCompany(cityLine, new Response.Listener<List<Json_Company>>() {
            @Override
            public void onResponse(List<Json_Company> companies) {
                if (companies != null && activity != null) {
                    //最多保留10个，不足10个时保持偶数个
                    int count = companies.size();
                    // Removal runs from the highest index down so earlier indices stay valid. For
                    // example 13 companies drop indices 12, 11 and 10, keeping 10; 7 drop the
                    // last, keeping 6; 8 or 10 stay unchanged; 1 becomes 0, and the section is
                    // still shown with an empty list.
                    if (count > 10) {
                        for (int i = count - 1; i >= 10; i--) {
                            companies.remove(i);
                        }
                    } else if (count < 10 && count % 2 == 1) {
                        companies.remove(count - 1);
                    }

                    showCompanysData(companies);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


    }

    /**
     * Binds every view field and wires clicks to onClick; it must run before the doGetHomeData
     * callbacks, which write to these views.
     */
    public void initView(View view) {
        tool_ly = view.findViewById(R.id.tool_ly);

        btn_select_area = (TextView) view.findViewById(R.id.area_location_tv);
        btn_select_area.setVisibility(View.VISIBLE);
        btn_select_area.setOnClickListener(this);
        btn_select_area.setText(cityname);

        btn_getqrcode = (TextView) view.findViewById(R.id.title_qcode);
        btn_getqrcode.setVisibility(View.VISIBLE);
        btn_getqrcode.setOnClickListener(this);

        title_search_rl = view.findViewById(R.id.title_search_rl);
        title_search_rl.setVisibility(View.VISIBLE);

        voice_search_edit = (EditText) view.findViewById(R.id.voice_search_edit);
        // The text box is hidden and a tappable label shown instead; tapping it hands the search
        // to the host activity through onHomeFragmentListener.
        voice_search_edit.setVisibility(View.GONE);
        voice_search_tv = (TextView) view.findViewById(R.id.voice_search_tv);
        voice_search_tv.setVisibility(View.VISIBLE);
        voice_search_tv.setOnClickListener(this);

        btn_select_area.setText(cityname);
        updateButtonState();

        topAdlayout = (RelativeLayout) view.findViewById(R.id.topAdlayout);
        topAdViewPager = (ViewPager) view.findViewById(R.id.topAdViewPager);
        topAdCirclesView = (CirclesSwitcherView) view.findViewById(R.id.topAdCirclesView);

        sortRecyclerView = (RecyclerView) view.findViewById(R.id.sortRecyclerView);

        toolRecyclerView = (RecyclerView) view.findViewById(R.id.toolRecyclerView);


        bottomAdLayout = (RelativeLayout) view.findViewById(R.id.bottomAdLayout);
        bottomAdViewPager = (ViewPager) view.findViewById(R.id.bottomAdViewPager);

        bottomAdCirclesView = (CirclesSwitcherView) view.findViewById(R.id.bottomAdCirclesView);

        main_search_tv = (TextView) view.findViewById(R.id.main_search_tv);
        main_search_tv.setOnClickListener(this);


        recommendLayout = view.findViewById(R.id.recommendLayout);
        Log.d(TAG, "####HomeFragment recommendLayout:" + recommendLayout);

        companyAdCirclesView = (CirclesSwitcherView) view.findViewById(R.id.companyAdCirclesView);
        adTopSplit = view.findViewById(R.id.adTopSplit);
        adBottomSplit = view.findViewById(R.id.adBottomSplit);

        // MyListView is used for the recommended companies; its adapter is set in
        // showCompanysData.
        recdListView = (MyListView) view.findViewById(R.id.recdListView);
        recdListView.setSelector(R.color.divider_color);
        recommendMoreTV = (TextView) view.findViewById(R.id.recommendMoreTV);
        // Opens RecommendListActivity through the recommendMoreTV case in onClick.
        recommendMoreTV.setOnClickListener(this);
    }

    //设置按钮上文字，
    private void updateButtonState() {

        btn_select_area.setText(cityname);
    }

    //推荐的企业的列表
    public void showCompanysData(List<Json_Company> companies) {
        recommendLayout.setVisibility(View.VISIBLE);

        int space = Util.dip2px(this.activity, 45);
        int width = (Util.getScreenWidth() - space) / 2;

        CompanyListAdapter adapter = new CompanyListAdapter(getActivity());
        recdListView.setAdapter(adapter);
        adapter.addDatas(companies);
    }

    //设置一条数据，排序按钮以及圆点设置
    public void showResourcesData(Json_ConfiguredModule configuredModule) {
        /**
         *1100 置顶广告
         *2100 业务标签(分类)
         *3100 中间广告
         */

        List<Json_ConfiguredModuleItem> data1100 = configuredModule.getData1100();
        if (data1100 != null && data1100.size() > 0) {
            topAdlayout.setVisibility(View.VISIBLE);

            screenWidth = Util.getScreenWidth();
            // Top pager height from width; for a 1080 px wide screen, 1080 * 14 / 45 = 336 px.
            int topHeight = (screenWidth * 14) / 45;
            if (topAdViewPager != null) {

                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) topAdViewPager.getLayoutParams();
                linearParams.width = screenWidth;
                linearParams.height = topHeight;
                topAdViewPager.setLayoutParams(linearParams);

                // Unlike the middle pager, this passes 0 as the third constructor argument instead
                // of a drawable id.
                topCirclesViewPagerAdapter = new CirclesViewPagerAdapter(activity, data1100, 0);
                topAdViewPager.setAdapter(topCirclesViewPagerAdapter);
            }
            if (topAdCirclesView != null) {
                // The dot count matches the list size so each page has one circle; only the top
                // pager is set to move by itself, with 3000 as the second argument.
                topAdCirclesView.setViewPager(topAdViewPager, true);
                topAdCirclesView.setSelectionItem(0);
                topAdCirclesView.setCirclesNumber(data1100.size());
                topAdCirclesView.drawAllCircles();
                topAdCirclesView.setMoveByself(true, 3000);
            }

        }


        List<Json_ConfiguredModuleItem> data2100 = configuredModule.getData2100();
        if (data2100 != null && data2100.size() > 0) {
            sortRecyclerView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sortRecyclerView.getLayoutParams();
            // Side margins are one thirty-sixth of the screen width; at 1080 px that is 30 px on
            // each side.
            layoutParams.leftMargin = Util.getScreenWidth() / 36;
            layoutParams.rightMargin = Util.getScreenWidth() / 36;
            sortRecyclerView.setLayoutParams(layoutParams);

            // Four columns per row; the adapter sends taps back through onSortItemClick.
            FullyGridLayoutManager manager = new FullyGridLayoutManager(activity, 4);
            sortRecyclerView.setLayoutManager(manager);
            sortRecyclerView.setItemAnimator(new DefaultItemAnimator());
            SortRecyclerViewAdapter sortRecyclerViewAdapter = new SortRecyclerViewAdapter(activity, data2100);
            sortRecyclerViewAdapter.setOnSortItemClickListener(this);
            sortRecyclerView.setAdapter(sortRecyclerViewAdapter);
        }

        List<Json_ConfiguredModuleItem> data3100 = configuredModule.getData3100();
        if (data3100 != null && data3100.size() > 0) {
            adTopSplit.setVisibility(View.VISIBLE);
            adBottomSplit.setVisibility(View.VISIBLE);
            bottomAdLayout.setVisibility(View.VISIBLE);
            screenWidth = Util.getScreenWidth();

            // For a 1080 px wide screen, 1080 * 19 / 90 = 228 px.
            height = (screenWidth * 19) / 90;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomAdViewPager.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = height;
            bottomAdViewPager.setLayoutParams(layoutParams);

            bottomCirclesViewPagerAdapter = new CirclesViewPagerAdapter(activity, data3100, R.drawable.main_middle_ad_default);
            bottomAdViewPager.setAdapter(bottomCirclesViewPagerAdapter);

            // Same dot setup as the top pager, but no setMoveByself call, so this pager does not
            // move by itself.
            bottomAdCirclesView.setViewPager(bottomAdViewPager, true);
            bottomAdCirclesView.setSelectionItem(0);
            bottomAdCirclesView.setCirclesNumber(data3100.size());
            bottomAdCirclesView.drawAllCircles();
        }

    }

    @Override
    public void onSortItemClick(View view, Json_ConfiguredModuleItem item) {

        onHomeItemClick(item);
    }

    @Override
    public void onToolItemClick(View view, Json_ConfiguredModuleItem item) {
        onHomeItemClick(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommendMoreTV:
                //推荐更多公司
                RecommendListActivity.startActivity(getActivity());
                break;
            case R.id.area_location_tv:

                // Passes this fragment so the result comes back to this fragment's
                // onActivityResult under QEQUEST_SWITCH_CITY.
                CityListActivity.startActivity(this, activity, MyApp.getInstance().getRootCity(), QEQUEST_SWITCH_CITY);
                break;
            case R.id.title_push_msg:

                PushMsgActivity.startActivity(activity);

                break;
            case R.id.title_qcode: {

                // The scanner's result comes back under REQUEST_CHEACK_SCAN, and its text is read
                // from the "qr_code" extra.
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CHEACK_SCAN);
            }
            break;
            case R.id.voice_search_tv:
                // The search tap is handled by the host activity.
                onHomeFragmentListener.onHomeFragmentClick();

                break;
        }
    }

    @Override
    public void onCompanyItemClick(Json_Company company) {

    }

    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        onHomeFragmentListener = (OnHomeFragmentListener) activity;
    }

    /**
     * Implemented by the host activity; taps on voice_search_tv are forwarded through it.
     */
    public interface OnHomeFragmentListener {
        public void onHomeFragmentClick();
    }

    //所有的点击事件，点击各个分类之后
    public void onHomeItemClick(Json_ConfiguredModuleItem item) {

        if ("industrycategory".equals(item.getmKey())) {

            UMengManager.countEventClick(activity, "EVENT_CLICK", "module_click", item.getName());
            CompanyListActivity.startActivity(activity, item);

        } else if ("alipay".equals(item.getmKey())) {
            //跳跃到alipay客户端中
            UMengManager.countEventClick(activity, "EVENT_CLICK", "module_click", "alipay");
            // Created on first use and reused on later taps.
            if (thirdApkManager == null) {
                thirdApkManager = new ThirdApkManager(activity);
            }
            // The external app is launched below only when checkApk returns true for the named
            // package, passing 38 and the item's apk URL and name.
            boolean flag = thirdApkManager.checkApk(activity, "com.eg.android.AlipayGphone", 38, item.getApkUrl(), item.getApkName());
            if (flag) {

                //如果安装了ALIPAY,则直接跳跃到支付界面
                String backurl = "116114://com.wo116114.android?type=back";
                /** 对返回地址编码 */
                try {
                    // Encoded so the return address fits as one query value; UTF-8 is a charset
                    // every Java platform must support, so the catch is not expected to run.
                    backurl = URLEncoder.encode(backurl, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                }

                String url = "alipays://platformapi/startapp?appId=09999997&sourceId=MEIZU&clientVersion=7.1.2.0720&actionType=fillform&outTradeNo=1234&ownerName=%e6%88%91%e6%98%af%e4%bb%a3%e5%8a%9e&chargeCompanySname=ZHAOYANGGASDB&chargeInstName=%e6%9c%9d%e9%98%b3%e5%b8%82%e7%87%83%e6%b0%94%e5%85%ac%e5%8f%b8&returnUrl=" + backurl;
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                activity.startActivity(intent);
            }

        } else if ("tickets".equals(item.getmKey())) {
            //机票
            String url = item.getUrl();
            // The tickets, taxi, hotels and flights branches all behave alike: with a non-empty
            // URL they log the key and open WebActivity with the URL under the "url" extra; with
            // an empty URL they do nothing and log nothing.
            if (!TextUtils.isEmpty(url)) {

                UMengManager.countEventClick(activity, "EVENT_CLICK", "module_click", "tickets");

                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", item.getUrl());
                activity.startActivity(intent);
            }
        } else if ("taxi".equals(item.getmKey())) {
            //打车接送
            String url = item.getUrl();
            if (!TextUtils.isEmpty(url)) {

                UMengManager.countEventClick(activity, "EVENT_CLICK", "module_click", "taxi");

                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", item.getUrl());
                activity.startActivity(intent);
            }
        } else if ("hotels".equals(item.getmKey())) {
            //酒店
            String url = item.getUrl();
            if (!TextUtils.isEmpty(url)) {

                UMengManager.countEventClick(activity, "EVENT_CLICK", "module_click", "hotels");

                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", item.getUrl());
                activity.startActivity(intent);
            }
        } else if ("flights".equals(item.getmKey())) {
            //航班
            String url = item.getUrl();
            if (!TextUtils.isEmpty(url)) {

                UMengManager.countEventClick(activity, "EVENT_CLICK", "module_click", "flights");

                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", item.getUrl());
                activity.startActivity(intent);
            }
        } else {
            String url = item.getUrl();
            // startsWith("http") also accepts https addresses; a URL with any other scheme is
            // ignored and not logged.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                //调用webview
                UMengManager.countEventClick(activity, "EVENT_CLICK", "module_click", item.getmKey());

                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", item.getUrl());
                activity.startActivity(intent);
            }
        }

    }

    /**
     * Lazily created by the payment branch of onHomeItemClick and kept for the fragment's
     * lifetime.
     */
    private ThirdApkManager thirdApkManager;

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared together with activity, so the fragment keeps no reference to a detached host.
        onHomeFragmentListener = null;
        // Clears the activity reference. Callbacks that arrive after this see a null activity and
        // show nothing.
        this.activity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "####HomeFragment onDestroyView");

    }

    /**
     * Static, so it has no hidden reference to the outer fragment. Given a city name String in
     * msg.obj, it looks the city up by name and stores the result as MyApp's location city when
     * the name is non-empty; lookup failures are ignored.
     */
    public static class HomeFragmentHandler extends Handler {

        private WeakReference<HomeFragment> weakHomeFragment;

        public HomeFragmentHandler(HomeFragment homeFragment) {
            this.weakHomeFragment = new WeakReference<HomeFragment>(homeFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the fragment has been collected, the message is dropped.
            HomeFragment homeFragment = weakHomeFragment.get();
            if (homeFragment != null) {
                if (msg.obj == null) {
                    return;
                }

                // The cast requires msg.obj to be a String; any other type throws
                // ClassCastException.
                String city = (String) msg.obj;
                TJYPApi.getInstance().getCityByCityname(city, new Response.Listener<Json_City>() {
                    @Override
                    public void onResponse(Json_City city) {

                        if (city != null && !TextUtils.isEmpty(city.getName())) {
                            MyApp.getInstance().setLocationCity(city);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CHEACK_SCAN:
                if (getActivity() == null) {
                    break;
                }
                if (data == null) {
                    break;
                }
                dualWithQrCodeResult(data);
                break;
            case QEQUEST_SWITCH_CITY:
                Log.d(TAG, "QEQUEST_SWITCH_CITY");
                // The extras are read with the CITYLINE and CITYNAME keys, so the returning
                // activity must use the same key strings. The id comes from the app, where the
                // city list stored the pick.
                Bundle bundle = data.getExtras();
                cityLine = bundle.getLong(CITYLINE);
                cityname = bundle.getString(CITYNAME);
                cityId = MyApp.getInstance().getSelectedCityId();

                btn_select_area.setText(cityname);
                // Posted rather than called directly, so the reload runs after onActivityResult
                // returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        doGetHomeData();
                    }
                });
                break;
        }
    }


    /**
     * 处理扫码结果
     *
     * @param data Intent
     */
    private void dualWithQrCodeResult(Intent data) {

        final String qrCode = data.getStringExtra("qr_code");
        if (TextUtils.isEmpty(qrCode)) {
            return;
        }

        TJYPApi.getInstance().getCompanyByUrl(qrCode, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                if (activity == null) {
                    return;
                }
                // Line defaults to 0 and becomes 440000 only when the scanned text contains that
                // host string; it is written onto the company before CompanyActivity opens.
                long cityline = 0;
                if (qrCode.contains("regional-directory.example")) {
                    cityline = 440000;
                }
                // The instanceof checks go from company to product to album to article; a null or
                // unrecognised object falls through to gotoWebView with the raw scanned text.
                if (object instanceof Json_Company) {
                    Json_Company company = (Json_Company) object;
                    company.setLine(cityline);
                    //打开企业页面
                    CompanyActivity.startActivity(HomeFragment.this.activity, company);
                } else if (object instanceof Json_Product) {
                    Json_Product product = (Json_Product) object;
                    // The single product is wrapped in a one-item list, because ImagePagerActivity
                    // takes a list.
                    List<Json_Product> list = new ArrayList<Json_Product>();
                    list.add(product);
                    //产品浏览
                    ImagePagerActivity.startActivity(HomeFragment.this.activity, 0, 1, list, "产品浏览");
                } else if (object instanceof Json_Pictures) {

                    Json_Pictures pictures = (Json_Pictures) object;
                    List<Json_Pictures> list = new ArrayList<Json_Pictures>();
                    list.add(pictures);
                    ImagePagerActivity.startActivity(HomeFragment.this.activity, 0, 1, list, true, "相册浏览");
                } else if (object instanceof Json_Article) {
                    Json_Article article = (Json_Article) object;
                    //打开企业动态
                    CompanyNewsDetailActivity.startActivity(HomeFragment.this.activity, article.getArticleid());
                } else {
                    //其他页面
                    gotoWebView(qrCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only network failures show a message; any other error ends the scan without
                // feedback.
                if (error instanceof NetworkError) {
                    Util.Toast(MyApp.getInstance(), MyApp.getInstance().getString(R.string.network_error));
                }
            }
        });
    }


    /**
     * http and https addresses are shown in a result dialog owned by this fragment's child
     * fragment manager; any other text opens TextViewActivity. Empty input does nothing, and any
     * exception thrown while showing the result is swallowed.
     */
    private void gotoWebView(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http://")
                        || url.startsWith("https://")) {
                    ScanResultDialogFragment scanResultDialogFragment = ScanResultDialogFragment.newInstance("扫描结果", url);
                    scanResultDialogFragment.show(getChildFragmentManager(), "scanResultDialog");
                } else {
                    TextViewActivity.startActivty(activity, url);
                }
            }
        } catch (Exception e) {
        }
    }

}
