/*
 * Shows one course's video list with a download control for each video. The list is loaded first
 * from the local course database and then brought up to date from the course server. onResume
 * reads the cached list on a worker thread and posts it on the event bus under a tag. Each
 * @Subscriber stage stores that list in videoList, redraws it, and may fire the next server
 * request, whose reply is written back to CourseVideoDao and read again under the next tag.
 * Download actions, for one video or for all, hand VideoInfo objects to the shared
 * DownloadManager, and DownloadReceiver writes the manager's local broadcasts back into those same
 * objects before the adapter is refreshed.
 */
package com.obdera.school.course.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.StatisticsAgent;
import com.obdera.classroom.cwarepackage.download.DownloadHideSetting;
import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.classroom.cwarepackage.download.DownloadUrlHelper;
import com.obdera.download.down.DownloadKey;
import com.obdera.download.down.DownloadManager;
import com.obdera.download.down.DownloadManagerProvider;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DeviceUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.SessionUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.base.view.fragment.BaseFragment;
import com.obdera.school.course.adapter.ButtonListAdapter;
import com.obdera.school.course.adapter.DownloadVideoAdapter;
import com.obdera.school.course.data.CoursePrefs;
import com.obdera.school.course.data.CourseVideoDao;
import com.obdera.school.course.data.LoadErrLayout;
import com.obdera.school.course.data.VideoListRequest;
import com.obdera.school.course.model.VideoChapter;
import com.obdera.school.course.model.VideoInfo;
import com.obdera.school.course.player.PlayerController;
import com.obdera.school.course.player.dialog.MobileNetDialog;
import com.obdera.school.course.player.pointtest.PointTestInfo;
import com.obdera.school.course.player.utils.DownloadCallback;
import com.obdera.school.exam.entity.BtnTwoObj;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.entity.PaperInfoMapObj;
import com.obdera.school.exam.newexam.util.DisplayUtil;
import com.obdera.school.exam.newexam.util.ExamUtils;
import com.obdera.school.expandmodule.view.activity.StudentsExpandActivity;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.SplashActivity;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.util.CommonUtils;
import com.stats.event.ClickLogger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Serves as the click listener for the popup buttons, the start-study button and the button-list
 * toggle, and as the item and long-press listener for the video list, so each of onClick,
 * onItemClick and onItemLongClick handles several sources.
 */
