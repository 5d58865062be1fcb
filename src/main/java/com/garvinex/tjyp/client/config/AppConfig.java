/*
 * Shared constants for the client: a charset, network and location timeouts, two coordinate pairs,
 * default region and root IDs, ad slot IDs, server base addresses and external-storage paths. All
 * fields are static, so their values are fixed when the class first loads. The non-final String
 * fields and INDUSTRY_SWITCH can still be reassigned at runtime, and readers see the current
 * value.
 */
package com.garvinex.tjyp.client.config;

import android.os.Environment;

/**
 * 底层配置文件
 */
public class AppConfig {


	public static final String CHARSET = "UTF-8";

	public static final boolean DEBUG = false;

	public static final double LON_HAOBAI = 117.195114;

	public static final double LAT_HAOBAI = 39.128000;


	public static final double LON_RAIYI = 120.730884; // 经度

	public static final double LAT_RAIYI = 31.264704; // 纬度


	public static final int UPLOADFILE_TIME_OUT = 60000;

	public static final int TIME_OUT = 30000;

	public static final long GPS_TIME_OUT = 120000L;

	public static final String DEFAULT_AREA = "天津";

	public static final long DEFAULT_CITYID = 10023;// 默认城市

	public static final String PIC_SIZE_3 = "3";

	public static final String PIC_SIZE_4 = "4";
	public static final String PIC_SIZE_1 = "1";

	public static final int SHOW_UNPASSED_STATE_MESSAGES = 8;


	/**
	 * Evaluates to 8192.
	 */
	public static final int CLIENT_BUFFER_SIZE = 8 * 1024;// 客户端使用的SOKCET缓冲区大小


	/**
	 * Resolved once at class initialization from the external storage directory, so a later change
	 * in storage state is not picked up.
	 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();// sd卡路径

	/**
	 * Static fields initialize in textual order, so this line must stay below SDCARD_PATH, which
	 * is already set when this path is built.
	 */
	public static final String UPDATE_SAVE_FILENAME = SDCARD_PATH + "/TJYP.apk"; // 下载apk的保存路径

	public static final String URL_FLOWCOUNT = "http://core.portal.example/flow";

	public static final int UPDATE_COMPANY_COUNT = 3;// 每次更新的企业数量


	/**
	 * 远程服务器TJYP目录
	 *
	 */
	private static final String URL_TianJing = "http://core.portal.example/api/s1/";

	private static final String URL_TianJing_V2 = "http://core.portal.example/api/s2/";

	private static final String URL_COM_V2 = "http://api.directory.example/v2/";


	private static final String AD_URL_ORG = "http://core.portal.example/api/s1/newad";
	public static final String AD_URL = "http://core.portal.example/api/s1/newad";

	public static final String ADS_URL_TYPE_LOC = "loc";

	public static final String ADS_URL_TYPE_AD = "ad";

	public static final long CITYLIST_ROOTID_V2 = 0L ;

	public static final long LISTAREA_ROOTID = 10001L;

	public static final long SORT_ROOTID = 900000000L;

	public static final long DEFAULT_CITYID_V2 = 120200L;
	public static final long DEFAULT_PROVINCE_V2 = 120200L;
	public static final long AREA_ROOTID = 120200L;

	public static final int ADS_URL_PARAM_HOMEPAGE_IV = 46;// 首页轮播大图的广告位id


	public static final int ADS_URL_PARAM_HOMEPAGE = 36;// 首页轮播图的广告位id

	public static final long ADS_TIME_HOME_SCROLL_LOOP = 5000;// 首页轮播时间间隔

	public static String URL_AUTHENTICATION_INTERFACE = "http://core.portal.example/api/s3/";

	public static String URL_TEST_HANCHAODONG = "http://core.portal.example/api/s3/";

	/**
	 * Copies the value URL_AUTHENTICATION_INTERFACE holds at class initialization; reassigning
	 * that non-final field later does not change this constant.
	 */
	public static final String HCD_PC_URL = URL_AUTHENTICATION_INTERFACE;

	public static String CMS = "http://cmsapi.portal.example/";

	/**
	 * Like URL_TJYP_V2 and URL_MANAGE below, this starts as a copy of a private base address but
	 * is non-final, so callers can repoint it without touching the private constant.
	 */
	public static String URL_LOCOSO_V2 = URL_COM_V2;

	public static String URL_TJYP_V2 = URL_TianJing_V2;

	public static String URL_MANAGE = URL_TianJing_V2;

	/**
	 * 行业显隐(1显示0隐藏,仅用于客户端数据筛选)
	 */
	public static int INDUSTRY_SWITCH = 1;

	/**
	 * Uses getPath where SDCARD_PATH uses getAbsolutePath, and is also fixed at class
	 * initialization.
	 */
	public static final String UP_CACHE_IMAGE_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/TJYP/sharecache";

}
