/*
 * Keeps static, in-memory copies of base data, each read lazily from the key/value map that
 * BaseDataInfoService holds and parsed from JSON with Gson. The data covers vehicle type
 * dictionaries, province and city regions, banks and comment settings. Each cached getter returns
 * its field once it is non-empty. Otherwise it parses the stored string, and if the result is
 * still null or empty it starts BaseDataService and returns what it has, which may be empty or
 * null. getCityCode and getDriverRegion skip the caches and parse the stored string on every call.
 */
package cn.wl01.car.engine;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.wl01.car.common.http.request.CommentCfgRequest.CommentCfgs;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.db.service.BaseDataInfoService;
import cn.wl01.car.entity.Bank;
import cn.wl01.car.entity.Dict;
import cn.wl01.car.entity.DriverRegion;
import cn.wl01.car.entity.ProvinceAndCity;
import cn.wl01.car.entity.RegionInfo;
import cn.wl01.car.services.BaseDataService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseInfoManager {

    private static final String TAG = BaseInfoManager.class.getSimpleName();
    /**
     * Writes only to the store; the static fields are not reset, so a getter that already holds
     * non-empty data keeps returning it after a new save.
     */
    public static void save(Context context, String content, String key) {
        BaseDataInfoService.getInstance(context).save(key, content);
    }

    /**
     * The caches start empty rather than null, but a parse can replace them with null, which is
     * why every getter checks for both.
     */
    private static Map<String, List<Dict>> carTypeMap = new LinkedHashMap<>();
    private static List<RegionInfo> regionInfoList = new ArrayList<>();
    private static List<Bank> bankList = new ArrayList<>();
    private static CommentCfgs commentCfgs = new CommentCfgs();


    /**
     * A null result from parseCarType is cached and returned, and the next call tries the store
     * again because null counts as empty.
     */
    public static Map<String, List<Dict>> getCarType(Context context) {
        if (carTypeMap != null && carTypeMap.size() > 0) {
            return carTypeMap;
        } else {
            Map<String, String> map = BaseDataInfoService.getInstance(context).getMap();
            if (map.containsKey("regcartype")) {
                carTypeMap = parseCarType(map.get("regcartype"));
            }
            // This also fires when the "regcartype" key is absent, since the map then keeps its
            // empty start value.
            if (carTypeMap == null || carTypeMap.size() == 0) {
                context.startService(new Intent(context, BaseDataService.class));
            }
            return carTypeMap;
        }
    }

    /**
     * The JSON is a list of maps, and only the first element is used. An empty or missing list
     * gives null.
     */
    private static Map<String, List<Dict>> parseCarType(String json) {
        // The anonymous subclass keeps the full generic type, so Gson can build the nested list of
        // maps of Dict lists.
        TypeToken<List<Map<String, List<Dict>>>> typeToken = new TypeToken<List<Map<String, List<Dict>>>>() {
        };
        List<Map<String, List<Dict>>> list = new Gson().fromJson(json, typeToken.getType());
        Map<String, List<Dict>> tempMap = (list == null || list.isEmpty()) ? null : list.get(0);
        if (tempMap != null) {
            for (Map.Entry<String, List<Dict>> map : tempMap.entrySet()) {
                // Only the length, height and width lists are sorted with StrLengthComparator, in
                // place, and the sorted lists are what gets cached; other keys keep their JSON
                // order.
                if (map.getKey().equals("VHC_LENGTH")) {
                    Collections.sort(map.getValue(), new StrLengthComparator());
                } else if (map.getKey().equals("VHC_HEIGHT")) {
                    Collections.sort(map.getValue(), new StrLengthComparator());
                } else if (map.getKey().equals("VHC_WIDTH")) {
                    Collections.sort(map.getValue(), new StrLengthComparator());
                }
            }
        }


        return tempMap;
    }

    /**
     * Same lazy pattern as getCarType, using the "ProvinceAndCity" key and flattening it into
     * province and city pairs.
     */
    public static List<RegionInfo> getProvinceAndCity(Context context) {
        if (regionInfoList != null && regionInfoList.size() > 0) {
            return regionInfoList;
        } else {
            Map<String, String> map = BaseDataInfoService.getInstance(context).getMap();
            if (map.containsKey("ProvinceAndCity")) {
                regionInfoList = parseProvinceAndCity(map.get("ProvinceAndCity"));
            }
            if (regionInfoList == null || regionInfoList.size() == 0) {
                context.startService(new Intent(context, BaseDataService.class));
            }
            return regionInfoList;
        }
    }

    /**
     * Falls back to "320412" when context or city_name is null, when the key is absent, or when no
     * short name is found inside city_name.
     */
    public static String getCityCode(Context context, String city_name) {
        String city_code = "320412";
        if (context == null || city_name == null) {
            return city_code;
        }
        Map<String, String> map = BaseDataInfoService.getInstance(context).getMap();
        if (map.containsKey("ProvinceAndCity")) {

            List<ProvinceAndCity> city_list = GsonUtils.fromJsonList(map.get("ProvinceAndCity"), ProvinceAndCity.class);
            Log.d(TAG, "===================Start=====================");
            // Scans every entry of any type in stored order, and the first match wins. For
            // example, city_name "Suzhou City" contains short name "Suzhou" at index 0, so that
            // entry's code is returned.
            for (ProvinceAndCity city : city_list) {
                Log.d(TAG, "City name=" + city.getShort_name());
                if (city_name.indexOf(city.getShort_name()) >= 0) {

                    city_code = city.getCode();
                    break;
                }
            }
            Log.d(TAG, "===================End=====================");
        }
        return city_code;

    }

    /**
     * Type 35 entries are provinces, type 36 are cities, and other types are dropped. A city
     * belongs to a province when the first two characters of their codes are equal, so "320000"
     * and "320400" both give "32". The result has one RegionInfo per such pair, ordered by
     * province, and its id is the city id.
     */
    private static List<RegionInfo> parseProvinceAndCity(String json) {
        List<ProvinceAndCity> list = GsonUtils.fromJsonList(json, ProvinceAndCity.class);
        List<RegionInfo> regionInfos = new ArrayList<>();
        List<ProvinceAndCity> provinces = new ArrayList<>();
        List<ProvinceAndCity> citys = new ArrayList<>();
        if (list == null || list.size() == 0) {
            // A null or empty list gives null, not an empty list, so getProvinceAndCity will start
            // the service and return null.
            regionInfos = null;
        } else {
            for (ProvinceAndCity info : list) {
                if (info.getType() == 35) {
                    provinces.add(info);
                } else if (info.getType() == 36) {
                    citys.add(info);
                }
            }
            for (ProvinceAndCity province : provinces) {
                String codeP = province.getCode().substring(0, 2);
                for (ProvinceAndCity city : citys) {
                    String codeC = city.getCode().substring(0, 2);
                    if (codeP.equals(codeC)) {
                        RegionInfo info = new RegionInfo();
                        info.setProvince(province.getName());
                        info.setCity(city.getShort_name());
                        info.setId(city.getId());
                        regionInfos.add(info);
                    }

                }
            }
        }
        return regionInfos;
    }

    /**
     * Same lazy pattern again, using the "banklist" key with a direct list parse.
     */
    public static List<Bank> getBankList(Context context) {
        if (bankList != null && bankList.size() > 0) {
            return bankList;
        } else {
            Map<String, String> map = BaseDataInfoService.getInstance(context).getMap();
            if (map.containsKey("banklist")) {
                bankList = parseBankList(map.get("banklist"));
            }
            if (bankList == null || bankList.size() == 0) {
                context.startService(new Intent(context, BaseDataService.class));
            }
            return bankList;
        }
    }

    private static List<Bank> parseBankList(String json) {
        List<Bank> list = GsonUtils.fromJsonList(json, Bank.class);
        return list;
    }

    /**
     * Not cached: it reads and parses the store on every call and returns an empty list when the
     * key is absent.
     */
    public static List<DriverRegion> getDriverRegion(Context context) {
        List<DriverRegion> list = new ArrayList<>();

        Map<String, String> map = BaseDataInfoService.getInstance(context).getMap();
        if (map.containsKey("ProvinceAndCity")) {
            list = parseDriverRegion(map.get("ProvinceAndCity"));
        }
        if (list == null || list.size() == 0) {
            context.startService(new Intent(context, BaseDataService.class));
        }
        return list;
    }

    /**
     * Unlike parseProvinceAndCity, a null parse gives an empty list. Every province appears even
     * if it has no cities, and its cities are nested inside it using the same two-character code
     * prefix rule.
     */
    private static List<DriverRegion> parseDriverRegion(String json) {
        List<ProvinceAndCity> list = GsonUtils.fromJsonList(json, ProvinceAndCity.class);
        List<DriverRegion> regionInfos = new ArrayList<>();
        List<ProvinceAndCity> provinces = new ArrayList<>();
        List<ProvinceAndCity> citys = new ArrayList<>();
        if (list != null) {
            for (ProvinceAndCity info : list) {
                if (info.getType() == 35) {
                    provinces.add(info);
                } else if (info.getType() == 36) {
                    citys.add(info);
                }
            }
        }
        if (provinces != null) {
            for (ProvinceAndCity province : provinces) {
                String codeP = province.getCode().substring(0, 2);
                DriverRegion regionInfo = new DriverRegion(province.getId(),
                        province.getName(), province.getShort_name(), province.getCode());
                List<DriverRegion.DriverCity> driverCitys = new ArrayList<>();
                for (ProvinceAndCity city : citys) {
                    String codeC = city.getCode().substring(0, 2);
                    if (codeP.equals(codeC)) {

                        DriverRegion.DriverCity driverCity = new DriverRegion.DriverCity(city.getId(),
                                city.getName(), city.getShort_name(), city.getCode());
                        driverCitys.add(driverCity);

                    }
                }
                regionInfo.setCitys(driverCitys);
                regionInfos.add(regionInfo);
            }
        }

        return regionInfos;
    }

    /**
     * The cache counts as filled only when getV2S() has entries; the config is read from the
     * "commentcfg" key.
     */
    public static CommentCfgs getCommentCfg(Context context) {
        if (commentCfgs != null && commentCfgs.getV2S().size() > 0) {
            return commentCfgs;
        } else {
            Map<String, String> map = BaseDataInfoService.getInstance(context).getMap();
            if (map.containsKey("commentcfg")) {
                commentCfgs = parseCommentCfg(map.get("commentcfg"));
            }
            if (commentCfgs == null || commentCfgs.getV2S().size() == 0) {
                context.startService(new Intent(context, BaseDataService.class));
            }
            return commentCfgs;
        }
    }

    /**
     * Parses one CommentCfgs object, not a list.
     */
    private static CommentCfgs parseCommentCfg(String json) {
        CommentCfgs commentCfgs = GsonUtils.fromJson(json, CommentCfgs.class);
        return commentCfgs;
    }
}
