/*
 * Shows a paged list of companies for one category (cateid) in one city (cityid), fetched from
 * TJYPApi ten at a time. The first page comes from getData, which refresh and the no-data retry
 * call after resetData, and later pages come from the loadData callback that AutoRefreshListView
 * invokes. Both paths share pageindex and isEnd: a page is appended and pageindex advances only
 * when a response arrives, and a short page ends the paging. Errors on the first page show in
 * NoDataLayout, and errors on later pages show in the list footer. The host sets the listener
 * through the setter and is told when the back view is tapped.
 */
package com.garvinex.tjyp.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.adapter.CompanyDoubleGridListAdapter;
import com.garvinex.tjyp.client.designView.AutoListViewFooter;
import com.garvinex.tjyp.client.designView.AutoRefreshListView;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_SearchModel;
import com.garvinex.tjyp.client.model.Json_Sort;

import java.util.List;

public class CompanyGridListFragment extends BaseFragment implements AdapterView.OnItemClickListener, NoDataLayout.OnNoDataListener, View.OnClickListener {

    private static final String CATEID = "cateid";
    private static final String CITYID = "cityid";
    private static final String CATENAME = "catename";

    private Activity activity;

    private AutoRefreshListView autoRefreshListView;

    private TextView gridSortBack;
    private TextView gridSortName;
    private NoDataLayout noDataLayout;

    private CompanyDoubleGridListAdapter companyDoubleGridListAdapter;

    private OnCompanyGridListFragmentListener onCompanyGridListFragmentListener;

    /**
     * Page length; a page holding fewer items than this, say 7, marks the end, while exactly 10
     * asks for one more page.
     */
    private final int PAGESIZE = 10;

    /**
     * One-based number of the next page to request; set to 1 by the constructor and by resetData,
     * and advanced only after a page is appended.
     */
    private int pageindex;
    /**
     * Set once a short page arrives; loadData then stops requesting until resetData clears it.
     */
    private boolean isEnd = false;
    /**
     * Stays -1 only when no arguments were supplied.
     */
    private long cateid = -1;
    private long cityid;
    private String catename;

    private AutoRefreshListView.AutoListViewListener autoListViewListener;

    /**
     * Keeps the category id and name and the city id in the arguments; jsonSort must not be null.
     */
    public static CompanyGridListFragment newInstance(Json_Sort jsonSort, long cityid) {
        CompanyGridListFragment companyGridListFragment = new CompanyGridListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(CATEID, jsonSort.getId());
        bundle.putLong(CITYID, cityid);
        bundle.putString(CATENAME, jsonSort.getName());
        companyGridListFragment.setArguments(bundle);
        return companyGridListFragment;
    }

