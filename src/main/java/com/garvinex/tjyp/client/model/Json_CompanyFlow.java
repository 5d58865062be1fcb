/*
 * Holds traffic figures: y, m, d and t back getYear, getMonth, getDay and getTotal. The engines
 * and keywords lists pair a key with a view count. Both lists start empty, and their getters
 * return the live lists.
 */
package com.garvinex.tjyp.client.model;

import java.util.ArrayList;
import java.util.List;

public class Json_CompanyFlow extends Json_Result {
	long y, m, d, t;
	List<KV> engines = new ArrayList<Json_CompanyFlow.KV>();
	List<KV> keywords = new ArrayList<Json_CompanyFlow.KV>();

	public long getDay() {
		return d;
	}

	public void setDay(long d) {
		this.d = d;
	}

	public long getMonth() {
		return m;
	}

	public void setMonth(long m) {
		this.m = m;
	}

	public long getYear() {
		return y;
	}

	public void setYear(long y) {
		this.y = y;
	}

	public long getTotal() {
		return t;
	}

	public void setTotal(long t) {
		this.t = t;
	}

	public List<KV> getSearchEngines() {
		return engines;
	}

	public List<KV> getKeywords() {
		return keywords;
	}

	public void setSearchEngines(List<KV> engines) {
		this.engines = engines;
	}

	public void setKeywords(List<KV> keywords) {
		this.keywords = keywords;
	}

	/**
	 * A non-static inner class, so a KV can only be made through an enclosing instance, as in
	 * flow.new KV(). getView and setView read and write views.
	 */
	public class KV {
		String key;
		long views;

		public void setKey(String key) {
			this.key = key;
		}

		public String getKey() {
			return this.key;
		}

		public void setView(long v) {
			this.views = v;
		}

		public long getView() {
			return this.views;
		}
	}

}
