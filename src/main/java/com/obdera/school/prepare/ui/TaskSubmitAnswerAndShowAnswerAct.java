/*
 * Lets a student write an answer made of text and images and submit it, or view a stored answer
 * when launched with type 1. initData reads the type and task from the intent; loadData shows the
 * task theme and instructions, restores a saved text draft for tasks whose record flag is "0", and
 * in view mode fetches the stored answer, splitting its images from its text. Submitting goes
 * through a confirmation dialog: answers without pictures are posted at once, while answers with
 * pictures start an image upload and are posted when a string arrives on the TAG_UPLOAD_IMG
 * subscriber. Drafts live in the shared ModelApplication.sectionNames map under the detail id plus
 * "m"; a confirmed exit writes them and a successful submit clears them.
 */
package com.obdera.school.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.exam.newexam.util.DisplayUtil;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.golessons.task.UploadTask;
import com.obdera.school.golessons.entity.gson.GsonCommonRes;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.widget.ExpandTextView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.entity.gson.GsonMyTaskList;
import com.obdera.school.prepare.entity.gson.GsonTaskStudentAnswer;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.prepare.view.EditTextWithMultiImage;

import java.util.ArrayList;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * 答案编辑界面
 */
public class TaskSubmitAnswerAndShowAnswerAct extends BaseUIFragmentActivity {

    private int type;           // 0-提交答案 1-查看答案
    private GsonMyTaskList.TaskListEntity taskEntity;

    private ExpandTextView taskDescView;
    private EditTextWithMultiImage answerEditor;
    /**
     * Last string received from the upload event; null is turned into "" so it can be appended to
     * the text.
     */
    private String uploadedImage;

    private Map<String, String> uploadParams;

