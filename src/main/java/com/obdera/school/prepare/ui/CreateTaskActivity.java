/*
 * Runs the screen that publishes a task to one or more classes, configured by the
 * CreateTaskParamsBean passed to start(). initView shapes the category row by task type, and it
 * reads the class list from AppPreferences. initListeners then renders one selectable row per
 * class into selectedClassIds. The title bar's right button validates the form and asks for
 * confirmation. If the editor holds pictures, it uploads them first and continues in
 * onResponseUploadImg; otherwise it calls publishTask directly. Tapping the category row fetches a
 * server address on a worker thread and delivers it back through the event bus to getIpCome, which
 * opens the resource.
 */
package com.obdera.school.prepare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.util.DrawableUtil;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.task.UploadTask;
import com.obdera.school.golessons.entity.gson.GsonCommonRes;
import com.obdera.school.golessons.util.ConfirmDialog;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.entity.CreateTaskParamsBean;
import com.obdera.school.prepare.entity.DialogListBean;
import com.obdera.school.prepare.entity.gson.IBoxContent;
import com.obdera.school.prepare.util.CourseUtils;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.prepare.view.DatePickerDialog;
import com.obdera.school.prepare.view.EditTextWithMultiImage;
import com.obdera.school.prepare.view.ListChooseDialog;
import com.obdera.school.teacher.activity.PrepareDetailApi;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.LinkOpener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 任务发布
 */
public class CreateTaskActivity extends BaseUIFragmentActivity {
    private RelativeLayout typeLayout;
    private RelativeLayout realTypeLayout;
    private TextView chooseCategoryText;
    private TextView chooseCategoryNameText;
    /**
     * Items for the content picker, rebuilt from the server response each time
     * openContentIboxDialog succeeds.
     */
    private List<DialogListBean> iboxItems;
    private List<DialogListBean> typeItems;
    private ListChooseDialog typeDialog;
    private List<DialogListBean> categoryItems;
    private ListChooseDialog categoryDialog;
    /**
     * Filters for the content list, set by the VR/PC and category pickers. Choosing a content item
     * overwrites both with that item's own attributes.
     */
    private String categoryNo, typeNo;
    private ListChooseDialog iboxDialog;
    /**
     * Number of the chosen content item. It is reset to null whenever a filter changes, and it is
     * required before publishing when the task type ID is "4".
     */
    private String contentNo;
    private String contentName;
    private TextView contentIboxText;
    private RelativeLayout contentIboxLayout;
    private LinearLayout categoryLayout;
    /**
     * Optional page type from the intent. When it is non-null, a successful publish calls
     * addDetailAndSubmit with the new task ID instead of finishing.
     */
    String pageType;

