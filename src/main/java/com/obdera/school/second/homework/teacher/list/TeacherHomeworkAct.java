/*
 * Shows a teacher's assigned homework as a chapter list, filtered by a chosen course and class,
 * and passes each list action to a presenter or to another screen. Drop-down popups built from
 * presenter.getCourses and getClassesOfCourse set courseId and classId. Each change calls
 * presenter.load, whose results come back through showChapters, showCourseClass or showMessage.
 * Item actions from ChapterListAdapter and MoreMenuPopup either start the make, edit or send
 * screens, setting needReload so onResume reloads on return, or open delete, copy and publish
 * dialogs. Those dialogs' confirmations call the presenter and end in onItemDeleted, onCopied or
 * onPublished.
 */
package com.obdera.school.second.homework.teacher.list;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.exam.newexam.util.DisplayUtil;
import com.obdera.school.phone.popup.CommonListPopuWindow;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.prepare.entity.gson.GsonCourse;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.second.homework.teacher.edit.EditHomeworkIntentBuilder;
import com.obdera.school.second.homework.teacher.edit.SendAssignmentActivity;
import com.obdera.school.second.homework.teacher.make.MakeHomeworkIntentBuilder;
import com.obdera.school.second.module.ClassListForCopyBean;
import com.obdera.school.second.module.TeacherHomeworkListBean;
import com.obdera.school.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我布置的作业
 */
public class TeacherHomeworkAct extends BaseUIActivity implements TeacherHomeworkContract.View {

