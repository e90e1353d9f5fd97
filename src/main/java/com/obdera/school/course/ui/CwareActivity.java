/*
 * Shows the signed-in user's lecture list and keeps it in step with the course server. Each
 * onResume runs refreshData: it loads the latest listening record through fetchStudyHistory, shows
 * any lectures stored in CwareDao, and calls fetchCwareList when a network is available.
 * fetchCwareList passes the response to parseCwares, which replaces the stored lectures for the
 * user. refreshList then redraws the list, and fetchLearnProgress merges per-lecture progress into
 * it. Every method reads and writes the shared cwares list, adapter and currentRecord fields, and
 * refreshData uses the view fields that findViews assigns. initData separately rebuilds download
 * records from video files found in storage.
 */
package com.obdera.school.course.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.extra.ExtraUtils;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.SessionUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.course.data.CwareDao;
import com.obdera.school.course.data.CoursePrefs;
import com.obdera.school.course.data.CourseVideoDao;
import com.obdera.school.course.adapter.CourseCwareAdapter;
import com.obdera.school.course.data.LoadErrLayout;
import com.obdera.school.course.model.CwareInfo;
import com.obdera.school.course.model.HistoryRecord;
import com.obdera.school.course.player.PlayerController;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.ui.MainActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.record.ui.RecordActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title-bar clicks come through onClick, and list rows through onItemClickListener.
 */
