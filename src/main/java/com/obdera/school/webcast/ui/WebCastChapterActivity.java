/*
 * Lists the chapters and recordings of one courseware in an expandable list and starts playback of
 * a tapped recording. initParams reads the courseware id, name and course id from the intent and
 * binds the adapter to an empty list. initView then requests the chapter data, and onChapterInfo
 * fills the list. A tap does one of three things: it shows a notice, asks WebCastReplayApi for
 * live-replay room data that onReplayInfo hands to LiveLauncher, or builds a one-item playlist and
 * opens WebCastPlayerController, with a mobile-data prompt first when needed. Every request shows
 * the loading dialog and each callback dismisses it.
 */
package com.obdera.school.webcast.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.NumberUtil;
import com.obdera.frame.util.ProgressUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.CoursePrefs;
import com.obdera.school.course.model.VideoInfo;
import com.obdera.school.course.player.dialog.MobileNetDialog;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.webcast.adapter.WebCastChapterAdapter;
import com.obdera.school.webcast.bean.CourseWare;
import com.obdera.school.webcast.bean.LiveReplayInfoBean;
import com.obdera.school.webcast.bean.WebCastChapterBean;
import com.obdera.webcastgb.util.LiveLauncher;

import java.util.ArrayList;
import java.util.List;

public class WebCastChapterActivity extends BaseUIFragmentActivity implements
        WebCastReplayApi.ReplayCallback {

    private String cwareId;
    private String wareName;
    private String courseId;
    private ExpandableListView chapterListView;
    private WebCastReplayApi presenter;
    /**
     * Group data for the list. onChapterInfo replaces it with the response list, and child clicks
     * index into it by group and child position.
     */
    private List<WebCastChapterBean.Chapter> chapters;
    private WebCastChapterAdapter adapter;

    @Override
    protected View createBodyView() {
        return LayoutInflater.from(this).inflate(
                R.layout.activity_chapter_webcast, null);
    }

    @Override
    protected void initParams() {
        cwareId = getIntent().getStringExtra("cwareID");
        wareName = getIntent().getStringExtra("cwName");
        courseId = getIntent().getStringExtra("courseID");
        chapters = new ArrayList<>();
        adapter = new WebCastChapterAdapter(this, chapters);
        presenter = new WebCastReplayApi();
    }

    @Override
    protected void initView() {
        titleBar.setTitle(wareName); // the title bar exists once the page is laid out (after initParams)
        chapterListView = (ExpandableListView) findViewById(R.id.listview_expend);
        chapterListView.setGroupIndicator(null);
        chapterListView.setAdapter(adapter);
        chapterListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                final CourseWare courseWare = chapters.get(groupPosition).videoList.get(childPosition);
                // The checks run in order: isBack 0 means no replay, backType 1 means a live-room
                // replay fetched by vID, and anything else is played as a file. Every branch
                // returns true so the list treats the click as handled.
                if (courseWare.isBack == 0) {//不支持回放
                    ToastUtil.show(WebCastChapterActivity.this, "该视频暂不支持录播");
                    return true;
                }
                if (courseWare.backType == 1) {
                    if (TextUtils.isEmpty(courseWare.vID)) {
                        ToastUtil.show(WebCastChapterActivity.this, "课件暂未上传");
                    } else {
                        // The result arrives in onReplayInfo or onRequestError.
                        requestVideoUrl(courseWare.vID);
                    }
                    return true;
                }
                if (NetworkUtil.isNetworkAvailable(WebCastChapterActivity.this)) {
                    // 当前网络为非Wifi，弹出提示框提示用户使用流量播放
                    if (!NetworkUtil.isWifi(WebCastChapterActivity.this)
                            && CoursePrefs.getInstance()
                            .isMobileWarning()) {// 当前为非wifi网络且设置了使用流量播放提示
                        final MobileNetDialog mobileDialog = new MobileNetDialog(
                                WebCastChapterActivity.this);
                        mobileDialog.show();
                        MobileNetDialog.MobileNetDialogViews views = mobileDialog.getViews();
                        views.tipText.setText("当前在移动网络下，可能会产生流量费用");
                        views.playButton.setText("播放");
                        mobileDialog
                                .setOnConfirmClickListener(new View.OnClickListener() {
                                    // 用户点击播放按钮
                                    @Override
                                    public void onClick(View v) {
                                        mobileDialog.dismiss();
                                        // Playback starts only from this confirm button;
                                        // cancelling just closes the dialog.
                                        playWare(courseWare);
                                    }
                                });
                        mobileDialog.setOnCancelClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mobileDialog.dismiss();
                            }
                        });
                        mobileDialog.setCancelable(true);
                    } else {
                        playWare(courseWare);

                    }
                } else {
                    ToastUtil.showWarning(WebCastChapterActivity.this, "请连接网络");
                }
                return true;
            }
        });
        LoadingDialog.show(this, "加载中。。。");
        presenter.getChapterInfo(this, cwareId);
    }

    /**
     * Holds the items handed to the player. playWare clears it first, so it carries only the
     * tapped recording and index 0 in startPlayer points at it.
     */
    private ArrayList playList = new ArrayList<>();

    /**
     * 播放课件
     */
    private void playWare(CourseWare courseWare) {
        // A recording without a video URL is not sent to the player, even when an audio or HD URL
        // is present.
        if (TextUtils.isEmpty(courseWare.videourl)) {
            ToastUtil.show(this, "课件暂未上传");
            return;
        }

        playList.clear();
        VideoInfo item = new VideoInfo();
        // NodeID becomes the video id, while the courseware id from the intent fills both cwareId
        // and cwId.
        String fileID = StringUtil.toStr(courseWare.NodeID);
        item.setVideoId(fileID); // the player keeps position and records under the video id
        item.setCwareId(cwareId);
        item.setCwId(cwareId); // the replay player keys its downloads by the cwId
        item.setLastPlay(false);
        item.setVideoName(courseWare.videoname);
        item.setFileName(courseWare.videoname); // the replay player titles (and files) the video by getName()
        item.setLength(NumberUtil.parseInt(courseWare.length));
        ProgressUtil.start(this);

        try {

            // Each URL below is copied when non-empty and set to an empty string otherwise, so no
            // URL field on the item is left unset.
            if (StringUtil.isNotEmpty(courseWare.audiourl)) {
                item.setPlayUrl(courseWare.audiourl);
            } else {
                item.setPlayUrl("");
            }

            if (StringUtil.isNotEmpty(courseWare.videourl)) {
                item.setVideoUrl(courseWare.videourl);
            } else {
                item.setVideoUrl("");
            }

            if (StringUtil.isNotEmpty(courseWare.videoHDurl)) {
                item.setVideoHdUrl(courseWare.videoHDurl);
            } else {
                item.setVideoHdUrl("");
            }

            if (StringUtil.isNotEmpty(courseWare.audiozipurl)) {
                item.setAudioZipUrl(courseWare.audiozipurl);
            } else {
                item.setAudioZipUrl("");
            }

            if (StringUtil.isNotEmpty(courseWare.videozipurl)) {
                item.setVideoZipUrl(courseWare.videozipurl);
            } else {
                item.setVideoZipUrl("");
            }

            if (StringUtil.isNotEmpty(courseWare.videoHDzipurl)) {
                item.setVideoHdZipUrl(courseWare.videoHDzipurl);
            } else {
                item.setVideoHdZipUrl("");
            }

            // Playback starts from the beginning rather than from a saved position.
            item.setStartPosition(0);
            item.setVideoState(0);
            playList.add(item);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // startPlayer runs even after a caught exception, with whatever playList holds at that
        // point.
        startPlayer();
    }

    private void startPlayer() {
        Intent intent = new Intent(WebCastChapterActivity.this,
                WebCastPlayerController.class);
        Bundle bundle = new Bundle();
        // "videos", "index" and "cwareID" are keys the player screen reads (it keeps the
        // position under the courseware). ArrayList is Serializable, so it can go in the Bundle.
        bundle.putSerializable("videos", playList);
        bundle.putInt("index", 0);
        bundle.putString("cwareID", cwareId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void requestVideoUrl(String vID) {
        LoadingDialog.show(this, "加载中。。。");
        // Sends the recording's vID together with the course id from the intent; the answer comes
        // back through onReplayInfo.
        presenter.getLiveReplayInfo(this, vID, courseId);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onChapterInfo(WebCastChapterBean bean) {
        LoadingDialog.dismiss(this);
        // The field's list is emptied before the check, so an empty or missing response leaves no
        // old chapters in it and shows a notice instead.
        chapters.clear();
        if (bean == null || bean == null || bean.chapterList == null
                || bean.chapterList.size() == 0) {
            ToastUtil.show(this, "未获取到章节视频信息");
            return;
        }
        // On success the field points at the response list and the adapter gets that same list,
        // keeping click lookups aligned with the display.
        chapters = bean.chapterList;
        adapter.setData(chapters);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * Chapter-load failures and replay-lookup failures come through separate callbacks but are
     * handled the same way: dismiss the loading dialog and show the message.
     */
    @Override
    public void onMessageError(String message) {
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, message);
    }

    @Override
    public void onReplayInfo(LiveReplayInfoBean bean) {
        LoadingDialog.dismiss(this);
        // Replay needs the room's cc block; without it only a notice is shown.
        if (bean == null || bean.room == null || bean.room.cc == null) {
            ToastUtil.show(this, "未获取到直播间信息");
            return;
        }
        LiveReplayInfoBean.Room.CC roomCC = bean.room.cc;
        // Joins the replay with the room's ids, the signed-in user's uid from PageExtra, the live
        // and record ids and the intro text.
        LiveLauncher.enterReplay(this, roomCC.roomID, roomCC.userID,
                PageExtra.getUid(), roomCC.liveID, roomCC.recordID,
                roomCC.liveIntro);
    }

    @Override
    public void onRequestError(String message) {
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, message);
    }

}
