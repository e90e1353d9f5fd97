/*
 * Shows a question's correct answer and, when the question has an analysis video path, a play
 * button for that video. bindQuestion stores the path and title that the play button's listener
 * reads later. clearSolution blanks the answer and hides the tip, divider and button. A tap plays
 * the video directly on Wi-Fi, shows a toast when there is no network, and otherwise asks for
 * confirmation through ConfirmDialog2 before playing.
 */
package com.obdera.school.exam.newexam.view.question;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.exam.player.PlayController;
import com.obdera.school.exam.player.bean.VideoInfo;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.phone.ui.ModelApplication;

/**
 * 正确答案及解析视频视图
 * 
 */
public class DiansuanQuesSolutionPanel extends LinearLayout {
    private CommonContentView answerView;
    private View divider;
    private TextView tipText;
    private ImageView playButton;
    private String analysisUrl;
    private String videoTitle;
    /**
     * Captured from the layout during initView so that bindQuestion can restore it after another
     * question showed the no-analysis text.
     */
    private CharSequence defaultTip;

    public DiansuanQuesSolutionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DiansuanQuesSolutionPanel(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_diansuan_solution, this, true);

        answerView = (CommonContentView) findViewById(R.id.tv_rightanswer);
        // Passes a colour resource id, which CommonContentView resolves through
        // Resources.getColor.
        answerView.setTextColorValue(R.color.do_ques_black_2);

        tipText = (TextView) findViewById(R.id.tv_tip);
        defaultTip = tipText.getText();
        divider = findViewById(R.id.line);
        playButton = (ImageView) findViewById(R.id.iv_play);

        playButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: Wi-Fi plays at once, no network shows a toast, and any
                // other available connection gets the mobile-data dialog.
                if (NetworkUtil.isWifiConnected(getContext())) {
                    playVideo(getContext(), analysisUrl, videoTitle);
                } else if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    Toast.makeText(ModelApplication.appContext, "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    showMobileDataWarning(getContext(), analysisUrl, videoTitle);
                }
            }
        });
    }

    /**
     * 绑定题目的答案和解析视频
     * 
     * @param question 题目
     */
    public void bindQuestion(HomeworkQuestion question) {
        // 设置视频按钮
        analysisUrl = question.getAnalysisVideoPath();
        videoTitle = "解析视频";
        // The button is hidden without a video path, else the button, tip and divider are shown
        // with the layout's tip text.
        if (TextUtils.isEmpty(analysisUrl)) {
            // Only the text and the button change here; the visibility of tipText and divider
            // stays as set by earlier calls.
            tipText.setText("答案解析：暂无解析");
            playButton.setVisibility(GONE);
        } else {
            tipText.setText(defaultTip);
            tipText.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
            playButton.setVisibility(VISIBLE);
        }
        // 设置答案
        String rightanswer = question.getRightAnswer();
        // A literal "null" string from the data is treated the same as an empty answer.
        if ("null".equals(rightanswer) || StringUtil.isEmpty(rightanswer)) {
            answerView.setHtmlContent("正确答案：暂无", "#19c397");
        } else {
            answerView.setHtmlContent("正确答案：" + rightanswer, "#13AEFF");
        }
       
    }

    /** 清空 */
    public void clearSolution() {
        // An empty string matches none of the web markers, so the answer view falls back to an
        // empty TextView.
        answerView.setContent("");
        divider.setVisibility(GONE);
        tipText.setVisibility(GONE);
        playButton.setVisibility(GONE);

    }

    /**
     * 播放解析视频
     * 
     * @param context
     * @param url
     * @param name
     */
    private void playVideo(final Context context, final String url, final String name) {
        // The stored path is relative; a fixed host prefix is prepended both in the log and in the
        // VideoInfo URL.
        DebugLog.info("videoUrl", "http://video.example" + url);
        final VideoInfo videoInfo = new VideoInfo();
        videoInfo.setUrl("http://video.example" + url);
        videoInfo.setSubtitle(name);
        videoInfo.setTitle("0");
        Intent intent = new Intent(context, PlayController.class);
        // VideoInfo travels as the "video" extra, so it must be a type that Intent.putExtra can
        // carry.
        intent.putExtra("video", videoInfo);
        context.startActivity(intent);
    }

    /**
     * 3g/4g 环境下显示提示
     * 
     * @param context
     * @param url
     * @param name
     */
    private void showMobileDataWarning(final Context context, final String url, final String name) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(context);
        dialog.show();
        final ConfirmDialog2.DialogViews views = dialog.getViews();
        // Texts and listeners are set after show(), on views obtained from the already-shown
        // dialog.
        views.messageView.setText("您当前正在使用移动网络，继续播放将消耗流量.");
        views.confirmButton.setText("继续播放");
        views.cancelButton.setText("停止播放");
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Continue plays with the same url and name captured at the tap, then closes the
                // dialog; cancel only closes it.
                playVideo(context, url, name);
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
}
