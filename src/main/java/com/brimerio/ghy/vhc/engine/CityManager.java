/*
 * Finds a city's province by scanning BaseInfoManager's cached region list for a matching city id,
 * returning an empty string when none matches.
 */
package com.brimerio.ghy.vhc.engine;

import android.content.Context;

import com.brimerio.ghy.vhc.entity.RegionInfo;

import java.util.List;

public class CityManager {

    public static String getProvinceByCityId(Context context,String id){
        List<RegionInfo> list = BaseInfoManager.getProvinceAndCity(context);
        for(RegionInfo city:list){
            if(city.getId().equals(id)){
                return city.getProvince();
            }
        }
        return "";
    }
}