public class DownloadVideoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Filled once in initParams. The request builders take the server base from its "courseapi"
     * entry, and the endpoint path and digest key from other entries.
     */
    protected Properties config;
    private String boardId;
    private String courseId;
    private String cwareUrl;
    private DownloadVideoAdapter videoAdapter;
    private String courseName;
    private LocalBroadcastManager localBroadcastManager;
    private DownloadReceiver downloadReceiver;
    private IntentFilter intentFilter;
    /**
     * A raw list that every list stage replaces with a fresh DAO read. Every loop over it skips
     * entries that are not VideoInfo. The adapter, the receiver and the batch threads all change
     * the VideoInfo elements of whichever list is current at that moment.
     */
    private ArrayList videoList;
    /**
     * Created in initEvents. Worker threads send it message 100 so that refreshAdapter runs on the
     * handler's looper rather than on the worker thread.
     */
    private Handler handler;
    /**
     * First built in initDownloader, then replaced by DownloadManagerProvider's instance on every
     * onResume and on every broadcast. An adapter receives whichever instance is set at the moment
     * it is created.
     */
    private DownloadManager downloadManager;
    private String cwareId;
    private String classTitle;
    private String cwId;
    private String eduSubjectName;

    @BindView(R.id.download_vedio_listview)
    XListView download_vedio_listview;

    @BindView(R.id.loaderr_layout)
    LoadErrLayout errLayout;

    @BindView(R.id.real_root)
    RelativeLayout real_root;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_download_video_layout;
    }

    @Override
    protected void initParams() {
        config = BaseConfig.getInstance().getConfig();
        localBroadcastManager = LocalBroadcastManager.getInstance(getCurrentActivity());
        // 获取参数
        Bundle bundle = getArguments();
        // Argument keys differ in case ("cwareID" and "boardID" against "cwid" and "cwareurl"). A
        // missing key leaves its field null, which initDownloader treats the same as empty for the
        // four fields it checks.
        classTitle = bundle.getString("classTitle");
        cwareId = bundle.getString("cwareID");
        cwareUrl = bundle.getString("cwareurl");
        cwId = bundle.getString("cwid");
        boardId = bundle.getString("boardID");
        courseId = bundle.getString("courseID");
        eduSubjectName = bundle.getString("eduSubjectName");
        String teacherName = bundle.getString("teacherName");
        // The teacher name is concatenated without a check, so a missing "teacherName" argument
        // shows the literal text null after the label.
        tvNameTeacher.setText("主讲老师：" + teacherName);

        // If initDownloader finishes the host activity, the rest of initParams still runs on the
        // closing screen.
        initDownloader();

        // Pull-to-refresh is enabled and load-more is disabled. The refresh gesture is handled by
        // the onRefresh listener set in initEvents.
        download_vedio_listview.setPullRefreshEnable(true);
        download_vedio_listview.setPullLoadEnable(false);

        errLayout.setErrText("课程还没有更新，敬请期待");
        errLayout.setRetryText("好吧");

        // On the first creation the adapter is still null, and refreshVideoAdapter creates it once
        // data arrives. When the view is rebuilt while this instance keeps its adapter, the
        // existing adapter is attached to the new list view here.
        if (videoAdapter != null) {
            download_vedio_listview.setAdapter(videoAdapter);
        }


    }

    /**
     * classTitle, cwareId, cwareUrl and cwId must all be non-empty. Otherwise a long toast is
     * shown and the host activity is finished. The manager is built from the application context,
     * the value 4 when DownloadHideSetting.isMultiThread() is true and 2 when it is false,
     * SplashActivity's class, and a DownloadCallback.
     */
    private void initDownloader() {
        if (StringUtil.isNotEmpty(classTitle) && StringUtil.isNotEmpty(cwareId) && StringUtil.isNotEmpty(cwareUrl) && StringUtil.isNotEmpty(cwId)) {
            int version = DownloadHideSetting.isMultiThread() ? 4 : 2;
            downloadManager = new DownloadManager(getCurrentActivity().getApplicationContext(), version, SplashActivity.class, new DownloadCallback(getCurrentActivity().getApplicationContext()));
        } else {
            ToastUtil.showToastLong(getCurrentActivity(), "课件制作中");
            getCurrentActivity().finish();
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        popMore.setOnClickListener(this);
        rela_btnlist.setOnClickListener(this);
        tvStartStudy.setOnClickListener(this);
        lv_btnlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Type 2 opens StudentsExpandActivity for that button's video. Any other type
                // builds a Paper from the fields that requestBtnList last stored and opens
                // GBDoQuestionActivity. The paper fields therefore match the menu only while the
                // menu comes from the latest requestBtnList reply.
                if (btnList.get(position).getVbType() == 2) {
                    String videoID = ExamUtils.getFourPositionStr(btnList.get(position).getVideoID());
                    Intent intent = new Intent(BaseFragment.getCurrentActivity(), StudentsExpandActivity.class);
                    intent.putExtra("title", courseName);
                    intent.putExtra("cwareID", cwareId);
                    intent.putExtra("videoID", videoID);
                    startActivity(intent);
                } else {
                    Paper paper = new Paper();
                    paper.setCwID(cwId);
                    paper.setSiteCourseID(boardId);
                    paper.setPaperViewName(paperViewName);
                    paper.setPaperViewID(paperViewId);
                    // The time limit comes from the last button-list reply: "45" becomes 45, while
                    // null or "" falls back to 60.
                    if (StringUtil.isNotEmpty(contestTimeLimit)) {
                        paper.setContestTimeLimit(Integer.parseInt(contestTimeLimit));
                    } else {
                        paper.setContestTimeLimit(60);
                    }
                    // paperId is an int field, so a reply without paperID sends the string "0".
                    paper.setPaperID("" + paperId);
                    paper.setCourseID(courseId);
                    Intent intent = new Intent(BaseFragment.getCurrentActivity(), GBDoQuestionActivity.class);
                    intent.putExtra("paper", paper);
                    intent.putExtra("cmd", 0);
                    intent.putExtra("eduSubjectName", eduSubjectName);
                    intent.putExtra("isCache", false);
                    startActivity(intent);
                }
                // Both branches close the button list and bring back the more icon, the same end
                // state as the rela_btnlist toggle in onClick.
                rela_btnlist.setVisibility(View.GONE);
                popMore.setVisibility(View.VISIBLE);
            }
        });
        download_vedio_listview.setOnItemClickListener(this);
        download_vedio_listview.setOnItemLongClickListener(this);
        download_vedio_listview.setOnScrollListener(scrollListener);
        download_vedio_listview.setListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // When offline the spinner is stopped here, because requestVideoList, whose
                // callbacks would stop it, is not called.
                if (NetworkUtil.isNetworkConnected(BaseFragment.getCurrentActivity())) {
                    // 请求课程
                    requestVideoList();
                } else {
                    download_vedio_listview.stopRefresh();
                    ToastUtil.showToastShort(BaseFragment.getCurrentActivity(), "请连接网络");
                }
            }

            @Override
            public void onLoadMore() {

            }
        }, PageExtra.getUid(), cwareId, "COURSE_VIDEO");

        // 设置重新加载的监听器
        errLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same connectivity check as pull-to-refresh. requestVideoList hides the
                // error layout itself before fetching.
                if (NetworkUtil.isNetworkConnected(BaseFragment.getCurrentActivity())) {
                    requestVideoList();
                } else {
                    ToastUtil.showToastShort(BaseFragment.getCurrentActivity(), "请连接网络");
                }
            }
        });

        // The no-argument Handler binds to the looper of the thread that runs initEvents. Only
        // message 100 is acted on, and any other value just reaches the base handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        refreshAdapter();
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();
        // Whatever initDownloader built is replaced here, and this instance is the one used by
        // adapters created after this point and by the single and batch download actions.
        downloadManager = DownloadManagerProvider.getInstance();
        // 加载下载课程数据
        loadVideoList();
        // Runs on every resume, separately from the list chain. It has no connectivity check of
        // its own, and only its reply triggers a redraw.
        requestCwareProgress();
        // 注册广播
        registerDownloadReceiver();
    }

    // 第一次加载数据
    private void loadVideoList() {
        // The cached list is delivered to onReceiveEventBus through the "initVideosByThread" tag.
        saveVideoListAsync("initVideosByThread");
    }

    /**
     * A non-empty cache is drawn at once, requestUpdateStatus asks whether the server copy
     * changed, and point-test times are refreshed. The course-detail preference flag forces one
     * full refreshData and is then cleared so that later resumes skip it. An empty cache goes
     * straight to refreshData. The loading dialog is hidden in every case.
     */
    @Subscriber(tag = "initVideosByThread")
    public void onReceiveEventBus(ArrayList videos) {
        videoList = videos;
        if (ListUtil.isNotEmpty(videoList)) {
            refreshVideoAdapter();
            requestUpdateStatus();
            loadPointTestTimes();
            if (CoursePrefs.getInstance().getBoolean("key_need_refresh_course_detail_url", false)) {
                refreshData();
                CoursePrefs.getInstance().setBoolean("key_need_refresh_course_detail_url", false);
            }
        } else {
            refreshData();
        }
        LoadingDialog.hide(getCurrentActivity());
    }

    private void refreshData() {
        // When offline, the error layout and a network toast replace the fetch. When online, the
        // full list and the point-test times are both requested.
        if (NetworkUtil.isNetworkConnected(getCurrentActivity())) {
            requestVideoList();
            loadPointTestTimes();
        } else {
            errLayout.setErrorVisible(true);
            ToastUtil.showToastShort(getCurrentActivity(), "请连接网络");
        }
    }

    private void loadPointTestTimes() {
        if (NetworkUtil.isNetworkConnected(getCurrentActivity())) {
            // pkey is the MD5 of cwareId, "1", version, time, the PERSONAL_KEY3 setting and the
            // token, joined in that order. Changing the order or any part changes the digest. The
            // same time and version strings are also sent as plain parameters.
            String time = DateUtils.formatDate(new Date());
            String version = AppInfo.getVersionName(getCurrentActivity());

            String personal_key3 = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
            String keyStr = cwareId + "1" + version + time + personal_key3 + PageExtra.getToken();
            String pkey = Md5Utils.md5(keyStr);

            Map<String, String> params = new HashMap<>();
            params.put("cwareID", cwareId);
            params.put("pkey", pkey);
            params.put("time", time);
            params.put("version", version);
            params.put("platformSource", "1");
            // A new random long per call makes every request URL different even when all other
            // parameters repeat.
            params.put("random", String.valueOf(new java.util.Random().nextLong()));
            params.put("ltime", AppPreferences.getInstance().getLongTime());

            String url = StringUtil.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/qzexam/cware/getPointTestStartTime.shtm",
                    params);
            DebugLog.logInfo("url", url);

            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Any code other than 1, or a missing or empty pointTestTimeList, leaves
                        // the stored point tests untouched.
                        if (jsonObject.optInt("code") != 1) {
                            return;
                        }
                        if (jsonObject.has("pointTestTimeList")) {
                            JSONArray pointTestArray = jsonObject.optJSONArray("pointTestTimeList");
                            int len = pointTestArray.length();
                            if (len <= 0) {
                                return;
                            }
                            // Each entry is saved with CourseVideoDao.savePointTest under this
                            // fragment's cwareId. The videoID is passed through
                            // StringUtil.normalizeId before it is stored. No redraw follows,
                            // because only stored data changes.
                            for (int i = 0; i < len; i++) {
                                jsonObject = pointTestArray.getJSONObject(i);
                                PointTestInfo pointTestTime = new PointTestInfo();
                                pointTestTime.setPointName(jsonObject.optString("pointName"));
                                pointTestTime.setTestId(jsonObject.optString("testID"));
                                pointTestTime.setPointOpenType(jsonObject.optString("pointOpenType"));
                                pointTestTime.setPointTestStartTime(jsonObject.optInt("pointTestStartTime"));
                                pointTestTime.setBackTime(jsonObject.optInt("backTime"));
                                pointTestTime.setVideoId(StringUtil.normalizeId(jsonObject.optString("videoID")));
                                pointTestTime.setCwareConfig(jsonObject.optString("cwareConfig"));
                                CourseVideoDao.savePointTest(cwareId, pointTestTime);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        DebugLog.logInfo("url", error.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            BaseApplication.getInstance().addRequest(request);
        }
    }

    /**
     * Reads the whole course content on a new thread each time, keeping the database read off the
     * caller's thread, and posts the result under the given tag. Two overlapping calls run on
     * separate threads, so their posts may arrive in either order.
     */
    private void saveVideoListAsync(final String tag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList data = CourseVideoDao.getCourseContent(cwareId, SessionUtil.getSid(getCurrentActivity()), PageExtra.getUid());
                EventPoster.post(data, tag);
            }
        }).start();
    }

    private void stopRefreshing() {
        // Wrapped in runOnUiThread so that request callbacks on any thread can end the refresh
        // animation.
        getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                download_vedio_listview.completeRefresh();
            }
        });
    }

    /**
     * Both success and failure read the database again, so a failed fetch still shows whatever is
     * cached. The HashMap result itself is ignored. The request carries the
     * "DownloadVideoActivity" tag, so onDestroy cancels it.
     */
    private void requestVideoList() {
        errLayout.setErrorVisible(false);
        download_vedio_listview.startRefresh();
        String url = VideoListRequest.buildUrl(getCurrentActivity(), cwareId);
        VideoListRequest request = new VideoListRequest(getCurrentActivity(), url, cwareId,
                new Response.Listener<HashMap>() {
                    @Override
                    public void onResponse(HashMap result) {
                        stopRefreshing();
                        loadVideoListAndStudyTime();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.logDebug("DownloadVideoActivity", error.toString());
                stopRefreshing();
                loadVideoListAndStudyTime();

            }
        });
        BaseApplication.getInstance().addRequest(request, "DownloadVideoActivity");
    }

    private void loadVideoListAndStudyTime() {
        saveVideoListAsync("initVideoListViewAndGetStudyTime");
    }

    /**
     * A non-empty list hides the error layout, is drawn, and leads to requestLastStudyTime. An
     * empty list does nothing more, and the error layout stays hidden because requestVideoList hid
     * it first.
     */
    @Subscriber(tag = "initVideoListViewAndGetStudyTime")
    public void onReceiveEventBus2(ArrayList videos) {
        videoList = videos;
        if (ListUtil.isNotEmpty(videoList)) {
            errLayout.setErrorVisible(false);
            refreshVideoAdapter();
            requestLastStudyTime();
        }
    }

    /**
     * Third stage: the study history has been saved, so the list is redrawn and per-video learning
     * progress is requested next.
     */
    @Subscriber(tag = "getStudyTime")
    public void onReceiveGetStudyTime(ArrayList videos) {
        videoList = videos;
        if (ListUtil.isNotEmpty(videoList)) {
            refreshVideoAdapter();
            requestVideoStudyInfo();
        }

    }

    /**
     * 请求每个视频最后一次学习时间
     */
    private void requestLastStudyTime() {
        if (NetworkUtil.isNetworkConnected(getCurrentActivity())) {

            String userId = PageExtra.getUid();
            String time = DateUtils.formatDate(new Date());
            String version = AppInfo.getVersionName(getCurrentActivity());

            StringBuilder url = new StringBuilder();
            url.append(config.getProperty("courseapi"));
            url.append(config.getProperty("USER_FINALLY_STUDY_TIME_URL"));
            String personal_key3 = config.getProperty("PERSONAL_KEY3");
            // pkey is the MD5 of userId, cwareId, "1", time, version, the PERSONAL_KEY3 setting
            // and the token, joined in that order.
            String str = userId + cwareId + "1" + time + version + personal_key3 + PageExtra.getToken();
            String pkey = Md5Utils.md5(str);

            Map<String, String> params = new HashMap<>();
            params.put("pkey", pkey);
            params.put("time", time);
            params.put("platformSource", "1");
            params.put("version", version);
            params.put("cwareID", cwareId);
            params.put("userID", userId);
            params.put("ltime", AppPreferences.getInstance().getLongTime());
            params.put("random", String.valueOf(new java.util.Random().nextLong()));
            String requstUrl = StringUtil.buildUrl(url.toString(), params);


            StringRequest request = new StringRequest(0, requstUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("code") == 1) {
                            JSONArray jsonArray = jsonObject.optJSONArray("history");
                            // A code-1 reply without a history array throws inside this loop. The
                            // catch below swallows it, so the follow-up read is skipped.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                String Cwid = jsonObject.optString("Cwareid", "");
                                String VideoID = StringUtil.normalizeId(jsonObject.optString("VideoID", ""));
                                String StudyDate = jsonObject.optString("StudyDate", "");
                                // The server's LastPlayPosition is multiplied by 1000 before it is
                                // stored: 75 becomes 75000, and a missing value stays 0.
                                int LastPlayPosition = jsonObject.optInt("LastPlayPosition") * 1000;
                                // The history row is keyed by the Cwareid from the reply, not by
                                // this fragment's cwareId.
                                CourseVideoDao.saveHistory(PageExtra.getUid(), Cwid, VideoID, LastPlayPosition, StudyDate);
                            }
                            // 获取数据
                            saveVideoListAsync("getStudyTime");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }, new Response.ErrorListener() {
                // Failures are ignored, so the list stays as it was last drawn and the chain stops
                // here.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            DebugLog.logDebug("DownloadVideoActivity", "url = " + requstUrl);
            BaseApplication.getInstance().addRequest(request);
        }
    }

    /**
     * Last stage of the chain: the list is redrawn with saved progress, and no further request
     * follows.
     */
    @Subscriber(tag = "getVideoStudyInfo")
    public void onReceivegetVideoStudyInfo(ArrayList videos) {
        videoList = videos;
        if (ListUtil.isNotEmpty(videoList)) {
            refreshVideoAdapter();
        }
    }

    /**
     * 视频学习进度
     */
    private void requestVideoStudyInfo() {
        if (NetworkUtil.isNetworkConnected(getCurrentActivity())) {
            String userID = PageExtra.getUid();
            String time = DateUtils.formatDate(new Date());
            String version = AppInfo.getVersionName(getCurrentActivity());

            StringBuilder url = new StringBuilder();
            url.append(config.getProperty("courseapi"));
            url.append(config.getProperty("GET_VIDEO_STUDY_INFO"));
            String personal_key3 = config.getProperty("PERSONAL_KEY3");
            // This digest joins userID, time, cwareId, the PERSONAL_KEY3 setting and the token
            // only. Unlike the other digests it has neither the "1" nor the version, although both
            // are still sent as parameters.
            String str = userID + time + cwareId + personal_key3 + PageExtra.getToken();
            String pkey = Md5Utils.md5(str);

            Map<String, String> params = new HashMap<>();
            params.put("pkey", pkey);
            params.put("time", time);
            params.put("platformSource", "1");
            params.put("version", version);
            params.put("cwareID", cwareId);
            params.put("userID", userID);
            params.put("ltime", AppPreferences.getInstance().getLongTime());
            params.put("random", String.valueOf(new java.util.Random().nextLong()));
            String requstUrl = StringUtil.buildUrl(url.toString(), params);


            StringRequest request = new StringRequest(0, requstUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("code") == 1) {
                            JSONArray jsonArray = jsonObject.optJSONArray("history");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                String cwareID = jsonObject.optString("cwareID", "");
                                String videoID = StringUtil.normalizeId(jsonObject.optString("videoID", ""));
                                // A missing learnProgress is stored as "0" and a missing
                                // timebaseTrack as "", so every listed video gets a row update.
                                String learnProgress = jsonObject.optString("learnProgress", "0");
                                String timebaseTrack = jsonObject.optString("timebaseTrack", "");
                                CourseVideoDao.updateLearnProgress(PageExtra.getUid(), cwareID, videoID, learnProgress, timebaseTrack);
                            }
                            // 获取数据
                            saveVideoListAsync("getVideoStudyInfo");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            DebugLog.logDebug("DownloadVideoActivity", "url = " + requstUrl);
            BaseApplication.getInstance().addRequest(request);
        }
    }

    /**
     * 查询课件是否有更新，并获取最后学习的视频
     */
    private void requestUpdateStatus() {
        if (NetworkUtil.isNetworkConnected(getCurrentActivity())) {

            String userId = PageExtra.getUid();
            String time = DateUtils.formatDate(new Date());
            String version = AppInfo.getVersionName(getCurrentActivity());

            StringBuilder url = new StringBuilder();
            url.append(config.getProperty("courseapi"));
            url.append(config.getProperty("GET_IS_UPDATE"));
            String personal_key3 = config.getProperty("PERSONAL_KEY3");
            // The last update date from CoursePrefs is part of the digest and is also sent as
            // updateTime, so both must be read from the same stored value.
            String str = userId + cwareId + time + CoursePrefs.getInstance().getUpdateDate() + personal_key3 + PageExtra.getToken();
            String pkey = Md5Utils.md5(str);

            Map<String, String> params = new HashMap<>();
            params.put("pkey", pkey);
            params.put("time", time);
            params.put("platformSource", "1");
            params.put("version", version);
            params.put("cwareID", cwareId);
            params.put("userID", userId);
            params.put("ltime", AppPreferences.getInstance().getLongTime());
            params.put("updateTime", CoursePrefs.getInstance().getUpdateDate());
            params.put("random", String.valueOf(new java.util.Random().nextLong()));
            String requstUrl = StringUtil.buildUrl(url.toString(), params);

            StringRequest request = new StringRequest(0, requstUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The reply is acted on only when it has code 1 and the device is still
                        // online. Either failure falls through to a full list fetch.
                        if (jsonObject.optInt("code") == 1 && NetworkUtil.isNetworkConnected(BaseFragment.getCurrentActivity())) {
                            int isUpdate = jsonObject.optInt("isUpdate");
                            // lastVideoId decides which image the start button shows and which
                            // video startStudy resumes. It is only set on this path.
                            lastVideoId = jsonObject.optString("lastVideoID");
                            if (TextUtils.isEmpty(lastVideoId)) {
                                tvStartStudy.setImageResource(R.drawable.icon_start_study);
                            } else {
                                tvStartStudy.setImageResource(R.drawable.icon_continue_study);
                            }
                            // Only isUpdate 0 skips the full list and continues with study times.
                            // Any other value, including a missing field read as 0 only when it is
                            // absent... is treated as follows: a missing field reads as 0, and
                            // every non-zero value fetches the full list again.
                            if (isUpdate == 0) {// 不需要更新课程
                                requestLastStudyTime();
                            } else {// 需要更新课程
                                requestVideoList();
                            }
                        } else {
                            requestVideoList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed update check also falls back to a full list fetch, so the cached
                    // list is never the only data after a network error.
                    requestVideoList();
                }
            });

            DebugLog.logDebug("DownloadVideoActivity", "url = " + requstUrl);
            BaseApplication.getInstance().addRequest(request);
        }
    }

    // 用当前视频列表刷新适配器
    private void refreshVideoAdapter() {
        // The first non-empty list creates the adapter and scrolls to selectedIndex. Later lists
        // are swapped in with setItems, which keeps the scroll position. An empty or null list
        // detaches the adapter and blanks the view. Every call also reopens the receiver by
        // clearing ignoreDownloadEvents.
        if (videoList != null && videoList.size() > 0) {
            if (videoAdapter == null) {
                videoAdapter = new DownloadVideoAdapter(getCurrentActivity(), videoList, downloadManager);
                videoAdapter.setOnItemListener(downloadClickListener);
                download_vedio_listview.setAdapter(videoAdapter);
                download_vedio_listview.setSelection(selectedIndex);
            } else {
                videoAdapter.setItems(videoList);
            }
        } else {
            download_vedio_listview.setAdapter(null);
        }
        ignoreDownloadEvents = false;
    }

    // 通知列表刷新，适配器不存在时创建
    private void refreshAdapter() {
        // Only notifies the adapter, without swapping the list. It is meant for in-place changes
        // to VideoInfo objects already in videoList. It creates the adapter if none exists, and
        // does nothing while videoList is null.
        if (videoList != null) {
            if (videoAdapter != null) {
                videoAdapter.notifyDataSetChanged();
            } else {
                videoAdapter = new DownloadVideoAdapter(getCurrentActivity(), videoList, downloadManager);
                videoAdapter.setOnItemListener(downloadClickListener);
                download_vedio_listview.setAdapter(videoAdapter);
            }
        }
    }

    /**
     * Handles the download control of one row. A video whose key is already in the manager is
     * stopped. Otherwise the video's download status picks the action: 0 starts a download, 1
     * shows the already-downloaded toast, and 4 resumes. Any other status does nothing.
     */
    private DownloadVideoAdapter.OnDownloadItemListener downloadClickListener = new DownloadVideoAdapter.OnDownloadItemListener() {
        @Override
        public void onItemClick(final VideoInfo video) {
            dismissPopup();

            // 通过视频信息来创建对应的下载索引
            DownloadKey indexTemp = new DownloadKey(video.getCwareId(), video.getVideoId());
            // 获取下载类型 收费，试听，转码
            final int downloadType = DownloadPathHelper.getDownloadType(video);
            video.setDownloadKey(indexTemp);

            if (downloadManager.getDownloadKeys().contains(indexTemp)) {
                // 在下载列表中，停止下载
                downloadManager.removeTask(video);
                refreshAdapter();
            } else {
                if (video.getDownloadStatus() == 0) {
                    if (NetworkUtil.isNetworkConnected(getCurrentActivity())) {
                        if (!NetworkUtil.isWifiConnected(getCurrentActivity())) {
                            // 判断是否开始提醒
                            if (DownloadHideSetting.isMobileWarningEnabled()) {
                                final MobileNetDialog dialog = new MobileNetDialog(getActivity());
                                dialog.show();
                                MobileNetDialog.MobileNetDialogViews views = dialog.getViews();
                                views.messageText.setText("当前在移动网络下，可能会产生流量费用");
                                views.confirmButton.setText("继续用流量下载");
                                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();

                                        String downloadPath = DownloadPathHelper.getDownloadPath(getCurrentActivity());
                                        // An empty download path quietly skips the download. The
                                        // same check is applied in every start and resume branch
                                        // below.
                                        if (StringUtil.isNotEmpty(downloadPath)) {
                                            startDownload(video, downloadPath, downloadType);
                                            refreshAdapter();
                                        }
                                    }
                                });
                                dialog.setOnCancelClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setCancelable(true);
                            } else {
                                // 开始下载
                                String downloadPath = DownloadPathHelper.getDownloadPath(getCurrentActivity());
                                if (StringUtil.isNotEmpty(downloadPath)) {
                                    startDownload(video, downloadPath, downloadType);
                                    refreshAdapter();
                                }
                            }
                        } else {
                            // 开始下载
                            String downloadPath = DownloadPathHelper.getDownloadPath(getCurrentActivity());
                            if (StringUtil.isNotEmpty(downloadPath)) {
                                startDownload(video, downloadPath, downloadType);
                                refreshAdapter();
                            }
                        }
                    } else {
                        ToastUtil.showToastShort(getCurrentActivity(), "请连接网络");
                    }
                } else if (video.getDownloadStatus() == 1) {
                    ToastUtil.showToastShort(getCurrentActivity(), "已下载");
                } else if (video.getDownloadStatus() == 4) {
                    if (NetworkUtil.isNetworkConnected(getCurrentActivity())) {
                        if (!NetworkUtil.isWifiConnected(getCurrentActivity())) {
                            // 判断是否开始提醒
                            if (DownloadHideSetting.isMobileWarningEnabled()) {
                                final MobileNetDialog dialog = new MobileNetDialog(getActivity());
                                dialog.show();
                                MobileNetDialog.MobileNetDialogViews views = dialog.getViews();
                                views.messageText.setText("当前在移动网络下，可能会产生流量费用");
                                views.confirmButton.setText("继续用流量下载");
                                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();

                                        String downloadPath = DownloadPathHelper.getDownloadPath(getCurrentActivity());
                                        if (StringUtil.isNotEmpty(downloadPath)) {
                                            resumeDownload(video, downloadPath);
                                            refreshAdapter();
                                        }
                                    }
                                });
                                dialog.setOnCancelClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setCancelable(true);
                            } else {
                                // 开始下载
                                String downloadPath = DownloadPathHelper.getDownloadPath(getCurrentActivity());
                                if (StringUtil.isNotEmpty(downloadPath)) {
                                    resumeDownload(video, downloadPath);
                                    refreshAdapter();
                                }
                            }
                        } else {
                            String downloadPath = DownloadPathHelper.getDownloadPath(getCurrentActivity());
                            if (StringUtil.isNotEmpty(downloadPath)) {
                                resumeDownload(video, downloadPath);
                                refreshAdapter();
                            }
                        }
                    } else {
                        ToastUtil.showToastShort(getCurrentActivity(), "请连接网络");
                    }
                }
            }
        }

        @Override
        public void onMoreClick(final VideoInfo video) {
            // The video name is passed as the title, and requestBtnList sends it as innerCwareID.
            requestBtnList(video.getVideoName(), video.getVideoId(), video);
        }
    };

    /**
     * 重置未完成下载的状态
     */
    private void resetUnfinishedStatus() {
        // Every status above 1 becomes 4, so for example 2 or 3 becomes 4, while 0 and 1 stay as
        // they are. The same objects are then redrawn through refreshAdapter.
        if (videoList != null) {
            for (Object item : videoList) {
                if (!(item instanceof VideoInfo) || item == null) {
                    continue;
                }
                VideoInfo video = (VideoInfo) item;
                if (video.getDownloadStatus() > 1) {
                    video.setDownloadStatus(4);
                }
            }
            refreshAdapter();
        }
    }

    @BindView(R.id.lv_btnlist)
    ListView lv_btnlist;

    private void requestBtnList(String title, String videoId, VideoInfo videoInfo) {
        if (NetworkUtil.isNetworkConnected(getCurrentActivity())) {
            String time = DateUtils.formatDate(new Date());
            String personal_key3 = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
            // pkey here joins only the user id, time, the PERSONAL_KEY3 setting and the token.
            // isDatum carries the video's sort order as a string.
            String keyStr = PageExtra.getUid() + time + personal_key3 + PageExtra.getToken();
            String pkey = Md5Utils.md5(keyStr);

            Map<String, String> params = new HashMap<>();
            params.put("cwareID", cwareId);
            params.put("pkey", pkey);
            params.put("time", time);
            params.put("version", AppInfo.getVersionName(getCurrentActivity()));
            params.put("platformSource", "1");
            params.put("ltime", AppPreferences.getInstance().getLongTime());
            params.put("innerCwareID", title);
            params.put("videoID", videoId);
            params.put("userID", PageExtra.getUid());
            params.put("paperViewID", videoInfo.getPaperViewID());
            params.put("isDatum", "" + videoInfo.getSortOrder());

            String url = StringUtil.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/course/getbtnList.shtm", params);
            DebugLog.logInfo("url", url);

            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (1 == jsonObject.optInt("code")) {
                            JSONArray arrayList = jsonObject.optJSONArray("btnList");
                            if (arrayList != null && arrayList.length() != 0) {
                                List<BtnTwoObj> BtnObjlist = new ArrayList<>();
                                for (int i = 0; i < arrayList.length(); i++) {
                                    BtnTwoObj btnObj = new BtnTwoObj();
                                    btnObj.setVbName(arrayList.optJSONObject(i).optString("vbName"));
                                    btnObj.setVbType(arrayList.optJSONObject(i).optInt("vbType"));
                                    btnObj.setVideoID(arrayList.optJSONObject(i).optString("videoID"));
                                    btnObj.setCwareID(arrayList.optJSONObject(i).optString("cwareID"));
                                    BtnObjlist.add(btnObj);
                                }
                                // The cache key is getFourPositionStr of the first button's
                                // videoID, then "m", then that button's cwareID. All buttons in a
                                // reply are filed under the first button's key.
                                String keys = ExamUtils.getFourPositionStr(BtnObjlist.get(0).getVideoID()) + "m" + BtnObjlist.get(0).getCwareID();
                                ModelApplication.btnObjsMap.put(keys, BtnObjlist);
                            }
                            JSONObject paperInfoMap = jsonObject.optJSONObject("paperInfoMap");

                            PaperInfoMapObj paperInfoMapObj = new PaperInfoMapObj();
                            if (paperInfoMap != null) {
                                paperInfoMapObj.setPaperViewID(paperInfoMap.optString("paperViewID"));
                                paperInfoMapObj.setPaperID(paperInfoMap.optInt("paperID"));
                                paperInfoMapObj.setContestTimeLimit(paperInfoMap.optString("contestTimeLimit"));
                                paperInfoMapObj.setPaperViewName(paperInfoMap.optString("paperViewName"));
                            }
                            courseName = videoInfo.getCourseName();
                            // The lookup key uses the video's own id and cware id without
                            // getFourPositionStr. The menu therefore appears only when that key is
                            // present in btnObjsMap, whether it was stored by this reply or by an
                            // earlier one.
                            btnList = ModelApplication.btnObjsMap.get(videoInfo.getVideoId() + "m" + videoInfo.getCwareId());
                            if (btnList != null) {
                                if (paperInfoMapObj != null) {
                                    contestTimeLimit = paperInfoMapObj.getContestTimeLimit();
                                    paperId = paperInfoMapObj.getPaperID();
                                    // The paper view id is taken from the clicked VideoInfo, while
                                    // the time limit, paper id and name come from paperInfoMap. A
                                    // reply without paperInfoMap leaves those three at their
                                    // defaults.
                                    paperViewId = videoInfo.getPaperViewID();
                                    paperViewName = paperInfoMapObj.getPaperViewName();
                                } else {
                                    contestTimeLimit = "";
                                    paperId = 0;
                                    paperViewId = "";
                                    paperViewName = "";
                                }
                                ButtonListAdapter buttonListAdapter = new ButtonListAdapter(BaseFragment.getCurrentActivity(), btnList);
                                lv_btnlist.setAdapter(buttonListAdapter);
                                // Opening the button list hides the more icon. The item click and
                                // the rela_btnlist toggle reverse both changes.
                                rela_btnlist.setVisibility(View.VISIBLE);
                                popMore.setVisibility(View.GONE);
                            } else {
                                ToastUtil.showToast(BaseFragment.getCurrentActivity(), "该视频没有练习与拓展");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        DebugLog.logInfo("url", error.getMessage());
                        ToastUtil.showToast(BaseFragment.getCurrentActivity(), "请求失败");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            BaseApplication.getInstance().addRequest(request);
        }
    }

    /**
     * 填充下载对象必要属性
     */
    private void fillDownloadInfo(VideoInfo video) {
        // Both startDownload and resumeDownload call this before addTask, so every queued task
        // carries the school, user and device ids.
        video.setDownloadable(true);
        video.setSchoolId(PageExtra.getSchoolId());
        video.setUserId(PageExtra.getUid());
        video.setDeviceId(DeviceUtil.getDeviceId());
    }

    /**
     * 恢复下载
     */
    private void resumeDownload(VideoInfo video, String downloadPath) {
        // Resume uses the mode already stored on the video, rather than a type computed from it
        // again, to build the URL.
        String downloadUrl = DownloadUrlHelper.getDownloadUrl(video, video.getDownloadMode(), PageExtra.getSid());
        if (StringUtil.isEmpty(downloadUrl)) {
            ToastUtil.showToastShort(getCurrentActivity(), "您要下载的文件正在制作中，暂不提供下载！");
            DebugLog.logDebug("DownloadVideoActivity", "启动继续下载时downloadUrl=" + downloadUrl);
        } else {
            // A URL containing ".zip" anywhere gets the course name plus ".zip" as the file name,
            // so "Lesson 1" becomes "Lesson 1.zip". Any other URL uses the bare course name.
            if (downloadUrl.contains(".zip")) {
                video.setFileName(video.getCourseName() + ".zip");
            } else {
                video.setFileName(video.getCourseName());
            }

            fillDownloadInfo(video);

            // 添加下载任务
            if (video.getDownloadUrl() != null) {
                if (video.getDownloadUrl().contains("/")) {
                    // The stored URL is cut at its last "/" and that prefix is probed with
                    // isPathAvailable(…, 300). When the probe fails, the save folder is rebuilt as
                    // downloadPath/cwareId/normalized videoId and written to the DAO and to the
                    // video.
                    String encrypt = video.getDownloadUrl().substring(0, video.getDownloadUrl().lastIndexOf("/"));
                    boolean networkAvailable = NetworkUtils.isPathAvailable(encrypt, 300);
                    if (!networkAvailable) {
                        String localPath = downloadPath + File.separator + video.getCwareId() + File.separator + StringUtil.normalizeId(video.getVideoId());
                        CourseVideoDao.updateDownloadPath(cwareId, video.getVideoId(), PageExtra.getUid(), localPath);
                        video.setLocalPath(localPath);
                    }
                }
                if (DownloadHideSetting.isUseConvertedUrl()) {
                    video.setDownloadUrl(StringUtil.convertUrl(downloadUrl));
                } else {
                    video.setDownloadUrl(downloadUrl);
                }
                downloadManager.addTask(video);
            }
        }
    }

    /**
     * 启动下载
     */
    private void startDownload(VideoInfo video, String downloadPath, int downloadType) {
        // The mode is set first, so the URL built here, the stored mode that resumeDownload reads
        // later, and the inserted download row all use the same type.
        video.setDownloadMode(downloadType);

        String downloadUrl = DownloadUrlHelper.getDownloadUrl(video, downloadType, PageExtra.getSid());
        if (StringUtil.isEmpty(downloadUrl)) {
            ToastUtil.showToastShort(getCurrentActivity(), "您要下载的文件正在制作中，暂不提供下载！");
        } else {
            if (downloadUrl.contains(".zip")) {
                video.setFileName(video.getCourseName() + ".zip");
            } else {
                video.setFileName(video.getCourseName());
            }

            fillDownloadInfo(video);
            if (DownloadHideSetting.isUseConvertedUrl()) {
                video.setDownloadUrl(StringUtil.convertUrl(downloadUrl));
            } else {
                video.setDownloadUrl(downloadUrl);
            }

            if (StringUtil.isEmpty(video.getSavePath())) { // a video without a save folder gets one (as the player's download does)
                String localPath = downloadPath + File.separator + video.getCwareId() + File.separator + StringUtil.normalizeId(video.getVideoId());
                CourseVideoDao.insertDownload(cwareId, video.getVideoId(), downloadType, PageExtra.getUid(), localPath);
                video.setLocalPath(localPath);
            }
            try {
                // A failing statistics call is swallowed, so it cannot stop the task from being
                // queued.
                StatisticsAgent.recordDownload(PageExtra.getUid(), cwareId, video.getVideoId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloadManager.addTask(video);
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A touch scroll pauses progress redraws. Only the idle state turns them back on, so a
            // fling that follows a touch keeps them paused until the list stops.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                scrollIdle = false;
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                scrollIdle = true;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Read by DownloadReceiver: progress broadcasts that arrive while this is false are dropped,
     * not saved, and the next broadcast after scrolling stops shows the current numbers.
     */
    private boolean scrollIdle = true;

    /**
     * Set only once startBatchDownload has a download path, and cleared when its worker thread
     * ends. downloadAll returns early while it is set, so a second tap cannot start a parallel
     * batch.
     */
    private boolean isBatchDownloading = false;

    private void startStudy() {

        if (!TextUtils.isEmpty(lastVideoId)) {
            // The course content is read from the DAO again on the calling thread. indexOfVideo
            // turns lastVideoId into the index that the player receives.
            final ArrayList videos = CourseVideoDao.getCourseContent(cwareId, SessionUtil.getSid(getCurrentActivity()), PageExtra.getUid());
            int dialogIndex = CourseVideoDao.indexOfVideo(videos, lastVideoId);
            int type = CourseVideoDao.getDownloadMediaType(cwareId, lastVideoId);
            // Playing waits for confirmation only when getDownloadMediaType returns -1,
            // CoursePrefs' mobile warning is on, and Wi-Fi is off. Every other combination plays
            // directly. This check uses CoursePrefs, whereas downloads use DownloadHideSetting and
            // row taps use AppPreferences.isPlayCheck.
            if (type == -1) {
                if (CoursePrefs.getInstance().isMobileWarning()) {
                    if (!NetworkUtil.isWifiConnected(getCurrentActivity())) {
                        final MobileNetDialog dialog = new MobileNetDialog(getActivity());
                        dialog.show();
                        MobileNetDialog.MobileNetDialogViews views = dialog.getViews();
                        views.messageText.setText("当前在移动网络下，可能会产生流量费用");
                        views.confirmButton.setText("播放");
                        final int finalDialogIndex = dialogIndex;
                        dialog.setOnConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (videos != null) {
                                    playVideoFromList(finalDialogIndex, videos);
                                } else {
                                    ToastUtil.showToast(getCurrentActivity(), "暂无视频");
                                }
                            }
                        });
                        dialog.setOnCancelClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setCancelable(true);
                    } else {
                        if (videos != null) {
                            playVideoFromList(dialogIndex, videos);
                        } else {
                            ToastUtil.showToast(getCurrentActivity(), "暂无视频");
                        }
                    }
                } else {
                    if (videos != null) {
                        playVideoFromList(dialogIndex, videos);
                    } else {
                        ToastUtil.showToast(getCurrentActivity(), "暂无视频");
                    }
                }
            } else {
                if (videos != null) {
                    playVideoFromList(dialogIndex, videos);
                } else {
                    ToastUtil.showToast(getCurrentActivity(), "暂无视频");
                }
            }
        } else {
            // With no last video known, playback starts from index 1 of videoList through
            // playVideo.
            selectedIndex = 1;
            if (videoList != null) {
                playVideo();
            } else {
                ToastUtil.showToast(getCurrentActivity(), "暂无视频");
            }
        }

    }

    /**
     * DownloadReceiver returns at once while this is true. refreshVideoAdapter and onDestroy set
     * it back to false.
     */
    private boolean ignoreDownloadEvents = false;

    /**
     * 全部暂停
     */
    private void pauseAllDownloads() {
        if (videoList != null) {
            // The non-cancelable dialog blocks further taps until the worker thread cancels it.
            final ProgressDialog progressDialog = DialogUtil.createProgressDialog(DisplayUtil.getDialogContext(getCurrentActivity()), "全部暂停处理中...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            new Thread() {
                @Override
                public void run() {
                    for (Object item : videoList) {
                        if (item == null || !(item instanceof VideoInfo)) {
                            continue;
                        }
                        VideoInfo video = (VideoInfo) item;
                        DownloadKey downloadKey = new DownloadKey(video.getCwareId(), video.getVideoId());
                        // Only videos with a status above 1 that are also queued in the manager
                        // are removed. A finished or untouched video keeps its state.
                        if (video.getDownloadStatus() > 1 && downloadManager.getDownloadKeys().contains(downloadKey)) {
                            video.setDownloadKey(downloadKey);
                            downloadManager.removeTask(video);
                        }
                    }
                    // The redraw goes through the handler because this loop runs on a worker
                    // thread.
                    handler.sendEmptyMessage(100);
                    progressDialog.cancel();
                }
            }.start();
        }
    }

    /**
     * 全部删除
     */
    private void deleteAllDownloads() {
        if (videoList != null) {
            final ProgressDialog progressDialog = DialogUtil.createProgressDialog(DisplayUtil.getDialogContext(getCurrentActivity()), "全部删除处理中...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            new Thread() {
                public void run() {
                    for (Object item : videoList) {
                        if (item == null || !(item instanceof VideoInfo))
                            continue;
                        VideoInfo video = (VideoInfo) item;
                        DownloadKey downloadKey = new DownloadKey(video.getCwareId(), video.getVideoId());
                        // Any queued task is removed whatever its status. Only status 1 or 4 also
                        // loses its database row and file task, and has its fields reset to status
                        // 0, mode -1, sizes 0 and an empty path.
                        if (downloadManager.getDownloadKeys().contains(downloadKey)) {
                            video.setDownloadKey(downloadKey);
                            downloadManager.removeTask(video);
                        }
                        if (video.getDownloadStatus() == 1 || video.getDownloadStatus() == 4) {
                            CourseVideoDao.deleteDownload(video.getCwareId(), video.getVideoId());
                            try {
                                StatisticsAgent.recordDelete(PageExtra.getUid(), video.getCwareId(), video.getVideoId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            downloadManager.deleteTask(video);

                            video.setDownloadStatus(0);
                            video.setDownloadMode(-1);
                            video.setDownloadedSize(0);
                            video.setTotalSize(0);
                            video.setLocalPath("");
                        }
                    }
                    handler.sendEmptyMessage(100);
                    progressDialog.cancel();
                }
            }.start();
        }
    }

    /**
     * 全部下载
     */
    private void downloadAll() {
        // Returns early while a batch is still running or before any list has loaded.
        if (isBatchDownloading || videoList == null) {
            return;
        }
        if (NetworkUtil.isNetworkConnected(getCurrentActivity())) {
            // Uses the same mobile-data confirmation as a single download, and asks once for the
            // whole batch rather than once per video.
            if (!NetworkUtil.isWifiConnected(getCurrentActivity())) {
                // 判断是否开始提醒
                if (DownloadHideSetting.isMobileWarningEnabled()) {
                    final MobileNetDialog dialog = new MobileNetDialog(getActivity());
                    dialog.show();
                    MobileNetDialog.MobileNetDialogViews views = dialog.getViews();
                    views.messageText.setText("当前在移动网络下，可能会产生流量费用");
                    views.confirmButton.setText("继续用流量下载");
                    dialog.setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            startBatchDownload();
                        }
                    });
                    dialog.setOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelable(true);
                } else {
                    startBatchDownload();
                }
            } else {
                startBatchDownload();
            }
        } else {
            ToastUtil.showToastShort(getCurrentActivity(), "请连接网络");
        }
    }

    private void startBatchDownload() {
        final String downloadPath = DownloadPathHelper.getDownloadPath(getCurrentActivity());
        // An empty download path quietly skips the batch, and isBatchDownloading is never set in
        // that case.
        if (StringUtil.isNotEmpty(downloadPath)) {
            isBatchDownloading = true;
            final ProgressDialog progressDialog = DialogUtil.createProgressDialog(DisplayUtil.getDialogContext(getCurrentActivity()), "批量下载处理中...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            new Thread() {
                @Override
                public void run() {
                    for (Object item : videoList) {
                        if (item == null || !(item instanceof VideoInfo)) {
                            continue;
                        }
                        VideoInfo video = (VideoInfo) item;
                        DownloadKey downloadKey = new DownloadKey(video.getCwareId(), video.getVideoId());
                        int downloadType = DownloadPathHelper.getDownloadType(video);
                        // Videos already queued in the manager are skipped. Among the others,
                        // status 0 starts, status 4 resumes, and any other status is left alone.
                        // Start and resume run on this worker thread.
                        if (!downloadManager.getDownloadKeys().contains(downloadKey)) {
                            video.setDownloadKey(downloadKey);
                            if (video.getDownloadStatus() == 0) {
                                startDownload(video, downloadPath, downloadType);
                            } else if (video.getDownloadStatus() == 4) {
                                resumeDownload(video, downloadPath);
                            }
                        }
                    }
                    handler.sendEmptyMessage(100);
                    progressDialog.cancel();
                    // Cleared only after the redraw message and the dialog cancel, so downloadAll
                    // stays blocked until the whole loop has finished.
                    isBatchDownloading = false;
                }
            }.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only requests added with this tag are cancelled, which means requestVideoList and
        // requestCwareProgress. The other untagged requests can still complete after the view is
        // gone.
        BaseApplication.getInstance().cancelRequests("DownloadVideoActivity");
        ignoreDownloadEvents = false;
        dismissPopup();
    }

    public class DownloadReceiver extends BroadcastReceiver {
        /**
         * Kept across broadcasts, so repeated storage-full messages reuse one toast whose text is
         * replaced instead of stacking new ones.
         */
        private Toast toast;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ignoreDownloadEvents)
                return;

            // An intent without "cmd" reads as -1 and goes to the error branch.
            int cmd = intent.getIntExtra("cmd", -1);

            DownloadKey downloadIndex = (DownloadKey) intent.getSerializableExtra("downloadIndex");

            // The shared manager is fetched again for every broadcast, so later taps use the same
            // instance as the sender.
            downloadManager = DownloadManagerProvider.getInstance();

            VideoInfo video = null;

            // Every command except 0 needs a key and a matching VideoInfo in the current list. A
            // broadcast for a video outside this course's list is ignored.
            if (cmd != 0) {
                if (downloadIndex == null || videoList == null || videoList.isEmpty()) {
                    return;
                }
                video = findVideoByKey(downloadIndex);
                if (video == null) {
                    return;
                }
            }

            switch (cmd) {
                case -1:
                    // errorType 12 sets status 3. Every other value, listed or not, sets status 4,
                    // which the tap handler and startBatchDownload resume. Only 11 to 15 show a
                    // message, and 15 shows it only when DensityUtil reports full storage.
                    switch ((Integer) intent.getSerializableExtra("errorType")) {
                        case 11:
                            ToastUtil.showToastShort(context, "下载完成处理异常");
                            video.setDownloadStatus(4);
                            break;
                        case 12:
                            ToastUtil.showToastShort(context, "下载超时");
                            video.setDownloadStatus(3);
                            break;
                        case 13:
                            ToastUtil.showToastShort(context, "下载失败");
                            video.setDownloadStatus(4);
                            break;
                        case 14:
                            ToastUtil.showToastShort(context, "下载地址或存储路径为空");
                            video.setDownloadStatus(4);
                            break;
                        case 15:
                            if (DensityUtil.isStorageFull()) {
                                if (toast == null) {
                                    toast = Toast.makeText(context, "默认下载路径所在SD卡空间不足", Toast.LENGTH_SHORT);
                                } else {
                                    toast.setText("默认下载路径所在SD卡空间不足");
                                }
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                            video.setDownloadStatus(4);
                            break;
                        default:
                            video.setDownloadStatus(4);
                            break;
                    }
                    refreshAdapter();
                    break;
                case 0:
                    if (!NetworkUtil.isNetworkConnected(context)) {
                        ToastUtil.showToastShort(context, "网络异常，取消全部下载");
                    }
                    // Command 0 needs no video. It moves every unfinished status to 4 and adds a
                    // toast only when the device is offline.
                    resetUnfinishedStatus();
                    break;
                case 5:
                    // Progress updates are applied only while the list is idle. For example, 512
                    // of 2048 with percent 25 is copied onto the video and redrawn.
                    if (scrollIdle) {
                        int downloadSize = intent.getIntExtra("downloadSize", 0);
                        int totalSize = intent.getIntExtra("size", 0);
                        int percent = intent.getIntExtra("percent", 0);
                        video.setDownloadedSize(downloadSize);
                        video.setTotalSize(totalSize);
                        video.setPercent(percent);
                        refreshAdapter();
                    }
                    break;
                case 8:
                    // On completion the downloaded size is set to the total, status becomes 1, and
                    // the saved path is read back from the DAO for this fragment's cwareId.
                    video.setDownloadedSize(video.getTotalSize());
                    video.setDownloadStatus(1);
                    String path = CourseVideoDao.getDownloadPath(cwareId, video.getVideoId());
                    video.setLocalPath(path);
                    refreshAdapter();
                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

        // Long presses on chapters, or on videos with no download row, do nothing. The method
        // still returns true, which always consumes the long press, so it never also fires the
        // click handler.
        Object obj = parent.getItemAtPosition(position);
        if (obj != null && obj instanceof VideoInfo) {
            final VideoInfo video = (VideoInfo) obj;
            final DownloadKey indexTemp = new DownloadKey(video.getCwareId(), video.getVideoId());

            final boolean isDownload = CourseVideoDao.hasDownloadEntry(cwareId, video.getVideoId());
            if (isDownload) {
                new AlertDialog.Builder(DisplayUtil.getDialogContext(getCurrentActivity())).setTitle("删除下载数据提醒").setMessage("确认要删除吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Same rules as deleteAllDownloads, applied to one video: the queued task
                        // is removed first, and only status 1 or 4 also loses its data and has its
                        // fields reset.
                        if (downloadManager.getDownloadKeys().contains(indexTemp)) {
                            video.setDownloadKey(indexTemp);
                            downloadManager.removeTask(video);
                        }
                        if (video.getDownloadStatus() == 1 || video.getDownloadStatus() == 4) {
                            CourseVideoDao.deleteDownload(video.getCwareId(), video.getVideoId());
                            try {
                                StatisticsAgent.recordDelete(PageExtra.getUid(), video.getCwareId(), video.getVideoId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            downloadManager.deleteTask(video);
                            video.setDownloadStatus(0);
                            video.setDownloadMode(-1);
                            video.setDownloadedSize(0);
                            video.setTotalSize(0);
                            video.setLocalPath("");
                        }
                        refreshAdapter();
                    }
                }).create().show();

            }

        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissPopup();
        Object obj = parent.getItemAtPosition(position);
        if (obj != null) {
            // The list position is shifted down by one to index videoList, so tapping position 3
            // reads element 2 and playVideo later receives 2. The shift happens before the type
            // check, so chapter taps also move selectedIndex.
            selectedIndex = position - 1;
            if (obj instanceof VideoChapter) {
                VideoChapter chapter = (VideoChapter) obj;
                // A chapter only reacts when it is not opened, by showing a toast. An opened
                // chapter tap does nothing.
                if (!"1".equals(chapter.getOpenStart())) {
                    ToastUtil.showToastShort(getCurrentActivity(), "暂未开通");
                }
            } else {
                String videoId = "";
                if (videoList != null && !videoList.isEmpty()) {
                    VideoInfo video = (VideoInfo) videoList.get(this.selectedIndex);
                    videoId = video.getVideoId();
                }
                // A video already saved locally plays with no network or mobile-data check.
                // Otherwise it needs a connection, and it asks for confirmation on mobile data
                // only when AppPreferences' play check is on.
                boolean isDownload = CourseVideoDao.isDownloaded(cwareId, videoId);
                if (!isDownload) {
                    if (NetworkUtil.isNetworkConnected(getCurrentActivity())) {
                        if (!NetworkUtil.isWifiConnected(getCurrentActivity()) && AppPreferences.getInstance().isPlayCheck()) {// 判断是否开启流量的提醒
                            final MobileNetDialog dialog = new MobileNetDialog(getActivity());
                            dialog.show();
                            MobileNetDialog.MobileNetDialogViews views = dialog.getViews();
                            views.messageText.setText("当前在移动网络下，可能会产生流量费用");
                            views.confirmButton.setText("播放");
                            dialog.setOnConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if (videoList != null) {
                                        playVideo();
                                    } else {
                                        ToastUtil.showToast(BaseFragment.getCurrentActivity(), "暂无视频");
                                    }
                                }
                            });
                            dialog.setOnCancelClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });
                            dialog.setCancelable(true);

                        } else {
                            if (videoList != null) {
                                playVideo();
                            } else {
                                ToastUtil.showToast(getCurrentActivity(), "暂无视频");
                            }
                        }
                    } else {
                        ToastUtil.showToastLong(BaseFragment.getCurrentActivity(), R.string.no_internet);
                    }
                } else {
                    if (videoList != null) {
                        playVideo();
                    } else {
                        ToastUtil.showToast(getCurrentActivity(), "暂无视频");
                    }
                }
            }
        }
    }

    private void playVideoFromList(int index, ArrayList videos) {
        // The play data is saved before the player starts. The activity, not the fragment,
        // launches the player, and the list is handed to StoragePathHolder alongside the index.
        saveVideoPlayData(index, videos);
        Intent intent = new Intent(getCurrentActivity(), PlayerController.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("cwID", cwId);
        bundle.putString("cwareID", cwareId);
        bundle.putString("cName", classTitle);
        bundle.putString("cwareUrl", cwareUrl);
        intent.putExtras(bundle);
        StoragePathHolder.getInstance().setPaths(videos);
        getCurrentActivity().startActivity(intent);
    }

    private void playVideo() {
        // Same launch as playVideoFromList, but it uses selectedIndex and videoList and starts the
        // player through the fragment.
        saveVideoPlayData(selectedIndex, videoList);
        Intent intent = new Intent(getCurrentActivity(), PlayerController.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", selectedIndex);
        bundle.putString("cwID", cwId);
        bundle.putString("cwareID", cwareId);
        bundle.putString("cName", classTitle);
        bundle.putString("cwareUrl", cwareUrl);
        intent.putExtras(bundle);
        StoragePathHolder.getInstance().setPaths(videoList);
        startActivity(intent);
    }

    public void saveVideoPlayData(int index, ArrayList videos) {
        // Writes a flag, index, last video id, course fields and the list formatted by
        // CommonUtils.formatForLog to AppPreferences. lastVideoId is stored even when it is still
        // null.
        AppPreferences.getInstance().writeBoolean("video_data", true);

        AppPreferences.getInstance().putInt("video_index", index);
        AppPreferences.getInstance().writeString("video_lastVideoID", lastVideoId);
        AppPreferences.getInstance().writeString("video_cwareID", cwareId);
        AppPreferences.getInstance().writeString("video_className", classTitle);
        AppPreferences.getInstance().writeString("video_cwareUrl", cwareUrl);
        AppPreferences.getInstance().writeString("video_videos", CommonUtils.formatForLog(videos));
    }

    /**
     * Set from a row tap (position minus one) or set to 1 by startStudy. It is used as the player
     * index and as the first scroll position when the adapter is created.
     */
    private int selectedIndex;
    /**
     * Null until requestUpdateStatus gets a code-1 reply while online. startStudy and
     * saveVideoPlayData read it.
     */
    private String lastVideoId;

    /**
     * Builds a DownloadKey from each VideoInfo, compares it with equals, and returns the first
     * match. Returns null when nothing matches or the list has no VideoInfo, and the receiver then
     * ignores the broadcast.
     */
    private VideoInfo findVideoByKey(DownloadKey downloadIndex) {
        int index = -1;
        int length = videoList.size();
        for (int i = 0; i < length; i++) {
            Object obj = videoList.get(i);
            if (obj == null || !(obj instanceof VideoInfo))
                continue;
            VideoInfo temp = (VideoInfo) obj;
            DownloadKey indexTemp = new DownloadKey(temp.getCwareId(), temp.getVideoId());
            if (indexTemp.equals(downloadIndex)) {
                index = i;
                break;
            }
        }

        VideoInfo video = null;
        if (index != -1) {
            Object obj = videoList.get(index);
            if (obj != null && obj instanceof VideoInfo) {
                video = (VideoInfo) obj;
            }
        }
        return video;
    }

    private void registerDownloadReceiver() {
        // The receiver and its filter are created once. Registration happens on every onResume and
        // is paired with the unregister in onPause.
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            intentFilter = new IntentFilter();
            intentFilter.addAction("com.obdera.frame.downloadUpdate");
        }
        localBroadcastManager.registerReceiver(downloadReceiver, intentFilter);
    }

    private PopupWindow popupWindow;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The popup's full-screen background layout closes the popup when tapped.
            case R.id.backLayout: {
                dismissPopup();
            }
            break;
            case R.id.download_all_button: {// 全部下载
                // Each popup action logs its own click code and closes the popup before acting.
                // Delete all asks for confirmation first.
                ClickLogger.log(getCurrentActivity(), "221");
                dismissPopup();
                downloadAll();
            }
            break;
            case R.id.download_pause_button: {// 全部暂停
                ClickLogger.log(getCurrentActivity(), "223");
                dismissPopup();
                pauseAllDownloads();
            }
            break;
            case R.id.download_delete_button: {// 全部删除
                ClickLogger.log(getCurrentActivity(), "222");
                dismissPopup();
                new AlertDialog.Builder(DisplayUtil.getDialogContext(getCurrentActivity())).setTitle("删除下载数据提醒").setMessage("确认要删除吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        deleteAllDownloads();
                    }
                }).show();
            }
            break;
            case R.id.download_setting_button: {// 下载设置
                dismissPopup();
                startActivity(new Intent(getCurrentActivity(), DownloadSettingActivity.class));
                getCurrentActivity().overridePendingTransition(R.anim.course_activity_left_in, R.anim.course_major_anim);
            }
            break;
            case R.id.tv_start_study:
                startStudy();
                break;
            case R.id.rela_btnlist:
                // Toggles the button list and the more icon opposite each other, so only one of
                // them is visible at a time.
                if (rela_btnlist.getVisibility() == View.VISIBLE) {
                    rela_btnlist.setVisibility(View.GONE);
                    popMore.setVisibility(View.VISIBLE);
                } else {
                    rela_btnlist.setVisibility(View.VISIBLE);
                    popMore.setVisibility(View.GONE);
                }
                break;
            case R.id.image_more_pop:
                ClickLogger.log(getCurrentActivity(), "220");
                showSettingPopup();
                break;
        }
    }

    private void dismissPopup() {
        // The field is cleared after dismissing, so the next showSettingPopup inflates a fresh
        // view. A popup that exists but is not showing is left as it is.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onPause() {
        localBroadcastManager.unregisterReceiver(downloadReceiver);
        super.onPause();
    }

    private void showSettingPopup() {
        // Works as a toggle: the first call inflates the popup and wires the four buttons and the
        // background to onClick, and a second call closes it.
        if (popupWindow == null) {
            View popView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.course_download_setting_dialog, null);
            RelativeLayout mainLayout = (RelativeLayout) popView.findViewById(R.id.backLayout);
            mainLayout.setOnClickListener(this);

            TextView downloadVideoAllBtn = (TextView) popView.findViewById(R.id.download_all_button);
            downloadVideoAllBtn.setOnClickListener(this);

            TextView pauseVideoAllBtn = (TextView) popView.findViewById(R.id.download_pause_button);
            pauseVideoAllBtn.setOnClickListener(this);

            TextView deleteVideoAllBtn = (TextView) popView.findViewById(R.id.download_delete_button);
            deleteVideoAllBtn.setOnClickListener(this);

            TextView settingVideoBtn = (TextView) popView.findViewById(R.id.download_setting_button);
            settingVideoBtn.setOnClickListener(this);

            // A full-screen PopupWindow created with focusable false, shown at the top of
            // real_root.
            popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
            popView.setVisibility(View.VISIBLE);
            popupWindow.setContentView(popView);
            popupWindow.showAtLocation(real_root, Gravity.TOP, 0, 0);
        } else {
            dismissPopup();
        }

    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Set by requestBtnList and read when a button-list item builds a Paper.
     */
    private String contestTimeLimit;
    private String paperViewName;
    private int paperId;
    private String paperViewId;

    @BindView(R.id.tvProgress)
    TextView tvProgress;

    @BindView(R.id.image_more_pop)
    ImageView popMore;

    @BindView(R.id.rela_btnlist)
    RelativeLayout rela_btnlist;

    @BindView(R.id.tv_start_study)
    ImageView tvStartStudy;

    @BindView(R.id.tv_name_teacher)
    TextView tvNameTeacher;


    /**
     * Holds the buttons shown for the video whose more action was tapped last. Buttons other than
     * type 2 read the paper fields above when clicked.
     */
    List<BtnTwoObj> btnList = new ArrayList<>();

    private void requestCwareProgress() {
        Properties config = BaseConfig.getInstance().getConfig();
        Map<String, String> params = new HashMap<>();
        String versionName = AppInfo.getVersionName(getCurrentActivity());
        String timestamp = DateUtils.formatDate(new Date());
        // pkey is the MD5 of uid, time, cwareId, "1", version, the PERSONAL_KEY3 setting and the
        // token. flag "2" is sent as a plain parameter.
        String personalKey = PageExtra.getUid() + timestamp + cwareId + "1" + versionName + config.getProperty("PERSONAL_KEY3") + PageExtra.getToken();
        String pkey = Md5Utils.md5(personalKey);
        params.put("pkey", pkey);
        params.put("time", timestamp);
        params.put("platformSource", "1");
        params.put("version", versionName);
        params.put("userID", PageExtra.getUid());
        params.put("ltime", AppPreferences.getInstance().getLongTime());
        params.put("flag", "2");
        params.put("random", String.valueOf(new java.util.Random().nextLong()));
        params.put("cwareID", cwareId);

        String requestUrl = StringUtil.buildUrl(config.getProperty("courseapi") + config.getProperty("GET_CWARE_LEARN_PROGRESS"), params);


        StringRequest request = new StringRequest(0, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // getString turns a numeric 1 into "1" as well, so both a number and a
                        // string code pass this check.
                        if (jsonObject.has("code") && "1".equals(jsonObject.getString("code"))) {
                            JSONArray pArray = jsonObject.optJSONArray("learnProgressMap");
                            if (pArray != null) {
                                int size = pArray.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject obj = pArray.optJSONObject(i);
                                    String cwid = obj.optString("cwid", "").trim();
                                    if (!TextUtils.isEmpty(cwid)) {
                                        Double curProgress = obj.optDouble("thisProgress");
                                        // Progress is rounded to two places and parsed back, so
                                        // 33.3333 shows as "33.33%" and 50 shows as "50.0%". Only
                                        // the first entry whose cwid equals this fragment's cwId
                                        // is shown.
                                        Double progress = Double.parseDouble(new DecimalFormat("0.00").format(curProgress));
                                        if (cwid.equals(cwId)) {
                                            tvProgress.setText("已完成：" + progress + "%");
                                            break;
                                        }
                                    }
                                }
                            }
                            // After any code-1 reply the list is redrawn from videoList, even when
                            // no entry matched.
                            refreshVideoAdapter();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.logDebug("DownloadVideoActivity", error.toString());
            }
        });

        DebugLog.logDebug("DownloadVideoActivity", "cware_progress_url = " + requestUrl);
        BaseApplication.getInstance().addRequest(request, "DownloadVideoActivity");

    }

    @Override
    public void onStart() {
        super.onStart();
        // The @Subscriber stages receive posts only while registered between onStart and onStop.
        // Reads posted outside that window do not update this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * Back first closes an open settings popup. Only when there is no popup does it finish the
     * activity with the slide-out animation.
     */
    public void handleBack() {
        if (popupWindow != null) {
            dismissPopup();
        } else {
            getCurrentActivity().finish();
            getCurrentActivity().overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
        }
    }
}
