/*
 * Drives a landscape screen for writing and sending a course question with text, images and a
 * recorded voice clip. readAskIntent sets up the shared FaqQuestion from the launch intent, and
 * the view, image picker and audio recorder then fill its content, images and audio path. The send
 * button uploads the question through FaqDataLoader, which reports back on uploadHandler by
 * message code. For request type 4, leaving with typed text offers a save dialog, and saving
 * stores the question locally as a draft through QuestionDao.
 */
package com.obdera.school.faq.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.faq.dao.QuestionDao;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.util.FaqParamsBuilder;
import com.obdera.school.faq.widget.FaqAskLandscapeView;
import com.obdera.school.faq.widget.FaqAudioRecorder;
import com.obdera.school.faq.widget.FaqDataLoader;
import com.obdera.school.faq.widget.FaqImagePicker;
import com.obdera.school.faq.widget.FaqResultCallback;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 提问界面
 */
@SuppressLint("ClickableViewAccessibility")
public class FaqAskLandscapeNewActivity extends BaseUIActivity {

	private FaqImagePicker voiceHelper;
	private FaqAskLandscapeView contentView;
	private FaqDataLoader dataLoader;
	private int questionId;// 问题id
	private FaqQuestion question;
	private String courseId;// 课程id
	private String categoryId;// 类别id
	private String topicId;// 主题id
	private String majorId;// 专业id
	private String uid;// 用户id
	private String source;// 来源
	private String qNo;// 题目编号
	private String faqType;
	private String boardName;
	private String title;
	/**
	 * Static, so its value is shared by every instance and stays set after this screen closes;
	 * readAskIntent sets it from the "type" extra.
	 */
	public static int requestType;// 请求类型
	/**
	 * Extra upload parameters: type 3 builds them here, types 2 and 4 read them from the intent,
	 * and onRightClick adds the content and title.
	 */
	private HashMap<String, String> extraMaps;
	/**
	 * Taken once when the activity is built and used as the question time for both upload and
	 * draft save, so the draft-delete in onSave looks up this same time.
	 */
	private String currentTime = DateUtils.format(new Date());
	private String qNoName = "";

	private FaqAudioRecorder voiceRecorder;

	@Override
	protected void initData() {
		uid = PageExtra.getUid();

		// The picker and recorder are given contentView, so createBodyView must already have built
		// it when this runs.
		dataLoader = new FaqDataLoader(activity);
		voiceHelper = new FaqImagePicker(activity, contentView);
		voiceRecorder = new FaqAudioRecorder(activity, contentView);
	}

	@Override
	protected View createBodyView() {
		contentView = new FaqAskLandscapeView(this);
		((BaseApplication) getApplication()).getActivityTracker().track();
		return contentView.getRootView();
	}

	@Override
	protected void initListeners() {
		contentView.onInit();

		contentView.setVoiceLongClickListener(longClickListener);
		contentView.setVoiceTouchListener(touchListener);
		contentView.setPicItemClickListener(imageClickListener);
		contentView.setPicItemLongClickListener(imageDeleteListener);
	}

	@Override
	protected void initViews2() {
		titleBar.setTitle("提问");
		titleBar.setRightText("发送");
		readAskIntent();
	}

