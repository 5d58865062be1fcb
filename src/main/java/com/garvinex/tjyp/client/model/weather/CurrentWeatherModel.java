/*
 * Holds one day's weather for a city as plain strings, with a getter and setter for each field.
 * Numeric values such as the temperature bounds, uvIdx and pm2D5 are kept as text, so a caller
 * must parse them before comparing or doing arithmetic.
 */
package com.garvinex.tjyp.client.model.weather;

/**
 * 天气
 */
public class CurrentWeatherModel {
    //cityid, cityName, weatherDate, week, cTempMin, cTempMax, fTempMin, fTempMax, weatherDay,
    //weatherNight, weatherDesc, windPower, windDesc, uvIdx, airQulityDesc, pm2d5, updateTime
    private String cityId;
    private String cityName;
    private String weatherDate;
    private String week;
    /**
     * The temperature bounds come in two pairs, cTempMin/cTempMax and fTempMin/fTempMax, each with
     * its own accessors.
     */
    private String cTempMin;
    private String cTempMax;
    private String fTempMin;
    private String fTempMax;
    /**
     * weatherDay and weatherNight hold separate texts for day and night, alongside the general
     * weatherDesc.
     */
    private String weatherDay;
    private String weatherNight;
    private String weatherDesc;
    private String windPower;
    private String windDesc;
    private String uvIdx;
    /**
     * Accessed through getAirQulityDesc and setAirQulityDesc. Anything that binds by accessor name
     * sees the property as airQulityDesc, not airQualityDesc.
     */
    private String airQualityDesc;
    private String pm2D5;
    private String updateTime;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getWeatherDate() {
        return weatherDate;
    }

    public void setWeatherDate(String weatherDate) {
        this.weatherDate = weatherDate;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * The accessor keeps the field's lowercase c after get, giving getcTempMin rather than
     * getCTempMin. The f pair follows the same pattern.
     */
    public String getcTempMin() {
        return cTempMin;
    }

    public void setcTempMin(String cTempMin) {
        this.cTempMin = cTempMin;
    }

    public String getcTempMax() {
        return cTempMax;
    }

    public void setcTempMax(String cTempMax) {
        this.cTempMax = cTempMax;
    }

    public String getfTempMin() {
        return fTempMin;
    }

    public void setfTempMin(String fTempMin) {
        this.fTempMin = fTempMin;
    }

    public String getfTempMax() {
        return fTempMax;
    }

    public void setfTempMax(String fTempMax) {
        this.fTempMax = fTempMax;
    }

    public String getWeatherDay() {
        return weatherDay;
    }

    public void setWeatherDay(String weatherDay) {
        this.weatherDay = weatherDay;
    }

    public String getWeatherNight() {
        return weatherNight;
    }

    public void setWeatherNight(String weatherNight) {
        this.weatherNight = weatherNight;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public String getWindPower() {
        return windPower;
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }

    public String getWindDesc() {
        return windDesc;
    }

    public void setWindDesc(String windDesc) {
        this.windDesc = windDesc;
    }

    public String getUvIdx() {
        return uvIdx;
    }

    public void setUvIdx(String uvIdx) {
        this.uvIdx = uvIdx;
    }

    public String getAirQulityDesc() {
        return airQualityDesc;
    }

    public void setAirQulityDesc(String airQullityDesc) {
        this.airQualityDesc = airQullityDesc;
    }

    public String getPm2D5() {
        return pm2D5;
    }

    /**
     * The parameter is spelled pm2d5 while the field is pm2D5; it still assigns the field through
     * this.
     */
    public void setPm2D5(String pm2d5) {
        this.pm2D5 = pm2d5;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
