/*
 * Full question form with an editable title and content, a picture strip counted against six, and
 * voice recording controls. The host drives it through base-class hooks. onListLoaded refreshes
 * the pictures, and onResultCode and onStatusChanged set the voice icon's background and image.
 * onMessage shows the recorded time and onError shows the time left. hideTopLayout and
 * hideVoiceButton trim the form, while setContent and getTitleEdit prefill or adjust fields.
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

@ContentView(layoutId = R.layout.faq_ask_layout)
public class FaqAskView extends BaseView {

	/**
	 * This title is display-only and is set through setTitle. The title the user types is read
	 * from titleEdit instead.
	 */
	@ViewInject(viewId = R.id.faq_ask_title)
	private TextView titleView;

	@ViewInject(viewId = R.id.faq_ask_content)
	private EditText contentEdit;

	@ViewInject(viewId = R.id.faq_pics)
	private MultiImageView picsView;

	@ViewInject(viewId = R.id.tv_pic_num)
	private TextView picNumView;

	/**
	 * This container holds the title input, and hideTopLayout hides it for forms that need no
	 * title.
	 */
	@ViewInject(viewId = R.id.faq_ask_lltop)
	private LinearLayout topLayout;

	@ViewInject(viewId = R.id.faq_ask_title_et)
	private EditText titleEdit;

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

	public FaqAskView(Context context) {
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

	public void setVoiceLongClickListener(
			View.OnLongClickListener onLongClickListener) {

		// One long-click listener is shared by the record button and the recorded-voice area.
		voiceLayout.setOnLongClickListener(onLongClickListener);
		voiceDistrictLayout.setOnLongClickListener(onLongClickListener);
	}

	public void setPicItemLongClickListener(
			MultiImageView.ItemLongClickListener longClickListener) {
		picsView.setOnItemLongClickListener(longClickListener);
	}

	public void setPicItemClickListener(
			MultiImageView.ItemClickListener itemClickListener) {

		picsView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onListLoaded(List<String> imagePaths) {

		// A null list resets the counter to 6, removes the old thumbnails, and hides the strip
		// with GONE.
		if (imagePaths == null) {
			picNumView.setText("6(张)");
			picsView.removeAllViews();
			picsView.setVisibility(View.GONE);
		} else {
			picsView.setVisibility(View.VISIBLE);
			// Six minus the number of paths gives the count, so 1 path shows "5(张)".
			picNumView.setText((6 - imagePaths.size()) + "(张)");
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

	@Override
	public void onStart() {
		showViews();
	}

	public String getContent() {
		return contentEdit.getText().toString().trim();
	}

	public String getTitleText() {
		return titleEdit.getText().toString().trim();
	}

	public void setContent(CharSequence content) {
		contentEdit.setText(content);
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
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoLayout
				.getLayoutParams();
		// With the voice button hidden, a zero right margin lets the photo button end where the
		// voice button used to sit. The cast to LinearLayout.LayoutParams holds only while its
		// parent is a LinearLayout.
		params.rightMargin = 0;
		photoLayout.setLayoutParams(params);
	}

	public void hideTopLayout() {
		hideViews(topLayout);
	}

	@Override
		public void onMessage(String audioTime) {
		// Unlike the landscape view, this leaves the voice area's visibility as it is and shows
		// only the time text.
		audioTimeView.setVisibility(View.VISIBLE);
		audioTimeView.setText(audioTime);
	}

	@Override
		public void onError(String leftTime) {
		// The time left gets a seconds suffix, so "30" shows as "(30s)".
		leftTimeView.setText("(" + leftTime + "s)");
	}

	public EditText getTitleEdit() {
		return titleEdit;
	}

}
