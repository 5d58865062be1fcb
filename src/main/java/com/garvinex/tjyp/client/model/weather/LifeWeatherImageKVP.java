/*
 * Turns a weather description string into an Android drawable resource id. Two static maps cover
 * the same 33 description keys: one for large images and one for small ones. Each map is built on
 * the first call to its method and reused afterwards. A key is matched only as a whole string, and
 * any string not in the map, including null, falls back to the 阴 image of the matching size.
 */
package com.garvinex.tjyp.client.model.weather;

import com.garvinex.tjyp.client.R;

import java.util.HashMap;

public class LifeWeatherImageKVP {
    /**
     * Index 0 is 星期日 and index 6 is 星期六, so an index taken from a day number that starts at 1 for
     * Sunday needs 1 subtracted first.
     */
    public static String[] weeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Both maps stay null until the first call of their own method, so calling one method does not
     * build the other map.
     */
    private static HashMap<String, Integer> imageKVP;
    private static HashMap<String, Integer> imageSmallKVP;

    public static int getImageResource(String ImageKey) {
        // The null check makes the table load once. Later calls skip straight to the lookup.
        if (imageKVP == null) {
            imageKVP = new HashMap<String, Integer>();
            // 暴雪 and 大雪 both map to weather_daxue here, while the small map sends them to
            // weather_baoxue_small. The two maps do not always choose images with matching names.
            imageKVP.put("暴雪", R.drawable.weather_daxue);
            imageKVP.put("暴雨", R.drawable.weather_baoyu);
            imageKVP.put("大到暴雨", R.drawable.weather_baoyu);
            imageKVP.put("大雪", R.drawable.weather_daxue);
            imageKVP.put("大雨", R.drawable.weather_baoyu);
            imageKVP.put("多云", R.drawable.weather_duoyun);
            imageKVP.put("暴雨转中雨", R.drawable.weather_baoyu);
            imageKVP.put("雷阵雨", R.drawable.weather_leizhenyu);
            imageKVP.put("阵雨转大雨", R.drawable.weather_baoyu);
            imageKVP.put("大雨转雷阵雨", R.drawable.weather_leizhenyu);
            imageKVP.put("阵雨转雷阵雨", R.drawable.weather_leizhenyu);
            imageKVP.put("中雨转阵雨", R.drawable.weather_leizhenyu);
            imageKVP.put("雷阵雨转阵雨", R.drawable.weather_leizhenyu);
            imageKVP.put("雷阵雨转中到大雨", R.drawable.weather_leizhenyu);
            imageKVP.put("雷阵雨转中雨", R.drawable.weather_leizhenyu);
            imageKVP.put("阵雨转中雨", R.drawable.weather_leizhenyu);
            imageKVP.put("雷阵雨转大雨", R.drawable.weather_leizhenyu);
            imageKVP.put("雷阵雨伴有冰雹", R.drawable.weather_leizhenyu);
            imageKVP.put("晴", R.drawable.weather_qing);
            imageKVP.put("小到中雪", R.drawable.weather_xiaodaozhongxue);
            imageKVP.put("小到中雨", R.drawable.weather_zhongyu);
            imageKVP.put("小雪", R.drawable.weather_xiaoxue);
            imageKVP.put("小雨", R.drawable.weather_xiaoyu);
            imageKVP.put("阴", R.drawable.weather_yin);
            imageKVP.put("雨夹雪", R.drawable.weather_yujiaxue);
            imageKVP.put("阵雪", R.drawable.weather_xiaoxue);
            imageKVP.put("阵雨", R.drawable.weather_xiaoyu);
            imageKVP.put("中到大雪", R.drawable.weather_xiaodaozhongxue);
            imageKVP.put("中到大雨", R.drawable.weather_zhongyu);
            imageKVP.put("中雨转大雨", R.drawable.weather_zhongyu);
            imageKVP.put("大雨转中雨", R.drawable.weather_zhongyu);
            imageKVP.put("中雪", R.drawable.weather_xiaodaozhongxue);
            imageKVP.put("中雨", R.drawable.weather_zhongyu);
        }

        int weatherDrawableId;
        // containsKey is checked before get because every stored value is non-null; get is never
        // unboxed as null. A missing key such as "小雨转中雨" takes the else branch.
        if (imageKVP.containsKey(ImageKey)) {
            weatherDrawableId = imageKVP.get(ImageKey);
        } else {
            // Same drawable as the 阴 entry, so an unknown text such as "晴转多云" shows the 阴 image.
            weatherDrawableId = R.drawable.weather_yin;
        }
        return weatherDrawableId;
    }

