/*
 * Activity that lists a teacher's homework for one courseware, with drop-down filters by class and
 * by course, pull-to-refresh, load-more, an add button, and item taps that open the homework
 * editor. Intent extras supply the course, the courseware and its name, and the class filter's
 * options come from a JSON list stored in preferences. Every reload goes through loadWorks, which
 * shows a loading dialog and asks the presenter for a range that starts at pageIndex. The
 * presenter answers through the HomeworkView methods, mainly showHomeworkList, which replaces or
 * appends to the list depending on loadingMore. showFilterPopup, buildFilterItems and the popup
 * listeners share the filter state: filterType, filterPopup, filterItems and the two selected ids.
 */
package com.obdera.school.teacher.activity;

import com.obdera.school.second.homework.teacher.make.MakeHomeworkActivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.phone.popup.CommonListPopuWindow;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.second.homework.teacher.edit.EditHomeworkIntentBuilder;
import com.obdera.school.second.homework.teacher.list.CopyHomeworkDialog;
import com.obdera.school.teacher.adapter.TeacherHomeworkAdapter;
import com.obdera.school.teacher.bean.TeacherHomeworkBean;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.lesson.CountDownVisibilityTimer;
import com.obdera.school.ts.lesson.CourseTabBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view half of HomeworkContract: it starts loads through presenter and receives
 * results through the overridden view callbacks.
 */
public class TeacherHomeworkActNew extends BaseUIFragmentActivity implements HomeworkContract.HomeworkView {

    private String courseId;//课程id
    private String syllabusId;
    private String cwareId;
    private String cwName;

    private XListView listView;
    private LinearLayout emptyView;

    private TextView descText;
    private TextView classText;
    private TextView courseText;
    private View cutLine;

    /**
     * Four entries that become the course filter's options after the leading blank option.
     */
    private String[] typeIds = new String[]{"", "", "", ""};
    private String[] typeNames = new String[]{"", "", "", ""};

    private String selectedClassId;
    private String selectedCourseId;

    private HomeworkContract.HomeworkPresenter presenter;
    private TeacherHomeworkAdapter adapter;

    private List<TeacherHomeworkBean.Work> works = new ArrayList<>();
    /**
     * pageIndex is the start of the requested range, and pageIndex + pageSize is passed as its
     * end.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set by onLoadMore so that showHomeworkList appends instead of replacing; cleared after each
     * successful result.
     */
    private boolean loadingMore = false;
    /**
     * Remains null when the "classList" preference is empty or missing.
     */
    List<LessonListBean.LessonDetail.ClassDetail> classList;

    private CommonListPopuWindow filterPopup;
    private ArrayList<CommonListPopuWindow.OptionItem> filterItems;
    /**
     * -1 means no popup has been built yet, so the first call always builds items.
     */
    private int filterType = -1;  // 1 班级，2 课程

    @Override
    protected View createBodyView() {
        View root = View.inflate(this, R.layout.act_teacher_homework_new, null);
        // Course tabs are bound to the inflated root before it is returned as the body.
        CourseTabBinder.bindCourseTabs(root, this);
        return root;
    }

    @Override
    protected void initData() {
        // The presenter is created here because the loadWorks call in onResume depends on it.
        presenter = new HomeworkPresenterImpl(this, context);
        titleBar.getRightText().setBackgroundResource(R.drawable.icon_titlebar_add);

        cwName = getIntent().getStringExtra("cwName");
        syllabusId = getIntent().getStringExtra("");
        cwareId = getIntent().getStringExtra("cwareID");
        courseId = getIntent().getStringExtra("courseID");

        titleBar.setTitle("");
        String classListStr = AppPreferences.getInstance().readString("classList", null);
        if (!TextUtils.isEmpty(classListStr)) {
            // Parses the stored JSON into class entries; if nothing is stored, the class filter
            // later shows only its blank leading option.
            classList = com.alibaba.fastjson.JSON.parseObject(classListStr, new TypeReference<List<LessonListBean.LessonDetail.ClassDetail>>() {
            }, new com.alibaba.fastjson.parser.Feature[0]);
        }
    }

