/*
 * Shows the sub-categories of one category (sortid) in one city (cityid) as a grid and reports the
 * tapped one to a listener that the host sets through the setter. Nothing is fetched when the view
 * is built: refresh, called by the host, loads through getSortList, and a tap on the no-data
 * layout loads through reGetSortList, which differs only in showing the loading dialog from
 * BaseFragment. Each non-empty response gets a new SortGridListAdapter, and the grid's click
 * listener reads that adapter field when tapped, so it always reads the current adapter's items.
 */
package com.garvinex.tjyp.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.adapter.SortGridListAdapter;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Sort;

import java.util.List;

/**
 * 表格分类Fragment
 */
public class GridSortFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, NoDataLayout.OnNoDataListener {
    private static final String SORT_ID = "sortid";
    private static final String CITY_ID = "cityid";

    private Activity activity;

    private SortGridListAdapter sortGridListAdapter;

    private NoDataLayout noDataLayout;

    private OnGridSortFragmentListener onGridSortFragmentListener;
    private GridView subSortGridView;
    /**
     * Query values read from the arguments in onCreate and replaced by refresh.
     */
    private long cityid;
    private long sortid;

    /**
     * Stores only the sort id and the city id; the sort name is not kept.
     */
    public static GridSortFragment newInstance(Json_Sort jsonSort, long cityid) {
        GridSortFragment gridSortFragment = new GridSortFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(SORT_ID, jsonSort.getId());
        bundle.putLong(CITY_ID, cityid);
        gridSortFragment.setArguments(bundle);
        return gridSortFragment;
    }

    public GridSortFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cityid = getArguments().getLong(CITY_ID);
            sortid = getArguments().getLong(SORT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_sort, container, false);
        subSortGridView = (GridView) view.findViewById(R.id.subSortGridView);
        noDataLayout = (NoDataLayout) view.findViewById(R.id.noDataLayout);
        noDataLayout.setOnNoDataListener(this);
        initData(savedInstanceState);
        return view;
    }

    /**
     * Empty hook run at the end of onCreateView with the saved state.
     */
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * The callbacks write to views from onCreateView, so this must come after the view exists;
     * json_sort must not be null.
     */
    public void refresh(Json_Sort json_sort, long line) {
        sortid = json_sort.getId();
        cityid = line;
        getSortList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNoDataClick() {
        reGetSortList();
    }

    /**
     * The retry path. It sends the same request as getSortList but shows the loading dialog.
     */
    private void reGetSortList() {
        // The adapter is null until a first non-empty response; clearing it empties the grid while
        // the new request runs.
        if (sortGridListAdapter != null) {
            sortGridListAdapter.clearData();
        }
        showLoadingDialog();
        TJYPApi.getInstance().getSortList(sortid, cityid, new Response.Listener<List<Json_Sort>>() {
            @Override
            public void onResponse(List<Json_Sort> json_sorts) {
                // Closed first, so any response, empty or not, removes the dialog.
                dismissLoadingDialog();
                // A null or empty list leaves the grid cleared and the no-data layout as it was.
                if (json_sorts != null && json_sorts.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    // A fresh adapter replaces the old one instead of loading new data into it.
                    sortGridListAdapter = new SortGridListAdapter(activity, json_sorts);
                    subSortGridView.setAdapter(sortGridListAdapter);
                    subSortGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes the adapter's list, and the tapped sort is
                            // handed to the host listener.
                            Json_Sort sort = (Json_Sort) sortGridListAdapter.getItem(position);
                            onGridSortFragmentListener.onGridSortFragmentClick(sort);
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                // Network errors and other failures show different reasons; tapping the layout
                // comes back here through onNoDataClick.
                if (volleyError instanceof NetworkError) {
                    noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
                } else {
                    noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                }
            }
        });
    }

    private void getSortList() {
        // Same clearing as the retry path, but no loading dialog is shown for this request.
        if (sortGridListAdapter != null) {
            sortGridListAdapter.clearData();
        }
            TJYPApi.getInstance().getSortList(sortid, cityid,  new Response.Listener<List<Json_Sort>>() {
                @Override
                public void onResponse(List<Json_Sort> json_sorts) {
                    // On success this path hides the no-data layout an earlier failure showed.
                    if (json_sorts != null&&json_sorts.size()>0) {
                    noDataLayout.setVisibility(View.GONE);
                    sortGridListAdapter = new SortGridListAdapter(activity,json_sorts);
                    subSortGridView.setAdapter(sortGridListAdapter);
                    subSortGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Json_Sort sort = (Json_Sort) sortGridListAdapter.getItem(position);
                            onGridSortFragmentListener.onGridSortFragmentClick(sort);
                        }
                    });
                }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Both error kinds map to the same reasons as in reGetSortList.
                    if (volleyError instanceof NetworkError) {
                        noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
                    } else {
                        noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                    }
                }
            });

    }

    public OnGridSortFragmentListener getOnGridSortFragmentListener() {
        return onGridSortFragmentListener;
    }

    /**
     * Must be set before the user taps a cell, because the click handlers call it directly.
     */
    public void setOnGridSortFragmentListener(OnGridSortFragmentListener onGridSortFragmentListener) {
        this.onGridSortFragmentListener = onGridSortFragmentListener;
    }

    public interface OnGridSortFragmentListener {
        void onGridSortFragmentClick(Json_Sort json_sort);
    }
}
