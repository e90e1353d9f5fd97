/*
 * Lets a student write, view and submit their group's answer for a group task. It runs in normal
 * lesson mode, or in daily-task mode when dailyTaskId is non-empty. initData reads the launch
 * extras set by start; initViews, initListeners and loadData then wire the editor and request the
 * group's current answer. That answer comes back through the event bus and decides between an
 * editable draft and a read-only view. Text edits and picked photos both run onAnswerChanged,
 * which uploads images in the background and keeps answerText and the AppPreferences draft under
 * buildAnswerQuery's key in step. Socket messages can end the activity, change the group shown in
 * the title, or reload the answer.
 */
package com.obdera.school.golessons.ui.grouptask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.faq.ui.TouchNewActivity;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.faq.util.ImageListObservable;
import com.obdera.school.faq.widget.ChoiceDialog;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.faq.widget.TipToast;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.entity.gson.GsonCommonRes;
import com.obdera.school.golessons.entity.gson.GsonGTGetGroupAnswerContent;
import com.obdera.school.golessons.entity.gson.TaskCache;
import com.obdera.school.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.school.golessons.entity.socket.SocketGTStuJoinGroupMsg;
import com.obdera.school.golessons.entity.socket.SocketGTStuSubmitAnswerMsg;
import com.obdera.school.golessons.common.ActionQueryBuilder;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.PhotoPicker;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.golessons.widget.ExpandTextView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.websocket.ActionStateSender;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simple.eventbus.Subscriber;

public class GroupTaskStudentReportAct extends BaseUIActivity {
    private ExpandTextView expandTextView;
    private EditText ideaEdit;
    private TextView submitView;
    private LinearLayout editLayout;
    private TextView groupContentView;
    private MultiImageView imageShowView;
    private ImageView addImageView;
    private MultiImageView firstImageShowView;
    private ScrollView showFirstScroll;
    private TextView picNumView;
    private String savedAnswer;

    /**
     * Puts every launch value in as a string extra under a fixed key. initData reads them back
     * with the same keys, so renaming a key here without changing it there leaves that field null.
     * Note the key "dailyTaskID" differs in case from the field name.
     */
    public static void start(Context context, String actionId, String groupId, String currentSelectGroupStuNumber,
                             String actionTheme, String actionDesc, String dailyTaskID, String filePath,
                             String fileName, String suffix) {
        Intent starter = new Intent(context, GroupTaskStudentReportAct.class);
        starter.putExtra("actionId", actionId);
        starter.putExtra("groupId", groupId);
        starter.putExtra("currentSelectGroupStuNumber", currentSelectGroupStuNumber);
        starter.putExtra("actionTheme", actionTheme);
        starter.putExtra("actionDesc", actionDesc);
        starter.putExtra("filePath", filePath);
        starter.putExtra("fileName", fileName);
        starter.putExtra("suffix", suffix);
        starter.putExtra("dailyTaskID", dailyTaskID);
        context.startActivity(starter);
    }

    private String actionId;
    private String groupId;
    private String groupStuNumber;
    private String actionTheme;
    private String actionDesc;
    private String dailyTaskId;
    /**
     * Holds the server response only when the group answer was submitted by another member.
     */
    GsonGTGetGroupAnswerContent answerContent;
    private String filePath;
    private String fileName;
    private String suffix;
    private List<String> imageList = new ArrayList<String>();
    /**
     * Holds the current upload subscription. onAnswerChanged clears it before each new upload, and
     * onDestroy disposes it so no result arrives after the screen is gone.
     */
    io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Images shown in the read-only view of a submitted answer, filled from the parsed cache.
     */
    private List<String> firstImageList = new ArrayList<String>();
    /**
     * Number of images reflected in the latest upload result. Submitting is allowed only when it
     * equals imageList.size(). For example, 3 picked images with a result that counted 2 makes the
     * submit button show the "uploading" toast.
     */
    private int uploadedImageCount = 0;
    private ChoiceDialog choiceDialog;
    /**
     * Text plus upload markup, which is what gets submitted and cached. It starts as "", so the
     * long-press split works before any change.
     */
    private String answerText = "";
    /**
     * The add button hides once the list reaches this size. With 4 images it is still shown; with
     * 5 it is hidden.
     */
    private int MAX_IMAGE_COUNT = 5;
    PhotoPicker photoPicker = new PhotoPicker(this);
    // 此状态标示当前是否已有小组答案
    private boolean hasAnswered = false;

