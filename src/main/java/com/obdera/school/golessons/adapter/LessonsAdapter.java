/*
 * Binds lesson entries, which are plain resources or timed classroom activities, to list rows, and
 * sends a tap on a row to the screen that fits the entry's activity type, its state and whether
 * the user is a teacher. getView fills a recycled row through ViewHolder, lets teachers swipe a
 * row open for deletion, and attaches the click and delete listeners. A confirmed delete goes
 * through PrepareDetailApi and, on code "1", removes the entry here and in the hosting
 * LessonsDetailListAct. A tap opens the entry's link path if it has one; otherwise activity
 * entries (detail type "2") go to one of four open*Action methods, and all other entries fetch a
 * server address that is posted as an event. Delete and address loading cast the passed Activity
 * to LessonsDetailListAct, so the host must be one.
 */
package com.obdera.school.golessons.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.util.ActivityStarter;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.LinkOpener;
import com.obdera.school.net.ApiClient;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.common.ActionQueryBuilder;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.ui.ActionDoingAct;
import com.obdera.school.golessons.ui.brainstorm.BrainStormAct;
import com.obdera.school.golessons.ui.brainstorm.StormReportIdeaAct;
import com.obdera.school.golessons.ui.brainstorm.StormStudentSortAct;
import com.obdera.school.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.school.golessons.ui.grouptask.GroupTaskAct;
import com.obdera.school.golessons.ui.grouptask.GroupTaskSelectGroupAct;
import com.obdera.school.golessons.ui.lessontest.LessonTestAct;
import com.obdera.school.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.school.golessons.util.CountdownUtil;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.ActionRequestBuilder;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.entity.gson.GsonLesson;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.prepare.view.SwipeMenuView;
import com.obdera.school.prepare.view.DetailItemView;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.sign.StatisticsActivity;
import com.obdera.school.teacher.activity.PrepareDetailApi;

import java.util.List;

/**
 * <p>
 * 课件列表 Item
 */
public class LessonsAdapter extends BaseAdapter {
    /**
     * Rows come straight from this list; a confirmed delete removes from it and setActivities
     * replaces it.
     */
    List<GsonLesson.ActivityListEntity> activities;
    Context context;
    /**
     * Sends the delete request for a row; the constructor creates it.
     */
    PrepareDetailApi teacherApi;
    String lessonId;
    Activity activity;
    /**
     * Public, so the host can set it; every open*Action passes it on, and delete reads it from
     * preferences when it is still empty.
     */
    public String prepareId;
    String sceneId;
    private Resources resources;
    /**
     * Sent with each visit record in sendLessonRecord.
     */
    private String userId;
    /** The resource server's address (host:port, the serverIp answer); ApiClient.baseUrl stays the app's server. */
    private String serverIp;
    /**
     * Only the delete flow reads it, to recompute the list height, so setListView must be called
     * before a row can be deleted.
     */
    ListView listView;

