/*
 * Shows the detail of one action, picked by a type code and an id passed in the launching Intent.
 * Type 1 is a survey, 2 a brainstorm, 3 a group task and 4 an in-class test; type 13 only sets a
 * title and loads nothing. findViews uses the extras that initData reads, and loadData then starts
 * a request for the type. Each request parses its response on a new thread and posts the result as
 * an event. A subscriber, registered only from onStart to onStop, passes it to a show method that
 * fills the views and closes the loading dialog. When opened from the preparation page, the user
 * can mark the resource as chosen, and leaving returns it to the caller as the result.
 */
package com.obdera.school.golessons.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.faq.ui.TouchNewActivity;
import com.obdera.school.faq.widget.ImageShowWidget;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.entity.LessonTestScene;
import com.obdera.school.golessons.entity.Option;
import com.obdera.school.golessons.entity.Question;
import com.obdera.school.golessons.entity.VoteOptionResult;
import com.obdera.school.golessons.entity.gson.GsonBrainStormDetail;
import com.obdera.school.golessons.entity.gson.GsonGTGroupInfoList;
import com.obdera.school.golessons.entity.gson.GsonVoteAskDetail;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.LessonTestRequester;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.golessons.view.SimpleQuestionView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.entity.gson.GsonResourceItem;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.prepare.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 随堂测，头脑风暴，调查问卷 的详细
 */

public class ActionDetailAct extends BaseActivity {

    private TextView barTitle;

    private TextView barLeft;

    private TextView barCollect;

    /**
     * Select button in the top bar. It is hidden unless the screen was opened from the preparation
     * page, and it stops taking taps once the resource counts as chosen.
     */
    private TextView barSelect;

    private TextView titleView;

    private TextView contentView;

    private LinearLayout accessoryLocation;

    private ImageShowWidget accessoryImage;

    private TextView accessoryText;

    private TextView iconShow;

    /**
     * Row with the grouping rule and the teacher's score share; it is made visible only for type
     * 3.
     */
    private RelativeLayout markLocation;

    private TextView markWay;

    private TextView markRatio;

    private NoScrollListView questionListView;

    /**
     * Id of the action from the launching Intent; it goes into every request URL and into the
     * attachment opener.
     */
    private String actionId;

    /**
     * Type code from the launching Intent; loadByType switches on it to pick the request and the
     * bar title.
     */
    private String actionType;

    /**
     * 是否已选用
     */
    public boolean isChoosed;
    /**
     * 已选用状态
     */
    private int selectState = 0;
    /**
     * Resource passed by startForResult and sent back unchanged as the "item" extra of the result.
     * It is null when the screen is opened through start2, which sets no such extra.
     */
    private GsonResourceItem.ResourceListEntity listEntity;
    /**
     * 是否从预设页面进入 (用于展示选用)
     */
    private boolean isFromPrepare;

    /**
     * Opens the detail as a plain view. isFromPrepare stays false, so the select button is hidden
     * and no result is ever set.
     */
    public static void start2(Context context, String actionType, String actionId) {
        Intent intent = new Intent(context, ActionDetailAct.class);
        intent.putExtra("actionType", actionType);
        intent.putExtra("actionId", actionId);
        context.startActivity(intent);
    }

