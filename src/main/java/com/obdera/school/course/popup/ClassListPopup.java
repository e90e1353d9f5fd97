/*
 * Parses the JSON array and collects each entry's className. The names go into a ListView of
 * simple_list_item_1 rows, which becomes the content of a wrap-content popup that accepts outside
 * touches.
 */
package com.obdera.school.course.popup;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down listing the classes of a lesson (names from a JSON array of {classID, className}).
 */
public class ClassListPopup extends PopupWindow {

    public ClassListPopup(Activity activity, String classListJson) {
        super(activity);
        List<String> names = new ArrayList<>();
        try {
            JSONArray classes = JSON.parseArray(classListJson);
            // A null parse result leaves the name list empty, because the null check is part of
            // the loop condition.
            for (int i = 0; classes != null && i < classes.size(); i++) {
                names.add(classes.getJSONObject(i).getString("className"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }
}
