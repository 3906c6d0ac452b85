/*
 * Finds the province name for an id in BaseInfoManager's region list, returning an empty string
 * when no entry matches.
 */
package cn.wl01.car.engine;

import android.content.Context;

import cn.wl01.car.entity.RegionInfo;

import java.util.List;

public class CityManager {
    public static String getProvinceByCityId(Context context,String id){
        String provenceName = "";
        List<RegionInfo> regionInfos = BaseInfoManager.getProvinceAndCity(context);
        for (RegionInfo info : regionInfos) {
            // Matches on the RegionInfo id, which parseProvinceAndCity sets to the city id; the
            // first match wins.
            if (info.getId().equals(id)) {
                provenceName = info.getProvince();
                break;
            }
        }
        return provenceName;
    }
}