    public CompanyGridListFragment() {
        pageindex = 1;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cateid = getArguments().getLong(CATEID);
            cityid = getArguments().getLong(CITYID);
            catename = getArguments().getString(CATENAME);
        }
    }

    /**
     * Builds the views and wires the paging listener but requests nothing; the first page waits
     * for refresh or a retry tap.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_gridlist, container, false);
        gridSortBack = (TextView) view.findViewById(R.id.gridSortBack);
        gridSortBack.setOnClickListener(this);
        gridSortName = (TextView) view.findViewById(R.id.gridSortName);
        noDataLayout = (NoDataLayout) view.findViewById(R.id.noDataLayout);
        noDataLayout.setOnNoDataListener(this);
        autoRefreshListView = (AutoRefreshListView) view.findViewById(R.id.companysGridView);

        autoListViewListener = new AutoRefreshListView.AutoListViewListener() {
            @Override
            public void loadData() {
                // Past the last page no request is sent; the footer shows its end state and a
                // short toast says there is no more data.
                if (isEnd) {
                    autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                    Toast.makeText(MyApp.getContext(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
                } else {
                    if (cityid == -1) {
                    }
                    // Snapshots the query at send time; if refresh switches to, say, another
                    // category before this page returns, cateid no longer matches.
                    final long askedCateid = cateid, askedCityid = cityid;
                    TJYPApi.getInstance().getSortCompanyList("", cateid, cityid, pageindex, PAGESIZE, new Response.Listener<Json_SearchModel>() {
                        @Override
                        public void onResponse(Json_SearchModel json_searchModel) {
                            // The footer returns to normal even when the page is then dropped.
                            autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                            // A null model leaves pageindex unchanged, so the next call asks for
                            // the same page again. A page of a category or city left since is
                            // dropped.
                            if (json_searchModel != null && askedCateid == cateid && askedCityid == cityid) {
                                List<Json_Company> companys = json_searchModel.getListCompany();
                                for (Json_Company cm : companys) {
                                    // Each company is stamped with the city id, which here equals
                                    // askedCityid because of the check above.
                                    cm.setLine(cityid);
                                }
                                if (companys.size() < PAGESIZE) {
                                    isEnd = true;
                                }
                                companyDoubleGridListAdapter.addDatas(companys);
                                pageindex++;
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed page leaves pageindex as it was, so the next loadData asks
                            // for the same page; the footer shows either a network failure or a
                            // general failure state.
                            if (error instanceof NetworkError) {
                                autoRefreshListView.setState(AutoListViewFooter.STATE_NET_ERROR);
                            } else {
                                autoRefreshListView.setState(AutoListViewFooter.STATE_FAILED);
                            }
                        }
                    });
                }
            }
        };
        autoRefreshListView.setAutoListViewListener(autoListViewListener);

        autoRefreshListView.setOnItemClickListener(this);
        // The adapter depends on activity, which onAttach set before this view is created.
        companyDoubleGridListAdapter = new CompanyDoubleGridListAdapter(activity);
        autoRefreshListView.setAdapter(companyDoubleGridListAdapter);
        initData(savedInstanceState);
        return view;
    }

    /**
     * Empty hook run at the end of onCreateView with the saved state.
     */
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Needs the view built, since it writes to gridSortName and, through resetData, to the adapter
     * and the no-data layout; sort must not be null.
     */
    public void refresh(Json_Sort sort, long cityid) {
        cateid = sort.getId();
        this.cityid = cityid;
        catename = sort.getName();
        gridSortName.setText(catename);
        // Reset comes first so that getData asks for page 1 into an empty adapter.
        resetData();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gridSortBack:
                // Forwards the back tap to the listener given through
                // setOnCompanyGridListFragmentListener.
                onCompanyGridListFragmentListener.onCompanyGridListBackClick();
                break;
            default:
                break;
        }
    }

    private void resetData() {
        pageindex = 1;
        companyDoubleGridListAdapter.clearData();
        isEnd = false;
        noDataLayout.setVisibility(View.GONE);
    }

    public void getData() {
        // The footer shows loading while the first page is fetched.
        autoRefreshListView.setState(AutoListViewFooter.STATE_LOADING);
        TJYPApi.getInstance().getSortCompanyList("", cateid, cityid, pageindex, PAGESIZE, new Response.Listener<Json_SearchModel>() {
            @Override
            public void onResponse(Json_SearchModel json_searchModel) {
                if (json_searchModel != null) {
                    List<Json_Company> companys = json_searchModel.getListCompany();
                    if (companys != null) {
                        // An empty first page shows the no-more-data reason; a null model or a
                        // null list changes nothing.
                        if (companys.size() == 0) {
                            noDataLayout.showNoDataReason(NoDataLayout.NO_MORE_DATA);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            for (Json_Company cm : companys) {
                                cm.setLine(cityid);
                            }
                            // For example, 4 companies end paging with the footer in its end
                            // state, while 10 leave it normal so loadData can fetch page 2.
                            if (companys.size() < PAGESIZE) {
                                isEnd = true;
                                autoRefreshListView.setState(AutoListViewFooter.STATE_OVER);
                            } else {
                                autoRefreshListView.setState(AutoListViewFooter.STATE_NORMAL);
                            }
                            companyDoubleGridListAdapter.addDatas(companys);
                            pageindex++;
                        }

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // First-page errors fill the no-data layout, whose tap calls onNoDataClick to
                // retry from page 1.
                if (error instanceof NetworkError) {
                    noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
                } else {
                    noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNoDataClick() {
        resetData();
        getData();
    }

    public OnCompanyGridListFragmentListener getOnCompanyGridListFragmentListener() {
        return onCompanyGridListFragmentListener;
    }

    public void setOnCompanyGridListFragmentListener(OnCompanyGridListFragmentListener onCompanyGridListFragmentListener) {
        this.onCompanyGridListFragmentListener = onCompanyGridListFragmentListener;
    }

    public interface OnCompanyGridListFragmentListener {
        void onCompanyGridListBackClick();
    }
}
