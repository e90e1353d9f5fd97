/*
 * Task management screen: a bar of three filter tabs, each opening a CommonListPopuWindow whose
 * choice updates the activity's filter fields and pushes all four of them to the TaskListFragment.
 * PageExtra.isTeacher decides the layout and behaviour. Teachers get course tabs, a title-bar menu
 * that launches resource or action banks or task creation, and a class filter on the first tab.
 * Students get a course filter on that tab instead. initData reads the course, class list and
 * courseware from the intent, falling back to AppPreferences, and loadFragment builds the fragment
 * from those values. currentFilter is shared by the popup builder, the item-click handler and the
 * dismiss handler.
 */
package com.obdera.school.prepare.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;
import com.obdera.school.exam.newexam.util.DisplayUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.popup.CommonListPopuWindow;
import com.obdera.school.phone.popup.CommonListPopuWindow.OptionItem;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.prepare.entity.CreateTaskParamsBean;
import com.obdera.school.prepare.ui.Fragment.TaskListFragment;
import com.obdera.school.prepare.view.MenuPopupWindow;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.lesson.CourseTabBinder;
import com.obdera.school.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务管理页面
 */
public class MyTaskActivity extends BaseUIFragmentActivity implements
        View.OnClickListener {
    private TextView courseClassView, taskStatusView;
    public TextView taskTypeView;
    private LinearLayout filterLayout;
    private TaskListFragment taskListFragment;
    /**
     * The current filter selections; getTabValue reads them to mark the selected popup item, and
     * each selection sends all four to the fragment.
     */
    private String courseId, classId, taskTypeId, taskStatusId, courseWareName,
            cwareId;
    /**
     * Each label array pairs by index with the values array after it when passed to
     * CommonListPopuWindow.createItems.
     */
    private String[] typeLabels = new String[]{"", "",
            ""};
    private String[] typeValues = new String[]{"", "", ""};
    private String[] teacherStatusLabels = new String[]{"", "",
            ""};
    private String[] teacherStatusValues = new String[]{"", "", ""};
    private String[] studentStatusLabels = new String[]{"", ""};
    private String[] studentStatusValues = new String[]{"", ""};
    /**
     * 0 is course, 1 is class, 2 is task type and 3 is status. The field also decides whether
     * buildPopupItems can reuse popupItems.
     */
    private int currentFilter = -1;// 当前筛选项，默认为无
    private CommonListPopuWindow popupWindow;
    private OptionItem selectedItem;// 当前筛选对象
    private ArrayList<OptionItem> popupItems;
    /**
     * Stays null when no class list is stored, and the class popup then holds only its leading
     * item.
     */
    List<LessonListBean.LessonDetail.ClassDetail> classList;

    @Override
    protected View createBodyView() {
        View view = View.inflate(this, R.layout.act_teacher_task, null);
        if (PageExtra.isTeacher())
            CourseTabBinder.bindCourseTabs(view, this);
        else view.findViewById(R.id.linear_bottom).setVisibility(View.GONE); // the course tabs are the teacher's
        return view;
    }

    @Override
    protected void initData() {
        try {
            courseId = getIntent().getStringExtra("courseID");
            // The intent value wins; the stored courseID is the one the menu listener writes
            // before it starts another screen.
            if (courseId == null)
                courseId = AppPreferences.getInstance().readString("courseID",
                        null);
            String classListStr = AppPreferences.getInstance().readString(
                    "classList", null);
            if (!TextUtils.isEmpty(classListStr)) {
                classList = JSON.parseObject(classListStr,
                        new TypeReference<List<LessonListBean.LessonDetail.ClassDetail>>() {
                        }, new Feature[0]);
            }
            courseWareName = getIntent().getStringExtra("cwName");
            if (TextUtils.isEmpty(courseWareName)) {
                courseWareName = AppPreferences.getInstance().readString(
                        "cwName", null);
            }
            // Unlike courseWareName, cwareId has no stored fallback and stays null when the intent
            // lacks it.
            cwareId = getIntent().getStringExtra("cwareID");
            if (TextUtils.isEmpty(courseWareName)) {
                courseWareName = "";
            }
            titleBar.setTitle("");
            titleBar.getRightText().setVisibility(
                    PageExtra.isTeacher() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            // Any exception is swallowed, so fields read before the failure keep their values and
            // later ones stay null.
            e.printStackTrace();
        }
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected void onRightClick() {
        // The right title button is visible only for teachers, so only they reach this menu.
        super.onRightClick();
        showMenuPopup(titleBar.getRightText());
    }

    @Override
    protected void initView() {
        AppLog.logDebug("");
        courseClassView = (TextView) findViewById(R.id.tv_course_class);
        taskTypeView = (TextView) findViewById(R.id.tv_task_type);
        taskStatusView = (TextView) findViewById(R.id.tv_task_status);
        filterLayout = (LinearLayout) findViewById(R.id.ll_filter);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_course_class:
                // The tab shows the collapse arrow while its popup is open; the popup's dismiss
                // listener puts the expand arrow back.
                setTabArrow((TextView) v, R.drawable.list_btn_shouqi_n);
                // For teachers this tab is the class filter (type 1), which needs a course; for
                // students it is the course filter (type 0).
                if (PageExtra.isTeacher()) {
                    if (TextUtils.isEmpty(courseId)) {
                        Toast.makeText(this,
                                "",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    showFilterPopup(1);
                } else {
                    showFilterPopup(0);
                }
                break;
            case R.id.tv_task_type:
                setTabArrow((TextView) v, R.drawable.list_btn_shouqi_n);
                showFilterPopup(2);
                break;
            case R.id.tv_task_status:
                setTabArrow((TextView) v, R.drawable.list_btn_shouqi_n);
                showFilterPopup(3);
                break;
            case R.id.bar_title:
                // Tapping the title shows the courseware name for 1000 ms, then the title is
                // reset.
                titleBar.setTitle(courseWareName);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.setTitle("");
                    }
                }, 1000);
            default:
                break;
        }
    }

    @Override
    protected void initListener() {
        courseClassView.setOnClickListener(this);
        taskTypeView.setOnClickListener(this);
        taskStatusView.setOnClickListener(this);
        titleBar.titleText.setOnClickListener(this);
    }

    @Override
    protected void loadFragment() {
        if (PageExtra.isTeacher()) {
            courseClassView.setText("");
        } else {
            courseClassView.setText("");
        }
        titleBar.getRightText().setBackgroundResource(R.drawable.icon_titlebar_add);
        // The fragment starts with the courseId and cwareId that initData resolved.
        taskListFragment = TaskListFragment.newInstance(courseId, cwareId);
        replaceFragment(R.id.fl_container, taskListFragment);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads tasks when the user returns from another activity, such as the bank or
        // task-creation screens started from the menu.
        if (taskListFragment != null) {
            taskListFragment.refresh();
        }
    }

    /**
     * 设置筛选Tab字段的三角形图标
     *
     * @param tv
     */
    private void setTabArrow(TextView tv, int drawable) {
        Drawable arrow = ResourcesCompat.getDrawable(getResources(), drawable,
                getTheme());
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size here.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        tv.setCompoundDrawablePadding(DensityUtil.dpToPx(5));
        tv.setCompoundDrawables(null, null, arrow, null);
    }

    /**
     * 生成菜单项集合
     *
     * @param type
     * @return
     */
    private ArrayList<OptionItem> buildPopupItems(int type) {
        ArrayList<OptionItem> items = null;
        try {
            // Reopening the same tab reuses the cached items. Switching, say, from type (2) to
            // status (3) builds a fresh list.
            if (currentFilter == type) {
                items = popupItems;
            } else {
                items = new ArrayList<OptionItem>();
                // Every known type puts this item first, so showFilterPopup's get(0) has an
                // element for types 0 to 3.
                OptionItem allItem = new OptionItem();
                allItem.setValue("");
                switch (type) {
                    case 0:
                        allItem.setLabel("");
                        items.add(allItem);
                        break;
                    case 1:
                        allItem.setLabel("");
                        items.add(allItem);
                        if (classList != null) {
                            for (int i = 0; i < classList.size(); i++) {
                                OptionItem item = new OptionItem();
                                // classID is turned into a String by concatenation, whatever its
                                // declared type.
                                item.setValue(classList.get(i).classID + "");
                                item.setLabel(classList.get(i).className);
                                items.add(item);
                            }
                        }
                        break;
                    case 2:
                        allItem.setLabel("");
                        items.add(allItem);
                        items.addAll(CommonListPopuWindow.createItems(
                                typeLabels, typeValues));
                        break;
                    case 3:
                        allItem.setLabel("");
                        items.add(allItem);
                        // The status choices depend on the user's role.
                        if (PageExtra.isTeacher()) {
                            items.addAll(CommonListPopuWindow.createItems(
                                    teacherStatusLabels, teacherStatusValues));
                        } else {
                            items.addAll(CommonListPopuWindow.createItems(
                                    studentStatusLabels, studentStatusValues));
                        }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * 获取筛选项当前选中的值
     */
    private String getTabValue(int type) {
        // Returns the remembered selection for a tab, or null for an unknown type, so the popup
        // can highlight it.
        String value = null;
        try {
            switch (type) {
                case 0:
                    value = courseId;
                    break;
                case 1:
                    value = classId;
                    break;
                case 2:
                    value = taskTypeId;
                    break;
                case 3:
                    value = taskStatusId;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 生成筛选菜单
     *
     * @param type
     */
    private void showFilterPopup(final int type) {
        // A different tab drops the old popup so that one is rebuilt with that tab's items and
        // listeners.
        if (currentFilter != type)
            popupWindow = null;
        if (popupWindow != null) {
            // The same tab acts as a toggle: an open popup is closed and discarded, a closed one
            // is reselected and shown again.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            } else {
                currentFilter = type;
                popupWindow.updateSelection(getTabValue(type));
                // Teachers' course popup hangs from the title text; every other popup hangs below
                // the filter bar.
                if (PageExtra.isTeacher() && type == 0) {
                    popupWindow.showAsDropDown(titleBar.getTitleText());
                } else {
                    popupWindow.showAsDropDown(filterLayout);
                }
            }
        }
        if (popupWindow == null) {
            popupItems = buildPopupItems(type);
            // The first item becomes the selection until the user picks one.
            selectedItem = popupItems.get(0);
            currentFilter = type;
            popupWindow = new CommonListPopuWindow(this, popupItems,
                    getTabValue(type));
            popupWindow.setOnItemClickListener(new CommonListPopuWindow.OnItemClickListener() {
                @Override
                public void onItemClick(OptionItem item, int position) {
                    AppLog.logDebug(">]MyTaskActivity onItemClick");
                    selectedItem = item;
                    // currentFilter matches the type this popup was built for, because a tab
                    // change always rebuilds the popup.
                    switch (currentFilter) {
                        case 0:
                            if (PageExtra.isTeacher()) {
                                titleBar.setTitle(selectedItem.getLabel());
                            } else {
                                courseClassView.setText(selectedItem.getLabel());
                            }
                            // A new course invalidates the teacher's class filter, so classId and
                            // its tab are reset. Students see the course label cut to five
                            // characters, e.g. "Mathematics" becomes "Mathe...".
                            if (!selectedItem.getValue().equals(courseId)) {
                                if (PageExtra.isTeacher()) {
                                    classId = "";
                                    courseClassView.setText("");
                                } else {
                                    String courseClass = selectedItem.getLabel();
                                    if (courseClass.length() > 5)
                                        courseClass = courseClass.substring(0, 5)
                                                + "...";
                                    courseClassView.setText(courseClass);
                                }
                            }
                            courseId = selectedItem.getValue();
                            break;
                        case 1:
                            courseClassView.setText(selectedItem.getLabel());
                            classId = selectedItem.getValue();
                            break;
                        case 2:
                            taskTypeView.setText(selectedItem.getLabel());
                            taskTypeId = selectedItem.getValue();
                            break;
                        case 3:
                            taskStatusView.setText(selectedItem.getLabel());
                            taskStatusId = selectedItem.getValue();
                            break;
                        default:
                            break;
                    }
                    // All four filters are sent together so that they combine; for example, a
                    // status choice keeps the chosen course and type.
                    TaskListFragment.TaskFilterParams params = new TaskListFragment.TaskFilterParams();
                    params.setCourseId(courseId);
                    params.setClassId(classId);
                    params.setTaskTypeId(taskTypeId);
                    params.setTaskStatusId(taskStatusId);
                    taskListFragment.applyFilter(params);
                    popupWindow.dismiss();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    switch (currentFilter) {
                        case 0:
                            // Teachers pick the course from the title, which has no tab arrow to
                            // restore.
                            if (!PageExtra.isTeacher()) {
                                setTabArrow(courseClassView, R.drawable.list_btn_zhankai_n);
                            }
                            break;
                        case 1:
                            setTabArrow(courseClassView, R.drawable.list_btn_zhankai_n);
                            break;
                        case 2:
                            setTabArrow(taskTypeView, R.drawable.list_btn_zhankai_n);
                            break;
                        case 3:
                            setTabArrow(taskStatusView, R.drawable.list_btn_zhankai_n);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Shows a popup that was just built; one already displayed by the reuse branch is left
        // alone.
        if (!popupWindow.isShowing()) {
            if (PageExtra.isTeacher() && type == 0) {
                popupWindow.showAsDropDown(titleBar.getTitleText());
            } else {
                popupWindow.showAsDropDown(filterLayout);
            }
        }
    }

    /**
     * Built lazily, and set back to null when dismissed by a second tap, so the next tap rebuilds
     * it.
     */
    MenuPopupWindow moreMenu;

    /**
     * 生成任务菜单
     *
     * @param anchor
     */
    private void showMenuPopup(View anchor) {
        // First tap: the menu is created here and shown by the check below. Tap while open: it
        // closes. Tap while closed: positionMenu shows it, and the check below then skips.
        if (moreMenu == null) {
            moreMenu = new MenuPopupWindow(this,
                    MenuPopupWindow.createItems(menuLabels, menuValues));
            moreMenu.setItemClickListener(menuItemListener);
        } else if (moreMenu.isShowing()) {
            moreMenu.dismiss();
            moreMenu = null;
        } else {
            positionMenu(anchor);
        }

        if (moreMenu != null && !moreMenu.isShowing()) {
            positionMenu(anchor);
        }
    }

    private void positionMenu(View anchor) {
        // Measuring with 0,0 (unspecified) gives the content's natural width before the menu has
        // ever been laid out.
        moreMenu.getContentView().measure(0, 0);
        int width = moreMenu.getContentView().getMeasuredWidth();
        // The x offset is 30 dp minus the menu width, so the menu's right edge sits 30 dp to the
        // right of the anchor's left edge. For example, a 300 px menu at density 3 gives 90 - 300
        // = -210 px.
        moreMenu.showAsDropDown(
                anchor,
                (int) DisplayUtil.dpToPxExact(this, 30.0F) - width, 0);
    }

    private String[] menuLabels = new String[]{"", "",
            ""};
    /**
     * These values are the keys the listener's switch compares against.
     */
    private String[] menuValues = new String[]{"1", "2", "3"};
    MenuPopupWindow.MenuItemClickListener menuItemListener = new MenuPopupWindow.MenuItemClickListener() {
        @Override
        public void onItemClick(MenuPopupWindow.MenuItem item, int position) {
            AppLog.logDebug(">]  CommonMenuPopuWindow.OnItemClickListener");
            // Stores the current course so screens started here, and this activity when it is
            // recreated without an intent course, can read it.
            AppPreferences.getInstance()
                    .writeString(
                            "courseID",
                            MyTaskActivity.this.courseId);
            try {
                switch (item.getValue()) {
                    // Options 1 and 2 open the same bank screen and differ only in bankType, which
                    // equals the option value.
                    case "1":
                        Intent intent1 = new Intent(MyTaskActivity.this,
                                ResourceAndActionBankAct.class);
                        intent1.putExtra("bankType", "1");
                        intent1.putExtra("cwName", courseWareName);
                        intent1.putExtra("fromWhere", "1");
                        intent1.putExtra("courseIdFromTask", courseId);
                        intent1.putExtra("courseID", courseId);
                        intent1.putExtra("cwareID", cwareId);
                        startActivity(intent1);
                        break;
                    case "2":
                        Intent intent2 = new Intent(MyTaskActivity.this,
                                ResourceAndActionBankAct.class);
                        intent2.putExtra("bankType", "2");
                        intent2.putExtra("fromWhere", "1");
                        intent2.putExtra("courseIdFromTask", courseId);
                        intent2.putExtra("courseID", courseId);
                        intent2.putExtra("cwName", courseWareName);
                        intent2.putExtra("cwareID", cwareId);
                        startActivity(intent2);
                        break;
                    case "3":
                        // The task-creation parameters are saved as fastjson text under paramsBean
                        // and are also passed directly to CreateTaskActivity.start.
                        CreateTaskParamsBean paramsBean = new CreateTaskParamsBean(
                                null, courseId, null, "1", "3");
                        paramsBean.setCwareID(cwareId);
                        AppPreferences.getInstance().writeString("paramsBean",
                                JSONObject.toJSONString(paramsBean));
                        CreateTaskActivity.start(MyTaskActivity.this,
                                paramsBean);
                        break;
                    case "4":
                        paramsBean = new CreateTaskParamsBean(null, courseId,
                                null, "1", "4");
                        paramsBean.setCwareID(cwareId);
                        AppPreferences.getInstance().writeString("paramsBean",
                                JSONObject.toJSONString(paramsBean));
                        CreateTaskActivity.start(MyTaskActivity.this,
                                paramsBean);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