    /**
     * Opens the detail from the preparation page with request code 200. The entity's resource id
     * becomes the action id, and isChoosed says the caller already counts it as chosen.
     */
    public static void startForResult(Activity activity, String actionType, GsonResourceItem.ResourceListEntity entity, boolean isChoosed) {
        Intent intent = new Intent(activity, ActionDetailAct.class);
        intent.putExtra("actionType", actionType);
        intent.putExtra("actionId", entity.getResourceID());
        intent.putExtra("listEntity", entity);
        intent.putExtra("isChoosed", isChoosed);
        intent.putExtra("isFromPrepare", true);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_action_detail);
    }

    @Override
    protected void initData() {
        actionId = getIntent().getStringExtra("actionId");
        actionType = getIntent().getStringExtra("actionType");
        isChoosed = getIntent().getBooleanExtra("isChoosed", false);
        listEntity = (GsonResourceItem.ResourceListEntity) getIntent().getSerializableExtra("listEntity");
        isFromPrepare = getIntent().getBooleanExtra("isFromPrepare", false);
        // Both extras are required. finish() only asks for the activity to close and does not
        // return from this method, so the remaining setup still runs with these values; loadData
        // then loads nothing.
        if (TextUtils.isEmpty(actionId) || TextUtils.isEmpty(actionType)) {
            finish();
        }
    }

    /**
     * Must run after initData, because the select button's state depends on isFromPrepare,
     * listEntity and isChoosed, which are read there.
     */
    @Override
    protected void findViews() {

        barTitle = (TextView) findViewById(R.id.bar_title);
        barLeft = (TextView) findViewById(R.id.bar_left);
        barCollect = (TextView) findViewById(R.id.bar_collect);
        barSelect = (TextView) findViewById(R.id.bar_select);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        accessoryLocation = (LinearLayout) findViewById(R.id.ll_accessory_location);
        accessoryImage = (ImageShowWidget) findViewById(R.id.miv_accessory_img);
        accessoryText = (TextView) findViewById(R.id.tv_accessory_txt);
        iconShow = (TextView) findViewById(R.id.tv_icon_show);
        markLocation = (RelativeLayout) findViewById(R.id.rl_mark_location);
        markWay = (TextView) findViewById(R.id.tv_mark_way);
        markRatio = (TextView) findViewById(R.id.tv_mark_ratio);
        DensityUtil.expandTouchArea(barLeft, 80, 80, 80, 80);
        DensityUtil.expandTouchArea(barSelect, 80, 80, 80, 80);
        //来自预设页面
        if (isFromPrepare) {
            if (listEntity != null) {
                // A resource state of 1 counts as chosen. selectState becomes 1, so leaving the
                // screen returns the result even without a new tap on the button.
                selectState = Integer.valueOf(listEntity.getResourceState());
                if (selectState == 1) {
                    barSelect.setText("已选用");
                    barSelect.setClickable(false);
                }
            }
            // isChoosed only changes the button and leaves selectState as it was, so this case
            // alone does not make leaving set a result.
            if (isChoosed) {
                barSelect.setText("已选用");
                barSelect.setClickable(false);
            }
        } else {
            barSelect.setVisibility(View.GONE);
        }
        questionListView = (NoScrollListView) findViewById(R.id.rlv_ques_list);
    }


    @Override
    protected void setListeners() {
        barLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit path as the back key. setResult has to come before finish for the
                // result to reach the caller.
                if (selectState == 1) {
                    returnResult();
                }
                finish();
            }
        });

        barSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the resource as chosen on this screen only. The caller sees it when the
                // user leaves through the back key or the left bar button.
                selectState = 1;
                barSelect.setText("已选用");
                barSelect.setClickable(false);
            }
        });
    }

    @Override
    protected void loadData() {
        // Skips loading when initData has already asked to close because of missing extras.
        if (isFinishing()) {
            return;
        }
        // Each show method dismisses this dialog once its data arrives; loadByType dismisses it
        // for a type that loads nothing.
        LoadingDialog.show(this, "正在加载...");
        loadByType(actionType);
    }

    /**
     * Renders each question in a SimpleQuestionView with a position label. getItem and getItemId
     * return fixed values, so the list relies only on getCount and getView.
     */
    class SimpleQuestionAdapter extends BaseAdapter {
        private List<Question> questions;
        private LayoutInflater inflater;

        public SimpleQuestionAdapter(List<Question> questions) {
            this.questions = questions;
            // Fields start unset, so this check always passes and the inflater comes from the
            // inherited context.
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView, so no row is reused. The
            // label is one-based over the total: position 0 of 3 questions gives "1/3".
            Question question = questions.get(position);
            convertView = inflater.inflate(R.layout.item_simple_question, null);
            SimpleQuestionView simpleQuestionView = (SimpleQuestionView) convertView.findViewById(R.id.sqv_question);
            simpleQuestionView.bindQuestion(question, (position + 1) + "/" + getCount(), true);
            return convertView;
        }
    }

    /**
     * Closes the loading dialog and replaces any previous adapter with a new one over these
     * questions.
     */
    private void showQuestions(List<Question> questions) {
        LoadingDialog.dismiss(this);
        SimpleQuestionAdapter adapter = new SimpleQuestionAdapter(questions);
        questionListView.setAdapter(adapter);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * 头脑风暴
     */
    private void showBrainstorm(String theme, String instructions, final GsonBrainStormDetail.BrainstromInfoEntity entity) {
        LoadingDialog.dismiss(this);
        // Instructions are skipped when empty or equal to the literal text "null"; the theme only
        // needs to be non-empty. A skipped value leaves the layout's own text in place.
        if (StringUtil.isNotEmpty(instructions) && !instructions.equals("null")) {
            contentView.setText(instructions);
        }
        if (StringUtil.isNotEmpty(theme)) {
            titleView.setText(theme);
        }
        // An attachment needs both a path and a suffix. An image suffix shows the single path in
        // the image widget. Any other suffix shows the file name as text, and tapping it opens the
        // file.
        if (StringUtil.isNotEmpty(entity.getFilePath()) && StringUtil.isNotEmpty(entity.getSuffix())) {
            accessoryLocation.setVisibility(View.VISIBLE);
            final List<String> paths;
            if (StringUtil.isImageSuffix(entity.getSuffix())) {
                paths = new ArrayList();
                paths.add(entity.getFilePath());
                iconShow.setVisibility(View.VISIBLE);
                accessoryImage.setVisibility(View.VISIBLE);
                accessoryImage.setList(paths);
                accessoryImage.setOnItemClickListener(new ImageShowWidget.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Opens the full-screen viewer on a copy of the one-item path list,
                        // starting at the tapped position.
                        Intent intent = new Intent(ActionDetailAct.this, TouchNewActivity.class);
                        intent.putExtra("from", "QuestionAdapter");
                        ArrayList<String> pathList = new ArrayList<String>();
                        pathList.addAll(paths);
                        intent.putStringArrayListExtra("pathList", pathList);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });
            } else {
                iconShow.setVisibility(View.VISIBLE);
                accessoryText.setVisibility(View.VISIBLE);
                accessoryText.setText(entity.getFileName());
                accessoryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the action id together with the attachment's path and suffix; the
                        // two leading arguments are empty strings.
                        ResourceOpener.getInstance().openResource("", "", entity.getFilePath(), entity.getSuffix(), actionId, ActionDetailAct.this);
                    }
                });
            }
        } else {
            accessoryLocation.setVisibility(View.GONE);
        }
    }

    /**
     * 分组任务
     */
    private void showGroupTask(String theme, String instructions, final GsonGTGroupInfoList list) {
        LoadingDialog.dismiss(this);
        // Same empty and "null" rules for instructions and theme as showBrainstorm.
        if (StringUtil.isNotEmpty(instructions) && !instructions.equals("null")) {
            contentView.setText(instructions);
        }
        if (StringUtil.isNotEmpty(theme)) {
            titleView.setText(theme);
        }
        //规则类型为1时按每组人数分组，否则按组数分组
        if (1 == list.getRulesType()) {
            // With a task number of 4, rules type 1 gives "每组4人" and any other type gives "分为4组".
            markWay.setText("每组" + list.getTaskNumber() + "人");
        } else {
            markWay.setText("分为" + list.getTaskNumber() + "组");
        }
        // The float share is truncated, not rounded: 62.9 shows as "62%".
        float teacherScorePercent = list.getTeacherScorePercent();
        int finalascore = (int) teacherScorePercent;
        markRatio.setText(finalascore + "%");
        LogUtil.log("---" + list.fileName + "--" + list.filePath + "--" + list.suffix);
        // Same attachment handling as showBrainstorm, reading the path, suffix and file name
        // straight off the group task list.
        if (StringUtil.isNotEmpty(list.filePath) && StringUtil.isNotEmpty(list.suffix)) {
            accessoryLocation.setVisibility(View.VISIBLE);
            final List<String> paths;
            if (StringUtil.isImageSuffix(list.suffix)) {
                paths = new ArrayList();
                paths.add(list.filePath);
                iconShow.setVisibility(View.VISIBLE);
                accessoryImage.setVisibility(View.VISIBLE);
                accessoryImage.setList(paths);
                accessoryImage.setOnItemClickListener(new ImageShowWidget.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(ActionDetailAct.this, TouchNewActivity.class);
                        intent.putExtra("from", "QuestionAdapter");
                        ArrayList<String> pathList = new ArrayList<String>();
                        pathList.addAll(paths);
                        intent.putStringArrayListExtra("pathList", pathList);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });
            } else {
                iconShow.setVisibility(View.VISIBLE);
                accessoryText.setVisibility(View.VISIBLE);
                accessoryText.setText(list.fileName);
                accessoryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ResourceOpener.getInstance().openResource("", "", list.filePath, list.suffix, actionId, ActionDetailAct.this);
                    }
                });
            }
        } else {
            accessoryLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Used by the survey and in-class test paths, which then fill the question list below the
     * text.
     */
    private void showTheme(String theme, String instructions) {
        LoadingDialog.dismiss(this);
        if (StringUtil.isNotEmpty(instructions) && !instructions.equals("null")) {
            contentView.setText(instructions);
        }
        if (StringUtil.isNotEmpty(theme)) {
            titleView.setText(theme);
        }
    }

    //根据类型异步请求数据
    private void loadByType(String actionType) {
        // Only "1" to "4" start a request. "13" just sets the title. Any other value leaves the
        // title and content untouched. Both close the loading dialog, as no data is to come.
        switch (actionType) {
            case "1":
                barTitle.setText("调查/问卷");
                // Survey detail for the current user, not anonymous and with no entering user id.
                requestVoteDetail(actionId, false, null, PageExtra.getUid());
                break;
            case "2":
                barTitle.setText("头脑风暴");
                requestBrainstormDetail(actionId);
                break;
            case "3":
                barTitle.setText("分组任务");
                // The grouping row is shown before the request, so it stays visible even if the
                // response never fills it.
                markLocation.setVisibility(View.VISIBLE);
                // The group id is passed as null; only the action id and the current user id
                // select the task.
                requestGroupDetail(null, actionId, PageExtra.getUid());
                break;
            case "4":
                barTitle.setText("随堂测");
                // No callback is passed here. The screen is filled by the tagged LessonTestScene
                // subscriber below.
                new LessonTestRequester().requestLessonTest(this, actionId);
                break;
            case "13":
                barTitle.setText("图片");
                LoadingDialog.dismiss(this);
                break;
            default:
                LoadingDialog.dismiss(this);
                break;
        }
    }

    /**
     * 获取随堂测的数据
     */
    @Subscriber(tag = "evebt_bug_tag_suitangce")
    private void onReponseEventBusSuitangce(LessonTestScene scene) {
        // Fills the title and description, then the questions. Both calls close the loading
        // dialog.
        showTheme(scene.getSceneTeachName(), scene.getScenTeacheDesc());
        showQuestions(scene.getQuestionList());
    }

    /**
     * Converts the parsed survey into Question and Option objects for the list, keeping the
     * server's order. Each option carries a VoteOptionResult with its selection count and
     * percentage, so the list can show results as well as choices.
     */
    private ArrayList<Question> toQuestions(GsonVoteAskDetail gsonVoteAskDetail) {
        ArrayList<Question> questions = new ArrayList<>();
        for (GsonVoteAskDetail.QuestionsEntity questionsEntity : gsonVoteAskDetail.getQuestions()) {
            Question question = new Question();
            question.setContent(questionsEntity.getContent());
            question.setQuesTypeID(Integer.valueOf(questionsEntity.getQuesTypeID()));
            question.setViewTypeName(questionsEntity.getQuesTypeName());
            question.setQuestionID(questionsEntity.getQuestionID());
            question.setSequence(Integer.valueOf(questionsEntity.getSequence()));
            ArrayList<Option> options = new ArrayList<>();
            for (GsonVoteAskDetail.QuestionsEntity.OptionsEntity optionsEntity : questionsEntity.getOptions()) {
                Option option = new Option();
                // Each option takes the id of its owning question, not an id of its own.
                option.setId(Integer.valueOf(question.getQuestionID()));
                option.setOption(optionsEntity.getQuesOption());
                option.setValue(optionsEntity.getQuesValue());
                option.setSequence(Integer.valueOf(optionsEntity.getSequence()));
                VoteOptionResult voteOptionResult = new VoteOptionResult();
                voteOptionResult.setQuesOption(optionsEntity.getQuesOption());
                voteOptionResult.setNumberSelect(optionsEntity.getNumberSelect());
                voteOptionResult.setPercentSelect(optionsEntity.getPercentSelect());
                option.setOptionResult(voteOptionResult);
                options.add(option);
            }
            question.setOptions(options);
            questions.add(question);
        }
        return questions;
    }

    private void requestVoteDetail(String actionId, boolean isAnonymous, String enterUserId, String uid) {
        // Parsing runs on a new thread. The parsed object is posted as an event and reaches the
        // GsonVoteAskDetail subscriber, so nothing in this callback touches views.
        RequestHelper.request(new ActionUrlBuilder().getVoteDetailUrl(actionId, isAnonymous, enterUserId, uid), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventPoster.post(new GsonParser().parse(response, GsonVoteAskDetail.class));

                    }
                }).start();
            }

            @Override
            public void onFailure() {
                // A failed request is only logged; the screen is not changed.
                DebugLog.log(tag, "onErrorResponse: ");
            }
        });

    }

    @org.simple.eventbus.Subscriber
    private void onReponseEventBus(GsonVoteAskDetail response) {
        // A success code shows the theme, then the converted questions. Any other code closes the
        // dialog, shows a toast and closes the screen.
        if (ResponseCodeChecker.isSuccess(response.getCode())) {
            showTheme(response.getTheme(), response.getInstructions());
            showQuestions(toQuestions(response));
        } else {
            LoadingDialog.dismiss(this);
            Toast.makeText(this, "获取活动详情失败，请稍后重试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void requestBrainstormDetail(String id) {
        RequestHelper.request(new ActionUrlBuilder().getBrainstormDetailUrl(id, null), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A malformed body is caught and printed here. No event is posted in that
                        // case, so the brainstorm view is never filled.
                        try {
                            EventPoster.post(new GsonParser().parse(response, GsonBrainStormDetail.class));
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }

            @Override
            public void onFailure() {
                DebugLog.log(tag, "onErrorResponse: ");
            }
        });
    }

    @org.simple.eventbus.Subscriber
    private void onReponseEventBus(GsonBrainStormDetail response) {
        // No response code is checked. The brainstorm info object supplies the theme, the
        // instructions and the attachment fields.
        showBrainstorm(response.getBrainstromInfo().getTheme(), response.getBrainstromInfo().getInstructions(), response.getBrainstromInfo());
    }

    private void requestGroupDetail(final String groupId, final String actionId, final String uid) {
        RequestHelper.request(new ActionUrlBuilder().getGroupTaskDetailUrl(groupId, actionId, uid), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Same background parse and post as the survey request; the event goes to
                        // the GsonGTGroupInfoList subscriber below.
                        EventPoster.post(new GsonParser().parse(response, GsonGTGroupInfoList.class));

                    }
                }).start();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @org.simple.eventbus.Subscriber
    private void onReponseEventBus(GsonGTGroupInfoList response) {
        // Only a success code fills the screen; any other code leaves it as it is.
        if (ResponseCodeChecker.isSuccess(response.getCode())) {
            showGroupTask(response.getTheme(), response.getInstructions(), response);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribers receive events only while registered, from onStart to onStop. A response
        // posted while the screen is stopped is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back-key event and consumes it. Repeats and all other keys go to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (selectState == 1) {
                returnResult();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Always sets RESULT_OK with listEntity under "item". It runs only when selectState is 1,
     * which can only happen on the preparation path.
     */
    private void returnResult() {
        Intent localIntent = new Intent();
        localIntent.putExtra("item", listEntity);
        setResult(Activity.RESULT_OK, localIntent);
    }


}
