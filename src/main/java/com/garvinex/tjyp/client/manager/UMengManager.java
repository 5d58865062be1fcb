/*
 * Sends click events to UMeng analytics and builds a small JSON description of the device.
 */
package com.garvinex.tjyp.client.manager;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UMengManager {
	public static final String EVENT_CLICK = "EVENT_CLICK";
	public static final String MODULE_CLICK = "module_click";
	public static final String JOIN_ACTIVITY = "join_activity";

	public static void countEventClick(Context context, String ID,
			String moduleID, String param) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Each event carries one attribute, with moduleID as its name and param as its value.
		map.put(moduleID, param);
		MobclickAgent.onEvent(context, ID, map);
	}

	public static String getDeviceInfo(Context ctx) {

		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

			String device_id = tm.getDeviceId();

			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			// The device id falls back in order: telephony device id, then the Wi-Fi MAC, then
			// Settings.Secure.ANDROID_ID, each used only if the one before is empty.
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(
						ctx.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
