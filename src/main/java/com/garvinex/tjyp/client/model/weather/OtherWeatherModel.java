package com.garvinex.tjyp.client.model.weather;

/**
 * 天气预报: one coming day, with its description and lowest and highest temperature.
 */
public class OtherWeatherModel {
    private String weatherDesc;
    private String cTempMin;
    private String cTempMax;

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public String getcTempMin() {
        return cTempMin;
    }

    public String getcTempMax() {
        return cTempMax;
    }
}
