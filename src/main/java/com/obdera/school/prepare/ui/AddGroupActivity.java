/*
 * Builds the screen where a teacher creates a new group task or edits an existing one, and sends
 * it to the course API. The intent decides the mode: a "taskID" extra means edit mode (taskMode
 * 2), otherwise create mode (taskMode 1) with defaults and a course id. initViews depends on
 * initData having run first, because it reads taskId. Every choice the user makes is collected in
 * one shared ActionEvent: the seek bar, the radio group, the group-size dialog, and pickers that
 * answer through the Handler by message code. In edit mode the fetched task detail is written into
 * that same ActionEvent. Submitting checks the title and the grouping, uploads a newly picked
 * image with RxJava when needed, then posts signed parameters with Volley, returns a result intent
 * and finishes.
 */
package com.obdera.school.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.exam.submit.ExamNetworkCheck;
import com.obdera.school.faq.ui.TouchNewActivity;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.faq.util.ImageListObservable;
import com.obdera.school.faq.widget.ChoiceDialog;
import com.obdera.school.faq.widget.ImageShowWidget;
import com.obdera.school.faq.widget.ScrollEditTextWidget;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.view.GroupSeekBar;
import com.obdera.school.golessons.view.MyTextView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.entity.ActionEvent;
import com.obdera.school.prepare.entity.DetailEntity;
import com.obdera.school.prepare.entity.TypeChildEntity;
import com.obdera.school.prepare.entity.TypeEntity;
import com.obdera.school.prepare.entity.gson.GsonLesson;
import com.obdera.school.prepare.entity.gson.GsonResouceType;
import com.obdera.school.prepare.ui.Fragment.AddGroupDialogFragment;
import com.obdera.school.prepare.util.CourseUtils;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.prepare.view.SelectItemDialog;
import com.obdera.school.second.photo.PhotoPicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Registering `this` as the click listener for many views only compiles because BaseActivity
 * implements View.OnClickListener. Every click on those views arrives in the onClick switch below.
 */
public class AddGroupActivity extends BaseActivity {
    private TextView leftButton;
    private TextView titleText;
    private TextView rightButton;
    private EditText nameEdit;
    private ScrollEditTextWidget descEdit;
    private TextView descCountText;
    private TextView timeChooseText;
    private TextView timeText;
    private TextView eventText;
    private TextView chapterText;
    private TextView ideaText;
    /**
     * Set to this activity in initData. It is used for toasts, dialogs, the network check and the
     * loading dialog.
     */
    private Context ctx;
    /**
     * Holds the time-limit dialog returned by ResourceOpener.showTypeDialog. Its choice comes back
     * through the handler as message code 1.
     */
    private SelectItemDialog pickerDialog;
    /**
     * Options for the time-limit picker. They are also passed to every SelectItemDialog opened
     * from this screen.
     */
    List<TypeEntity> timeOptions = new ArrayList<>();
    private ImageView addImageButton;
    private ImageShowWidget imageShow;
    private ExamNetworkCheck networkCheck;
    private LinearLayout contentLayout;
    private LinearLayout groupLayout;
    private LinearLayout personLayout;
    private ImageView groupImage;
    private ImageView personImage;
    /**
     * Index into chapterList of the chapter currently selected. The point picker reads it to
     * choose which chapter's points to offer. Before any selection it is 0, so the first chapter's
     * points are used.
     */
    private int chapterPosition;
    /**
     * The task being assembled. Every picker, dialog and listener writes into this object, and
     * buildRequestUrl reads only from it (plus sourceEvent) when building the request.
     */
    private ActionEvent actionEvent = new ActionEvent();
    List<TypeEntity> typeOptions = new ArrayList<>();

