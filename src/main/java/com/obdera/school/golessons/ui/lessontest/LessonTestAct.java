/*
 * Shows one in-class test's scene description and question list, and lets a teacher start it. One
 * of the two static launchers puts ids in the intent, and initData reads them and shows or hides
 * the title bar's right button. loadData opens a loading dialog and asks LessonTestRequester for
 * details; the answer arrives as a tagged LessonTestScene event, which fills the expandable text
 * and the RecyclerView or closes the screen. The test then starts through the right button's
 * request or through a matching socket GroupMsg with state "1". Both paths read the stored
 * lessonTestScene, open ActionDoingAct only when it has arrived, and finish this activity.
 */
package com.obdera.school.golessons.ui.lessontest;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.school.R;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.entity.LessonTestScene;
import com.obdera.school.golessons.entity.Question;
import com.obdera.school.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.school.golessons.ui.ActionDoingAct;
import com.obdera.school.golessons.util.LessonTestRequester;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.golessons.view.SimpleQuestionView;
import com.obdera.school.golessons.widget.ExpandTextView;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.websocket.ActionStateSender;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * <pre>
 *  desc:   随堂测 列表展示
 * </pre>
 */

public class LessonTestAct extends BaseUIActivity {
	private static final String TAG = "LessonTestAct";

    private ExpandTextView sceneTextView;
    private RecyclerView questionRecyclerView;


    /**
     * Copied from the launching intent and passed on unchanged to requests and to ActionDoingAct;
     * each is null when its extra is missing.
     */
    private String actionId, actionName, prepareId;

    //为true时隐藏开始按钮
    private boolean isPrepare;

    /**
     * Stored by the event subscriber even when the response code is a failure; while it is still
     * null, both start paths finish without opening ActionDoingAct.
     */
    private LessonTestScene lessonTestScene;

