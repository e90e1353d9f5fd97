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
import com.obdera.school.second.homework.data.HomeworkRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Drop-down list of names for the filter bars; a tap hands the position to onPick.
 */
abstract class ListPopup extends PopupWindow {
    private final ArrayAdapter<String> adapter;

    ListPopup(Context context, List<String> names) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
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

    /** Asks for the user's courses as the homework screens do (they fill the same cache); the answer is cached and the list redrawn with names(). */
    void loadCourses(final java.util.concurrent.Callable<List<String>> names) {
        new HomeworkRepository().getCourseList(PageExtra.getUid(), PageExtra.getSchoolId(), PageExtra.isTeacher() ? null : PageExtra.getClassId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {
                    AppPreferences.getInstance().saveCourseData(PageExtra.getUid(), body.string());
                    adapter.clear();
                    adapter.addAll(names.call());
                }, error -> { });
    }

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
