/*
 * Landscape form for asking a question with text, pictures and a voice note. The host feeds it
 * picture lists through onListLoaded and recording state through onResultCode, onStatusChanged,
 * onMessage and onError. These update the voice icon, the recorded duration and the time left.
 * Listeners for the voice button, the recorded-voice area and the picture items are attached
 * through the set methods.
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

@ContentView(layoutId = R.layout.faq_ask_landscape_layout)
public class FaqAskLandscapeView extends BaseView {

    @ViewInject(viewId = R.id.faq_ask_title)
    private TextView titleView;

    @ViewInject(viewId = R.id.faq_ask_content)
    private EditText contentEdit;

    /**
     * This is the picture strip. It collapses entirely when onListLoaded receives null.
     */
    @ViewInject(viewId = R.id.faq_pics)
    private MultiImageView picsView;

    @ViewInject(viewId = R.id.faq_ask_voice_district)
    private LinearLayout voiceDistrictLayout;

    @ViewInject(viewId = R.id.tv_pic_num)
    private TextView picNumView;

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

    public FaqAskLandscapeView(Context context) {
        super(context);
        createView(context);
    }

    @Override
    protected boolean shouldSetContentView() {
        return false;
    }

    @Override
    public void onInit() {
        // Taps on the photo button and on the recorded-voice area go through the base class's
        // click handling. The voice button itself is driven by the touch and long-click listeners
        // set below.
        bindClicks(photoLayout, voiceDistrictLayout);
    }

    public void setVoiceLongClickListener(View.OnLongClickListener onLongClickListener) {
        voiceLayout.setOnLongClickListener(onLongClickListener);
        // The same long-click listener serves both the record button and the recorded-voice area.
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
        // A null list means there are no pictures. The counter resets to the full 6, old
        // thumbnails are removed, and the strip becomes GONE so it takes no space.
        if (imagePaths == null) {
            picNumView.setText("6(张)");
            picsView.removeAllViews();
            picsView.setVisibility(View.GONE);
        } else {
            picsView.setVisibility(View.VISIBLE);
            // The subtraction runs before the text is joined because + and - evaluate left to
            // right, so 2 paths give "4(张)".
            picNumView.setText(6 - imagePaths.size() + "(张)");
            picsView.setList(imagePaths);
        }
    }

    public void setVoiceTouchListener(View.OnTouchListener onTouchListener) {
        voiceLayout.setOnTouchListener(onTouchListener);
    }

    public void setTitle(CharSequence text) {
        setText(titleView, text);
    }

    @Override
    public void onPause() {
        showViews(voiceDistrictLayout);
    }

    @Override
    public void onResume() {
        hideViews(voiceDistrictLayout);
    }

    public String getContent() {
        return contentEdit.getText().toString().trim();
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

    public void showVoiceButton() {
        showViews(voiceLayout);
    }

    public void hideVoiceButton() {
        hideViews(voiceLayout);
        // voiceButton隐藏后，photoButton的右边距设为0
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoLayout.getLayoutParams();
        // The cast to LinearLayout.LayoutParams holds only while the photo layout's parent in the
        // XML is a LinearLayout.
        params.rightMargin = 0;
        photoLayout.setLayoutParams(params);
    }

    @Override
    public void onMessage(String audioTime) {
        // A finished message makes the whole voice area visible along with its duration text.
        voiceDistrictLayout.setVisibility(View.VISIBLE);
        audioTimeView.setVisibility(View.VISIBLE);
        audioTimeView.setText(audioTime);
    }

    @Override
    public void onError(String leftTime) {
        // The time left is shown in parentheses with no unit, so "12" becomes "(12)".
        leftTimeView.setText("(" + leftTime + ")");
    }

}
