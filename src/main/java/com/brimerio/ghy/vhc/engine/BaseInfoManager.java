/*
 * Serves reference data (vehicle dictionaries, province and city regions, banks and comment
 * settings) from process-wide static caches. Each getter fills its cache lazily by parsing a JSON
 * string stored under a fixed key in BaseDataInfoService's map. When that key is absent or parses
 * to nothing, the getter starts BaseDataService and still returns the empty or null result, so
 * callers must cope with empty data on first use. save writes into the same store but does not
 * touch the static caches, so a getter that already holds non-empty data keeps returning it.
 * getDriverRegion and getCityCode reparse the stored string on every call.
 */
package com.brimerio.ghy.vhc.engine;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brimerio.ghy.vhc.common.http.request.CommentCfgRequest;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.db.service.BaseDataInfoService;
import com.brimerio.ghy.vhc.entity.Bank;
import com.brimerio.ghy.vhc.entity.Dict;
import com.brimerio.ghy.vhc.entity.DriverRegion;
import com.brimerio.ghy.vhc.entity.ProvinceAndCity;
import com.brimerio.ghy.vhc.entity.RegionInfo;
import com.brimerio.ghy.vhc.services.BaseDataService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseInfoManager {
    private static final String TAG = "BaseInfoManager";
    /**
     * Empty means not loaded yet; it can also become null when the stored JSON parses to nothing,
     * which is why every check tests for null first.
     */
    private static Map<String,List<Dict>> carTypeMap = new LinkedHashMap<>();
    private static List<RegionInfo> regionInfoList = new ArrayList<>();
    private static List<Bank> bankList = new ArrayList<>();
    /**
     * Starts as an empty object so the first getCommentCfg call can test its getV2S() list without
     * a null check; a non-empty list marks the config as loaded.
     */
    private static CommentCfgRequest.CommentCfgs commentCfgs = new CommentCfgRequest.CommentCfgs();

    /**
     * Parameters arrive as (value, key) but are handed to the store as (key, value), so callers
     * must keep this order.
     */
    public static void save(Context context,String value,String key){
        BaseDataInfoService.getInstance(context).save(key,value);
    }
    /**
     * 获取车辆信息
     */
    public static Map<String,List<Dict>> getCarType(Context context){
        // Cache hit: once non-empty, the map is served without touching storage again.
        if(null != carTypeMap && carTypeMap.size() > 0){
            return carTypeMap;
        }
        Map<String,String> map = BaseDataInfoService.getInstance(context).getMap();
        if(map.containsKey("regcartype")){
            // Can assign null when the stored array is empty.
            carTypeMap = parseCarType(map.get("regcartype"));
        }
        // Asks the background service to fetch base data; this call still returns the current
        // empty or null map rather than waiting.
        if(null == carTypeMap || carTypeMap.size() ==0){
            context.startService(new Intent(context, BaseDataService.class));
        }
        return carTypeMap;
    }

    /**
     * Expects a JSON array whose first element is a map from dictionary name to entries; only
     * element 0 is used, and an empty or missing array gives null.
     */
    private static Map<String,List<Dict>> parseCarType(String data){
        // A TypeToken is needed because Gson cannot recover the nested generic type from a plain
        // Class after erasure.
        Type type = new TypeToken<List<Map<String,List<Dict>>>>(){}.getType();
        List<Map<String,List<Dict>>> list = new Gson().fromJson(data,type);
        Map<String,List<Dict>> map = (null == list || list.isEmpty()) ? null : list.get(0);
        if(null != map){
            for(Map.Entry<String,List<Dict>> entry:map.entrySet()){
                if(entry.getKey().equals("VHC_LENGTH")){ //长度
                    // Sorts the length, height and width lists in place with StrLengthComparator;
                    // all other dictionaries keep their JSON order.
                    Collections.sort(entry.getValue(),new StrLengthComparator());
                }else if(entry.getKey().equals("VHC_HEIGHT")){ //车高
                    Collections.sort(entry.getValue(),new StrLengthComparator());
                }else if(entry.getKey().equals("VHC_WIDTH")){ //车宽
                    Collections.sort(entry.getValue(),new StrLengthComparator());
                }
            }
        }
        return map;
    }

    /**
     * 获取省份和城市
     */
    public static List<RegionInfo> getProvinceAndCity(Context context){
        if(null != regionInfoList && regionInfoList.size() > 0){
            return regionInfoList;
        }
        Map<String,String> map = BaseDataInfoService.getInstance(context).getMap();
        if(map.containsKey("ProvinceAndCity")){
            regionInfoList = parseProvinceAndCity(map.get("ProvinceAndCity"));
        }
        if(null == regionInfoList || regionInfoList.size() ==0){
            context.startService(new Intent(context, BaseDataService.class));
        }
        return regionInfoList;
    }

    /**
     * 根据地址名称获取地址ID
     */
    public static String getCityCode(Context context,String name){
        // Returned unchanged when context or name is null, when no ProvinceAndCity data is stored,
        // or when no entry matches.
        String code= "320412"; //默认编码
        if(null == context){
            return code;
        }
        if(null == name){
            return code;
        }
        Map<String,String> map = BaseDataInfoService.getInstance(context).getMap();
        if(!map.containsKey("ProvinceAndCity")){
            return code;
        }
        List<ProvinceAndCity> list = GsonUtils.fromJsonList(map.get("ProvinceAndCity"),ProvinceAndCity.class);
        L.d("===================Start=====================");
        // Entries of every type are scanned, provinces as well as cities, so the first entry in
        // stored order whose short name occurs anywhere inside name wins.
        for(ProvinceAndCity pc:list){
            L.d("City name="+pc.getShort_name());
            if(name.contains(pc.getShort_name())){
                code = pc.getCode();
                break;
            }
        }
        L.d("===================End=====================");
        return code;
    }

    /**
     * Flattens the stored regions into one province–city pair per city, for the cached list used
     * by getProvinceAndCity and CityManager.
     */
    private static List<RegionInfo> parseProvinceAndCity(String data){
        List<ProvinceAndCity> list = GsonUtils.fromJsonList(data,ProvinceAndCity.class);
        List<RegionInfo> arealist = new ArrayList<>();
        List<ProvinceAndCity> provinces = new ArrayList<>();
        List<ProvinceAndCity> citys = new ArrayList<>();
        // Null here, not an empty list, so the caller's null check triggers the data service.
        if(null == list || list.size() ==0){
            return null;
        }
        for(ProvinceAndCity pc:list){
            if(pc.getType() == 35){ //省
                provinces.add(pc);
            }else if(pc.getType() == 36){ //城市
                citys.add(pc);
            }
        }
        for(ProvinceAndCity province:provinces){
            // A city belongs to a province when their codes share the first two characters; for
            // example, province 120000 and city 120100 both give "12". Codes shorter than two
            // characters would throw StringIndexOutOfBoundsException.
            String code = province.getCode().substring(0,2);
            for(ProvinceAndCity city:citys){
                if(code.equals(city.getCode().substring(0,2))){
                    RegionInfo info = new RegionInfo();
                    info.setProvince(province.getName());
                    info.setCity(city.getShort_name());
                    // The city's id is stored, which is what CityManager.getProvinceByCityId
                    // matches on.
                    info.setId(city.getId());
                    arealist.add(info);
                }
            }
        }
        // Ordered by province, then by city, in stored order; a province with no matching city
        // adds nothing here, unlike in parseDriverRegion.
        return arealist;
    }

    /**
     * 获取银行列表
     */
    public static List<Bank> getBankList(Context context){
        if(null != bankList && bankList.size() > 0){
            return bankList;
        }
        Map<String,String> map = BaseDataInfoService.getInstance(context).getMap();
        if(map.containsKey("banklist")){
            bankList = parseBankList(map.get("banklist"));
        }
        if(null == bankList || bankList.size() ==0){
            context.startService(new Intent(context, BaseDataService.class));
        }
        return bankList;
    }

    private static List<Bank> parseBankList(String data){
        return GsonUtils.fromJsonList(data,Bank.class);
    }

    /**
     * 获取可接单的区域
     */
    public static List<DriverRegion> getDriverRegion(Context context){
        // Not cached: the stored JSON is parsed again on every call.
        List<DriverRegion> driverRegions = new ArrayList<>();
        Map<String,String> map = BaseDataInfoService.getInstance(context).getMap();
        if(map.containsKey("ProvinceAndCity")){
            driverRegions = parseDriverRegion(map.get("ProvinceAndCity"));
        }
        if(null == driverRegions || driverRegions.size() ==0){
            context.startService(new Intent(context, BaseDataService.class));
        }
        return driverRegions;
    }

    private static List<DriverRegion> parseDriverRegion(String data){
        List<ProvinceAndCity> list = GsonUtils.fromJsonList(data,ProvinceAndCity.class);
        List<DriverRegion> arealist = new ArrayList<>();
        List<ProvinceAndCity> provinces = new ArrayList<>();
        List<ProvinceAndCity> citys = new ArrayList<>();
        // A null parse result leaves both lists empty, so an empty list is returned rather than
        // null.
        if(null != list){
            for(ProvinceAndCity pc:list){
                if(pc.getType() == 35){ //省
                    provinces.add(pc);
                }else if(pc.getType() == 36){ //城市
                    citys.add(pc);
                }
            }
        }
        for(ProvinceAndCity pro:provinces){
            String code=pro.getCode().substring(0,2);
            DriverRegion old = new DriverRegion(pro.getId(),pro.getName(),pro.getShort_name(),pro.getCode());
            List<DriverRegion.DriverCity> citysTmp = new ArrayList<>();
            for(ProvinceAndCity city:citys){
                if(code.equals(city.getCode().substring(0,2))){
                    DriverRegion.DriverCity c = new DriverRegion.DriverCity(city.getId(),city.getName(),city.getShort_name(),city.getCode());
                    citysTmp.add(c);
                }
            }
            // A province with no matching cities is still added, with an empty city list.
            old.setCitys(citysTmp);
            arealist.add(old);
        }
        return arealist;
    }

    /**
     * 获取评论配置
     */
    public static CommentCfgRequest.CommentCfgs getCommentCfg(Context context){
        // Loaded means a non-empty getV2S() list; an object with an empty list is parsed again on
        // the next call.
        if(null != commentCfgs && commentCfgs.getV2S().size() > 0){
            return commentCfgs;
        }
        Map<String,String> map = BaseDataInfoService.getInstance(context).getMap();
        if(map.containsKey("commentcfg")){
            commentCfgs = parseCommentCfg(map.get("commentcfg"));
        }
        if(null == commentCfgs || commentCfgs.getV2S().size() ==0){
            context.startService(new Intent(context, BaseDataService.class));
        }
        return commentCfgs;
    }

    private static CommentCfgRequest.CommentCfgs parseCommentCfg(String data){
        return GsonUtils.fromJson(data,CommentCfgRequest.CommentCfgs.class);
    }
}
