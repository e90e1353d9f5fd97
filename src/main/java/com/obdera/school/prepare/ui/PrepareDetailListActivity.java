/*
 * Shows one lesson preparation as a screen of class activities, two daily task lists and a
 * homework list, all loaded by refreshData. refreshData runs on resume, on pull-to-refresh and
 * when the homework adapter reports a change. findViews gathers the lesson identifiers from the
 * Intent, stores them in AppPreferences under xjbk_ keys, and derives editState and button
 * visibility from the user's role and isOver. Tapping an activity opens its link, opens a screen
 * chosen by activity type and current state, or, for a resource, looks up a server ip and passes
 * it through the event bus to ResourceOpener. Picker results for request codes 200 and 400 are
 * sent to PrepareDetailApi, and back navigation goes through saveTitleAndBack.
 */
package com.obdera.school.prepare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.AppConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.crypto.SignUtil;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.course.popup.ClassListPopup;
import com.obdera.school.dialog.AssessDialog;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.common.ActionQueryBuilder;
import com.obdera.school.golessons.ui.ActionDoingAct;
import com.obdera.school.golessons.ui.brainstorm.BrainStormAct;
import com.obdera.school.golessons.ui.brainstorm.StormReportIdeaAct;
import com.obdera.school.golessons.ui.brainstorm.StormStudentSortAct;
import com.obdera.school.golessons.ui.grouptask.GroupTaskAct;
import com.obdera.school.golessons.ui.grouptask.GroupTaskSelectGroupAct;
import com.obdera.school.golessons.ui.lessontest.LessonTestAct;
import com.obdera.school.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.adapter.ActivityListAdapter;
import com.obdera.school.prepare.adapter.TaskListAdapter;
import com.obdera.school.prepare.entity.DetailEntity;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.prepare.entity.Question;
import com.obdera.school.prepare.entity.SelectedResourceAction;
import com.obdera.school.prepare.entity.gson.GsonLesson;
import com.obdera.school.prepare.entity.gson.GsonMyTaskList;
import com.obdera.school.prepare.entity.gson.GsonResourceItem;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.prepare.view.AddActionDialog;
import com.obdera.school.prepare.view.DetailItemView;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.sign.StatisticsActivity;
import com.obdera.school.teacher.activity.PrepareDetailApi;
import com.obdera.school.teacher.adapter.TeacherHomeworkAdapter;
import com.obdera.school.teacher.bean.TeacherHomeworkBean;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.LinkOpener;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.simplelib.util.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * As the homework adapter's HomeworkCallback, the activity reloads every list through
 * onDataChanged. Most fields are filled in findViews or in a refresh response and are read later
 * by click handlers, so those handlers expect findViews to have run first.
 */
