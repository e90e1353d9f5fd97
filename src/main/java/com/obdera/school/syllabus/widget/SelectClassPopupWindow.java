/*
 * Shows a full-width popup that lists courses and, for teachers, the classes of one chosen course,
 * and dims the host activity while it is open. When a student taps a course, its name is sent to
 * the caller's Handler and the popup closes. When a teacher taps a course, its classes load into
 * the shared classList field and adapter. Tapping a class then opens ResultActivity after a
 * half-second delay. The identify field connects the two teacher taps: it holds the index of the
 * course whose classes are showing, so the class tap can read that course's name. The dimming set
 * in the constructor is undone by the dismiss listener.
 */
package com.obdera.school.syllabus.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.syllabus.adapter.ClassListAdapter;
import com.obdera.school.syllabus.entity.ClassInfo;
import com.obdera.school.syllabus.entity.CourseInfo;
import com.obdera.school.syllabus.ui.ResultActivity;
import com.obdera.frame.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectClassPopupWindow extends PopupWindow {
    private Activity context;
    private View mMenuView;
    private ScrollView left_layout;
    private LinearLayout major_layout;
    private ListView class_listview;
    private boolean isTeacher;
    private View[] views;
    /**
     * Index into courses of the course whose classes are listed; it starts at 0 because the first
     * course is the one highlighted and loaded for teachers at construction.
     */
    private int identify = 0;

    private List<CourseInfo> courses;
    private ClassListAdapter adapter;
    private String uid;


    private String token;
    private String ltime;
    Handler h;
    private String schoolID;
    /**
     * Copy of the classes currently shown, read by the item click to turn a position into a
     * ClassInfo; setAdapter clears and refills it in place, so this list object itself never
     * changes.
     */
    private List<ClassInfo> classList = new ArrayList<ClassInfo>();

    /**
     * Lets the anonymous listeners below dismiss this popup.
     */
    private SelectClassPopupWindow picPopupWindow = this;
    /**
     * Compared against course names, not IDs, to decide which row a student sees checked.
     */
    String schoolCourseIDNow;

    @SuppressWarnings("deprecation")
    public SelectClassPopupWindow(Activity context, View.OnClickListener listener, List<CourseInfo> courses, boolean isTeacher, String uid, Handler h, String schoolID, String token, String ltime, String schoolCourseIDNow) {
        super(context);
        this.context = context;
        this.uid = uid;
        this.courses = courses;
        this.isTeacher = isTeacher;
        this.h = h;
        this.schoolID = schoolID;
        this.token = token;
        this.ltime = ltime;
        this.schoolCourseIDNow = schoolCourseIDNow;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_classchoose_layout, null);
        left_layout = (ScrollView) mMenuView.findViewById(R.id.left_layout);
        major_layout = (LinearLayout) mMenuView.findViewById(R.id.major_layout);
        class_listview = (ListView) mMenuView.findViewById(R.id.class_listview);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Dims the host window to 70% opacity; poponDismissListener puts it back to 1.0 on
        // dismiss.
        backgroundAlpha(0.70f);
        setDataView();
        setOnItemClick();
        setOnDismissListener(new poponDismissListener());

    }

    /**
     * Inflates one row per course into major_layout and keeps each row in views so setBg can
     * recolour them; with null or empty courses nothing is added and views stays null.
     */
    private void setDataView() {
        if (courses != null && courses.size() > 0) {

            views = new View[courses.size()];
            for (int i = 0; i < courses.size(); i++) {
                final int finalI = i;
                View v = LayoutInflater.from(context).inflate(
                        R.layout.course_item, null);
                LinearLayout corse_item_layout = (LinearLayout) v
                        .findViewById(R.id.corse_item_layout);
                TextView name_tv = (TextView) v.findViewById(R.id.name_tv);
                ImageView choose_img = (ImageView) v.findViewById(R.id.choose_img);
                name_tv.setText(courses.get(i).getCourseName());
                // With no current course or for a teacher, only the first row's check is made
                // visible and the others keep the layout's setting; otherwise only the row whose
                // name equals schoolCourseIDNow is checked, e.g. "Math" checks the Math row and
                // hides every other check.
                if (!StringUtil.isNotNull(schoolCourseIDNow) || isTeacher) {
                    if (i == 0) {
                        choose_img.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (schoolCourseIDNow.equals(courses.get(i).getCourseName())) {
                        choose_img.setVisibility(View.VISIBLE);
                    } else {
                        choose_img.setVisibility(View.INVISIBLE);
                    }
                }
                major_layout.addView(v);
                views[i] = v;
                // Final copy of this course's classes captured by the click listener below; it
                // shadows the field of the same name.
                final List<ClassInfo> classList = courses.get(i).getClassList();
                if (isTeacher) {
                    // At construction only the first course is highlighted and loaded, and only if
                    // it has classes; if it has none, the class list keeps its layout visibility.
                    if (classList != null && classList.size() > 0 && i == 0) {
                        corse_item_layout.setBackgroundColor(context.getResources().getColor(R.color.gray_faq_bg));
                        class_listview.setVisibility(View.VISIBLE);
                        setAdapter(classList);
                    }
                } else {
                    // Students never see classes; their course tap reports straight back and
                    // closes.
                    class_listview.setVisibility(View.GONE);
                }
                corse_item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Teacher tap: remember the course, swap in its classes, then move the
                        // highlight to its row.
                        if (isTeacher) {
                            identify = finalI;
                            setAdapter(classList);
                            setBg(identify);
                        } else {
                            Message msg = new Message();
                            msg.obj = courses.get(finalI).getCourseName();
                            h.sendMessage(msg);
                            picPopupWindow.dismiss();
                        }

                    }
                });

            }

        }
    }

    /**
     * Colours the row at finalI gray and every other row white; an index outside the array leaves
     * all rows white.
     */
    private void setBg(int finalI) {
        if (views != null) {
            int len = views.length;
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    if (i == finalI) {
                        views[i].setBackgroundColor(context
                                .getResources().getColor(R.color.gray_faq_bg));
                    } else {
                        views[i].setBackgroundColor(context.getResources()
                                .getColor(R.color.white));
                    }
                }
            }
        }
    }

    /**
     * Treats a null list as empty, refills the field copy, then creates the adapter on first use
     * or hands it the new list and refreshes; the adapter gets the passed list, not the field
     * copy.
     */
    private void setAdapter(List<ClassInfo> classList) {
        if (classList == null) classList = new ArrayList<ClassInfo>();
        this.classList.clear();
        this.classList.addAll(classList);
        if (adapter == null) {
            adapter = new ClassListAdapter(context, classList);
            class_listview.setAdapter(adapter);
        } else {
            adapter.setCourses(classList);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClick() {
        class_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // An empty class list ignores taps, so get(position) is never reached without
                // data.
                if (SelectClassPopupWindow.this.classList != null && SelectClassPopupWindow.this.classList.size() > 0) {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();

                    final ClassInfo info = SelectClassPopupWindow.this.classList.get(position);

                    // The Handler is made on the thread handling the tap; ResultActivity starts
                    // and the popup closes 500 ms after the selected position has been set on the
                    // adapter.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            Intent courseIndexIntent = new Intent(
                                    context,
                                    ResultActivity.class);
                            courseIndexIntent.putExtra("info", info);
                            courseIndexIntent.putExtra("uid", uid);
                            // The course name comes from identify, the course whose classes were
                            // last loaded.
                            courseIndexIntent.putExtra("coursename",
                                    courses.get(identify).getCourseName());
                            courseIndexIntent.putExtra("schoolID", schoolID);
                            courseIndexIntent.putExtra("token", token);
                            courseIndexIntent.putExtra("ltime", ltime);
                            context.startActivity(courseIndexIntent);
                            picPopupWindow.dismiss();
                        }
                    };
                    handler.postDelayed(r, 500);

                }

            }
        });
    }

    // 设置添加屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha) {
        // These are the host activity's window attributes, so the whole screen behind the popup
        // changes opacity.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    /**
     * Restores full opacity however the popup is dismissed, including the two dismiss calls above.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }
}
