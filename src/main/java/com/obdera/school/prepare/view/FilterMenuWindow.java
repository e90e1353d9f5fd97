/*
 * Fills a ListView with the names from the one filter list that filterMode selects, and keeps a
 * parallel list of ids. A tapped row posts its id to the handler as obj, with filterMode as what.
 * The caller places the list through getmMenuView.
 */
package com.obdera.school.prepare.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdera.school.prepare.entity.gson.GsonResouceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of the older resource picker for one filter: 2 knowledge point, 3 resource type,
 * 4 file type; a pick goes to the handler with that mode as what and the id as obj.
 */
public class FilterMenuWindow {

    private final ListView menuView;

    public FilterMenuWindow(Activity activity, final Handler handler,
                            List<GsonResouceType.CourseListEntity.ChapterListEntity> chapters,
                            List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> points,
                            List<GsonResouceType.DetailTypeListEntity> fileTypes,
                            List<GsonResouceType.TypeListEntity> resourceTypes, final int filterMode, String selectedId) {
        // names and ids grow together, so row i's id is ids.get(i).
        List<String> names = new ArrayList<>();
        final List<String> ids = new ArrayList<>();
        // A mode other than 2, 3 or 4, or a null list for the chosen mode, leaves both lists
        // empty, and the menu shows no rows.
        if (filterMode == 2 && points != null) {
            for (GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity p : points) {
                names.add(p.getPointName());
                // Only point ids turn null into ""; a null type id stays null and is sent as obj
                // as is.
                ids.add(p.getPointID() == null ? "" : p.getPointID());
            }
        } else if (filterMode == 3 && resourceTypes != null) {
            for (GsonResouceType.TypeListEntity t : resourceTypes) {
                names.add(t.getTypeName());
                ids.add(t.getTypeIdID());
            }
        } else if (filterMode == 4 && fileTypes != null) {
            for (GsonResouceType.DetailTypeListEntity t : fileTypes) {
                names.add(t.getTypeName());
                ids.add(t.getTypeID());
            }
        }
        menuView = new ListView(activity);
        menuView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        menuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, with filterMode 3 and two resource types whose ids are "7" and "9",
                // tapping the second row sends what 3 with obj "9".
                handler.sendMessage(Message.obtain(handler, filterMode, ids.get(position)));
            }
        });
    }

    public View getmMenuView() {
        return menuView;
    }
}
