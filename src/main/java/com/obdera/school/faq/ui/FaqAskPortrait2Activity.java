/*
 * Screen for writing and sending a homework answer made of text, photos and a voice recording, all
 * collected into one FaqQuestion created in initQuestion. The listener fields send view events to
 * the image picker and audio recorder, which update that shared question, and onActivityResult
 * adds chosen photos to it. The send button checks the input and passes the question and params to
 * the uploader, whose result message reaches submitHandler to show a toast, refresh the list and
 * close the screen. The back button, or the Break key, may instead offer to save the answer
 * locally through the picker's save dialog, which stores it with QuestionDao.
 */
package com.obdera.school.faq.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.faq.dao.QuestionDao;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.widget.FaqAskSimpleView;
import com.obdera.school.faq.widget.FaqAudioRecorder;
import com.obdera.school.faq.widget.FaqDataLoader;
import com.obdera.school.faq.widget.FaqImagePicker;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.util.EventPoster;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FaqAskPortrait2Activity extends BaseUIActivity {
	/**
	 * Static, so every instance shares it. Only the value 4 enables the save prompt in
	 * onLeftClick, and it is also passed to the uploader.
	 */
	public static int submitType = 0;
	private String title, qNo, qNoName, faqType;
	/**
	 * Set once when the activity is created, so the upload and the locally saved copy carry the
	 * same time, which onSave also uses to find stored records to delete.
	 */
	private String time = DateUtils.format(new Date());

	private FaqQuestion question; // faq问题

	private String url, categoryId, courseId, boardName, majorId, topicId; // 上传题目的参数
	private HashMap<String, String> params; // 拼接参数
	private int questionId;

	private FaqAskSimpleView contentView;
	private FaqDataLoader uploader; // 上传工具
	private FaqImagePicker imagePicker; // 图片选择器
	private FaqAudioRecorder voiceRecorder; // 录音器

	@SuppressLint("HandlerLeak")
	private Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only success finishes with RESULT_OK and posts the list refresh event; a failure
			// keeps the screen open so the typed question is kept.
			switch (msg.what) {
			// 上传不成功
			case 0:
				dismissProgressDialog();
				if (AppPreferences.getInstance().isSubject(PageExtra.getUid())) {
					if (submitType == 4) {
						ToastUtil.showMessage(context, "提交失败");
					} else {
						ToastUtil.showMessage(context, "提交失败");
					}
				} else {
					ToastUtil.showMessage(context, "提交失败");
				}
				break;

			// 上传成功
			case 1:
				dismissProgressDialog();
				ToastUtil.showMessage(context, "提交成功");
				setResult(RESULT_OK);
				// 上传后通知列表刷新
				EventPoster.post(true, "faq_list_need_refresh");
				finish();
				break;
			}
		}

	};
	private String uid;

	// 录音区域长按监听器
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			// A long press on the recorded-audio area asks to delete the audio; a long press on
			// the record button starts recording.
			switch (view.getId()) {
			// 删除录音
			case R.id.faq_ask_voice_district:
				hideKeyboard();
				voiceRecorder.showDeleteAudioDialog(question);
				return true;

			// 长时间摁住录音
			case R.id.faq_ask_voice_button:
				voiceRecorder.requestAudioPermission();
				// The question takes whatever path the recorder reports right after the permission
				// request. This case falls through to return false, so the long click is not
				// consumed.
				question.setArmPath(voiceRecorder.getAudioPath());
				break;
			}
			return false;
		}
	};

	private MultiImageView.ItemLongClickListener imageClickListener = new MultiImageView.ItemLongClickListener() {
		@Override
		public void onItemLongClick(View view, int i) {
			hideKeyboard();
			// i is the index of the pressed thumbnail in the question's image list, which the
			// picker uses to choose the image to delete.
			imagePicker.showDeleteImageDialog(question, i);
		}
	};

	private MultiImageView.ItemClickListener imagePreviewListener = new MultiImageView.ItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			// 点击图片放大预览
			Intent it = new Intent(context, TouchNewActivity.class);
			// Intent extras need an ArrayList, so the question's image list is copied into one,
			// and the preview opens at the tapped position.
			ArrayList<String> list = new ArrayList<String>();
			list.addAll(question.getImages());
			it.putExtra("from", "FaqAskPortrait2Activity");
			it.putStringArrayListExtra("pathList", list);
			it.putExtra("position", position);
			startActivity(it);
		}
	};

	// 录音监听器
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				voiceRecorder.stopRecording();
				break;
			}
			// Returning false leaves the event to the view, so the long press that starts
			// recording is still detected. ACTION_UP or ACTION_CANCEL then stops it.
			return false;
		}
	};

	// 保存对话框监听
	private FaqImagePicker.SaveActionListener submitCallback = new FaqImagePicker.SaveActionListener() {
		@Override
		public void onSave() {
			// Before storing, the submit flag is set to "2" and any answer is cleared.
			question.setIsSubmit("2");
			question.setAnswer(null);
			question.setHasAnswer(0);
			// 将本地路径设置为图片字段
			List<String> images = question.getImages();
			if (images != null && images.size() > 0) {
				// Joins the image paths with "#" and no trailing separator. Three paths a, b, c
				// give "a#b#c", because the separator is added only while count is below size
				// minus one.
				StringBuilder sb = new StringBuilder();
				int count = 0;
				for (String path : images) {
					sb.append(path);
					if (count < images.size() - 1) {
						sb.append("#");
					}
					count++;
				}
				question.setImagePath(sb.toString());
			}
			question.setTime(time);
			question.setUid(uid);
			question.setCourseID(courseId);
			question.setCategoryID(categoryId);
			question.setTopicId(topicId);
			question.setMajorID(majorId);
			question.setFloorNumber("0");
			question.setBoardName(boardName);
			question.setFaqType(faqType);
			question.setqNo(qNo);
			question.setqNoName(qNoName);
			question.setId(questionId);
			// Removes stored questions that match this user, this screen's time and the flags "2"
			// and "1" before the sync writes the current one.
			QuestionDao.deleteQuestionByTime(PageExtra.getUid(),
					question.getTime(), "2", "1");
			QuestionDao.syncQuestion(question, "2");
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onCancel() {
			// Cancel leaves without saving and uses the slide-down exit.
			finish();
			overridePendingTransition(0, R.anim.activity_down_out);
		}
	};

	@Override
	protected View createBodyView() {
		contentView = new FaqAskSimpleView(this);
		((BaseApplication) getApplication()).getAppHelper().refresh();
		return contentView.getRootView();
	}

	@Override
	protected void initData() {
		uid = PageExtra.getUid();
		uploader = new FaqDataLoader(context);

		// 图片选择器
		imagePicker = new FaqImagePicker(context, contentView);

		// 录音器
		voiceRecorder = new FaqAudioRecorder(context, contentView);
		// Only the string "0" hides a button. A missing extra gives null, which leaves the button
		// visible.
		String isImage = getIntent().getStringExtra("isImage");
		String isVoice = getIntent().getStringExtra("isVoice");
		if ("0".equals(isImage)) {
			findViewById(R.id.faq_ask_photo_button).setVisibility(View.GONE);
		} else {
			findViewById(R.id.faq_ask_photo_button).setVisibility(View.VISIBLE);
		}
		if ("0".equals(isVoice)) {
			findViewById(R.id.faq_ask_voice_button).setVisibility(View.GONE);
		} else {
			findViewById(R.id.faq_ask_voice_button).setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void bindListeners() {
		contentView.onInit();
		contentView.setVoiceLongClickListener(longClickListener);
		contentView.setVoiceTouchListener(touchListener);
		// 图片点击放大
		contentView.setPicItemClickListener(imagePreviewListener);
		// 图片删除
		contentView.setPicItemLongClickListener(imageClickListener);
	}

	@Override
	protected void initQuestion() {
		titleBar.setTitle("交作业");
		titleBar.setRightText("发送");
		// This is the single question that every listener and callback edits, so it has to exist
		// before any of them fire.
		question = new FaqQuestion();
	}

	@Override
	protected void onPause() {
		// 暂停录音播放
		if (voiceRecorder != null && voiceRecorder.isPlaying()) {
			voiceRecorder.releasePlayer();
			voiceRecorder.stopPlaybackAnimation();
			voiceRecorder.setPlaying(false);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止录音播放
		if (voiceRecorder != null && voiceRecorder.isPlaying()) {
			voiceRecorder.releasePlayer();
			voiceRecorder.stopPlaybackAnimation();
			voiceRecorder.setPlaying(false);
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onLeftClick() {
		final String content = contentView.getContent();
		// Empty text closes the screen at once. With text, only a subject user with submitType 4
		// is offered the save dialog, and every other case also just closes.
		if (!TextUtils.isEmpty(content)) {
			if (AppPreferences.getInstance().isSubject(PageExtra.getUid())) {
				if (submitType == 4) {
					if (StringUtil.isNotEmpty(title)) {
						question.setTitle(getSiteName() + " " + title);
					} else {
						// The title is the site name plus the given title, or plus the text cut to
						// 19 characters. A 25-character text keeps its first 19, a 19-character
						// text is kept whole, and a text of exactly 20 characters also drops to
						// 19.
						if (content.length() < 20) {
							question.setTitle(getSiteName() + " " + content);
						} else {
							question.setTitle(getSiteName() + " "
									+ content.substring(0, 19));
						}
					}
					question.setContent(content);
					hideKeyboard();
					imagePicker.showSaveDialog();

					// The save listener is attached after the dialog is shown; submitCallback then
					// stores or discards the answer.
					imagePicker.setSaveListener(submitCallback);
				} else {
					exitWithAnimation();
				}
			} else {
				exitWithAnimation();
			}

		} else {
			exitWithAnimation();
		}
	}

	/**
	 * 获取网站名称
	 */
	public String getSiteName() {
		return getResources().getString(R.string.site_name);
	}

	/**
	 * 右边按钮点击事件 发送
	 */
	@Override
	protected void onRightClick() {
		// 没网
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.showToast(context, R.string.global_no_internet);
			return;
		}
		// 获取提问内容和录音
		final String content = contentView.getContent();
		final String amrpath = contentView.getAudioPath();
		// 如果没有输入内容，不能提交
		if (TextUtils.isEmpty(content) && (question.getImages() == null || question.getImages().isEmpty())
				&& TextUtils.isEmpty(question.getArmPath())) {
			ToastUtil.showToast(context, "请输入回答内容");
			return;
		}

		// The text goes into both the question and, when present, params, so either can carry it
		// to the uploader.
		question.setContent(content);

		// 加入参数内容
		if (params != null) {
			params.put("content", content);
		}

		// 记录时间
		question.setTime(time);

		// 加上录音
		question.setTime_yuyin(amrpath);

		// 隐藏键盘，显示加载进度
		hideKeyboard();
		// The progress dialog stays open until submitHandler dismisses it on either result.
		showProgressDialog(getResources()
				.getString(R.string.global_uploading));
		// 上传，结果由submitHandler处理
		uploader.uploadQuestion(submitHandler, question, params, url,
				submitType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 播放录音
		case R.id.faq_ask_voice_district:
			voiceRecorder.playAudio(question.getArmPath());
			break;

		// 显示拍照或者删除图片的提示框
		case R.id.faq_ask_photo_button:

			// At most six images are allowed. With five already chosen the photo dialog opens;
			// with six a toast refuses.
			if (question.getImages() == null
					|| question.getImages().size() < 6) {
				imagePicker.showPhotoDialog();
			} else {
				Toast.makeText(getApplicationContext(), "最多选择6张", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.faq_ask_photo:
			// 点击图片放大预览
			Intent it = new Intent(context, TouchNewActivity.class);
			it.putExtra("from", "FaqAskPortrait2Activity");
			// This preview passes the single imagePath string instead of the list, starting at
			// position 0.
			it.putExtra("path", question.getImagePath());
			it.putExtra("position", 0);
			startActivity(it);
			break;
		}
		super.onClick(v);
	}

	/** 选中图片之后进行处理 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent result) {
		// Only successful results are handled, but super is still called for every result.
		if (resultCode == RESULT_OK) {
			Uri data;
			// 2为从相册选择，其余为拍照
			if (requestCode == 2) {
				// A gallery result with no intent or no data Uri is reported and ignored.
				if (result == null) {
					ToastUtil.showToast(context, R.string.faq_select_pic_error);
					return;
				}
				data = result.getData();
				if (data == null) {
					ToastUtil.showToast(context, R.string.faq_select_pic_error);
					return;
				}
			} else {
				// The camera case takes its Uri from the picker instead of from the result intent.
				data = imagePicker.getImageUri();
			}
			imagePicker.loadImageForQuestion(data, question);
			// The picker records the loaded file's path; if no path was produced, the image is not
			// added.
			if (TextUtils.isEmpty(imagePicker.getImagePath())) {
				ToastUtil.showToast(context, R.string.faq_select_pic_error);
				return;
			}
			List<String> images = question.getImages();
			if (images == null) {
				images = new LinkedList<String>();
				question.setImages(images);
			}
			images.add("file://" + imagePicker.getImagePath());
			contentView.onListLoaded(images);
		}
		super.onActivityResult(requestCode, resultCode, result);
	}

	/*
	 * 交作业成功后，通过eventbus通知finish此activity
	 */
	@Subscriber(tag = "submit_homework")
	public void finishAct(String msg) {
		// Runs on an EventBus post tagged submit_homework; it shows the posted string and closes
		// the screen.
		ToastUtil.showToast(context, msg);
		finish();

	}

	// 释放图片资源
	@Override
	protected void onInitDone() {
		// Releases the picker's bitmap once setup finishes.
		imagePicker.releaseBitmap();
	}

	/**
	 * 退出Activity，带动画
	 */
	private void exitWithAnimation() {
		// The zero enter animation and the slide-down exit apply to this finish.
		finish();
		hideKeyboard();
		overridePendingTransition(0, R.anim.activity_down_out);
	}

	/**
	 * 外接键盘的Break键与左侧按钮相同处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BREAK) {
			onLeftClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
