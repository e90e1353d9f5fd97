/*
 * Plays the stream at the "url" extra in a VideoView with a MediaController, under a title bar
 * titled for video playback. initViews sets the path and starts playback behind a loading dialog.
 * initListeners registers the error and prepared listeners that close that dialog, and the left
 * title-bar button closes the screen.
 */
package com.obdera.school.expandmodule.view.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.school.R;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;

/**
 * 拓展模块播放视频页面
 */

@SuppressLint("HandlerLeak")
public class StudentsExpandVideoActivity extends BaseUIFragmentActivity {

    private VideoView videoView;
    private String videoUrl;

    @Override
    protected View createBodyView() {
        return LayoutInflater.from(this)
                .inflate(R.layout.act_startvideo, null);
    }


    @Override
    protected void initViews() {
        titleBar.setTitle("视频播放");

        videoView = (VideoView) this.findViewById(R.id.vv_startvideo);
        //使用MediaController作为VideoView的主要控制器
        MediaController controller = new MediaController(this);
        // Parsing and then calling toString hands the same URL string on to setVideoPath.
        videoUrl = Uri.parse(getIntent().getStringExtra("url")).toString();
        videoView.setVideoPath(videoUrl);
        // The dialog stays until onPrepared or onError dismisses it.
        LoadingDialog.show(this);
        // 开始播放
        videoView.start();
        videoView.requestFocus();
        // The controller supplies the play, pause and seek controls for the running video.
        videoView.setMediaController(controller);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        videoView.setOnErrorListener(
                new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LoadingDialog.dismiss(StudentsExpandVideoActivity.this);
                        // Returning false lets VideoView carry on with its default error handling
                        // after the dialog closes.
                        return false;
                    }
                });
        videoView.setOnPreparedListener(
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        DebugLog.debug(tag, "prepared");
                        LoadingDialog.dismiss(StudentsExpandVideoActivity.this);
                    }
                });
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // finish runs after the base click handling, so the left button leaves the player.
        finish();

    }
}
