/*
 * Holds one day's weather readings for a city as plain strings, plus two lists that are built up
 * through addTemp and addWeatherImage and read back by index. The setters and getters only store
 * and return values; no field is parsed or checked here.
 */
package com.garvinex.tjyp.client.model.weather;

import java.util.ArrayList;
import java.util.List;

public class LifeWeatherModel {

	private String air;			//	空气质量
	private String weatherId;	//气候id
	private String cityName;	//城市名
	private String temp;		//今日气温
	private String weekToday;	//周几
	private String dateToday;	//今天日期
	private String weatherToday;//天气
	
	private String windToday;	//风
	private String humidityToday;//湿度
	private String UVIToday;	//紫外线指数
	/**
	 * Filled by addWeatherImage and read by getWeather; its indexes are expected to line up with
	 * temps, because getWheatherSize counts only temps.
	 */
	private List<String> weatherImages = new ArrayList<String>();//天气图片
	
	private List<String> temps = new ArrayList<String>();		//温度
	
	public LifeWeatherModel() {
		super();
	}
	public String getAir() {
		return air;
	}
	public void setAir(String air) {
		this.air = air;
	}
	public String getWeatherId() {
		return weatherId;
	}
	public void setWeatherId(String weatherId) {
		this.weatherId = weatherId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setTemp(String temp){
		this.temp = temp;
	}
	public String getTemp() {
		return temp;
	}
	
	public String getWeekToday() {
		return weekToday;
	}
	public void setWeekToday(String weekToday) {
		this.weekToday = weekToday;
	}
	public String getDateToday() {
		return dateToday;
	}
	public void setDateToday(String dateToday) {
		this.dateToday = dateToday;
	}
	public String getWeatherToday() {
		return weatherToday;
	}
	public void setWeatherToday(String weatherToday) {
		this.weatherToday = weatherToday;
	}
	public String getWindToday() {
		return windToday;
	}
	public void setWindToday(String windToday) {
		this.windToday = windToday;
	}
	public String getHumidityToday() {
		return humidityToday;
	}
	public void setHumidityToday(String humidityToday) {
		this.humidityToday = humidityToday;
	}
	public String getUVIToday() {
		return UVIToday;
	}
	public void setUVIToday(String uVIToday) {
		UVIToday = uVIToday;
	}
	
	
	public void addWeatherImage(String weather){
		weatherImages.add(weather);
	}
	/**
	 * Returns the number of temps entries, not weatherImages, so callers looping up to this count
	 * need one image added per temperature; with three temps and two images, getWeather(2) throws
	 * IndexOutOfBoundsException.
	 */
	public int getWheatherSize(){
		if(temps!=null && temps.size()>0){
			return temps.size();
		}else{
			return 0;
		}
	}
	public String getWeather(int position){
		return weatherImages.get(position);
	}
	public void addTemp(String temp){
		temps.add(temp);
	}
	/**
	 * This overload reads the list filled by addTemp, while the no-argument getTemp returns the
	 * single temp field; an index outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public String getTemp(int position){
		return temps.get(position);
	}

}
