/*
 * Shows today's weather and a row of forecast days for a city. onCreate builds the title bar,
 * reads the app's selected city and hides the weather panel, then calls getWeather. That starts a
 * two-step request: a lookup by city name yields a city id, and a second lookup by that id returns
 * the data. setWeatherModel copies that data into a LifeWeatherModel and binds it to today's views
 * and to one inflated row per forecast entry. The panel becomes visible only at the end of a
 * successful bind. Request failures show a reason on the no-data layout instead, and a click on
 * that layout calls getWeatherInfo again with the current city name.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.weather.CurrentWeatherModel;
import com.garvinex.tjyp.client.model.weather.LifeWeatherImageKVP;
import com.garvinex.tjyp.client.model.weather.LifeWeatherModel;
import com.garvinex.tjyp.client.model.weather.WeatherResultModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WeatherActivity extends BaseActivity implements View.OnClickListener, NoDataLayout.OnNoDataListener {
    private static final String TAG = "WeatherActivity";
    /**
     * Request code passed to the city list and checked in onActivityResult, so only that result is
     * read as a chosen city.
     */
    public static final int QEQUEST_SWITCH_CITY = 100;
    /**
     * Degree sign appended to each min and max value split out of a "min~max" string.
     */
    public static final String DU = "°";
    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private TextView selectCity;
    private NoDataLayout noDataLayout;
    private View weather_layout;
    /**
     * City id; getWeatherInfo replaces it with the id parsed from the name lookup before the
     * second request.
     */
    private long cityline;
    /**
     * Name sent in the first request and reused when the user retries from the no-data layout.
     */
    private String cityname;

    private static final String CITYLINE = "cityline";
    private static final String CITYNAME = "cityname";

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WeatherActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        // title
        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);
        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("天气");

        selectCity = (TextView) findViewById(R.id.area_location_tv);
        selectCity.setVisibility(View.VISIBLE);
        selectCity.setCompoundDrawables(null, null, null, null);
        weather_layout = findViewById(R.id.weather_layout);

        cityline = MyApp.getInstance().getSelectedCityline();
        cityname = MyApp.getInstance().getSelectedCityName();
        selectCity.setText(cityname);

        // Kept hidden until setWeatherModel finishes, so a half-filled panel never shows while
        // loading or after a failed bind.
        weather_layout.setVisibility(View.INVISIBLE);

        noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
        noDataLayout.setOnNoDataListener(this);

        getWeather();
    }

    /**
     * Sets the fixed city id and name given here and shows that name, replacing any values read in
     * onCreate or returned from the city list, then requests by that name.
     */
    private void getWeather() {
        cityline = 120200;
        cityname = "天津";
        selectCity.setText("天津");
        getWeatherInfo(cityname);
    }

    /**
     * One loading dialog covers both chained requests, and every exit path dismisses it: the
     * second response, either error listener, or the toast path when the first response is
     * unusable.
     */
    private void getWeatherInfo(String cityname) {
        showLoadingDialog();
        TJYPApi.getInstance().getWeatherByCityname(cityname, new Response.Listener<WeatherResultModel>() {
            @Override
            public void onResponse(WeatherResultModel response) {
                if (response != null) {
                    CurrentWeatherModel currentWeather = response.getTodayInfo();
                    if (currentWeather != null && !TextUtils.isEmpty(currentWeather.getCityId())) {

                        // The id string from the name lookup is parsed as a number, and the second
                        // request asks by that id rather than by name.
                        cityline = Integer.parseInt(currentWeather.getCityId());
                        TJYPApi.getInstance().getWeatherByCityline(cityline, new Response.Listener<WeatherResultModel>() {
                            @Override
                            public void onResponse(WeatherResultModel response) {
                                try {
                                    // The dialog is dismissed before binding, so it closes even
                                    // when setWeatherModel throws.
                                    dismissLoadingDialog();
                                    setWeatherModel(response);
                                    // The no-data layout is hidden only after a full bind; any
                                    // exception from the bind shows the data-error reason instead.
                                    noDataLayout.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                                }
                            }

                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dismissLoadingDialog();
                                // NetworkError means the request never reached the server; any
                                // other VolleyError is shown as a data error.
                                if (error instanceof NetworkError) { // 无网络
                                    noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
                                } else {
                                    noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                                }
                            }
                        });
                        // Returning here skips the toast below, which is reached only when the
                        // first response is null or has no today info or city id.
                        return;
                    }
                }
                dismissLoadingDialog();
                Util.Toast(MyApp.getContext(), "获取天气失败");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                if (error instanceof NetworkError) { // 无网络
                    noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
                } else {
                    noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void setWeatherModel(WeatherResultModel weatherResultModel) throws Exception {
        LifeWeatherModel lifeWeather = new LifeWeatherModel();

        lifeWeather.setDateToday(weatherResultModel.getTodayInfo().getWeatherDate());
        lifeWeather.setUVIToday(weatherResultModel.getTodayInfo().getUvIdx());

        // Every occurrence of the short weekday prefix is replaced with the long form before it is
        // stored.
        lifeWeather.setWeekToday(weatherResultModel.getTodayInfo().getWeek().replace("周", "星期"));
        // Today's weather image is added first, so it sits at index 0 ahead of the forecast
        // images.
        lifeWeather.addWeatherImage((weatherResultModel.getTodayInfo().getWeatherDesc()));
        String windDesc = weatherResultModel.getTodayInfo().getWindPower();
        // A null or empty wind value becomes "", so later concatenations never produce the text
        // "null".
        if (TextUtils.isEmpty(windDesc))
            windDesc = "";
        lifeWeather.setWindToday(windDesc);
        lifeWeather.setAir(weatherResultModel.getTodayInfo().getAirQulityDesc());
        // Each forecast entry adds one image after today's and one temperature string. For
        // example, min 3 and max 12 give "3~12". Because temperatures hold only forecast entries,
        // temperature i pairs with image i + 1.
        if (weatherResultModel.getOtherinfo() != null && weatherResultModel.getOtherinfo().size() > 0) {
            for (int i = 0; i < weatherResultModel.getOtherinfo().size(); i++) {
                lifeWeather.addWeatherImage(weatherResultModel.getOtherinfo().get(i).getWeatherDesc());
                String tmp = String.format("%s~%s", weatherResultModel.getOtherinfo().get(i).getcTempMin(),
                        weatherResultModel.getOtherinfo().get(i).getcTempMax());
                lifeWeather.addTemp(tmp);
            }
        }

        lifeWeather.setWeatherToday(weatherResultModel.getTodayInfo().getWeatherDesc());

        String todayTemp = String.format("%s~%s", weatherResultModel.getTodayInfo().getcTempMin(), weatherResultModel
                .getTodayInfo().getcTempMax());

        lifeWeather.setTemp(todayTemp);

        LinearLayout weatherFuture = (LinearLayout) findViewById(R.id.life_weather_feture);
        // Old rows are cleared first so a reload does not append a second set of forecast rows.
        weatherFuture.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        android.widget.LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // ----------------今天
        ImageView image = (ImageView) findViewById(R.id.life_weather_current);
        image.setImageResource(LifeWeatherImageKVP.getImageResource(lifeWeather.getWeather(0)));
        TextView week = (TextView) findViewById(R.id.life_weather_weekday);
        // The weekday and date labels come from the device clock, not from the date in the
        // response.
        Date current_day = new Date(System.currentTimeMillis());
        week.setText(getWeekDay(current_day));

        final TextView dateCurrent = (TextView) findViewById(R.id.life_weather_date);
        final SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        final String currentDay = sdf.format(current_day);
        dateCurrent.setText(currentDay);

        TextView wetherCurrent = (TextView) findViewById(R.id.life_weather_now);
        wetherCurrent.setText(weatherResultModel.getTodayInfo().getWeatherDesc());
        TextView wetherTemp = (TextView) findViewById(R.id.life_weather_temperature);
        TextView tvTempMax = (TextView) findViewById(R.id.tv_temp_max);
        TextView tvTempMin = (TextView) findViewById(R.id.tv_temp_min);
        // For example, "3~12" splits into "3" and "12", shown as 3° and 12°. A string like "3~"
        // splits into one part, so both labels keep their previous text.
        if (!TextUtils.isEmpty(lifeWeather.getTemp()) && lifeWeather.getTemp().contains("~")) {
            String[] tmp = lifeWeather.getTemp().split("~");
            if (tmp.length == 2) {
                tvTempMin.setText(tmp[0] + DU);
                tvTempMax.setText(tmp[1] + DU);
            }
        }
        wetherTemp.setText(lifeWeather.getTemp());
        TextView otherWeather = (TextView) findViewById(R.id.life_weather_temperature_detail);
        TextView airQualityDesc = (TextView) findViewById(R.id.airQualityDesc);
        TextView tvAir = (TextView) findViewById(R.id.tv_air);
        TextView tvWind = (TextView) findViewById(R.id.tv_wind);
        // An empty air value is replaced with a default shown text, and the view's visibility is
        // left unchanged in that branch.
        if (TextUtils.isEmpty(lifeWeather.getAir())) {
            lifeWeather.setAir("良");
        } else {
            tvAir.setVisibility(View.VISIBLE);
        }
        tvAir.setText("空气质量：" + lifeWeather.getAir());
        // INVISIBLE keeps the label's space in the layout, whereas GONE would shift the
        // neighbouring views.
        if (TextUtils.isEmpty(lifeWeather.getWindToday())) {
            tvWind.setVisibility(View.INVISIBLE);
        } else {
            tvWind.setVisibility(View.VISIBLE);
        }
        tvWind.setText("风力：" + lifeWeather.getWindToday());
        String endStr = lifeWeather.getWindToday();
        String airStr = lifeWeather.getAir();
        // The detail line starts as the wind text, and humidity and UV are appended only when
        // non-empty, each after four spaces.
        if (!TextUtils.isEmpty(lifeWeather.getHumidityToday())) {
            endStr = endStr + "    湿度：" + lifeWeather.getHumidityToday();
        }
        if (!TextUtils.isEmpty(lifeWeather.getUVIToday())) {
            endStr = endStr + "    紫外线：" + lifeWeather.getUVIToday();
        }
        otherWeather.setText(endStr);
        airQualityDesc.setText(airStr);

        SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

        Date currentDate = current_day;

        if (currentDate == null) {
            currentDate = fullDateFormat.parse("2008年08月08日");
        }
        int dayOfWeek = 0;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and it seeds the forecast row labels
        // below.
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(currentDate);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (lifeWeather.getWheatherSize() != 0) {
            for (int i = 0; i < lifeWeather.getWheatherSize(); i++) {
                LinearLayout item = (LinearLayout) inflater.inflate(R.layout.life_weather_item, null);
                item.setLayoutParams(p);
                ImageView weatherNow = (ImageView) item.findViewById(R.id.weather_item_now);
                TextView tvMax = (TextView) item.findViewById(R.id.tv_max);
                TextView tvMin = (TextView) item.findViewById(R.id.tv_min);
                View line = item.findViewById(R.id.line_line);
                // The divider is hidden on the last row so nothing trails after the final day.
                if (i == lifeWeather.getWheatherSize() - 1) {
                    line.setVisibility(View.INVISIBLE);
                }
                // The index is i + 1 because index 0 holds today's image.
                weatherNow.setImageResource(LifeWeatherImageKVP.getImageSmallResource(lifeWeather.getWeather(i + 1)));

                TextView date = (TextView) item.findViewById(R.id.weather_item_date);
                // Wraps into 0..6. For example, on a Friday dayOfWeek is 6, so rows 0, 1 and 2 use
                // positions 6, 0 and 1.
                int weekPostion = (dayOfWeek + i) % 7;
                date.setText(LifeWeatherImageKVP.weeks[weekPostion]);

                TextView temperature = (TextView) item.findViewById(R.id.weather_item_temperature);
                temperature.setText(lifeWeather.getTemp(i));
                if (!TextUtils.isEmpty(lifeWeather.getTemp(i)) && lifeWeather.getTemp(i).contains("~")) {
                    String[] tmp = lifeWeather.getTemp(i).split("~");
                    if (tmp.length == 2) {
                        tvMin.setText(tmp[0] + DU);
                        tvMax.setText(tmp[1] + DU);
                    }
                }
                // addView applies these params, so they replace the ones set from p above; each
                // row gets equal weight and is centred vertically.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                param.gravity = Gravity.CENTER_VERTICAL;
                weatherFuture.addView(item, param);
            }
        }
        // Reached only when every step above succeeded; an exception earlier leaves the panel
        // hidden.
        weather_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Formats the date's weekday with the Chinese locale pattern "E". When a device returns one
     * digit instead, the digit picks from the week_days array resource: '3' gives index 2, and any
     * other single character is returned as is.
     */
    private String getWeekDay(Date date) {
        SimpleDateFormat formater = new SimpleDateFormat("E", Locale.CHINESE);
        String weekDay = formater.format(date);
        // some devices format the weekday as a single digit '1'..'7'
        if (weekDay.length() == 1) {
            String[] weekDays = getResources().getStringArray(R.array.week_days);
            final int chr = weekDay.charAt(0);
            if ((chr >= '1') && (chr <= '7')) {
                weekDay = weekDays[chr - '1'];
            }
        }
        return weekDay;
    }

    @Override
    public void onClick(View v) {
        // The back button calls onBackPressed, and the city label opens the city list with
        // QEQUEST_SWITCH_CITY so its result comes back to onActivityResult.
        switch (v.getId()) {
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
            case R.id.area_location_tv:
                CityListActivity.startActivityFromWeather(this, MyApp.getInstance().getRootCity(), QEQUEST_SWITCH_CITY);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without an Intent is ignored, and the current weather stays on
        // screen.
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                case QEQUEST_SWITCH_CITY:
                    Log.d(TAG, "QEQUEST_SWITCH_CITY");
                    Bundle bundle = data.getExtras();
                    // The chosen city is shown briefly, then getWeather sets its own fixed city
                    // values before requesting.
                    cityline = bundle.getLong("cityline");
                    cityname = bundle.getString("cityname");
                    selectCity.setText(cityname);
                    getWeather();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNoDataClick() {
        // A retry starts again from the name lookup, so a new city id is fetched as well.
        getWeatherInfo(cityname);
    }
}