public class PrepareDetailListActivity extends BaseActivity implements TeacherHomeworkAdapter.HomeworkCallback {
    /**
     * Read from the "pageType" extra and handed to both task adapters as from and to the homework
     * adapter as pageType.
     */
    String pageType;
    /**
     * From the "sklb" boolean extra, default false. When true, a teacher's editState is isOver
     * itself instead of the mapped value.
     */
    boolean isSklb;
    /**
     * Built once in findViews. Its ids are copied in before every show, and detailIds is rewritten
     * by each successful refresh.
     */
    AddActionDialog addActionDialog;
    // "0": read only, "1": partly editable, "2": fully editable
    String editState;
    /**
     * Both the success and the failure path of refreshData call onRefreshComplete, so the pull
     * indicator stops either way.
     */
    PullToRefreshScrollView refreshScrollView;
    /**
     * Deserialized from the "lesson" extra and may be null; the individual extras then supply the
     * ids.
     */
    private Lesson lesson;
    /**
     * Same object as this, kept so anonymous listeners and the handler have a Context without
     * qualifying this.
     */
    private Activity activity;
    private TextView titleTextView;
    private TextView leftButton;
    /**
     * Written only by a code 1 server ip response and kept afterwards, so a later failed lookup
     * can still post the earlier ip.
     */
    private String serverIp;
    private TextView rightButton;
    private TextView classTitleView;
    private EditText lessonNameEdit;
    private ListView classListView;
    private LinearLayout titleBar;
    private String chapterId;
    /**
     * Replaced by a fresh popup each time the right button opens it; the old one is only kept to
     * test isShowing.
     */
    private ClassListPopup classListPopup;
    private String chapterName;
    private ImageView emptyImage;
    private ActivityListAdapter activityListAdapter;
    /**
     * Filled from the "siteCourseID" field of a refresh response, then passed to the homework
     * adapter and to the question screen.
     */
    private String siteCourseId;
    /**
     * The last tapped activity. getIpCome reads it after the asynchronous ip lookup, so it must
     * still hold the tapped resource when the event arrives.
     */
    GsonLesson.ActivityListEntity selectedActivity;
    PrepareDetailApi actionHelper;
    /**
     * listView1 shows daily tasks with itemType "1", listView3 those with itemType "3", and
     * listView4 the work list.
     */
    ListView listView1;
    ListView listView3;
    ListView listView4;
    TaskListAdapter taskAdapter1;
    TaskListAdapter taskAdapter3;
    TeacherHomeworkAdapter homeworkAdapter;
    ImageView kqyxButton;
    ImageView khrwButton;
    ImageView addButton;
    /**
     * These ids come from Intent extras. courseId, cwareId, prepareId and syllabusId are also
     * mirrored to preferences, and handlers reload prepareId from "xjbk_prepareID" when it is
     * empty.
     */
    String cwareId;
    String prepareId;
    String syllabusId;
    String courseId;
    String cwName;
    String isOver;
    String cwId;
    String lessonTitle;
    String stepsNum;
    /**
     * Starts empty, so getDetailIds returns "" when findViews builds the dialog. Each successful
     * refresh replaces it with the parsed list.
     */
    private List<GsonLesson.ActivityListEntity> activityList = new ArrayList<>();
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PrepareDetailListActivity.this.saveTitleAndBack();
        }
    };
    DetailItemView.OnItemActionListener itemActionListener = new DetailItemView.OnItemActionListener() {
        @Override
        public void onDeleteActivity(GsonLesson.ActivityListEntity entity, int position) {
            // An empty prepareId falls back to the stored "xjbk_prepareID". If that is empty as
            // well, no request is sent.
            if (TextUtils.isEmpty(PrepareDetailListActivity.this.prepareId)) {
                PrepareDetailListActivity.this.prepareId = AppPreferences.getInstance().readString("xjbk_prepareID", null);
            }
            if (!TextUtils.isEmpty(PrepareDetailListActivity.this.prepareId)) {
                // Sends the entity's detail id, detail type and type together with prepareId, with
                // this activity passed as the last argument.
                PrepareDetailListActivity.this.actionHelper.sendDetailTypeAndDismiss(entity.getDetailID(), entity.getDetailType(),
                        PrepareDetailListActivity.this.prepareId, entity.getType(), PrepareDetailListActivity.this);
            }
        }

        @Override
        public void onQuestionAction(Question question, int position, int index) {}
    };
    /**
     * Routes a tapped activity. A link path wins first. Otherwise detailType "2" is dispatched by
     * type 1 to 4 and then by curState "0" to "3", and any other detailType is treated as a
     * resource to open.
     */
    private ActivityListAdapter.ActivityActionListener activityClickListener = new ActivityListAdapter.ActivityActionListener() {
        @Override
        public void onActivityAction(GsonLesson.ActivityListEntity entity, int position) {
            // Every exception is caught and only printed. A non-numeric type, for example, makes
            // Integer.valueOf throw, and the tap then does nothing.
            try {
                // Stored before any branch so the resource path can read it in getIpCome once the
                // server ip arrives.
                PrepareDetailListActivity.this.selectedActivity = entity;
                if (PrepareDetailListActivity.this.selectedActivity != null
                        && !TextUtils.isEmpty(PrepareDetailListActivity.this.selectedActivity.getLinkPath())) {
                    LinkOpener.openLink(PrepareDetailListActivity.this.selectedActivity.getLinkPath());
                } else if (PrepareDetailListActivity.this.selectedActivity.getDetailType().equals("2")) {
                    // Types 1, 2, 3 and 4 open the vote/ask, brainstorm, group task and lesson
                    // test screens. Unknown numbers fall to default and do nothing.
                    switch (Integer.valueOf(entity.getType())) {
                        case 1:
                            // State "0": a teacher opens the activity in prepare mode with the
                            // last flag true, and anyone else gets a short toast.
                            if ("0".equals(PrepareDetailListActivity.this.selectedActivity.getCurState())) {
                                if (PageExtra.isTeacher()) {
                                    VoteAskMainAct.startWithPrepare(PrepareDetailListActivity.this.activity, entity.getDetailID(), 0,
                                            PrepareDetailListActivity.this.prepareId, true);
                                    break;
                                }
                                Toast.makeText(PrepareDetailListActivity.this.activity,
                                        "\u6d3b\u52a8\u5c1a\u672a\u5f00\u59cb ", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // State "3" opens mode 3 with the entity's own prepare id rather than
                            // this screen's prepareId.
                            if ("3".equals(PrepareDetailListActivity.this.selectedActivity.getCurState())) {
                                VoteAskMainAct.startAction(PrepareDetailListActivity.this.activity, entity.getDetailID(), 3, entity.getPrepareID());
                                break;
                            }
                            // State "1": the access is recorded first, keyed "1_" plus the detail
                            // id, and submitActionRecord sends nothing for teachers. The teacher
                            // app then opens ActionDoingAct with kind "1", the time limit and the
                            // theme. Other apps open VoteAskMainAct in mode 1.
                            if ("1".equals(PrepareDetailListActivity.this.selectedActivity.getCurState())) {
                                PrepareDetailListActivity.this.submitActionRecord(PrepareDetailListActivity.this.selectedActivity.getPrepareID(),
                                        "1_" + PrepareDetailListActivity.this.selectedActivity.getDetailID());
                                if (AppConfig.isTeacherApp) {
                                    ActionDoingAct.start(PrepareDetailListActivity.this.activity,
                                            PrepareDetailListActivity.this.selectedActivity.getDetailID(), "1",
                                            PrepareDetailListActivity.this.selectedActivity.getLimitMinute(), true,
                                            PrepareDetailListActivity.this.selectedActivity.getTheme(),
                                            PrepareDetailListActivity.this.prepareId);
                                    break;
                                }
                                VoteAskMainAct.startAction(PrepareDetailListActivity.this.activity,
                                        PrepareDetailListActivity.this.selectedActivity.getDetailID(), 1,
                                        PrepareDetailListActivity.this.prepareId);
                            }
                            break;
                        case 2:
                            // Brainstorm follows the same state "0" and "3" rules as case 1, but
                            // the state "3" screen is given this screen's prepareId.
                            if ("0".equals(PrepareDetailListActivity.this.selectedActivity.getCurState())) {
                                if (PageExtra.isTeacher()) {
                                    BrainStormAct.startForPrepare(PrepareDetailListActivity.this.activity, entity.getDetailID(), 0,
                                            PrepareDetailListActivity.this.prepareId, true);
                                    break;
                                }
                                Toast.makeText(PrepareDetailListActivity.this.activity,
                                        "\u6d3b\u52a8\u5c1a\u672a\u5f00\u59cb ", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if ("3".equals(PrepareDetailListActivity.this.selectedActivity.getCurState())) {
                                BrainStormAct.start(PrepareDetailListActivity.this.activity, entity.getDetailID(), 3,
                                        PrepareDetailListActivity.this.prepareId);
                                break;
                            }
                            // State "1" records "2_" plus the detail id. The teacher app passes
                            // the activity's current time, and students go to the idea reporting
                            // screen, which gets the detail id twice.
                            if ("1".equals(PrepareDetailListActivity.this.selectedActivity.getCurState())) {
                                PrepareDetailListActivity.this.submitActionRecord(PrepareDetailListActivity.this.selectedActivity.getPrepareID(),
                                        "2_" + PrepareDetailListActivity.this.selectedActivity.getDetailID());
                                if (AppConfig.isTeacherApp) {
                                    BrainStormAct.startWithServerTime(PrepareDetailListActivity.this.activity,
                                            PrepareDetailListActivity.this.selectedActivity.getDetailID(), 1,
                                            PrepareDetailListActivity.this.prepareId,
                                            PrepareDetailListActivity.this.selectedActivity.getCurrentTime());
                                    break;
                                }
                                StormReportIdeaAct.startWithPrepare(PrepareDetailListActivity.this.activity,
                                        PrepareDetailListActivity.this.selectedActivity.getDetailID(),
                                        PrepareDetailListActivity.this.selectedActivity.getDetailID(),
                                        PrepareDetailListActivity.this.prepareId);
                                break;
                            }
                            // State "2" also records an access. Teachers open mode 2, and students
                            // are routed by the answered check below.
                            if ("2".equals(PrepareDetailListActivity.this.selectedActivity.getCurState())) {
                                PrepareDetailListActivity.this.submitActionRecord(PrepareDetailListActivity.this.selectedActivity.getPrepareID(),
                                        "2_" + PrepareDetailListActivity.this.selectedActivity.getDetailID());
                                if (AppConfig.isTeacherApp) {
                                    BrainStormAct.start(PrepareDetailListActivity.this.activity,
                                            PrepareDetailListActivity.this.selectedActivity.getDetailID(), 2,
                                            PrepareDetailListActivity.this.prepareId);
                                    break;
                                }
                                // students who answered may see the sorting page
                                if (StringUtil.isNotEmpty(AppPreferences.getInstance()
                                        .getRawString(ActionQueryBuilder.buildKey("2", PrepareDetailListActivity.this.prepareId,
                                        PrepareDetailListActivity.this.selectedActivity.getDetailID(), PageExtra.getUid())))) {
                                    StormStudentSortAct.start(PrepareDetailListActivity.this.activity,
                                            PrepareDetailListActivity.this.selectedActivity.getDetailID());
                                    break;
                                }
                                Toast.makeText(PrepareDetailListActivity.this.activity,
                                        "\u4f60\u6ca1\u6709\u53c2\u4e0e\u4f5c\u7b54\uff0c\u8bf7\u7b49\u5f85\u6d3b\u52a8\u7ed3\u675f",
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 3:
                            // Group task repeats the state "0" and "3" handling, again using the
                            // entity's prepare id for state "3".
                            if ("0".equals(PrepareDetailListActivity.this.selectedActivity.getCurState())) {
                                if (PageExtra.isTeacher()) {
                                    GroupTaskAct.startPrepare(PrepareDetailListActivity.this.activity, entity.getDetailID(), 0,
                                            PrepareDetailListActivity.this.prepareId, true);
                                    break;
                                }
                                Toast.makeText(PrepareDetailListActivity.this.activity,
                                        "\u6d3b\u52a8\u5c1a\u672a\u5f00\u59cb ", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if ("3".equals(PrepareDetailListActivity.this.selectedActivity.getCurState())) {
                                GroupTaskAct.start(PrepareDetailListActivity.this.activity, entity.getDetailID(), 3, entity.getPrepareID());
                                break;
                            }
                            // In state "1" the teacher test is PageExtra.isTeacher, not
                            // AppConfig.isTeacherApp as in the other cases. Teachers get the timed
                            // screen, and students first pick a group.
                            if ("1".equals(PrepareDetailListActivity.this.selectedActivity.getCurState())) {
                                PrepareDetailListActivity.this.submitActionRecord(PrepareDetailListActivity.this.selectedActivity.getPrepareID(),
                                        "3_" + PrepareDetailListActivity.this.selectedActivity.getDetailID());
                                if (PageExtra.isTeacher()) {
                                    GroupTaskAct.startWithServerTime(PrepareDetailListActivity.this.activity,
                                            PrepareDetailListActivity.this.selectedActivity.getDetailID(), 1,
                                            PrepareDetailListActivity.this.prepareId,
                                            PrepareDetailListActivity.this.selectedActivity.getCurrentTime());
                                    break;
                                }
                                GroupTaskSelectGroupAct.start(PrepareDetailListActivity.this.activity,
                                        PrepareDetailListActivity.this.selectedActivity.getDetailID());
                                break;
                            }
                            // State "2" opens the mode 2 screen for the teacher app. A student
                            // opens it only if preferences record that this user joined this
                            // detail under this prepareId, and otherwise gets a toast.
                            if ("2".equals(PrepareDetailListActivity.this.selectedActivity.getCurState())) {
                                PrepareDetailListActivity.this.submitActionRecord(PrepareDetailListActivity.this.selectedActivity.getPrepareID(),
                                        "3_" + PrepareDetailListActivity.this.selectedActivity.getDetailID());
                                if (AppConfig.isTeacherApp) {
                                    GroupTaskAct.start(PrepareDetailListActivity.this.activity,
                                            PrepareDetailListActivity.this.selectedActivity.getDetailID(), 2,
                                            PrepareDetailListActivity.this.prepareId);
                                    break;
                                }
                                if (AppPreferences.getInstance()
                                        .isJoined(PageExtra.getUid(), PrepareDetailListActivity.this.selectedActivity.getDetailID(),
                                        PrepareDetailListActivity.this.prepareId)) {
                                    GroupTaskAct.start(PrepareDetailListActivity.this.activity,
                                            PrepareDetailListActivity.this.selectedActivity.getDetailID(), 2,
                                            PrepareDetailListActivity.this.prepareId);
                                    break;
                                }
                                Toast.makeText(PrepareDetailListActivity.this.activity,
                                        "\u60a8\u6ca1\u6709\u53c2\u52a0\u8be5\u6d3b\u52a8\uff0c\u8bf7\u7b49\u5f85\u6d3b\u52a8\u7ed3\u675f\u540e\u67e5\u770b",
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 4:
                            // The lesson test in state "0" opens for a teacher in prepare mode
                            // with the theme, and anyone else gets the same not-started toast.
                            if ("0".equals(PrepareDetailListActivity.this.selectedActivity.getCurState())) {
                                if (PageExtra.isTeacher()) {
                                    LessonTestAct.startLessonTestWithPrepare(PrepareDetailListActivity.this.activity,
                                            PrepareDetailListActivity.this.selectedActivity.getDetailID(),
                                            PrepareDetailListActivity.this.prepareId,
                                            PrepareDetailListActivity.this.selectedActivity.getTheme(), true);
                                    break;
                                }
                                Toast.makeText(PrepareDetailListActivity.this.activity,
                                        "\u6d3b\u52a8\u5c1a\u672a\u5f00\u59cb ", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if ("3".equals(PrepareDetailListActivity.this.selectedActivity.getCurState())) {
                                // Teachers in state "3" open StatisticsActivity with a result url.
                                // The url is built from the detail and prepare ids, with "" as its
                                // third argument.
                                if (PageExtra.isTeacher()) {
                                    Intent intent = new Intent(PrepareDetailListActivity.this, StatisticsActivity.class);
                                    intent.putExtra("title", "\u968f\u5802\u6d4b\u7ed3\u679c");
                                    intent.putExtra("prepareID", entity.getPrepareID());
                                    intent.putExtra("url",
                                            new ActionUrlBuilder()
                                            .getTestResultUrl(entity.getDetailID(), entity.getPrepareID(), ""));
                                    intent.putExtra("actionId", entity.getDetailID());
                                    PrepareDetailListActivity.this.activity.startActivity(intent);
                                    break;
                                }
                                // Students drop the cached "action_lesson_test_4_" entry for this
                                // detail, then open the result screen with action status 0.
                                AppPreferences.getInstance().removeKey("action_lesson_test_4_" + entity.getDetailID());
                                PrepareDetailListActivity.this.openTestResult(0, entity.getDetailID());
                                break;
                            }
                            // State "1" records "4_" plus the detail id, and the teacher app opens
                            // ActionDoingAct with kind "4".
                            if ("1".equals(PrepareDetailListActivity.this.selectedActivity.getCurState())) {
                                PrepareDetailListActivity.this.submitActionRecord(PrepareDetailListActivity.this.selectedActivity.getPrepareID(),
                                        "4_" + PrepareDetailListActivity.this.selectedActivity.getDetailID());
                                if (AppConfig.isTeacherApp) {
                                    ActionDoingAct.start(PrepareDetailListActivity.this.activity,
                                            PrepareDetailListActivity.this.selectedActivity.getDetailID(), "4",
                                            PrepareDetailListActivity.this.selectedActivity.getLimitMinute(), true,
                                            PrepareDetailListActivity.this.selectedActivity.getTheme(),
                                            PrepareDetailListActivity.this.prepareId);
                                    break;
                                }
                                // an already submitted test opens its result instead of the questions
                                if (ActionQueryBuilder.isAnswered(PrepareDetailListActivity.this.prepareId,
                                        PrepareDetailListActivity.this.selectedActivity.getDetailID(), PageExtra.getUid())) {
                                    // The action status is the parsed curState, which is 1 on this
                                    // path.
                                    PrepareDetailListActivity.this.openTestResult(Integer.parseInt(PrepareDetailListActivity.this.selectedActivity.getCurState()),
                                            PrepareDetailListActivity.this.selectedActivity.getDetailID());
                                    break;
                                }
                                // Opens the question scene with the begin time and the activity's
                                // own prepare id. siteCourseId is null until a refresh has
                                // succeeded.
                                GBDoQuestionActivity.openScene(PrepareDetailListActivity.this.activity,
                                        PrepareDetailListActivity.this.selectedActivity.getDetailID(), "",
                                        Integer.parseInt(PrepareDetailListActivity.this.selectedActivity.getCurState()),
                                        PrepareDetailListActivity.this.selectedActivity.getBeginTime(),
                                        PrepareDetailListActivity.this.selectedActivity.getPrepareID(),
                                        PrepareDetailListActivity.this.siteCourseId);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // The resource path shows a loading dialog that stays up until getIpCome or
                    // handler message 5 closes it, then starts the ip lookup.
                    LoadingDialog.showLoadingDialog(PrepareDetailListActivity.this, "\u8bf7\u7a0d\u5019...");
                    PrepareDetailListActivity.this.requestServerIp();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Created on the main thread as a field initializer, so messages posted from the worker thread
     * in requestServerIp are handled on the main thread. Only what == 5 is acted on, and it closes
     * the loading dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 5) {
                LoadingDialog.closeLoadingDialog(PrepareDetailListActivity.this.activity);
            }
        }
    };

    @Override
    protected void setLayout() {
        setContentView(com.obdera.school.R.layout.lesson_info_layout);
    }

    @Override
    protected void initData() {}

    @Override
    protected void findViews() {
        // Besides finding views, this reads all Intent state and decides editing rights, so it
        // must run before any click or refresh.
        AppLog.logDebug(">] PrepareDetailListActivity");
        actionHelper = new PrepareDetailApi();
        activity = this;
        // Values from the Lesson are taken first. Each following extra fills a field only when it
        // is still empty.
        lesson = (Lesson) getIntent().getSerializableExtra("lesson");
        String classList = getIntent().getStringExtra("classList");
        // The class list is stored for the popup. A missing extra leaves any earlier stored value
        // in place.
        if (!TextUtils.isEmpty(classList)) {
            AppPreferences.getInstance().writeString("classList", classList);
        }
        if (lesson != null) {
            syllabusId = lesson.getLessonID();
            prepareId = lesson.getPrepareID();
            isOver = lesson.getIsOver();
            lessonTitle = lesson.getLessonTitle();
            stepsNum = lesson.getStepsNum();
        }
        if (TextUtils.isEmpty(syllabusId)) {
            syllabusId = getIntent().getStringExtra("syllabusID");
        }
        if (TextUtils.isEmpty(prepareId)) {
            prepareId = getIntent().getStringExtra("prepareID");
        }
        if (TextUtils.isEmpty(isOver)) {
            isOver = getIntent().getStringExtra("isOver");
        }
        if (TextUtils.isEmpty(stepsNum)) {
            stepsNum = getIntent().getStringExtra("stepsNum");
        }
        if (TextUtils.isEmpty(lessonTitle)) {
            lessonTitle = getIntent().getStringExtra("lessonTitle");
        }
        pageType = getIntent().getStringExtra("pageType");
        isSklb = getIntent().getBooleanExtra("sklb", false);
        cwName = getIntent().getStringExtra("cwName");
        courseId = getIntent().getStringExtra("courseID");
        cwareId = getIntent().getStringExtra("cwareID");
        cwId = getIntent().getStringExtra("cwID");
        // Mirrors the ids into preferences. The item listener, saveTitleAndBack, onActivityResult
        // and refreshData read "xjbk_prepareID" back when prepareId is empty.
        AppPreferences.getInstance().writeString("xjbk_courseID", courseId);
        AppPreferences.getInstance().writeString("xjbk_cwareID", cwareId);
        AppPreferences.getInstance().writeString("xjbk_prepareID", prepareId);
        AppPreferences.getInstance().writeString("xjbk_syllabusID", syllabusId);
        titleBar = (LinearLayout) findViewById(com.obdera.school.R.id.titlebar);
        titleTextView = (TextView) findViewById(com.obdera.school.R.id.titlebarTextView);
        rightButton = (TextView) findViewById(com.obdera.school.R.id.rightButton);
        rightButton.setVisibility(View.GONE);
        rightButton.setText("\u73ed\u7ea7");
        rightButton.setTextColor(getResources().getColor(com.obdera.school.R.color.c_title_bar_bg_color));
        leftButton = (TextView) findViewById(com.obdera.school.R.id.leftButton);
        // Grows the touch target of each title button by 80 on every side.
        DensityUtil.expandTouchArea(leftButton, 80, 80, 80, 80);
        DensityUtil.expandTouchArea(rightButton, 80, 80, 80, 80);
        lessonNameEdit = (EditText) findViewById(com.obdera.school.R.id.lessonName);
        addButton = (ImageView) findViewById(com.obdera.school.R.id.add_tv);
        // The add button and the two image buttons all go to onClick below.
        addButton.setOnClickListener(this);
        classListView = (ListView) findViewById(com.obdera.school.R.id.class_listview);
        emptyImage = (ImageView) findViewById(com.obdera.school.R.id.nodata_img);
        classTitleView = (TextView) findViewById(com.obdera.school.R.id.tv_class_title);
        classTitleView.setTextColor(getResources().getColor(com.obdera.school.R.color.c_333333));
        classTitleView.setText(lessonTitle);
        titleTextView.setText(cwName);
        kqyxButton = (ImageView) findViewById(com.obdera.school.R.id.iv_kqyx);
        kqyxButton.setOnClickListener(this);
        khrwButton = (ImageView) findViewById(com.obdera.school.R.id.iv_khrw);
        khrwButton.setOnClickListener(this);
        listView1 = (ListView) findViewById(com.obdera.school.R.id.lv_list1);
        // Two separate task adapters with the same cwareId, each bound to its own list view.
        taskAdapter1 = new TaskListAdapter(this, this, cwareId);
        taskAdapter1.from = pageType;
        taskAdapter1.setListView(listView1);
        listView1.setAdapter(taskAdapter1);
        listView3 = (ListView) findViewById(com.obdera.school.R.id.lv_list3);
        taskAdapter3 = new TaskListAdapter(this, this, cwareId);
        taskAdapter3.from = pageType;
        taskAdapter3.setListView(listView3);
        listView3.setAdapter(taskAdapter3);
        listView4 = (ListView) findViewById(com.obdera.school.R.id.lv_list4);
        homeworkAdapter = new TeacherHomeworkAdapter(this, cwId, cwareId, listView4);
        homeworkAdapter.pageType = pageType;
        homeworkAdapter.callback = this;
        listView4.setAdapter(homeworkAdapter);
        refreshScrollView = (PullToRefreshScrollView) findViewById(com.obdera.school.R.id.sv_ptrfsv);
        // Only pull-from-start is enabled, and both refresh callbacks reload the same data.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                PrepareDetailListActivity.this.refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                PrepareDetailListActivity.this.refreshData();
            }
        });
        // Teachers with isSklb use isOver directly: "1" shows add and khrw, "0" shows only khrw,
        // "2" shows all three. Other teachers map isOver "1" to "0", "0" to "2" and "2" to "1".
        // For example, isOver "0" gives editState "2" and all three buttons. Non-teachers always
        // get "0" and no buttons.
        if (PageExtra.isTeacher()) {
            if (isSklb) {
                editState = isOver;
                if ("1".equals(isOver)) {
                    kqyxButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                    khrwButton.setVisibility(View.VISIBLE);
                } else if ("0".equals(isOver)) {
                    kqyxButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                    khrwButton.setVisibility(View.VISIBLE);
                } else if ("2".equals(isOver)) {
                    kqyxButton.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.VISIBLE);
                    khrwButton.setVisibility(View.VISIBLE);
                }
            } else if ("1".equals(isOver)) {
                editState = "0";
                kqyxButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                khrwButton.setVisibility(View.VISIBLE);
            } else if ("0".equals(isOver)) {
                editState = "2";
                kqyxButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                khrwButton.setVisibility(View.VISIBLE);
            } else if ("2".equals(isOver)) {
                editState = "1";
                kqyxButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                khrwButton.setVisibility(View.VISIBLE);
            }
        } else {
            editState = "0";
            kqyxButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            khrwButton.setVisibility(View.GONE);
        }
        // Only a fully editable lesson, editState "2", lets the title view take focus.
        if ("2".equals(editState)) {
            classTitleView.setFocusable(true);
        } else {
            classTitleView.setFocusable(false);
        }
        lessonNameEdit.setText(lessonTitle);
        // Built while activityList is still empty, so detailIds starts as "" until a refresh sets
        // it.
        addActionDialog = new AddActionDialog(this, com.obdera.school.R.style.MyDialogStyle, lesson, courseId, chapterId, chapterName, getDetailIds());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            // Every click builds an AssessDialog from the view's tag first. A view without a tag
            // throws here, and the catch below swallows it.
            AssessDialog assessDialog = new AssessDialog(this, view.getTag().toString());
            assessDialog.syllabusId = syllabusId;
            assessDialog.courseId = courseId;
            assessDialog.cwareId = cwareId;
            assessDialog.prepareId = prepareId;
            assessDialog.cwName = cwName;
            assessDialog.cwId = cwId;
            if (com.obdera.school.R.id.iv_kqyx == view.getId()) {
                // The two image buttons differ only in the values written before showing the
                // dialog: kqyx writes "1" and "3", khrw writes "0" and "5".
                AppPreferences.getInstance().writeString("xjbk_kqkh", "1");
                AppPreferences.getInstance().writeString("xjbk_detailType", "3");
                assessDialog.show();
            } else if (com.obdera.school.R.id.iv_khrw == view.getId()) {
                AppPreferences.getInstance().writeString("xjbk_kqkh", "0");
                AppPreferences.getInstance().writeString("xjbk_detailType", "5");
                assessDialog.show();
            } else if (com.obdera.school.R.id.add_tv == view.getId()) {
                // The current ids are copied into the shared add dialog just before each show, so
                // changes made by a refresh are picked up.
                addActionDialog.syllabusId = syllabusId;
                addActionDialog.courseId = courseId;
                addActionDialog.cwareId = cwareId;
                addActionDialog.prepareId = prepareId;
                addActionDialog.cwName = cwName;
                addActionDialog.cwId = cwId;
                addActionDialog.hostActivity = this;
                addActionDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Joins ids with a trailing comma. Ids "7" and "9" give "7,9,", and an empty list gives "".
     */
    private String getDetailIds() {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = activityList.iterator();
        while (iterator.hasNext()) {
            builder.append(((GsonLesson.ActivityListEntity) iterator.next()).getDetailID() + ",");
        }
        return builder.toString();
    }

    @Override
    protected void setListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrepareDetailListActivity.this.saveTitleAndBack();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button toggles the popup. Each opening builds a new popup from the stored
                // "classList".
                if (PrepareDetailListActivity.this.classListPopup != null && PrepareDetailListActivity.this.classListPopup.isShowing()) {
                    PrepareDetailListActivity.this.classListPopup.dismiss();
                } else {
                    PrepareDetailListActivity.this.classListPopup = new ClassListPopup(PrepareDetailListActivity.this.activity,
                            AppPreferences.getInstance().readString("classList", ""));
                    PrepareDetailListActivity.this.classListPopup.showAsDropDown(PrepareDetailListActivity.this.titleBar);
                }
            }
        });
    }

    private void saveTitleAndBack() {
        // The title is read from classTitleView, which a refresh may have set from the server's
        // classTitle.
        String title = classTitleView.getText().toString();
        if (title == null) {
            title = "";
        }
        // an editable lesson saves a changed title before leaving
        if (PageExtra.isTeacher() && "2".equals(editState) && !title.equals(lessonTitle)) {
            // A null prepareId falls back to the stored value before the save request.
            if (this.prepareId == null) {
                this.prepareId = AppPreferences.getInstance().readString("xjbk_prepareID", null);
            }
            // The save runs asynchronously and its callback finishes the activity. onBackPressed
            // below runs right away, without waiting for the callback.
            actionHelper.saveTheme(this.prepareId, syllabusId, title, new PrepareDetailApi.ThemeCallback() {
                @Override
                public void onResult(String result, String error) {
                    if (result != null) {
                        com.alibaba.fastjson.JSONObject.parseObject(result).getString("msg");
                    }
                    PrepareDetailListActivity.this.finish();
                }
            });
        }
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        emptyImage.setVisibility(View.GONE);
        if (requestCode == 200) {
            if (intent != null) {
                // Request 200 submits the single returned DetailEntity as a one-item list.
                DetailEntity detail = (DetailEntity) intent.getSerializableExtra("detail");
                List<DetailEntity> list = new ArrayList<>();
                list.add(detail);
                if (prepareId == null) {
                    prepareId = AppPreferences.getInstance().readString("xjbk_prepareID", null);
                }
                actionHelper.submitPrepareDetails(list, courseId, cwareId, prepareId, syllabusId, this);
            }
        } else if (requestCode == 400 && intent != null) {
            List<DetailEntity> list = new ArrayList<>();
            SelectedResourceAction selected = (SelectedResourceAction) intent.getSerializableExtra("chooseItems");
            String type = intent.getStringExtra("type");
            if (ListUtil.isNotEmpty(selected.getChooseItems())) {
                for (int index = 0; index < selected.getChooseItems().size(); index++) {
                    GsonResourceItem.ResourceListEntity resource = selected.getChooseItems()
                            .get(index);
                    DetailEntity detail = new DetailEntity();
                    detail.setDetailType(type);
                    detail.setType(resource.getResourceTypeID());
                    detail.setDetailID(resource.getResourceID());
                    list.add(detail);
                }
                if (prepareId == null) {
                    prepareId = AppPreferences.getInstance().readString("xjbk_prepareID", null);
                }
                actionHelper.submitPrepareDetails(list, courseId, cwareId, prepareId, syllabusId, this);
            }
        }
    }

    @Override
    protected void loadData() {
        // Resources are loaded only when a value is cached under ResourcesActivity.resourceTypeCode.
        // The handler above receives the load's messages.
        if (!StringUtils.isEmpty(AppPreferences.getInstance().getRawString("" + ResourcesActivity.resourceTypeCode))) {
            // The handler passed here closes the loading dialog when it receives message 5.
            new PrepareRequest().loadResourceTypes(ResourcesActivity.resourceTypeCode, activity, handler);
        }
        refreshData();
    }

    public void refreshData() {
        // Without a prepareId in the field or in preferences, nothing is requested and the pull
        // indicator is not completed.
        if (TextUtils.isEmpty(this.prepareId)) {
            this.prepareId = AppPreferences.getInstance().readString("xjbk_prepareID", null);
        }
        if (!TextUtils.isEmpty(this.prepareId)) {
            // The same formatted time string is sent as "time" and folded into the signature, so
            // both must come from this one value.
            String time = DateUtil.format(new Date());
            Map map = new HashMap<>();
            map.put("prepareID", this.prepareId);
            map.put("schoolID", PageExtra.getSchoolId());
            // request signature over the prepare id, the time and the client keys
            map.put("pkey",
                    SignUtil.sign(this.prepareId + ApiClient.platformSourceCode + ApiClient.appVersion + time
                    + ApiClient.personalKey + ApiClient.getInstance().getToken()));
            map.put("time", time);
            // Teachers and students load from different endpoints but share the response handling.
            String url = PageExtra.isTeacher() ? ApiPaths.prepareDetailTea : ApiPaths.prepareDetailStu;
            ApiClient.getInstance().requestWithParams(url, map, new ResponseCallback() {
                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    PrepareDetailListActivity.this.refreshScrollView.onRefreshComplete();
                    ToastUtil.show(PrepareDetailListActivity.this.context, message);
                }

                @Override
                public void onSuccess(String response) {
                    int index = 0;
                    super.onSuccess(response);
                    PrepareDetailListActivity.this.refreshScrollView.onRefreshComplete();
                    if (response == null) {
                        ToastUtil.show(PrepareDetailListActivity.this,
                                "\u6570\u636e\u83b7\u53d6\u5931\u8d25");
                    } else {
                        com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response);
                        if (result == null) {
                            ToastUtil.show(PrepareDetailListActivity.this,
                                    "\u6570\u636e\u83b7\u53d6\u5931\u8d25");
                        } else if (!"1".equals(result.getString("code"))) {
                            ToastUtil.show(PrepareDetailListActivity.this.context, result.getString("msg"));
                        } else {
                            PrepareDetailListActivity.this.siteCourseId = result.getString("siteCourseID");
                            if (!TextUtils.isEmpty(result.getString("classTitle"))) {
                                PrepareDetailListActivity.this.classTitleView.setText(result.getString("classTitle"));
                            }
                            // A null "dailyTaskList" would make taskList null and the loop below
                            // would throw, since only this request's callback catches nothing.
                            List list = JSON.parseObject(result.getString("activityList"),
                                    new TypeReference<List<GsonLesson.ActivityListEntity>>() {}, new Feature[0]);
                            List taskList = JSON.parseObject(result.getString("dailyTaskList"),
                                    new TypeReference<List<GsonMyTaskList.TaskListEntity>>() {}, new Feature[0]);
                            List taskList1 = new ArrayList<>();
                            List taskList3 = new ArrayList<>();
                            // Tasks are split by itemType. With types "1", "2", "3", "1", list one
                            // gets two tasks, list three gets one, and the "2" task is dropped.
                            for (int taskIndex = 0; taskIndex < taskList.size(); taskIndex++) {
                                if ("1".equals(((GsonMyTaskList.TaskListEntity) taskList.get(taskIndex)).getItemType())) {
                                    taskList1.add(taskList.get(taskIndex));
                                } else if ("3".equals(((GsonMyTaskList.TaskListEntity) taskList.get(taskIndex)).getItemType())) {
                                    taskList3.add(taskList.get(taskIndex));
                                }
                            }
                            List workList = JSON.parseObject(result.getString("workList"),
                                    new TypeReference<List<TeacherHomeworkBean.Work>>() {}, new Feature[0]);
                            PrepareDetailListActivity.this.activityList = list;
                            // A new adapter is built on each refresh, with editState parsed as an
                            // int for both its constructor and its type field.
                            PrepareDetailListActivity.this.activityListAdapter = new ActivityListAdapter(PrepareDetailListActivity.this.context, list,
                                    Integer.valueOf(PrepareDetailListActivity.this.editState));
                            PrepareDetailListActivity.this.activityListAdapter.prepareId = PrepareDetailListActivity.this.prepareId;
                            PrepareDetailListActivity.this.activityListAdapter.type = Integer.valueOf(PrepareDetailListActivity.this.editState);
                            PrepareDetailListActivity.this.activityListAdapter.setListView(PrepareDetailListActivity.this.classListView);
                            // Taps on rows go to activityClickListener.
                            PrepareDetailListActivity.this.activityListAdapter.setListener(PrepareDetailListActivity.this.activityClickListener);
                            PrepareDetailListActivity.this.classListView.setAdapter(PrepareDetailListActivity.this.activityListAdapter);
                            PrepareDetailListActivity.this.activityListAdapter.setActivities(list);
                            PrepareDetailListActivity.this.taskAdapter1.updateTasks(taskList1, PrepareDetailListActivity.this.listView1);
                            PrepareDetailListActivity.this.taskAdapter3.updateTasks(taskList3, PrepareDetailListActivity.this.listView3);
                            PrepareDetailListActivity.this.homeworkAdapter.setData(workList, PrepareDetailListActivity.this.siteCourseId);
                            // An empty or null activity list sets detailIds to null. Ids "7" and
                            // "9" give "7,9", with no trailing comma, unlike getDetailIds.
                            if (list == null || list.size() <= 0) {
                                PrepareDetailListActivity.this.addActionDialog.detailIds = null;
                            } else {
                                // comma separated detail ids of the listed activities
                                PrepareDetailListActivity.this.addActionDialog.detailIds = "";
                                for (; index < list.size(); index++) {
                                    if (list.size() - 1 == index) {
                                        AddActionDialog dialog = PrepareDetailListActivity.this.addActionDialog;
                                        dialog.detailIds = dialog.detailIds + ((GsonLesson.ActivityListEntity) list.get(index)).getDetailID();
                                    } else {
                                        AddActionDialog dialog = PrepareDetailListActivity.this.addActionDialog;
                                        dialog.detailIds = dialog.detailIds + ((GsonLesson.ActivityListEntity) list.get(index)).getDetailID() + ",";
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void openTestResult(int actionStatus, String detailId) {
        // Opens the question screen in result mode (cmd 1, recordType "4", locationDesc "3") for
        // the detail id. FLAG_ACTIVITY_NEW_TASK is added even though the call is made from an
        // Activity.
        Intent intent = new Intent(activity, GBDoQuestionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cmd", 1);
        intent.putExtra("SceneTeachUserID", detailId);
        intent.putExtra("recordType", "4");
        intent.putExtra("locationDesc", "3");
        intent.putExtra("actionStatus", actionStatus);
        startActivity(intent);
    }

    @Override
    protected void clearData() {}

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Subscriber(tag = "IPSERVER_PrepareDetailListActivity")
    public void getIpCome(String ip) {
        DebugLog.info("AAA", "IPSERVER_PrepareDetailListActivity:" + ip);
        LoadingDialog.closeLoadingDialog(this);
        String serverUrl = "http://" + ip;
        ResourceOpener.getInstance()
                .openResource(cwareId, selectedActivity.getRsc_type_id(), serverUrl, selectedActivity.getFilePath(), selectedActivity.getSuffix(), selectedActivity.getDetailID(), this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Only the first back key event goes through saveTitleAndBack; auto-repeats of a held key
        // fall to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            saveTitleAndBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whatever ResourceOpener holds for this activity once the screen is destroyed.
        ResourceOpener.getInstance().release(this);
    }

    // the server ip is delivered back through the event bus to getIpCome
    private void requestServerIp() {
        // The response is parsed on a new thread. serverIp changes only when code is 1. On any
        // other code, or on bad JSON, the value already held is posted, and with none held the
        // loading dialog is closed instead. The last argument, 10000,
        // is the request timeout value given to RequestHelper.
        RequestHelper.request(new PrepareRequest().getServerIpUrl(),
                new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The parse runs off the main thread, which is why the dialog is closed through
                // the handler and not directly.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.optInt("code") == 1) {
                                PrepareDetailListActivity.this.serverIp = object.optString("serverIp");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (PrepareDetailListActivity.this.serverIp == null) {
                            PrepareDetailListActivity.this.handler.sendEmptyMessage(5);
                            return;
                        }
                        // The ip is posted through EventPoster with the tag that getIpCome
                        // subscribes to.
                        EventPoster.post(PrepareDetailListActivity.this.serverIp,
                                "IPSERVER_PrepareDetailListActivity");
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                // A failed request only closes the loading dialog, and no resource is opened.
                PrepareDetailListActivity.this.handler.sendEmptyMessage(5);
            }
        }, 10000);
    }

    @Override
    public void onDataChanged() {
        refreshData();
    }

    public void submitActionRecord(String prepareId, String actionKey) {
        // Only non-teachers record an access. The url is built from the fixed value 12, prepareId,
        // the type-prefixed action key and cwareId, and the response is ignored. 20000 is the
        // timeout value given to RequestHelper.
        if (!PageExtra.isTeacher()) {
            RequestHelper.request(new ActionUrlBuilder().buildRecordUrl(12, prepareId, actionKey, cwareId),
                    new RequestHelper.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {}
                    }).start();
                }

                @Override
                public void onFailure() {}
            }, 20000);
        }
    }
}