    @BindView(R.id.course_tv)
    TextView courseTv;
    @BindView(R.id.class_tv)
    TextView classTv;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.cut_line)
    View cutLine;

    TeacherHomeworkContract.Presenter presenter;

    /**
     * Arrow icons swapped onto the right side of courseTv and classTv: collapseIcon while a menu
     * is shown, expandIcon once it is dismissed.
     */
    Drawable expandIcon;
    Drawable collapseIcon;
    private String courseId;
    private String classId;
    /**
     * Starts true in initData so the first onResume loads. It is set true again before the make,
     * edit and send screens are started, so returning from them reloads the list.
     */
    private boolean needReload;// 回到本页时是否需要重新加载列表

    @OnClick(R.id.course_menu)
    void openCourseMenu() {
        // The popup is rebuilt only if none exists or the class menu was the last one shown.
        // Otherwise the existing course popup is just toggled. dropMenu is tested first, which
        // also keeps a still-null currentMenu from being dereferenced.
        if (dropMenu == null || !currentMenu.equals(MENU_OF_COURSE)) {
            ArrayList<GsonCourse.CourseListEntity> courseList = presenter.getCourses();
            AppLog.logIgnored(">] 课程1 =", courseList);
            if (courseList == null || courseList.size() == 0) {
                ToastUtil.show(context, "当前没有课程数据");
                return;
            }
            String[] courseNameArray = new String[courseList.size()];
            String[] courseIdArray = new String[courseList.size()];
            for (int i = 0; i < courseList.size(); i++) {
                courseNameArray[i] = courseList.get(i).getCourseName();
                courseIdArray[i] = courseList.get(i).getCourseID();
            }
            final ArrayList<CommonListPopuWindow.OptionItem> items = CommonListPopuWindow.createItems(courseNameArray, courseIdArray);
            AppLog.logIgnored(">] 课程2 =", items);
            showMenuPopup(courseId, items);
        }
        // Set after building because the popup's item listener and toggleMenu both read
        // currentMenu to tell which menu is open.
        currentMenu = MENU_OF_COURSE;
        toggleMenu();

    }

    @OnClick(R.id.class_menu)
    void openClassMenu() {
        // The class menu depends on a selected course, since its options come from
        // getClassesOfCourse(courseId).
        if (TextUtils.isEmpty(courseId)) {
            ToastUtil.show(context, "请先选择课程");
            return;
        }
        if (dropMenu == null || !currentMenu.equals(MENU_OF_CLASS)) {
            ArrayList<GsonCourse.CourseListEntity.ClassListEntity> classesOfCourse = presenter.getClassesOfCourse(courseId);
            // Runs before the empty check, so a course without classes still leaves classMaps as a
            // fresh empty list.
            fillClassMaps(classesOfCourse);
            AppLog.logIgnored(">] 班级列表2", classesOfCourse);
            if (classesOfCourse == null || classesOfCourse.size() == 0) {
                ToastUtil.show(context, "当前课程没有班级数据");
                return;
            }
            String[] classIdArray = new String[classesOfCourse.size()];
            String[] classNameArray = new String[classesOfCourse.size()];
            for (int i = 0; i < classesOfCourse.size(); i++) {
                classIdArray[i] = classesOfCourse.get(i).getClassID();
                classNameArray[i] = classesOfCourse.get(i).getClassName();
            }
            final ArrayList<CommonListPopuWindow.OptionItem> options = CommonListPopuWindow.createItems(classNameArray, classIdArray);
            showMenuPopup(classId, options);
        }
        currentMenu = MENU_OF_CLASS;
        toggleMenu();
    }

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.act_teacher_homework, null);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("我布置的作业");
        presenter = new TeacherHomeworkPresenter(this, context);
        expandIcon = getResources().getDrawable(R.drawable.list_btn_zhankai_n);
        // setCompoundDrawables draws nothing without bounds, so each icon is given its intrinsic
        // minimum size here.
        expandIcon.setBounds(0, 0, expandIcon.getMinimumWidth(), expandIcon.getMinimumHeight());
        collapseIcon = getResources().getDrawable(R.drawable.list_btn_shouqi_n);
        // Uses expandIcon's minimum size, so both icons get identical bounds and swapping them
        // does not shift the text.
        collapseIcon.setBounds(0, 0, expandIcon.getMinimumWidth(), expandIcon.getMinimumHeight());
        // Makes the first onResume perform the initial load.
        needReload = true;
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected void initViews() {
        refreshLayout.setColorSchemeResources(android.R.color.darker_gray, android.R.color.white,
                android.R.color.darker_gray, android.R.color.white);
        // A pull-to-refresh reloads with the current selection. The spinner and dialog are stopped
        // in showChapters or showMessage, whichever result arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LoadingDialog.show(context, "加载中。。。", false);
                presenter.load(courseId, classId);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.logDebug(">]onResume() 我布置的作业");
        // Loads only when flagged, so an ordinary return to this screen keeps the current list
        // without a network round trip.
        if (needReload) {
            LoadingDialog.show(context, "加载中。。。", false);
            presenter.load(courseId, classId);
            needReload = false;
        }
    }

    /* 总页面 */
    @Override
    public void showChapters(final List<TeacherHomeworkListBean.ChapterItem> list) {
        // Both result paths, this and showMessage, close the loading dialog and the refresh
        // spinner, since either may follow a load.
        LoadingDialog.dismiss(context);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // The adapter and its listener are created on the first result only; later results just
        // replace its data through setNewData.
        if (adapter == null) {
            adapter = new ChapterListAdapter(list, context, new ChapterListAdapter.ChapterActionListener() {
                @Override
                public void onChapterAddClick(String paperId, String cwID, String cwName) {
                    // Set before leaving so onResume reloads after the new homework is made.
                    needReload = true;
                    GsonCourse.CourseListEntity course = presenter.findCourse(courseId);

                    AppLog.logDebug(">] createHomeWork 布置按钮");
                    fillClassMaps(presenter.getClassesOfCourse(courseId));
                    // Course IDs come from findCourse on the current courseId, and the class name
                    // is taken from whatever classTv currently shows.
                    startActivity(new MakeHomeworkIntentBuilder(course.getCwID(),
                            course.getCwareID(), classId, paperId, cwID, cwName,
                            classTv.getText().toString()).build(context));
                }

                @Override
                public void onHomeworkMoreClick(TeacherHomeworkListBean.HomeworkItem item, String cwID, View anchor) {
                    AppLog.logDebug(">] moreMenu 三个点 PopupWindow弹出");
                    GsonCourse.CourseListEntity course = presenter.findCourse(courseId);
                    showMoreMenu(anchor, item, course.getCwareID(), cwID);
                }

                @Override
                public void onHomeworkClick(TeacherHomeworkListBean.HomeworkItem item, String cwID) {
                    AppLog.logDebug(">]  itemClick(");
                    needReload = true;
                    GsonCourse.CourseListEntity course = presenter.findCourse(courseId);
                    fillClassMaps(presenter.getClassesOfCourse(courseId));
                    // Opens the editor with the item's own flag. It is marked as a draft only when
                    // flag and isIssue are both 0.
                    startActivity(new EditHomeworkIntentBuilder(0, item.getFlag(), item.getWorkName(),
                            course.getCwID(), course.getCwareID(), item.getPaperID() + "", 0)
                            .setWorkId(item.getWorkID() + "")
                            .setClassId(item.getClassID() + "")
                            .setChapterId(cwID)
                            .setClassName(item.getClassName())
                            .setDraft(item.getFlag() == 0 && item.getIsIssue() == 0)
                            .build(context));
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setNewData(list);
        }
    }

    @Override
    public void showCourseClass(String courseId, String classId, String courseName, String className) {
        this.courseId = courseId;
        courseTv.setText(courseName);
        // Clearing dropMenu forces the next tap on either menu to rebuild its popup from current
        // presenter data.
        dropMenu = null;
        //内容为空不加载
        if (TextUtils.isEmpty(classId) && TextUtils.isEmpty(className)) {
            classTv.setText("请选择班级");
        } else {
            this.classId = classId;
            classTv.setText(className);
            fillClassMaps(presenter.getClassesOfCourse(this.courseId));
            presenter.load(this.courseId, this.classId);
        }
    }

    @Override
    public void showMessage(String msg) {
        LoadingDialog.dismiss(context);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        ToastUtil.show(context, msg);
    }

    @Override
    public void onItemDeleted(int position) {
        ToastUtil.show(this, "删除成功");
        // Reloads so the deleted item disappears. The "删除中" dialog shown in onDelete is dismissed
        // when the reload reaches showChapters or showMessage.
        presenter.load(courseId, classId);
    }

    @Override
    public void onPublished() {
        ToastUtil.show(this, "发布成功");
        presenter.load(courseId, classId);
    }

    @Override
    public void onCopied() {
        // Closes the dialog opened by copyListener. No reload follows, because copying targets
        // other classes, not the one shown.
        LoadingDialog.dismiss(context);
        ToastUtil.show(this, "复制成功");
    }

    /* 辅助按钮弹出 */
    // 点击选择课程或者班级的导航
    CommonListPopuWindow dropMenu;
    private static final String MENU_OF_COURSE = "menu_of_course";
    private static final String MENU_OF_CLASS = "menu_of_class";
    /**
     * Null until a menu is first opened. It decides which branch the shared popup's item listener
     * takes.
     */
    private String currentMenu;
    ChapterListAdapter adapter;
    /**
     * Public and static, so it can be read without an instance. Every fillClassMaps call replaces
     * it with a new list.
     */
    public static List<Map<String, Object>> classMaps = null;

    /**
     * Builds a new popup for either menu. selectedValue is the current course or class ID to
     * highlight.
     */
    private void showMenuPopup(String selectedValue, ArrayList<CommonListPopuWindow.OptionItem> items) {
        dropMenu = new CommonListPopuWindow(context, items, "");
        dropMenu.setOnItemClickListener(new CommonListPopuWindow.OnItemClickListener() {
            @Override
            public void onItemClick(CommonListPopuWindow.OptionItem item, int position) {
                AppLog.logDebug(">] 专业列表onItemClick");
                // currentMenu is read at click time, not captured when the popup is built.
                switch (currentMenu) {
                    case MENU_OF_COURSE:
                        // Picking the already selected course does nothing.
                        if (!courseId.equals(item.getValue())) {
                            courseId = item.getValue();
                            courseTv.setText(item.getLabel());
                            ArrayList<GsonCourse.CourseListEntity.ClassListEntity> classes = presenter.getClassesOfCourse(courseId);
                            AppLog.logIgnored(">] 专业列表onItemClick classes=", classes);
                            fillClassMaps(classes);
                            // With no classes, classId is cleared and no load is made, so the old
                            // list stays on screen.
                            if (classes.size() == 0) {
                                classTv.setText("请选择班级");
                                ToastUtil.show(context, "当前课程下无班级");
                                classId = "";
                            } else {
                                // Otherwise the first class becomes the selection. For classes
                                // [A(id 3), B(id 7)], classId becomes "3" and the list loads for
                                // that class.
                                classTv.setText(classes.get(0).getClassName());
                                classId = classes.get(0).getClassID();
                                LoadingDialog.show(context, "加载中。。。", false);
                                presenter.load(courseId, classId);
                            }
                            dropMenu.updateSelection(item.getValue());
                        }
                        break;
                    case MENU_OF_CLASS:
                        // TextUtils.equals also tolerates a null classId, so the first class pick
                        // always loads.
                        if (!TextUtils.equals(classId, item.getValue())) {
                            classTv.setText(item.getLabel());
                            classId = item.getValue();
                            dropMenu.updateSelection(item.getValue());
                            LoadingDialog.show(context, "加载中。。。", false);
                            presenter.load(courseId, classId);
                        }
                        break;
                }
            }
        });
        // Dismissing either menu restores the expand arrow on both labels, because only one popup
        // is ever shown.
        dropMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                courseTv.setCompoundDrawables(null, null, expandIcon, null);
                classTv.setCompoundDrawables(null, null, expandIcon, null);
            }
        });
        if (!TextUtils.isEmpty(selectedValue)) {
            dropMenu.updateSelection(selectedValue);
        }

    }

    /**
     * Requires dropMenu to be non-null; both callers reach here only after building it or finding
     * it already built.
     */
    private void toggleMenu() {
        if (dropMenu.isShowing()) {
            dropMenu.dismiss();
        } else {
            // Drops down below cutLine and switches only the active menu's label to the collapse
            // arrow.
            dropMenu.showAsDropDown(cutLine);
            if (currentMenu.equals(MENU_OF_COURSE)) {
                courseTv.setCompoundDrawables(null, null, collapseIcon, null);
            } else {
                classTv.setCompoundDrawables(null, null, collapseIcon, null);
            }
        }
    }

    private void showMoreMenu(View anchor, TeacherHomeworkListBean.HomeworkItem item, String cwareID, String cwID) {
        // A fresh popup is built for every tap, bound to this item and the shared
        // moreMenuListener.
        morePopup = new MoreMenuPopup(TeacherHomeworkAct.this, item, cwareID, cwID, moreMenuListener);
        if (!morePopup.isShowing()) {
            int[] location = ResourceOpener.calculatePopupPosition(anchor, morePopup.getContentView());
            //弹窗未显示前拿不到高度，需先测量内容视图
            View contentView = morePopup.getContentView();
            // The content view is measured with UNSPECIFIED specs to get its natural height before
            // it is shown.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int popupHeight = contentView.getMeasuredHeight();
            // The popup is placed left of the anchor by the anchor width plus 45dp and centered
            // vertically on it. For location[1]=800, popupHeight=300 and anchor height 60, y = 800
            // − (360/2) = 620.
            morePopup.showAtLocation(anchor, Gravity.START | Gravity.TOP, location[0] - anchor.getWidth() - (int) DisplayUtil.dpToPxExact(context, 45.0F), location[1] - (popupHeight + anchor.getHeight()) / 2);
        }
    }

    /**
     * Shows a loading dialog that showCopyClasses or showMessage later dismisses.
     */
    private void copyHomework(int paperId, int workID, int flag, String className) {
        LoadingDialog.show(context, "加载中。。。", false);
        presenter.loadCopyClasses(paperId, workID, flag, className);
    }

    MoreMenuPopup.MoreMenuListener moreMenuListener = new MoreMenuPopup.MoreMenuListener() {


        @Override
        public void onCopy(int paperID, int workID, String cwareID) {
            AppLog.logDebug(">] onCopy");
            // Passes flag 0 and forwards cwareID as copyHomework's fourth argument.
            copyHomework(paperID, workID, 0, cwareID);
        }

        @Override
        public void onEdit(TeacherHomeworkListBean.HomeworkItem item, String cwID, int positon, int paperID, int workID, int isIssue, String cwareID) {
            AppLog.logDebug(">] onEdit");
            fillClassMaps(presenter.getClassesOfCourse(courseId));
            needReload = true;
            GsonCourse.CourseListEntity course = presenter.findCourse(courseId);
            // Flags 0 and 1 open the editor with flag forced to 0 and draft set when isIssue is 0.
            // Every other flag opens the publish dialog instead.
            if (item.getFlag() == 0 || item.getFlag() == 1) {
                startActivity(new EditHomeworkIntentBuilder(0,
                        0, item.getWorkName(), course.getCwID(), course.getCwareID(), item.getPaperID() + "", 0)
                        .setWorkId(item.getWorkID() + "")
                        .setClassId(item.getClassID() + "")
                        .setChapterId(cwID)
                        .setClassName(item.getClassName())
                        .setDraft(item.getIsIssue() == 0)
                        .build(context));
            } else {
                showPublishDialog(paperID, workID, cwareID, false, item.getOpenDate(), item.getCloseDate(), item.getWorkName());
            }
        }

        @Override
        public void onSend(TeacherHomeworkListBean.HomeworkItem item, int workID, int paperID, int isIssue, String className) {
            AppLog.logDebug(">] onSend");
            fillClassMaps(presenter.getClassesOfCourse(courseId));
            // IDs travel as string extras, built by prefixing "" to each value. The boolean "flag"
            // is always true from this path.
            Intent sendDynamic = new Intent(context, SendAssignmentActivity.class);
            sendDynamic.putExtra("workID", "" + workID);
            sendDynamic.putExtra("paperID", "" + paperID);
            sendDynamic.putExtra("className", "" + className);
            sendDynamic.putExtra("flag", true);
            startActivity(sendDynamic);
            // Setting it after startActivity still works, because onResume only runs once the user
            // comes back.
            needReload = true;
        }

        @Override
        public void onDelete(final int paperID, final int workID) {
            final ConfirmDialog2 dialog = new ConfirmDialog2(TeacherHomeworkAct.this);
            dialog.show();
            ConfirmDialog2.DialogViews views = dialog.getViews();
            views.messageView.setText("是否删除该作业?");
            views.confirmButton.setText("是");
            views.cancelButton.setText("否");
            // Only confirmation is handled here. Deleting shows a loading dialog and then calls
            // the presenter, whose success ends in onItemDeleted.
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LoadingDialog.show(context, "删除中....", false);
                    presenter.deleteHomework(paperID, workID);
                }
            });
        }

    };

    MoreMenuPopup morePopup;

    /* 复制面板 */
    CopyDialog copyDialog;
    CopyDialog.CopyListener copyListener = new CopyDialog.CopyListener() {
        @Override
        public void onCopyConfirm(int paperID, int workID, String className) {
            LoadingDialog.show(context, "正在复制...", false);
            // Ends in onCopied or showMessage, either of which dismisses this dialog.
            presenter.copyHomework(paperID, workID, className);
        }
    };

    @Override
    public void showCopyClasses(ClassListForCopyBean bean, int paperID, int workID, int isIssue) {
        LoadingDialog.dismiss(context);
        List<ClassListForCopyBean.ClassListBean> classList = bean.getClassList();
        // An empty class list is checked before the selected class, so it takes precedence as the
        // reported reason.
        if (classList == null || classList.size() == 0) {
            ToastUtil.show(context, "当前没有其他班级可以复制作业");
            return;
        }
        if (TextUtils.isEmpty(classId)) {
            ToastUtil.show(context, "请先选择班级");
            return;
        }
        ArrayList<String[]> list = new ArrayList<>();
        String[] cids;
        for (ClassListForCopyBean.ClassListBean classes : classList) {
            // The current class is excluded by comparing string forms. For classId "12" and
            // classes with IDs 12 and 15, only {"15", name} is offered.
            if (!String.valueOf(classes.getClassID()).equals(classId)) {
                String classID = classes.getClassID() + "";
                String className = classes.getClassName();
                cids = new String[]{classID, className};
                list.add(cids);
            }
        }
        // Each entry is a {classID, className} pair; confirmations come back through copyListener.
        copyDialog = new CopyDialog(this, R.style.MyDialogStyle, isIssue, paperID, workID, list, copyListener);
        copyDialog.show();
    }

    /* 发布面板 */
    PublishDialog publishDialog;
    PublishDialog.PublishListener publishListener = new PublishDialog.PublishListener() {
        @Override
        public void onPublish(int paperID, int workID, String cwareID, String openDate, String closeDate, String workName) {
            LoadingDialog.show(context, "发布中....", false);
            // Success ends in onPublished, which reloads the list.
            presenter.publishHomework(paperID, workID, cwareID, openDate, closeDate, workName);
        }
    };

    /**
     * Refuses to open without a selected class. isRelease and the trailing 0 are passed through to
     * PublishDialog unchanged.
     */
    private void showPublishDialog(final int paperID, final int workID, String cwareID, boolean isRelease, String openDate, String closeDate, String workName) {
        if (TextUtils.isEmpty(classId)) {
            ToastUtil.show(context, "请先选择班级");
            return;
        }
        publishDialog = new PublishDialog(this, R.style.MyDialogStyle, paperID, workID, cwareID, publishListener, isRelease, openDate, closeDate, workName, 0);
        publishDialog.show();
    }

    /**
     * Always replaces classMaps, even with an empty list for null or empty input. Each entry maps
     * "classID" and "className" to that class's values, in the given order.
     */
    public void fillClassMaps(ArrayList<GsonCourse.CourseListEntity.ClassListEntity> classesOfCourse) {
        classMaps = new ArrayList<>();
        if (classesOfCourse == null || classesOfCourse.size() == 0) {
            return;
        }
        for (int i = 0; i < classesOfCourse.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("classID", classesOfCourse.get(i).getClassID());
            map.put("className", classesOfCourse.get(i).getClassName());
            AppLog.logDebug(">] className=" + classesOfCourse.get(i).getClassName());
            classMaps.add(map);
        }
        AppLog.logDebug(">] 班级 size=" + classMaps);
    }
}
