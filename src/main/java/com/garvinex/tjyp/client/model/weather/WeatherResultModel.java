/*
 * Pairs today's weather with a list of other entries through getters and setters; the list is kept
 * by reference exactly as passed and stays null until setOtherinfo is called.
 */
package com.garvinex.tjyp.client.model.weather;

import java.util.List;

public class WeatherResultModel {
	private CurrentWeatherModel todayInfo;
	private List<OtherWeatherModel> otherInfo;
	
	public CurrentWeatherModel getTodayInfo() {
		return todayInfo;
	}
	public void setTodayInfo(CurrentWeatherModel todayInfo) {
		this.todayInfo = todayInfo;
	}
	public List<OtherWeatherModel> getOtherinfo() {
		return otherInfo;
	}
	public void setOtherinfo(List<OtherWeatherModel> otherinfo) {
		this.otherInfo = otherinfo;
	}
}
