/*
 * Shows one daily task handed over in the launching intent: a teacher can edit its name and time
 * window or delete it, and a student is sent on to the screen that answers or reviews it. initData
 * reads the task entity and courseware id. initViews picks the category text, icons and tappable
 * rows by task type id and builds the two time pickers, and bindData fills the fields and sets the
 * right-hand title label by role and status. For a type "1" task the student may only answer after
 * the TaskPresenter content check reports the attachment as used. Tapping the category row fetches
 * a server IP on a worker thread and hands it back through an event-bus tag to getIpCome, which
 * opens the link or resource.
 */
package com.obdera.school.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.util.DrawableUtil;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.golessons.ui.brainstorm.StormReportIdeaAct;
import com.obdera.school.golessons.ui.grouptask.GroupTaskSelectGroupAct;
import com.obdera.school.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.ActionRequestBuilder;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.entity.gson.GsonMyTaskList;
import com.obdera.school.prepare.entity.gson.ResTaskConCntBean;
import com.obdera.school.prepare.util.CourseUtils;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.prepare.view.DatePickerDialog;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.util.LinkOpener;

import okhttp3.ResponseBody;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class TaskDetailActivity extends BaseUIFragmentActivity implements TaskPresenter.Callback {

    /**
     * dailyTaskId is copied from the entity in bindData and sent by saveTask; currentTime is the
     * "yyyy-MM-dd HH:mm" moment the pickers were built; serverIp is only overwritten when the IP
     * reply has code 1; cwareId comes from the "cwareID" extra.
     */
    private String dailyTaskId, currentTime, serverIp, cwareId;
    private LinearLayout categoryLayout, taskDescLayout, submitDescLayout;
    private ImageView sendArrow, endArrow, scanIcon, nextIcon;
    private EditText taskNameEdit;
    private TextView sendTimeText, endTimeText, categoryText, descText;
    private TextView coinsText, deleteButton, classListText, submitNumText, contentDescText, categoryNameText, contentText;
    private MultiImageView imageLayout;
    private RelativeLayout sendTimeLayout, endTimeLayout, contentLayout;
    private DatePickerDialog sendTimePicker, endTimePicker;
    private ApiService taskApi;
    /**
     * Read from the "detail" extra in initData; initViews, bindData and nearly every handler
     * dereference it without a null check, so it must be set before they run.
     */
    private GsonMyTaskList.TaskListEntity taskEntity;
    private TaskPresenter taskPresenter;
    /**
     * Collects the delete and save subscriptions so onDestroy can dispose them together.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Marks what a content check was started for: -1 before any, 1 from enterTask (open answering
     * on success), 0 from a category-row tap; onTaskContentChecked acts only on 1.
     */
    private int pendingAction = -1;

    /**
     * Set once the student opens the attachment from the category row; exitTask then asks before
     * leaving an unanswered type "1" task.
     */
    private boolean answerStarted = false;

    /**
     * The extra keys "detail" and "cwareID" must match the ones initData reads back; the entity is
     * put as a Serializable extra, which is how initData retrieves it.
     */
    public static void start(Context context, GsonMyTaskList.TaskListEntity detail, String cwareID) {
        Intent it = new Intent(context, TaskDetailActivity.class);
        it.putExtra("detail", detail);
        it.putExtra("cwareID", cwareID);
        context.startActivity(it);
    }

    @Override
    protected void initData() {
        taskEntity = (GsonMyTaskList.TaskListEntity) getIntent().getSerializableExtra("detail");
        cwareId = getIntent().getStringExtra("cwareID");

        titleBar.setTitle("任务详情");
        titleBar.setRightText("保存");

        taskPresenter = new TaskPresenter();
        // Status "1" is the not-started state (bindData labels it "未开始"); the right-hand title
        // text is hidden here for teachers and students alike.
        if ("1".equals(taskEntity.getCurStatus())) {
            titleBar.getRightText().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        exitTask();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();

        if (PageExtra.isTeacher()) {
            // The two texts share the fixed-width "yyyy-MM-dd HH:mm" form, so string order matches
            // time order, e.g. "... 09:30" sorts before "... 10:00"; a positive result means the
            // end precedes the start and the save is refused.
            if (sendTimeText.getText().toString().compareTo(endTimeText.getText().toString()) > 0) {
                Toast.makeText(this, "截止时间不能早于发布时间", Toast.LENGTH_SHORT).show();
            } else {
                LoadingDialog.show(this, "请稍候...");
                saveTask();
            }
        } else if ("1".equals(taskEntity.getCurStatus())) {
            ToastUtil.show(this, "任务未开始");
        } else if ("0".equals(taskEntity.getCurStatus()) && taskEntity.getTaskTypeID().equals("2")) {
            ToastUtil.show(this, "任务已结束");
        } else if (taskEntity.getTaskTypeID().equals("2")) {
            String ideaType = taskEntity.getType();
            String status = taskEntity.getCurStatus();
            int actionStatus = 0;
            // An unparsable or null status leaves actionStatus at 0, because Integer.parseInt
            // throws NumberFormatException in both cases.
            try {
                actionStatus = Integer.parseInt(status);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // getType "1" to "4" selects vote, brainstorm, group or question screens; any other
            // value opens nothing, yet the activity still finishes.
            if ("1".equals(ideaType)) {
                openVoteTask(this, taskEntity, actionStatus);
            } else if ("2".equals(ideaType)) {
                openBrainstormTask(this, taskEntity, actionStatus);
            } else if ("3".equals(ideaType)) {
                openGroupTask(this, taskEntity, actionStatus);
            } else if ("4".equals(ideaType)) {
                openQuestionTask(this, taskEntity, actionStatus);
            }
            finish();
        } else {
            enterTask(this, taskEntity);
        }
    }

    /**
     * Without a scan flag on the entity "1" is sent. This activity implements
     * TaskPresenter.Callback and is passed in, and the current pendingAction goes along with the
     * request.
     */
    private void requestTaskStatus(boolean loading) {
        if (loading) {
            LoadingDialog.show(this);
        }
        String scanTask = "1";
        if (!TextUtils.isEmpty(taskEntity.getIsStuScanTask())) {
            scanTask = taskEntity.getIsStuScanTask();
        }
        taskPresenter.checkTaskContent(this, taskEntity.getDailyTaskID(), pendingAction, scanTask);
    }

    /**
     * A recorded task opens the submit screen in mode 1 and an ended one only toasts; otherwise
     * pendingAction becomes 1 so a later onTaskContentChecked knows to open answering.
     */
    private void enterTask(Context context, GsonMyTaskList.TaskListEntity taskEntity) {
        if ("1".equals(taskEntity.getIsRecord())) {
            TaskSubmitAnswerAndShowAnswerAct.start(context, 1, taskEntity);
            finish();
        } else if ("0".equals(taskEntity.getCurStatus())) {
            Toast.makeText(activity, "任务已结束", Toast.LENGTH_SHORT).show();
        } else {
            pendingAction = 1;
            // Only type "1" tasks need the content check first; other types open the submit screen
            // in mode 0 at once.
            if (taskEntity.getTaskTypeID().equals("1")) {
                requestTaskStatus(true);
            } else {
                TaskSubmitAnswerAndShowAnswerAct.start(this, 0, taskEntity);
                finish();
            }

        }

    }

    private void openVoteTask(Context context, GsonMyTaskList.TaskListEntity entity, int actionStatus) {
        // Passes the detail id, the constant 1, an empty string and the daily task id;
        // actionStatus is not forwarded.
        VoteAskMainAct.startFromTask(context, entity.getDetailID(), 1, "", entity.getDailyTaskID());
    }

    private void openBrainstormTask(Context context, GsonMyTaskList.TaskListEntity entity, int actionStatus) {
        // The detail id is passed twice, as the first and the last argument, alongside the daily
        // task id and record flag.
        StormReportIdeaAct.startWithTask(context, entity.getDetailID(), entity.getDailyTaskID(),
                entity.getIsRecord(), entity.getDetailID());
    }

    private void openGroupTask(Context context, GsonMyTaskList.TaskListEntity entity, int actionStatus) {
        GroupTaskSelectGroupAct.startWithDailyTask(context, entity.getDetailID(), entity.getDailyTaskID());
    }

    /**
     * With a record, the stored preference "action_lesson_test_4_" plus the question id is removed
     * before the question screen opens directly; without one, the scene-record entry of
     * GBDoQuestionActivity is used.
     */
    public void openQuestionTask(Context context, GsonMyTaskList.TaskListEntity entity, int actionStatus) {
        String questionId = entity.getDetailID();
        if ("1".equals(entity.getIsRecord())) {
            AppPreferences.getInstance().removeKey("action_lesson_test_4_" + questionId);

            openDoQuestion(context, actionStatus, questionId, entity.getDailyTaskID());
        } else {
            // The board id is read from the field taskEntity rather than the entity parameter; the
            // two are the same object when called from onRightClick.
            GBDoQuestionActivity.openSceneRecord(context, questionId, "", actionStatus, entity.getDailyTaskID(), taskEntity.getBoardID());
        }
    }

    /**
     * 做题
     */
    public void openDoQuestion(Context context, int actionStatus, String questionId, String taskId) {
        // The global login flag is cleared before launch. FLAG_ACTIVITY_NEW_TASK allows the start
        // from any Context, and cmd, recordType and locationDesc are fixed values the question
        // screen reads.
        ModelApplication.isLogin = false;
        Intent intent = new Intent(context, GBDoQuestionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cmd", 1);
        intent.putExtra("SceneTeachUserID", questionId);
        intent.putExtra("recordType", "4");
        intent.putExtra("locationDesc", "3");
        intent.putExtra("actionStatus", actionStatus);
        intent.putExtra("taskId", taskId);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        taskNameEdit = (EditText) findViewById(R.id.tv_task_name);
        sendTimeText = (TextView) findViewById(R.id.tv_send_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        descText = (TextView) findViewById(R.id.tv_task_desc);
        coinsText = (TextView) findViewById(R.id.tv_coins_num);
        deleteButton = (TextView) findViewById(R.id.btn_delete_task);
        categoryNameText = (TextView) findViewById(R.id.tv_category_name_ibox);
        deleteButton.setOnClickListener(this);

        categoryText = (TextView) findViewById(R.id.tv_category);
        submitNumText = (TextView) findViewById(R.id.tv_submit_num);
        submitDescLayout = (LinearLayout) findViewById(R.id.tv_submit_desc);

        contentLayout = (RelativeLayout) findViewById(R.id.real_content_ibox);
        contentText = (TextView) findViewById(R.id.tv_task_content);
        contentDescText = (TextView) findViewById(R.id.tv_content_desc);
        scanIcon = (ImageView) findViewById(R.id.image_ibox_scan);
        nextIcon = (ImageView) findViewById(R.id.image_ibox_next);

        categoryLayout = (LinearLayout) findViewById(R.id.linear_category);

        sendArrow = (ImageView) findViewById(R.id.iv_taskdetail_jiantou_fabu);
        endArrow = (ImageView) findViewById(R.id.iv_taskdetail_jiantou_jieshu);
        classListText = (TextView) findViewById(R.id.tv_send_class_list);
        imageLayout = (MultiImageView) findViewById(R.id.ll_image_layout);
        sendTimeLayout = (RelativeLayout) findViewById(R.id.llSendTime);
        endTimeLayout = (RelativeLayout) findViewById(R.id.llEndTime);

        sendTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);

        taskDescLayout = (LinearLayout) findViewById(R.id.ll_task_desc);
        // getTaskTypeID and, for types "1" and "2", getType must be non-null: equals and a String
        // switch on null throw NullPointerException.
        if (taskEntity.getTaskTypeID().equals("1")) {
            categoryText.setText(taskEntity.getTaskTypeName() + "-" + taskEntity.getFileTypeName());
            int iconId;
            int iconSize = 10;
            // File types pair up: 1 and 4 word, 2 and 5 excel, 3 and 6 ppt, then 7 txt, 8 pdf, 9
            // map, and 10 is a link icon only when a link path exists; an unknown type yields 0
            // and no icon.
            switch (taskEntity.getType()) {
                case "1":
                    iconId = R.drawable.recouse_icon_word;
                    break;
                case "2":
                    iconId = R.drawable.recouse_icon_excel;
                    break;
                case "3":
                    iconId = R.drawable.recouse_icon_ppt;
                    break;
                case "4":
                    iconId = R.drawable.recouse_icon_word;
                    break;
                case "5":
                    iconId = R.drawable.recouse_icon_excel;
                    break;
                case "6":
                    iconId = R.drawable.recouse_icon_ppt;
                    break;
                case "7":
                    iconId = R.drawable.recouse_icon_txt;
                    break;
                case "8":
                    iconId = R.drawable.recouse_icon_pdf;
                    break;
                case "9":
                    iconId = R.drawable.recouse_icon_map;
                    break;
                case "10":
                    if (!TextUtils.isEmpty(taskEntity.getLinkPath())) {
                        iconId = R.drawable.recouse_icon_link;
                    } else {
                        iconId = R.drawable.recouse_icon_other;
                    }
                    break;
                default:
                    iconId = 0;
                    break;
            }
            if (iconId != 0) {
                DrawableUtil.setDrawable(this, iconId, categoryText, iconSize);
            }
        } else if (taskEntity.getTaskTypeID().equals("2")) {
            // Activity tasks (type "2") hide the description and disable the category row, so its
            // tap handler cannot run for them.
            taskDescLayout.setVisibility(View.GONE);
            categoryText.setText(taskEntity.getTaskTypeName() + "-" + taskEntity.getTypeName());
            categoryLayout.setEnabled(false);
            switch (taskEntity.getType()) {
                case "1":
                    DrawableUtil.setDrawable(this, R.drawable.action_icon_tpwj, categoryText, 10);
                    break;
                case "2":
                    DrawableUtil.setDrawable(this, R.drawable.action_icon_tnfb, categoryText, 10);
                    break;
                case "3":
                    DrawableUtil.setDrawable(this, R.drawable.action_icon_fzrw, categoryText, 10);
                    break;
                case "4":
                    DrawableUtil.setDrawable(this, R.drawable.action_icon_stc, categoryText, 10);
                    break;
                default:
                    break;
            }
        } else if (taskEntity.getTaskTypeID().equals("3")) {
            categoryText.setText("其他任务");
            categoryLayout.setEnabled(false);
            DrawableUtil.setDrawable(this, R.drawable.recouse_icon_other, categoryText, 10);
        } else {
            // The remaining type ids show the content row; a teacher sees it disabled and without
            // icons, so only a student can open the scan screen.
            categoryLayout.setEnabled(false);
            categoryText.setText(taskEntity.getTaskTypeName() + "-" + taskEntity.getAttrType());
            categoryText.setTextColor(getResources().getColor(R.color.common_gb_black_33));

            contentText.setText(taskEntity.getIboxTaskName());
            contentDescText.setText("任务类别：");
            categoryNameText.setVisibility(View.VISIBLE);
            categoryNameText.setText(taskEntity.getOperatType());

            contentLayout.setVisibility(View.VISIBLE);
            if (PageExtra.isTeacher()) {
                contentLayout.setEnabled(false);
                scanIcon.setVisibility(View.GONE);
                nextIcon.setVisibility(View.GONE);
            }

        }


        // Shared by the delete and save calls.
        taskApi = new ApiService();

        // initTimePickers also writes a default end time; bindData writes the task's own end date
        // into the same view.
        initTimePickers();
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void bindData() {
        taskNameEdit.setText(taskEntity.getTheme());
        descText.setText(taskEntity.getInstructions());
        submitNumText.setText(taskEntity.getJoinNum() + "/" + taskEntity.getTotalNum());
        // Drops the last three characters, so a value ending in ":ss" such as "... 08:30:00"
        // becomes "... 08:30", matching the picker format; saveTask appends ":00" again. A date
        // shorter than three characters would throw.
        sendTimeText.setText(taskEntity.getStartDate().substring(0, taskEntity.getStartDate().length() - 3));
        endTimeText.setText(taskEntity.getEndDate().substring(0, taskEntity.getEndDate().length() - 3));

        dailyTaskId = taskEntity.getDailyTaskID();

        // Type "2" hides the description as initViews does; other types render the instructions
        // together with any images.
        if ("2".equals(taskEntity.getTaskTypeID())) {
            taskDescLayout.setVisibility(View.GONE);
        } else {
            CourseUtils.showImageContent(activity, taskEntity.getInstructions(), descText, imageLayout);
        }
        coinsText.setText(taskEntity.getCoins());

        classListText.setText(taskEntity.getClassNames());
        if (PageExtra.isTeacher()) {
            titleBar.setRightText("保存");
            // The focusable true set here is overridden below: only a not-started task (status
            // "1") keeps the name editable, and otherwise its compound drawables are removed too.
            taskNameEdit.setFocusable(true);
            sendTimeLayout.setEnabled(true);
            endTimeLayout.setEnabled(true);
            if (taskEntity.getCurStatus().equals("1")) {
                taskNameEdit.setFocusable(true);
            } else {
                taskNameEdit.setFocusable(false);
                taskNameEdit.setCompoundDrawables(null, null, null, null);
            }
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            // Later checks override earlier ones: answered or not, then "0" switches to ended
            // unless an answered non-type-"2" task keeps its details label, and finally status "1"
            // shows not started.
            if ("1".equals(taskEntity.getIsRecord())) {
                titleBar.setRightText("答题详情");
            } else {
                titleBar.setRightText("去作答");
            }
            if ("0".equals(taskEntity.getCurStatus())) {
                titleBar.setRightText("已结束");
                if ("1".equals(taskEntity.getIsRecord()) && !taskEntity.getTaskTypeID().equals("2")) {
                    titleBar.setRightText("答题详情");
                }
            }
            if ("1".equals(taskEntity.getCurStatus())) {
                titleBar.setRightText("未开始");
            }
            taskNameEdit.setFocusable(false);
            sendTimeLayout.setEnabled(false);
            endTimeLayout.setEnabled(false);
            sendArrow.setVisibility(View.GONE);
            endArrow.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            taskNameEdit.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.act_task_detail, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_delete_task:
                // Deletion is only issued from the confirm button; cancel just closes the dialog.
                final ConfirmDialog2 dialog = new ConfirmDialog2(activity);
                dialog.show();
                ConfirmDialog2.DialogViews dialogView = dialog.getViews();

                dialogView.messageView.setText("如果有学生已获得金豆，删除后，金豆将被收回，您确认删除吗？");
                dialogView.confirmButton.setText("删除");

                dialog.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Sends the daily task id with the courseware id on an IO thread and
                        // handles the reply on the main thread.
                        io.reactivex.disposables.Disposable disposable = taskApi.deleteTask(taskEntity.getDailyTaskID(), cwareId)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<ResponseBody>() {
                                    @Override
                                    public void accept(ResponseBody responseBody) throws Exception {
                                        // A JSON or read error thrown inside this consumer is
                                        // routed by RxJava to the error consumer below, which
                                        // dismisses the loading dialog.
                                        String result = responseBody.string();
                                        JSONObject object = new JSONObject(result);
                                        int code = object.optInt("code");
                                        String msg = object.optString("msg");
                                        // Only code 1 counts as success and closes the screen; any
                                        // other code shows the server's msg and leaves the
                                        // activity open.
                                        if (code == 1) {
                                            LoadingDialog.dismiss(activity);
                                            ToastUtil.show(activity, "删除成功");
                                            finish();
                                        } else {
                                            ToastUtil.show(activity, msg);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        LoadingDialog.dismiss(activity);
                                        throwable.printStackTrace();
                                    }
                                });
                        // Registered so onDestroy can dispose it if the screen closes before the
                        // reply.
                        disposables.add(disposable);
                    }
                });

                dialog.setCancelListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(true);
                break;
            case R.id.linear_category:
                // Setting 0 makes the status check started here cause no navigation, and
                // answerStarted arms the exit confirmation.
                pendingAction = 0;
                answerStarted = true;
                if (!PageExtra.isTeacher()) {
                    // Students also get a content check without its own loading dialog;
                    // reportTaskAction skips teachers by itself.
                    requestTaskStatus(false);
                }
                reportTaskAction(taskEntity.getDailyTaskID(), "");
                // This dialog stays up until getIpCome dismisses it once fetchServerIp posts its
                // result.
                LoadingDialog.show(this, "请稍候...");
                fetchServerIp();
                break;
            case R.id.llSendTime:
                // Each picker opens at the value currently shown in its text.
                sendTimePicker.show(sendTimeText.getText().toString());
                break;
            case R.id.llEndTime:
                endTimePicker.show(endTimeText.getText().toString());
                break;
            case R.id.real_content_ibox:
                Intent intent = new Intent(this, IBoxScanActivity.class);
                // The scan screen receives the task's file path under "content".
                intent.putExtra("content", taskEntity.getFilePath());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 上报任务的处理操作
     *
     * @param taskId
     */
    public void reportTaskAction(String taskId, String boxID) {
        // Action code 11 is sent with the task id, box id and courseware id, with the timeout
        // argument 20000; neither the success nor the failure callback changes any state here.
        if (!PageExtra.isTeacher()) { // 学生端才上报，老师端不上报
            ActionRequestBuilder builder = new ActionRequestBuilder();
            String body = builder.build(11, taskId, boxID, cwareId);
            RequestHelper.request(body, new RequestHelper.HttpCallback() {
                @Override
                public void onSuccess(final String result) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                        }
                    }).start();

                }

                @Override
                public void onFailure() {
                    // 不做处理
                }
            }, 20000);
        }
    }

    /**
     * 获取服务器IP
     */
    private void fetchServerIp() {
        // The reply is parsed on a new worker thread; serverIp changes only when code is 1.
        PrepareRequest httpRequest = new PrepareRequest();
        String request = httpRequest.buildServerIpRequest();
        RequestHelper.request(request, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String json) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(json);
                            int code = object.optInt("code");
                            if (code == 1) {
                                serverIp = object.optString("serverIp");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Posted even when the code is not 1 or parsing fails, so getIpCome always
                        // runs and the loading dialog is closed, with whatever serverIp held
                        // before if this request gave none.
                        EventPoster.post(serverIp, "IPSERVER_TaskListFragment");
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                // On failure the previous serverIp, null the first time, is posted so the waiting
                // dialog still closes.
                EventPoster.post(serverIp, "IPSERVER_TaskListFragment");
            }
        }, 10000);
    }

    // 获取服务器地址
    @Subscriber(tag = "IPSERVER_TaskListFragment")
    public void getIpCome(String ip) {
        LoadingDialog.dismiss(this);
        // A non-empty link path takes priority and is opened instead of any file resource.
        if (taskEntity != null && !TextUtils.isEmpty(taskEntity.getLinkPath())) {
            LinkOpener.openLink(taskEntity.getLinkPath());
            return;
        }
        ip = "http://" + ip;

        final ResourceOpener resourceOpener = ResourceOpener.getInstance();
        resourceOpener.openResource(cwareId, taskEntity.getRsc_type_id(), ip, taskEntity.getFilePath(), taskEntity.getSuffix(), taskEntity.getDetailID(), this);
    }

    private void initTimePickers() {
        // Locale.CHINA fixes the digits and separators so the texts stay comparable as strings in
        // onRightClick.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        currentTime = dateFormat.format(new Date());

        // The default end is 24 * 60 * 60 = 86,400 seconds after now.
        endTimeText.setText(CourseUtils.addSecondsToTime(currentTime, 24 * 60 * 60));

        // Both pickers span ten 365-day years either way, 315,360,000 seconds.
        sendTimePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(String value) {
                sendTimeText.setText(value);
            }
        }, CourseUtils.addSecondsToTime(currentTime, -10L * 365 * 24 * 60 * 60), CourseUtils
                .addSecondsToTime(currentTime, 10L * 365 * 24 * 60 * 60));
        sendTimePicker.setShowTime(true);
        sendTimePicker.setLoop(true);
        // The end picker's upper bound is ten days later, 315,360,000 + 864,000 = 316,224,000
        // seconds, so an end beyond the latest possible start can still be chosen.
        endTimePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(String value) {
                endTimeText.setText(value);
            }
        }, CourseUtils.addSecondsToTime(currentTime, -10L * 365 * 24 * 60 * 60), CourseUtils
                .addSecondsToTime(currentTime, 10L * 365 * 24 * 60 * 60 + 10 * 24 * 60 * 60));
        endTimePicker.setShowTime(true);
        endTimePicker.setLoop(true);
    }

    public void saveTask() {
        // The minute-precision texts get ":00" appended to restore seconds before sending; the
        // edited name is sent as typed.
        io.reactivex.disposables.Disposable disposable = taskApi.updateTask(dailyTaskId, sendTimeText.getText().toString() + ":00", endTimeText.getText().toString() + ":00", taskNameEdit.getText().toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String result = responseBody.string();
                        JSONObject object = new JSONObject(result);
                        int code = object.optInt("code");
                        String msg = object.optString("msg");
                        // The loading dialog from onRightClick is dismissed on both codes; only
                        // code 1 closes the screen.
                        if (code == 1) {
                            LoadingDialog.dismiss(activity);
                            ToastUtil.show(activity, "保存成功");
                            finish();
                        } else {
                            LoadingDialog.dismiss(activity);
                            ToastUtil.show(activity, msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(activity);
                        throwable.printStackTrace();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending replies from calling finish or showing toasts on a
        // destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onTaskContentChecked(ResTaskConCntBean bean) {
        LoadingDialog.dismiss(this);
        // A null result only closes the dialog; the category-row check (pendingAction 0) is
        // ignored as well.
        if (bean != null) {
            if (pendingAction == 1) {
                // isUse 1 means the attachment was used and answering opens; otherwise the student
                // is told to view the attachment first.
                if (bean.isUse == 1) {
                    TaskSubmitAnswerAndShowAnswerAct.start(this, 0, taskEntity);
                    finish();
                } else {
                    ToastUtil.show(this, "请查看附件后再进行作答");
                }
            }
        }
    }

    @Override
    public void onRequestFailed(String msg) {
        // Closes any dialog opened by requestTaskStatus and shows the presenter's message.
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it takes the same exit path as the title-bar back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitTask();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitTask() {
        // Teachers always leave directly.
        if (PageExtra.isTeacher()) {
            this.finish();
        } else {
            // A student is asked only for an unanswered, still-running type "1" task whose
            // attachment was opened; every other case finishes at once.
            if (!"1".equals(taskEntity.getTaskTypeID())) {
                finish();
            } else if ("1".equals(taskEntity.getIsRecord())) {
                finish();
            } else if ("0".equals(taskEntity.getCurStatus())) {
                finish();
            } else if (!answerStarted) {
                finish();
            } else {
                final ConfirmDialog2 dialog = new ConfirmDialog2(this);
                dialog.show();
                ConfirmDialog2.DialogViews dialogView = dialog.getViews();

                dialogView.messageView.setText("还未作答，是否退出?");
                dialogView.confirmButton.setText("退出");
                dialog.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
                // Not cancelable, so back or an outside tap cannot dismiss it; leaving needs the
                // confirm button.
                dialog.setCancelable(false);
            }
        }
    }

}
