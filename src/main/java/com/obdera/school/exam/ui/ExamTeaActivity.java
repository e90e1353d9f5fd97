/*
 * Shows a teacher the exams they have published and lets them narrow the list by course and class
 * through drop-down menus. In onStart the screen asks the presenter to confirm the course
 * selection. The presenter then calls back into the CourseSelectView methods. showSelectedCourse
 * fills the class list, stores course data in ModelApplication's static fields and may start
 * loadExamList. loadExamList sets the page range and calls requestExamList, whose answer comes
 * back through showExamList or showMessage. The course id, course name, baseUrl and courseUrl live
 * in ModelApplication, where other screens share them, and this screen clears them when it is left
 * through the left button or Back.
 */
package com.obdera.school.exam.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.exam.adapter.ExamTeaAdapter;
import com.obdera.school.exam.entity.ExamTeaObj;
import com.obdera.school.phone.popup.CommonListPopuWindow;
import com.obdera.school.phone.popup.CommonListPopuWindow.OptionItem;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.entity.gson.GsonCourse;
import com.obdera.school.second.homework.teacher.edit.EditHomeworkIntentBuilder;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view in CourseSelectContract: the presenter created in initData reports course data,
 * exam pages and errors back through the overridden show methods.
 */
public class ExamTeaActivity extends BaseActivity implements CourseSelectContract.CourseSelectView {

    private TextView titleView;
    private TextView rightButton;
    private TextView leftButton;

    //课程菜单, 班级菜单, 考试列表, 筛选
    private FrameLayout courseMenu, classMenu;
    private TextView courseView, classView;
    private ImageView filterIcon;
    private TextView countView;
    private View cutLine, cutLine2;
    private XListView listView;
    private RelativeLayout noDataLayout;
    /**
     * ExamTeaAdapter is built over this same list instance, so the list is only changed in place
     * with clear and addAll, never reassigned.
     */
    List<ExamTeaObj> examList = new ArrayList<>();
    /**
     * Stays null until the first showExamList call creates it.
     */
    ExamTeaAdapter adapter;

    //网络请求数据
    private int pageIndex = 0;
    /**
     * An empty classId or filter is sent as is to requestExamList; pageStart and pageEnd are the
     * row range of the current page, kept as strings.
     */
    private String classId, filter, pageStart, pageEnd;
    /**
     * Names the menu the shared popup currently holds: "menu_of_course", "menu_of_class" or
     * "menu_of_filter"; it is set right after every showPopup call, so it is non-null whenever
     * popupMenu is.
     */
    private String menuType;


    CourseSelectContract.CourseSelectPresenter presenter;
    /**
     * One popup serves all three menus; it is rebuilt whenever a different menu is requested.
     */
    CommonListPopuWindow popupMenu;

