/*
 * Turns the favourite-course list JSON into StoreItem objects and mirrors the list into the local
 * STORE_TABLE for the current user.
 */
package com.obdera.school.store.parser;

import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.store.entity.StoreItem;
import com.obdera.school.store.database.StoreDao;
import com.obdera.simplelib.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreListParser {

    /**
     * Returns null when the code is not "1" or the JSON cannot be parsed, and an empty list when
     * resultList is empty or missing. Every exception is swallowed, so a failure partway through
     * the loop leaves the table holding the rows saved so far and returns those items.
     */
    public static List<StoreItem> parse(String s){
        List<StoreItem> collectItems = null;
        try {
            JSONObject response = new JSONObject(s);
            String code = response.optString("code");
            Logger2.log("request",code);
            if("1".equals(code)){
                collectItems = new ArrayList<StoreItem>();
                JSONArray jsonArray = response.optJSONArray("resultList");
                if(jsonArray.length()>0){
                    collectItems.clear();
                    // Existing rows are removed before saving, so the table ends up matching the
                    // server list instead of merging with old entries.
                    StoreDao.deleteByUser(PageExtra.getUid());
                    for(int i=0;i<jsonArray.length();i++){
                        StoreItem collectItem = new StoreItem();
                        JSONObject itemObject =  jsonArray.optJSONObject(i);
                        collectItem.setCourseID(itemObject.optString("courseID"));
                        collectItem.setCwID(itemObject.optString("cwID"));
                        collectItem.setSiteCwName(itemObject.optString("siteCwName"));
                        // The server field collectNum is stored as storeNum; optString gives ""
                        // for any missing field.
                        collectItem.setStoreNum(itemObject.optString("collectNum"));
                        collectItem.setSiteCourseID(itemObject.optString("siteCourseID"));
                        collectItems.add(collectItem);
                        // 保存收藏
                        StoreDao.save(PageExtra.getUid(),collectItem);
                    }
                }else {
                    // 删除对应的收藏
                    StoreDao.deleteByUser(PageExtra.getUid());
                }
            }
        } catch (Exception e) {
        }
        return collectItems;
    }
}
