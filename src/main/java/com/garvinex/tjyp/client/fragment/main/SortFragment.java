/*
 * Shows the category screen: a banner strip, a list of categories, and a child grid that shows the
 * items under the selected category, all for the city selected in the app. onAttach copies the
 * selected city id and name from MyApp and keeps the host as the search listener. onCreateView
 * wires the views and the child grid, then calls initData, which starts getData. getData sends two
 * independent requests, one for the category list and one for the banner data. List taps re-target
 * the grid, grid taps open CompanyListActivity, and refreshData reloads only when the app's city
 * has changed since the last load.
 */
package com.garvinex.tjyp.client.fragment.main;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.CompanyListActivity;
import com.garvinex.tjyp.client.adapter.CirclesViewPagerAdapter;
import com.garvinex.tjyp.client.adapter.SortListAdapter;
import com.garvinex.tjyp.client.designView.CirclesSwitcherView;
import com.garvinex.tjyp.client.fragment.BaseFragment;
import com.garvinex.tjyp.client.fragment.GridSortFragment;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_ConfiguredModule;
import com.garvinex.tjyp.client.model.Json_ConfiguredModuleItem;
import com.garvinex.tjyp.client.model.Json_Sort;

import java.util.List;

/**
 * Serves three click roles: rows of the category list, items of the child grid, and the search
 * text in the title bar.
 */
public class SortFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        GridSortFragment.OnGridSortFragmentListener, View.OnClickListener {
    private View title_search_rl;
    private EditText voice_search_edit;
    private TextView voice_search_tv;
    private TextView title_center_title_tv;
    private ListView sortListView;
    private GridSortFragment gridSortFragment;
    private SortListAdapter sortListAdapter;

    /**
     * The city that the shown data was loaded for; refreshData compares it with the app's current
     * selection.
     */
    private long cityid;
    private String cityname = "天津市";
    private Activity activity;
    private OnSortFragmentListener onSortFragmentListener;

    private CirclesSwitcherView sortAdCirclesView;
    private CirclesViewPagerAdapter sortCirclesViewPagerAdapter;
    private ViewPager sortAdViewPager;
    private RelativeLayout sortAdLayout;
    /**
     * True only from initData until the first category reply or error, so only the first
     * successful load auto-selects row 0; reloads from refreshData keep no selection.
     */
    private boolean isStart = false;

    /**
     * The host activity must implement this, because onAttach casts to it and a host that doesn't
     * throws ClassCastException.
     */
    public interface OnSortFragmentListener {
        void onSortFragmentClick();
    }

    public static SortFragment newInstance() {
        return new SortFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Read before onCreateView, so the first getData already uses the selected city.
        cityid = MyApp.getInstance().getSelectedCityline();
        cityname = MyApp.getInstance().getSelectedCityName();
        onSortFragmentListener = (OnSortFragmentListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort, container, false);

        title_center_title_tv = (TextView) view.findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("分类");
        title_search_rl = view.findViewById(R.id.title_search_rl);
        title_search_rl.setVisibility(View.VISIBLE);
        // From API 17, the search row's layout params are set to right-to-left direction; it is
        // then made INVISIBLE, which keeps its space in the title bar.
        if(Build.VERSION.SDK_INT >=17){		      
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title_search_rl.getLayoutParams();
			params.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);	
			title_search_rl.setLayoutParams(params);		      
		 }
        title_search_rl.setVisibility(View.INVISIBLE);
        voice_search_edit = (EditText) view.findViewById(R.id.voice_search_edit);
        voice_search_edit.setVisibility(View.GONE);
        voice_search_tv = (TextView) view.findViewById(R.id.voice_search_tv);
        voice_search_tv.setVisibility(View.VISIBLE);
        voice_search_tv.setOnClickListener(this);

        sortAdLayout = (RelativeLayout) view.findViewById(R.id.sortAdLayout);
        sortAdViewPager = (ViewPager) view.findViewById(R.id.sortAdViewPager);
        sortAdCirclesView = (CirclesSwitcherView) view.findViewById(R.id.sortAdCirclesView);

        sortListView = (ListView) view.findViewById(R.id.sortListView);

        // The grid is declared in fragment_sort and found through the child fragment manager; if
        // the layout does not declare it, the next line fails on null.
        gridSortFragment = (GridSortFragment) getChildFragmentManager().findFragmentById(R.id.gridSortFragment);
        gridSortFragment.setOnGridSortFragmentListener(this);