    //UI
    Drawable expandIcon, collapseIcon;
    /**
     * Classes of the current course as ExamTeaObj beans; handed to CreatePaperActivity and
     * attached to each paper that is opened.
     */
    private List<ExamTeaObj.ClassListBean> classList = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.act_exam_examtea);
    }

    @Override
    protected void initData() {

        AppLog.logDebug(">] 我发布的考试");
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        rightButton = (TextView) findViewById(R.id.rightButton);
        leftButton = (TextView) findViewById(R.id.leftButton);
        courseView = (TextView) findViewById(R.id.course_tv_examtea);
        classView = (TextView) findViewById(R.id.class_tv_examtea);
        filterIcon = (ImageView) findViewById(R.id.iv_examtea_filter);
        countView = (TextView) findViewById(R.id.tv_examtea_num);
        cutLine = findViewById(R.id.cut_line);
        cutLine2 = findViewById(R.id.cut_line2);
        noDataLayout = (RelativeLayout) findViewById(R.id.rela_nodata);

        titleView.setText("我发布的考试");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(0);
        rightButton.setText("");

        listView = (XListView) findViewById(R.id.lv_examtea);
        courseMenu = (FrameLayout) findViewById(R.id.course_menu);
        classMenu = (FrameLayout) findViewById(R.id.class_menu);

        presenter = new CourseSelectPresenterImpl(this, context);

        expandIcon = getResources().getDrawable(R.drawable.list_btn_zhankai_n);
        // setCompoundDrawables draws a drawable at its own bounds, so without these setBounds
        // calls the arrow icons would not appear.
        expandIcon.setBounds(0, 0, expandIcon.getMinimumWidth(), expandIcon.getMinimumHeight());
        collapseIcon = getResources().getDrawable(R.drawable.list_btn_shouqi_n);
        collapseIcon.setBounds(0, 0, collapseIcon.getMinimumWidth(), collapseIcon.getMinimumHeight());

        // Shows the course name saved by an earlier choice before the presenter answers.
        if (StringUtil.isNotEmpty(ModelApplication.schoolName)) {
            courseView.setText(ModelApplication.schoolName);
        }
    }


    @Override
    protected void initViews() {
        // Same starting query that loadExamList sets on a fresh load: no class, no filter, rows 0
        // to 20.
        classId = "";
        filter = "";
        pageStart = "0";
        pageEnd = "20";
    }


    @Override
    protected void initListeners() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        courseMenu.setOnClickListener(this);

        classMenu.setOnClickListener(this);
        filterIcon.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.logDebug(">] onItemClick EditHomeworkAndExamActIntentBuilder");

                // List positions are one ahead of examList indexes, so position 1 opens
                // examList.get(0).
                ExamTeaObj paper = examList.get(position - 1);
                paper.setClassList(classList);
                AppLog.logDebug(">]  onItemClick paramsBean=" + CommonUtils.formatForLog(paper.getClassList()));
                AppLog.logDebug(">]  onItemClick classList=" + CommonUtils.formatForLog(classList));
                // The paper id is kept as a string in the shared ModelApplication.phoneNumber
                // field.
                ModelApplication.phoneNumber = "" + paper.getPaperID();
                paper.setClassList(paper.getClassList());
                        // The editor opens as a draft only when both openStatus and isSave are 0;
                        // for example openStatus 0 with isSave 1 is not a draft.
                        startActivity(new EditHomeworkIntentBuilder(0, paper.getOpenStatus(),
                        paper.getPaperName(), ModelApplication.baseUrl, ModelApplication.courseUrl,
                        "" + paper.getPaperID(), paper.getIsGrade())
                        .setExam(paper).setDraft(paper.getOpenStatus() == 0 && paper.getIsSave() == 0).build(context));
            }
        });
    }


    @Override
    protected void initExtras() {

    }

    @Override
    protected void initOthers() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when the user returns from the editor or CreatePaperActivity, so the
        // course data is confirmed again on each return.
        presenter.onConfirm();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (R.id.rightButton == i) {
            openCreatePaper();

        } else if (R.id.leftButton == i) {
            // Clearing the shared course fields makes the next visit start with no stored course,
            // as onBackPressed also does.
            ModelApplication.schoolName = "";
            ModelApplication.schoolId = "";
            ModelApplication.baseUrl = "";
            ModelApplication.courseUrl = "";

            finish();

        } else if (R.id.course_menu == i) {
            showCourseMenu();

        } else if (R.id.class_menu == i) {
            showClassMenu();

        } else if (R.id.iv_examtea_filter == i) {
            showFilterMenu();
        }
    }

    public void openCreatePaper() {
        Intent intent = new Intent(this, CreatePaperActivity.class);
        Bundle bundle = new Bundle();
        // The cast holds because classList is always an ArrayList, which is Serializable.
        bundle.putSerializable("classList", (Serializable) classList);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showCourseMenu() {

        // A popup that already holds this menu is reused, so a second tap on the same menu just
        // closes it through togglePopup.
        if (popupMenu == null || !menuType.equals("menu_of_course")) {
            ArrayList<GsonCourse.CourseListEntity> couseList = this.presenter.getCourseList();

            if (couseList == null || couseList.size() == 0) {
                ToastUtil.show(context, "当前没有课程数据");
                return;
            } else {

                // Labels and values stay index-aligned: course i's name sits in couses[i] and its
                // id in values[i].
                String[] couses = new String[couseList.size()];
                String[] values = new String[couseList.size()];
                for (int i = 0; i < couseList.size(); i++) {
                    couses[i] = couseList.get(i).getCourseName();
                    values[i] = couseList.get(i).getCourseID();
                }
                ArrayList<OptionItem> options = CommonListPopuWindow.createItems(couses, values);
                // The current course id in ModelApplication.schoolId is marked as the selected
                // item.
                showPopup(ModelApplication.schoolId, options);
            }
        }
        menuType = "menu_of_course";
        togglePopup();
    }


    public void showClassMenu() {
        // The class menu is built from the selected course, so a course id must be set first.
        if (TextUtils.isEmpty(ModelApplication.schoolId)) {
            ToastUtil.show(context, "");
            return;
        } else {
            if (popupMenu == null || !menuType.equals("menu_of_class")) {
                GsonCourse.CourseListEntity courseEntity = this.presenter.findCourse(ModelApplication.schoolId);

                if (courseEntity.getClassList() == null || courseEntity.getClassList().size() == 0) {
                    ToastUtil.show(context, "当前课程没有班级数据");
                    return;
                } else {

                    // The arrays are one longer than the class list, with an empty entry at index
                    // 0. With 3 classes there are 4 items, and class k sits at index k+1. Picking
                    // the empty entry sets classId back to "".
                    String[] classes = new String[courseEntity.getClassList().size() + 1];
                    String[] values = new String[courseEntity.getClassList().size() + 1];

                    classes[0] = "";//占位用
                    values[0] = "";
                    for (int i = 1; i <= courseEntity.getClassList().size(); i++) {
                        classes[i] = courseEntity.getClassList().get(i - 1).getClassName();
                        values[i] = courseEntity.getClassList().get(i - 1).getClassID();
                    }
                    ArrayList<OptionItem> options = CommonListPopuWindow.createItems(classes, values);

                    showPopup(classId, options);
                }
            }
            menuType = "menu_of_class";
            togglePopup();
        }
    }


    public void showFilterMenu() {
        if (popupMenu == null || !menuType.equals("menu_of_filter")) {
            String[] titles = new String[]{};
            String[] values = new String[]{};
            ArrayList<OptionItem> filterOptions = CommonListPopuWindow.createItems(titles, values);

            showPopup(filter, filterOptions);
        }
        menuType = "menu_of_filter";
        togglePopup();
    }


    /**
     * Each call replaces popupMenu with a new window. The click listener reads menuType when an
     * item is clicked, so togglePopup can then show the same window for whichever menu was just
     * built.
     */
    private void showPopup(String curId, ArrayList<OptionItem> options) {
        popupMenu = new CommonListPopuWindow(context, options, "");

        //设置弹窗监听
        popupMenu.setOnItemClickListener(new CommonListPopuWindow.OnItemClickListener() {
            @Override
            public void onItemClick(OptionItem option, int pos) {
                switch (menuType) {
                    case "menu_of_course":
                        // Choosing the course that is already selected changes nothing.
                        if (!ModelApplication.schoolId.equals(option.getValue())) {
                            ModelApplication.schoolId = option.getValue();
                            ModelApplication.schoolName = option.getLabel();
                            courseView.setText(ModelApplication.schoolName);

                            // Course id, name, courseUrl and baseUrl are stored in
                            // ModelApplication, which is where the item click and create flows
                            // read them.
                            GsonCourse.CourseListEntity couseEntity = presenter.findCourse(ModelApplication.schoolId);
                            //填充班级界面顶级设置
                            ModelApplication.courseUrl = couseEntity.getCwareID();
                            ModelApplication.baseUrl = couseEntity.getCwID();

                            // A course with no classes gets no exam request. Otherwise the class
                            // choice is cleared and the list reloads from the first page with a
                            // loading dialog.
                            if (couseEntity.getClassList().size() == 0) {
                                classView.setText("");
                                ToastUtil.show(context, "当前课程下无班级");
                                classId = "";
                            } else {
                                classView.setText("");
                                classId = "";

                                //成功后加载考试
                                loadExamList(false, true);
                            }

                            if (popupMenu != null) {
                                popupMenu.updateSelection(option.getValue());

                                // classList is rebuilt for the new course; Integer.parseInt throws
                                // NumberFormatException if a class id is not numeric.
                                classList.clear();
                                for (GsonCourse.CourseListEntity.ClassListEntity classlistEntity : couseEntity.getClassList()) {
                                    ExamTeaObj.ClassListBean bean = new ExamTeaObj.ClassListBean();
                                    bean.setClassID(Integer.parseInt(classlistEntity.getClassID()));
                                    bean.setClassName(classlistEntity.getClassName());
                                    classList.add(bean);
                                }
                                AppLog.logDebug(">] 1 classList.size=" + classList.size());
                            }

                        }
                        break;

                    /**
                     * 班级切换逻辑：
                     * 清空列表 - 加载新列表（网络）
                     */
                    case "menu_of_class":
                        // A different class resets paging and reloads the list from the first
                        // page.
                        if (!classId.equals(option.getValue())) {
                            classView.setText(option.getLabel());
                            classId = option.getValue();
                            popupMenu.updateSelection(option.getValue());

                           loadExamList(false, true);
                        }
                        break;

                    /**
                     * 筛选逻辑： 页面同上
                     */
                    case "menu_of_filter":
                        if (!filter.equals(option.getValue())) {
                            filter = option.getValue();
                            popupMenu.updateSelection(option.getValue());
                            loadExamList(false, true);
                        }
                        break;

                    default:
                        break;
                }

            }
        });

        //设置弹窗消失监听
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Whichever menu closed, both arrows return to the expand icon.
            @Override
            public void onDismiss() {
                //课程
                courseView.setCompoundDrawables(null, null, expandIcon, null);

                //班级
                classView.setCompoundDrawables(null, null, expandIcon, null);
            }
        });

        // An empty id leaves no item marked as selected.
        if (!TextUtils.isEmpty(curId)) {
            popupMenu.updateSelection(curId);
        }
    }


    /**
     * Needs a non-null popupMenu, which each show method provides before calling. Course and class
     * menus drop below cutLine and the filter menu below cutLine2; only the arrow of the opened
     * menu flips to collapse.
     */
    private void togglePopup() {
        if (popupMenu.isShowing()) {
            //收起
            popupMenu.dismiss();
        } else {
            if (menuType.equals("menu_of_course")) {
                //显示课程列表
                popupMenu.showAsDropDown(cutLine);
                courseView.setCompoundDrawables(null, null, collapseIcon, null);

            } else if (menuType.equals("menu_of_class")) {
                //显示班级列表
                popupMenu.showAsDropDown(cutLine);
                classView.setCompoundDrawables(null, null, collapseIcon, null);

            } else {
                //显示筛选列表
                popupMenu.showAsDropDown(cutLine2);
                courseView.setCompoundDrawables(null, null, expandIcon, null);
                classView.setCompoundDrawables(null, null, expandIcon, null);
            }
        }
    }


    /*****************************
     * APIS.
     *****************************/

    /**
     * 界面处理： 设置课程
     */
    @Override
    public void showSelectedCourse(String schoolId, String classId, String schoolName, String className, String cw, String cwr) {
        // The classId parameter hides the field, so the field is reached as this.classId below.
        AppLog.logDebug(">] onGetCoursesAndClassesSuccess");
        String curCourseId = schoolId;
        GsonCourse.CourseListEntity courseEntity = this.presenter.findCourse(curCourseId);

        // Filled only while empty, so repeated callbacks on each onStart do not add duplicate
        // classes; a course change from the menu refills it.
        if (classList.size() == 0) {
            for (GsonCourse.CourseListEntity.ClassListEntity classlistEntity : courseEntity.getClassList()) {
                ExamTeaObj.ClassListBean bean = new ExamTeaObj.ClassListBean();
                bean.setClassID(Integer.parseInt(classlistEntity.getClassID()));
                bean.setClassName(classlistEntity.getClassName());
                classList.add(bean);
            }
        }
        // Values already stored in ModelApplication take priority: schoolId, baseUrl and courseUrl
        // are taken from the presenter only while empty.
        if (!StringUtil.isNotEmpty(ModelApplication.schoolId)) {
            ModelApplication.schoolId = schoolId;
        }
        //优先使用保存过的名称
        if (StringUtil.isNotEmpty(ModelApplication.schoolName)) {
            courseView.setText(ModelApplication.schoolName);
        } else {
            courseView.setText(schoolName);
        }
        // Dropping the popup makes the next menu tap rebuild it from the presenter's current data.
        popupMenu = null;
        if (!StringUtil.isNotEmpty(ModelApplication.baseUrl)) {
            ModelApplication.baseUrl = cw;
        }
        if (!StringUtil.isNotEmpty(ModelApplication.courseUrl)) {
            ModelApplication.courseUrl = cwr;
        }

        // With neither a class id nor a class name nothing is loaded. Otherwise the class choice
        // is cleared and the first page loads without a loading dialog.
        if (TextUtils.isEmpty(classId) && TextUtils.isEmpty(className)) {
            classView.setText("");
        } else {
            this.classId = "";
            classView.setText("");
            loadExamList(false, false);
        }
    }


    /**
     * 条件是： 加载新课程后，立即刷新
     */
    public void loadExamList(boolean isLoadMore, boolean isShowLoadingDlg) {

        // isLoadMore moves on to the next page. Otherwise the list is emptied and paging restarts
        // at rows 0 to 20.
        if (isShowLoadingDlg) {
            LoadingDialog.show(context, "", true);
        }

        //重置初始值
        if (isLoadMore) {
            pageIndex++;
            // Pages are 20 rows: pageIndex 1 gives rows 21 to 40, and pageIndex 2 gives rows 41 to
            // 60.
            pageStart = pageIndex * 20 + 1 + "";
            pageEnd = pageIndex * 20 + 20 + "";
        } else {
            // A non-empty examList means showExamList has already built the adapter, so notifying
            // it here cannot meet a null adapter.
            if (examList != null && examList.size() != 0) {
                examList.clear();
                adapter.notifyDataSetChanged();
            }
            pageIndex = 0;
            pageStart = "0";
            pageEnd = "20";
        }
        // The course id goes from ModelApplication.schoolId, while class and filter come from this
        // screen's fields.
        presenter.requestExamList(this.classId, pageStart, pageEnd, this.filter, ModelApplication.schoolId);
    }


    @Override
    public void showExamList(List<ExamTeaObj> exams) {
        LoadingDialog.dismiss(context);
        // New rows are appended, which serves both load-more and a fresh load, since a fresh load
        // already emptied the list.
        examList.addAll(exams);
        if (adapter == null) {
            adapter = new ExamTeaAdapter(examList, context);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        // The empty-state layout is shown exactly when no exams are held.
        noDataLayout.setVisibility(examList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(String msg) {
        // Errors close the loading dialog too, so a failed request does not leave it on screen.
        LoadingDialog.dismiss(context);
        ToastUtil.show(context, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter is told to cancel when the screen is destroyed.
        presenter.onCancel();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same clearing of the shared course fields as the left button.
        ModelApplication.schoolName = "";
        ModelApplication.schoolId = "";
        ModelApplication.baseUrl = "";
        ModelApplication.courseUrl = "";

    }


    CourseSelectPopupWindow.PopupListener courseSelector = new CourseSelectPopupWindow.PopupListener() {

        @Override
        public void onPopupSelected(int courseNo, int classNo) {

        }

        @Override
        public void onPopupCancel() {

        }

        @Override
        public void onPopupOkay() {
        }
    };


    ClassSelectPopupWindow.CopyListener classSelector = new ClassSelectPopupWindow.CopyListener() {
        @Override
        public void onPopupSelected(int courseNo, int classNo) {
        }

        @Override
        public void onPopupCancel() {

        }

        @Override
        public void onPopupOkay() {

        }
    };
}
