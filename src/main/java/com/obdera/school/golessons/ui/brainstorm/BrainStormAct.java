/*
 * Runs the brainstorm classroom activity screen for teachers and students: it shows the topic, a
 * countdown, the list of student answers, and the controls that move the activity through status 0
 * (preparing), 1 (running), 2 (scoring) and 3 (ended). Launch extras fill the fields in initData,
 * and refreshView then loads the activity detail and, once the activity has started, the answer
 * list. Each HTTP response is parsed on a worker thread and posted through EventPoster. The
 * matching @Subscriber methods update the views, and socket GroupMsg events trigger reloads or
 * status changes. Status changes go through markActionStarted, setStatusFinished or
 * enterScoringFinished, which set actionStatus and then relabel the views. In marking mode a
 * teacher types a coin count into each answer row, and those values are posted as a JSON array.
 */
package com.obdera.school.golessons.ui.brainstorm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.exam.newexam.widget.SupportAntiChronometer;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.faq.ui.TouchNewActivity;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.entity.StormStudentPost;
import com.obdera.school.golessons.entity.gson.GsonActionStatusChange;
import com.obdera.school.golessons.entity.gson.GsonBrainStormAllUserAnswer;
import com.obdera.school.golessons.entity.gson.GsonBrainStormDetail;
import com.obdera.school.golessons.entity.gson.GsonBrainStormScoreNumber;
import com.obdera.school.golessons.entity.gson.GsonCommonRes;
import com.obdera.school.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.school.golessons.entity.socket.SocketBrainStormPraiseStuAnswerMsg;
import com.obdera.school.golessons.entity.socket.SocketBrainStormStickStuAnswerMsg;
import com.obdera.school.golessons.entity.socket.SocketBrainStormStuSortAnswerMsg;
import com.obdera.school.golessons.entity.socket.SocketBrainStormStuSubmitAnswerMsg;
import com.obdera.school.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.school.golessons.util.CountdownUtil;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.golessons.util.RequestHelper.HttpCallback;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.golessons.widget.ActionRefreshView;
import com.obdera.school.golessons.widget.ExpandTextView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.entity.ChangeStudentCoin;
import com.obdera.school.prepare.util.CourseUtils;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.websocket.ActionStateSender;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * titleBar, context, handler, showLoading and hideLoading are not declared in this class, so they
 * come from BaseUIActivity; handler is created lazily wherever it is first needed.
 */
public class BrainStormAct extends BaseUIActivity {

    public static final String TAG = BrainStormAct.class.getSimpleName();

    private ExpandTextView contentView;
    private ImageView iconImage;
    private ListView paperListView;
    private PostAdapter postAdapter;

    private SwipeRefreshLayout refreshLayout;

    private ActionRefreshView refreshView;

    /**
     * True only for a teacher who opened the screen through startForMarking (setCoins extra) on an
     * activity with status 3. It gates the coin column in each row and the submit/modify button.
     */
    private boolean markable;
    private TextView heartCountText;
    private ImageView heartImage;
    private String prepareId;
    private boolean isPrepare;
    /**
     * Remembers the stick button that was tapped last, so eventBusUpdateStickUI can relabel that
     * exact view once the asynchronous stick response arrives.
     */
    private TextView stickText;

    private SupportAntiChronometer timer;
    /**
     * Both values come from the detail response and are handed to CountdownUtil.startCountdown,
     * both in the detail handler and again in onRestart.
     */
    private String beginTime;
    private String limitMinute;

    private LinearLayout markProgressLayout;
    private TextView submitStudentNumText;

    private LinearLayout submitProgressLayout;
    private TextView submitNumberText;
    private TextView submitNumberBelowText;

    private TextView taskStatusText;
    private TextView submitCoinsText;

    /**
     * A non-empty taskId switches the screen to its task form: different answer-list parameters,
     * the submit-progress layout instead of the countdown, and a participation list instead of the
     * end-activity dialog.
     */
    private String taskId;
    /**
     * Whether coins for this task were already assigned. When false, each row bind resets its coin
     * count to 100. It becomes true on the first edit in a coin box, after a successful submit, or
     * from an activity result.
     */
    private boolean isMarked;
    private String courseId;

    /**
     * True while the coin edit boxes are shown. While it is set, row taps do not open the detail
     * screen and pull-to-refresh is disabled.
     */
    private boolean editingCoins;

