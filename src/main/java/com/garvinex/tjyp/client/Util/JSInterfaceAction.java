/*
 * Bridges calls from a web page in WebActivity to native login and location features, and answers
 * by running a named JavaScript callback in the activity's webView. Work is posted to the given
 * Handler, so the login screen, the location request and the loadUrl calls run on that handler's
 * thread. Each reply is a small JSON text passed as a single-quoted string argument. Callback
 * names are first checked against CALLBACK_NAME, so only a plain dotted identifier is ever spliced
 * into the javascript: URL.
 */
package com.garvinex.tjyp.client.Util;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.activity.LoginActivity;
import com.garvinex.tjyp.client.activity.WebActivity;
import com.garvinex.tjyp.client.model.Json_Account_Person;

import java.util.regex.Pattern;

public class JSInterfaceAction {
	/**
	 * Accepts one identifier or a dotted chain of them, such as app.onLogin; text like f() or a;b
	 * fails, so no extra script can ride along with the name.
	 */
	private static final Pattern CALLBACK_NAME = Pattern
			.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	private Handler handler;
	private WebActivity activity;

	/**
	 * Null counts as invalid, so a page that omits the callback gets no reply.
	 */
	private static boolean isCallbackName(String name) {
		return name != null && CALLBACK_NAME.matcher(name).matches();
	}

	private static String jsonText(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String jsLiteral(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '%' || c == '<' || c == '>'
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public JSInterfaceAction(WebActivity activity, Handler handler) {
		this.handler = handler;
		this.activity = activity;
	}

	/**
	 * Handles a page's login check. requireLogin 0 only reports status; 1 reports status when
	 * logged in and otherwise opens LoginActivity; 2 opens LoginActivity even when already logged
	 * in; any other value does nothing. Being logged in means MyApp holds a non-null account
	 * person. Nothing happens once the activity is finishing or its webView is gone.
	 */
	public void checklogin(int requireLogin, final String callBack) {
		if (!activity.isFinishing() && activity.webView != null) {
			Json_Account_Person json_Account_Person = MyApp.getInstance()
					.getJsonAccountPerson();
			final boolean isLogin = json_Account_Person == null ? false : true;
			if (requireLogin == 0) // 0：不需要登录
			{
				if (isCallbackName(callBack)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Checked again because the webView can be cleared between posting and
							// running.
							if (activity.webView != null) {
								StringBuffer jsons = new StringBuffer("{");
								jsons.append("\"status\":\"1\",");
								jsons.append("\"message\":\"调用成功\",");
								jsons.append("\"loginstatus\":" + isLogin);
								jsons.append("}");
								// With isLogin false this runs, for a callback named cb,
								// cb('{"status":"1","message":"调用成功","loginstatus":false}').
								activity.webView .loadUrl("javascript:" + callBack + "('" + jsons.toString()+ "')");
							}
						}
					});
				}
			} else if (requireLogin == 1) // 1：需要登录，未登录客户端弹出登录对话框
			{
				if (!isLogin) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							LoginActivity.startActivity(activity, LoginActivity.H5_LOGIN);
						}
					});
				} else if (isCallbackName(callBack)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (activity.webView != null) {
								StringBuffer jsons = new StringBuffer("{");
								jsons.append("\"status\":\"1\",");
								jsons.append("\"message\":\"调用成功\",");
								jsons.append("\"loginstatus\":" + isLogin);
								jsons.append("}");
								activity.webView.loadUrl("javascript:" + callBack+ "('" + jsons.toString() + "')");
							}
						}
					});
				}
			} else if (requireLogin == 2) // 2：需要登录，直接跳转至登录界面
			{
				handler.post(new Runnable() {
					@Override
					public void run() {
						LoginActivity.startActivity(activity, LoginActivity.H5_LOGIN);
					}
				});
			}
		}
	}

	/**
	 * Requests a location with GPS turned off and passes the result to the page; method and
	 * coortype are not read.
	 */
	public void getUserLocation(String method, String coortype,final String callback) {
		if (!activity.isFinishing() && handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The proxy is obtained inside the posted runnable, so it is set up on the
					// handler's thread; it is final so the listener can release it.
					final LocationManagerProxy mLocationManagerProxy = LocationManagerProxy.getInstance(activity);
					mLocationManagerProxy.setGpsEnable(false);
					mLocationManagerProxy.requestLocationData("lbs", -1, 15, new AMapLocationListener() {
						@Override
						public void onStatusChanged(String provider, int status, Bundle extras) {
						}
						@Override
						public void onProviderEnabled(String provider) {
						}
						@Override
						public void onProviderDisabled(String provider) {
						}
						@Override
						public void onLocationChanged(Location location) {
						}
						@Override
						public void onLocationChanged(AMapLocation amapLocation) {
							// A null location or a non-zero error code sends no reply at all, but
							// the updates are still released below.
							if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
								Double latitude = amapLocation.getLatitude();// 纬度
								Double longitude = amapLocation.getLongitude();// 经度
								String address = amapLocation.getAddress();
								String province = amapLocation.getProvince();// 省
								String city = amapLocation.getCity();// 市
								String street = amapLocation.getStreet();// 街道
								StringBuffer jsons = new StringBuffer("{");
								// Both coordinates must be non-zero: a fix at latitude 0 or
								// longitude 0 is reported as status 0, the same as an unset
								// position.
								if (latitude != 0.00 & longitude != 0.00) {
									jsons.append("\"status\":\"1\",");
									jsons.append("\"message\":\"成功获得用户位置信息\",");
									// Each text field goes through jsonText first, and the
									// finished JSON then goes through jsLiteral, because it sits
									// inside both a JSON string and a single-quoted JS string.
									jsons.append("\"address\":\"" + jsonText(address)
											+ "\",");
									jsons.append("\"province\":\"" + jsonText(province)
											+ "\",");
									jsons.append("\"city\":\"" + jsonText(city) + "\",");
									jsons.append("\"street\":\"" + jsonText(street)
											+ "\",");
									jsons.append("\"lat\":\"" + latitude + "\",");
									jsons.append("\"lon\":\"" + longitude + "\"");
								} else {
									jsons.append("\"status\":\"0\",");
									jsons.append("\"message\":\"调用失败\"");
								}
								jsons.append("}");
								if (isCallbackName(callback)) {
									activity.webView.loadUrl("javascript:"
											+ callback + "('" + jsLiteral(jsons.toString())
											+ "')");
								}
							}
							// Runs after every delivered location, so the listener stops after its
							// first result and the proxy is destroyed; a later getUserLocation
							// call gets a fresh proxy.
							mLocationManagerProxy.removeUpdates(this);
							mLocationManagerProxy.destroy();
						}
					});
				}
			});
		}
	}
}
