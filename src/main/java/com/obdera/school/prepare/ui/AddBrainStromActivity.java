/*
 * Presents a form for creating or editing a brainstorm item of a course and sends it to the
 * server. initData reads the intent extras and picks add mode (1) or, when a taskID is passed,
 * edit mode (2). loadData fills the chapter, point and event-type lists from cached course data
 * and, in edit mode, fetches the saved item over Volley and copies it into actionEvent and the
 * views. The pickers report back through handler, and the radio group and delete dialogs write
 * into the same actionEvent. 完成 checks the title, uploads a newly picked image through RxJava if
 * needed, then posts the signed request built by buildRequestUrl. On success it returns the item
 * in the activity result, posts a sticky refresh event and finishes.
 */
package com.obdera.school.prepare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.entity.ActionEvent;
import com.obdera.school.prepare.entity.DetailEntity;
import com.obdera.school.prepare.entity.TypeEntity;
import com.obdera.school.prepare.entity.gson.GsonResouceType;
import com.obdera.school.prepare.util.CourseUtils;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.prepare.view.SelectItemDialog;
import com.obdera.school.second.photo.PhotoPicker;
import com.obdera.simplelib.log.Logger2;
import com.obdera.simplelib.util.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class AddBrainStromActivity extends BaseActivity {
    private TextView titleText;
    private TextView leftButton;
    private TextView rightButton;
    private EditText nameEdit;
    private ScrollEditTextWidget descEdit;
    private TextView descCount;
    private TextView timeChoose;
    private TextView timeText;
    private TextView eventText;// 事件类型
    private TextView chapterText;// 章
    private TextView ideaText;// 知识点
    private RadioGroup radioGroup;
    private RadioButton rbNet;
    private RadioButton rbSelf;
    private RadioButton rbNo;
    private TextView tipsText;
    private TextView openTipsText;
    private ImageView addImageButton;
    private ImageShowWidget imageShow;
    private TextView accessoryText;// 附件
    private Context context;
    private ChoiceDialog dialog;
    private List<String> imagePaths = new ArrayList<String>(); // 本地图片路径
    private String cwName;
    private int position; // 编辑角标
    /**
     * Index into chapterList of the chapter whose points the knowledge-point picker lists. It is
     * set by handler case 2 and by fillViews, and stays 0 until then, so the picker offers the
     * first chapter's points by default.
     */
    private int chapterIndex;
    private ExamNetworkCheck examHelper;
    /**
     * Intent extra, 0 when absent. When it is 1 and the loaded item's isPublic is 1 or 2,
     * fillViews disables the visibility radio buttons.
     */
    private int isClose;

    private String studentNum;
    private String taskId;
    private int mode; // 新增或编辑模式
    /**
     * The one holder of the form's values. The pickers, the radio group, loadDetail and the delete
     * dialogs write into it, and buildRequestUrl reads every request parameter from it.
     */
    private ActionEvent actionEvent = new ActionEvent();
    private SelectItemDialog typePopup;
    /**
     * Time-limit choices from ResourceOpener. The picked entry's type name is used directly as the
     * minute count in handler case 1.
     */
    List<TypeEntity> typeList = new ArrayList<TypeEntity>();
    private String courseId; // 课程ID
    private boolean isOver; // 活动结束，不能添加
    /**
     * Filled by loadCourseData. Only the course whose ID equals courseId supplies chapterList.
     */
    private List<GsonResouceType.CourseListEntity> courseList = new ArrayList<GsonResouceType.CourseListEntity>();
    /**
     * Chapters of the current course. fillViews and the pickers look up chapter and point names
     * here, so it must be loaded before a detail response is shown.
     */
    private List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterList = new ArrayList<GsonResouceType.CourseListEntity.ChapterListEntity>();
    private List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> pointList = new ArrayList<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity>();
    private List<GsonResouceType.TypeListEntity> eventTypeList = new ArrayList<GsonResouceType.TypeListEntity>();
    private ContentParser uploader;
    private String uploadedPaths = ""; // 上传后的图片链接
    /**
     * Created lazily on the first detail load and stopped in onDestroy, so a late detail response
     * is not delivered after the screen is gone.
     */
    private RequestQueue detailQueue;

    @Override
    protected void setLayout() {
        setContentView(R.layout.add_brainstorm_layout);
    }

    @Override
    protected void initData() {
        context = this;
        examHelper = new ExamNetworkCheck(context);
        typeList = ResourceOpener.getInstance().createTypeList();
        // Default limit of 90 minutes, matching the "90分钟" label set in initViews until a detail
        // load or the picker changes it.
        actionEvent.setLimitMinute("90");
        courseId = getIntent().getStringExtra("courseId");
        cwName = getIntent().getStringExtra("cwName");
        studentNum = getIntent().getStringExtra("studentNum");
        actionEvent.setCourseID(courseId);
        taskId = getIntent().getStringExtra("taskID");
        // A non-empty taskID means an existing item is edited. The list position read here is
        // handed back in the result so the caller can update that row; it is -1 when the extra is
        // missing.
        if (StringUtil.isNotEmpty(taskId)) {
            position = getIntent().getIntExtra("position", -1);
            mode = 2; // 编辑模式
        } else {
            mode = 1;
        }// 添加模式下，直接只查目录
        // When isOver is true, a loaded item is shown but 完成 is disabled by applyOverState.
        isOver = getIntent().getBooleanExtra("isOver", false);
        isClose = getIntent().getIntExtra("isClose", 0);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.titlebarTextView);
        if (StringUtil.isNotEmpty(taskId)) {
            titleText.setText("编辑头脑风暴");
        } else {
            titleText.setText("新建头脑风暴");
        }
        leftButton = (TextView) findViewById(R.id.leftButton);
        rightButton = (TextView) findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setTextColor(getResources().getColor(R.color.title_bar_bg_color));
        rightButton.setText("完成");
        // Widens the clickable area of both title-bar buttons by 80 on every side, since the text
        // buttons themselves are small targets.
        DensityUtil.expandTouchArea(leftButton, 80, 80, 80, 80);
        DensityUtil.expandTouchArea(rightButton, 80, 80, 80, 80);
        rightButton = (TextView) findViewById(R.id.rightButton);
        nameEdit = (EditText) findViewById(R.id.et_stc_name);
        descEdit = (ScrollEditTextWidget) findViewById(R.id.et_stc_desc);
        descCount = (TextView) findViewById(R.id.tv_desc_count);
        timeChoose = (TextView) findViewById(R.id.time_choose);
        timeText = (TextView) findViewById(R.id.time_text);
        eventText = (TextView) findViewById(R.id.event_text);
        chapterText = (TextView) findViewById(R.id.chapter_text);
        ideaText = (TextView) findViewById(R.id.idea_text);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rbNet = (RadioButton) findViewById(R.id.rb_net);
        rbSelf = (RadioButton) findViewById(R.id.rb_self);
        rbNo = (RadioButton) findViewById(R.id.rb_no);
        tipsText = (TextView) findViewById(R.id.tv_open_tips2);
        openTipsText = (TextView) findViewById(R.id.tv_open_tips);
        addImageButton = (ImageView) findViewById(R.id.iv_btn_add);
        imageShow = (ImageShowWidget) findViewById(R.id.miv_img_show);
        accessoryText = (TextView) findViewById(R.id.tv_accessory_txt);
        // The default title is a timestamp in yyyyMMdd_HHmmss form, so a user who never types a
        // title still passes the empty-title check in onClick.
        nameEdit.setText("头脑风暴" + DateUtils.getCurrentTime("yyyyMMdd_HHmmss"));
        timeText.setText("90分钟");
        uploader = new ContentParser(activity);
    }

    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        timeChoose.setOnClickListener(this);
        timeText.setOnClickListener(this);
        eventText.setOnClickListener(this);
        chapterText.setOnClickListener(this);
        ideaText.setOnClickListener(this);
        descEdit.addTextChangedListener(descWatcher);
        // Maps the radio buttons to isPublic: rb_net gives 1, rb_self gives 2 and rb_no gives 0.
        // Only 0 hides both tip lines, while the other two show the shared tip plus their own.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                openTipsText.setText(getResources().getString(R.string.all_open_tips));
                openTipsText.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
                switch (checkedId) {
                    case R.id.rb_net:
                        actionEvent.setIsPublic(1);
                        tipsText.setText(getResources().getString(R.string.tips_net));
                        break;
                    case R.id.rb_self:
                        actionEvent.setIsPublic(2);
                        tipsText.setText(getResources().getString(R.string.tips_self));
                        break;
                    case R.id.rb_no:
                        actionEvent.setIsPublic(0);
                        openTipsText.setVisibility(View.GONE);
                        tipsText.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Both branches register the same picker and preview. Only the edit-mode delete also sets
        // delFlag to 1, which tells the server the stored file is removed.
        if (StringUtil.isNotEmpty(taskId)) { // 编辑
            addImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPicker.getInstance().showPicker(AddBrainStromActivity.this);
                }
            });
            imageShow.setOnItemClickListener(new ImageShowWidget.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The preview screen gets a copy of the current paths and the tapped index, so
                    // later edits to imagePaths do not change what it was started with.
                    Intent it = new Intent(AddBrainStromActivity.this,
                            TouchNewActivity.class);
                    it.putExtra("from", "QuestionAdapter");
                    ArrayList<String> pathList = new ArrayList<String>();
                    pathList.addAll(imagePaths);
                    it.putStringArrayListExtra("pathList", pathList);
                    it.putExtra("position", position);
                    startActivity(it);
                }
            });
            imageShow.setOnItemLongClickListener(new ImageShowWidget.ItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {
                    dialog = new ChoiceDialog(activity, R.style.MyDialogStyle);
                    dialog.show();
                    dialog.setChoices(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.is) {
                                dialog.cancel();
                                if (imagePaths != null && imagePaths.size() > 0) {
                                    // Removes the long-pressed entry by its index in the shown
                                    // list, which mirrors imagePaths one to one.
                                    imagePaths.remove(position);
                                }
                                // Marks the stored file as deleted. When no images remain, onClick
                                // then clears filePath, and buildRequestUrl sends delFlag "1".
                                actionEvent.setDelFlag(1);
                                imageShow.setList(imagePaths);
                                imageShow.setVisibility(imagePaths.size() == 0 ? View.GONE
                                        : View.VISIBLE);
                                // The add button is hidden exactly when one image is listed.
                                // Deleting that image brings the button back, so at most one
                                // picked image is normally held.
                                addImageButton
                                        .setVisibility(imagePaths.size() == 1 ? View.GONE : View.VISIBLE);
                            } else if (v.getId() == R.id.no) {
                                dialog.cancel();
                            }
                        }
                    }, "是否删除此图片？", "否", "是");
                }
            });
        } else { // 新建
            // 添加图片
            addImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPicker.getInstance().showPicker(AddBrainStromActivity.this);
                }
            });
            imageShow.setOnItemLongClickListener(new ImageShowWidget.ItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {
                    dialog = new ChoiceDialog(activity, R.style.MyDialogStyle);
                    dialog.show();
                    dialog.setChoices(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.is) {
                                dialog.cancel();
                                if (imagePaths != null && imagePaths.size() > 0) {
                                    // Same removal as in edit mode, but delFlag is left alone
                                    // because a new item has no stored file to delete.
                                    imagePaths.remove(position);
                                }
                                imageShow.setList(imagePaths);
                                imageShow.setVisibility(imagePaths.size() == 0 ? View.GONE
                                        : View.VISIBLE);
                                addImageButton
                                        .setVisibility(imagePaths.size() == 1 ? View.GONE : View.VISIBLE);
                            } else if (v.getId() == R.id.no) {
                                dialog.cancel();
                            }
                        }
                    }, "是否删除此图片？", "否", "是");
                }
            });
            imageShow.setOnItemClickListener(new ImageShowWidget.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent it = new Intent(AddBrainStromActivity.this,
                            TouchNewActivity.class);
                    it.putExtra("from", "QuestionAdapter");
                    ArrayList<String> pathList = new ArrayList<String>();
                    pathList.addAll(imagePaths);
                    it.putStringArrayListExtra("pathList", pathList);
                    it.putExtra("position", position);
                    startActivity(it);
                }
            });
        }
    }

    /**
     * Keeps the "n/1000" counter under the description in step with its length.
     */
    private TextWatcher descWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Lengths under 1000 show the count, for example 37 gives "37/1000". Exactly 1000
            // shows the cap and a toast, and longer text falls through both branches, leaving the
            // counter as it was.
            if (s.length() < 1000) {
                descCount.setText(s.length() + "/1000");
            } else if (s.length() == 1000) {
                descCount.setText("1000/1000");
                ToastUtil.showMessage(context, "最多输入1000字");
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;

            // 完成 uses the current title and description, then either uploads first or submits
            // directly, depending on imagePaths and the stored filePath.
            case R.id.rightButton:
                String nameStr = nameEdit.getText().toString();
                // A title that StringUtil judges empty stops here with a toast, before anything is
                // sent.
                if (!StringUtil.isNotEmpty(nameStr)) {
                    ToastUtil.showMessage(context, "标题不能为空");
                    return;
                }
                String descStr = descEdit.getText().toString();
                actionEvent.setInstructions(descStr);
                actionEvent.setTheme(nameStr);
                // An image not yet stored on the server is uploaded first; the form is sent once
                // its link is known. Otherwise the stored file path is kept unless it was deleted.
                if (imagePaths.size() > 0 && !imagePaths.contains(actionEvent.filePath)) {
                    uploadThenSubmit();
                    break;
                }
                // With no images left and a delete marked, the stored path is cleared so
                // buildRequestUrl sends an empty filePath together with delFlag "1".
                if (imagePaths.size() == 0 && 1 == actionEvent.delFlag) {
                    actionEvent.setFilePath("");
                }
                LogUtil.log("---" + actionEvent.filePath);
                submitBrainStorm();
                break;
            case R.id.time_choose:
            case R.id.time_text:
                // Mode 1 makes the dialog report through handler case 1. The current limit is
                // passed so the dialog can show it as selected.
                typePopup = ResourceOpener.getInstance().showTypeDialog(context, typeList, handler, 1, actionEvent.getLimitMinute() + "");
                break;
            case R.id.event_text:// 选择事件类型
                // The same dialog class serves chapters, points and event types. Its mode argument
                // (2, 3 or 4) is the handler case that receives the choice.
                new SelectItemDialog(context, typeList, chapterList, pointList, eventTypeList, handler, 4, actionEvent.getActTypeID()).show();
                break;
            case R.id.chapter_text:// 选择章节
                new SelectItemDialog(context, typeList, chapterList, pointList, eventTypeList, handler, 2, actionEvent.getChapterID()).show();
                break;
            case R.id.idea_text:// 选择知识点
                // Points depend on a chapter, so nothing opens when the course has no chapters or
                // the chosen chapter has no points.
                if (chapterList == null || chapterList.size() <= 0) {
                    return;
                }
                // Reloads the points for chapterIndex each time, so a chapter picked through
                // handler case 2 is reflected here.
                pointList = chapterList.get(chapterIndex).getPointList();
                if (pointList == null || pointList.size() <= 0) {
                    return;
                }
                new SelectItemDialog(context, typeList, chapterList, pointList, eventTypeList, handler, 3, actionEvent.getPointID()).show();
                break;
        }
    }

    @Override
    protected void loadData() {
        // 获取课程结构目录数据
        String courseStr = AppPreferences.getInstance().getResourceType(
                String.valueOf(ResourcesActivity.activityTypeCode));
        // Without cached course data the chapter, point and event-type lists stay empty, and their
        // pickers then have nothing to show.
        if (StringUtils.isNotEmpty(courseStr)) {
            GsonParser gp = new GsonParser();
            loadCourseData(gp.parse(courseStr, GsonResouceType.class));
        }
        // Course data is parsed synchronously above, while the detail arrives later on the Volley
        // callback. This ordering lets fillViews resolve chapter, point and type names from the
        // filled lists.
        if (StringUtil.isNotEmpty(taskId)) {
            loadDetail();
        }
    }

    @Override
    protected void release() {

    }

    // 查详情
    private void loadDetail() {
        // Without a connection nothing is requested and the form keeps its add-mode defaults,
        // though the title bar still reads as editing.
        if (NetworkUtil.isConnected(this)) {
            LoadingDialog.showLoading(context, "正在加载...");
            // Builds the detail URL from taskId; the second argument is passed as null.
            String url = new ActionUrlBuilder().buildDetailUrl(taskId, null);
            StringRequest r = new StringRequest(
                    0, // GET
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        LoadingDialog.dismissLoading(context);
                        JSONObject obj = new JSONObject(response);
                        // Only code 1 fills the form. Any other code just dismisses the loading
                        // dialog, with no message to the user.
                        int code = obj.optInt("code");
                        if (code == 1) {
                            JSONObject data = obj.optJSONObject("brainstromInfo");
                            String actTypeId = data.optString("actTypeID");
                            // taskId is replaced by the ID the server returns, and that value is
                            // later sent as brainstormID and returned in the result.
                            taskId = data.optString("brainstormID");
                            String chapterId = data.optString("chapterID");
                            data.optString("imgUrl");
                            String instructions = data.optString("instructions");// 介绍
                            String limitMinute = data.optString("limitMinute");
                            String pointId = data.optString("pointID");
                            String theme = data.optString("theme");
                            String fileName = data.optString("fileName");
                            String filePath = data.optString("filePath");
                            String suffix = data.optString("suffix");
                            int isPublic = data.optInt("isPublic");
                            actionEvent.setActTypeID(actTypeId);
                            actionEvent.setInstructions(instructions);
                            actionEvent.setChapterID(chapterId);
                            actionEvent.setPointID(pointId);
                            actionEvent.setTheme(theme);
                            actionEvent.setLimitMinute(limitMinute);
                            actionEvent.setIsPublic(isPublic);
                            actionEvent.setFilePath(filePath);
                            actionEvent.setFileName(fileName);
                            actionEvent.setSuffix(suffix);
                            // Copies the loaded values into the views and enables or disables 完成
                            // according to isOver.
                            applyOverState();// 初始化界面或者禁用新增
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingDialog.dismissLoading(context);
                    Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
            );
            // Volley's retry policy with a 10000 ms timeout, 0 retries and a backoff multiplier of
            // 1, so a slow server fails once after ten seconds.
            r.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            if (detailQueue == null) {
                detailQueue = Volley.newRequestQueue(this);
            }
            detailQueue.add(r);
        }
    }

    /**
     * Both branches fill the views. They differ only in whether 完成 may be pressed, so a finished
     * activity is shown read-only as far as submitting goes.
     */
    private void applyOverState() {
        if (!isOver) {
            fillViews();
            rightButton.setEnabled(true);
        } else {
            fillViews();
            rightButton.setEnabled(false);
        }
    }

    /**
     * Pushes actionEvent into the views after a detail load. The stored file becomes either the
     * image preview or an attachment row, and the chapter, point and type labels are looked up by
     * ID in the course lists.
     */
    private void fillViews() {
        if (StringUtil.isNotEmpty(actionEvent.getInstructions())) {
            descCount.setText(actionEvent.getInstructions().length() + "/1000");
            descEdit.setText(actionEvent.getInstructions());
        }
        LogUtil.log("---" + actionEvent.filePath + "--" + actionEvent.suffix);
        // A file is shown only when both its path and suffix are present. The suffix alone decides
        // whether it appears as an image or as an attachment.
        if (StringUtil.isNotEmpty(actionEvent.filePath) && StringUtil.isNotEmpty(actionEvent.suffix)) {
            if (StringUtil.isImage(actionEvent.suffix)) { // 图片
                // Putting the stored server path into imagePaths makes onClick find it already
                // present, so 完成 skips the upload and resends the same filePath.
                imagePaths.add(actionEvent.filePath);
                imageShow.setVisibility(View.VISIBLE);
                imageShow.setList(imagePaths);
                addImageButton.setVisibility(View.GONE);
            } else {
                accessoryText.setVisibility(View.VISIBLE);
                accessoryText.setText(actionEvent.fileName);
                accessoryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the stored attachment by its path and suffix, using the current
                        // taskId, with the first two arguments passed as empty strings.
                        ResourceOpener.getInstance().openResource("", "", actionEvent.filePath, actionEvent.suffix, taskId, AddBrainStromActivity.this);
                    }
                });
                accessoryText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        dialog = new ChoiceDialog(activity, R.style.MyDialogStyle);
                        dialog.show();
                        dialog.setChoices(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.is) {
                                    dialog.cancel();
                                    accessoryText.setVisibility(View.GONE);
                                    // Hiding the row alone would not remove the file on the
                                    // server. delFlag 1 makes onClick clear filePath when no image
                                    // is present and makes the request send delFlag "1".
                                    actionEvent.setDelFlag(1);
                                } else if (v.getId() == R.id.no) {
                                    dialog.cancel();
                                }
                            }
                        }, "是否删除此文件？", "否", "是");
                        // Returning true consumes the long press, so a normal click is not also
                        // fired.
                        return true;
                    }
                });
            }
        }
        nameEdit.setText(actionEvent.getTheme());
        timeText.setText(actionEvent.getLimitMinute() + "分钟");
        // Falls back to whatever findChapterName returns when the saved chapter ID is not in
        // chapterList.
        chapterText.setText(CourseUtils.findChapterName(chapterList, actionEvent.getChapterID()));
        // Finds the saved chapter so the point picker in onClick later lists that chapter's
        // points. For example, a matching chapter at index 2 sets chapterIndex to 2.
        for (int i = 0; chapterList != null && i < chapterList.size(); i++) {
            if (TextUtils.equals(chapterList.get(i).getChapterID(), actionEvent.getChapterID())) {
                chapterIndex = i;
                pointList = chapterList.get(i).getPointList();
                break;
            }
        }
        // pointList now holds the saved chapter's points when that chapter is in chapterList;
        // otherwise it is left as it was.
        ideaText.setText(CourseUtils.findPointName(pointList, actionEvent.getPointID()));
        eventText.setText(CourseUtils.findActivityTypeName(eventTypeList, actionEvent.getActTypeID()));

        // isPublic is turned into a string and switched on. Values other than 0, 1 or 2 leave the
        // radio group and tips untouched.
        if (StringUtil.isNotEmpty(String.valueOf(actionEvent.isPublic))) {
            String isPublic = String.valueOf(actionEvent.isPublic);
            String openTips = getResources().getString(R.string.all_open_tips);
            switch (isPublic) {
                case "1": // 全网
                    rbNet.setChecked(true);
                    tipsText.setText(getResources().getString(R.string.tips_net));
                    openTipsText.setVisibility(View.VISIBLE);
                    openTipsText.setText(openTips);
                    // A closed item that is public cannot change its visibility, so its radio
                    // buttons are disabled. A non-public item (case 0) stays editable.
                    if (1 == isClose) {
                        disableRadioGroup(radioGroup);
                    }
                    break;

                case "2":
                    tipsText.setText(getResources().getString(R.string.tips_self));
                    rbSelf.setChecked(true);
                    openTipsText.setVisibility(View.VISIBLE);
                    openTipsText.setText(openTips);
                    if (1 == isClose) {
                        disableRadioGroup(radioGroup);
                    }
                    break;

                case "0": // 不开放
                    rbNo.setChecked(true);
                    openTipsText.setVisibility(View.GONE);
                    tipsText.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 禁用RadioGroup包含的所有子控件
     */
    public void disableRadioGroup(RadioGroup radioGroup) {
        // Disables every direct child of the group, which are the three visibility radio buttons
        // in this layout, so none can be checked by the user.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Receives picker results. what: 1 = time limit, 2 = chapter, 3 = knowledge point, 4 = event
     * type. These codes must match the mode numbers passed to showTypeDialog and SelectItemDialog
     * in onClick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The picked entry's type name is taken as the minute count. For example, "60"
                    // shows "60分钟" and stores limitMinute "60". An empty name changes nothing.
                    TypeEntity typeEntity = (TypeEntity) msg.obj;
                    String time = typeEntity.getTypeName();
                    if (!StringUtil.isEmpty(time)) {
                        try {
                            timeText.setText(time + "分钟");
                            actionEvent.setLimitMinute(time + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    GsonResouceType.CourseListEntity.ChapterListEntity chapterItem = (GsonResouceType.CourseListEntity.ChapterListEntity) msg.obj;
                    // arg1 carries the chosen chapter's index, which the point picker in onClick
                    // uses to load that chapter's points.
                    chapterIndex = msg.arg1;
                    actionEvent.setChapterID(chapterItem.getChapterID());
                    chapterText.setText(chapterItem.getChapterName());
                    break;
                case 3:
                    GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity pointItem = (GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity) msg.obj;
                    actionEvent.setPointID(pointItem.getPointID());
                    ideaText.setText(pointItem.getPointName());
                    break;
                case 4:
                    GsonResouceType.TypeListEntity typeItem = (GsonResouceType.TypeListEntity) msg.obj;
                    // Stores the ID returned by getTypeIdID as actTypeID and shows the type name.
                    actionEvent.setActTypeID(typeItem.getTypeIdID());
                    eventText.setText(typeItem.getTypeName());
                    break;
            }
        }
    };

    private void loadCourseData(GsonResouceType gsonType) { // 课程目录
        // The course whose ID equals courseId supplies chapterList. If none matches, chapterList
        // keeps its earlier value, which is the empty initial list on first load.
        courseList = gsonType.getCourseList();
        if (courseList != null && courseList.size() > 0) {
            for (int i = 0; i < courseList.size(); i++) {
                if (courseList.get(i).getCourseID().equals(courseId)) {
                    chapterList = courseList.get(i).getChapterList();
                    DebugLog.info("AAA", chapterList.toString());
                    break;
                }
            }
        }
        if (courseList != null && courseList.size() > 0) {
            if (chapterList != null && chapterList.size() > 0) {
                // Defaults the point list to the first chapter's points, in line with chapterIndex
                // starting at 0.
                pointList = chapterList.get(0).getPointList();
            }
            if (pointList != null && pointList.size() > 0) {

            }
        }
        // Event types come from the same cached data, independent of which course matched.
        eventTypeList = gsonType.getTypeList();
    }

    /**
     * Builds the full request URL with every field as a query parameter, signed by an MD5 key. It
     * is called right before each submit, so the time and signature are fresh.
     */
    public String buildRequestUrl() {
        String appVersionCode = AppInfo.getVersionName(ModelApplication.context);
        String ltime = AppPreferences.getInstance().getLongTime();
        // The same formatted time feeds both the signature and the time parameter, so both must
        // come from this one value.
        String time = DateUtils.format(new Date());
        String personalKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        String privateKey = AppPreferences.getInstance().getPrivateKey();
        String path = BaseConfig.getInstance().getConfig().getProperty("ADD_BRAINSTORM_URL");
        String courseApi = BaseConfig.getInstance().getConfig().getProperty("courseapi");
        // The signature input joins uid, course ID, the literal 1, version, time and two
        // configured keys as one string. For example, uid "7" and course "12" start it with
        // "7121". The order must match what the server recomputes.
        String pKey = Md5Utils.getMD5(PageExtra.getUid()
                + actionEvent.getCourseID() + 1 + appVersionCode + time
                + personalKey + privateKey);
        PrepareRequest prepareRequest = new PrepareRequest();
        Map<String, String> params = prepareRequest.getCommonParams();
        params.put("actTypeID", actionEvent.getActTypeID());
        params.put("courseID", actionEvent.getCourseID());
        params.put("chapterID", actionEvent.getChapterID());
        params.put("instructions", actionEvent.getInstructions());
        params.put("limitMinute", actionEvent.getLimitMinute());
        // Empty or the edited item's ID. After a detail load it holds the ID the server returned.
        params.put("brainstormID", taskId);
        params.put("ltime", ltime);
        params.put("pkey", pKey);
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("platformSource", "1");
        params.put("pointID", actionEvent.getPointID());
        params.put("describer", actionEvent.getTheme());
        params.put("theme", actionEvent.getTheme());
        params.put("time", time);
        params.put("userID", PageExtra.getUid());
        params.put("version", appVersionCode);
        params.put("isPublic", String.valueOf(actionEvent.isPublic));
        // An empty or missing filePath is always sent as an empty string rather than left out.
        if (StringUtil.isNotEmpty(actionEvent.filePath)) {
            params.put("filePath", actionEvent.filePath);
        } else {
            params.put("filePath", "");
        }
        params.put("fileName", actionEvent.fileName);
        // Only a delFlag of exactly 1 is sent as "1"; every other value becomes "0".
        params.put("delFlag", 1 == actionEvent.delFlag ? "1" : "0");
        // Looks up the course by courseId to fill cwareID.
        params.put("cwareID", CourseUtils.findCourseById(courseId).getCwareID());

        String urlAll = courseApi + path;
        LogUtil.log("-->" + urlAll + params.toString());
        return StringUtil.buildUrl(urlAll, params);
    }

    // 添加
    private void submitBrainStorm() {
        // Without a connection nothing is sent and no message is shown, and the form stays open.
        if (com.obdera.frame.util.NetworkUtil.isConnected(this)) {
            LoadingDialog.showLoading(context, "正在添加...");
            String url = buildRequestUrl();
            StringRequest r = new StringRequest(
                    1, // POST
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        LoadingDialog.dismissLoading(context);
                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("code");
                        // Code 1 means saved. Edit mode shows the server's message and returns the
                        // row position, while add mode stores the new brainstormID in taskId so
                        // the result carries the created item.
                        if (code == 1) {
                            Intent intent = new Intent();
                            if (mode == 2) {
                                String msg = obj.optString("msg");
                                ToastUtil.showMessage(context, msg + "");
                                intent.putExtra("position", position);
                            } else {
                                ToastUtil.showMessage(context, "添加成功");
                                taskId = obj.optString("brainstormID");
                            }
                            // flag tells the caller whether the item was added (1) or edited (2).
                            // The detail entity and the title and time extras describe the saved
                            // item.
                            intent.putExtra("flag", mode);
                            DetailEntity entity = new DetailEntity();
                            entity.setDetailID(taskId);
                            entity.setDetailType("2");
                            entity.setType("2");
                            intent.putExtra("detail", entity);
                            intent.putExtra("title", actionEvent.getTheme());
                            intent.putExtra("time", actionEvent.getLimitMinute());
                            intent.putExtra("cwName", cwName);
                            setResult(Activity.RESULT_OK, intent);
                            // A sticky event with tag refresh_layout lets screens subscribing to
                            // that tag refresh even if they register after this activity finishes.
                            EventBus.getDefault().postSticky("refresh","refresh_layout");
                            ResourceOpener.getInstance().hideKeyboard(AddBrainStromActivity.this);
                            finish();
                        } else {
                            // Any other code shows the server's msg and keeps the form open for
                            // another try.
                            ToastUtil.showMessage(context, "" + obj.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingDialog.dismissLoading(context);
                    Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
                }
            }
            );
            // Same single-attempt, 10-second policy as the detail request. A new queue is created
            // for each submit here.
            r.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            Logger2.info("LessonInfoActivity", "url = " + url);
            Volley.newRequestQueue(this).add(r);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // handleResult gives the picked image's path for this result, or an empty value when the
        // result was not a completed pick.
        String path = PhotoPicker.getInstance().handleResult(requestCode, resultCode, data, AddBrainStromActivity.this);
        LogUtil.log("---" + path);
        if (!TextUtils.isEmpty(path)) {
            if (imagePaths == null) {
                imagePaths = new ArrayList<String>();
            }
            // The new path is added to imagePaths. Because it is not the stored filePath, 完成 will
            // upload it before submitting.
            imagePaths.add(path);
            imageShow.setList(imagePaths);
            imageShow.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
            addImageButton.setVisibility(imagePaths.size() == 1 ? View.GONE : View.VISIBLE);
        }
        // Runs on every activity result, even when no picture came back. Starting the upload here
        // fills uploadedPaths early; 完成 waits for its own upload before sending.
        uploadImages();
    }

    /**
     * Holds every running upload so onDestroy can cancel them and their callbacks no longer touch
     * the views.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    private String uploadImages() {
        // With images, the links land in uploadedPaths later on the main thread. With none,
        // uploadedPaths is reset at once.
        if (imagePaths.size() > 0) {
            upload(new Consumer<String>() {
                @Override
                public void accept(String u) throws Exception {
                    uploadedPaths = u;
                }
            });
        } else {
            uploadedPaths = "";
        }
        LogUtil.log("-->" + uploadedPaths.toString());
        // The returned value is whatever uploadedPaths held when the call returned, because the
        // upload finishes later.
        return uploadedPaths;
    }

    private void uploadThenSubmit() {
        // Submitting waits for this upload. The returned links become filePath, so the request
        // carries the uploaded location rather than a local path, and nothing is sent if the
        // upload fails.
        upload(new Consumer<String>() {
            @Override
            public void accept(String u) throws Exception {
                uploadedPaths = u;
                actionEvent.setFilePath(u);
                submitBrainStorm();
            }
        });
    }

    /** Uploads imagePaths; done gets the links on the main thread, and a failure gives a toast. */
    private void upload(Consumer<String> done) {
        // The upload runs on an IO thread, and both callbacks are delivered on the main thread,
        // where views and actionEvent can be touched.
        Disposable subscription = ImageListObservable.upload(imagePaths, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtil.showMessage(activity, "图片上传失败");
                    }
                });
        // Registering the subscription ties its lifetime to the activity through disposables.
        disposables.add(subscription);
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard, cancels pending uploads and stops the detail queue, so no callback
        // runs against a finished activity.
        super.onDestroy();
        ResourceOpener.getInstance().hideKeyboard(this);
        disposables.clear();
        if (detailQueue != null) {
            detailQueue.stop();
        }
    }
}
