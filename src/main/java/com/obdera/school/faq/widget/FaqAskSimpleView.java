/*
 * Question form without a title: content text, a picture strip counted against six, and a voice
 * recording area. Its base-class hooks refresh the pictures and swap the voice icon. onMessage
 * both stores the string it receives as audioPath and displays it, so getAudioPath returns
 * whatever the last onMessage delivered.
 */
package com.obdera.school.faq.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.view.BaseView;
import com.obdera.school.phone.view.ContentView;
import com.obdera.school.phone.view.ViewInject;

import java.util.List;

@ContentView(layoutId = R.layout.faq_ask_layout2)
public class FaqAskSimpleView extends BaseView {

    @ViewInject(viewId = R.id.faq_ask_content)
    private EditText contentEdit;

    @ViewInject(viewId = R.id.faq_pics)
    private MultiImageView picsView;

    @ViewInject(viewId = R.id.tv_pic_num)
    private TextView picNumView;

    @ViewInject(viewId = R.id.faq_ask_voice_district)
    private LinearLayout voiceDistrictLayout;

    @ViewInject(viewId = R.id.faq_ask_voice)
    private ImageView voiceIcon;

    @ViewInject(viewId = R.id.tv_audio_time)
    private TextView audioTimeView;

    @ViewInject(viewId = R.id.left_time)
    private TextView leftTimeView;

    @ViewInject(viewId = R.id.faq_ask_photo_button)
    private LinearLayout photoLayout;

    @ViewInject(viewId = R.id.faq_ask_voice_button)
    private LinearLayout voiceLayout;

    /**
     * This is set only in onMessage and stays null until the first message arrives.
     */
    private String audioPath;

    public FaqAskSimpleView(Context context) {
        super(context);
        createView(context);
    }

    @Override
    protected boolean shouldSetContentView() {
        return false;
    }

    @Override
    public void onInit() {
        bindClicks(photoLayout, voiceDistrictLayout);
    }

    public void setVoiceLongClickListener(View.OnLongClickListener onLongClickListener) {
        voiceLayout.setOnLongClickListener(onLongClickListener);
        // One long-click listener is shared by the record button and the recorded-voice area.
        voiceDistrictLayout.setOnLongClickListener(onLongClickListener);
    }

    public void setPicItemLongClickListener(MultiImageView.ItemLongClickListener longClickListener) {
        picsView.setOnItemLongClickListener(longClickListener);
    }

    public void setPicItemClickListener(MultiImageView.ItemClickListener itemClickListener) {
        picsView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onListLoaded(List<String> imagePaths) {
        // A null list resets the counter to 6, removes the old thumbnails, and hides the strip
        // with GONE so it takes no space.
        if (imagePaths == null) {
            picNumView.setText("6(张)");
            picsView.removeAllViews();
            picsView.setVisibility(View.GONE);
        } else {
            picsView.setVisibility(View.VISIBLE);
            // The count is computed before the text is joined, so 3 paths show "3(张)".
            picNumView.setText((6 - imagePaths.size()) + "(张)");
            picsView.setList(imagePaths);
        }
    }

    public void setVoiceTouchListener(View.OnTouchListener onTouchListener) {
        voiceLayout.setOnTouchListener(onTouchListener);
    }

    @Override
    public void onPause() {
        showViews(voiceDistrictLayout);
    }

    @Override
    public void onResume() {
        hideViews(voiceDistrictLayout);
    }

    @Override
    public void onStart() {
        showViews();
    }

    public String getContent() {
        return contentEdit.getText().toString().trim();
    }

    public String getAudioPath() {
        return audioPath;
    }

    @Override
    public void onResultCode(int imageRes) {
        voiceIcon.setBackgroundResource(imageRes);
    }

    @Override
    public void onStatusChanged(int recordRes) {
        voiceIcon.setImageResource(recordRes);
    }

    @Override
    public ImageView getImageView() {
        return voiceIcon;
    }

    @Override
    public void onMessage(String path) {
        // Unlike the other ask views, this one keeps the received value as audioPath and also
        // shows it as the text of the time view.
        this.audioPath = path;
        audioTimeView.setVisibility(View.VISIBLE);
        audioTimeView.setText(path);
    }

    @Override
    public void onError(String leftTime) {
        // The time left gets a seconds suffix inside parentheses, so "15" shows as "(15s)".
        leftTimeView.setText("(" + leftTime + "s)");
    }

}