    /**
     * Comes from the intent in create mode. In edit mode it is filled from the detail response.
     * applyResourceType uses it to find the matching course in the cached resource types.
     */
    private String courseId;
    /**
     * When non-empty, the screen is editing an existing task. After a successful create it is
     * replaced by the id the server returns, so the result intent carries the new task.
     */
    private String taskId;
    private List<TypeChildEntity> typeChildren = new ArrayList<>();
    /**
     * Holds local paths of picked images and, in edit mode, the stored server path of the existing
     * image. The submit check compares this list with actionEvent.filePath to decide whether an
     * upload is needed.
     */
    private List<String> imagePaths = new ArrayList<>();
    private TextView groupNumText;
    private TextView personNumText;
    private GroupSeekBar percentSeekBar;
    /**
     * When true, the loaded task is shown but the right-hand button is disabled by
     * updateSubmitState.
     */
    private boolean isOver;
    private TextView progressText;
    private TextView openTipsText;
    private List<GsonResouceType.CourseListEntity> courseList = new ArrayList<>();
    /* 课程对应的章节列表*/
    private List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterList = new ArrayList<>();
    /* 课程对应的知识点列表*/
    private List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> pointList = new ArrayList<>();
    /* 课程对应的活动类型列表*/
    private List<GsonResouceType.TypeListEntity> activityTypes = new ArrayList<>();
    /* 活动类型数据实体对象*/
    private GsonLesson.ActivityListEntity activityEntity = new GsonLesson.ActivityListEntity();
    /**
     * The list position of the edited task, passed back in the result intent. It defaults to -1
     * when the intent has no "position" extra.
     */
    private int position;
    /**
     * 1 means a new task and 2 means an edited task. The value chooses the success message and the
     * extras put into the result intent.
     */
    private int taskMode;
    private MyTextView progressLabel;
    private ActionEvent sourceEvent;
    /**
     * When 1 and the loaded task is public (isPublic 1 or 2), fillViews disables the openness
     * radio buttons.
     */
    private int isClose;
    private ChoiceDialog choiceDialog;
    private ContentParser contentParser;
    /**
     * The link delivered by the most recent image upload. It is an empty string when no image is
     * selected.
     */
    private String uploadedUrl = "";
    /**
     * Shows the file name of a stored attachment that is not an image. Tapping it opens the file;
     * a long press offers to delete it.
     */
    private TextView accessoryText;
    private RadioGroup openRadioGroup;
    private RadioButton netRadio;
    private RadioButton selfRadio;
    private RadioButton noRadio;
    private TextView openTipsText2;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.add_group_layout);

    }

    /**
     * 获取传入的数据
     */
    @Override
    protected void initData() {
        ctx = this;
        networkCheck = new ExamNetworkCheck(ctx);
        // Replaces the empty list from the field initializer. These options feed both the time
        // picker and every SelectItemDialog opened from this screen.
        timeOptions = ResourceOpener.getInstance().createTypeList();

        // The presence of this extra is the single switch between edit mode and create mode, here
        // and in initViews, initListeners and loadData.
        taskId = getIntent().getStringExtra("taskID");
        if (StringUtil.isNotEmpty(taskId)) {
            // Edit mode keeps only the id and the list position; the rest of the task arrives
            // later from fetchTaskDetail.
            position = getIntent().getIntExtra("position", -1);
            taskMode = 2;
        } else {
            taskMode = 1;
            // The default limit is "90", which matches the "90分钟" text that initViews shows for a
            // new task.
            actionEvent.setLimitMinute("90");
            courseId = getIntent().getStringExtra("courseId");
            actionEvent.setCourseID(courseId);
        }
        // Both extras fall back to defaults when missing: false lets the task be submitted, and 0
        // leaves the openness radios enabled.
        isOver = getIntent().getBooleanExtra("isOver", false);
        isClose = getIntent().getIntExtra("isClose", 0);

    }

    /**
     * 初始化控件，获取布局
     */
    @Override
    protected void initViews() {
        titleText = findViewById(R.id.titlebarTextView);
        // The title reflects the mode chosen in initData, so this method must run after taskId is
        // set.
        if (StringUtil.isNotEmpty(taskId)) {
            titleText.setText("编辑分组任务");
        } else {
            titleText.setText("新建分组任务");
        }
        addImageButton = findViewById(R.id.iv_btn_add);
        imageShow = findViewById(R.id.miv_img_show);
        leftButton = findViewById(R.id.leftButton);
        rightButton = findViewById(R.id.rightButton);
        // The right-hand title-bar button is hidden by default and is reused here as the confirm
        // button that triggers submission.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
        rightButton.setText("完成");
        // Enlarges the tap area of both title-bar buttons by 80 on every side, so small text
        // buttons are easier to hit.
        DensityUtil.expandTouchArea(leftButton, 80, 80, 80, 80); //左侧按钮扩展点击区域
        DensityUtil.expandTouchArea(rightButton, 80, 80, 80, 80); //右侧按钮扩展点击区域
        rightButton = findViewById(R.id.rightButton);
        nameEdit = findViewById(R.id.et_stc_name);
        descEdit = findViewById(R.id.et_stc_desc);
        descCountText = findViewById(R.id.tv_desc_count);
        timeChooseText = findViewById(R.id.time_choose);
        timeText = findViewById(R.id.time_text);
        eventText = findViewById(R.id.event_text);
        chapterText = findViewById(R.id.chapter_text);
        ideaText = findViewById(R.id.idea_text);
        contentLayout = findViewById(R.id.suiji_content_layout);
        groupLayout = findViewById(R.id.suiji_group_layout);
        personLayout = findViewById(R.id.sjgroup_item_layout);
        groupNumText = findViewById(R.id.sjgroup_num);
        personNumText = findViewById(R.id.sjgroup_item_num);
        groupImage = findViewById(R.id.show_image);
        personImage = findViewById(R.id.sjgroup_image);
        progressLabel = findViewById(R.id.progress_tv);
        progressText = findViewById(R.id.progress_text);
        percentSeekBar = findViewById(R.id.seekbar);

        openRadioGroup = findViewById(R.id.radioGroup);
        netRadio = findViewById(R.id.rb_net);
        selfRadio = findViewById(R.id.rb_self);
        noRadio = findViewById(R.id.rb_no);
        openTipsText2 = findViewById(R.id.tv_open_tips2);
        openTipsText = findViewById(R.id.tv_open_tips);
        accessoryText = findViewById(R.id.tv_accessory_txt);
        // Defaults for a new task only; edit mode gets its values from fillViews once the detail
        // is loaded.
        if (!StringUtil.isNotEmpty(taskId)) {
            // The name ends with the current time formatted down to the second, so tasks created a
            // second or more apart start with distinct titles.
            nameEdit.setText("分组任务" + DateUtils.formatNow("yyyyMMdd_HHmmss"));
            timeText.setText("90分钟");
            actionEvent.setGroupType("1");
            // An empty group count, together with an unset per-person count, makes the submit
            // check demand a grouping choice before anything is sent.
            actionEvent.setGroupNum("");
            // The teacher score share starts at 100 percent, so a new task is scored by the
            // teacher alone until the seek bar is moved.
            actionEvent.setTeacherPercent("100"); //新建默认教师评分比例
            groupNumText.setHint("最多设置20组");
            personNumText.setHint("点击设置");

        }
        contentParser = new ContentParser(context);
    }

    /**
     * 设置监听事件
     */
    @Override
    protected void initListeners() {
        // All of these route through onClick below, which dispatches on the view id.
        personLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        timeChooseText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        eventText.setOnClickListener(this);
        chapterText.setOnClickListener(this);
        ideaText.setOnClickListener(this);
        groupNumText.setOnClickListener(this);
        groupNumText.setOnClickListener(this);
        personNumText.setOnClickListener(this);
        descEdit.addTextChangedListener(descWatcher);
        // The seek bar also fires this listener when fillViews calls setProgress, so a loaded
        // percentage is rewritten as an integer string and the label is repositioned at that
        // point.
        percentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DebugLog.debug(tag, "Event onProgressChanged: " + progress);
                // The value is stored as text because buildRequestUrl sends it as a query
                // parameter.
                actionEvent.setTeacherPercent(progress + "");
                // The label is shifted by the same fraction of the bar's width as the progress.
                // For example, a width of 600 and progress 40 give a left margin of 600*40/100 =
                // 240. Multiplying before dividing keeps integer precision. If this runs before
                // layout, the width is 0 and the label sits at the left edge.
                int width = seekBar.getWidth();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // At 100 percent the message states that students cannot take part in scoring; any
                // other value just states the teacher's share.
                if (progress == 100) {
                    layoutParams.setMargins(width * progress / 100, 0, 0, 0);
                    progressText.setText("当前教师评分占比100%，学生不能参与评分");
                } else {
                    progressText.setText("当前教师评分占比" + progress + "%");
                    layoutParams.setMargins(width * progress / 100, 0, 0, 0);
                }
                progressLabel.setLayoutParams(layoutParams);
                progressLabel.setText(progress + "%");
                progressLabel.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Maps the three openness choices to actionEvent.isPublic: the network button gives 1, the
        // self button gives 2 and the no button gives 0. Choosing 0 hides both tip texts.
        // fillViews calls setChecked, which triggers this listener and writes the same value back.
        openRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                final String open_task_tips = getResources().getString(R.string.all_open_tips);
                openTipsText.setText(open_task_tips);
                openTipsText.setVisibility(View.VISIBLE);
                openTipsText2.setVisibility(View.VISIBLE);
                switch (i) {
                    case R.id.rb_net:
                        actionEvent.setIsPublic(1);
                        openTipsText2.setText(getResources().getString(R.string.tips_net));
                        break;
                    case R.id.rb_self:
                        openTipsText2.setText(getResources().getString(R.string.tips_self));
                        actionEvent.setIsPublic(2);
                        break;
                    case R.id.rb_no:
                        actionEvent.setIsPublic(0);
                        openTipsText.setVisibility(View.GONE);
                        openTipsText2.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        // The two branches attach the same picker and viewer handlers. Only the edit-mode
        // long-press delete also sets delFlag to 1, which is sent to the server with the task.
        if (StringUtil.isNotEmpty(taskId)) {
            addImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the photo picker. The chosen file comes back in onActivityResult.
                    PhotoPicker.getInstance().showPicker(AddGroupActivity.this);
                }
            });

            imageShow.setOnItemClickListener(new ImageShowWidget.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Opens the full-screen viewer at the tapped index. The paths are copied into
                    // an ArrayList because putStringArrayListExtra requires that type.
                    Intent intent = new Intent(AddGroupActivity.this, TouchNewActivity.class);
                    intent.putExtra("from", "QuestionAdapter");
                    ArrayList<String> mPathList = new ArrayList<>();
                    mPathList.addAll(imagePaths);
                    intent.putStringArrayListExtra("pathList", mPathList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });

            imageShow.setOnItemLongClickListener(new ImageShowWidget.ItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, final int position) {
                    choiceDialog = new ChoiceDialog(context, R.style.MyDialogStyle);
                    choiceDialog.show();
                    choiceDialog.setChoices(new View.OnClickListener() {
                        @Override
                        public void onClick(View button) {
                            if (button.getId() == R.id.is) {
                                choiceDialog.cancel();
                                // Removes the image by the index captured when the long press
                                // happened. The size check stops a removal from an already empty
                                // list.
                                if (imagePaths != null && imagePaths.size() > 0) {
                                    imagePaths.remove(position);
                                }
                                actionEvent.setDelFlag(1);
                                imageShow.setList(imagePaths);
                                imageShow.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
                                // The add button is hidden exactly when one image is present,
                                // which keeps a task to a single image. After the only image is
                                // removed, the size is 0 and the button shows again.
                                addImageButton.setVisibility(imagePaths.size() == 1 ? View.GONE : View.VISIBLE);
                            } else if (button.getId() == R.id.no) {
                                choiceDialog.cancel();
                            }
                        }
                    },"是否删除此图片？", "否", "是");

                }
            });
        } else {
            addImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoPicker.getInstance().showPicker(AddGroupActivity.this);
                }
            });
            imageShow.setOnItemLongClickListener(new ImageShowWidget.ItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, final int position) {
                    choiceDialog = new ChoiceDialog(context, R.style.MyDialogStyle);
                    choiceDialog.show();
                    choiceDialog.setChoices(new View.OnClickListener() {
                        @Override
                        public void onClick(View button) {
                            if (button.getId() == R.id.is) {
                                choiceDialog.cancel();
                                // Same deletion as in edit mode, but without delFlag, because a
                                // new task has no stored file to drop.
                                if (imagePaths != null && imagePaths.size() > 0) {
                                    imagePaths.remove(position);
                                }
                                imageShow.setList(imagePaths);
                                imageShow.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
                                addImageButton.setVisibility(imagePaths.size() == 1 ? View.GONE : View.VISIBLE);
                            } else if (button.getId() == R.id.no) {
                                choiceDialog.cancel();
                            }
                        }
                    }, "是否删除此图片？", "否", "是");
                }
            });
            imageShow.setOnItemClickListener(new ImageShowWidget.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(AddGroupActivity.this, TouchNewActivity.class);
                    intent.putExtra("from", "QuestionAdapter");
                    ArrayList<String> mPathList = new ArrayList<>();
                    mPathList.addAll(imagePaths);
                    intent.putStringArrayListExtra("pathList", mPathList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 事件监听处理
     */
    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle the click first, then this switch handles the ids it owns.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.rightButton:
                // An empty title stops submission with a toast; nothing is saved to actionEvent
                // and no request is made.
                String name = nameEdit.getText().toString();
                if (!StringUtil.isNotEmpty(name)) {
                    ToastUtil.show(ctx, "标题不能为空");
                    break;
                }
                // The description and title are copied into actionEvent only here, at submit time.
                // The text watcher only updates the character counter.
                String desc = descEdit.getText().toString();
                actionEvent.setInstructions(desc);
                actionEvent.setTheme(name);

                // At least one grouping mode must hold a value. In edit mode, fetchTaskDetail has
                // already put the stored number into the group count or the per-person count, so
                // an unchanged task passes.
                if (sourceEvent == null && !StringUtil.isNotEmpty(actionEvent.getGroupNum()) && !StringUtil.isNotEmpty(actionEvent.getPersonNum())) {
                    ToastUtil.show(ctx, "请设置线下分组方式");
                    break;
                }
                // An image not yet stored on the server is uploaded first; the task is sent once
                // its link is known. Otherwise the stored file path is kept.
                if (imagePaths.size() > 0 && !imagePaths.contains(actionEvent.filePath)) {
                    uploadThenSubmit();
                    break;
                }
                submitTask();
                break;
            case R.id.suiji_group_layout: //按组随机分组
            case R.id.sjgroup_num:
                // Both the row and its value text open the same dialog. Mode 1 sets a number of
                // groups and mode 2 sets a number of people per group; both callers pass 20.
                showGroupDialog(1, 20);
                break;
            case R.id.sjgroup_item_layout:  //按人均分
            case R.id.sjgroup_item_num:
                showGroupDialog(2, 20);
                break;
            case R.id.time_choose: //选择时间
            case R.id.time_text:  //选择用时范围
                // The current limit is passed so the picker can mark it. The selection returns
                // through the handler as message code 1.
                pickerDialog = ResourceOpener.getInstance().showTypeDialog(ctx, timeOptions, handler, 1, String.valueOf(actionEvent.getLimitMinute()));
                break;
            case R.id.event_text:
                // The numeric mode passed here (4 for activity type, 2 for chapter, 3 for point)
                // is the message code the dialog later sends to the handler. Each dialog also
                // receives the id currently stored in actionEvent.
                SelectItemDialog timedialog = new SelectItemDialog(ctx, timeOptions, chapterList, pointList, activityTypes, handler, 4, actionEvent.getActTypeID());
                timedialog.show();
                break;
            case R.id.chapter_text:
                SelectItemDialog chapterdialog = new SelectItemDialog(ctx, timeOptions, chapterList, pointList, activityTypes, handler, 2, actionEvent.getChapterID());
                chapterdialog.show();
                break;
            case R.id.idea_text:
                // Points depend on the chapter, so the list is re-read from the chapter at
                // chapterPosition before the dialog is built. When there are no chapters, or the
                // chapter has no points, no dialog is shown.
                if (chapterList != null && chapterList.size() > 0) {
                    pointList = chapterList.get(chapterPosition).getPointList();
                    SelectItemDialog pointdialog = null;
                    if (pointList != null && pointList.size() > 0) {
                        pointdialog = new SelectItemDialog(ctx, timeOptions, chapterList, pointList, activityTypes, handler, 3, actionEvent.getPointID());
                        pointdialog.show();
                    } else {
                        if (null != pointdialog) {
                            pointdialog.dismiss();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param delFlag 1：按组数分组；2：按每组人数分组
     */
    private void showGroupDialog(int delFlag, int limitCount) {
        AddGroupDialogFragment fragment = new AddGroupDialogFragment(delFlag, limitCount);
        fragment.setOnConfirmListener(new AddGroupDialogFragment.OnConfirmListener() {
            @Override
            public void onConfirm(String num, int type) {
                // A type other than 1 or 2 leaves the views and counts unchanged and only updates
                // the stored type.
                if (type == 1) {
                    groupNumText.setText("分为" + num + "组");
                    actionEvent.setGroupNum(num);
                    actionEvent.setPersonNum("");//清空人均分
                    //切换按钮样式
                    personImage.setVisibility(View.INVISIBLE);
                    groupImage.setVisibility(View.VISIBLE);
                    groupNumText.setVisibility(View.VISIBLE);
                    personNumText.setVisibility(View.GONE);
                    //切换人均或分组
                } else if (type == 2) {
                    personNumText.setText("每组" + num + "人");
                    actionEvent.setPersonNum(num);
                    actionEvent.setGroupNum("");//清空分组
                    groupImage.setVisibility(View.INVISIBLE);
                    personImage.setVisibility(View.VISIBLE);
                    groupNumText.setVisibility(View.GONE);
                    personNumText.setVisibility(View.VISIBLE);
                }
                actionEvent.setType(type);//设置分组类型
            }
        });

        fragment.show(getSupportFragmentManager(), "groupTaskGradDialogFragment");
    }

    /**
     * The pickers report their choice here. msg.what is the mode they were opened with, and
     * msg.obj is the chosen entity. The Handler is created during activity construction, so it
     * runs on the main thread and may update views directly.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: //选择章节
                    GsonResouceType.CourseListEntity.ChapterListEntity chapterListEntity = (GsonResouceType.CourseListEntity.ChapterListEntity) msg.obj;
                    // arg1 carries the chosen chapter's index, so the point picker later offers
                    // that chapter's points.
                    chapterPosition = msg.arg1;
                    actionEvent.setChapterID(chapterListEntity.getChapterID());
                    actionEvent.setChapterName(chapterListEntity.getChapterName());
                    chapterText.setText(chapterListEntity.getChapterName());
                    break;
                case 3: //选择知识点
                    GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity pointListEntity = (GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity) msg.obj;
                    actionEvent.setPointID(pointListEntity.getPointID());
                    actionEvent.setPointName(pointListEntity.getPointName());
                    ideaText.setText(pointListEntity.getPointName());
                    break;
                case 4: //选择类型
                    GsonResouceType.TypeListEntity typeListEntity = (GsonResouceType.TypeListEntity) msg.obj;
                    actionEvent.setActTypeID(typeListEntity.getTypeIdID());
                    actionEvent.setActTypeName(typeListEntity.getTypeName());
                    eventText.setText(typeListEntity.getTypeName());
                    break;
                case 1: //选择限定时间
                    // The option's display name is used as the minute count. For example, a name
                    // of "45" shows "45分钟" and stores "45" as the limit. An empty name is ignored,
                    // so the previous limit stays in place.
                    TypeEntity time = (TypeEntity) msg.obj;
                    String limitMinutes = time.getTypeName();
                    if (!StringUtil.isEmpty(limitMinutes)) {
                        try {
                            timeText.setText(limitMinutes + "分钟");
                            actionEvent.setLimitMinute(limitMinutes + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
    private TextWatcher descWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the current length out of 1000. At exactly 1000 it also shows a
            // toast; lengths above 1000 leave the counter unchanged.
            if (s.length() < 1000) {
                descCountText.setText(s.length() + "/1000");
            } else if (s.length() == 1000) {
                descCountText.setText("1000/1000");
                ToastUtil.show(ctx, "最多输入1000字");

            }
        }
    };

    /**
     * 复用课程信息中缓存的资源类型数据实体对象
     */
    private void applyResourceType(GsonResouceType type) {
        courseList = type.getCourseList();
        if (courseList != null) {
            for (int index = 0; index < courseList.size(); index++) {
                if (courseList.get(index).getCourseID().equals(courseId)) {
                    chapterList = courseList.get(index).getChapterList();
                    break;
                }
            }
        }
        if (courseList != null && courseList.size() > 0 && chapterList != null && chapterList.size() > 0) {
            // This default matches chapterPosition's initial value of 0, so the point picker and
            // the stored point list agree before any chapter is picked.
            pointList = chapterList.get(0).getPointList();
        }
        activityTypes = type.getTypeList();

        LogUtil.log("-->" + chapterList.toString());
    }

    @Override
    protected void loadData() {
        // Resource types come from the cache keyed by ResourcesActivity.activityTypeCode. No request is
        // made here when the cache is empty, and the pickers then stay empty.
        String resourceType = AppPreferences.getInstance().getResourceType(String.valueOf(ResourcesActivity.activityTypeCode));
        // In edit mode courseId is still null here, so no chapters are selected yet.
        // fetchTaskDetail applies the cache again once the course id is known.
        if (StringUtil.isNotEmpty(resourceType)) {
            GsonParser gson = new GsonParser();
            GsonResouceType gresouceType = gson.parse(resourceType, GsonResouceType.class);
            applyResourceType(gresouceType);
        }
        // The detail request runs after the cached lists are applied, so fillViews can look up
        // chapter, point and activity-type names when the response arrives.
        if (StringUtil.isNotEmpty(taskId)) { //从分组任务跳转
            fetchTaskDetail();
        }
    }

    private void fetchTaskDetail() {
        // Without a connection nothing is requested and the form stays empty, with no message.
        if (NetworkUtil.isConnected(this)) {
            LoadingDialog.show(ctx, "正在加载...");// 显示加载的动画
            String url = new PrepareRequest().getTaskDetailUrl(taskId);
            // Method 0 is a Volley GET. The loading dialog is dismissed first inside the try
            // block, so it also closes when the response cannot be parsed.
            StringRequest request = new StringRequest(0, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        LoadingDialog.dismiss(ctx);
                        JSONObject jsonObject = new JSONObject(response);
                        // Only code 1 loads the task. Any other code closes the loading dialog and
                        // leaves the form unchanged, with no message.
                        if (jsonObject.optInt("code") == 1) {
                            String actTypeID = jsonObject.optString("actTypeID");
                            String courseID = jsonObject.optString("courseID");
                            String cwareID = jsonObject.optString("cwareID");
                            String groupType = jsonObject.optString("groupType");
                            String imgUrl = jsonObject.optString("imgUrl");
                            String instructions = jsonObject.optString("instructions");
                            String limitMinute = jsonObject.optString("limitMinute");
                            String number = jsonObject.optString("number");
                            String pointID = jsonObject.optString("pointID");
                            String rulesType = jsonObject.optString("rulesType");
                            int isPublic = jsonObject.optInt("isPublic");
                            String fileName = jsonObject.optString("fileName");
                            String filePath = jsonObject.optString("filePath");
                            String suffix = jsonObject.optString("suffix");
                            // The server returns a single number: rulesType "1" means it is a
                            // per-person size, and any other value means it is a group count. Only
                            // that one field of actionEvent is filled.
                            if ("1".equals(rulesType)) {
                                actionEvent.setPersonNum(number);
                            } else {
                                actionEvent.setGroupNum(number);
                            }
                            String smallListID = jsonObject.optString("smallListID");
                            String teacherPercent = jsonObject.optString("teacherPercent");
                            String theme = jsonObject.optString("theme");

                            actionEvent.setActTypeID(actTypeID);
                            actionEvent.setCourseID(courseID);
                            // courseId becomes known only now, so the cached resource types are
                            // applied again. Without this step, fillViews could not resolve the
                            // chapter and point names for the edited task.
                            courseId = courseID;
                            String resourceType = AppPreferences.getInstance().getResourceType(String.valueOf(ResourcesActivity.activityTypeCode));
                            if (StringUtil.isNotEmpty(resourceType)) {
                                applyResourceType(new GsonParser().parse(resourceType, GsonResouceType.class));
                            }
                            actionEvent.setCwID(cwareID);
                            actionEvent.setInstructions(instructions);
                            actionEvent.setChapterID(smallListID);
                            actionEvent.setPointID(pointID);
                            actionEvent.setTheme(theme);
                            actionEvent.setLimitMinute(limitMinute);
                            actionEvent.setGroupType(groupType);
                            actionEvent.setTeacherPercent(teacherPercent);
                            actionEvent.setIsPublic(isPublic);
                            actionEvent.setFilePath(filePath);
                            actionEvent.setFileName(fileName);
                            actionEvent.setSuffix(suffix);
                            // Renders the loaded values and enables or disables submission
                            // according to isOver.
                            updateSubmitState();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ctx, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LoadingDialog.dismiss(ctx);
                    Toast.makeText(ctx, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            });
            //连接超时的设置
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 0, 1.0f));
            getRequestQueue().add(request);
        }

    }

    private com.android.volley.RequestQueue requestQueue;

    /**
     * The queue is created on first use and shared by the detail and submit requests. onDestroy
     * stops it.
     */
    private com.android.volley.RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    private void updateSubmitState() {
        // Both branches fill the form the same way. A task marked as over stays readable, but its
        // confirm button is disabled.
        if (!isOver) {
            fillViews();
            rightButton.setEnabled(true);
        } else {
            fillViews();
            rightButton.setEnabled(false);
        }
    }

    private void fillViews() {
        nameEdit.setText(actionEvent.getTheme());
        // The counter and the text are set only when the instructions are non-empty; otherwise the
        // counter keeps its layout default.
        if (StringUtil.isNotEmpty(actionEvent.getInstructions())) {
            descCountText.setText(actionEvent.getInstructions().length() + "/1000");
            descEdit.setText(actionEvent.getInstructions());
        }
        LogUtil.log("---" + actionEvent.filePath + "--" + actionEvent.suffix);
        // A stored file is shown only when both the path and the suffix are present. An image
        // suffix places the server path in imagePaths, which tells the submit check that no upload
        // is needed and hides the add button under the one-image rule.
        if (StringUtil.isNotEmpty(actionEvent.filePath) && StringUtil.isNotEmpty(actionEvent.suffix)) {
            if (StringUtil.isImageSuffix(actionEvent.suffix)) {
                imagePaths.add(actionEvent.filePath);
                imageShow.setVisibility(View.VISIBLE);
                imageShow.setList(imagePaths);
                addImageButton.setVisibility(View.GONE);
            } else {
                // A non-image file is shown by name. Deleting it hides the name and sets delFlag
                // to 1 for the next submission.
                accessoryText.setVisibility(View.VISIBLE);
                accessoryText.setText(actionEvent.fileName);
                accessoryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ResourceOpener.getInstance().openResource("", "", actionEvent.filePath, actionEvent.suffix, taskId, AddGroupActivity.this);
                    }
                });
                accessoryText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        choiceDialog = new ChoiceDialog(context, R.style.MyDialogStyle);
                        choiceDialog.show();
                        choiceDialog.setChoices(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view.getId() == R.id.is) {
                                    choiceDialog.cancel();
                                    accessoryText.setVisibility(View.GONE);
                                    actionEvent.setDelFlag(1);
                                } else if (view.getId() == R.id.no) {
                                    choiceDialog.cancel();
                                }
                            }
                        },  "是否删除此文件？", "否", "是");
                        return true;
                    }
                });
            }

        }
        timeText.setText(actionEvent.getLimitMinute() + "分钟");//用时范围
        String groupNum = actionEvent.getGroupNum();
        String groupType = actionEvent.getGroupType();
        // The literal string "null" counts as unset, because org.json's optString on Android
        // returns "null" for a JSON null value. The group-count view is shown only when groupType
        // is "1".
        if (StringUtil.isNotEmpty(groupNum) && !"null".equals(groupNum)) { //随机分组
            if (groupType.equals("1")) {
                personImage.setVisibility(View.INVISIBLE);
                groupImage.setVisibility(View.VISIBLE);
                groupNumText.setVisibility(View.VISIBLE);
                groupNumText.setText("分为" + groupNum + "组");
                personNumText.setVisibility(View.GONE);
            }
        } else { //使用人均
            groupImage.setVisibility(View.INVISIBLE);
            personImage.setVisibility(View.VISIBLE);
            personNumText.setVisibility(View.VISIBLE);
            personNumText.setText("每组" + actionEvent.getPersonNum() + "人");
            groupNumText.setVisibility(View.GONE);
        }
        progressText.setText("当前教师评分占比" + actionEvent.getTeacherPercent() + "%");
        // The percentage is parsed as a float and rounded, so "66.7" becomes 67. The seek-bar
        // listener then stores "67" and moves the label.
        percentSeekBar.setProgress(Math.round(Float.parseFloat(actionEvent.getTeacherPercent())));
        if (StringUtil.isNotEmpty(String.valueOf(actionEvent.isPublic))) {
            String isPublic = String.valueOf(actionEvent.isPublic);
            final String open_task_tips = getResources().getString(R.string.all_open_tips);
            // Checking a radio button triggers the group listener, which sets isPublic again. For
            // a public task, isClose 1 also disables the radios so openness cannot be changed; a
            // non-public task keeps them enabled.
            switch (isPublic) {
                case "1"://网络
                    netRadio.setChecked(true);
                    openTipsText2.setText(getResources().getString(R.string.tips_net));
                    openTipsText.setVisibility(View.VISIBLE);
                    openTipsText.setText(open_task_tips);
                    if (1 == isClose) {
                        disableRadioGroup(openRadioGroup);
                    }
                    break;
                case "2"://自己
                    openTipsText2.setText(getResources().getString(R.string.tips_self));
                    selfRadio.setChecked(true);
                    openTipsText.setVisibility(View.VISIBLE);
                    openTipsText.setText(open_task_tips);
                    if (1 == isClose) {
                        disableRadioGroup(openRadioGroup);
                    }
                    break;
                case "0"://不开放
                    noRadio.setChecked(true);
                    openTipsText.setVisibility(View.GONE);
                    openTipsText2.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        // The loop finds the saved chapter's index so that chapterPosition and pointList match it.
        // The point name is then looked up among that chapter's points. If no chapter matches,
        // pointList keeps what applyResourceType set.
        chapterText.setText(CourseUtils.findChapterName(chapterList, actionEvent.getChapterID()));
        for (int i = 0; chapterList != null && i < chapterList.size(); i++) {
            if (TextUtils.equals(chapterList.get(i).getChapterID(), actionEvent.getChapterID())) {
                chapterPosition = i;
                pointList = chapterList.get(i).getPointList();
                break;
            }
        }
        ideaText.setText(CourseUtils.findPointName(pointList, actionEvent.getPointID()));
        eventText.setText(CourseUtils.findActivityTypeName(activityTypes, actionEvent.getActTypeID()));
    }

    /**
     * 禁止内部控件点击事件
     *
     * @param radioGroup
     */
    public void disableRadioGroup(RadioGroup radioGroup) {
        // Disables each child button, so the user cannot change the choice, while the group itself
        // and its listener stay in place.
        for (int index = 0; index < radioGroup.getChildCount(); index++) {
            radioGroup.getChildAt(index).setEnabled(false);
        }
    }

    @Override
    protected void release() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoPicker turns the result into a file path. An empty path means nothing was picked
        // (or the result belongs to another request), and the list is left alone.
        String path = PhotoPicker.getInstance().handleResult(requestCode, resultCode, data, this);
        LogUtil.log("---" + path);
        if (!TextUtils.isEmpty(path)) {
            // The list is re-created if missing, and the visibility follows the same one-image
            // rule as the long-press delete.
            if (imagePaths == null) imagePaths = new ArrayList<>();
            imagePaths.add(path);
            imageShow.setList(imagePaths);
            imageShow.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
            addImageButton.setVisibility(imagePaths.size() == 1 ? View.GONE : View.VISIBLE);
        }
        // Starting the upload here, right after picking, fills uploadedUrl early; 完成 waits for
        // its own upload before sending.
        uploadImages();
    }

    /**
     * Collects every upload subscription so that onDestroy can dispose of them together.
     */
    io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * The upload runs on an io thread and delivers its link on the main thread, where the success
     * callback stores it in uploadedUrl. A failure shows a toast and leaves uploadedUrl unchanged.
     * With no images, uploadedUrl is reset to an empty string.
     */
    private String uploadImages() {
        if (imagePaths.size() > 0) {
            io.reactivex.disposables.Disposable subscribe = ImageListObservable.upload(imagePaths, "").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    uploadedUrl = s;
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtil.show(context, "图片上传失败");
                }
            });
            disposables.add(subscribe);
        } else {
            uploadedUrl = "";
        }
        LogUtil.log("-->" + uploadedUrl.toString());
        return uploadedUrl;
    }

    /**
     * Used at submit time when the selected image is not yet stored. The link from the upload
     * becomes actionEvent.filePath before submitTask builds the request. If the upload fails, only
     * a toast is shown and nothing is sent.
     */
    private void uploadThenSubmit() {
        io.reactivex.disposables.Disposable subscribe = ImageListObservable.upload(imagePaths, "").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                uploadedUrl = s;
                actionEvent.setFilePath(s);
                submitTask();
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.show(context, "图片上传失败");
            }
        });
        disposables.add(subscribe);
    }

    /**
     * Gathers the signing inputs, merges the common parameters from PrepareRequest with every task
     * field from actionEvent, and appends them to the course API base plus the configured group
     * path.
     */
    public String buildRequestUrl() {
        String imei = AppInfo.getImei(ModelApplication.instance);
        String Ltime = AppPreferences.getInstance().getLongTime();
        String date = DateUtils.format(new Date());
        String pkeyStr = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        String privateKey = AppPreferences.getInstance().getPrivateKey();
        String baseUrl = BaseConfig.getInstance().getConfig().getProperty("courseapi");
        // The same date string is used in the hash and as the "time" parameter, so the two always
        // carry identical values. The hash also covers the user id, the course id, a fixed "1",
        // the device id, a config property and the stored private key.
        String pkey = Md5Utils.md5(PageExtra.getUid() + actionEvent.getCourseID() + "1" + imei + date + pkeyStr + privateKey);

        //使用封装好的请求参数
        Map<String, String> params = new PrepareRequest().getCommonParams();
        // The activity type comes from actionEvent when set; otherwise it falls back to
        // sourceEvent's type when that exists.
        if (StringUtil.isNotEmpty(actionEvent.getActTypeID())) {
            params.put("actTypeID", actionEvent.getActTypeID());
        } else if (sourceEvent != null && StringUtil.isNotEmpty(sourceEvent.getActTypeID())) {
            params.put("actTypeID", sourceEvent.getActTypeID());
        } else {
            params.put("actTypeID", actionEvent.getActTypeID());
        }
        if (StringUtil.isNotEmpty(actionEvent.getActTypeID())) {
            params.put("actTypeID", actionEvent.getActTypeID());
        } else if (sourceEvent != null && StringUtil.isNotEmpty(sourceEvent.getActTypeID())) {
            params.put("actTypeID", sourceEvent.getActTypeID());
        } else {
            params.put("actTypeID", actionEvent.getActTypeID());
        }
        params.put("courseID", actionEvent.getCourseID());
        // Both grouping fields are always sent. Because the dialog callback clears the other
        // field, at most one carries a value.
        params.put("groupNum", actionEvent.getGroupNum());
        /* 从界面上获得*/
        params.put("groupType", actionEvent.getGroupType());

        params.put("instructions", actionEvent.getInstructions());
        params.put("limitMinute", actionEvent.getLimitMinute());
        params.put("ltime", Ltime);
        params.put("personNum", actionEvent.getPersonNum());
        params.put("pkey", pkey);
        // taskId holds the edited task's id in edit mode; for a new task it is whatever the intent
        // lacked.
        params.put("taskID", taskId);
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("platformSource", "1");
        params.put("pointID", actionEvent.getPointID());
        params.put("smallListID", actionEvent.getChapterID());
        params.put("teacherPercent", actionEvent.getTeacherPercent());

        params.put("describer", actionEvent.getTheme());
        params.put("theme", actionEvent.getTheme());
        params.put("time", date);
        params.put("userID", PageExtra.getUid());
        params.put("isPublic", String.valueOf(actionEvent.isPublic));


        // An unset file path is sent as an empty string instead of a missing value.
        if (StringUtil.isNotEmpty(actionEvent.filePath)) {
            params.put("filePath", actionEvent.filePath);
        } else {
            params.put("filePath", "");
        }

        params.put("fileName", actionEvent.fileName);
        // Any delFlag other than 1 is sent as 0, so only an explicit deletion is reported.
        params.put("delFlag", String.valueOf(1 == actionEvent.delFlag ? 1 : 0));
        // The courseware id is looked up from the course id rather than taken from the value
        // stored by fetchTaskDetail.
        params.put("cwareID", CourseUtils.findCourseById(actionEvent.getCourseID()).getCwareID());
        params.put("type", String.valueOf(actionEvent.type));
        return StringUtil.buildUrl(baseUrl + BaseConfig.getInstance().getConfig().getProperty("ADD_GROUP_URL"), params);
    }

    /**
     * Does nothing when no network is available. Otherwise it shows the loading dialog and sends
     * the parameters built by buildRequestUrl with Volley method 1, a POST whose data travels in
     * the URL.
     */
    private void submitTask() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            LoadingDialog.show(ctx, "正在添加...");// 显示加载的动画
            String url = buildRequestUrl();

            StringRequest request = new StringRequest(1, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        LoadingDialog.dismiss(ctx);
                        JSONObject jsonObject = new JSONObject(response);
                        // Only code 1 counts as success. Any other code closes the loading dialog
                        // and keeps the screen open without a message.
                        if (jsonObject.optInt("code") == 1) {
                            Intent intent = new Intent();
                            // An edit shows the server's message and returns the list position. A
                            // create shows a fixed success message and takes the new id from the
                            // response, so the detail below points at the created task.
                            if (taskMode == 2) {
                                String imsg = jsonObject.optString("imsg");
                                ToastUtil.show(ctx, "" + imsg);
                                intent.putExtra("position", position);
                            } else {
                                ToastUtil.show(ctx, "添加成功");
                                intent.putExtra("flag", "0");
                                taskId = jsonObject.optString("taskID");
                            }
                            // This put uses the same key as the string "0" above, so the returned
                            // "flag" is always the integer taskMode.
                            intent.putExtra("flag", taskMode);
                            DetailEntity detail = new DetailEntity();
                            detail.setDetailID(taskId);
                            detail.setDetailType("2");
                            detail.setType("3");
                            intent.putExtra("detail", detail);
                            intent.putExtra("title", actionEvent.getTheme());
                            intent.putExtra("time", actionEvent.getLimitMinute());
                            setResult(RESULT_OK, intent);
                            // Posted as a sticky event under the "refresh_layout" tag, so
                            // subscribers registered after this screen finishes still receive the
                            // refresh.
                            EventBus.getDefault().postSticky("refresh", "refresh_layout");
                            ResourceOpener.getInstance().hideKeyboard(AddGroupActivity.this);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LoadingDialog.dismiss(ctx);
                    Toast.makeText(ctx, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            });
            //连接超时的设置
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 0, 1.0f));
            DebugLog.info("LessonInfoActivity", "url = " + url);
            getRequestQueue().add(request);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the pending uploads stops their callbacks from touching views or submitting
        // after the screen is gone. Stopping the queue halts any Volley request still running.
        disposables.dispose();
        if (requestQueue != null) {
            requestQueue.stop();
        }
        ResourceOpener.getInstance().hideKeyboard(this);
    }
}
