/*
 * Builds the query string sent when checking for an app upgrade, pairing short keys with app,
 * channel and device details. The public genUpdateParamsString reads release values from string
 * resources and the channel from the UMENG_CHANNEL manifest meta-data. The private overload then
 * fills in defaults, adds device data from AndroidUtils and joins everything through
 * paramsToString.
 */
package com.garvinex.tjyp.client.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.garvinex.tjyp.client.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 升级工具类
 * */
public class UpdateUtils {
	// 接口版本号
	public static final String API_VERSION = "a";
	// 应用唯一名称
	public static final String APP_UNIQUE_NAME = "n";
	// 版本号
	public static final String APP_VERSION_NAME = "v";
	// 返回数据模式
	public static final String RESPONSE_DATA_MODE = "rt";
	// 应用来源渠道
	public static final String APP_ORIGIN = "c";
	// 推荐人用户ID
	public static final String RECOMMEND_PEOPLE = "r";
	// 设备id
	public static final String DEVICE_ID = "i";
	// 硬件版本
	public static final String HARDWARE_VERSION = "hv";
	// 基本操作系统版本
	public static final String OS_BASEHAND_VERSION = "bv";
	// 内核版本号
	public static final String OS_KERNEL_VERSION = "kv";
	// 操作系统执行包版本号
	public static final String OS_PACKAGE_VERSION = "ev";
	// 操作系统版本
	public static final String OS_VERSION = "ov";
	// 手机型号
	public static final String PHONE_MODE = "m";

	/**
	 * 生成升级检测请求字符串
	 * 
	 * @param responseDataMode
	 *            返回数据模式，为空时默认为1
	 * */
	private static String genUpdateParamsString(Context context,
			String appUnipueName, String appVersion, String appOrigin,
			String recommendPeople, String responseDataMode) {

		// A HashMap keeps no order, so the pairs may appear in any order in the result.
		Map<String, String> params = new HashMap<String, String>();
		// 生成-接口版本号
		params.put(API_VERSION, "1.4");
		// 生成-应用唯一名称。如果不为空则使用参数，否则默认使用清单文件信息
		appUnipueName = TextUtils.isEmpty(appUnipueName) ? AndroidUtils
				.getAPPName(context) : appUnipueName;
		params.put(APP_UNIQUE_NAME, appUnipueName);
		// 生成-版本号。如果不为空则使用参数，否则默认使用为当前版本号
		appVersion = TextUtils.isEmpty(appVersion) ? AndroidUtils
				.getAppVersion(context) : appVersion;
		params.put(APP_VERSION_NAME, appVersion);
		// 生成-返回数据模式
		responseDataMode = TextUtils.isEmpty(responseDataMode) ? "1" : responseDataMode;
		params.put(RESPONSE_DATA_MODE, responseDataMode);
		// 生成-应用来源渠道
		appOrigin = TextUtils.isEmpty(appOrigin) ? "" : appOrigin;
		params.put(APP_ORIGIN, appOrigin);
		// 生成-推荐人ID
		recommendPeople = TextUtils.isEmpty(recommendPeople) ? "" : recommendPeople;
		params.put(RECOMMEND_PEOPLE, recommendPeople);
		// 生成-设备id
		params.put(DEVICE_ID, AndroidUtils.getDeviceId(context));
		// 生成-硬件版本
		params.put(HARDWARE_VERSION, AndroidUtils.getHardWareVersion());
		// 生成-基本操作系统版本
		params.put(OS_BASEHAND_VERSION, AndroidUtils.getBaseHandVersion());
		// 生成-内核版本号
		params.put(OS_KERNEL_VERSION, AndroidUtils.getOSKernelVersion());
		// 生成-操作系统执行包版本号
		params.put(OS_PACKAGE_VERSION, AndroidUtils.getPackageOsVersion());
		// 生成-操作系统版本
		params.put(OS_VERSION, AndroidUtils.getOSVersion());
		// 手机型号
		params.put(PHONE_MODE, AndroidUtils.getPhoneModel());
		// 将参数转为参数字符串
		return paramsToString(params);
	}

	/**
	 * 生成升级检测请求字符串，使用资源文件中的发布参数
	 * */
	public final static String genUpdateParamsString(Context context) {
		String appOrigin = getAppOrigin(context);
		// If a resource string is empty, the private overload falls back to the app name or
		// version from AndroidUtils instead.
		return genUpdateParamsString(context,
				context.getString(R.string.tv_release_app_unique_name),
				context.getString(R.string.tv_release_app_version_name),
				appOrigin,
				context.getString(R.string.tv_release_app_recommend_people), "");
	}

	/**
	 * 获取AppOrigin（友盟渠道），未配置时使用默认值
	 **/
	public static String getAppOrigin(Context context) {
		// A missing key, or any failure reading meta-data, yields null here and so the
		// examplechannel fallback.
		String code = getMetaData(context, "UMENG_CHANNEL"); 
		return code == null?"examplechannel":code;
	}
	
	/**
	 * 读取清单文件中的meta-data值
	 * **/
	private static String getMetaData(Context context, String name) {
		// Any exception, including a missing package or a null metaData bundle, is swallowed and
		// reported as null. Non-string meta-data such as an integer comes back through toString.
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = ai.metaData.get(name);
			return value == null ? null : value.toString();
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Writes key=value& for every entry, then drops the final &; for example {a=1.4, rt=1} gives
	 * a=1.4&rt=1 or rt=1&a=1.4. Values are appended as they are, a null value appears as the text
	 * null, and an empty map gives an empty string.
	 */
	private static String paramsToString(Map<String, String> params) {
		StringBuffer stringBuffer = new StringBuffer();
		String key;
		for (Iterator<String> iter = params.keySet().iterator(); iter.hasNext();) {
			key = iter.next();
			stringBuffer.append(key).append("=");
			stringBuffer.append(params.get(key)).append("&");
		}
		if (stringBuffer.length() > 0)
			stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);

		return stringBuffer.toString();
	}
}
