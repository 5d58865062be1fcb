/*
 * Keeps string settings as CacheData key/value rows in the LitePal database: saveCache inserts or
 * overwrites, queryCache reads back, and the constants name the keys in use.
 */
package com.garvinex.tjyp.client.manager;

import com.garvinex.tjyp.client.model.CacheData;

import java.util.List;

import org.litepal.crud.DataSupport;

public class CacheManager {
	public static final String LOGIN_ACCOUNT = "loginAccount";
	public static final String CITY_LIST = "citylist";
	public static final String SEARCH_HISTORY = "swarchHistory";
	public static final String SELECT_CITYID = "selectedcityid";
	public static final String SELECT_CITYNAME = "selectedcityname";
	public static final String SELECT_CITYLINE = "selectedcityline";
	public static final String SAVED_VERSIONCODE = "savedVersionCode";
	
	public static void updateCache(String key,String value){
		CacheData cacheData = new CacheData();
		cacheData.setKey(key);
		cacheData.setValue(value);
		// Changes only rows already stored under key, so a new key gets no row; saveCache checks
		// for that first.
		cacheData.updateAll("key = ?",key);
	}
	
	public static String queryCache(String key){
		List<CacheData> cacheDatas = DataSupport.where("key = ?",key).find(CacheData.class);
		if(cacheDatas != null && cacheDatas.size() > 0){
			// If several rows share the key, the first one found wins.
			return cacheDatas.get(0).getValue();
		}
		// An empty string stands for both a missing key and a stored empty value.
		return "";
	}
	
	public static void saveCache(String key,String value){
		List<CacheData> cacheDatas = DataSupport.where("key = ?",key).find(CacheData.class);
		if(cacheDatas == null||cacheDatas.size() == 0){
			CacheData cacheData = new CacheData();
			cacheData.setKey(key);
			cacheData.setValue(value);
			cacheData.save();
		}else {
			updateCache(key, value);
		}
	}
}