        // Called inside onCreateView so every view exists before any reply arrives.
        initData(savedInstanceState);
        return view;
    }

    public void initData(Bundle savedInstanceState) {
        isStart = true;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getCompanyList(position);
    }

    /**
     * Expects sortListAdapter to be set, which holds because only the list's click listener and
     * the first reply call it, both after setAdapter. It highlights the row, scrolls to it, and
     * reloads the grid with that row's category and the current cityid.
     */
    private void getCompanyList(final int position) {
        sortListAdapter.setSelectItem(position);
        sortListAdapter.notifyDataSetChanged();
        // Posting defers the scroll until the list has laid out the new adapter and selection.
        sortListView.post(new Runnable() {
            @Override
            public void run() {
                // Offset 0 aligns the row with the list's top edge; 100 is the scroll duration in
                // milliseconds.
                sortListView.smoothScrollToPositionFromTop(position, 0, 100);//通过这种方法会以一个比较好的速度自动滚动到指定的行
            }
        });
        Json_Sort jsonSort = (Json_Sort) sortListAdapter.getItem(position);
        gridSortFragment.refresh(jsonSort, cityid);
    }

    @Override
    public void onGridSortFragmentClick(Json_Sort jsonSort) {
        CompanyListActivity.startActivity(activity, jsonSort);
    }

    /**
     * Refetches only when the selected city id differs from the one last loaded, with that city's
     * name. The same city does nothing.
     */
    public void refreshData() {
        // With the same city the call does nothing; otherwise it stores the new id and name before
        // fetching, so both requests use the new city.
        if (cityid != MyApp.getInstance().getSelectedCityline()) {
            cityid = MyApp.getInstance().getSelectedCityline();
            cityname = MyApp.getInstance().getSelectedCityName();
            getData();
        }
    }

    private void getData() {
        // Skips both requests while the fragment has no activity.
        if (getActivity() != null) {
            // Sends -1L and the current city id. The reply replaces the adapter, and only on the
            // first load does it select row 0, which also fills the grid.
            TJYPApi.getInstance().getSortList(-1L, cityid, new Response.Listener<List<Json_Sort>>() {
                @Override
                protected Object clone() throws CloneNotSupportedException {
                    return super.clone();
                }

                @Override
                public void onResponse(List<Json_Sort> json_sorts) {
                    // A null or empty reply, or one after the fragment was detached, keeps the
                    // previous adapter and selection.
                    if (json_sorts != null && json_sorts.size() > 0 && getActivity() != null) {
                        sortListAdapter = new SortListAdapter(getActivity(), json_sorts);
                        sortListView.setAdapter(sortListAdapter);
                        sortListView.setOnItemClickListener(SortFragment.this);
                        if (isStart) {
                            getCompanyList(0);
                        }
                    }
                    // Cleared even for an empty reply, so a later reply never auto-selects a row.
                    isStart = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isStart = false;
                }
            });

            // Either outcome closes the loading dialog. Success fills the banner. Failure shows
            // one of two toasts, depending on whether Volley reported a NetworkError or any other
            // error.
            TJYPApi.getInstance().getResources(cityid, cityname, new Response.Listener<Json_ConfiguredModule>() {
                @Override
                public void onResponse(Json_ConfiguredModule json_configuredModule) {
                    showResourcesData(json_configuredModule);
                    dismissLoadingDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                    if (error instanceof NetworkError) {
                        Util.Toast(MyApp.getInstance(), "网络异常");
                    } else {
                        Util.Toast(MyApp.getInstance(), "获取数据失败");
                    }
                }
            }, "5100");
        }
    }

    /**
     * Banner height is the screen width minus 100dp, times 14/65, using integer division. For
     * example, with 1080 px and a density of 3: 1080 − 300 = 780 and 780 × 14 / 65 = 168. The
     * pager and its container still take the full screen width. An empty or null list leaves the
     * banner's visibility and layout untouched.
     */
    public void showResourcesData(Json_ConfiguredModule json_configuredModule) {
        List<Json_ConfiguredModuleItem> dataList5100 = json_configuredModule.getData5100();

        if (dataList5100 != null && dataList5100.size() > 0) {
            sortAdLayout.setVisibility(View.VISIBLE);
            int screenWidth = Util.getScreenWidth();
            int width = screenWidth - Util.dip2px(MyApp.getInstance(), 100f);
            int height = width * 14 / 65;

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) sortAdViewPager.getLayoutParams();
            p.width = screenWidth;
            p.height = height;
            sortAdViewPager.setLayoutParams(p);

            RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) sortAdLayout.getLayoutParams();
            p2.width = screenWidth;
            p2.height = height;
            sortAdLayout.setLayoutParams(p2);

            // Items use sort_ad_default as their fallback image.
            sortCirclesViewPagerAdapter = new CirclesViewPagerAdapter(activity, dataList5100, R.drawable.sort_ad_default);
            sortAdViewPager.setAdapter(sortCirclesViewPagerAdapter);
            // Binds the indicator to the pager and selects dot 0. The dot count is set before
            // drawAllCircles so every dot is drawn.
            sortAdCirclesView.setViewPager(sortAdViewPager, true);
            sortAdCirclesView.setSelectionItem(0);     //设置默认的选中项
            sortAdCirclesView.setCirclesNumber(dataList5100.size());
            sortAdCirclesView.drawAllCircles();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the host after detach.
        onSortFragmentListener = null;
    }

    @Override
    public void onClick(View v) {
        // Only voice_search_tv registers this fragment as its click listener.
        switch (v.getId()) {
            case R.id.voice_search_tv:
                onSortFragmentListener.onSortFragmentClick();
                break;
        }
    }
}