    /**
     * Stores the arguments as given and creates its own PrepareDetailApi; prepareId and listView
     * stay null until set from outside.
     */
    public LessonsAdapter(Context context, List<GsonLesson.ActivityListEntity> activities, String lessonId,
                          Activity activity, String sceneId, String userId) {
        this.activities = activities;
        this.context = context;
        this.teacherApi = new PrepareDetailApi();
        this.lessonId = lessonId;
        this.activity = activity;
        this.sceneId = sceneId;
        this.userId = userId;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int i) {
        return activities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when rows are removed.
        return i;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged; the caller must refresh the
     * list itself.
     */
    public void setActivities(List<GsonLesson.ActivityListEntity> teacherActivities) {
        this.activities = teacherActivities;

    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup viewGroup) {
        ViewHolder holder = null;
        try {
            // A recycled view already carries its ViewHolder as the tag, so findViewById runs only
            // once per inflated row.
            if (v != null) {
                holder = (ViewHolder) v.getTag();
            } else {
                v = View.inflate(context, R.layout.item_layout_lessons_list, null);
                holder = new ViewHolder();
                holder.bindViews(v);
                v.setTag(holder);
            }
            // 绑定每条的数据
            final GsonLesson.ActivityListEntity entity = activities.get(pos);

            // 是否允许左滑删除
            if (PageExtra.isTeacher()) {
                holder.swipeMenu.setSwipeEnable(true);
            } else {
                holder.swipeMenu.setSwipeEnable(false);
            }

            // 名字和类型拼接
            if (TextUtils.isEmpty(entity.getTypeName())) {
                holder.actionName.setText(entity.getTheme());
            } else {
                holder.actionName.setText("[" + entity.getTypeName() + "]" + entity.getTheme());
            }

            if (null == resources) {
                resources = BaseApplication.instance.getResources();
            }
            // 设置item样式
            setItemBackground(holder, entity);

            // The accessory icon shows only when the value is exactly "1"; empty, null or any
            // other value hides it.
            if (StringUtil.isNotEmpty(entity.getAccessory())) {
                if ("1".equals(entity.getAccessory())) {
                    holder.accessoryImage.setVisibility(View.VISIBLE);
                } else {
                    holder.accessoryImage.setVisibility(View.GONE);
                }
            } else {
                holder.accessoryImage.setVisibility(View.GONE);
            }

            // The join count is hidden while curState is "1"; the non-activity branch below hides
            // it again in every case.
            if ("1".equals(entity.getCurState())) {
                holder.actionNumber.setVisibility(View.GONE);
            } else {
                holder.actionNumber.setVisibility(View.VISIBLE);
            }


            // 设置格式
            if ("2".equals(entity.getDetailType())) {
                holder.actionTime.setText(entity.getLimitMinute() + "'");
                holder.actionNumber.setText((TextUtils.isEmpty(entity.getJoinNum()) ? "0" : entity.getJoinNum()) + "人参与");
                holder.actionStatus.setText(CountdownUtil.getStatusText(entity.getCurState()));

                holder.actionStatus.setVisibility(View.VISIBLE);
                holder.actionTime.setVisibility(View.VISIBLE);
                holder.timeIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.VISIBLE);

                holder.actionIcon.setImageResource(CountdownUtil.getTypeIcon(entity.getType()));
                holder.statusIcon.setImageResource(CountdownUtil.getStatusIcon(entity.getCurState()));

                // Coins earned are shown only to students; teachers never see the coins view.
                if (!PageExtra.isTeacher()) {
                    // 金豆
                    updateCoinsView(holder, entity);
                } else {
                    holder.coinsNum.setVisibility(View.GONE);
                }

            } else {
                // Resource rows hide every activity widget, including the coins view, and take
                // their icon from the resource type id instead of the activity type.
                holder.actionStatus.setVisibility(View.GONE);
                holder.actionNumber.setVisibility(View.GONE);
                holder.actionTime.setVisibility(View.GONE);
                holder.timeIcon.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
                holder.coinsNum.setVisibility(View.GONE);

                holder.actionIcon.setImageResource(CountdownUtil.getResourceIcon(entity.getRsc_type_id()));
            }

            // Writes "0" back into the entity, so the empty join count is gone for later binds and
            // for other code reading this entity.
            if (TextUtils.isEmpty(entity.getJoinNum())) {
                entity.setJoinNum("0");
            }

            // 点击每个item进去相应的详情页面
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToActivity(context, entity);
                }
            });

            // 删除按钮
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.logDebug(">] LessonsRecyclerAdapter");
                    final DetailItemView view = new DetailItemView(context, DetailItemView.TYPE_LESSON,
                            1);
                    view.show();
                    view.confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty prepareId falls back to the stored preference value, and
                            // the result is kept in the field so later deletes and opens use it
                            // too.
                            if (TextUtils.isEmpty(prepareId)) {
                                prepareId = AppPreferences.getInstance().readString(
                                        "xjbk_prepareID", null);
                            }
                            // If no prepareId can be found, confirm does nothing and the dialog
                            // stays open.
                            if (!TextUtils.isEmpty(prepareId)) {
                                teacherApi.sendDetailTypeCallback(entity.getDetailID(),
                                        entity.getDetailType(), prepareId, entity.getType(),
                                        new PrepareDetailApi.DetailCallback() {
                                            @Override
                                            public void onResult(String prepareDetail, String msg) {
                                                // A null result means the request failed, and msg
                                                // carries the text to show.
                                                if (prepareDetail == null) {
                                                    ToastUtil.show(context, msg);
                                                } else {
                                                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(prepareDetail);
                                                    ToastUtil.show(context,
                                                            jsonObject.getString("msg"));
                                                    // Only code "1" removes the row; any other code
                                                    // shows the server message and leaves the dialog
                                                    // open.
                                                    if ("1".equals(jsonObject.getString("code"))) {
                                                        // 删除某天活动下的相应的教案或活动
                                                        activities.remove(entity);
                                                        ResourceOpener.setListViewHeight(listView);
                                                        ((LessonsDetailListAct) activity)
                                                                .removeDetailId(entity.getDetailID());
                                                        notifyDataSetChanged();
                                                        view.dismiss();
                                                    }
                                                }
                                            }
                                        });
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Any exception while binding is printed, and the row is returned as far as it got
            // filled.
            e.printStackTrace();
        }
        return v;
    }

    // 课件列表每个ITEM的样式
    private void setItemBackground(ViewHolder holder, GsonLesson.ActivityListEntity entity) {
        try {
            Integer.parseInt(entity.getCurState());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.itemLayout.setBackgroundResource(R.drawable.beike_bg);

    }

    // 显示金豆个数
    private void updateCoinsView(ViewHolder holder, GsonLesson.ActivityListEntity entity) {
        // 如果是资源类，直接隐藏金豆
        if ("1".equals(entity.getDetailType())) {
            holder.coinsNum.setVisibility(View.GONE);
        } else {
            // A state that does not parse is treated as 3, so such a row can still show its coins.
            int curstate = 3;
            try {
                curstate = Integer.parseInt(entity.getCurState());
            } catch (NumberFormatException e) {
                curstate = 3;
                e.printStackTrace();
            }
            TextView coinsNumView = holder.coinsNum;
            // 金豆个数隐藏
            try {
                int NumCoins = 0;
                // Null coins count as 0; coins that do not parse land in the catch below and hide
                // the view.
                if (entity.getGetCoins() != null) {
                    NumCoins = Integer.parseInt(entity.getGetCoins());
                }
                if (3 == curstate && NumCoins > 0) {
                    coinsNumView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(entity.getGetCoins())) {
                        entity.setGetCoins("0");
                    }
                    coinsNumView.setText("已获得" + entity.getGetCoins() + "金豆");
                } else {
                    coinsNumView.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                coinsNumView.setVisibility(View.GONE);
            }

        }

    }

    // 跳转到详情
    private void jumpToActivity(Context context, GsonLesson.ActivityListEntity entity) {
        // Order of checks: a non-empty link path wins; then detail type "2" dispatches on activity
        // type; anything else loads the resource server address.
        try {
            if (entity != null&&!TextUtils.isEmpty(entity.getLinkPath())) {
                LinkOpener.openLink(entity.getLinkPath());
            }else{
                if (entity.getDetailType().equals("2")) {// 活动类型
                    String actionType = entity.getType();
                    // 活动状态
                    String actionStatus = entity.getCurState();
                    AppLog.logDebug(">] 跳转 actionType=" + actionType + "---actionStatus=" + actionStatus);
                    // 活动状态
                    int curstate = 3;
                    try {
                        curstate = Integer.parseInt(actionStatus);
                    } catch (NumberFormatException e) {
                        curstate = 3;
                        e.printStackTrace();
                    }
                    if ("1".equals(actionType)) {// 打开投票
                        // Each activity type records the visit with an id of the form
                        // type_detailId, e.g. type "1" and detail "42" give "1_42"; activity types
                        // other than "1" to "4" do nothing.
                        sendLessonRecord(entity.getPrepareID(), "1_" + entity.getDetailID());
                        openVoteAction(context, entity, curstate);
                    } else if ("2".equals(actionType)) {// 打开头脑风暴
                        sendLessonRecord(entity.getPrepareID(), "2_" + entity.getDetailID());
                        openBrainStormAction(context, entity, curstate);
                    } else if ("3".equals(actionType)) {// 打开分组任务
                        sendLessonRecord(entity.getPrepareID(), "3_" + entity.getDetailID());
                        openGroupTaskAction(context, entity, curstate);
                    } else if ("4".equals(actionType)) {// 打开堂测
                        sendLessonRecord(entity.getPrepareID(), "4_" + entity.getDetailID());
                        openLessonTestAction(context, entity, curstate);
                    }
                } else {
                    // 提示正在加载服务器地址
                    LoadingDialog.show(context, "请稍候...");
                    sendLessonRecord(entity.getPrepareID(), "");
                    loadServerAddress(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录学生进入活动
     */
    public void sendLessonRecord(String prepareID, String actionID) {
        if (PageExtra.isTeacher()) {
            return;
        }
        RequestHelper.request(
                new ActionRequestBuilder().build(12, prepareID, actionID, userId),
                new RequestHelper.HttpCallback() {

                    @Override
                    public void onSuccess(final String response) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure() {
                    }
                }, 20000);

    }

    /**
     * 操作投票活动
     */
    private void openVoteAction(Context context, GsonLesson.ActivityListEntity entity, int code) {
        String detailid = entity.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ResponseCodeChecker.isNotStarted(code)) {// 活动未开始
            if (isTeacher) {
                VoteAskMainAct.startAction(context, detailid, 0, prepareId);
            } else {
                showNotStarted();
            }
        } else if (ResponseCodeChecker.isOngoing(code)) {// 活动进行
            if (isTeacher) {
                ActionDoingAct.start(context, detailid, "1", entity.getLimitMinute(), true,
                        entity.getTheme(), prepareId);
            } else {
                VoteAskMainAct.startAction(context, detailid, 1, prepareId);
            }
        } else if (ResponseCodeChecker.isEnded(code)) {// 成绩统计
            VoteAskMainAct.startAction(context, detailid, 3, prepareId);
        }
    }

    /**
     * 操作头脑风暴测活动
     */
    private void openBrainStormAction(Context context, GsonLesson.ActivityListEntity entity, int code) {
        String detailid = entity.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ResponseCodeChecker.isNotStarted(code)) {// 活动未开始
            if (isTeacher) {
                BrainStormAct.start(context, detailid, 0, prepareId);
            } else {
                showNotStarted();
            }
        } else if (ResponseCodeChecker.isOngoing(code)) {// 活动进行

            if (isTeacher) {
                BrainStormAct.startWithServerTime(context, detailid, 1, prepareId, entity.getCurrentTime());
            } else {
                StormReportIdeaAct.startWithPrepare(context, detailid, entity.getDetailID(), prepareId);
            }
        } else if (ResponseCodeChecker.isSubmitPhase(code)) {// 提交阶段

            if (isTeacher) {
                BrainStormAct.start(context, detailid, 2, prepareId);
            } else {
                //是否进行过活动头脑风暴，是否填写过idea，可以依据存到sp中的数据转换后判断是否是null
                if (StringUtil.isNotEmpty(AppPreferences.getInstance().getRawString(ActionQueryBuilder.build(
                        "2", prepareId, detailid, PageExtra.getUid())))) {
                    StormStudentSortAct.start(context, detailid);
                } else {
                    Toast.makeText(context, "你没有参与作答，请等待活动结束", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (ResponseCodeChecker.isEnded(code)) {// 成绩统计
            BrainStormAct.start(context, detailid, 3, prepareId);
        }
    }

    /**
     * 操作分组任务活动
     */
    private void openGroupTaskAction(Context context, GsonLesson.ActivityListEntity entity, int code) {
        String detailid = entity.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ResponseCodeChecker.isNotStarted(code)) {// 活动未开始
            if (isTeacher) {
                GroupTaskAct.start(context, detailid, 0, prepareId);
            } else {
                showNotStarted();
            }
        } else if (ResponseCodeChecker.isOngoing(code)) {// 活动进行

            if (isTeacher) {
                GroupTaskAct.startWithServerTime(context, detailid, 1, prepareId,
                        entity.getCurrentTime());
            } else {
                GroupTaskSelectGroupAct.start(context, detailid);
            }
        } else if (ResponseCodeChecker.isSubmitPhase(code)) {// 提交阶段

            if (isTeacher) {
                GroupTaskAct.start(context, detailid, 2, prepareId);
            } else {
                if (AppPreferences.getInstance().isSelectGroup(PageExtra.getUid(), detailid, prepareId)) {
                    GroupTaskAct.start(context, detailid, 2, prepareId);
                } else {
                    Toast.makeText(context, "您没有参加该活动，请等待活动结束后查看", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (ResponseCodeChecker.isEnded(code)) {// 成绩统计
            GroupTaskAct.start(context, detailid, 3, prepareId);
        }
    }

    /**
     * 操做测活动
     */
    private void openLessonTestAction(Context context, GsonLesson.ActivityListEntity entity, int code) {
        String detailid = entity.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ResponseCodeChecker.isNotStarted(code)) {// 活动未开始
            if (isTeacher) {
                LessonTestAct.startLessonTest(context, detailid, prepareId, entity.getTheme());
            } else {
                showNotStarted();
            }
        } else if (ResponseCodeChecker.isOngoing(code)) {// 活动进行
            if (isTeacher) {
                ActionDoingAct.start(context, detailid, "4", entity.getLimitMinute(),
                        true, entity.getTheme(), prepareId);
            } else {
                if (ActionQueryBuilder.isAnswered(prepareId, detailid, PageExtra.getUid())) {
                    // 已经作答
                    openDoQuestion(code, detailid);
                } else {
                    GBDoQuestionActivity.openScene(context, detailid, "", code, entity.getBeginTime(),
                            entity.getPrepareID(), sceneId);
                }
            }
        } else if (ResponseCodeChecker.isEnded(code)) {// 成绩统计
            if (isTeacher) {
                openStatistics(context, detailid, entity.getTheme());

            } else {// 清除已经作答记录
                // Once the test has ended, the stored answered flag for this detail is removed
                // before the student opens the answer view.
                AppPreferences.getInstance().removeKey("action_lesson_test_4_" + detailid);
                openDoQuestion(code, detailid);
            }
        }
    }

    private void openDoQuestion(int code, String detailid) {
        // Clears the application's isLogin flag, then starts the answer screen with the current
        // state and a RecordBean that carries sceneId.
        ModelApplication.isLogin = false;
        Intent intent = new Intent(context, GBDoQuestionActivity.class);
        // NEW_TASK lets the intent start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cmd", 1);
        intent.putExtra("SceneTeachUserID", detailid);
        intent.putExtra("recordType", "4");
        intent.putExtra("locationDesc", "3");
        intent.putExtra("actionStatus", code);

        RecordBean recordBean = new RecordBean();
        recordBean.setSiteCourseIdValue(sceneId);
        intent.putExtra("recordBean", recordBean);
        ActivityStarter.start(intent);
    }

    /**
     * 不带索引的成绩统计
     */
    private void openStatistics(Context context, String actionID, String courseTitle) {
        Intent intent = new Intent(BaseApplication.instance, StatisticsActivity.class);
        intent.putExtra("title", "随堂测结果");
        intent.putExtra("url",
                new ActionUrlBuilder().buildStatisticsUrl(actionID, prepareId, courseTitle));
        intent.putExtra("actionId", actionID);
        intent.putExtra("prepareID", prepareId);
        context.startActivity(intent);

    }

    private void showNotStarted() {
        Toast.makeText(context, "活动尚未开始 ", Toast.LENGTH_SHORT).show();
    }

    // 加载服务器地址
    private void loadServerAddress(final GsonLesson.ActivityListEntity entity) {
        // Asks for the resource server address with a 10000 ms timeout; on failure the loading
        // dialog is closed right away on the callback.
        PrepareRequest request = new PrepareRequest();
        RequestHelper.request(request.buildRequest(), new RequestHelper.HttpCallback() {

            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Parsing runs on a new thread. serverIp is replaced only when "code"
                            // is 1; otherwise the previous serverIp is posted unchanged.
                            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(response);
                            if (jsonObject.getIntValue("code") == 1) {
                                // 网络服务器地址
                                serverIp = jsonObject.getString("serverIp");
                            }
                            ((LessonsDetailListAct) activity).currentActivity = entity;
                            EventPoster.post(serverIp, "IPSERVER_LessonsDetailListAct");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // This code runs on the worker thread, so closing the dialog after a
                            // parse error is posted to the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 关闭加载提示框
                                    LoadingDialog.dismiss(context);
                                }
                            });
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                // 关闭加载提示框
                LoadingDialog.dismiss(context);
            }
        }, 10000);
    }

    /**
     * Holds one row's child views after a single lookup; getView stores it as the row's tag and
     * reads it back on reuse.
     */
    public class ViewHolder {
        TextView deleteButton;
        TextView actionName;
        TextView actionTime;
        TextView actionNumber;
        TextView actionStatus;
        ImageView timeIcon;
        LinearLayout itemLayout;
        ImageView statusIcon;
        ImageView actionIcon;
        TextView coinsNum;
        ImageView accessoryImage;
        SwipeMenuView swipeMenu;

        public void bindViews(View itemView) {
            deleteButton = (TextView) itemView.findViewById(R.id.delete);
            actionName = (TextView) itemView.findViewById(R.id.action_name);
            actionTime = (TextView) itemView.findViewById(R.id.action_time);
            actionNumber = (TextView) itemView.findViewById(R.id.action_number);
            actionStatus = (TextView) itemView.findViewById(R.id.action_status);
            timeIcon = (ImageView) itemView.findViewById(R.id.ic_action_time);
            statusIcon = (ImageView) itemView.findViewById(R.id.ic_action_status);
            actionIcon = (ImageView) itemView.findViewById(R.id.action_icon);
            coinsNum = (TextView) itemView.findViewById(R.id.tv_coins_num);
            accessoryImage = (ImageView)itemView.findViewById(R.id.iv_accessory_img);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            swipeMenu = (SwipeMenuView) itemView.findViewById(R.id.swip_event);
        }
    }

}
