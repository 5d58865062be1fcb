/*
 * Shows a list of cities fetched from TJYPApi and passes the user's choice to the host activity,
 * which it takes as an OnCityListFragmentListener in onAttach. onCreate reads cityline and
 * cityname from the arguments, and onCreateView builds the list and adapter and starts
 * getCityList; each response is posted through a Handler before it fills the adapter. Tapping a
 * row selects that city, a click the adapter reports from inside a row asks the host for its
 * sub-cities, and the tjTV view selects a fixed city.
 */
package com.garvinex.tjyp.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.adapter.CityListAdapter;
import com.garvinex.tjyp.client.designView.MyListView;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_City;
import com.garvinex.tjyp.client.model.Json_CityItem;

import java.util.List;

public class CityListFragment extends BaseFragment {
    private static final String CITYLINE = "cityline";
    private static final String CITYNAME = "cityname";

    private long cityline;

    private String cityname;

    private Json_City parent_city;

    private List<Json_City> cities;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it; both
     * request callbacks go through it.
     */
    private Handler handler = new Handler();

    private OnCityListFragmentListener onCityListFragmentListener;
    /**
     * Set in onAttach and cleared in onDetach; onCreateView reads it for the adapter, which works
     * there because attach precedes view creation.
     */
    private Activity activity;

    private CityListAdapter cityListAdapter;

    //定义列表
    private MyListView cityListView;

    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private TextView title_right_tv;

    private TextView tjTV;

    public CityListFragment() {
    }


    /**
     * Keeps both values in the arguments Bundle so onCreate can read them back, also after the
     * system recreates the fragment.
     */
    public static CityListFragment newInstance(long cityline, String cityname) {
        CityListFragment fragment = new CityListFragment();
        Bundle args = new Bundle();
        args.putLong(CITYLINE, cityline);
        args.putString(CITYNAME, cityname);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cityline = getArguments().getLong(CITYLINE);
            cityname = getArguments().getString(CITYNAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_city_list, container, false);
        tjTV = (TextView) view.findViewById(R.id.tjTV);
        cityListView = (MyListView) view.findViewById(R.id.cityListView);
        cityListAdapter = new CityListAdapter(activity);
        // Clicks the adapter reports from inside a row go to onGetSubCityList, while the whole-row
        // click set below goes to onSelectCity.
        cityListAdapter.setOnCityListClickListener(new CityListAdapter.OnCityListClickListener() {
            @Override
            public void onCityListClick(Json_CityItem jsonCity) {
                onCityListFragmentListener.onGetSubCityList(jsonCity);
            }
        });
        cityListView.setAdapter(cityListAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCityListFragmentListener.onSelectCity((Json_CityItem) cityListAdapter.getItem(position));
            }
        });

        // Runs on every view creation, so returning to this fragment from the back stack fetches
        // the list again.
        getCityList(cityline);

        tjTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fixed city item on each tap and selects it without consulting the
                // loaded list.
                Json_CityItem jsonCityItem = new Json_CityItem();
                jsonCityItem.setId(10023);
                jsonCityItem.setName("天津");
                jsonCityItem.setLine("120200");
                onCityListFragmentListener.onSelectCity(jsonCityItem);
            }
        });
        return view;
    }

    private void getCityList(long cityline) {
        // The dialog is added with commitAllowingStateLoss and is closed by either callback below.
        showStateLossLoadingDialog();
        TJYPApi.getInstance().getNewCityList(new Response.Listener<List<Json_CityItem>>() {
            @Override
            public void onResponse(final List<Json_CityItem> json_cityItems) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        cityListAdapter.setAdapterData(json_cityItems);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the dialog closes; the list keeps whatever the adapter
                        // held, which is nothing on a first load.
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

    private List<Json_CityItem> handleJsonCityItems(List<Json_CityItem> json_cityItems) {
        if (json_cityItems != null) {
            for (Json_CityItem cityItem : json_cityItems) {
                cityItem.getChildCity().add(0, cityItem);
            }
        }
        return json_cityItems;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Takes the host activity as the listener; an activity that does not implement the
        // interface leaves the listener null.
        try {
            onCityListFragmentListener = (OnCityListFragmentListener) activity;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping both references keeps the detached fragment from holding on to the activity.
        activity = null;
        onCityListFragmentListener = null;
    }


    /**
     * Implemented by the host activity; both methods receive the item the user picked.
     */
    public interface OnCityListFragmentListener {
        void onGetSubCityList(Json_CityItem jsonCity);

        void onSelectCity(Json_CityItem jsonCity);

    }

}