    /**
     * Covers the same 33 keys as getImageResource. A key added to only one map falls back to the 阴
     * image in the other method.
     */
    public static int getImageSmallResource(String ImageKey) {
        if (imageSmallKVP == null) {
            imageSmallKVP = new HashMap<String, Integer>();
            imageSmallKVP.put("暴雪", R.drawable.weather_baoxue_small);
            imageSmallKVP.put("暴雨", R.drawable.weather_baoyu_small);
            imageSmallKVP.put("大到暴雨", R.drawable.weather_baoyu_small);
            imageSmallKVP.put("大雪", R.drawable.weather_baoxue_small);
            imageSmallKVP.put("暴雨转中雨", R.drawable.weather_baoyu_small);
            imageSmallKVP.put("大雨", R.drawable.weather_baoyu_small);
            imageSmallKVP.put("多云", R.drawable.weather_duoyun_small);
            imageSmallKVP.put("雷阵雨", R.drawable.weather_leizhenyu_small);
            imageSmallKVP.put("阵雨转大雨", R.drawable.weather_baoyu_small);
            imageSmallKVP.put("阵雨转雷阵雨", R.drawable.weather_leizhenyu_small);
            imageSmallKVP.put("大雨转雷阵雨", R.drawable.weather_leizhenyu_small);
            imageSmallKVP.put("中雨转阵雨", R.drawable.weather_leizhenyu_small);
            imageSmallKVP.put("雷阵雨转阵雨", R.drawable.weather_leizhenyu_small);
            imageSmallKVP.put("雷阵雨转中到大雨", R.drawable.weather_leizhenyu_small);
            imageSmallKVP.put("雷阵雨转中雨", R.drawable.weather_leizhenyu_small);
            imageSmallKVP.put("雷阵雨转大雨", R.drawable.weather_leizhenyu_small);
            imageSmallKVP.put("阵雨转中雨", R.drawable.weather_leizhenyu_small);
            imageSmallKVP.put("雷阵雨伴有冰雹", R.drawable.weather_leizhenyu_small);
            imageSmallKVP.put("晴", R.drawable.weather_qing_small);
            imageSmallKVP.put("小到中雪", R.drawable.weather_xiaodaozhongxue_small);
            // 小到中雨 maps to weather_xiaodaozhongyu_small here, while the large map sends it to
            // weather_zhongyu.
            imageSmallKVP.put("小到中雨", R.drawable.weather_xiaodaozhongyu_small);
            imageSmallKVP.put("小雪", R.drawable.weather_xiaoxue_small);
            imageSmallKVP.put("小雨", R.drawable.weather_xiaoyu_small);
            imageSmallKVP.put("阴", R.drawable.weather_yin_small);
            imageSmallKVP.put("雨夹雪", R.drawable.weather_yujiaxue_small);
            imageSmallKVP.put("阵雪", R.drawable.weather_xiaoxue_small);
            imageSmallKVP.put("阵雨", R.drawable.weather_xiaoyu_small);
            imageSmallKVP.put("中到大雪", R.drawable.weather_xiaodaozhongxue_small);
            imageSmallKVP.put("中到大雨", R.drawable.weather_xiaodaozhongyu_small);
            imageSmallKVP.put("中雨转大雨", R.drawable.weather_xiaodaozhongyu_small);
            imageSmallKVP.put("大雨转中雨", R.drawable.weather_xiaodaozhongyu_small);
            imageSmallKVP.put("中雪", R.drawable.weather_xiaodaozhongxue_small);
            imageSmallKVP.put("中雨", R.drawable.weather_xiaodaozhongyu_small);
        }

        int weatherDrawableId;
        // HashMap accepts a null key in containsKey, so a null description returns
        // weather_yin_small instead of throwing.
        if (imageSmallKVP.containsKey(ImageKey)) {
            weatherDrawableId = imageSmallKVP.get(ImageKey);
        } else {
            weatherDrawableId = R.drawable.weather_yin_small;
        }
        return weatherDrawableId;
    }
}
