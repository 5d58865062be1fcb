/*
 * Holds one shared list of URL rules, finds the rule whose filter pattern matches a page URL, and
 * returns the script stored on rules of deal type A30.
 */
package com.garvinex.tjyp.client.Util;

import android.content.Context;
import android.text.TextUtils;

import com.garvinex.tjyp.client.model.Advertisement;

import java.util.List;

public class WebUrlManager {
	
	public static WebUrlManager instance = null;
	
	/**全部的url规则列表**/
	private List<Advertisement> urlRules;
	
	private WebUrlManager(){
		
	}
	
	/**单例模式**/
	public static synchronized WebUrlManager getInstance(){
		// Synchronized so two threads cannot each create an instance; the object is built on the
		// first call.
		if(instance == null){
			instance = new WebUrlManager();
		}
		
		return instance;
	}
	
	/**内部数据结构**/
	private class UrlNewData{
		//状态
		private String status;
		//网址
		private String url;
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}

	}
	
	/**
	 * 获取Url对应的脚本，如果没有则为null**/
	public String getUrlScript(Context context, String url){
		// Only a matched rule with a non-empty id and a deal type of exactly A30 yields its deal
		// info; everything else gives null.
		Advertisement urlRule = getUrlRule(context, url);
		if(urlRule != null && !TextUtils.isEmpty(urlRule.getId())
				&& !TextUtils.isEmpty(urlRule.getDealType()) && urlRule.getDealType().equals("A30")){
			return urlRule.getDealInfo();
		}else{
			return null;
		}
	}
	
	/**获取url对应的规则，为空则没匹配**/
	private Advertisement getUrlRule(Context context, String url){
		// With no rules loaded, every lookup returns null.
		if(TextUtils.isEmpty(url) || urlRules == null || urlRules.isEmpty()){
			return null;
		}
		
		url = url.trim();
		
		for(Advertisement urlRule : urlRules){
			if(urlRule == null || TextUtils.isEmpty(urlRule.getFilterUrl())){
				continue;
			}
			
			// String.matches needs the pattern to cover the whole trimmed URL, and the first
			// matching rule in list order wins; a malformed pattern throws PatternSyntaxException.
			boolean matchFlag = url.matches(urlRule.getFilterUrl());
			if(matchFlag){
				return urlRule;
			}
		}
		
		return null;
	}
}
