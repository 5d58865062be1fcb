/*
 * Shows a pickable city list and returns the chosen city to the caller as a result. It is started
 * for a result, either from a fragment or from the weather screen, and reads the parent line and
 * name from the extras. On first creation it hosts a CityListFragment for that parent. The
 * fragment calls back through OnCityListFragmentListener: onGetSubCityList stacks a child list on
 * top, and onSelectCity (or a tap on the location row) packs the line and name into the result
 * intent and finishes. Outside weather mode, a selection also updates the app-wide selected city
 * in MyApp.
 */
package com.garvinex.tjyp.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.fragment.CityListFragment;
import com.garvinex.tjyp.client.model.Json_City;
import com.garvinex.tjyp.client.model.Json_CityItem;

public class CityListActivity extends BaseActivity implements CityListFragment.OnCityListFragmentListener,View.OnClickListener{

    private static final String TAG = "CityListActivity";

    /**
     * Bundle key used for the incoming parent line, for the line returned in the result intent,
     * and for the line put in the launch intents.
     */
    private static final String CITYLINE="cityline";

    /**
     * Bundle key for the city name, used the same way as CITYLINE for both input and result.
     */
    private static final String CITYNAME="cityname";

    private TextView title_center_title_tv;
    private View title_left_back_btn;
    private TextView title_right_tv;


    /**
     * Parent line passed to the first fragment. It is -1 when extras exist without this key, and
     * stays 0 when the intent carries no extras at all.
     */
    private long cityline;

    private String cityname;


    private static final String IS_FROM_WEATHER = "isFromWeather";

    /**
     * When true, a selection is only returned to the caller and the global selected city in MyApp
     * is left alone. The location row is shown only in this mode.
     */
    private boolean isFromWeather = false;

    private View locationLY;
    private TextView locationCityTV;


    /**
     * The result goes to the given fragment's onActivityResult. IS_FROM_WEATHER is not set here,
     * so isFromWeather reads as false.
     */
    public static void startActivity(Fragment fragment, Context context,Json_City city,int requestCode){

        Intent intent = new Intent(context,CityListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(CITYLINE,city.getLine());
        bundle.putString(CITYNAME,city.getName());
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent,requestCode);
    }

    /**
     * Same extras as startActivity, plus IS_FROM_WEATHER=true. The result is delivered to the
     * launching activity.
     */
    public static void startActivityFromWeather(Activity activity, Json_City city, int requestCode){

        Intent intent = new Intent(activity,CityListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(CITYLINE,city.getLine());
        bundle.putString(CITYNAME,city.getName());
        bundle.putBoolean(IS_FROM_WEATHER,true);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent,requestCode);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        title_center_title_tv = (TextView)findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("地区筛选");

        title_right_tv = (TextView)findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        // Shows the globally selected city name as it is when the screen is created. It is not
        // refreshed while the user browses sub-levels.
        title_right_tv.setText(MyApp.getInstance().getSelectedCityName());

        locationLY = findViewById(R.id.locationLY);
        locationCityTV = (TextView)findViewById(R.id.locationCityTV);


        Intent intent = getIntent();
        if(intent!=null){
            Bundle bundle = intent.getExtras();
            if(bundle!=null){
                cityline = bundle.getLong(CITYLINE,-1);
                cityname = bundle.getString(CITYNAME);

                isFromWeather = bundle.getBoolean(IS_FROM_WEATHER,false);
                // In weather mode a row offers the device's located city in addition to the list.
                if(isFromWeather){
                    locationLY.setVisibility(View.VISIBLE);
                    locationCityTV.setVisibility(View.VISIBLE);
                    String locationCityName = MyApp.getInstance().getLocationCityName();
                    // The click listener is attached only when a location name exists. When the
                    // failure text is shown instead, the row cannot be tapped, so that text can
                    // never come back as a result.
                    if(!TextUtils.isEmpty(locationCityName)){
                        locationCityTV.setText(locationCityName);
                        locationLY.setOnClickListener(this);
                    }else{
                        locationCityTV.setText("定位失败");
                    }
                }else{
                    locationLY.setVisibility(View.GONE);
                    locationCityTV.setVisibility(View.GONE);
                }
            }
        }

        // On recreation the FragmentManager restores the fragments it already had, including
        // back-stacked sub-levels. Adding the root again would stack a duplicate list.
        if(savedInstanceState==null){
            CityListFragment cityListFragment = CityListFragment.newInstance(cityline,cityname);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.citylistContent,cityListFragment);
            transaction.commit();
        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.locationLY:

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putLong(CITYLINE,0l);
                bundle.putString(CITYNAME,locationCityTV.getText().toString());
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK,intent);

                finish();
                break;
        }
    }

    @Override
    public void onSelectCity(Json_CityItem city) {

        // Outside weather mode the pick becomes the app-wide selected city. If the line is not
        // numeric, the selected line keeps its old value while the id and name are still replaced.
        if(!isFromWeather){
            try {
                MyApp.getInstance().setSelectedCityline(Long.parseLong(city.getLine()));
            } catch (NumberFormatException e) {
          }

            MyApp.getInstance().setSelectedCityId(city.getId());

            MyApp.getInstance().setSelectedCityName(city.getName());

        }



        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Falls back to 0 when the line is not a number. For example "12" gives 12 and "abc" gives
        // 0, so the caller always receives a long.
        long line = 0;
        try {
            line = Long.parseLong(city.getLine());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        bundle.putLong(CITYLINE,line);
        bundle.putString(CITYNAME,city.getName());
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onGetSubCityList(Json_CityItem city) {

        long line = 0;
        try {
            line = Long.parseLong(city.getLine());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Drills into the tapped city, reusing CityListFragment with that city's line as the new
        // parent. An unparsable line becomes 0, as in onSelectCity.
        CityListFragment cityListFragment = CityListFragment.newInstance(line,city.getName());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.citylistContent,cityListFragment);
        // Adding on top of the back stack rather than replacing lets back return to the parent
        // level instead of leaving the activity.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
