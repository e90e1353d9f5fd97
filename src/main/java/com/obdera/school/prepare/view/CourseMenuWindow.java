/*
 * Flattens the chapters of all courses into one ListView of chapter names. Each row remembers its
 * course and chapter, and a tap posts that pair to the handler. The caller places the list through
 * getmMenuView.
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
 * Drop-down of the older resource picker listing the chapters of each course; a pick goes to the
 * handler as what 1 with the course and the chapter index.
 */
public class CourseMenuWindow {

    private final ListView menuView;

    public CourseMenuWindow(Activity activity, final List<GsonResouceType.CourseListEntity> courses,
                            final Handler handler, String courseId, String chapterId) {
        // Each entry is {course index, chapter index}. It stays in step with names because both
        // lists grow together in the loop below.
        final List<int[]> positions = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int c = 0; c < courses.size(); c++) {
            List<GsonResouceType.CourseListEntity.ChapterListEntity> chapters = courses.get(c).getChapterList();
            // A course with a null chapter list adds no rows. For courses A (two chapters), B
            // (null) and C (one chapter), the rows are A0, A1 and C0, so row 2 maps to {2, 0}.
            for (int i = 0; chapters != null && i < chapters.size(); i++) {
                positions.add(new int[]{c, i});
                names.add(chapters.get(i).getChapterName());
            }
        }
        menuView = new ListView(activity);
        menuView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        menuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int[] at = positions.get(position);
                // The message carries what 1, arg1 as the chapter index within the course, arg2
                // always 0, and obj as the course entity itself (C for row 2 in the example
                // above).
                handler.sendMessage(Message.obtain(handler, 1, at[1], 0, courses.get(at[0])));
            }
        });
    }

    public View getmMenuView() {
        return menuView;
    }
}
