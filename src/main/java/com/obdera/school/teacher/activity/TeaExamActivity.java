/*
 * Lists a teacher's exam papers for one courseware and lets the teacher filter, page, open, create
 * and copy them. initData reads the courseware extras and the saved class list and puts the lesson
 * key and courseware id into static fields on ModelApplication. loadPapers sends those fields, the
 * chosen class and type filters and a page range to the presenter, which calls back into
 * showExamList, showError or one of the success methods. Every success callback, each filter
 * choice and each onResume start again from the first page. The static fields are reset to empty
 * when the user leaves through the title bar's left text or the back key.
 */
package com.obdera.school.teacher.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.obdera.school.exam.entity.ExamTeaObj;
import com.obdera.school.exam.ui.CreatePaperActivity;
import com.obdera.school.exam.ui.HomeworkCopyDialog;
import com.obdera.school.phone.popup.CommonListPopuWindow;
import com.obdera.school.phone.popup.CommonListPopuWindow.OptionItem;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.second.homework.teacher.edit.EditHomeworkIntentBuilder;
import com.obdera.school.teacher.adapter.ExamTeaAdapter;
import com.obdera.school.ts.bean.LessonListBean.LessonDetail.ClassDetail;
import com.obdera.school.ts.lesson.CountDownVisibilityTimer;
import com.obdera.school.ts.lesson.CourseTabBinder;
import com.obdera.school.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class TeaExamActivity extends BaseUIFragmentActivity implements ExamTeaContract.ExamTeaView {
    private TextView classText;
    private TextView courseText;
    private TextView descText;
    private LinearLayout emptyLayout;
    private XListView listView;
    private View cutLine;
    private ExamTeaAdapter adapter;
    private ExamTeaContract.ExamTeaPresenter presenter;

    /**
     * Holds the rows the adapter shows; on a refresh the list passed to showExamList replaces it,
     * and on a load-more the new rows are appended to it.
     */
    private List<ExamTeaObj> paperList = null;
    /**
     * Stays null when no class list is saved in preferences, so the loops that read it check for
     * null first.
     */
    List<ClassDetail> classDetails;
    /**
     * First index of the requested range; loadPapers asks for pageIndex up to pageIndex +
     * pageSize.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set just before a load-more request and cleared in showExamList, so that call knows whether
     * to append or replace.
     */
    private boolean loadingMore = false;
    private String selectedClassId;
    private String lessonKey;
    private String courseWareId;
    private String courseWareName;

    /**
     * Each of these four entries becomes one option of the type filter, through
     * CommonListPopuWindow.createItems.
     */
    private String[] optionNames = {"", "", "",""};
    private String[] optionValues = {"","","",""};
    private String selectedCourseId;
    /**
     * Which filter the current popup was built for: 1 for class, 2 for type, and -1 before any
     * popup exists.
     */
    private int filterType = -1;
    private CommonListPopuWindow popup;
    private ArrayList<OptionItem> popupItems;


    @Override
    protected View createBodyView() {
        View view = View.inflate(this, R.layout.act_teacher_homework_new, null);
        CourseTabBinder.bindCourseTabs(view,this);
        return view;
    }

    @Override
    protected void initData() {
        courseWareName = getIntent().getStringExtra("cwName");
        lessonKey = getIntent().getStringExtra("cwID"); // TeaCoursePopupWindow sends the courseware id under cwID
        courseWareId = getIntent().getStringExtra("cwareID");
        titleBar.setTitle("");
        String classListStr = AppPreferences.getInstance().readString("classList",null);
        if (!TextUtils.isEmpty(classListStr))
        this.classDetails = com.alibaba.fastjson.JSON.parseObject(classListStr,new TypeReference<List<ClassDetail>>(){}, new com.alibaba.fastjson.parser.Feature[0]);
        // These static values are read again when loading and when opening a paper, so they must
        // be set before the presenter makes any request.
        ModelApplication.courseUrl = ""+courseWareId;
        ModelApplication.baseUrl = lessonKey;
        presenter = new ExamTeaPresenterImpl(this, this);
        titleBar.getRightText().setBackgroundResource(R.drawable.icon_titlebar_add);
    }

    @Override
    protected void initViews() {
        classText = (TextView) findViewById(R.id.class_tv);
        courseText = (TextView) findViewById(R.id.course_tv);
        descText = (TextView) findViewById(R.id.tv_desc_list);
        cutLine = findViewById(R.id.cut_line);

        listView = (XListView) findViewById(R.id.listview);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_view);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        classText.setOnClickListener(this);
        courseText.setOnClickListener(this);

        listView.setPullListener(new XListView.PullListener() {
            @Override
            public void onRefresh() {
                // A pull-down restarts at index 1 and replaces the list, because loadingMore stays
                // false.
                pageIndex = 1;
                loadPapers();
            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                // Moves past the range just asked for; from 1 this gives 22, so loadPapers then
                // requests 22 to 42.
                pageIndex = pageIndex + pageSize + 1;
                loadPapers();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.logDebug(">] onItemClick EditHomeworkAndExamActIntentBuilder");
                // Subtracts one from the clicked position before reading paperList, so position 1
                // reads the first paper.
                ExamTeaObj obj = paperList.get(position-1);
                ModelApplication.phoneNumber = obj.getPaperID()+"";
                obj.setClassList(obj.getClassList());
                // Opens the editor for this paper, passing its open status, name, grade flag and
                // the stored lesson and courseware values; it is marked as a draft only when both
                // its open status and its save flag are 0.
                startActivity(new EditHomeworkIntentBuilder(0, obj.getOpenStatus(), obj.getPaperName(), ModelApplication.baseUrl, ModelApplication.courseUrl+"", obj.getPaperID()+"", obj.getIsGrade()).setExam(obj).setDraft(obj.getOpenStatus()==0 && obj.getIsSave() == 0).build(context));
            }
        });

        titleBar.getRightText().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Bundle is attached; the list is reloaded by onResume when the user
                // comes back from creating a paper.
                Intent intent = new Intent(TeaExamActivity.this, CreatePaperActivity.class);
                intent.putExtras(new Bundle());
                startActivity(intent);
            }
        });

        titleBar.getLeftText().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the static lesson and courseware values before closing, the same as
                // onBackPressed does.
                ModelApplication.baseUrl = "";
                ModelApplication.courseUrl = "";
                finish();
            }
        });
        titleBar.titleText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.class_tv:
                // Shows the opened-state arrow on the tapped filter; the popup's dismiss listener
                // puts the other arrow back.
                setArrowDrawable((TextView) view, R.drawable.list_btn_shouqi_n);
                showFilterPopup(1);
                break;
            case R.id.course_tv:
                setArrowDrawable((TextView) view, R.drawable.list_btn_shouqi_n);
                showFilterPopup(2);
                break;
            case R.id.bar_title:
                // Shows the courseware name for one second, then clears the title again.
                titleBar.setTitle(courseWareName);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.setTitle("");
                    }
                }, 1000);
                break;
        }
    }

    /**
     * 显示筛选框
     * @param tp 筛选类型：1 班级，2 题型
     */
    private void showFilterPopup(int tp) {
        // 重新选择的话，需要重新建立PopWindow
        if (filterType != tp)
            popup = null;

        // A popup can only still exist here if it was built for the same filter type; when it is
        // hidden it is reused and only its selected entry is updated.
        if (popup != null) {
            // 已经弹出
            if (popup.isShowing()) {
                popup.dismiss();
                popup = null;
            } else {
                filterType = tp;
                // 更新选中项
                popup.updateSelection(getSelectedId(tp));
                popup.showAsDropDown(cutLine);
            }
        }
        if (popup == null) {
            // Runs while filterType still holds the old value, so buildFilterItems can reuse
            // popupItems when the type has not changed.
            popupItems = buildFilterItems(tp);
            filterType = tp;
            popup = new CommonListPopuWindow(this, popupItems,
                    getSelectedId(tp));

            popup.setOnItemClickListener(new CommonListPopuWindow.OnItemClickListener() {
                @Override
                public void onItemClick(OptionItem orgItem, int position) {

                    // filterType equals the type this popup was built for, since a popup is
                    // discarded whenever the type changes.
                    switch (filterType) {
                        case 1:
                            classText.setText(orgItem.getLabel());
                            selectedClassId = orgItem.getValue();
                            break;
                        case 2:
                            courseText.setText(orgItem.getLabel());
                            selectedCourseId = orgItem.getValue();

                            break;
                    }
                    // A new filter value invalidates the current paging, so the list is reloaded
                    // from index 1.
                    pageIndex = 1;
                    loadPapers();
                    popup.dismiss();
                }

            });
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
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

            if (!popup.isShowing())
                popup.showAsDropDown(cutLine);
        }
    }

    @Override
    protected void initOthers() {
        // Sets the add icon's bounds to its minimum width and height.
        Drawable drawable = DensityUtil.getResources().getDrawable(R.drawable.nav_add);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    /**
     * Returns the stored value for the given filter, or null before anything was chosen or for an
     * unknown type.
     */
    private String getSelectedId(int tp) {
        String id = null;
        switch (tp) {
            case 1:
                id = selectedClassId;
                break;
            case 2:
                id = selectedCourseId;
                break;
        }
        return id;
    }

    /**
     * Builds the options for a filter; the first entry always has an empty value, and that value
     * is stored when it is picked.
     */
    private ArrayList<OptionItem> buildFilterItems(int tp) {
        ArrayList<OptionItem> items;
        if (filterType == tp) {
            items = popupItems;
        } else {
            items = new ArrayList<>();

            OptionItem item = new OptionItem();
            item.setValue("");
            switch (tp) {
                case 1:
                    item.setLabel("");
                    items.add(item);

                    // Adds one option per saved class, with the class id as the value and the
                    // class name as the label; there are none when classDetails is null.
                    for (int i = 0; classDetails != null && i < classDetails.size(); i++) {
                        OptionItem classItem = new OptionItem();
                        classItem.setValue(classDetails.get(i).classID+"");
                        classItem.setLabel(classDetails.get(i).className);
                        items.add(classItem);
                    }
                    break;
                case 2:
                    item.setLabel("");
                    items.add(item);
                    items.addAll(CommonListPopuWindow.createItems(optionNames, optionValues));
                    break;
            }

        }
        return items;
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    private void setArrowDrawable(TextView view,int arrowSRC) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), arrowSRC, getTheme());
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Puts the arrow at the right of the text with 5 dp of padding.
        view.setCompoundDrawablePadding(DensityUtil.dip2px(5));
        view.setCompoundDrawables(null,null,drawable,null);
    }


    @Override
    public void showExamList(List<ExamTeaObj> data, String total) {
        // Writes the total count reported by the server into the text, not the number of rows held
        // locally.
        String descTex =  String.format("共有%s条试卷记录", total);
        descText.setText(descTex);
        // Passes 2000 and 1000 together with descText to the visibility timer and starts it.
        CountDownVisibilityTimer timer =new CountDownVisibilityTimer(2000, 1000, descText);
        timer.start();
        LoadingDialog.dismiss(TeaExamActivity.this);
        listView.stopLoad();
        // On a load-more, an empty result moves pageIndex back by pageSize and leaves the existing
        // rows as they are.
        if (loadingMore){
            if (data == null || data.size() == 0){
                pageIndex = pageIndex - pageSize;
            }
            if (data != null) {
                paperList.addAll(data);
            }
        }else{
            paperList = data;
        }

        loadingMore = false;
        // The adapter is created and attached once, together with the empty view; later results
        // are handed to it through setExams.
        if (adapter == null){
            adapter = new ExamTeaAdapter(this, presenter, paperList);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyLayout);
        }else{
            adapter.setExams(paperList);
        }
    }

    @Override
    public void showDeleted(String message) {
        LoadingDialog.dismiss(TeaExamActivity.this);
        ToastUtil.showToast(this, "");
        // After a delete the list is reloaded from index 1 so that the removed paper no longer
        // shows.
        pageIndex = 1;
        loadPapers();
    }

    @Override
    public void onPublished() {
        LoadingDialog.dismiss(TeaExamActivity.this);
        ToastUtil.showToast(this, "");
        pageIndex = 1;
        loadPapers();
    }

    @Override
    public void onUpdated() {
        LoadingDialog.dismiss(TeaExamActivity.this);
        ToastUtil.showToast(this, "");
        pageIndex = 1;
        loadPapers();
    }

    @Override
    public void showError(String message) {
        // Clears the list that the adapter was given, then passes it to the adapter again, so that
        // after an error the empty view shows.
        if (paperList != null) {
            paperList.clear();
        }
        if (adapter != null) {
            adapter.setExams(paperList);
        }
        LoadingDialog.dismiss(TeaExamActivity.this);
        ToastUtil.showToast(context, message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, for example after creating or editing a paper.
        pageIndex = 1;
        loadPapers();
    }
    private void loadPapers() {
        LoadingDialog.show(TeaExamActivity.this, "加载中。。。");
        // With pageIndex 1 this requests the range 1 to 21.
        presenter.loadExamList(selectedClassId, ModelApplication.baseUrl, ModelApplication.courseUrl+"", selectedCourseId, pageIndex, pageIndex + pageSize);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ModelApplication.baseUrl = "";
        ModelApplication.courseUrl = "";
    }

    /**
     * Called by the copy dialog with the paper id and the chosen class ids; it publishes the paper
     * to those classes, and onPublished then reloads the list.
     */
    HomeworkCopyDialog.CopyListener callback = new HomeworkCopyDialog.CopyListener() {
        @Override
        public void onCopy(int paperID, String classIds) {
            LoadingDialog.show(TeaExamActivity.this, "加载中。。。");
            presenter.publishExam(classIds, paperID + "");
        }
    };

    /** The copy action of a paper's row: pick among the course's classes. */
    public void showCopyDialog(int paperID) {
        // Each entry is a pair of class id and class name; the list is empty when no class list
        // was saved.
        ArrayList<String[]> classes = new ArrayList<>();
        for (int i = 0; classDetails != null && i < classDetails.size(); i++) {
            classes.add(new String[]{classDetails.get(i).classID + "", classDetails.get(i).className});
        }
        new HomeworkCopyDialog(this, R.style.MyDialogStyle, paperID, classes, callback).show();
    }

}
