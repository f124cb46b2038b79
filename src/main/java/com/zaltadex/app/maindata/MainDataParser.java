/*
 * Builds a MainDataInfo from a JSON ad configuration: global switches come from the top level and
 * channel switches from the object named by the channel tag, or from a_Official when that object
 * is absent. A bean is returned on every path.
 */
package com.zaltadex.app.maindata;

import android.text.TextUtils;

import org.json.JSONObject;

public class MainDataParser {
    // 主数据解析类
    public static MainDataInfo parserMainDataInfo(String json, String channelTag) {
        MainDataInfo bean = new MainDataInfo();
        // Empty input returns Java defaults, false and 0, not the true and 50 defaults applied
        // when JSON is present but a key is missing.
        if (TextUtils.isEmpty(json)) {
            return bean;
        }
        if (TextUtils.isEmpty(channelTag)) {
            return bean;
        }


        try {
            JSONObject jObj = new JSONObject(json);

            bean.tuiOneApp_is_on  = jObj.optBoolean("tuiOneApp_is_on");

            // android Ads
            bean.total_switch_ad = jObj.optBoolean("total_switch_ad", true);

            bean.total_switch_ad_fm = jObj.optBoolean("total_switch_ad_fm", true);
            bean.total_ads_weight_value = jObj.optInt("total_ads_weight_value", 50);

            bean.app_ad_version_code =  jObj.optInt("app_ad_version_code", 0);

            bean.total_switch_ad_chat =  jObj.optBoolean("total_switch_ad_chat", true);

            JSONObject channelObj = jObj.optJSONObject(channelTag);

            if (channelObj == null) { // 默认 a_Official
                channelObj = jObj.optJSONObject("a_Official");
            }

            // If neither the channel object nor a_Official exists, the three channel switches stay
            // false.
            if (channelObj != null) {
                bean.channel_ad_is_on = channelObj.optBoolean("channel_ad_is_on", true);
                bean.channel_my_apps_is_on = channelObj.optBoolean("channel_my_apps_is_on", true);
                bean.channel_games_is_on = channelObj.optBoolean("channel_games_is_on", true);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

}