	@Override
	protected void onPause() {
		// Playback is stopped on pause so audio does not keep playing while the screen is hidden;
		// the same steps run again in onDestroy.
		if (voiceRecorder != null && voiceRecorder.isPlaying()) {
			voiceRecorder.releasePlayer();
			voiceRecorder.stopPlaybackAnimation();
			voiceRecorder.setPlaying(false);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (voiceRecorder != null && voiceRecorder.isPlaying()) {
			voiceRecorder.releasePlayer();
			voiceRecorder.stopPlaybackAnimation();
			voiceRecorder.setPlaying(false);
		}
		super.onDestroy();
	}

	@Override
	protected void onLeftClick() {
		String content = contentView.getContent();
		if (!TextUtils.isEmpty(content)) {
			// A user for whom isSubject is false leaves at once, with no save prompt, even if text
			// was typed.
			if (!AppPreferences.getInstance().isSubject(PageExtra.getUid())) {
				exitWithAnimation();
				return;
			}
			if (requestType == 4) {
				if (StringUtil.isNotEmpty(title)) {
					question.setTitle(getSiteName() + " " + title);
				} else {
					// Content of 20 or more characters is cut to its first 19; for example, a
					// 25-character question gives the site name, a space, then characters 0 to 18.
					if (content.length() < 20) {
						question.setTitle(getSiteName() + " " + content);
					} else {
						question.setTitle(getSiteName() + " " + content.substring(0, 19));
					}
				}
				question.setContent(content);
				hideKeyboard();
				// The dialog does not close the screen itself; submitListener decides between
				// saving a draft and leaving.
				voiceHelper.showSaveDialog();
				voiceHelper.setSaveListener(submitListener);
			} else {
				exitWithAnimation();
			}
		} else {
			exitWithAnimation();
		}
	}

	private void exitWithAnimation() {
		finish();
		hideKeyboard();
		overridePendingTransition(0, R.anim.activity_down_out);
	}

	@SuppressLint("HandlerLeak")
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Codes 998 and 999 only log and leave the progress dialog open. Only codes 0 and
				// 1 close the dialog, and only code 1 closes the screen.
				case 998:
					DebugLog.info(tag, "语音上传成功");
					break;
				case 999:
					DebugLog.info(tag, "图片上传成功");
					break;
				case 0:
					// Code 0 is the upload failure path.
					dismissProgressDialog();
					// The toast is posted one second later, and the screen stays open so the
					// typed question is kept.
					uploadHandler.postDelayed(new Runnable() {
						public void run() {
							ToastUtil.showError(activity, "上传失败");
						}
					}, 1000);
					break;
				case 1:
					dismissProgressDialog();
					uploadHandler.postDelayed(new Runnable() {
						public void run() {
							ToastUtil.showSuccess(ModelApplication.appContext, R.string.faq_ask_success);
						}
					}, 1000);
					// RESULT_OK is set before finish so the caller learns the question was sent.
					setResult(RESULT_OK);
					finish();
					break;
			}
		}
	};

	@Override
	protected void onRightClick() {
		if (NetworkUtil.isConnected(activity)) {
			String content = contentView.getContent();
			// A question is accepted if it has any one of text, at least one image or an audio
			// path; only when all three are empty is the send refused.
			if (TextUtils.isEmpty(content)
					&& (question.getImages() == null || question.getImages().isEmpty())
					&& TextUtils.isEmpty(question.getArmPath())) {
				ToastUtil.show(activity, "请输入提问内容");
				return;
			}
			// The same title rule as onLeftClick: the intent title wins, otherwise up to 19
			// characters of the content follow the site name.
			if (StringUtil.isNotEmpty(title)) {
				question.setTitle(getSiteName() + " " + title);
			} else {
				if (content.length() < 20) {
					question.setTitle(getSiteName() + " " + content);
				} else {
					question.setTitle(getSiteName() + " " + content.substring(0, 19));
				}
			}
			question.setContent(content);
			if (extraMaps != null) {
				extraMaps.put("content", content);
				extraMaps.put("title", question.getTitle());
			}
			question.setTime(currentTime);// 设置问题的时间
			hideKeyboard();
			// 显示进度框
			showProgressDialog(getResources().getString(
					R.string.global_uploading));
			// The result arrives on uploadHandler, whose codes 0 and 1 close the progress dialog
			// shown just above.
			dataLoader.uploadQuestion(uploadHandler, question, extraMaps,
					source, requestType);
		} else {
			ToastUtil.show(activity, R.string.global_no_internet);
		}
	}

	public String getSiteName() {
		return getResources().getString(R.string.site_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.faq_ask_voice_district:
				voiceRecorder.playAudio(question.getArmPath());
				break;
			case R.id.faq_ask_photo_button:
				voiceHelper.showPhotoDialog();
				break;
			default:
				break;
		}
		// The base class still gets every click, including the two handled here.
		super.onClick(v);
	}

	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {

			switch (v.getId()) {
				case R.id.faq_ask_photo:
					hideKeyboard();
					break;
				case R.id.faq_ask_voice_button:
					// The audio path is stored on the question as soon as recording starts, so the
					// path is set even if the recording is later stopped by touchListener.
					voiceRecorder.requestAudioPermission();// 开始录音
					question.setArmPath(voiceRecorder.getAudioPath());
					break;
				case R.id.faq_ask_voice_district:
					hideKeyboard();
					voiceRecorder.showDeleteAudioDialog(question);
					// Returning true here consumes the long press; the other two cases return
					// false and let it go on to a normal click.
					return true;
			}
			return false;
		}
	};

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Recording ends when the finger lifts or the gesture is cancelled; returning
					// false lets the long-press listener still receive the events.
					voiceRecorder.stopRecording();// 停止录音
					break;
				default:
					break;
			}
			return false;
		}
	};

	private MultiImageView.ItemClickListener imageClickListener = new MultiImageView.ItemClickListener() {
		@Override
		public void onItemClick(View image, int position) {
			// 打开图片浏览
			List<String> list = new ArrayList<String>();
			// The image list is copied into an ArrayList because the intent extra needs that type,
			// while the question may hold a LinkedList.
			list.addAll(question.getImages());
			Intent intent = new Intent(activity, TouchNewActivity.class);
			intent.putExtra("from", "FaqAskPortraitActivity");
			intent.putStringArrayListExtra("pathList",
					(ArrayList<String>) list);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	};

	private MultiImageView.ItemLongClickListener imageDeleteListener = new MultiImageView.ItemLongClickListener() {
		@Override
		public void onItemLongClick(View v, int position) {
			hideKeyboard();
			voiceHelper.showDeleteImageDialog(question, position);
		}
	};

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			FaqImagePicker helper = voiceHelper;
			Uri uri;
			// Request code 2 carries a Uri in the returned intent; any other code takes the Uri
			// the picker kept itself.
			if (reqCode == 2) {
				if (data == null) {
					ToastUtil.show(activity, R.string.faq_select_pic_error);
					return;
				}
				uri = data.getData();
				if (uri == null) {
					ToastUtil.show(activity, R.string.faq_select_pic_error);
					return;
				}
			} else {
				uri = helper.getImageUri();
			}
			helper.loadImageForQuestion(uri, question);
			// An empty path after loading means the image could not be read, so nothing is added
			// to the list.
			if (TextUtils.isEmpty(helper.getImagePath())) {
				ToastUtil.show(activity, R.string.faq_select_pic_error);
				return;
			}

			List<String> images = question.getImages();
			if (images == null) {
				images = new LinkedList<String>();
				question.setImages(images);
			}
			images.add("file://" + helper.getImagePath());
			contentView.onListLoaded(images);
		}
		super.onActivityResult(reqCode, resultCode, data);
	}

	private void readAskIntent() {
		Intent intent = getIntent();
		requestType = intent.getIntExtra("type", 0);
		// Types 2 and 4 edit an existing question passed in the intent; type 3 starts a new one
		// from course and question-number extras; any other type leaves question and courseId
		// unassigned.
		if (requestType == 2 || requestType == 4) {
			question = (FaqQuestion) intent.getSerializableExtra("question");
			qNoName = intent.getStringExtra("qNoName");
			if (qNoName != null) {
				// Titles over 50 characters are cut to 50; for example, a 70-character qNoName
				// keeps characters 0 to 49.
				if (qNoName.length() > 50)
					title = qNoName.substring(0, 50);
				else
					title = qNoName;
			} else {
				title = "";
			}
			contentView.setTitle(Html.fromHtml(title));
			courseId = question.getCourseID();
			categoryId = question.getCategoryID();
			extraMaps = (HashMap<String, String>) intent
					.getSerializableExtra("maps");
			// faqType is assigned only here, so for type 3 it keeps its default.
			faqType = "0";
		} else if (requestType == 3) {
			Intent intentQuestion = getIntent();

			question = new FaqQuestion();// 实例化一个question对象
			courseId = intentQuestion.getStringExtra("siteCourseID");
			String questionNo = intentQuestion.getStringExtra("QNo");
			String url = intentQuestion.getStringExtra("url");
			String from = intentQuestion.getStringExtra("from");
			question.setCourseID(courseId);
			question.setqNo(questionNo);
			qNoName = intentQuestion.getStringExtra("qNoName");
			// Unlike the branch above, this one has no null check on qNoName.
			if (qNoName.length() > 50)
				title = qNoName.substring(0, 50);
			else
				title = qNoName;
			contentView.setTitle(Html.fromHtml(title));
			extraMaps = new FaqParamsBuilder()
					.build(PageExtra.getUid(), PageExtra.getUserName(), courseId,
							questionNo, url, from, "");
		}
		// Runs for every request type, using whatever courseId was set above.
		loadCourseStatus(courseId);
	}

	/**
	 * 加载语音提问信息
	 */
	private void loadCourseStatus(String courseId) {
		if (NetworkUtil.isConnected(activity)) {
			dataLoader.fetchVoiceInfo(courseId);
			dataLoader.setVoiceCallback(new FaqResultCallback<String>() {
				@Override
				public void onSuccess(String result) {
					// Only the exact string "1" shows the voice button; any other result or a
					// failure hides it.
					if ("1".equals(result)) {
						contentView.showVoiceButton();
					} else {
						contentView.hideVoiceButton();
					}
				}

				@Override
				public void onFailure() {
					contentView.hideVoiceButton();
				}
			});
		} else {
			// Without a connection no status is fetched, so the voice button is left in the state
			// the view gave it.
			ToastUtil.show(activity, R.string.global_no_internet);
		}
	}

	private FaqImagePicker.SaveActionListener submitListener = new FaqImagePicker.SaveActionListener() {
		@Override
		public void onCancel() {
			finish();
			overridePendingTransition(0, R.anim.activity_down_out);
		}

		@Override
		public void onSave() {
			// Marks the question with submit state "2" and no answer before it is stored as a
			// local draft.
			question.setIsSubmit("2");
			question.setAnswer(null);// 答案为空
			question.setHasAnswer(0);
			String imagePath = question.getImagePath();
			if (imagePath != null)
				question.setImagePath(imagePath);
			question.setTime(currentTime);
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
			// An existing draft with the same user and time is deleted first, so saving again from
			// this screen replaces it instead of adding a copy.
			QuestionDao.deleteQuestionByTime(PageExtra.getUid(), question.getTime(), "2", "1");
			QuestionDao.syncQuestion(question, "2");
			finish();
		}
	};

	@Override
	protected void onInitDone() {
		// Frees the picker's bitmap once the base class reports set-up is done.
		voiceHelper.releaseBitmap();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Break key takes the same path as the left title button.
		if (keyCode == KeyEvent.KEYCODE_BREAK) {
			onLeftClick();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