    /**
     * Type 0 opens submit mode and 1 view mode; the task entity travels as a Serializable extra,
     * which initData casts back.
     */
    public static void start(Context context, int type, GsonMyTaskList.TaskListEntity taskListEntity) {
        Intent intent = new Intent(context, TaskSubmitAnswerAndShowAnswerAct.class);
        intent.putExtra("type", type);
        intent.putExtra("taskListEntity", taskListEntity);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // A missing type defaults to 0, the submit mode; any value other than 0 or 1 leaves the
        // title unchanged.
        type = getIntent().getIntExtra("type", 0);
        taskEntity = (GsonMyTaskList.TaskListEntity) getIntent().getSerializableExtra("taskListEntity");

        // The right button reads "提交" in both modes, so view mode can also submit an edited
        // answer.
        titleBar.getRightText().setText("提交");
        if (type == 0) {
            titleBar.setTitle("发表见解");
        } else if (type == 1) {
            titleBar.setTitle("答案详情");
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // The left button asks before leaving, the same as the back key.
        confirmExit();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Submission is blocked only when both the text and the picture list are empty; for
        // example, no text with one picture still goes through.
        if (TextUtils.isEmpty(answerEditor.getEditText())
                && (answerEditor.getPicPathList() == null || answerEditor.getPicPathList().size() == 0)) {
            Toast.makeText(this, "请输入作答内容", Toast.LENGTH_SHORT).show();
            return;
        }
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.show();
        ConfirmDialog2.DialogViews views = dialog.getViews();
        views.messageView.setText("确认提交?");
        views.confirmButton.setText("确认");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // This loading dialog is dismissed in the submitAnswer callbacks.
                LoadingDialog.show(context, "提交中...");
                if (ListUtil.isEmpty(answerEditor.getPicPathList())) {
                    // Answers without pictures are posted directly with the editor text as
                    // content.
                    submitAnswer(PageExtra.getUid(), taskEntity.getDailyTaskID(), answerEditor.getEditText());
                } else {
                    // This branch posts nothing here; the only other submitAnswer call is in
                    // onResponseUploadImg.
                    new UploadTask(answerEditor.getPicPathList()).execute(uploadParams);
                }
            }
        });
        // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
        // choose an action.
        dialog.setCancelable(false);
    }

    @Override
    protected void findViews() {
        super.findViews();
        taskDescView = (ExpandTextView) findViewById(R.id.view_task_desc);
        taskDescView.setLineViewHeight(1);
        // 10dp is converted to pixels for the density of the current screen before it is used as
        // padding.
        taskDescView.setTextPadding((int) DisplayUtil.dpToPxExact(this, 10f),
                (int) DisplayUtil.dpToPxExact(this, 10f));
        answerEditor = (EditTextWithMultiImage) findViewById(R.id.view_student_answer);
        answerEditor.setEditTextHint("请输入你的答案");
    }

    /**
     * 填写答案
     *
     * @param answer 答案内容
     */
    private void fillAnswer(String answer) {
        // 1.获取图片列表
        ArrayList<String> imageList = ContentParser.parseImages(answer);
        // Images are pulled out of the stored answer first and shown as pictures.
        answerEditor.setImageList(imageList);
        // 2.获取内容
        String editContent = ContentParser.stripImages(answer);
        // The text area gets the answer with the images removed, so they are not shown a second
        // time as text.
        answerEditor.setText(editContent);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void loadData() {
        taskDescView.setTitle(taskEntity.getTheme());
        taskDescView.setContent(taskEntity.getInstructions());
        taskDescView.setContentVisibility(true);
        // A draft is restored only for tasks whose record flag is "0" and only when it is not
        // empty; a detail id of "42" is stored under the key "42m".
        if ("0".equals(taskEntity.getIsRecord())
                && StringUtil.isNotEmpty(ModelApplication.sectionNames.get(taskEntity.getDetailID() + "m"))) {
            answerEditor.setText(ModelApplication.sectionNames.get(taskEntity.getDetailID() + "m"));
        }
        // In view mode the stored answer is fetched; when it arrives it replaces any restored
        // draft text.
        if (type == 1) {
            loadAnswer(PageExtra.getUid(), taskEntity.getDailyTaskID());
        }
    }

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.act_task_stu_submit_and_show_answer, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the editor, which handles returns from image picking.
        answerEditor.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives a string posted under the TAG_UPLOAD_IMG tag and submits the typed text followed by
     * that string.
     */
    @Subscriber(tag = "TAG_UPLOAD_IMG")
    public void onResponseUploadImg(String result) {
        uploadedImage = result;
        if (uploadedImage == null) {
            uploadedImage = "";
        }
        // For example, typed text "abc" with a null result submits "abc".
        submitAnswer(PageExtra.getUid(), taskEntity.getDailyTaskID(), answerEditor.getEditText() + uploadedImage);
    }

    private void loadAnswer(String uid, String dailyTaskId) {
        // 请求当前用户答案
        RequestHelper.request(new PrepareRequest().getStudentAnswerUrl(uid, dailyTaskId), new RequestHelper.HttpCallback() {

            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String content) {
                GsonTaskStudentAnswer answerInfo = new GsonParser().parse(content, GsonTaskStudentAnswer.class);
                // An unparsable reply shows a toast; a reply with an error code is ignored
                // silently.
                if (answerInfo == null) {
                    ToastUtil.show(TaskSubmitAnswerAndShowAnswerAct.this, "数据获取失败");
                } else if (ResponseCodeChecker.isSuccess(answerInfo.getCode())) {
                    fillAnswer(answerInfo.getContent());
                }
            }
        });
    }

    private void submitAnswer(String uid, String dailyTaskId, String content) {
        // 提交答案
        Map<String, String> queryParams = new PrepareRequest().getSubmitAnswerParams(uid, dailyTaskId, content);
        RequestHelper.post(new PrepareRequest().getSubmitAnswerUrl(), queryParams, new RequestHelper.HttpCallback() {
            @Override
            public void onFailure() {
                LoadingDialog.dismiss(context);
                ToastUtil.show(TaskSubmitAnswerAndShowAnswerAct.this, "提交失败");
            }

            @Override
            public void onSuccess(String content) {
                // The loading dialog shown on confirm is dismissed here when a response arrives,
                // or in onFailure when the request fails.
                LoadingDialog.dismiss(context);
                GsonCommonRes res = new GsonParser().parse(content, GsonCommonRes.class);
                if (res == null) {
                    ToastUtil.show(TaskSubmitAnswerAndShowAnswerAct.this, "提交失败");
                } else if (ResponseCodeChecker.isSuccess(res.getCode())) {
                    // Clears the draft so this task opens empty next time.
                    ModelApplication.sectionNames.put(taskEntity.getDetailID() + "m", "");
                    Toast.makeText(TaskSubmitAnswerAndShowAnswerAct.this, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Uses the server message when there is one, otherwise a generic failure text.
                    Toast.makeText(TaskSubmitAnswerAndShowAnswerAct.this, TextUtils.isEmpty(res.getMsg()) ? "提交失败" : res.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 确认退出
     */
    public void confirmExit() {
        // Only tasks whose record flag is "0" ask for confirmation; all others close at once.
        if ("0".equals(taskEntity.getIsRecord())) {

            final ConfirmDialog2 dialog = new ConfirmDialog2(this);
            dialog.show();
            ConfirmDialog2.DialogViews views = dialog.getViews();
            views.messageView.setText("是否确认返回？");
            views.confirmButton.setText("确认");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isFinishing()) {
                        // Saves only the text of the answer as a draft; the pictures are not kept.
                        ModelApplication.sectionNames.put(taskEntity.getDetailID() + "m", answerEditor.getEditText());
                        dialog.dismiss();
                    }
                    // The activity closes on confirm even when it is already finishing.
                    finish();
                }
            });
            dialog.setCancelable(false);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through confirmExit; the method returns false for every key, whether or
        // not it was back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }
}
