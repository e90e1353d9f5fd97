package com.obdera.school.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;

import java.util.List;

/**
 * Drop-down list of names for the filter bars; a tap hands the position to onPick.
 */
abstract class ListPopup extends PopupWindow {

    ListPopup(Context context, List<String> names) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(position);
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    abstract void onPick(int position);

    /** The user's courses as the app cached them at sign-in ({"courseList":[...]}), or an empty array. */
    static JSONArray cachedCourses() {
        try {
            JSONArray courses = JSON.parseObject(AppPreferences.getInstance().getCourseData(PageExtra.getUid())).getJSONArray("courseList");
            return courses == null ? new JSONArray() : courses;
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
