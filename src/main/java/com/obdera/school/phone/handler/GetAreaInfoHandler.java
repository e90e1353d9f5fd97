/*
 * Turns a server response listing provinces and areas into Province objects, each carrying its
 * City list, and keeps the raw response on disk. parse hands the text to loadAreaInfo, which
 * writes it to a cache file and then parses it with parseAreaList. QueryAreaInfoHandler reads that
 * same file back through the two static key fields and parses it with the same static method.
 * Parsing makes two passes: areas are first grouped by their parent ID, then each province in
 * provinceList takes its group.
 */
package com.obdera.school.phone.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.handler.ResponseHandler;
import com.obdera.frame.request.Request;
import com.obdera.school.phone.entity.City;
import com.obdera.school.phone.entity.Province;
import com.obdera.school.phone.request.RequestType;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.util.CacheUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAreaInfoHandler implements ResponseHandler {

    /**
     * Cache key passed with the file path to CacheUtil.saveToFile here and to readFromFile in
     * QueryAreaInfoHandler, so both sides must use this same value.
     */
    public static String areaInfoCacheKey = "area_info" + CacheUtil.keySuffix;
    /**
     * Name from which CacheUtil.getCacheFileName builds the cache file name, both when writing
     * here and when reading in QueryAreaInfoHandler.
     */
    public static String areaInfoKey = "area_info";

    @Override
    public Object parse(Context context, Request request, String resultString) {
        return loadAreaInfo(context, request, resultString);
    }


    @Override
    public String getRequestName() {
        return RequestType.Get_AreaInfo.name();
    }

    /**
     * 缓存并解析地区信息
     *
     * @param context
     * @param request
     * @param resultString
     */

    public List<Province> loadAreaInfo(Context context, Request request, String resultString) {
        // Stays null when the response is empty, so callers get null rather than an empty list in
        // that case.
        List<Province> provinces = null;
        if (!TextUtils.isEmpty(resultString)) {
            //缓存数据
            CacheUtil.saveToFile(areaInfoCacheKey, CacheUtil.getCacheDir() + CacheUtil.getCacheFileName(areaInfoKey), resultString);
            // The raw text is written to the cache file whatever its code, so an error response is
            // cached as well.
            provinces = parseAreaList(resultString);
        }
        return provinces;
    }


    public static List<Province> parseAreaList(String result) {
        List<Province> provinces = new ArrayList<>();
        if (!TextUtils.isEmpty(result)) {
            // TreeMap keyed by parent area ID; each value collects the cities of one province in
            // areaList order.
            Map<Integer, List<City>> cityMap = new TreeMap<Integer, List<City>>();
            try {
                JSONObject data = new JSONObject(result);
                // Any code other than "1" leaves the result empty; "101" also asks TokenManager
                // for a new token.
                if ("1".equals(data.optString("code"))) {
                    // 存放城市
                    JSONArray jsonAreas = data.optJSONArray("areaList");
                    if (jsonAreas != null) {
                        int length = jsonAreas.length();
                        JSONObject areaObj;
                        City city;
                        int provinceID;
                        List<City> citys;
                        for (int i = 0; i < length; i++) {
                            areaObj = jsonAreas.optJSONObject(i);
                            city = new City();

                            // optInt gives 0 when parentAreaID is missing, so such areas are
                            // grouped under ID 0 and appear only if some province has ID 0.
                            provinceID = areaObj.optInt("parentAreaID");
                            city.setProvinceID(provinceID);
                            city.setCityID(areaObj.optInt("areaID"));
                            city.setCityName(areaObj.optString("areaName"));
                            // The first city of a province starts a new list and later ones append
                            // to the stored list; the put after the branch stores the list either
                            // way.
                            if (!cityMap.containsKey(provinceID)) {
                                citys = new ArrayList<>();
                                citys.add(city);
                            } else {
                                citys = cityMap.get(provinceID);
                                citys.add(city);
                            }
                            cityMap.put(provinceID, citys);
                        }
                    }
                    // 存放省份,并放到bean里面去
                    JSONArray jsonProvince = data.optJSONArray("provinceList");
                    if (jsonProvince != null) {
                        int length = jsonProvince.length();
                        JSONObject areaObj;
                        Province province;
                        int provinceID;
                        List<City> citys;
                        for (int i = 0; i < length; i++) {
                            areaObj = jsonProvince.optJSONObject(i);
                            province = new Province();

                            province.setProvinceName(areaObj.optString("provinceName"));
                            provinceID = areaObj.optInt("provinceID");
                            province.setProvinceID(provinceID);
                            citys = new ArrayList<>();
                            // Linear scan of the map for this province; the matching group is
                            // copied and then removed, so a provinceID repeated in provinceList
                            // finds nothing the second time and is dropped. Example: areas {parent
                            // 5, id 51} and {parent 5, id 52} with province 5 give one Province
                            // holding cities 51 and 52.
                            Iterator<Map.Entry<Integer, List<City>>> it = cityMap
                                    .entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<Integer, List<City>> entry = it.next();
                                // getKey() is unboxed for this comparison, so IDs are compared by
                                // value rather than by Integer reference.
                                if (entry.getKey() == provinceID) {
                                    citys.addAll(entry.getValue());
                                    it.remove();
                                    break;
                                }
                            }
                            // Provinces without any city are left out, and cities whose parent
                            // matches no province are never returned.
                            if (!citys.isEmpty()) {
                                province.setCitys(citys);
                                provinces.add(province);
                            }
                        }
                    }

                } else {
                    if ("101".equalsIgnoreCase(data.optString("code"))) {
                        //请求token
                        TokenManager.getInstance().requestToken();
                    }
                }
            } catch (Exception e) {
                // Any exception, such as invalid JSON or a non-object array element, stops
                // parsing; provinces added before it are still returned.
                e.printStackTrace();
            }
        }
        return provinces;
    }
}
