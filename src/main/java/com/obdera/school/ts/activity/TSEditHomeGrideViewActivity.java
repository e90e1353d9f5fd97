/*
 * Lets the user reorder home tiles by long-press dragging and stores the order. onCreate loads the
 * tiles from preferences under a teacher or student key chosen by PageExtra.isTeacher(), passes
 * the same list to GridItemAdapter, and sets up HandyGridView. Each drag release calls
 * saveGridOrder, which writes gridItems back under that key. The saved order is whatever order
 * that shared list holds when the drag ends.
 */
package com.obdera.school.ts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.school.R;
import com.obdera.school.base.activity.ZSGXBaseActivity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.ts.adapter.GridItemAdapter;
import com.obdera.school.ts.bean.TSEditHomeGrideViewBean;
import com.obdera.school.ts.view.handygridview.HandyGridView;
import com.obdera.school.ts.view.handygridview.listener.OnItemCapturedListener;
import com.obdera.school.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TSEditHomeGrideViewActivity extends ZSGXBaseActivity {

    private HandyGridView gridView;
    private GridItemAdapter gridAdapter;
    private List<TSEditHomeGrideViewBean> gridItems = new ArrayList<TSEditHomeGrideViewBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tsedit_home_gride_view);

        gridView = (HandyGridView) findViewById(R.id.grid_hands);

        // loadGridItems appends to the field and returns the same list, which the adapter then
        // shares.
        gridItems = loadGridItems();
        gridAdapter = new GridItemAdapter(this, gridItems);
        gridView.setAdapter(gridAdapter);

        gridView.setMode(HandyGridView.Mode.LONG_PRESS);
        gridView.setAutoOptimize(false);
        gridView.setScrollSpeed(750);

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The long press is consumed only when the grid is neither animating nor dragging
                // and the adapter does not report the tile as fixed; otherwise false is returned.
                return !gridView.isAnimating() && !gridView.isDragging() && !gridAdapter.isFixed(position);
            }
        });
        gridView.setOnItemCapturedListener(new OnItemCapturedListener() {
            @Override
            public void onItemCaptured(View item, int position) {
                // The held tile is drawn 20% larger; release restores scale 1 before saving.
                item.setScaleX(1.2f);
                item.setScaleY(1.2f);

            }

            @Override
            public void onItemReleased(View item, int position) {
                item.setScaleX(1f);
                item.setScaleY(1f);
                saveGridOrder();
            }
        });
    }

    /**
     * Stores the tiles as a JSON array of pages, each holding at most six {tag, str, ico} objects.
     * A full page is closed only when the next item arrives, so the last page is added after the
     * loop: 13 items give pages of 6, 6 and 1, and 0 items give [[]].
     */
    private void saveGridOrder() {
        List<List<Map<String, String>>> lists = new ArrayList<List<Map<String, String>>>();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < gridItems.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("tag", gridItems.get(i).tag);
            map.put("str", gridItems.get(i).name);
            map.put("ico", gridItems.get(i).image);
            if(list.size() == 6){
                lists.add(list);
                list = new ArrayList<Map<String, String>>();
            }
            list.add(map);
        }

        lists.add(list);

        String tsGridJson = com.alibaba.fastjson.JSONObject.toJSONString(lists);
        if (PageExtra.isTeacher()) {
            PreferenceUtils.putString2("tHome", "tHome_tea", tsGridJson);

        } else {
            PreferenceUtils.putString2("tHome", "tHome_stu", tsGridJson);
        }

    }

    /**
     * Flattens the saved pages back into one list in page order. An empty or malformed value, or
     * an item missing ico, str or tag, throws JSONException; items read before it stay in the list
     * and the rest are skipped.
     */
    private List<TSEditHomeGrideViewBean> loadGridItems() {
        String tsGridJson = "";
        if (PageExtra.isTeacher()) {
            tsGridJson = PreferenceUtils.getString2("tHome", "tHome_tea");

        } else {
            tsGridJson = PreferenceUtils.getString2("tHome", "tHome_stu");
        }
        try {
            JSONArray jsonArray = new JSONArray(tsGridJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray array = jsonArray.getJSONArray(i);
                for (int j = 0; j < array.length(); j++) {
                    JSONObject jsonObject = array.getJSONObject(j);
                    TSEditHomeGrideViewBean homeGrideViewBean = new TSEditHomeGrideViewBean(jsonObject.getString("ico"), jsonObject.getString("str"), jsonObject.getString("tag"));
                    gridItems.add(homeGrideViewBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gridItems;
    }

}
