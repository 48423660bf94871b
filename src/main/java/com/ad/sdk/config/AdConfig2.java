/*
 * Parses two JSON strings given to the constructor. The loader JSON becomes loaderMap, mapping
 * each trimmed top-level key to its list of trimmed, non-empty unit ids. The player JSON becomes
 * playerMap in the same form, plus show parameters per unit id: a banner AdConfig or a
 * NativeParams. The maps stay empty until the matching parse method runs. Each parse returns false
 * only when its string is not a JSON object, and entries from repeated calls build up in the same
 * maps.
 */
package com.ad.sdk.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig2 {
    private String playerJson;
    private String loaderJson;

    public HashMap<String, List<String>> getLoaderMap() {
        return loaderMap;
    }

    public HashMap<String, List<String>> getPlayerMap() {
        return playerMap;
    }

    public AdShowParams getShowParams(String adUnitId) {
        // Returns null for unknown ids, and also for ids whose native ad_show_type was not 0 or 1,
        // because a null value is stored for those.
        return showParams.containsKey(adUnitId) ? showParams.get(adUnitId) : null;
    }

    private HashMap<String, List<String>> loaderMap = new HashMap<>();
    private HashMap<String, List<String>> playerMap = new HashMap<>();
    /**
     * Keyed by trimmed unit id, not by top-level key; an id listed under several top-level keys
     * keeps the parameters written last.
     */
    private HashMap<String, AdShowParams> showParams = new HashMap<>();

    public AdConfig2(String loaderJson, String playerJson) {
        this.loaderJson = loaderJson;
        this.playerJson = playerJson;
    }

    /**
     * Example: {" a ":{"unitIdList":["x"," ","y "]}} gives loaderMap {"a":["x","y"]}. Values that
     * are not objects, objects without unitIdList, and lists with no non-empty ids add nothing.
     */
    public boolean parseLoaderJson() {
        JSONObject loaderConfigObject;
        try {
            // Malformed JSON leaves loaderMap unchanged and returns false.
            loaderConfigObject = new JSONObject(loaderJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        Iterator<String> iterator = loaderConfigObject.keys();
        String unitKey;
        String adUnitId;
        String unitId;
        JSONObject adunit;
        JSONArray unitIdList;
        List<String> adUnitIdList;
        while (iterator.hasNext()) {
            adUnitId = iterator.next();
            adunit = loaderConfigObject.optJSONObject(adUnitId);//这里的adUnitId是key
            unitKey = adUnitId.trim();
            if (adunit == null) continue;

            unitIdList = adunit.optJSONArray("unitIdList");
            if (unitIdList == null) continue;
            adUnitIdList = new ArrayList<>();
            for (int j = 0; j < unitIdList.length(); j++) {
                unitId = unitIdList.optString(j).trim();
                if (!unitId.isEmpty()) {
                    adUnitIdList.add(unitId);
                }
            }
            if (adUnitIdList.size() > 0) {
                loaderMap.put(unitKey, adUnitIdList);
            }
        }
        return true;
    }

    public boolean parsePlayerJson() {
        JSONObject playerConfigObject;
        try {
            playerConfigObject = new JSONObject(playerJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        String adUnitId;
        String unitKey;
        Iterator<String> iterator = playerConfigObject.keys();
        JSONArray unitIdList;
        JSONObject banner;
        JSONObject nativeObj;
        while (iterator.hasNext()) {
            // adUnitId holds the top-level key here and is then reused for each list element
            // below; unitKey keeps the trimmed key for playerMap.
            adUnitId = iterator.next();
            unitKey = adUnitId.trim();
            JSONObject adunit = playerConfigObject.optJSONObject(adUnitId);
            if (adunit == null) continue;
            // The banner and native blocks are read once per top-level entry and applied to every
            // unit id in its list.
            banner = adunit.optJSONObject("banner");
            nativeObj = adunit.optJSONObject("native");
            unitIdList = adunit.optJSONArray("unitIdList");
            if (unitIdList == null) continue;
            List<String> adUnitIdList = new ArrayList<>();
            for (int j = 0; j < unitIdList.length(); j++) {
                adUnitId = unitIdList.optString(j).trim();
                if (!adUnitId.isEmpty()) {
                    adUnitIdList.add(adUnitId);

                    //banner
                    if (banner != null) {
                        int place_type = banner.optInt("place_type");
                        int ad_height = banner.optInt("ad_height");
                        // start_show_delay defaults to -1 when missing, while the other banner
                        // fields default to 0.
                        int start_show_delay = banner.optInt("start_show_delay", -1);
                        int show_time = banner.optInt("show_time");
                        int refresh_time = banner.optInt("refresh_time");
                        AdConfig bannerShowConfig = new AdConfig(place_type, ad_height, start_show_delay, show_time, refresh_time);
                        // Stored under the trimmed id, as the player map holds it.
                        showParams.put(adUnitId, bannerShowConfig);
                    }

                    //native ad
                    if (nativeObj != null) {
                        int shadeType = 0;
                        int shadeStartTime, shadeStayTime;
                        NativeParams nativeParams = null;
                        // A missing ad_show_type or 0 gives full-screen params, and 1 gives
                        // small-window params with type SCREEEN. Any other value leaves
                        // nativeParams null, and that null is still stored below.
                        switch (nativeObj.optInt("ad_show_type", 0)) {
                            case 0:
                                //全屏native
                                int closeButtonSize = nativeObj.optInt("close_button_size");
                                shadeType = nativeObj.optInt("shade_type", 0);
                                // The shade start and stay times default to -1 when missing, in
                                // both the full-screen and small-window cases.
                                shadeStartTime = nativeObj.optInt("shade_start_time", -1);
                                shadeStayTime = nativeObj.optInt("shade_stay_time", -1);

                                nativeParams = new NativeParams();
                                nativeParams.setCloseButtonSize(closeButtonSize);
                                nativeParams.setShadeType(shadeType);
                                nativeParams.setShadeStartTime(shadeStartTime);
                                nativeParams.setShadeStayTime(shadeStayTime);
                                break;
                            case 1:
                                //小窗口native
                                String adPlaceholder = nativeObj.optString("ad_placeholder");
                                int shadeIntervalTime = 0;
                                int shadeTime = 0;

                                shadeType = nativeObj.optInt("shade_type", 0);
                                shadeStartTime = nativeObj.optInt("shade_start_time", -1);
                                shadeStayTime = nativeObj.optInt("shade_stay_time", -1);
                                shadeIntervalTime = nativeObj.optInt("shade_interval_time", -1);
                                shadeTime = nativeObj.optInt("shade_time", -1);

                                nativeParams = new NativeParams();
                                nativeParams.setAdShowType(NativeParams.AdShowType.SCREEEN);
                                nativeParams.setAdPlaceholder(adPlaceholder);
                                nativeParams.setShadeType(shadeType);
                                nativeParams.setShadeStartTime(shadeStartTime);
                                nativeParams.setShadeStayTime(shadeStayTime);
                                nativeParams.setShadeIntervalTime(shadeIntervalTime);
                                nativeParams.setShadeTime(shadeTime);
                                break;
                        }
                        // This replaces any banner entry put above, since both use the same key.
                        showParams.put(adUnitId, nativeParams);
                    }
                }
            }

            // An entry reaches playerMap only with at least one id, but show params were already
            // stored for each id it did list.
            if (adUnitIdList.size() > 0) {
                playerMap.put(unitKey, adUnitIdList);
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "Config{" +
                "playerJson='" + playerJson + '\'' +
                ", loaderJson='" + loaderJson + '\'' +
                ", loaderMap=" + loaderMap +
                ", playerMap=" + playerMap +
                '}';
    }
}