    private boolean activityEnded = false; // 此状态标示活动是否结束
    private int actionStatus = 1; // 活动状态

    private String initialAnswer;// 加载草稿箱时的原答案内容
    private ContentParser contentParser;

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.activity_group_task_student_repot, null);
    }

    private boolean isDailyTaskIdEmpty() {
        return TextUtils.isEmpty(dailyTaskId);
    }

    private void sendActionState(String actionId, String state) {
        if (isDailyTaskIdEmpty()) {
            ActionStateSender.sendSocketMessage(actionId, state);
        }
    }

    @Override
    protected void initData() {
        actionId = getIntent().getStringExtra("actionId");
        groupId = getIntent().getStringExtra("groupId");
        groupStuNumber = getIntent().getStringExtra("currentSelectGroupStuNumber");
        actionTheme = getIntent().getStringExtra("actionTheme");
        actionDesc = getIntent().getStringExtra("actionDesc");
        dailyTaskId = getIntent().getStringExtra("dailyTaskID");
        filePath = getIntent().getStringExtra("filePath");
        fileName = getIntent().getStringExtra("fileName");
        suffix = getIntent().getStringExtra("suffix");

        titleBar.setTitle(groupId + "组" + " (" + groupStuNumber + ")");
        titleBar.getRightText().setText("查看组员");
    }


    @Override
    protected void initViews() {
        super.initViews();
        // Snapshot of the stored draft, taken before any edit. Back navigation writes it back, so
        // edits made during this visit are dropped from the draft.
        initialAnswer = AppPreferences.getInstance().getRawString(buildAnswerQuery());
        expandTextView = (ExpandTextView) findViewById(R.id.view_expand_textview);
        ideaEdit = (EditText) findViewById(R.id.tv_student_idea);
        picNumView = (TextView) findViewById(R.id.tv_desc_picnum);
        // Every keystroke runs onAnswerChanged. That rewrites the draft, and when images are
        // present it cancels and restarts the upload.
        ideaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onAnswerChanged();
            }
        });
        submitView = (TextView) findViewById(R.id.tv_submit);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        showFirstScroll = (ScrollView) findViewById(R.id.sv_show_first);
        groupContentView = (TextView) findViewById(R.id.tv_group_content);
        imageShowView = (MultiImageView) findViewById(R.id.miv_image_show);
        addImageView = (ImageView) findViewById(R.id.iv_img_add);
        firstImageShowView = (MultiImageView) findViewById(R.id.miv_imageshow_first);
        contentParser = new ContentParser(this.mContext);
    }

    /**
     * Rebuilds the screen from the stored draft rather than from server data. In normal mode it
     * fills the editor and the image strip; in daily mode it shows the answer read-only and hides
     * the editor. If the draft is empty it returns before touching any view, and hasAnswered keeps
     * its old value.
     */
    private void loadCachedAnswer() {
        int notEmptyPicCountVisibility = 0;
        int separatorHostVisibility = 8;
        // 加载草稿箱缓存

        String answerCache = AppPreferences.getInstance().getRawString(buildAnswerQuery());
        // Wrapping the raw draft in a TaskCache lets contentParser.parse fill its answer and image
        // fields. When the text has no image, parse is skipped and cache.image is read as it is.
        TaskCache cache = new TaskCache();
        cache.setAnswer(answerCache);
        if (!StringUtil.isNotEmpty(answerCache)) {
            return;
        }
        if (TextUtils.isEmpty(dailyTaskId)) {
            String Content = cache.answer;
            LogUtil.log("Content" + Content);
            if (ContentParser.hasImage(Content)) {
                contentParser.parse(cache);
            }
            // The parsed image list replaces imageList. A null result is turned into an empty list
            // so later size checks work.
            imageList = cache.image;
            if (imageList == null) {
                imageList = new ArrayList<String>();
            }
            if (imageList != null) {
                if (imageList.size() > 0) {
                    // Restored images already have their markup in the draft, so they count as
                    // uploaded and the submit gate passes at once.
                    uploadedImageCount = imageList.size();// 有草稿箱，上传成功标示为角标数量
                    imageShowView.setVisibility(View.VISIBLE);

                    imageShowView.setVisibility(imageList.size() == 0 ? View.GONE : View.VISIBLE);
                    addImageView.setVisibility(imageList.size() < MAX_IMAGE_COUNT ? notEmptyPicCountVisibility : separatorHostVisibility);

                    imageShowView.setList(imageList);

                    imageShowView.setOnItemClickListener(new MultiImageView.ItemClickListener() {

                        @Override
                        public void onItemClick(View view, int position) {
                            contentParser.showImages(imageList, position);
                        }
                    });

                    imageShowView.setOnItemLongClickListener(new MultiImageView.ItemLongClickListener() {

                        @Override
                        public void onItemLongClick(final View v, final int position) {
                            // Splits answerText at "<img" and puts the prefix back on every piece
                            // after the first. Piece 0 is the text before the first image, and
                            // piece i+1 belongs to image i. Example: "hi<img a><img b>" becomes
                            // ["hi","<img a>","<img b>"]. Deleting position 1 blanks piece 2,
                            // which leaves "hi<img a>".
                            final String[] s = answerText.split("<img");
                            for (int i = 0; i < s.length; i++) {
                                if (i > 0)
                                    s[i] = "<img" + s[i];
                                DebugLog.log("AAA", "s000000:" + s[i]);
                            }
                            choiceDialog = new ChoiceDialog(mContext, R.style.MyDialogStyle);
                            choiceDialog.show();
                            choiceDialog.setChoices(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (v.getId() == R.id.is) {
                                        choiceDialog.cancel();
                                        if (imageList != null && imageList.size() > 0) {
                                            answerText = "";
                                            // When there are fewer pieces than images, only the
                                            // list entry is removed and the text stays as it was.
                                            if (position + 1 < s.length) {
                                                s[position + 1] = "";
                                            }

                                            for (int i = 0; i < s.length; i++) {
                                                answerText += s[i];
                                            }
                                            imageList.remove(position);
                                        }
                                        DebugLog.log("AAA", "mAnswers11111:" + answerText);
                                        // The trimmed markup becomes the draft right away, and the
                                        // remaining images are treated as uploaded.
                                        AppPreferences.getInstance().writeString(buildAnswerQuery(), answerText);
                                        imageShowView.setList(imageList);
                                        uploadedImageCount = imageList.size();
                                        imageShowView.setVisibility(imageList.size() == 0 ? View.GONE : View.VISIBLE);
                                        picNumView.setVisibility(imageList.size() == 0 ? View.VISIBLE : View.GONE);
                                        addImageView.setVisibility(imageList.size() < MAX_IMAGE_COUNT ? View.VISIBLE : View.GONE);

                                    } else if (v.getId() == R.id.no) {
                                        choiceDialog.cancel();
                                    }
                                }
                            }, "是否删除此图片？", "否", "是");
                        }
                    });

                    imageShowView.setOnItemClickListener(new MultiImageView.ItemClickListener() {

                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(GroupTaskStudentReportAct.this, TouchNewActivity.class);
                            intent.putExtra("from", "FaqAskPortraitActivity");
                            ArrayList<String> imageUrls = new ArrayList<String>();
                            imageUrls.addAll(imageList);
                            intent.putStringArrayListExtra("pathList", imageUrls);
                            intent.putExtra("position", position);
                            startActivity(intent);
                        }
                    });

                } else {
                    imageShowView.setVisibility(View.GONE);
                }

                // Setting the text fires the TextWatcher added in initViews, so onAnswerChanged
                // runs with the restored images.
                ideaEdit.setText(cache.answer);
            }
        } else {
            // Daily mode shows the draft read-only: the parsed images go into the first-image
            // strip and the editor is hidden.
            String Content = cache.answer;
            LogUtil.log("Content" + Content);
            if (ContentParser.hasImage(Content)) {
                contentParser.parse(cache);
            }
            firstImageList = cache.image;
            // 判断是否有图片
            if (firstImageList != null && firstImageList.size() > 0) {
                firstImageShowView.setVisibility(View.VISIBLE);
                firstImageShowView.setList(firstImageList);
                firstImageShowView.setOnItemClickListener(new MultiImageView.ItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        contentParser.showImages(firstImageList, position);
                    }
                });
            } else {
                firstImageShowView.setVisibility(View.GONE);
            }
            groupContentView.setText(cache.answer);
            showFirstScroll.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
        }
        // Any non-empty draft marks the screen as answered. confirmExit then finishes without
        // asking, and onActivityEnded leaves at once.
        hasAnswered = true;
    }

    /**
     * Builds the draft key from "3", the lesson prepare id, actionId, the user id and dailyTaskId.
     * Every draft read and write uses this key, so there is one draft per user, action, lesson and
     * daily task.
     */
    private String buildAnswerQuery() {
        return ActionQueryBuilder.buildKey("3", PageExtra.getCurrentLessonPrepareID(),
                actionId, PageExtra.getUid(), dailyTaskId);
    }

    @Override
    protected void initListeners() {
        addImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the photo picker with the current image count. Picked photos come back
                // through onActivityResult.
                com.obdera.school.second.photo.PhotoPicker.getInstance().openPhotos(GroupTaskStudentReportAct.this, imageList.size());
            }
        });

        // Same deletion flow as the long press set in loadCachedAnswer, here for images added
        // during this session.
        imageShowView.setOnItemLongClickListener(new MultiImageView.ItemLongClickListener() {

            @Override
            public void onItemLongClick(final View v, final int position) {
                final String[] s = answerText.split("<img");
                for (int i = 0; i < s.length; i++) {
                    if (i > 0)
                        s[i] = "<img" + s[i];
                    DebugLog.log("AAA", "s2222222:<img" + s[i]);
                }
                choiceDialog = new ChoiceDialog(mContext, R.style.MyDialogStyle);
                choiceDialog.show();
                choiceDialog.setChoices(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (v.getId() == R.id.is) {
                            choiceDialog.cancel();
                            if (imageList != null && imageList.size() > 0) {
                                answerText = "";
                                if (position + 1 < s.length) {
                                    s[position + 1] = "";
                                }
                                for (int i = 0; i < s.length; i++) {
                                    answerText += s[i];
                                }
                                imageList.remove(position);
                            }
                            DebugLog.log("AAA", "mAnswers3333:" + answerText);
                            AppPreferences.getInstance().writeString(buildAnswerQuery(), answerText);
                            imageShowView.setList(imageList);
                            uploadedImageCount = imageList.size();
                            imageShowView.setVisibility(imageList.size() == 0 ? View.GONE : View.VISIBLE);
                            picNumView.setVisibility(imageList.size() == 0 ? View.VISIBLE : View.GONE);
                            addImageView.setVisibility(imageList.size() < MAX_IMAGE_COUNT ? View.VISIBLE : View.GONE);

                        } else if (v.getId() == R.id.no) {
                            choiceDialog.cancel();
                        }
                    }
                }, "是否删除此图片？", "否", "是");
            }
        });

        imageShowView.setOnItemClickListener(new MultiImageView.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Opens the image viewer on a copy of the list, starting at the tapped position.
                Intent intent = new Intent(GroupTaskStudentReportAct.this, TouchNewActivity.class);
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.addAll(imageList);
                intent.putStringArrayListExtra("pathList", imageUrls);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A submission needs either non-empty editor text or at least one image. It then
                // waits until every image has been reflected in an upload result; otherwise it
                // shows the empty-content toast.
                if (StringUtil.isNotEmpty(ideaEdit.getText().toString())
                        || imageList.size() > 0) {
                    if (imageList != null && uploadedImageCount != imageList.size()) {
                        ToastUtil.showToast(GroupTaskStudentReportAct.this, "图片正在上传，请稍后在提交");
                    } else {
                        DebugLog.log("AAA", "mAnswerssssssssssssssss:" + answerText);
                        // Submits answerText, not the editor text. The two are equal only when
                        // there are no images.
                        submitAnswer(answerText);
                    }
                } else {
                    TipToast.show(mContext, "提交内容不能为空，修改提交请重新上传图片", Toast.LENGTH_SHORT);
                }

            }
        });
    }

    public void onAnswerChanged() {
        // Captured when the call starts, so a late upload result pairs its markup with the text as
        // it was at that moment. A new call cancels any earlier upload still running.
        final String text = ideaEdit.getText().toString();
        compositeDisposable.clear();
        if (imageList != null && imageList.size() > 0) {
            // The whole imageList is uploaded each time, not just new images. The markup it
            // returns is appended after the captured text.
            io.reactivex.disposables.Disposable composite = ImageListObservable.upload(imageList, "")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // For example, text "hi" plus returned markup "<img ...>" gives the
                            // answer "hi<img ...>".
                            answerText = text + s;
                            uploadedImageCount = countImages(s);
                            // The draft is updated only when an upload succeeds. On error it keeps
                            // its previous value and the submit gate stays closed.
                            AppPreferences.getInstance().writeString(buildAnswerQuery(), answerText);
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable t) throws Exception {
                            ToastUtil.showToast(mContext, "图片上传失败");
                        }
                    });
            compositeDisposable.add(composite);
        } else {
            // With no images the answer is just the text, so it is stored at once with no upload.
            answerText = text;
            AppPreferences.getInstance().writeString(buildAnswerQuery(), answerText);
        }

    }

    /**
     * Shows a confirmation dialog whose message depends on the mode. Confirming posts content for
     * the group that is current at that moment, which socket messages may have changed since the
     * screen opened.
     */
    public void submitAnswer(final String content) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(mContext);
        dialog.show();
        ConfirmDialog2.DialogViews v = dialog.getViews();

        if (TextUtils.isEmpty(dailyTaskId))
            v.messageView.setText("确认提交？提交后您的答案将作为小组的最终答案，且只能由您一人修改。");
        else
            v.messageView.setText("确认提交？提交后您的答案将作为小组的最终答案, 且仅能提交一次。");
        v.confirmButton.setText("确定");
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitGroupAnswer(groupId, actionId, PageExtra.getUid(), content, PageExtra.getCurrentLessonPrepareID());
                dialog.dismiss();
            }
        });

        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
    }

    @Override
    protected void loadData() {
        // This loading dialog is dismissed in loadGroupInfo's callbacks.
        LoadingDialog.show(mContext, "加载中...");

        expandTextView.setTitle(actionTheme);
        expandTextView.setContent(actionDesc);

        // The attachment row appears only when both filePath and suffix are non-empty.
        if (StringUtil.isNotEmpty(filePath) && StringUtil.isNotEmpty(suffix)) {
            expandTextView.setLocationVisibility(true);// 显示附件
            expandTextView.showAttachment(this, suffix, filePath, fileName, actionId, "",
                    "");
        } else {
            expandTextView.setLocationVisibility(false);
        }

        // The result reaches the untagged GsonGTGetGroupAnswerContent subscriber, which picks the
        // editable or read-only layout.
        loadGroupInfo(groupId, actionId, PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());

    }


    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // Puts the draft back to its state at entry before confirmExit, which may then clear it
        // entirely.
        AppPreferences.getInstance().writeString(buildAnswerQuery(), initialAnswer);
        confirmExit();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Passes actionStatus so the member list can reflect whether the activity is running.
        GroupStudentListAct.startWithStatus(this, actionId, groupId, dailyTaskId, actionStatus);
    }

    /**
     * Normal mode sends termId. Daily mode sends "" in that slot and adds dailyTaskId. An error
     * shows a notice.
     */
    private void submitGroupAnswer(String groupId, String actionId, String userId, String userAnser, String termId) {

        Map<String, String> paramMap = isDailyTaskIdEmpty() ?
                new ActionUrlBuilder().getSubmitAnswerParams(groupId, actionId, userId, termId,
                        userAnser) : new ActionUrlBuilder().getDailySubmitAnswerParams(
                groupId, actionId, userId, "",
                userAnser, dailyTaskId);

        RequestHelper.post(new ActionUrlBuilder().getSubmitAnswerUrl(),
                paramMap,
                new RequestHelper.HttpCallback() {

                    @Override
                    public void onSuccess(final String result) {
                        // The response is parsed and posted on a new thread under the tag
                        // "updateGroupAnswer", so onReponseEventBus(GsonCommonRes) handles it. A
                        // network failure only shows a toast.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                EventPoster.post(GsonCommonRes.fromJson(result), "updateGroupAnswer");
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure() {
                        TipToast.show(mContext, "提交失败", Toast.LENGTH_SHORT);
                    }

                });
    }

    /**
     * Handles the submit response. On success it makes the submitted draft the baseline that back
     * navigation restores, then tells the socket and the user.
     */
    @Subscriber(tag = "updateGroupAnswer")
    private void onReponseEventBus(GsonCommonRes reponse) {
        if (ResponseCodeChecker.isSuccess(reponse.getCode())) {
            // Rebuilds the view from the stored draft, not from the submitted content. In daily
            // mode this switches to the read-only view.
            loadCachedAnswer();
            // Back navigation now restores the submitted answer instead of the draft from entry.
            initialAnswer = answerText;
            hasAnswered = true;
            // The response's message body is passed as the action id. This is sent only in normal
            // mode, because sendActionState skips daily mode.
            sendActionState(reponse.getMessageBody(), "学生分组任务提交答案");
            savedAnswer = ideaEdit.getText().toString();
            // Clears the text that confirmExit remembered for this action, so a later empty-answer
            // load does not refill the editor.
            ModelApplication.chapterNames.put(actionId + "n", "");
            if (TextUtils.isEmpty(dailyTaskId)) {
                TipToast.show(mContext, "提交成功，您可重新编辑提交或者等待活动结束", Toast.LENGTH_LONG);
            } else {
                TipToast.show(mContext, "提交成功", Toast.LENGTH_LONG);
                hasAnswered = true;
                // Daily mode allows only one submission, so the editor is replaced by the
                // submitted text.
                groupContentView.setText(ideaEdit.getText().toString());
                groupContentView.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(GroupTaskStudentReportAct.this, reponse.getMsg(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles socket messages for this action. State "2" ends the activity. "fz_changeGroup" moves
     * that touch this group update the title. "fz_content_change" reloads the group answer.
     */
    @Subscriber
    public void onReceiveEventBus(GroupMsg event) {
        ToastUtil.show(GroupTaskStudentReportAct.this, "监测到长连接消息通知", Toast.LENGTH_SHORT);
        // 检查当前动作是否影响此界面
        SocketActionStateMsg stateMsg = SocketActionStateMsg.checkMsgTypeIsThis(event.getContent(), actionId);
        if (stateMsg != null && "2".equals(stateMsg.getState())) { // 活动结束 2
            onActivityEnded();
        } else {
            boolean isChangeGroup = ActionStateSender.isMessageType("fz_changeGroup", event.getContent());
            if (isChangeGroup) {
                SocketGTStuJoinGroupMsg msg = SocketGTStuJoinGroupMsg.checkMsgTypeIsThis(event.getContent(), actionId);
                if (msg != null) {
                    // Ignores moves that neither leave nor join the current group.
                    if (groupId.equals(msg.getFromGroup()) || groupId.equals(msg.getToGroup())) {
                        // When this user moved, the screen switches to the destination group and
                        // its member count.
                        if (msg.getStudentNo().equals(PageExtra.getUid())) {
                            groupId = msg.getToGroup();
                            groupStuNumber = msg.getToGroupNum();
                        } else { // 其他人转组
                            if (groupId.equals(msg.getFromGroup())) { // 本组有人
                                // 转出
                                groupStuNumber = (Integer.valueOf(groupStuNumber) - 1) + "";
                            } else { // 本组有人转入
                                groupStuNumber = msg.getToGroupNum();
                            }
                        }
                        titleBar.setTitle(groupId + "组" + " (" + groupStuNumber + ")");
                    }
                }
            } else {
                boolean isStudentAnderpline = ActionStateSender.isMessageType("fz_content_change", event.getContent());
                if (isStudentAnderpline) {
                    SocketGTStuSubmitAnswerMsg msg = SocketGTStuSubmitAnswerMsg.checkMsgTypeIsThis(event.getContent(),
                            actionId);
                    if (msg != null) {
                        // 查看组内容
                        loadGroupInfo(groupId, actionId, PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());
                    }
                }
            }
        }
    }

    /**
     * An answered screen jumps to GroupTaskAct with state 2 and closes. Otherwise it reloads the
     * group answer, and the load callbacks close the screen if nobody in the group submitted.
     */
    private void onActivityEnded() {
        activityEnded = true;
        if (hasAnswered) {
            Toast.makeText(GroupTaskStudentReportAct.this, "活动结束", Toast.LENGTH_SHORT).show();
            GroupTaskAct.start(GroupTaskStudentReportAct.this, actionId,
                    2, PageExtra.getCurrentLessonPrepareID());
            finish();
        } else {
            LoadingDialog.show(mContext, "加载中...");
            loadGroupInfo(groupId, actionId, PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());
        }
    }

    /**
     * In normal mode, compares the state stored for this action with actionStatus when the screen
     * returns to the foreground. Any different code is handled as the end of the activity; for
     * example, 1 stored as 2 updates the field and calls onActivityEnded.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (isDailyTaskIdEmpty()) {
            String query = ResponseCodeChecker.buildKey("3", actionId);
            String jsonResult = AppPreferences.getInstance().getRawString(query);
            try {
                if (StringUtil.isNotEmpty(jsonResult)) {
                    int status = ActionStateSender.toStateCode(jsonResult);
                    if (actionStatus != status) { // 状态改变 活动结束
                        actionStatus = status;
                        onActivityEnded();
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 查看组具体作答内容
     */
    private void loadGroupInfo(String groupId, String fromAction,
                               String userNo, String termId) {
        // Daily mode sends dailyTaskId where normal mode sends termId.
        String url = TextUtils.isEmpty(dailyTaskId) ? new ActionUrlBuilder().getGroupAnswerUrl(groupId,
                fromAction, userNo, termId) : new ActionUrlBuilder().getDailyGroupAnswerUrl(groupId,
                fromAction, userNo, dailyTaskId);

        RequestHelper.request(url, new RequestHelper.HttpCallback() {

            @Override
            public void onSuccess(final String result) {
                // Parsing runs on a new thread, and the result is posted with no tag so the
                // GsonGTGetGroupAnswerContent subscriber receives it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss(mContext);
                        EventPoster.post(new GsonParser().parse(result,
                                GsonGTGetGroupAnswerContent.class));
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                LoadingDialog.dismiss(mContext);
                // A failed load closes the screen only after the activity has ended; otherwise the
                // current view stays.
                if (activityEnded) {
                    TipToast.show(mContext, "您当前所属小组没有人提交, 请等待活动结束后查看", Toast.LENGTH_LONG);
                    finish();
                }
            }

        });
    }

    /**
     * Applies the group answer from the server. An empty answer opens the editor, or closes the
     * screen if the activity has ended. This user's own answer goes through the draft path.
     * Another member's answer is always shown read-only.
     */
    @Subscriber
    private void onReponseEventBus(GsonGTGetGroupAnswerContent answerContent) {
        if (ResponseCodeChecker.isSuccess(answerContent.getCode())) {
            String userAnswer = answerContent.getUserAnswer();
            if (TextUtils.isEmpty(userAnswer)) {
                if (activityEnded) {
                    TipToast.show(mContext, "您当前所属小组没有人提交, 请等待活动结束后查看", Toast.LENGTH_LONG);
                    finish();
                } else { // 组长未提交过 显示EditText
                    // No group answer exists yet, so any stale draft is cleared and the editor is
                    // shown.
                    AppPreferences.getInstance().writeString(buildAnswerQuery(), "");
                    groupContentView.setText("");
                    groupContentView.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                    hasAnswered = false;
                }

                // Refills the editor with the text confirmExit remembered for this action. Setting
                // it runs onAnswerChanged, which rebuilds the draft.
                if (!hasAnswered && (StringUtil.isNotEmpty(ModelApplication.chapterNames.get(actionId + "n")))) {
                    ideaEdit.setText(ModelApplication.chapterNames.get(actionId + "n"));
                }
            } else { //组长已经提交过  显示组长提交内容

                // This user's own submission is stored as the draft and shown through
                // loadCachedAnswer, which is editable in normal mode and read-only in daily mode.
                if (PageExtra.getUid().equals(answerContent.getRecorder())) {    // 如果是自己提交的组内容 则存起来并用之显示
                    AppPreferences.getInstance().writeString(buildAnswerQuery(), answerContent.getUserAnswer());
                    loadCachedAnswer();

                } else {    // 如果答案不是自己提交的 则存起来并用之显示
                    // Another member's answer is stored too, but shown read-only whatever the
                    // mode.
                    AppPreferences.getInstance().writeString(buildAnswerQuery(), answerContent.getUserAnswer());

                    hasAnswered = true;
                    this.answerContent = answerContent;
                    groupContentView.setVisibility(View.VISIBLE);
                    String Content = answerContent.getUserAnswer();
                    TaskCache cache = new TaskCache();
                    cache.setAnswer(Content);
                    Content = cache.answer;
                    LogUtil.log("Content" + Content);
                    if (ContentParser.hasImage(Content)) {
                        contentParser.parse(cache);
                    }
                    firstImageList = cache.image;

                    // 判断是否有图片
                    if (firstImageList != null && firstImageList.size() > 0) {
                        firstImageShowView.setVisibility(View.VISIBLE);
                        firstImageShowView.setList(firstImageList);
                        firstImageShowView.setOnItemClickListener(new MultiImageView.ItemClickListener() {

                            @Override
                            public void onItemClick(View view, int position) {
                                contentParser.showImages(firstImageList, position);
                            }
                        });
                    } else {
                        firstImageShowView.setVisibility(View.GONE);
                    }
                    groupContentView.setText(cache.answer);
                    showFirstScroll.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                }
            }

        } else {
            // A non-success code only matters once the activity has ended, when the screen closes.
            if (activityEnded) {
                TipToast.show(mContext, "您当前所属小组没有人提交, 请等待活动结束后查看", Toast.LENGTH_LONG);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // requestCode is not checked; only resultCode and the "PhotoEntry" extra decide what gets
        // added.
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        // Guards against a null list before any photos are appended.
        if (imageList == null) {
            picNumView.setVisibility(View.VISIBLE);
            imageList = new ArrayList<String>();
        }
        if (resultCode == 1000) {
            if (bundle != null) {
                List<com.litao.android.lib.d.b_2> list = (List<com.litao.android.lib.d.b_2>) bundle.getSerializable("PhotoEntry");
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        addPhoto(list.get(i));
                    }
                    // onAnswerChanged runs once after all photos are added, so one upload covers
                    // the whole batch.
                    onAnswerChanged();
                }
            }
        } else if (resultCode == 2000 && bundle != null) {
            com.litao.android.lib.d.b_2 photoEntry = (com.litao.android.lib.d.b_2) bundle.getSerializable("PhotoEntry");
            if (photoEntry != null) {
                addPhoto(photoEntry);
                onAnswerChanged();
            }
        }
    }

    private void addPhoto(com.litao.android.lib.d.b_2 photoEntry) {
        if (StringUtil.isNotEmpty(photoEntry.c())) {
            photoPicker.setSourcePath(photoEntry.c());
            imageList.add("file://" + photoPicker.getResultPath());
            imageShowView.setList(imageList);
            imageShowView.setVisibility(imageList.size() == 0 ? View.GONE : View.VISIBLE);
            picNumView.setVisibility(imageList.size() == 0 ? View.VISIBLE : View.GONE);
            addImageView.setVisibility(imageList.size() < MAX_IMAGE_COUNT ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Before the group has an answer, asks for confirmation. On confirm it remembers the editor
     * text under actionId + "n" and clears the draft. Once answered, it finishes at once.
     */
    public void confirmExit() {
        if (!hasAnswered) { // 未提交
            final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
            confirmDialog.show();
            ConfirmDialog2.DialogViews dialogViews = confirmDialog.getViews();
            dialogViews.messageView.setText("是否确认返回？");
            dialogViews.confirmButton.setText("确认");
            confirmDialog.setConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When the screen is already finishing, the text is not saved, but finish
                    // still runs.
                    if (!isFinishing()) {
                        ModelApplication.chapterNames.put(actionId + "n", ideaEdit.getText().toString());
                        AppPreferences.getInstance().writeString(buildAnswerQuery(), ""); // 退出时清除缓存
                        confirmDialog.dismiss();
                    }
                    GroupTaskStudentReportAct.this.finish();
                }
            });
            confirmDialog.setCancelable(false);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back does the same as the title bar's left button: restore the draft from entry,
            // then confirm the exit.
            AppPreferences.getInstance().writeString(buildAnswerQuery(), initialAnswer);
            confirmExit();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending upload from writing answerText or the draft after the screen
        // is destroyed.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Counts non-overlapping occurrences of the literal "http" in the upload markup. For example,
     * two image tags with one http URL each give 2. The submit gate compares this number with
     * imageList.size().
     */
    private int countImages(String markup) {
        int count = 0;
        String regEx = "http";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(markup);
        while (m.find()) {
            count++;
        }
        return count;
    }

}