    /**
     * Also stores the page type extra. FLAG_ACTIVITY_NEW_TASK allows launching from a context that
     * is not an Activity.
     */
    public static void start(Context context, CreateTaskParamsBean taskParamsBean, String pagetype) {
        Intent intent = new Intent(context, CreateTaskActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("paramsBean", taskParamsBean);
        intent.putExtra("pagetype", pagetype);
        context.startActivity(intent);
    }

    /**
     * Leaves out the page type, so pageType stays null and a successful publish just finishes the
     * screen.
     */
    public static void start(Activity activity, CreateTaskParamsBean taskParamsBean) {
        Intent intent = new Intent(
                activity, CreateTaskActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("paramsBean", taskParamsBean);
        activity.startActivity(intent);
    }

    private String nowTime;// 格式为yyyy-MM-dd HH:mm format 24

    private TextView categoryText;
    private EditText taskNameEdit;

    private TextView sendTimeText;

    private TextView endTimeText;

    private EditText coinsEdit;
    private TextView allCheckText;
    private LinearLayout classListLayout;
    /**
     * Classes parsed from the "classList" preference. Their order matches the child rows of
     * classListLayout, which the select-all branch of onClick relies on when it indexes both by
     * the same i.
     */
    private List<LessonListBean.LessonDetail.ClassDetail> classList;
    private LinearLayout courseLocationLayout;
    private TextView courseChooseText;

    private RelativeLayout courseLocationContainer;
    private ListView courseListView;

    private LinearLayout sendTimeLayout;
    private LinearLayout endTimeLayout;
    private LinearLayout taskDescLayout;
    private EditTextWithMultiImage contentEditor;
    private DatePickerDialog sendTimePicker;
    private DatePickerDialog endTimePicker;
    /**
     * classID values as strings for the classes currently ticked. publishTask joins them into the
     * class parameter.
     */
    private ArrayList<String> selectedClassIds = new ArrayList<String>();
    private String uploadedImageUrl;//上传成功的图片路径
    /**
     * Passed to UploadTask when pictures are uploaded before publishing.
     */
    private Map<String, String> uploadParams;
    private String courseId;
    private String cwareId;
    /**
     * Read in initData from the "paramsBean" extra. Nearly every later step reads it.
     */
    private CreateTaskParamsBean taskParams;

    private CheckBox submitCheckBox;
    private LinearLayout checkboxLayout;

    @Override
    protected View createBodyView() {

        return View.inflate(this, R.layout.act_create_taskcontent, null);
    }

    @Override
    protected void initData() {
        AppLog.logDebug(">]任务发布");
        // pageType is null when the single-argument start() overload was used.
        pageType = getIntent().getStringExtra("pagetype");
        titleBar.setTitle("任务发布");
        titleBar.getRightText().setText("发布");
        // Must be set here, before initView and loadDataIntoViews dereference it.
        taskParams = (CreateTaskParamsBean) getIntent().getSerializableExtra("paramsBean");
    }

    @Override
    protected void initView() {
        super.initView();
        // Any exception below is printed, and the rest of this setup is skipped.
        try {
            categoryText = (TextView) findViewById(R.id.tv_category);
            chooseCategoryText = (TextView) findViewById(R.id.tv_choose_category);
            chooseCategoryNameText = (TextView) findViewById(R.id.tv_choose_category_name);
            taskNameEdit = (EditText) findViewById(R.id.et_task_name);
            sendTimeText = (TextView) findViewById(R.id.tv_send_time);
            endTimeText = (TextView) findViewById(R.id.tv_end_time);
            coinsEdit = (EditText) findViewById(R.id.et_task_coins);
            allCheckText = (TextView) findViewById(R.id.tv_all_check);
            contentIboxText = (TextView) findViewById(R.id.tv_content_ibox);
            classListLayout = (LinearLayout) findViewById(R.id.ll_class_list);
            sendTimeLayout = (LinearLayout) findViewById(R.id.ll_send_time);
            endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);
            taskDescLayout = (LinearLayout) findViewById(R.id.ll_task_desc);
            categoryLayout = (LinearLayout) findViewById(R.id.linear_category);
            typeLayout = (RelativeLayout) findViewById(R.id.linear_type);
            contentIboxLayout = (RelativeLayout) findViewById(R.id.linear_content_ibox);
            contentEditor = (EditTextWithMultiImage) findViewById(R.id.view_edittext_multiimage);
            checkboxLayout = (LinearLayout) findViewById(R.id.linear_checkbox);
            realTypeLayout = (RelativeLayout) findViewById(R.id.real_choose_type);

            submitCheckBox = (CheckBox) findViewById(R.id.checkbox_submit);

            // Detail type "2" hides the submit checkbox. publishTask then sends "1" for it,
            // because an unseen checkbox keeps its default state.
            if("2".equals(taskParams.getDetailType())){
                checkboxLayout.setVisibility(View.GONE);
            }


            courseLocationLayout = (LinearLayout) findViewById(R.id.ll_choose_course_location);
            courseChooseText = (TextView) findViewById(R.id.tv_choose_course_txt);
            courseLocationContainer = (RelativeLayout) findViewById(R.id.rl_choose_course_location);
            courseListView = (ListView) findViewById(R.id.lv_choose_course_list);


            sendTimeLayout.setOnClickListener(this);
            endTimeLayout.setOnClickListener(this);
            allCheckText.setOnClickListener(this);
            contentIboxLayout.setOnClickListener(this);
            categoryLayout.setOnClickListener(this);
            chooseCategoryText.setOnClickListener(this);
            chooseCategoryNameText.setOnClickListener(this);

            // Task type "1" turns the feature's type ID into an icon index. For example, type ID
            // "4" maps to 1, which shares the word icon with index 0. An unknown type ID leaves
            // -1, and no icon is set.
            if (taskParams.getTaskTypeID().equals("1")) {
                categoryText.setText("资源试听类-" + taskParams.getTaskTypeName());
                int type = -1;
                switch (taskParams.getTypeID()) {
                    case "1":
                        type = 0;
                        break;
                    case "2":
                        type = 2;
                        break;
                    case "3":
                        type = 4;
                        break;
                    case "4":
                        type = 1;
                        break;
                    case "5":
                        type = 3;
                        break;
                    case "6":
                        type = 5;
                        break;
                    case "7":
                        type = 6;
                        break;
                    case "8":
                        type = 7;
                        break;
                    case "9":
                        type = 8;
                        break;
                    case "10":
                        type = 9;
                        break;
                }
                // Icon indices share icons in pairs: 0 and 1 use word, 2 and 3 use excel, 4 and 5
                // use ppt. Index 9 picks the link icon only when a link path is present.
                switch (type) {
                    case 0:
                    case 1:
                        DrawableUtil.setDrawable(CreateTaskActivity.this, R.drawable.recouse_icon_word, categoryText, 10);
                        break;

                    case 2:
                    case 3:
                        DrawableUtil.setDrawable(CreateTaskActivity.this, R.drawable.recouse_icon_excel, categoryText, 10);
                        break;

                    case 4:
                    case 5:
                        DrawableUtil.setDrawable(CreateTaskActivity.this, R.drawable.recouse_icon_ppt, categoryText, 10);
                        break;

                    case 6:
                        DrawableUtil.setDrawable(CreateTaskActivity.this, R.drawable.recouse_icon_txt, categoryText, 10);
                        break;

                    case 7:
                        DrawableUtil.setDrawable(CreateTaskActivity.this, R.drawable.recouse_icon_pdf, categoryText, 10);
                        break;

                    case 8:
                        DrawableUtil.setDrawable(CreateTaskActivity.this, R.drawable.recouse_icon_map, categoryText, 10);
                        break;
                    case 9:
                        //链接资源
                        if (!TextUtils.isEmpty(taskParams.getLinkPath())) {
                            DrawableUtil.setDrawable(CreateTaskActivity.this, R.drawable.recouse_icon_link, categoryText, 10);
                        } else {
                            DrawableUtil.setDrawable(CreateTaskActivity.this, R.drawable.recouse_icon_other, categoryText, 10);
                        }
                        break;

                }

            } else if (taskParams.getTaskTypeID().equals("2")) {
                taskDescLayout.setVisibility(View.GONE);
                categoryText.setText("活动实践类-" + taskParams.getTypeName());
                categoryLayout.setEnabled(false);
                switch (taskParams.getTypeID()) {
                    case "1":
                        DrawableUtil.setDrawable(CreateTaskActivity.this, R.drawable.action_icon_tpwj, categoryText, 10);
                        break;
                    case "2":
                        DrawableUtil.setDrawable(CreateTaskActivity.this, R.drawable.action_icon_tnfb, categoryText, 10);
                        break;
                    case "3":
                        DrawableUtil.setDrawable(CreateTaskActivity.this, R.drawable.action_icon_fzrw, categoryText, 10);
                        break;
                    case "4":
                        DrawableUtil.setDrawable(CreateTaskActivity.this, R.drawable.action_icon_stc, categoryText, 10);
                        break;

                }
            } else if (taskParams.getTaskTypeID().equals("3")) {
                categoryText.setText("其他任务");
                categoryLayout.setEnabled(false);
                DrawableUtil.setDrawable(CreateTaskActivity.this, R.drawable.recouse_icon_other, categoryText, 10);
            } else {
                realTypeLayout.setVisibility(View.VISIBLE);
                contentIboxLayout.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.GONE);
                typeItems = new ArrayList<>();
                typeItems.add(new DialogListBean("VR", "1"));
                typeItems.add(new DialogListBean("PC", "2"));
                typeDialog = new ListChooseDialog(this, typeItems, new ListChooseDialog.ItemChosenListener() {

                    @Override
                    public void onItemChosen(DialogListBean bean) {
                        chooseCategoryNameText.setText(bean.name);
                        typeNo = bean.no;
                        // Clearing the chosen content keeps it from outliving a change of filter,
                        // because the content list depends on typeNo.
                        contentNo = null;
                        contentIboxText.setText("");
                    }
                });


                categoryItems = new ArrayList<>();
                categoryItems.add(new DialogListBean("专业", "1"));
                categoryItems.add(new DialogListBean("实训", "2"));
                categoryItems.add(new DialogListBean("公共", "3"));
                categoryItems.add(new DialogListBean("岗位实践", "4"));
                categoryDialog = new ListChooseDialog(this, categoryItems, new ListChooseDialog.ItemChosenListener() {

                    @Override
                    public void onItemChosen(DialogListBean bean) {
                        chooseCategoryText.setText(bean.name);
                        categoryNo = bean.no;
                        // Same reset as the type picker, for the category filter.
                        contentNo = null;
                        contentIboxText.setText("");

                    }
                });
            }
            //课程
            if (taskParams != null) {
                // Appending "" turns the course ID into a string whatever its type. onRightClick's
                // empty check runs on this value.
                courseId = taskParams.getCourseID() + "";
                cwareId = taskParams.getCwareID();
            }
            //班级
            String classListString = AppPreferences.getInstance().readString("classList", null);
            if (!TextUtils.isEmpty(classListString)) {
                // Parses the stored JSON into ClassDetail objects with fastjson. An empty or
                // missing preference leaves classList null.
                classList = JSON.parseObject(
                        classListString,
                        new TypeReference<List<LessonListBean.LessonDetail.ClassDetail>>() {
                        }, new Feature[0]);
            }
            // The time pickers are only built when a class list exists, so the time rows depend on
            // this branch.
            if (classList == null) {
                ToastUtil.show(this, "未获取到班级");
            } else {
                initTimePickers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the class rows from scratch and resets the selection, so calling it again never
     * keeps stale ticks. Only the first class is preselected.
     */
    private void renderClassList(List<LessonListBean.LessonDetail.ClassDetail> classList) {
        classListLayout.removeAllViews();
        selectedClassIds.clear();
        int pos = 0;
        for (final LessonListBean.LessonDetail.ClassDetail classDetail : classList) {
            View view = inflater.inflate(R.layout.view_create_task_class_item, null);
            TextView classNameText = (TextView) view.findViewById(R.id.tv_item_name);
            classNameText.setText(classDetail.className);
            // The tag carries the classID string for the row's name view.
            classNameText.setTag(classDetail.classID + "");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            final ImageView isSelectedImage = (ImageView) view
                    .findViewById(R.id.iv_is_selected);
            if (pos == 0) {
                //	默认选择第一个
                isSelectedImage
                        .setImageResource(R.drawable.list_btn_checkbox_unselected);
                selectedClassIds.add(classDetail.classID + "");
                DebugLog.debug("AAA", "selectedClassId:" + selectedClassIds.toString());
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row toggles its own class ID in selectedClassIds and swaps its
                    // indicator image. The list membership, not the image, is what gets published.
                    if (selectedClassIds.contains(classDetail.classID + "")) {
                        selectedClassIds.remove(classDetail.classID + "");
                        isSelectedImage
                                .setImageResource(R.drawable.list_btn_checkbox_selected);
                    } else {
                        isSelectedImage
                                .setImageResource(R.drawable.list_btn_checkbox_unselected);
                        selectedClassIds.add(classDetail.classID + "");
                    }
                }
            });

            classListLayout.addView(view, layoutParams);
            pos++;
        }

    }

    /**
     * Sets nowTime and defaults the end time to one day later, for example now plus 86400 seconds.
     * Both pickers are bounded to roughly ten years either side of nowTime.
     */
    private void initTimePickers() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());
        nowTime = formatter.format(curDate);
        // Seconds in a day, 60 * 60 * 24 = 86400. Multiplied by 365 * 10 it gives the ten-year
        // picker bounds.
        final long oneDaySecond = 60 * 60 * 24;
        endTimeText.setText(CourseUtils.addSecondsToTime(nowTime, oneDaySecond));
        sendTimePicker = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(String startTime) {
                        // Replaces the send-time text, so a picked time overrides the 立即发布 label
                        // that onRightClick and publishTask check for.
                        sendTimeText.setText(startTime);
                    }
                }, CourseUtils.addSecondsToTime(nowTime, -oneDaySecond * 365 * 10), CourseUtils.addSecondsToTime(nowTime, oneDaySecond * 365 * 10)
        );
        sendTimePicker.setShowTime(true);
        sendTimePicker.setCanceledOnTouchOutside(true);
        endTimePicker = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(String endTime) {
                        endTimeText.setText(endTime);
                    }
                }, CourseUtils.addSecondsToTime(nowTime, -oneDaySecond * 365 * 10), CourseUtils.addSecondsToTime(nowTime, oneDaySecond * 366 * 10)
        );
        endTimePicker.setShowTime(true);
        endTimePicker.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initListeners() {
        // Keeps the coin count free of leading zeros and within 30. setText inside the watcher
        // fires the watcher again on the edited text.
        coinsEdit.addTextChangedListener(new TextWatcher() {

            int start = 0;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Index where the latest edit began. It is used below to remove just the typed
                // character.
                this.start = start;
                if (s != null && s.length() > 0) {

                    String firstChar = "";
                    if (s.length() == 1) {
                        firstChar = s.toString();
                    } else {
                        firstChar = s.toString().substring(0, 1);
                    }
                    // A zero typed at the start is removed. For example, typing "0" into an empty
                    // field leaves it empty, and inserting "0" before "5" gives "05", which
                    // becomes "5".
                    if (firstChar.equals("0") && start == 0) {
                        Editable editable = coinsEdit.getText()
                                .delete(0, 1);
                        coinsEdit.setText(editable);
                    } else {
                        try {
                            // If the new value exceeds 30, the character typed at start is
                            // removed. For example, "25" plus a typed "5" gives "255"; delete(2,3)
                            // restores "25" and the cursor moves to the end.
                            if (s.length() > 0 && Integer.parseInt(s.toString()) > 30) {
                                Editable editable = coinsEdit.getText()
                                        .delete(start, start + 1);
                                coinsEdit.setText(editable);
                                coinsEdit.setSelection(editable.length());

                                ConfirmDialog.show(ModelApplication.instance, "请输入30以内的金豆数", Toast.LENGTH_SHORT);

                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Shows the same limit message again if the final text still exceeds 30. Input
                    // too long for an int throws NumberFormatException, which is only printed.
                    if (s.length() > 0 && Integer.parseInt(s.toString()) > 30) {
                        ConfirmDialog.show(ModelApplication.instance, "请输入30以内的金豆数", Toast.LENGTH_SHORT);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });
        // Tapping the overlay hides it. It also starts hidden just below.
        courseLocationContainer
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (courseLocationContainer.getVisibility() == View.VISIBLE) {
                            courseLocationContainer.setVisibility(View.GONE);
                        }
                    }
                });
        courseLocationContainer.setVisibility(View.GONE);

//		初始化班级列表
        if (classList != null) {
            renderClassList(classList);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_send_time:
                // The send picker always opens at the current time, while the end picker opens at
                // the end time shown on screen.
                sendTimePicker.show(nowTime);
                break;
            case R.id.ll_end_time:
                endTimePicker.show(endTimeText.getText().toString());
                break;
            case R.id.linear_category:
                LoadingDialog.show(this);
                loadIpServer();
                // Returns instead of breaking. LoadingDialog stays up until getIpCome or the
                // failure callback of loadIpServer dismisses it.
                return;
            case R.id.tv_choose_category:
                categoryDialog.show();
                break;
            case R.id.tv_choose_category_name:
                typeDialog.show();
                break;
            case R.id.linear_content_ibox:
                openContentIboxDialog();
                break;
            case R.id.tv_all_check:
                //全选或全不选
                if (selectedClassIds.size() != classListLayout.getChildCount()) {
                    for (int i = 0; i < classListLayout.getChildCount(); i++) {
                        ImageView imageView = (ImageView) classListLayout.getChildAt(i).findViewById(R.id.iv_is_selected);
                        if (!selectedClassIds.contains(classList.get(i).classID + "")) {
                            imageView
                                    .setImageResource(R.drawable.list_btn_checkbox_unselected);
                            selectedClassIds.add(classList.get(i).classID + "");
                        }
                    }
                } else {
                    for (int i = 0; i < classListLayout.getChildCount(); i++) {
                        ImageView imageView = (ImageView) classListLayout.getChildAt(i).findViewById(R.id.iv_is_selected);
                        imageView
                                .setImageResource(R.drawable.list_btn_checkbox_selected);
                    }
                    selectedClassIds.clear();
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void loadDataIntoViews() {
        contentEditor.setEditTextHint("您需要学生做什么？如：回答问题，写心得体会等");
        // Detail type "2" hides the description editor here as well. This covers task types whose
        // initView branch left it visible.
        if("2".equals(taskParams.getDetailType())){
            taskDescLayout.setVisibility(View.GONE);
        }
        taskNameEdit.setText(taskParams.getTaskName());
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Validation runs in this order, and the first failure shows a message and stops. The coin
        // count is skipped for detail type "2", because publishTask substitutes "200".
        if (!"2".equals(taskParams.getDetailType())&&TextUtils.isEmpty(coinsEdit.getText().toString())) {
            Toast.makeText(this, "请设置金豆数量", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(taskNameEdit.getText().toString())) {
            Toast.makeText(this, "请设置任务的标题", Toast.LENGTH_SHORT).show();
            return;
        }
        // Times are compared as strings. This matches time order because both use the zero-padded
        // "yyyy-MM-dd HH:mm" format. When the send time still reads 立即发布, the current time is
        // compared instead.
        if ("立即发布".equals(sendTimeText.getText())) {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm", Locale.CHINA);
            Date curDate = new Date(System.currentTimeMillis());
            String currentTime = formatter.format(curDate);
            if (currentTime.compareTo(endTimeText.getText().toString()) > 0) {
                Toast.makeText(this, "截止时间不能早于发布时间", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (sendTimeText.getText().toString()
                    .compareTo(endTimeText.getText().toString()) > 0) {

                Toast.makeText(this, "截止时间不能早于发布时间", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        //判断课程id有没有选择
        if (!StringUtil.isNotEmpty(courseId)) {
            ToastUtil.show(CreateTaskActivity.this, "请选择课程");
            return;
        }
        if (selectedClassIds.size() == 0) {
            Toast.makeText(this, "请至少选择一个班级发布", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only task type "4" requires a content item chosen from the content dialog.
        if( taskParams.getTaskTypeID().equals("4")&&TextUtils.isEmpty(contentNo)){
            ToastUtil.show(CreateTaskActivity.this, "请选择内容");
            return;
        }



        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.show();
        ConfirmDialog2.DialogViews views = dialog.getViews();
        views.messageView.setText("您确认要发布此任务吗?");
        views.confirmButton.setText("确认");
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.setCancelable(false);
                LoadingDialog.show(CreateTaskActivity.this,"请稍候...");
                // With pictures, publishing continues after the upload result arrives in
                // onResponseUploadImg; without pictures, it publishes at once. Either way,
                // publishTask dismisses the loading dialog.
                if (!ListUtil.isEmpty(contentEditor.getPicPathList())) {
                    new UploadTask(contentEditor.getPicPathList()).execute(uploadParams);
                } else {
                    publishTask();
                }
            }
        });
    }

    /**
     * Fetches content items filtered by categoryNo and typeNo, either of which may still be null.
     * A new picker is built for each successful response.
     */
    private void openContentIboxDialog() {
        LoadingDialog.show(this);
        RequestHelper.request(new PrepareRequest().getIboxList(categoryNo, typeNo), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.dismiss(CreateTaskActivity.this);
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.show(CreateTaskActivity.this, "数据获取失败");
                    return;
                }

                Gson parser = new Gson();

                IBoxContent iBoxContent = parser.fromJson(response, IBoxContent.class);
                // The response is accepted only when it parses, has a list and reports code 1.
                // Anything else shows the failure message.
                if (iBoxContent != null && iBoxContent.iboxList != null && iBoxContent.code == 1) {

                    iboxItems = new ArrayList<>();

                    for (int i = 0; i < iBoxContent.iboxList.size(); i++) {
                        IBoxContent.Ibox ibox = iBoxContent.iboxList.get(i);
                        iboxItems.add(new DialogListBean(ibox.TaskName, ibox.TaskNo, ibox.AttrType, ibox.OperatType));
                    }

                    // An empty list shows neither a dialog nor a message.
                    if (iboxItems.size() > 0) {
                        iboxDialog = new ListChooseDialog(CreateTaskActivity.this, iboxItems, new ListChooseDialog.ItemChosenListener() {
                            @Override
                            public void onItemChosen(DialogListBean bean) {
                                // Choosing content replaces both filters with that item's
                                // attributes, so the published category and type always match the
                                // chosen content.
                                categoryNo = bean.AttrType;
                                typeNo = bean.OperatType;
                                contentNo = bean.no;
                                contentName = bean.name;
                                contentIboxText.setText(contentName);
                            }
                        });

                        iboxDialog.show();
                    }

                } else {
                    ToastUtil.show(CreateTaskActivity.this, "数据获取失败");
                }

            }

            @Override
            public void onFailure() {
                LoadingDialog.dismiss(CreateTaskActivity.this);
                ToastUtil.show(CreateTaskActivity.this, "数据获取失败");
            }
        });

    }

    /**
     * Builds and posts the publish request from the current form. The send time is 立即发布 replaced
     * by the current time, with ":00" seconds appended, giving "yyyy-MM-dd HH:mm:ss".
     */
    private void publishTask() {
        String taskName = taskNameEdit.getText().toString();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());
        String sendTime;
        sendTime = sendTimeText.getText().toString();
        if ("立即发布".equals(sendTime)) {
            sendTime = formatter.format(curDate);
        }
        sendTime += ":00";

        String endTime = endTimeText.getText().toString() + ":00";
        String content = contentEditor.getEditText();
        // The uploaded image path is appended directly after the text content.
        if (StringUtil.isNotEmpty(uploadedImageUrl)) {
            content += uploadedImageUrl;
        }
        String coins = coinsEdit.getText().toString();
        if("2".equals(taskParams.getDetailType())){
            coins="200";
        }
        // Produces a trailing comma, so the IDs "12" and "15" are sent as "12,15,".
        StringBuilder classsb = new StringBuilder();
        for (String id : selectedClassIds) {
            classsb.append(id + ",");
        }
        // A ticked submit checkbox is sent as "0" and an unticked one as "1".
        Map<String, String> paramsMap = new PrepareRequest()
                .buildPublishParams(PageExtra.getUid(),
                        classsb.toString(), courseId, cwareId, taskParams.getDetailID(), taskParams.getDetailType(), endTime, content, sendTime, taskParams.getTaskTypeID(), taskName,
                        coins, taskParams.getTypeID(), submitCheckBox.isChecked() ? "0" : "1", categoryNo, typeNo, contentNo,contentName);

        String requestUrl = new PrepareRequest().getPublishUrl();
        AppLog.logDebug(">] 发布接口url=" + requestUrl);
        RequestHelper.post(requestUrl, paramsMap, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The response is parsed twice: fastjson supplies dailyTaskID and msg, and
                // GsonParser supplies the code checked below.
                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(response);
                GsonCommonRes gsonCommonRes = new GsonParser().parse(response, GsonCommonRes.class);
                // The loading dialog is dismissed before the code check, so it closes on both
                // success and error replies.
                LoadingDialog.dismiss(CreateTaskActivity.this);
                if (ResponseCodeChecker.isSuccess(gsonCommonRes.getCode())) {
                    ToastUtil.show(CreateTaskActivity.this, "发布成功");
                    if (pageType != null) {
                        new PrepareDetailApi().addDetailAndSubmit(json.getString("dailyTaskID"), CreateTaskActivity.this);
                    } else {
                        finish();
                    }
                } else {
                    Toast.makeText(CreateTaskActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                LoadingDialog.dismiss(CreateTaskActivity.this);
                Toast.makeText(CreateTaskActivity.this, "任务发布失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 图片上传后返回的地址
     */
    @Subscriber(tag = "TAG_UPLOAD_IMG")
    public void onResponseUploadImg(String filePath) {
        uploadedImageUrl = filePath;
        publishTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int rsultCode, Intent data) {
        super.onActivityResult(requestCode, rsultCode, data);
        // Every result is also handed to the editor after the base class sees it.
        contentEditor.onActivityResult(requestCode, rsultCode, data);
    }

    /**
     * Last server address fetched by loadIpServer. A reply without code 1 leaves the previous
     * value in place, which starts as null.
     */
    private String serverIp = null;

    /**
     * Requests the file server address with a 10000 timeout argument. The reply is parsed on a new
     * thread and handed back through the event bus rather than used directly.
     */
    private void loadIpServer() {
        RequestHelper.request(new PrepareRequest().getServerIp(), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(response);

                            int code = obj.optInt("code");
                            if (code == 1) {
                                serverIp = obj.optString("serverIp");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This key must equal the tag on getIpCome, or the address is never
                        // delivered and the loading dialog stays open.
                        String key = "IPSERVER_CreateTaskActivity";
                        EventPoster.post(serverIp, key);
                    }
                }).start();


            }

            @Override
            public void onFailure() {
                LoadingDialog.dismiss(CreateTaskActivity.this);
                ToastUtil.show(CreateTaskActivity.this, "数据获取失败");
            }
        }, 10000);

    }

    @Subscriber(tag = "IPSERVER_CreateTaskActivity")
    public void getIpCome(String serverIp) {
        LoadingDialog.dismiss(this);

        //如果是链接资源，直接打开链接
        if (taskParams != null && !TextUtils.isEmpty(taskParams.getLinkPath())) {
            LinkOpener.openLink(taskParams.getLinkPath());
        } else {
            String baseFileDownloadUrl = "http://" + serverIp;
            ResourceOpener.getInstance().openResource(taskParams.getRsc_type_id(), baseFileDownloadUrl,
                    taskParams.getFilePath(), taskParams.getSuffix(), taskParams.getDetailID(), this);
        }
    }
}