    /**
     * Sends no isPrepare extra, so initData reads false and the start button stays visible. The
     * extra keys here must match the ones read in initData, including the spelling "prepareID".
     */
    public static void startLessonTest(Context context, String actionId,String prepareId,String actionName) {

        Intent intent = new Intent(context, LessonTestAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("actionName", actionName);
        intent.putExtra("prepareID", prepareId);
        context.startActivity(intent);
    }



    /**
     * Same extras as startLessonTest plus isPrepare; passing true hides the start button for this
     * screen.
     */
    public static void startLessonTestWithPrepare(Context context, String actionId,String prepareId,String actionName,boolean isPrepare) {

        Intent intent = new Intent(context, LessonTestAct.class);
        intent.putExtra("isPrepare", isPrepare);
        intent.putExtra("actionId", actionId);
        intent.putExtra("actionName", actionName);
        intent.putExtra("prepareID", prepareId);
        context.startActivity(intent);
    }


    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.activity_lesson_test,null);
    }

    @Override
    protected void initData() {

        // Defaults to false when the extra is absent, which is the startLessonTest case.
        isPrepare=getIntent().getBooleanExtra("isPrepare",false);

        actionId=getIntent().getStringExtra("actionId");
        actionName=getIntent().getStringExtra("actionName");
        prepareId=getIntent().getStringExtra("prepareID");

        if(isPrepare){
            titleBar.getRightText().setVisibility(View.GONE);
        }else{
            titleBar.getRightText().setVisibility(View.VISIBLE);
        }

        titleBar.setTitle("随堂测");
        titleBar.getRightText().setText("开始");
    }

    @Override
    protected void initView() {
        sceneTextView = (ExpandTextView) findViewById(R.id.view_expand_textview);
        questionRecyclerView = (RecyclerView) findViewById(R.id.rlv_ques_list);
        questionRecyclerView.setItemAnimator(new DefaultItemAnimator());
        questionRecyclerView.addItemDecoration(new DividerItemDecoration(context,1));
        questionRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void initListener() {



    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();

        //请求开始活动
        ActionStateSender.postActivityState(actionId,"1",prepareId,"4", new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {

                Toast.makeText(context,"随堂测已开始",Toast.LENGTH_SHORT).show();

                if(lessonTestScene!=null) {
                    ActionDoingAct.start(context, actionId, "4",
                            lessonTestScene.getSceneTeachTime(),true,actionName,prepareId);
                }
                finish();

            }

            @Override
            public void onFailure() {

            }
        });


    }

    /**
     * The dialog shown here is dismissed only in onReponseEventBusSuitangce, so the requester's
     * result must come back as an event carrying that exact tag.
     */
    @Override
    protected void loadData() {
        //请求随堂测详细情况
        LoadingDialog.show(context,"加载中。。。");
        LessonTestRequester lessonTestRequester=new LessonTestRequester();
        lessonTestRequester.request(this, actionId);
    }

    @Override
    protected void onLoadFinished() {

    }


    //返回随堂测信息
    @Subscriber(tag = ("evebt_bug_tag_suitangce"))
    private void onReponseEventBusSuitangce(LessonTestScene lessonTestScene) {

        // Stored before the code check, so a failed response still ends up in the field, although
        // the failure branch then finishes the activity.
        this.lessonTestScene=lessonTestScene;

        if (ResponseCodeChecker.isSuccess(lessonTestScene.getCode())) {

            setSceneInfo(lessonTestScene.getSceneTeachName(), lessonTestScene.getScenTeacheDesc());

            setQuestions(lessonTestScene.getQuestionList());

            // The loading dialog from loadData is dismissed here. The failure branch also
            // dismisses it before finishing the activity.
            LoadingDialog.dismiss(context);
        } else {

            LoadingDialog.dismiss(context);
            Toast.makeText(this,"获取活动详情失败，请稍后重试",Toast.LENGTH_SHORT).show();
            finish();
        }

    }



    /**
     * A new adapter is built for each response, replacing any list shown earlier.
     */
    private void setQuestions(List<Question> questions) {
        QuestionAdapter adapter = new QuestionAdapter(questions);
        questionRecyclerView.setAdapter(adapter);
    }

    private void setSceneInfo(String name, String desc) {
        sceneTextView.setTitle(name);
        sceneTextView.setContent(desc);
    }

    /**
     * Binds each Question to item_simple_question through its SimpleQuestionView, labelling it
     * with its position in the list.
     */
    class QuestionAdapter extends BaseQuickAdapter<Question, BaseViewHolder> {

        public QuestionAdapter(List<Question> data) {
            super(R.layout.item_simple_question, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, Question question) {
            bindQuestion(holder, question);
        }

        protected void bindQuestion(BaseViewHolder holder, Question que) {
            SimpleQuestionView questionView = holder.getView(R.id.sqv_question);
            // The label is a 1-based position over the item count; for example, the third row of
            // five questions shows "3/5".
            questionView.setQuestion(que, (holder.getLayoutPosition() + 1) + "/" + getItemCount(), true);
        }
    }


    //判断是否为本活动的状态消息
    private boolean handleStartMessage(GroupMsg message) {

        // Only teacher sessions react to socket messages; for everyone else the message is
        // reported as not handled.
        if (!PageExtra.isTeacher()) {
            return false;
        }

        // Yields null unless the content is a state message for this actionId, so messages for
        // other actions fall through to return false.
        SocketActionStateMsg msg = SocketActionStateMsg.checkMsgTypeIsThis(message.getContent(), actionId);
        if (msg != null) {
            // Any matching message counts as handled, but only state "1" starts the test and
            // closes this screen.
            if("1".equals(msg.getState())) {

                Toast.makeText(context,"随堂测已开始",Toast.LENGTH_SHORT).show();
                if(lessonTestScene!=null) {
                    ActionDoingAct.start(context, actionId, "4",
                            lessonTestScene.getSceneTeachTime(),true,actionName,prepareId);
                }
                finish();
            }
            return true;
        }
        return false;
    }


    /**
     * Every GroupMsg on the bus reaches this method. It shows a toast and logs the content before
     * any filtering, and it ignores the result of handleStartMessage.
     */
    @Subscriber
    public void onReceiveEventBus(GroupMsg msg) {

        ToastUtil.show(this,"监测到长连接消息通知",Toast.LENGTH_SHORT);
        DebugLog.log(TAG, "onReceiveEventBus: socketMsg = " + msg.getContent());
        handleStartMessage(msg);



    }


}