    @Override
    protected void initViews() {

        classText = (TextView) findViewById(R.id.class_tv);
        courseText = (TextView) findViewById(R.id.course_tv);
        cutLine = findViewById(R.id.cut_line);

        listView = (XListView) findViewById(R.id.listview);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        descText = (TextView) findViewById(R.id.tv_desc_list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        classText.setOnClickListener(this);
        courseText.setOnClickListener(this);

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh goes back to the first page with loadingMore still false, so the
                // result replaces the list.
                pageIndex = 1;
                loadWorks();
            }

            @Override
            public void onLoadMore() {
                // Marks the next result to be appended rather than used as a replacement.
                loadingMore = true;
                pageIndex = pageIndex + pageSize + 1;
                loadWorks();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Adapter position 0 is not taken as a work, so position 1 maps to works[0].
                TeacherHomeworkBean.Work work = works.get(i - 1);
                // A work counts as a draft only when both flag and isIssue are 0.
                startActivity(new EditHomeworkIntentBuilder(work.showAnswer, work.flag, work.workName, syllabusId, "" + cwareId, "" + work.paperID, 0).setWorkId("" + work.workID).setClassName(adapter.getAnswerText(work)).setDraft(work.flag == 0 && work.isIssue == 0).build(context));
            }
        });
        titleBar.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current course and courseware ids on to the creation screen.
                Intent intent = new Intent(TeacherHomeworkActNew.this, MakeHomeworkActivity.class);
                intent.putExtra("courseID", courseId);
                intent.putExtra("", syllabusId);
                intent.putExtra("cwareID", cwareId);
                intent.putExtra("cwID", getIntent().getStringExtra("cwID")); // the course's cwID, as the tab popup passes it
                startActivity(intent);
            }
        });
        titleBar.titleText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads from the first page, so edits made elsewhere show
        // up.
        pageIndex = 1;
        loadWorks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_tv:
            case R.id.course_tv:
                // Swaps in the collapse arrow while the popup is open; the popup's dismiss
                // listener puts the expand arrow back.
                setArrowDrawable((TextView) v, R.drawable.list_btn_shouqi_n);
                // Maps the tapped view to the filter code: 1 for class, 2 for course.
                showFilterPopup(v.getId() == R.id.class_tv ? 1 : 2);
                break;
            case R.id.bar_title:
                // Tapping the title shows the courseware name for one second, then clears it
                // again.
                titleBar.setTitle(cwName);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.setTitle("");
                    }
                }, 1000L);
                break;
        }
    }


    /**
     * Switching to a different filter discards the cached popup. For the same filter, a hidden
     * popup is shown again with the current selection; if no popup is left, a new one is built and
     * anchored below cutLine.
     */
    private void showFilterPopup(int filter) {

        if (filterType != filter) {
            filterPopup = null;
        }
        if (filterPopup != null) {
            if (filterPopup.isShowing()) {
                filterPopup.dismiss();
                filterPopup = null;
            } else {
                filterType = filter;
                filterPopup.updateSelection(getFilterValue(filter));
                filterPopup.showAsDropDown(cutLine);
            }
        }
        if (filterPopup == null) {
            // buildFilterItems runs before filterType is updated, because it compares against the
            // old value to decide whether filterItems can be reused.
            filterItems = buildFilterItems(filter);
            filterType = filter;
            filterPopup = new CommonListPopuWindow(this, filterItems, getFilterValue(filter));
            filterPopup.setOnItemClickListener(new CommonListPopuWindow.OnItemClickListener() {
                @Override
                public void onItemClick(CommonListPopuWindow.OptionItem item, int pos) {

                    // Reads filterType when the item is clicked, not the filter value this popup
                    // was built for.
                    switch (filterType) {
                        case 1:
                            classText.setText(item.getLabel());
                            selectedClassId = item.getValue();
                            break;
                        case 2:
                            courseText.setText(item.getLabel());
                            selectedCourseId = item.getValue();
                            break;
                    }
                    // A new selection restarts from the first page so the old range is not kept.
                    pageIndex = 1;
                    loadWorks();
                    filterPopup.dismiss();
                }
            });
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    switch (filterType) {
                        case 1:
                            setArrowDrawable(classText, R.drawable.list_btn_zhankai_n);
                            break;
                        case 2:
                            setArrowDrawable(courseText, R.drawable.list_btn_zhankai_n);
                            break;
                    }
                }
            });
            if (!filterPopup.isShowing()) {
                filterPopup.showAsDropDown(cutLine);
            }
        }
    }

    @Override
    protected void loadTitleIcon() {
        Drawable addIcon = DensityUtil.getResources().getDrawable(R.drawable.nav_add);
        addIcon.setBounds(0, 0, addIcon.getMinimumWidth(), addIcon.getMinimumHeight());
    }

    @Override
    public void showHomeworkList(String error, List<TeacherHomeworkBean.Work> works, String total) {
        // Puts the server's total into the count text; the timer gets 2000 ms and a 1000 ms tick
        // for descText.
        String desc = String.format("共有%s条作业记录", total);
        descText.setText(desc);
        CountDownVisibilityTimer timer = new CountDownVisibilityTimer(2000L, 1000L, descText);
        timer.start();
        LoadingDialog.dismiss(this);
        LoadingDialog.dismiss(this);
        listView.stopLoading();
        // On error the list is emptied and shown empty, then the error text is toasted.
        if (error != null) {
            this.works.clear();
            if (adapter != null) {
                adapter.setData(this.works);

            }
            ToastUtil.show(this, error);

        } else {
            if (loadingMore) {
                if (works == null || works.size() == 0) {
                    // On load-more, an empty page moves pageIndex back by pageSize; a non-empty
                    // page is appended to the current list.
                    pageIndex -= pageSize;
                } else {
                    this.works.addAll(works);
                }
            } else {
                // Not loading more, so the field now refers to the presenter's list, and later
                // appends go into that same list.
                this.works = works;
            }
            loadingMore = false;
            // The adapter and empty view are set up on the first successful result; later results
            // only swap the data.
            if (adapter == null) {
                adapter = new TeacherHomeworkAdapter(this, presenter, this.works, syllabusId, cwareId);
                listView.setAdapter(adapter);
                listView.setEmptyView(emptyView);
            } else {
                adapter.setData(this.works);
            }
        }
    }

    @Override
    public void onHomeworkDeleted(int homeworkId) {
        // A deletion reloads from the first page.
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, "");
        pageIndex = 1;
        loadWorks();
    }

    @Override
    public void onPublished() {
        // Publishing also restarts the list from the first page.
        ToastUtil.show(this, "");
        pageIndex = 1;
        loadWorks();
    }

    /**
     * Returns the selected id for filter 1 or 2; returns null for any other code or when nothing
     * is selected yet.
     */
    private String getFilterValue(int filter) {
        String selected = null;
        switch (filter) {
            case 1:
                selected = selectedClassId;
                break;
            case 2:
                selected = selectedCourseId;
                break;
        }
        return selected;
    }

    /**
     * Reuses the cached items when the same filter is asked for again. Otherwise it builds a list
     * that starts with a blank-labelled option, then adds either one option per stored class,
     * valued by its classID as a string, or the four course options.
     */
    private ArrayList<CommonListPopuWindow.OptionItem> buildFilterItems(int filter) {
        ArrayList<CommonListPopuWindow.OptionItem> items;
        if (filterType == filter) {
            items = filterItems;
        } else {
            items = new ArrayList<>();
            CommonListPopuWindow.OptionItem optionItem = new CommonListPopuWindow.OptionItem();
            optionItem.setValue("");
            switch (filter) {
                case 1:
                    optionItem.setLabel("");
                    items.add(optionItem);
                    if (classList != null) {
                        for (int i = 0; i < classList.size(); i++) {
                            CommonListPopuWindow.OptionItem optionItem1 = new CommonListPopuWindow.OptionItem();
                            optionItem = optionItem1;
                            optionItem1.setValue("" + classList.get(i).classID);
                            optionItem.setLabel(classList.get(i).className);
                            items.add(optionItem);
                        }
                    }
                    break;
                case 2:

                    optionItem.setLabel("");
                    items.add(optionItem);
                    items.addAll(CommonListPopuWindow.createItems(typeIds, typeNames));
                    break;
            }
        }
        return items;
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    private void setArrowDrawable(TextView tv, int res) {
        // setCompoundDrawables uses the drawable's bounds as given, so the bounds are set to its
        // minimum size first; the 5 dp padding separates text and arrow.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), res, getTheme());
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawablePadding(DensityUtil.dip2px(5));
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    public void loadWorks() {
        LoadingDialog.show(this, "加载中。。。");
        // Requests the range from pageIndex to pageIndex + pageSize, together with the chosen
        // class and course filters; for example, pageIndex 1 asks for 1 to 21.
        presenter.loadHomeworkList(courseId, syllabusId, selectedClassId, cwareId + "", pageIndex, pageIndex + pageSize, selectedCourseId);
    }

    @Override
    public void onCopied() {
        // After a copy, the dialog is dismissed and the list reloads from the first page.
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, "");
        pageIndex = 1;
        loadWorks();
    }

    /**
     * Shows a loading dialog before asking the presenter to copy; onCopied dismisses the dialog
     * when the copy completes.
     */
    CopyHomeworkDialog.OnCopyListener editListener = new CopyHomeworkDialog.OnCopyListener() {

        @Override
        public void onCopy(int workId, int lessonId, String name) {
            LoadingDialog.showDialog(TeacherHomeworkActNew.this, "", false);
            presenter.copyHomework(workId, lessonId, name);
        }
    };


}