    /**
     * One button serves two steps. In edit mode it asks for confirmation and submits the coins,
     * and a successful submit leaves edit mode. Outside edit mode it switches the rows into edit
     * mode.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (editingCoins) {
                // 教师端：点击提交，提交金币到服务端
                confirmAssignCoins();
            } else {
                // 教师端：点击修改
                setEditingCoins(true);
            }

        }
    };


    /**
     * This is the only launcher that passes isPrepare, which hides the title bar's right action in
     * initData.
     */
    public static void startForPrepare(Context context, String actionId, int actionStatus, String prepareID, boolean isPrepare) {
        Intent intent = new Intent(context, BrainStormAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("isPrepare", isPrepare);
        intent.putExtra("prepareID", prepareID);
        intent.putExtra("actionStatus", actionStatus);
        context.startActivity(intent);
    }

    public static void start(Context context, String actionId, int actionStatus, String prepareID) {
        Intent intent = new Intent(context, BrainStormAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("prepareID", prepareID);
        intent.putExtra("actionStatus", actionStatus);
        context.startActivity(intent);
    }

    /**
     * The server time string passed here is read into serverCurrentTime in initData.
     */
    public static void startWithServerTime(Context context, String actionId, int actionStatus, String prepareID, String currentTime) {
        Intent intent = new Intent(context, BrainStormAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("prepareID", prepareID);
        intent.putExtra("serverCurrentTime", currentTime);
        intent.putExtra("actionStatus", actionStatus);
        context.startActivity(intent);
    }

    /**
     * 开始给头脑风暴打分
     *
     * @param taskId   传递的id是taskID
     * @param courseId courseID
     */
    public static void startForMarking(Context context, String actionId, int actionStatus, String taskId, String courseId, boolean isMarked) {
        // Passes setCoins=true, but initData also requires a teacher and actionStatus 3 before it
        // enables marking. For example, a call with actionStatus 2 opens a normal, non-marking
        // screen.
        Intent intent = new Intent(context, BrainStormAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("isMarked", isMarked);
        intent.putExtra("actionStatus", actionStatus);
        intent.putExtra("setCoins", true);
        context.startActivity(intent);
    }

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.act_brain_storm, null);
    }

    @Override
    protected void initData() {
        // Each missing extra falls back to its default: false for isPrepare, null for the strings,
        // and 0 (preparing) for actionStatus.
        isPrepare = getIntent().getBooleanExtra("isPrepare", false);
        actionId = getIntent().getStringExtra("actionId");
        prepareId = getIntent().getStringExtra("prepareID");
        serverCurrentTime = getIntent().getStringExtra("serverCurrentTime");
        actionStatus = getIntent().getIntExtra("actionStatus", 0);

        if (TextUtils.isEmpty(actionId)) {
            Toast.makeText(this, "活动ID无效，不能为空", Toast.LENGTH_SHORT).show();
            finish();

        }

        titleBar.setTitle("头脑风暴");
        if (isPrepare) {
            titleBar.getRightText().setVisibility(View.GONE);
        } else {
            titleBar.getRightText().setVisibility(View.VISIBLE);
        }
        // This is only a starting label; applyStatus replaces it with the label for the current
        // status once refreshView runs.
        titleBar.getRightText().setText("开始");


        taskId = getIntent().getStringExtra("taskId");
        courseId = getIntent().getStringExtra("courseId");
        isMarked = getIntent().getBooleanExtra("isMarked", false);
        // Example: a teacher, with setCoins true and actionStatus 3, gets true. The same teacher
        // with status 1, or a student, gets false.
        markable = PageExtra.isTeacher() && getIntent().getBooleanExtra("setCoins", false) && actionStatus == 3;
        // A first marking pass opens directly in edit mode. A screen whose coins are already
        // marked opens read-only until the teacher taps modify.
        editingCoins = markable && !isMarked;
    }

    /**
     * Holds the activity phase that the switch statements in this class read: 0 preparing, 1
     * started, 2 scoring, 3 ended.
     */
    private int actionStatus = 0;

    @Override
    protected void initViews() {
        super.initViews();
        contentView = (ExpandTextView) findViewById(R.id.view_expand_textview);
        timer = (SupportAntiChronometer) findViewById(R.id.view_anti_time);
        markProgressLayout = (LinearLayout) findViewById(R.id.ll_mark_progress);
        submitStudentNumText = (TextView) findViewById(R.id.tv_submit_student_number);
        submitProgressLayout = (LinearLayout) findViewById(R.id.ll_submit_progress);

        submitNumberText = (TextView) findViewById(R.id.tv_submit_number);

        submitNumberBelowText = (TextView) findViewById(R.id.tv_submit_number_below);
        // Reads actionStatus and taskId, so it depends on initData having filled them. The
        // submitted-count link is shown only to a teacher, for an activity that has started and
        // has no task.
        if (actionStatus != 0 && PageExtra.isTeacher() && TextUtils.isEmpty(taskId)) {
            submitNumberBelowText.setVisibility(View.VISIBLE);
        }

        taskStatusText = (TextView) findViewById(R.id.tv_task_action_status);
        iconImage = (ImageView) findViewById(R.id.iv_icon);

        paperListView = (ListView) findViewById(R.id.rv_student_paper);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_out_layout);
        // 设置进度条进度的颜色变化，最多可以设置4种颜色
        refreshLayout.setColorSchemeResources(android.R.color.darker_gray,
                android.R.color.holo_red_light, android.R.color.darker_gray,
                android.R.color.holo_red_light);
        refreshView = (ActionRefreshView) findViewById(R.id.ll_refresh);
        submitCoinsText = (TextView) findViewById(R.id.tv_submit_coins);
        // The initial label follows isMarked: "修改" (modify) once coins exist, "提交" (submit) for a
        // first pass.
        if (markable) {
            submitCoinsText.setVisibility(View.VISIBLE);
            submitCoinsText.setText(isMarked ? "修改" : "提交");
        } else {
            submitCoinsText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindListeners() {
        //进入学生列表界面
        markProgressLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the participating-students list for this action; the string and boolean
                // arguments are passed through as they stand.
                LessonActionPartakeStudentAct.start(BrainStormAct.this, actionId, "7", actionStatus, prepareId, true);
            }
        });

        submitNumberBelowText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LessonActionPartakeStudentAct.start(BrainStormAct.this, actionId, "2", actionStatus, prepareId);
            }
        });

        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manual refresh works only while the activity runs or is being scored. After
                // a 500 ms delay it reloads the scored count and the posts; their response
                // handlers close the loading dialog.
                if (actionStatus == 1 || actionStatus == 2) {
                    LoadingDialog.show(context, "刷新中...");
                    if (handler == null) {
                        handler = new Handler();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadScoreNumber(actionId, prepareId);
                            reloadPosts();
                        }
                    }, 500);
                }
            }
        });


        // When the countdown reaches zero the user only gets a toast; the status is not changed
        // here, so ending still needs the title bar action.
        timer.setOnTimeCompleteListener(new SupportAntiChronometer.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                Toast.makeText(BrainStormAct.this, "活动结束，请手动结束活动", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTick(long l) {

            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPosts();
            }
        });

        paperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions index posts directly, because the adapter holds the same list
                // object that showPosts assigns.
                if (!editingCoins) {// 如果是在编辑金豆的状态 就不能跳转到详情
                    StormStudentPost paper = posts.get(position);
                    BrainStormTopicDetailAct.start(context, paper.getStudentName(), paper
                            .getPostContent());
                }
            }
        });


        // 监听滑动事件，解决SwipeRefreshLayout与listView的滑动冲突问题
        paperListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Clears focus as soon as a touch scroll starts. The focused coin box then loses
                // focus, which detaches the shared TextWatcher before its row view is recycled for
                // another student.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    View localView = getCurrentFocus();
                    if (null != localView) {
                        localView.clearFocus();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the first item is visible and its top edge
                // sits at the top of the list; otherwise a downward drag scrolls the list instead
                // of refreshing.
                View firstView = view.getChildAt(firstVisibleItem);

                // 列表滚动到顶部时才允许下拉刷新
                if (firstVisibleItem == 0
                        && (firstView == null || firstView.getTop() == 0)) {
                    refreshLayout.setEnabled(true);
                    LogUtil.log("滑动", true + "");
                } else {
                    refreshLayout.setEnabled(false);
                    LogUtil.log("滑动", false + "");
                }
            }
        });

        submitCoinsText.setOnClickListener(submitClickListener);

    }

    /**
     * Set by markActionStarted and consumed by the detail handler, which then applies the status
     * labels. Start failures clear it so a later detail response does not apply a stale status.
     */
    private boolean pendingStatusRefresh = false;

    private void reloadPosts() {
        loadPosts(false);
    }

    /**
     * The delayed path first removes every pending callback on the shared handler, including a
     * queued manual refresh, and then fetches after 2 s. For example, three socket notices within
     * 2 s produce one request, 2 s after the last notice.
     */
    private void loadPosts(boolean needDelay) {
        if (handler == null) {
            handler = new Handler();
        }
        if (needDelay) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAnswerList(actionId, prepareId, PageExtra.getUid());
                }
            }, 2000L);
        } else {
            loadAnswerList(actionId, prepareId, PageExtra.getUid());
        }
    }

    /**
     * State "1" shows "已置顶" (stuck); any other state, including null, shows "置顶". A null or
     * non-TextView view is ignored.
     */
    private void setStickText(View view, String state) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if ("1".equals(state)) {
                textView.setText("已置顶");
            } else {
                textView.setText("置顶");
            }
        }
    }

    // 根据点赞状态增减点赞数，并切换点赞图标
    private void updatePraiseCount(View heartView, View countView, String state) {
        if (countView instanceof TextView && heartView instanceof ImageView) {
            TextView heartCountText = (TextView) countView;
            ImageView heartImage = (ImageView) heartView;

            String currentCountStr = heartCountText.getText().toString();
            if (TextUtils.isEmpty(currentCountStr)) {
                currentCountStr = "0";
            }
            int currentCount = Integer.parseInt(currentCountStr);

            if ("1".equals(state)) {
                currentCount = currentCount + 1;
                heartCountText.setText("" + currentCount);
                heartImage.setImageResource(R.drawable.xueshengduan_like2);
            } else {
                currentCount = currentCount - 1;
                heartCountText.setText("" + currentCount);
                heartImage.setImageResource(R.drawable.xueshengduan_like);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches on the current phase, so the same title bar button starts, ends, closes scoring,
     * or opens participation depending on actionStatus.
     */
    @Override
    protected void onRightClick() {
        super.onRightClick();
        switch (actionStatus) {
            case 0:
                // Sets status 1 locally before posting the start. If the post fails,
                // subscribeStatusChange resets the status to 0.
                markActionStarted();
                subscribeStatusChange();
                break;
            case 1:

                if (TextUtils.isEmpty(taskId)) {
                    if (PageExtra.isTeacher()) {
                        submitNumberBelowText.setVisibility(View.VISIBLE);
                    }
                    showEndActionDialog();

                } else {
                    // 进入学生参与情况列表
                    LessonActionPartakeStudentAct.start(this, taskId, courseId, actionId, "2", "2", actionStatus, prepareId);
                }
                break;
            case 2:
                // 结束评分
                showEndScoringDialog();
                break;
            case 3:
                // 已结束 进入参与情况
                LogUtil.log("--" + taskId + "-" + actionId + "-" + prepareId);
                // Also treats the literal text "null" as no task, so an id that was stringified
                // from null routes to the list without a task.
                if (TextUtils.isEmpty(taskId) || "null".equals(taskId) || taskId == null) {
                    LessonActionPartakeStudentAct.start(this, actionId, "2", actionStatus, prepareId);
                } else {
                    LessonActionPartakeStudentAct.start(this, taskId, courseId, actionId, "2", "2", actionStatus, prepareId);
                }
                break;
            default:
                titleBar.getRightText().setText("开始");
                break;
        }
    }

    /**
     * Posts state "1" for this action. On success it stores the server time for the countdown and
     * then loads the detail, whose handler applies the pending status. On failure it drops the
     * loading dialog and returns to status 0.
     */
    private void subscribeStatusChange() {
        ActionStateSender.postActivityState(actionId, "1", prepareId, "2", new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    GsonActionStatusChange result = new GsonParser().parse(json, GsonActionStatusChange.class);
                    serverCurrentTime = result.getMessageBody().getStartActivity().getCurrentTime();
                    CountdownUtil.setServerTime(serverCurrentTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadDetail(actionId, prepareId);
            }

            @Override
            public void onFailure() {
                LoadingDialog.dismiss(context);
                actionStatus = 0;
                pendingStatusRefresh = false;
                updateRefreshVisibility(actionStatus);
            }
        });
    }

    /**
     * Backing list for the rows and for buildCoinsJson. The adapter keeps the same list object, so
     * coin values written by the watcher are the ones submitted.
     */
    private List<StormStudentPost> posts = new ArrayList<>();

    /**
     * An empty or null result returns early, leaving the earlier rows and the placeholder icon
     * untouched. The first non-empty result swaps the icon for the list. Every load builds a new
     * adapter, which resets its focusedPosition to -1.
     */
    private void showPosts(ArrayList<StormStudentPost> posts) {
        if (ListUtil.isEmpty(posts)) {
            return;
        }
        if (postAdapter == null) {
            this.posts = posts;
            postAdapter = new PostAdapter(this.posts);
            paperListView.setAdapter(postAdapter);
            paperListView.setVisibility(View.VISIBLE);
            iconImage.setVisibility(View.GONE);
        } else {
            this.posts = posts;
            postAdapter = new PostAdapter(this.posts);
            paperListView.setAdapter(postAdapter);
        }

    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }


    /**
     * Steps run in this order: set the labels for the status, request the detail, set the refresh
     * area, then adjust visibility by phase. From status 1 onward it also loads the posts; for a
     * teacher in status 1 without a task, applyStatus has already requested them once.
     */
    @Override
    protected void refreshView() {
        if (StringUtil.isNotEmpty(taskId)) {
            submitProgressLayout.setVisibility(View.VISIBLE);
        } else {
            submitProgressLayout.setVisibility(View.GONE);
        }
        applyStatus(actionStatus);

        loadDetail(actionId, prepareId);

        // 活动状态区域
        updateRefreshVisibility(actionStatus);

        if (actionStatus == 0) {// 准备阶段
            iconImage.setVisibility(View.VISIBLE);
            if (PageExtra.isTeacher()) {
                timer.setVisibility(View.GONE);
            }
        } else {
            if (actionStatus == 2) {
                markProgressLayout.setVisibility(View.VISIBLE);
                timer.setVisibility(View.GONE);
            } else if (actionStatus == 1 && TextUtils.isEmpty(taskId)){
                timer.setVisibility(View.VISIBLE);
            }


            reloadPosts();
        }


    }

    /**
     * Only sets labels and a few views; the parameter shadows the field, so the stored status is
     * not changed here. A student who sees an ended activity gets a disabled "已结束" (ended) label.
     */
    private void applyStatus(int actionStatus) {
        switch (actionStatus) {
            case 0:// 准备阶段
                titleBar.getRightText().setText("开始");
                break;
            case 1:// 开启阶段
                if (TextUtils.isEmpty(taskId)) {
                    if (PageExtra.isTeacher()) {
                        reloadPosts();
                        submitNumberBelowText.setVisibility(View.VISIBLE);
                    }
                    titleBar.getRightText().setText("结束活动");

                } else {
                    taskStatusText.setText("任务进行中");
                    if (PageExtra.isTeacher()) {
                        titleBar.getRightText().setText("参与情况");
                    }
                }
                break;
            case 2:// 评分阶段
                titleBar.getRightText().setText("结束评分");
                break;
            case 3:// 已结束阶段
                if (PageExtra.isTeacher()) {
                    titleBar.getRightText().setText("参与情况");
                } else {
                    titleBar.getRightText().setText("已结束");
                    titleBar.getRightText().setEnabled(false);
                }
                if (StringUtil.isNotEmpty(taskId)) {
                    taskStatusText.setText("任务已结束");
                }
                break;
            default:
                titleBar.getRightText().setText("开始");

                break;
        }
    }

    /**
     * 教师端点击结束活动时显示
     */
    public void showEndActionDialog() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(context);
        dialog.show();
        ConfirmDialog2.DialogViews viewsRef = dialog.getViews();
        viewsRef.messageView.setText("结束活动后进入评分阶段， 学生将不能继续作答？");
        viewsRef.confirmButton.setText("确定");
        dialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setStatusFinished();
                ActionStateSender.postActivityState(actionId, "2", prepareId, "2");
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
    }



    /**
     * 将当前的活动状态设置为结束（进入评分阶段）
     */
    private void setStatusFinished() {
        // Scoring phase: it shows the scored-count area and reloads the posts through
        // onStatusChanged.
        actionStatus = 2;
        onStatusChanged(actionStatus);
    }

    /**
     * 点击结束评分时显示
     */
    public void showEndScoringDialog() {
        // On confirm it moves to ended locally, then posts state "0", which handleActionState also
        // treats as scoring finished.
        final ConfirmDialog2 dialog = new ConfirmDialog2(context);
        dialog.show();
        ConfirmDialog2.DialogViews viewsRef = dialog.getViews();
        viewsRef.messageView.setText("确定结束评分？");
        viewsRef.confirmButton.setText("确定");
        dialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                enterScoringFinished();
                ActionStateSender.postActivityState(actionId, "0", prepareId, "2");
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
    }

    /**
     * 将当前的活动结束评分
     */

    private void enterScoringFinished() {
        actionStatus = 3;
        onStatusChanged(actionStatus);
    }


    /**
     * Status 2 leaves the refresh view as it was, so it keeps the visibility set while the
     * activity was running; unknown values change nothing.
     */
    private void updateRefreshVisibility(int actionStatus) {

        switch (actionStatus) {
            case 0:// 准备阶段
                refreshView.setVisibility(View.GONE);
                break;
            case 1:// 开启阶段
                if (TextUtils.isEmpty(taskId)) {
                    refreshView.setVisibility(View.VISIBLE);
                } else {
                    refreshView.setVisibility(View.GONE);
                }
                break;
            case 2:// 评分阶段
                break;
            case 3:// 已结束阶段
                refreshView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 活动状态改变后刷新界面
     *
     * @param actionStatus 新的活动状态
     */
    private void onStatusChanged(int actionStatus) {

        // Labels are applied first; then only phases 2 and 3 change layout. Other values get only
        // the label change.
        applyStatus(actionStatus);

        switch (actionStatus) {

            case 2:
                timer.setVisibility(View.GONE);
                markProgressLayout.setVisibility(View.VISIBLE);
                iconImage.setVisibility(View.GONE);
                paperListView.setVisibility(View.VISIBLE);
                reloadPosts();
                break;
            case 3:
                // 已结束
                refreshView.setVisibility(View.GONE);
                updateRefreshVisibility(actionStatus);
                markProgressLayout.setVisibility(View.GONE);
                // Removes the stored status for this action, so onRestart finds nothing to reapply
                // once the activity has ended.
                AppPreferences.getInstance().removeKey(ResponseCodeChecker.buildKey("2", actionId));
                break;
        }
    }

    // 非课前任务时发送socket消息
    private void sendSocketMessage(String actionId, String prepareId) {
        if (hasNoTask()) {
            ActionStateSender.sendSocketMessage(actionId, prepareId);
        }
    }


    /**
     * Adapter for the answer rows. It also acts as the focus and touch listener for every coin
     * box, so the single TextWatcher is attached only to the focused box and writes to the row it
     * touched last.
     */
    class PostAdapter extends BaseAdapter implements View.OnFocusChangeListener, View.OnTouchListener {

        List<StormStudentPost> items;

        LayoutInflater inflater;

        public PostAdapter(List<StormStudentPost> items) {
            this.items = items;
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The item is captured as final so the click listeners below act on the post bound at
            // this moment, not on whatever the recycled view shows later.
            final StormStudentPost item = items.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_storm_student_post, null);
                holder = new ViewHolder();

                holder.studentName = (TextView) convertView.findViewById(R.id.tv_student_name);
                holder.heartCountText = (TextView) convertView.findViewById(R.id.tv_heart);
                holder.stickButton = (TextView) convertView.findViewById(R.id.tv_stick);
                holder.stickedLabel = (TextView) convertView.findViewById(R.id.tv_is_stick);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_post_content);

                holder.coinsText = (TextView) convertView.findViewById(R.id.coins_tv);
                holder.editBeanLayout = (LinearLayout) convertView.findViewById(R.id.edit_bean);
                holder.heartLayout = (LinearLayout) convertView.findViewById(R.id.ll_heart);
                holder.coinsEdit = (EditText) convertView.findViewById(R.id.coins_et);

                holder.heartText = (TextView) convertView.findViewById(R.id.tv_heart);
                holder.heartIcon = (ImageView) convertView.findViewById(R.id.iv_heart);
                holder.imageLayout = (MultiImageView) convertView.findViewById(R.id.ll_image_layout);
                holder.heartIconAlt = (ImageView) convertView.findViewById(R.id.iv_heart);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Listeners and the position tag are reset on every bind, because a recycled row view
            // may previously have shown a different position.
            holder.coinsEdit.setOnTouchListener(this);

            holder.coinsEdit.setOnFocusChangeListener(this);

            holder.coinsEdit.setTag(position);

            // Restores focus to the edited row after a rebind (for example after
            // notifyDataSetChanged), and clears it on rows that now show another student.
            if (focusedPosition != -1 && position == focusedPosition) {
                holder.coinsEdit.requestFocus();
            } else {
                holder.coinsEdit.clearFocus();
            }

            holder.studentName.setText(item.getStudentName());
            holder.heartCountText.setText("" + item.getHeartNumber());

            // Teachers always see a tappable stick button. Students see only a static "已置顶"
            // (stuck) label, and only on stuck posts.
            if (PageExtra.isTeacher()) {
                holder.stickButton.setVisibility(View.VISIBLE);
                holder.stickButton.setText(item.isStick() ? "已置顶" : "置顶");

            } else {
                if (item.isStick()) {
                    holder.stickButton.setVisibility(View.GONE);
                    holder.stickedLabel.setText("已置顶");
                    holder.stickedLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.stickedLabel.setVisibility(View.GONE);
                    holder.stickButton.setVisibility(View.GONE);
                }

            }

            holder.stickButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The dialog stays open until a later response handler, such as the
                    // answer-list reload that follows the stick result, dismisses it.
                    LoadingDialog.show(context, "加载中。。。");

                    stickText = (TextView) view;
                    // Sends the opposite of the bound state: a stuck post is unstuck ("0"), any
                    // other post is stuck ("1").
                    if (item.isStick()) {
                        stickPost("0", item.getRecordID(), PageExtra.getUid());
                    } else {
                        stickPost("1", item.getRecordID(), PageExtra.getUid());
                    }
                }
            });
            holder.heartLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadingDialog.show(context, "加载中。。。");
                    // Same toggle for likes: a liked post sends "0" to unlike, any other post
                    // sends "1".
                    if (item.isPraised()) {
                        praisePost(item.getRecordID(), PageExtra.getUid(), "0");
                    } else {
                        praisePost(item.getRecordID(), PageExtra.getUid(), "1");
                    }
                }
            });

            holder.heartIconAlt.setImageResource(item.isPraised() ? R.drawable.xueshengduan_like2 : R.drawable.xueshengduan_like);

            String postContent = item.getPostContent();

            // Images are parsed from the content only once and cached on the item; the text view
            // gets the content with its images removed.
            if (ContentParser.hasImage(postContent)) {
                if (ListUtil.isEmpty(item.getPicList())) {
                    item.setPicList(ContentParser.parseImages(postContent));
                }
                holder.contentText.setText(ContentParser.stripImages(postContent));
                final ArrayList<String> picListRef = item.getPicList();
                holder.imageLayout.setList(picListRef);
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.imageLayout.setOnItemClickListener(new MultiImageView.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(context, TouchNewActivity.class);
                        intent.putStringArrayListExtra("pathList", item.getPicList());
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });
            } else {
                holder.imageLayout.setVisibility(View.GONE);
                holder.contentText.setText(postContent);
            }

            // 如果是编辑模式，金豆区域布局显示出来
            if (markable) {

                holder.editBeanLayout.setVisibility(View.VISIBLE);
                refreshLayout.setEnabled(!editingCoins);
                if (editingCoins) {
                    holder.coinsEdit.setVisibility(View.VISIBLE);
                } else {
                    holder.coinsEdit.setVisibility(View.GONE);
                }
                if (!editingCoins) {
                    holder.coinsText.setVisibility(View.VISIBLE);
                } else {
                    holder.coinsText.setVisibility(View.GONE);
                }
                holder.coinsText.setText(item.getCoins() + "个");

                // Until the first edit, each bind resets the item to 100, so unmarked rows always
                // show 100. The watcher sets isMarked on the first edit, so later binds keep typed
                // values.
                if (isMarked) {
                    holder.coinsEdit.setText("" + item.getCoins());
                } else {
                    item.setCoins(100);
                    holder.coinsEdit.setText("100");
                }
            } else {
                holder.editBeanLayout.setVisibility(View.GONE);
            }

            convertView.setTag(R.id.linear_root, position);

            return convertView;
        }


        // 每次失去焦点，就移除当前的TextWatcher，防止多次添加
        @Override
        public void onFocusChange(View view, boolean b) {
            EditText text = (EditText) view;
            if (b) {
                text.addTextChangedListener(coinsWatcher);
            } else {
                text.removeTextChangedListener(coinsWatcher);
            }
        }


        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                EditText et = (EditText) view;
                focusedPosition = (Integer) et.getTag();

            }
            return false;
        }

        /**
         * -1 means no coin box has been touched since this adapter was created.
         */
        private int focusedPosition = -1;

        private TextWatcher coinsWatcher = new TextWatcher() {

            // Holds the text from just before the edit; it is used to spot a digit typed next to
            // an existing "0".
            private String previousText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                previousText = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int currentId = 0;
                if (focusedPosition != -1) {// 对于表述不清的情况，应该有一定的容错机制，如01这种本来应该是1的情况，应该改成1
                    try {
                        currentId = Integer.parseInt(editable.toString());
                        if (currentId < 0) {
                            Toast.makeText(context, "金豆数最小为0", Toast.LENGTH_SHORT).show();
                            editable.replace(0, editable.length(), "0");
                            currentId = 0;
                        } else if (editable.toString().length() > 1 && editable.toString().substring(0, 1).equals("0")) {
                            editable.replace(0, editable.length(), "" + currentId);
                        } else if (currentId > 9 && previousText != null && previousText.equals("0")) {
                            currentId = currentId / 10;
                            editable.replace(0, editable.length(), "" + currentId);
                        } else if (currentId > 100) {
                            Toast.makeText(context, "金豆数不能超过设定的最大值", Toast.LENGTH_SHORT).show();
                            editable.replace(0, editable.length(), "100");
                            currentId = 100;
                        }
                    } catch (NumberFormatException e) {
                        editable.replace(0, editable.length(), "0");
                        currentId = 0;
                    }

                    // Marks the page as edited, so later binds stop resetting rows to 100.
                    isMarked = true;
                    StormStudentPost student = (StormStudentPost) getItem(focusedPosition);
                    ChangeStudentCoin changedStudent = new ChangeStudentCoin();
                    changedStudent.setStudentId(student.getStudentId());
                    changedStudent.setNewMarkCoins(currentId + "");
                    items.get(focusedPosition).setCoins(currentId);
                    EventPoster.post(changedStudent, "eventbus_tag_change_students_coins");
                }
            }
        };

        /**
         * Caches the row's child views so a recycled view skips findViewById.
         */
        class ViewHolder {
            TextView studentName;
            TextView heartCountText;
            TextView stickButton;
            TextView stickedLabel;
            TextView contentText;
            TextView coinsText;
            TextView heartText;
            LinearLayout editBeanLayout;
            LinearLayout heartLayout;
            EditText coinsEdit;
            ImageView heartIcon;
            MultiImageView imageLayout;
            ImageView heartIconAlt;
        }
    }

    /**
     * 发起头脑风暴之后（点开始后） 再次进行这个活动准备界面的时候 判断之前的状态
     * 进行页面的显示处理
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        String actionStatusStr = AppPreferences.getInstance().getRawString(ResponseCodeChecker.buildKey("2", actionId));
        try {
            if (StringUtil.isNotEmpty(actionStatusStr)) {
                int parseStatus = ActionStateSender.toStateCode(actionStatusStr);
                if (actionStatus != parseStatus) {
                    actionStatus = parseStatus;
                    onStatusChanged(actionStatus);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(taskId)) {
            CountdownUtil.startCountdown(beginTime, limitMinute, actionStatus, timer, null);
        }

    }

    private boolean hasNoTask() {
        return TextUtils.isEmpty(taskId);
    }

    /**
     * Receives the like state posted after a successful like request and adjusts the heart fields
     * with it.
     */
    @Subscriber(tag = "tag_update_heart_ui")
    private void eventBusUpdateHeartUI(String state) {
        updatePraiseCount(heartImage, heartCountText, state);
    }


    /**
     * @param state  "0" 取消点赞  "1"是点赞
     * @param postID 当前点赞的帖子对应的ID
     * @param uid    当前点赞人的UID
     */
    private void praisePost(final String postID, String uid, final String state) {
        Map<String, String> params = new ActionUrlBuilder().praiseParams(uid, postID, state);

        RequestHelper.post(new ActionUrlBuilder().praiseUrl(), params, new HttpCallback() {
            @Override
            public void onSuccess(final String json) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GsonCommonRes result = GsonCommonRes.fromJson(json);
                            EventPoster.post(result, "brain_storm_praise");

                            if (ResponseCodeChecker.isSuccess(result.getCode())) {
                                EventPoster.post(state, "tag_update_heart_ui");
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                DebugLog.print(TAG, "onErrorResponse: ");
            }
        });

    }

    /**
     * Reloads the posts, shows the server message, and relays the message body over the socket so
     * other clients can refresh.
     */
    @Subscriber(tag = "brain_storm_praise")
    private void onReponseEventBusFromPraise(GsonCommonRes result) {
        // 重新获取帖子列表
        loadPosts(false);
        Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
        ActionStateSender.sendSocketMessage(result.getMessageBody(), "头脑风暴-点赞/取消点赞 帖子");

    }

    /**
     * @param state "0" 取消置顶  "1"是置顶
     */
    private void stickPost(final String state, String recordID, String uid) {
        Map<String, String> params = new ActionUrlBuilder().stickParams(state, recordID, uid);

        RequestHelper.post(new ActionUrlBuilder().stickUrl(), params, new HttpCallback() {
            @Override
            public void onSuccess(final String s) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GsonCommonRes result = GsonCommonRes.fromJson(s);
                            EventPoster.post(result, "tag_brain_storm_stick_user_answer");

                            if (ResponseCodeChecker.isSuccess(result.getCode())) {
                                EventPoster.post(state, "tag_update_stick_ui");
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }

            @Override
            public void onFailure() {
                DebugLog.print(TAG, "onErrorResponse: ");
            }
        });

    }

    @Subscriber(tag = "tag_brain_storm_stick_user_answer")
    private void onReponseEventBusFromStick(GsonCommonRes result) {
        // 重新获取帖子列表
        loadPosts(false);
        Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
        ActionStateSender.sendSocketMessage(result.getMessageBody(), "头脑风暴-置顶/取消置顶 帖子");
    }

    @Subscriber(tag = "tag_update_stick_ui")
    private void eventBusUpdateStickUI(String state) {
        setStickText(stickText, state);
    }

    private String serverCurrentTime;
    private String actionId;


    /**
     * Without a task it queries by action and prepare id; with a task it passes an empty prepare
     * id plus the taskId. A parse error is caught so the spinner and loading dialog still close on
     * the UI thread.
     */
    private void loadAnswerList(final String actionId, final String prepareId, final String studentUid) {
        DebugLog.print(TAG, "getBrainStormUserAnswerList: 获取头脑风暴学生提交的帖子列表");

        RequestHelper.request(TextUtils.isEmpty(taskId)
                ? new ActionUrlBuilder().answerListParams(actionId, prepareId, studentUid)
                : new ActionUrlBuilder().answerListParamsWithId(actionId, "", studentUid, taskId), new HttpCallback() {
            @Override
            public void onSuccess(final String s) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GsonBrainStormAllUserAnswer result = new GsonParser().parse(s,
                                    GsonBrainStormAllUserAnswer.class);
                            EventPoster.post(result, "tag_get_useranswer_list");
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                    LoadingDialog.dismiss(context);
                                }
                            });
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                DebugLog.print(TAG, "onErrorResponse: ");
                refreshLayout.setRefreshing(false);
                LoadingDialog.dismiss(context);
            }
        }
        );

    }


    @Subscriber(tag = "tag_get_useranswer_list")
    private void onReponseEventBus(GsonBrainStormAllUserAnswer result) {
        LoadingDialog.dismiss(context);

        if (TextUtils.isEmpty(taskId)) {
            submitStudentNumText.setText(result.getScoreStudentNum() + "/" + result.getClassStudentNum());
            submitNumberBelowText.setText(String.format("已提交人数 (%1$s/%2$s)", result.getSubStudentNum(), result.getClassStudentNum()));
        } else {
            submitNumberText.setText("已提交人数 " + result.getSubStudentNum() + "/" + result.getClassStudentNum());
        }

        refreshLayout.setRefreshing(false);
        hideLoading();

        ArrayList<StormStudentPost> posts = buildPosts(result);
        showPosts(posts);
    }


    /**
     * Converts the server entries into row models: "1" flags become true, anything else false.
     * Coins are the server value minus 100, floored at 0. For example "150" gives 50, "80" gives
     * 0, and non-numeric text gives 0. An empty answer list yields an empty list.
     */
    private ArrayList<StormStudentPost> buildPosts(GsonBrainStormAllUserAnswer result) {
        ArrayList<StormStudentPost> posts = new ArrayList<>();


        if (ListUtil.isNotEmpty(result.getAnswerList())) {
            for (GsonBrainStormAllUserAnswer.AnswerListEntity answerListEntity : result.getAnswerList()) {
                StormStudentPost post = new StormStudentPost();
                String isTop = answerListEntity.getCheckTop();
                if ("1".equals(isTop)) {
                    post.setStick(true);
                } else {
                    post.setStick(false);
                }
                String isPraised = answerListEntity.getCheckLike();
                if ("1".equals(isPraised)) {
                    post.setPraised(true);
                } else {
                    post.setPraised(false);
                }
                // Integer.valueOf throws on a like count that is null or not numeric.
                post.setHeartNumber(Integer.valueOf(answerListEntity.getCountLike()));
                post.setPostContent(answerListEntity.getUserAnswer());
                post.setStudentName(answerListEntity.getFullname());
                post.setRecordID(answerListEntity.getRecordID());
                post.setStudentId(answerListEntity.getStudentID());
                int coin;
                try {
                    coin = Integer.parseInt(answerListEntity.getGetCoins()) - 100;
                    coin = Math.max(coin, 0);
                } catch (NumberFormatException e) {
                    coin = 0;
                    e.printStackTrace();
                }
                post.setCoins(coin);

                posts.add(post);
            }
        }
        return posts;
    }


    private void loadDetail(final String actionId, final String prepareId) {
        // The result is posted without a tag, so it reaches the untagged GsonBrainStormDetail
        // subscriber below.
        RequestHelper.request(new ActionUrlBuilder().detailUrl(actionId, prepareId), new HttpCallback() {
                    @Override
                    public void onSuccess(final String json) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    GsonBrainStormDetail result = new GsonParser().parse(json, GsonBrainStormDetail.class);
                                    EventPoster.post(result);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure() {
                        DebugLog.print(TAG, "onErrorResponse: ");
                        LoadingDialog.dismiss(context);
                    }
                }

        );
    }

    @Subscriber
    private void onReponseEventBus(GsonBrainStormDetail result) {
        LoadingDialog.dismiss(this);
        String code = result.getCode();

        if (ResponseCodeChecker.isSuccess(code)) {
            contentView.setTitle(result.getBrainstromInfo().getTheme());
            contentView.setContent(result.getBrainstromInfo().getInstructions());
            if (StringUtil.isNotEmpty(result.getBrainstromInfo().getFilePath()) && StringUtil.isNotEmpty(result.getBrainstromInfo().getSuffix())) {
                contentView.setLocationVisibility(true);
                contentView.showAttachment(this, result.getBrainstromInfo().getSuffix(), result.getBrainstromInfo().getFilePath(), result.getBrainstromInfo().getFileName(), taskId, "", "");
            } else {
                contentView.setLocationVisibility(false);
            }

            try {
                if (actionStatus == 0 && !TextUtils.isEmpty(result.getBrainstromInfo().getImgUrl())) {
                    Picasso.with(context).load(result.getBrainstromInfo().getImgUrl())
                            .fit()
                            .centerCrop()
                            .placeholder(R.drawable.def_nan)
                            .error(R.drawable.def_nan)
                            .into(iconImage);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            beginTime = result.getBrainstromInfo().getBeginTime();

            limitMinute = result.getBrainstromInfo().getLimitMinute();
            // Completes a start begun in markActionStarted: the labels switch to the running phase
            // only after the detail, with its times, has arrived.
            if (pendingStatusRefresh) {
                pendingStatusRefresh = false;
                applyStatus(actionStatus);
            }
            // 获得活动详情后进入计时器，开始显示进行的时间；课前任务不显示
            if (TextUtils.isEmpty(taskId)) {
                CountdownUtil.startCountdown(beginTime, limitMinute, actionStatus, timer, null);
            }


        } else {
            Toast.makeText(this, "获取活动详情失败，请稍后重试", Toast.LENGTH_SHORT).show();
            finish();
        }

    }


    private void loadScoreNumber(String actionId, String prepareId) {

        // The parsed count goes, untagged, to the GsonBrainStormScoreNumber subscriber, which
        // updates the scored/class text.
        RequestHelper.request(new ActionUrlBuilder().scoreUrl(actionId, prepareId), new HttpCallback() {
                    @Override
                    public void onSuccess(final String s) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    GsonBrainStormScoreNumber result = new GsonParser().parse(s, GsonBrainStormScoreNumber.class);
                                    EventPoster.post(result);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                    }

                    @Override
                    public void onFailure() {
                        LoadingDialog.dismiss(context);
                    }
                }

        );
    }

    @Subscriber
    private void onReponseEventBus(GsonBrainStormScoreNumber result) {
        LoadingDialog.dismiss(context);
        submitStudentNumText.setText(result.getScoreStudentNum() + "/" + result.getClassStudentNum());
    }


    @Subscriber
    public void onReceiveEventBus(GroupMsg result) {
        ToastUtil.show(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);
        LoadingDialog.dismiss(context);
        if (ActionStateSender.isMessageType("tnfb_submitAnswer", result.getContent())) {
            // 学生提交了回答

            SocketBrainStormStuSubmitAnswerMsg message = SocketBrainStormStuSubmitAnswerMsg.checkMsgTypeIsThis(result.getContent(), actionId);
            if (message != null) {

                LoadingDialog.show(context, "加载中。。。");

                // Submit, like and stick notices use the delayed load, so a burst of notices is
                // merged into one request.
                loadPosts(true);

            }

        } else if (ActionStateSender.isMessageType("tnfb_sortAnswer", result.getContent())) {
            SocketBrainStormStuSortAnswerMsg message = SocketBrainStormStuSortAnswerMsg.checkMsgTypeIsThis(result.getContent(), actionId);
            if (message != null) {

                LoadingDialog.show(context, "加载中。。。");

                // A sort notice changes only the scored count, so it refreshes that count without
                // reloading the posts.
                loadScoreNumber(actionId, prepareId);
            }
        } else if (ActionStateSender.isMessageType("tnfb_praised", result.getContent())) {

            SocketBrainStormPraiseStuAnswerMsg message = SocketBrainStormPraiseStuAnswerMsg.checkMsgTypeIsThis(result.getContent(), actionId);
            if (message != null) {

                LoadingDialog.show(context, "加载中。。。");
                loadPosts(true);

            }
        } else if (ActionStateSender.isMessageType("tnfb_setTop", result.getContent())) {

            SocketBrainStormStickStuAnswerMsg message = SocketBrainStormStickStuAnswerMsg.checkMsgTypeIsThis(result.getContent(), actionId);
            if (message != null) {

                LoadingDialog.show(context, "加载中。。。");
                loadPosts(true);

            }
        }

        // The phase check runs for every message, including the types handled above.
        if (handleActionState(result)) return;


    }

    /**
     * "课中"处理活动开始 结束 评分 事件的
     */
    private boolean handleActionState(GroupMsg result) {

        if (PageExtra.isTeacher()) {
            SocketActionStateMsg msg = SocketActionStateMsg.checkMsgTypeIsThis(result.getContent(), actionId);
            if (msg != null) {
                if ("1".equals(msg.getState())) { // 活动开始
                    markActionStarted();
                    updateStartTime(result);
                    loadDetail(actionId, prepareId);
                } else if ("2".equals(msg.getState())) { // 进入评分
                    setStatusFinished();
                } else if ("0".equals(msg.getState())) { // 评分结束
                    enterScoringFinished();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 标志发起头脑风暴活动成功 进入学生参与活动过程的统计状态
     */
    private void markActionStarted() {
        LoadingDialog.show(this, "加载中...");
        actionStatus = 1;
        pendingStatusRefresh = true;
        updateRefreshVisibility(actionStatus);
    }

    /**
     * 从socket消息中，刷新本次准备后的服务器开始时间
     */
    private void updateStartTime(GroupMsg result) {
        try {
            // The socket content is parsed as just the message body, unlike the full response that
            // subscribeStatusChange parses. A parse failure keeps the old server time.
            GsonActionStatusChange.MessageBodyEntity body = new GsonParser().parse(result.getContent(), GsonActionStatusChange.MessageBodyEntity.class);
            serverCurrentTime = body.getStartActivity().getCurrentTime();
            CountdownUtil.setServerTime(serverCurrentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (data != null) {
                isMarked = data.getBooleanExtra("isMarked", false);
                editingCoins = markable && !isMarked;
                loadPosts(false);

            }
        }
    }


    @Subscriber(tag = "eventbus_tag_change_students_coins")
    private void onChangeStudentCoins(ChangeStudentCoin student) {
        if (student != null) {
            this.changedCoins.put(student.getStudentId(), student.getNewMarkCoins());
        }
    }

    private HashMap<String, String> changedCoins = new HashMap<>();

    /**
     * Builds one entry per shown post, read from posts rather than from the edit map. For example,
     * two posts with 50 and 0 coins give
     * [{"coins":"50","studentUid":id1},{"coins":"0","studentUid":id2}], with coins sent as
     * strings.
     */
    private JSONArray buildCoinsJson() {
        JSONArray studentCoins = new JSONArray();

        for (int i = 0; i < posts.size(); i++) {
            String coins = posts.get(i).getCoins() + "";
            String id = posts.get(i).getStudentId();
            JSONObject data = new JSONObject();
            try {
                data.put("coins", coins);
                data.put("studentUid", id);
                studentCoins.put(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return studentCoins;
    }


    private void submitCoins() {
        PrepareRequest request = new PrepareRequest();
        String coins = buildCoinsJson().toString();
        // The courseware id is looked up from courseId; the string arguments are passed through as
        // they stand.
        Map<String, String> params = request.buildCoinParams(PageExtra.getUid(), taskId, CourseUtils.findCourseById(courseId).getCwareID(), coins, (String) null, "2");

        RequestHelper.post(new PrepareRequest().getSubmitUrl(), params, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                // The result is parsed directly in the callback. A success code marks the page and
                // leaves edit mode, which reloads the posts from the server; any other code or a
                // failure shows "打分失败" (marking failed).
                GsonCommonRes result = new GsonParser().parse(json, GsonCommonRes.class);
                LoadingDialog.dismiss(context);
                if (ResponseCodeChecker.isSuccess(result.getCode())) {
                    isMarked = true;
                    Toast.makeText(context, "打分成功", Toast.LENGTH_SHORT).show();
                    setEditingCoins(false);
                } else {
                    Toast.makeText(context, "打分失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure() {
                LoadingDialog.dismiss(context);
                Toast.makeText(context, "打分失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Submitting happens only after explicit confirmation; cancelling keeps the typed values and
     * edit mode.
     */
    private void confirmAssignCoins() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(context);
        dialog.show();
        ConfirmDialog2.DialogViews viewsRef = dialog.getViews();
        viewsRef.messageView.setText("您是否确认按照目前显示的金豆进行分配？");
        viewsRef.confirmButton.setText("确定");
        dialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                submitCoins();
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
    }

    /**
     * Does nothing unless marking is allowed. Entering edit mode only rebinds the rows so the edit
     * boxes appear. Leaving it shows the loading view and reloads the posts, so the displayed
     * coins come from the server again.
     */
    private void setEditingCoins(boolean editingCoin) {

        if (markable) {
            this.editingCoins = editingCoin;

            refreshLayout.setEnabled(!editingCoin);
            contentView.setContentVisibility(!editingCoin);
            submitCoinsText.setText(editingCoin ? "提交" : "修改");

            if (editingCoin) {
                if (postAdapter != null) {
                    postAdapter.notifyDataSetChanged();
                }
            } else {
                showLoading();
                loadPosts(false);
            }
        }
    }
}
