/*
 * Shows one destination point on an AMap 2D map and either lets the user move and save it or plans
 * a route to it from the device position. The factories put the point into the intent as a lat/lng
 * string pair or as an address. init builds the map, marker and route popup, places the marker
 * through showDestMarker, then starts a single location request. In edit mode a long press or the
 * locate button moves latLonPoint and save uploads it; otherwise the navigation popup calls
 * searchRouteResult, whose asynchronous callbacks draw the first path returned.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.AMapLocationHelper;
import com.garvinex.tjyp.client.Util.AMapUtil;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_Result;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 地图界面，可以查询出来，也可以新增。(这里只用到了一个地址哦)
 */
public class AMapActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
		RouteSearch.OnRouteSearchListener, AMap.OnMapLongClickListener {

	private TextView title_center_title_tv, title_right_tv, title_right_tv_second, car_route, bus_route, walk_route;

	private View title_left_back_btn;

	private MapView mapView;
	private AMap aMap;
	private PopupWindow popWindow;
	private View popView;
    private GeocodeSearch geocoderSearch;
	/**
	 * Destination of the route and the point uploaded by save; set from the intent, the
	 * address-lookup handler, a long press or a fix requested by the locate button.
	 */
	private LatLonPoint latLonPoint;
	/**
	 * Route origin, set only by a successful location fix.
	 */
	private LatLonPoint myLatLonPoint;
	private RouteSearch routeSearch;
	private Marker destinationMarker;
	private Json_Company company ;
	/**
	 * Vertical offset of the popup below the navigation label; the 10 here is replaced by
	 * Util.dip2px(10f) in init before any use.
	 */
	private int popViewMarginTop = 10;
	private ImageButton btn_location;
    /**
     * True once any location callback has arrived, successful or not, so searchRouteResult can
     * tell a pending fix from a failed one.
     */
    private boolean hasLocation = false;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Whether the latest location callback had error code 0; searchRouteResult uses myLatLonPoint
	 * only while this is true.
	 */
	private boolean isLocationSuccess=false;
	 private BusRouteResult busRouteResult;
	    private DriveRouteResult driveRouteResult;
	    private WalkRouteResult walkRouteResult;

	/**
	 * Lat and lng are turned into decimal strings and parsed back in showDestMarker, so 39.5
	 * travels as "39.5"; edit picks the save/locate mode over the navigation mode.
	 */
	public static void startActivity(Context context, double lat, double lng,boolean edit) {
		Intent intent = new Intent(context, AMapActivity.class);
		String[] xy = {"" + lat, "" + lng};
		intent.putExtra("xy", xy);
		intent.putExtra("rw",edit);
		context.startActivity(intent);
	}
	/**
	 * Variant taking the coordinates as strings plus an address; showDestMarker uses the address
	 * only when xy is null or not exactly two entries long.
	 */
	public static void startActivity(Context context, String[] xy, String addr,boolean edit) {
		Intent intent = new Intent(context, AMapActivity.class);
		intent.putExtra("xy", xy);
		intent.putExtra("rw",edit);
		intent.putExtra("addr",addr);
		context.startActivity(intent);
	}


	/**
	 * MapView must receive onCreate with the saved state before init calls getMap, and the other
	 * lifecycle events are forwarded to it below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amap);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.onCreate(savedInstanceState);
		init();
	}

	private void init() {

		title_left_back_btn = findViewById(R.id.title_left_back_btn);
		title_left_back_btn.setVisibility(View.VISIBLE);
		title_left_back_btn.setOnClickListener(this);

		title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);
		title_center_title_tv.setText("地图");

		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setText("保存");

        title_right_tv_second = (TextView) findViewById(R.id.title_right_tv_second);
        title_right_tv_second.setText("导航");
		title_right_tv_second.setOnClickListener(this);

		popViewMarginTop= Util.dip2px(10f);

		btn_location = (ImageButton) findViewById(R.id.btn_location);

		// Inflated without a parent because a PopupWindow hosts it; its three labels pick bus,
		// drive or walk routing.
		popView = LayoutInflater.from(this).inflate(R.layout.pop_view, null);
		car_route = (TextView) popView.findViewById(R.id.car_route);
		bus_route = (TextView) popView.findViewById(R.id.bus_route);
		walk_route = (TextView) popView.findViewById(R.id.walk_route);
		car_route.setOnClickListener(this);
		bus_route.setOnClickListener(this);
		walk_route.setOnClickListener(this);

		popWindow = new PopupWindow(popView);
		popWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		popWindow.setOutsideTouchable(true);
		popWindow.setTouchable(true);
		// The map and the hue-0 destination marker are created once; showDestMarker and getAddress
		// below rely on both existing.
		if (aMap == null) {
			aMap = mapView.getMap();
			destinationMarker = aMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.defaultMarker(0)));
		}
        geocoderSearch = new GeocodeSearch(this);
		routeSearch = new RouteSearch(this);

		// 设置路线搜索监听事件
		routeSearch.setRouteSearchListener(this);
		Intent intent = getIntent();
		// rw selects the mode: true shows save and locate and enables long-press editing, while
		// false, also the default when the extra is absent, shows only navigation.
		boolean edit = intent.getBooleanExtra("rw",false);
		if(edit){
			title_right_tv_second.setVisibility(View.GONE);
			title_right_tv.setVisibility(View.VISIBLE);
			title_right_tv.setOnClickListener(this);
			btn_location.setVisibility(View.VISIBLE);
			btn_location.setOnClickListener(this);
			aMap.setOnMapLongClickListener(this);
		}else {
			title_right_tv.setVisibility(View.GONE);
			btn_location.setVisibility(View.GONE);
			title_right_tv_second.setVisibility(View.VISIBLE);
		}
		// Marker placement comes before startLocation; a location result moves the marker only
		// after the locate button has set handLocation.
		showDestMarker(intent);
		startLocation();
	}
	/**
	 * Requests a position from the network-based provider with GPS disabled; onLocationChanged
	 * removes updates and destroys the proxy after its first callback, so each call here serves
	 * one result.
	 */
	public void startLocation(){
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 15, this);
	}
	
	/**
	 * Coordinates take priority over the address: an exactly two-element xy array is parsed as
	 * latitude then longitude, and a non-numeric entry makes parseDouble throw
	 * NumberFormatException. With only an address, AMapLocationHelper resolves it asynchronously
	 * and reports to handler while the loading dialog shows; with neither, the activity closes at
	 * once.
	 */
	private void showDestMarker(Intent intent){
		String[] xy = intent.getStringArrayExtra("xy");
		String addr = intent.getStringExtra("addr");
		String city = intent.getStringExtra("city");
		if(xy!=null && xy.length==2){
			double d_lat = Double.parseDouble(xy[0]);
			double d_lon = Double.parseDouble(xy[1]);
			latLonPoint = new LatLonPoint(d_lat,d_lon);
			getAddress(latLonPoint);
		}else if (!TextUtils.isEmpty(addr)) {
			showLoadingDialog();
			AMapLocationHelper mAMapLocationHelper = new AMapLocationHelper(handler,this,true);
			mAMapLocationHelper.getLatLonByAddress(addr,city);
		}else {
			Toast.makeText(this, "无地址信息", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

    /**
     * Performs no geocoding: it zooms the camera to level 15 on the point and moves the
     * destination marker there.
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 15));
		destinationMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
    }

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
        MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// The locate button sets handLocation so the next fix replaces the destination as well
			// as the origin.
			case R.id.btn_location:
				showLoadingDialog();
				handLocation = true;
				startLocation();
				break;
			// Route codes passed on: 1 bus, 2 drive, 3 walk.
			case R.id.car_route:
				searchRouteResult(2);
				break;
			case R.id.bus_route:
				searchRouteResult(1);
				break;
			case R.id.walk_route:
				searchRouteResult(3);
				break;
			case R.id.title_left_back_btn:
                finish();
				break;
			// Only wired in edit mode, where it uploads the current destination.
			case R.id.title_right_tv:
				setPoint(latLonPoint);
				break;
			case R.id.title_right_tv_second:
				if(popWindow.isShowing()){
					popWindow.dismiss();
				}else{
					 // Shown below the navigation label, shifted 200 px right and popViewMarginTop
					 // down.
					 popWindow.showAsDropDown(title_right_tv_second, 200, popViewMarginTop);
				}
				break;

			default:
				break;
		}

	}
	/**
	 * Stores the point in the cached company record as latitude x and longitude y, then sends the
	 * whole record through TJYPApi. It returns without showing the loading dialog when the
	 * account, the company or the point is null; otherwise the dialog stays up until one of the
	 * two listeners runs. A response shows the server message, and errors are split into network
	 * failures and all others.
	 */
	public void setPoint(LatLonPoint latLonPoint) {
		company = MyApp.getInstance().getJsonCompany();
		Json_Account ac = MyApp.getInstance().getJsonAccount();
		if(ac==null||company==null) return ;
		if(latLonPoint!=null){
			String x = String.valueOf(latLonPoint.getLatitude());
			String y = String.valueOf(latLonPoint.getLongitude());
			company.setMapXY(x,y);
		}else return;
		showLoadingDialog();
		TJYPApi.getInstance().updateCompanyInfo(ac, company, new Response.Listener<Json_Result>() {
			@Override
			public void onResponse(Json_Result json_result) {
				dismissLoadingDialog();
				if (json_result != null) {
					Util.Toast(MyApp.getContext(),json_result.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissLoadingDialog();
				if(volleyError instanceof NetworkError){
					Util.Toast(MyApp.getInstance(), "网络异常");
				}else{
					Util.Toast(MyApp.getInstance(),"登陆失败");
				}
			}
		});
	}

	/**
	 * Plain Android location callbacks required by the listener interface; the AMapLocation
	 * overload below carries the results.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {}

    /**
     * Set only by the locate button and never cleared, so once set any later fix also moves the
     * destination.
     */
    private boolean handLocation = false;

	/**
	 * Handles the single fix: hasLocation becomes true whatever the outcome, error code 0 fills
	 * myLatLonPoint and, after the locate button, also latLonPoint and the marker. Updates are
	 * then removed and the proxy destroyed, which makes each request one-shot.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
        dismissLoadingDialog();
        hasLocation = true;
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			myLatLonPoint = new LatLonPoint(amapLocation.getLatitude(),amapLocation.getLongitude());
            isLocationSuccess =true;
            if(handLocation){
                latLonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                getAddress(latLonPoint);
            }
		}else{
            isLocationSuccess =false;
        }
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

    /**
     * 搜索路线
     * @param searchType
     * 搜索类型
     */
    public void searchRouteResult(int searchType) {
        // Checks run in order (no callback yet, failed fix, no destination), and each one shows a
        // toast and returns before the loading dialog appears.
        popWindow.dismiss();
        if (!hasLocation) {
            Toast.makeText(this, "等待定位完成,请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!isLocationSuccess){
            Toast.makeText(this, "定位失败,无法规划路线",Toast.LENGTH_SHORT).show();
            return;
        }
        if (latLonPoint == null) {
            Toast.makeText(this, "无目标地址", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingDialog();
        // The origin is the device position and the destination is latLonPoint; values other than
        // 1, 2 or 3 start no query.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(myLatLonPoint,latLonPoint);
        // 公交路径规划
        if (searchType == 1) {
            // Bus routing is limited to the city name held by MyApp.
            RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(
                    fromAndTo, 0, MyApp.getInstance().getLocationCityName(),
                    0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
            routeSearch.calculateBusRouteAsyn(busRouteQuery);// 异步路径规划公交模式查询
        }
        // 驾车路径规划
        else if (searchType == 2) {
            RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(
                    fromAndTo, 0, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(driveRouteQuery);// 异步路径规划驾车模式查询
        }else if(searchType == 3) {
            RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(
                    fromAndTo, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示步行模式
            routeSearch.calculateWalkRouteAsyn(walkRouteQuery);// 异步路径规划步行模式查询
        }
    }

    /**
     * rCode 0 with at least one path draws only the first path; 27 maps to the network-error
     * message and every other code to the generic route error. Only this variant catches
     * exceptions while building the overlay, turning them into the route-error toast.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        dismissLoadingDialog();
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {

                try{
                    busRouteResult = result;
                    BusPath busPath = busRouteResult.getPaths().get(0);
                    // clear also removes destinationMarker, so after a route is drawn only what
                    // the overlay adds stays on the map.
                    aMap.clear();// 清理地图上的所有覆盖物
                    BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap, busPath,
                            busRouteResult.getStartPos(),
                            busRouteResult.getTargetPos());
                    routeOverlay.removeFromMap();
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                }catch (Exception e){
                    Toast.makeText(this,R.string.route_err, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this,R.string.no_result, Toast.LENGTH_SHORT).show();
            }
        } else if (rCode == 27) {
            Toast.makeText(this,R.string.error_network, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this,R.string.route_err, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same flow as the bus callback, for the first driving path, without the exception guard.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        dismissLoadingDialog();
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                driveRouteResult = result;
                DrivePath drivePath = driveRouteResult.getPaths()
                        .get(0);
                aMap.clear();// 清理地图上的所有覆盖物
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                        this, aMap, drivePath ,
                        driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos());
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();
            } else {
                Toast.makeText(this,R.string.no_result, Toast.LENGTH_SHORT).show();
            }
        } else if (rCode == 27) {
            Toast.makeText(this,R.string.error_network, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this,R.string.route_err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow again, for the first walking path.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        dismissLoadingDialog();
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                walkRouteResult = result;
                WalkPath walkPath = walkRouteResult.getPaths()
                        .get(0);
                aMap.clear();// 清理地图上的所有覆盖物
                WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                        this, aMap, walkPath ,
                        walkRouteResult.getStartPos(),
                        walkRouteResult.getTargetPos());
                walkRouteOverlay.removeFromMap();
                walkRouteOverlay.addToMap();
                walkRouteOverlay.zoomToSpan();
            } else {
                Toast.makeText(this,R.string.no_result, Toast.LENGTH_SHORT).show();
            }
        } else if (rCode == 27) {
            Toast.makeText(this,R.string.error_network, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this,R.string.route_err, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Receives the address-lookup result from AMapLocationHelper on the thread that created the
     * activity. The loading dialog closes on every message, and a LatLonPoint in msg.obj becomes
     * the destination.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoadingDialog();
            if(msg.obj!=null){
              LatLonPoint latLonPoint = (LatLonPoint) msg.obj;
              if(latLonPoint==null){
                  Toast.makeText(AMapActivity.this,"获取坐标失败", Toast.LENGTH_SHORT).show();
              }else{
                  // The local variable shadows the field, so the field is reached through
                  // AMapActivity.this.
                  AMapActivity.this.latLonPoint  = latLonPoint;
                  getAddress(latLonPoint);
              }
            }else{
                Toast.makeText(AMapActivity.this,"获取坐标失败",Toast.LENGTH_SHORT).show();
            }
        }
    };

	/**
	 * Registered only in edit mode; moves the marker and the destination without moving the
	 * camera, so save uploads the long-pressed point.
	 */
	@Override
	public void onMapLongClick(LatLng latLng) {
		destinationMarker.setPosition(latLng);
		latLonPoint = AMapUtil.convertToLatLonPoint(latLng);
	}

}