public class CwareActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CwareActivity";

    // 标题
    private TextView titleText;
    private TextView leftButton;
    private ImageView rightButton;
    private ImageView rightButton1;
    private LoadErrLayout loadErrLayout;
    private XListView cwareListView;
    private TextView updateTimeView; // 更新时间
    // 适配器
    private CourseCwareAdapter adapter;
    // 视频集合
    private List<CwareInfo> cwares;
    // 当前正在听的课程记录
    private HistoryRecord currentRecord;

    /**
     * Holds the cwid of the lecture last opened, set from the clicked row in onItemClick or from
     * the resumed record in startPlayer.
     */
    private String currentCwareId;
    /**
     * 设置布局
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.course_cware_layout);

    }

    @Override
    protected void initData() {
        // Restoring runs only when at least one storage root is returned; a null or empty array
        // skips it.
        String[] sdPaths = NetworkUtils.getStoragePaths();
        if (sdPaths != null && sdPaths.length != 0) {
            restoreDownloads(sdPaths);
        }
    }

    /**
     * 从文件中还原下载记录
     * @param sdPaths 完全SD卡路径
     */
    private void restoreDownloads(String[] sdPaths) {
        // Download records are saved per user, so without a uid nothing can be restored and the
        // scan is skipped.
        String uid = ExtraUtils.getUid();
        if (StringUtil.isEmpty(uid)) return;

        // The folder name comes from the "downloadpath" config property and is appended to each
        // storage root, giving root + separator + downloadpath as the folder to scan.
        String downloadPath = BaseConfig.getInstance().getConfig().getProperty("downloadpath");
        File diskDir;
        for (String sdPath : sdPaths) {
            diskDir = new File(sdPath + File.separator + downloadPath);
            if (!diskDir.exists()) continue;
            File[] cwareDirs = diskDir.listFiles();
            if (cwareDirs == null || cwareDirs.length == 0) continue;
            // Each visible subfolder is read as a cware id, and each visible folder inside it as a
            // video id, so a video is expected at
            // <root>/<downloadpath>/<cwareId>/<videoId>/videofile.mp4.
            for (File cwareDir : cwareDirs) {
                String cwareId = cwareDir.getName();
                if (!cwareDir.isDirectory() || cwareDir.isHidden()) continue;

                for (File videoDir : cwareDir.listFiles()) {
                    if (!videoDir.isDirectory() || videoDir.isHidden()) continue;
                    String videoId = videoDir.getName();
                    File videoDatFile, videoMp4File;
                    // Only the presence of videofile.mp4 decides whether a record is restored;
                    // videoDatFile is built but never checked.
                    videoDatFile = new File(videoDir, "videofile.dat");
                    videoMp4File = new File(videoDir, "videofile.mp4");
                    if (!videoMp4File.exists()) continue;

                    // Passes the mp4 length for both size arguments, so a 5,000,000-byte file is
                    // saved with 5,000,000 and 5,000,000, together with the absolute path of the
                    // video folder.
                    CourseVideoDao.saveDownloadWithSize(cwareId, videoId, 0, uid, 1, videoDir.getAbsolutePath(), videoMp4File.length(), videoMp4File.length());

                    DebugLog.info(TAG, "从文件恢复下载记录cwareid=" + cwareId
                            + ",videoid=" + videoId);
                }
            }
        }
    }

    @Override
    protected void findViews() {
        titleText = (TextView) findViewById(R.id.bar_title);
        leftButton = (TextView) findViewById(R.id.bar_left);
        rightButton = (ImageView) findViewById(R.id.bar_right);
        rightButton1 = (ImageView) this.findViewById(R.id.bar_right1);
        // Adds 80 to each side of the back button's padding through DensityUtil.
        DensityUtil.setPadding(leftButton, 80, 80, 80, 80);
        cwareListView = (XListView) findViewById(R.id.cwareListView);
        loadErrLayout = (LoadErrLayout) findViewById(R.id.load_err);
        updateTimeView = (TextView) findViewById(R.id.updateTimeText);
        // Pull-to-refresh is on and load-more is off, which is why onLoadMore below does nothing.
        cwareListView.setPullRefreshEnable(true);
        cwareListView.setPullLoadEnable(false);
        titleText.setText("讲座");

    }

    /**
     * 设置监听器
     */
    @Override
    protected void setListeners() {
        rightButton.setOnClickListener(this);
        rightButton1.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        cwareListView.setOnItemClickListener(onItemClickListener);
        // The listener is registered with the user id and the key "COURSE_CWARE".
        cwareListView.setXListViewListener(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh() {
                // When offline, the pull is cancelled right away so the refresh header does not
                // stay open waiting for a request that is never sent.
                if (!NetworkUtil.isConnected(context)) {
                    cwareListView.cancelRefresh();
                    ToastUtil.showMessage(context, "请连接网络");
                } else {
                    fetchCwareList();
                }

            }

            @Override
            public void onLoadMore() {

            }
        }, PageExtra.getUid(), "COURSE_CWARE");

        // The retry button on the error layout uses the same network check as pull-to-refresh
        // before reloading.
        loadErrLayout.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isConnected(context)) {
                    ToastUtil.showMessage(context, "请连接网络");
                } else {
                    fetchCwareList();
                }
            }
        });
    }

    /**
     * 逻辑处理
     */
    @Override
    protected void processLogic() {

    }

    /**
     * XListView每个item的点击处理
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @SuppressWarnings("deprecation")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Nothing happens on a tap while no lectures are loaded.
            if (cwares == null || cwares.isEmpty())
                return;
            // The tapped position is shifted down by one, so the row at position 1 maps to cwares
            // index 0.
            CwareInfo cwareInfo = cwares.get(position - 1);
            DebugLog.debug("AAA", "cwares" + cwares.get(position - 1).getCourseId());
            if (cwareInfo == null) {
                return;
            }

            // Only a lecture whose mobileOpen value is exactly "1" opens the download screen; any
            // other value shows a not-yet-available toast.
            if(cwareInfo.getMobileOpen().equals("1")){
                // The board id is stored in AppPreferences and also passed as an extra, so the
                // next screen can read it from either place.
                AppPreferences.getInstance().writeString("boardID",cwareInfo.getBoardID());
                        Intent intent = new Intent(context, DownloadVideoActivity.class);
                        currentCwareId = cwareInfo.getCwid();
                        intent.putExtra("classTitle", cwareInfo.getClassName());
                        intent.putExtra("cwareID", cwareInfo.getCwareId());
                        intent.putExtra("cwareurl", cwareInfo.getCwareUrl());
                        intent.putExtra("cwid", cwareInfo.getCwid());
                        intent.putExtra("boardID", cwareInfo.getBoardID());
                        // The course id is joined to an empty string so it is always put as a
                        // String extra.
                        intent.putExtra("courseID", cwareInfo.getCourseId()+"");
                        DebugLog.debug("AAA", "getCourseID"+cwareInfo.getCourseId());
                        intent.putExtra("eduSubjectName", cwareInfo.getEduSubjectName());
                        intent.putExtra("teacherName", cwareInfo.getTeacherName());
                        startActivity(intent);

            }else{
                Toast.makeText(context,"课程暂未开通，正在制作中，敬请期待",Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onResume() {
        // Reloads history and the list every time the screen returns to the foreground, for
        // example after coming back from the player.
        super.onResume();
        refreshData();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Back goes to MainActivity and finishes this screen, using the same transition as the
            // hardware back key in onKeyDown.
            case R.id.bar_left:// 返回首页
                Intent intent = new Intent(CwareActivity.this,
                        MainActivity.class);
                startActivity(intent);
                CwareActivity.this.finish();
                this.overridePendingTransition(R.anim.course_major_anim,
                        R.anim.course_activity_left_out);
                break;
            case R.id.bar_right:// 继续播放
                // Resuming needs a record loaded by loadCurrentRecord; without one the user gets a
                // toast instead.
                if (currentRecord != null) {
                    // Builds the play list for the record's cware, finds the record's video in it,
                    // and deletes that history entry before the player starts.
                    ArrayList playList = CourseVideoDao.getCourseContent(currentRecord.getCwareID(), SessionUtil.getSid(this),
                            PageExtra.getUid());
                    int position = CourseVideoDao.indexOfVideo(playList,
                            currentRecord.getVideoID());
                    CourseVideoDao.deleteHistory(currentRecord.getCwareID(), currentRecord.getVideoID());
                    startPlayer(position, playList);
                } else {
                    ToastUtil.showMessage(context, "您还没有听课");
                }
                break;

            case R.id.bar_right1:// 跳到学习记录
                // Opens the study-record screen with the extra flag "1".
                Intent intent2 = new Intent(context, RecordActivity.class);
                intent2.putExtra("flag", "1");
                startActivity(intent2);

                break;
        }
    }

    /**
     * Three cases: with stored lectures, the list is drawn from them at once and refreshed from
     * the network if connected; without stored lectures but online, only the network fetch runs;
     * with neither, the error layout asks the user to check the network.
     */
    private void refreshData() {
        fetchStudyHistory();
        if (hasLocalData()) {
            refreshList();
            if (NetworkUtil.isConnected(this)) {
                fetchCwareList();
            }
        } else {
            if (NetworkUtil.isConnected(this)) {
                fetchCwareList();
            } else {
                loadErrLayout.setErrorVisible(true);
                loadErrLayout.setErrText("请检查网络后重试");
            }
        }
    }

    /**
     * 检查本地有没有数据
     */
    private boolean hasLocalData() {
        // Reassigns the shared cwares field from the database as a side effect, so callers of this
        // check are also reloading the list that refreshList will show.
        cwares = CwareDao.queryCwares(PageExtra.getUid());
        return cwares != null && cwares.size() > 0;
    }

    /**
     * 刷新集合
     */
    private void refreshList() {

        // The adapter is created and attached only once; later calls swap its data and notify it,
        // so the list is not given a new adapter on every refresh.
        if (adapter != null) {// 防止多次填充
            adapter.setCwareList(cwares);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new CourseCwareAdapter(context, cwares);
            cwareListView.setAdapter(adapter);
        }

        // The footer text appears only after parseCwares has saved an update date, which it does
        // on a response with code "1".
        if (!"".equals(CoursePrefs.getInstance().getUpdateDate()))
            updateTimeView.setText("注：课程已学习记录截止为 " + CoursePrefs.getInstance().getUpdateDate()
                    + " 00:00:00");
    }

    /**
     * 获取听课记录
     */
    private void fetchStudyHistory() {
        // Online, remote history is merged into local storage before the latest record is read;
        // offline, the latest record comes from local storage alone.
        if (NetworkUtil.isConnected(context)) {// 判断网络状态来分别获取本地和远程记录
            String uid = PageExtra.getUid();
            String time = DateUtils.formatDateTime(new Date());
            String version = AppInfo.getVersionName(context);

            // The signature is the MD5 of uid, then "1", then time, version, the PERSONAL_KEY3
            // property and the token, joined in that order; fetchLearnProgress joins time before
            // "1", so the two signatures differ for the same inputs.
            String pkey = Md5Utils.md5(uid + "1" + time
                    + version + properties.getProperty("PERSONAL_KEY3") + PageExtra.getToken());
            Map<String, String> params = new HashMap<String, String>();
            params.put("pkey", pkey);
            params.put("time", time);
            params.put("platformSource", "1");
            params.put("version", version);
            params.put("userID", uid);
            params.put("ltime", AppPreferences.getInstance().getLongTime());
            // A new random long is added to each request, so two requests sent within the same
            // formatted time still have different URLs.
            params.put("random", new Random().nextLong() + "");
            String url = properties.getProperty("courseapi")
                    + properties.getProperty("USER_FINALLY_STUDY_TIME_URL");
            String requestUrl = StringUtil.buildUrl(url, params);
            // 用volley提交请求
            StringRequest request = new StringRequest(Request.Method.GET, requestUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responseStr) {

                            try {
                                JSONObject obj = new JSONObject(responseStr);
                                // Only code 1 stores history and reloads the record; for any other
                                // code, or a parse failure, loadCurrentRecord is not called and
                                // currentRecord keeps its previous value.
                                int retCode = obj.optInt("code");
                                if (retCode == 1) {
                                    JSONArray array = obj.optJSONArray("history");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jo = array.getJSONObject(i);
                                        String cwareId = jo
                                                .optString("Cwareid", "");
                                        String videoId = jo
                                                .optString("VideoID", "");
                                        // The video id is passed through StringUtil.normalize
                                        // before it is used as a storage key.
                                        videoId = StringUtil.normalize(videoId);
                                        String studyDate = jo.optString("StudyDate",
                                                "");
                                        // The server's LastPlayPosition is multiplied by 1000
                                        // before storing, so 75 is saved as 75000.
                                        int lastPlayPosition = jo
                                                .optInt("LastPlayPosition") * 1000;

                                        // Each history entry is saved under the current user, and
                                        // the latest record is read only after the whole array is
                                        // stored.
                                        CourseVideoDao.saveHistory(PageExtra.getUid(), cwareId, videoId,
                                                lastPlayPosition, studyDate);
                                    }
                                    // 加载最近一次是听课记录
                                    loadCurrentRecord();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request still loads the latest record from local storage, so the
                    // resume button can work with older data.
                    loadCurrentRecord();
                }
            });
            DebugLog.info(TAG, "url = " + requestUrl);

            BaseApplication.getInstance().addToRequestQueue(request);

        } else {
            // 加载最近一次是听课时间
            loadCurrentRecord();
        }

    }

    /**
     * 加载最近一次的听课记录
     */
    private void loadCurrentRecord() {
        // Sets the record the title-bar resume button uses; it stays null when the user has no
        // stored history.
        currentRecord = CourseVideoDao.getLatestHistory(PageExtra.getUid());
    }




    /**
     * 获取课程学习进度
     */
    private void fetchLearnProgress() {
        // Progress is fetched only after the list has been drawn, and the response changes cwares
        // in place and then redraws.
        Properties prop = BaseConfig.getInstance().getConfig();

        // 获取请求参数
        Map<String, String> params = new HashMap<String, String>();
        String version = AppInfo.getVersionName(context);
        String time = DateUtils.formatDateTime(new Date());
        // The signature is the MD5 of uid, time, "1", version, the PERSONAL_KEY3 property and the
        // token, joined in that order.
        params.put("pkey", Md5Utils.md5(PageExtra.getUid() + time
                + "1" + version
                + prop.getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
        params.put("time", time);
        params.put("platformSource", "1");
        params.put("version", version);
        params.put("userID", PageExtra.getUid());
        params.put("ltime", AppPreferences.getInstance().getLongTime());
        params.put("flag", "2");
        params.put("random", new Random().nextLong() + "");
        String url = prop.getProperty("courseapi");
        String requestUrl = StringUtil.buildUrl(url
                        + prop.getProperty("GET_CWARE_LEARN_PROGRESS"),
                params);
        // 用volley提交请求
        StringRequest request = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseStr) {
                        // An empty body is ignored, so the list keeps whatever progress it already
                        // showed.
                        if (!TextUtils.isEmpty(responseStr)) {

                            try {
                                JSONObject json = new JSONObject(responseStr);
                                // Here the code is compared as the string "1", while
                                // fetchStudyHistory reads it with optInt.
                                if (json.has("code")) {
                                    String code = json.getString("code");
                                    if ("1".equals(code)) {

                                        JSONArray jsonArray = json
                                                .optJSONArray("learnProgressMap");
                                        if (jsonArray != null) {
                                            int length = jsonArray.length();
                                            JSONObject object;
                                            for (int i = 0; i < length; i++) {
                                                object = jsonArray
                                                        .optJSONObject(i);
                                                // The cwid is trimmed; an empty value or the text
                                                // "null" leaves progress as null and skips rounding.
                                                String cwId = object.optString("cwid",
                                                        "").trim();
                                                Double progress = null;
                                                if (!TextUtils.isEmpty(cwId)
                                                        && !"null".equals(cwId)) {

                                                    progress = object
                                                            .optDouble("thisProgress");
                                                    // Rounds to two decimals by formatting and parsing
                                                    // back, so 0.456 becomes "0.46" and then 0.46; if
                                                    // parsing the formatted text throws, the exception
                                                    // is caught and the unrounded value is kept.
                                                    DecimalFormat decimalFormat = new DecimalFormat(
                                                            "0.00"); // 构造方法的字符格式这里如果小数不足2位,会以0补足.
                                                    try {
                                                        progress = Double
                                                                .parseDouble(decimalFormat
                                                                        .format(progress));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // A linear search sets progress only on the first
                                                // lecture whose cwid matches. Entries with no
                                                // matching lecture are ignored, and a null progress
                                                // from a blank cwid is applied to a lecture whose
                                                // cwid equals that blank value.
                                                for (int j = 0; j < cwares.size(); j++) {
                                                    if (
                                                            cwares.get(j)
                                                                    .getCwid()
                                                                    .equals(cwId)) {
                                                        cwares.get(j).setProgress(
                                                                progress);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // 刷新
                                        refreshList();
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed progress request is only logged; the list stays as drawn.
                DebugLog.info(TAG, error.toString());
            }
        });

        DebugLog.info(TAG, "cware_progress_url = " + requestUrl);
        // 添加到总的请求队列里面
        BaseApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 从网络获取数据
     */
    private void fetchCwareList() {
        // 处理布局
        loadErrLayout.setErrorVisible(false);
        // Hides any earlier error view and shows the refresh header before the request is queued,
        // so the retry and pull paths look the same.
        cwareListView.startRefresh();
        Properties prop = BaseConfig.getInstance().getConfig();
        // 获取请求参数
        Map<String, String> params = new HashMap<String, String>();

        String version = AppInfo.getVersionName(context);
        String time = DateUtils.formatDateTime(new Date());
        params.put("uid", PageExtra.getUid());
        params.put("time", time);
        params.put("sid", (PageExtra.getSid()));
        // This signature is the MD5 of sid, time, the PERSONAL_KEY3 property and the token,
        // without the uid or version used by the other two requests.
        params.put("pkey", Md5Utils.md5(PageExtra.getSid() + time
                + prop.getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
        params.put("version", version);
        params.put("platformSource", "1");
        params.put("ltime", AppPreferences.getInstance().getLongTime());
        params.put("flag", "2");
        params.put("random", new Random().nextLong() + "");
        String requestUrl = StringUtil.buildUrl(
                prop.getProperty("courseapi")
                        + prop.getProperty("COURSE_CWARE_INTERFACE"), params);
        // 用volley提交请求
        StringRequest request = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseStr) {

                        // The refresh header is stopped and the cache time is saved under the
                        // COURSE_CWARE_INTERFACE property plus the uid for every response that
                        // arrives, whatever its code.
                        cwareListView.stopRefresh();
                        CacheManager.saveCacheTime(BaseConfig.getInstance().getConfig().getProperty(
                                "COURSE_CWARE_INTERFACE") + PageExtra.getUid());
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseStr);
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("msg");
                            // Only code 1 replaces cwares with the parsed list. Any other code
                            // shows the server message, or a default text when msg is empty, and
                            // leaves cwares as it was.
                            if (1 == code) {
                                cwares = parseCwares(context, jsonObject);
                            } else {
                                ToastUtil.showToast(ModelApplication.appContext,
                                        TextUtils.isEmpty(msg) ? "数据请求失败, 请稍后重试"
                                                : msg);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Because a failed code leaves cwares unchanged, lectures loaded earlier
                        // by hasLocalData still take this branch: they are redrawn and their
                        // progress is fetched.
                        if (cwares != null && cwares.size() > 0) {

                            // 刷新集合
                            refreshList();

                            // 获取课程学习进度
                            fetchLearnProgress();

                        } else {// 刷新失败
                            // When no lectures are available, a response whose code is "101"
                            // triggers a new token request through TokenManager.
                            if (!TextUtils.isEmpty(responseStr)) {

                                try {
                                    JSONObject json = new JSONObject(responseStr);
                                    if (json.has("code")) {
                                        String code = json.getString("code");
                                        if ("101".equals(code)) {
                                            TokenManager.getInstance().requestToken();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Reloads from the database, and shows the error layout only if that
                            // also finds nothing.
                            if (!hasLocalData()) {// 本地没有数据
                                loadErrLayout.setErrorVisible(true);
                                loadErrLayout.setErrText("请确认您已开课并检查网络后重试");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.info(TAG, error.toString());
                // On a network error, stored lectures are shown with a progress fetch; if none are
                // stored, an error message is shown instead.
                cwareListView.stopRefresh();

                // 没有数据刷新,就显示缓存
                if (hasLocalData()) {
                    // 刷新集合
                    refreshList();

                    // 获取课程学习进度
                    fetchLearnProgress();

                } else {
                    loadErrLayout.setErrorVisible(true);
                    loadErrLayout.setErrText("很抱歉,数据加载失败,请稍后重试");
                }
            }
        });

        DebugLog.info(TAG, "cware_url = " + requestUrl);
        // 添加到总的请求队列里面
        BaseApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 打开播放器
     * @param position
     *            播放的位置
     * @param playList
     *            播放列表
     */
    private void startPlayer(int position, ArrayList playList) {
        // Needs currentRecord to be non-null; onClick checks this before calling. The play list is
        // handed to StoragePathHolder, while the index and the record's ids, name and URL go in
        // the bundle.
        currentCwareId = currentRecord.getCwID();
        Intent intent = new Intent(context, PlayerController.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        bundle.putString("cwID", currentRecord.getCwID());
        bundle.putString("cwareID", currentRecord.getCwareID());
        bundle.putString("cName", currentRecord.getCwareName());
        bundle.putString("cwareUrl", currentRecord.getCwareUrl());
        StoragePathHolder.getInstance().setPaths(playList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 解析课件数据
     */
    public List<CwareInfo> parseCwares(Context context, JSONObject obj) {
        // Reads the response in two passes: progress values from videoList are collected by cwid,
        // then each cwList entry becomes a CwareInfo, takes its progress from that map and is
        // saved to CwareDao.
        List<CwareInfo> cwareList = new ArrayList<CwareInfo>();
        PageExtra.getSubjectid();
        String uid = PageExtra.getUid();
        Map<String, Double> progressMap = new HashMap<String, Double>();
        try {
            if (obj.has("code")) {
                String code = obj.getString("code");
                if ("1".equals(code)) {
                    // The update date shown by refreshList is set to today's date as soon as a
                    // response with code "1" is read, before any entry is parsed.
                    CoursePrefs.getInstance().setUpdateDate(DateUtils.formatDate(new Date()));
                    // Rounds each progress value the same way fetchLearnProgress does; a missing
                    // thisProgress reads as NaN through optDouble.
                    JSONArray jsonArray = obj.optJSONArray("videoList");

                    if (jsonArray != null) {
                        int length = jsonArray.length();
                        JSONObject object;
                        for (int i = 0; i < length; i++) {
                            object = jsonArray.optJSONObject(i);
                            String cwId = object.optString("cwid").trim();
                            if (!TextUtils.isEmpty(cwId)
                                    && !"null".equals(cwId)) {

                                Double progress = object.optDouble("thisProgress");
                                DecimalFormat decimalFormat = new DecimalFormat(
                                        "0.00"); // 构造方法的字符格式这里如果小数不足2位,会以0补足.
                                try {
                                    progress = Double
                                            .parseDouble(decimalFormat
                                                    .format(progress));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // If videoList repeats a cwid, only the first progress value seen
                                // for it is kept.
                                if (!progressMap.containsKey(cwId)) {
                                    progressMap.put(cwId, progress);
                                }
                            }

                        }
                    }

                    // Lectures are saved under the uid from the response when it has one,
                    // otherwise under the local uid; without a cwList, an empty list is returned
                    // and stored lectures are left alone.
                    if(obj.has("cwList")) {
                        if (obj.has("uid")) {
                            uid = obj.getString("uid");
                        }
                        if (TextUtils.isEmpty(uid)) {
                            // 如果Uid为空，使用本地UID
                            uid = PageExtra.getUid();
                        }
                        // All stored lectures for that uid are deleted before the new ones are
                        // saved, so the stored list is replaced as a whole rather than merged.
                        CwareDao.deleteCwares(uid);

                        JSONArray array = obj.optJSONArray("cwList");
                        // 循环数据
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject cwMap = array.getJSONObject(i);
                            CwareInfo cw = new CwareInfo();
                            String cwId = cwMap.optString("cwId", "");
                            // optString with a default never returns null here, so the trim always
                            // runs.
                            if (cwId != null) {
                                cwId = cwId.trim();
                            }
                            String cwShowName = cwMap.optString("cwShowName", "");
                            try {
                                // The display name is parsed as HTML and reduced to trimmed plain
                                // text, so markup or entities in cwShowName do not reach the list.
                                cwShowName = Html.fromHtml(cwShowName).toString().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A missing or empty teacherName falls back to the default below.
                            String teacherName = cwMap.optString("teacherName", "");
                            if (TextUtils.isEmpty(teacherName)) {
                                teacherName = "网校名师";
                            }
                            cw.setTeacherName(teacherName);
                            cw.setCwid(cwId);
                            cw.setCwareName(cwShowName);
                            cw.setCwareUrl(cwMap.optString("cwURL", ""));
                            cw.setBoardID(cwMap.optString("boardID", ""));
                            cw.setCwareImg(cwMap.optString("cwImg", ""));
                            cw.setClassName(cwMap.optString("cwClassName", ""));
                            // The server's isOpen value is stored as mobileOpen, which onItemClick
                            // compares with "1".
                            cw.setMobileOpen(cwMap.optString("isOpen", ""));
                            cw.setYearName(cwMap.optString("cwYearName", "")); // 年份
                            cw.setCwareId(cwMap.optString("cwareId", ""));
                            cw.setCwareClassId(cwMap.optString("cwClassId", ""));
                            // DateEnd is read without a default, unlike most fields here.
                            cw.setEnddate(cwMap.optString("DateEnd"));
                            cw.setSpecialFlag(cwMap.optInt("specialFlag"));

                            cw.setClassOrder(cwMap.optInt("classOrder"));

                            cw.setCourseId(cwMap.optString("courseID")); // 课程ID
                            cw.setEduSubjectName(cwMap.optString("eduSubjectName")); // 课程名称
                           // A matched entry is removed from the map, so each progress value is
                           // used at most once: a second lecture with the same cwid gets no
                           // progress.
                           if (progressMap != null && !progressMap.isEmpty()) {
                                Iterator<Map.Entry<String, Double>> iterator = progressMap
                                        .entrySet().iterator();
                                Map.Entry<String, Double> entry;
                                while (iterator.hasNext()) {
                                    entry = iterator.next();
                                    if (entry.getKey().equals(cw.getCwid())) {
                                        cw.setProgress(Double.valueOf(entry
                                                .getValue()));
                                        iterator.remove();
                                        break;
                                    }
                                }
                            }

                            // Each lecture is added to the returned list and saved right away, so
                            // an exception partway through leaves earlier entries both saved and
                            // returned.
                            cwareList.add(cw);
                            // 存储进入课程的课程集合
                            CwareDao.saveCware(uid, cw);

                        }
                    }
                }
            }
        } catch(
                Exception e
                )

        {
            // Any JSON error ends parsing at that entry; the list built so far is still returned,
            // and fetchCwareList treats a non-empty result as a success.
            e.printStackTrace();
        }
        return cwareList;
    }

    @Override
    protected void release() {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key leads to MainActivity and finishes this screen, the same as the
        // title-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(CwareActivity.this, MainActivity.class);
            startActivity(intent);
            CwareActivity.this.finish();
            this.overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
        }

        // Returns false for every key, including back, so the event is reported as not consumed.
        return false;
    }


}
