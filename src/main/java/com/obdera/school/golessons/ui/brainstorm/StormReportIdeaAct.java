/*
 * Lets a student write and submit an answer of text plus up to six images for one brainstorm
 * action, in either lesson-prepare mode or task mode. A non-empty taskId selects task mode, and
 * that choice decides which answer URL, detail URL and submit parameters are used. On open, the
 * activity loads the topic detail and any earlier answer. Text-only answers are posted directly.
 * Answers with images go through UploadTask first and are submitted from the upload event. Replies
 * are parsed on background threads and come back to the UI through tagged EventBus posts. Submit
 * time and text are stored in AppPreferences and used to throttle resubmits. A socket "ended"
 * message closes the page.
 */
package com.obdera.school.golessons.ui.brainstorm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.check.resp.StuAnswerResp;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.faq.ui.TouchNewActivity;
import com.obdera.school.faq.widget.ChoiceDialog;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.golessons.common.ActionQueryBuilder;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.task.UploadTask;
import com.obdera.school.golessons.entity.gson.GsonBrainStormDetail;
import com.obdera.school.golessons.entity.gson.GsonCommonRes;
import com.obdera.school.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.school.golessons.util.ConfirmDialog;
import com.obdera.school.golessons.util.CountdownUtil;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.golessons.util.PhotoPicker;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.golessons.widget.ExpandTextView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.websocket.ActionStateSender;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.litao.android.lib.d.b_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 学生作答内容 发表意见 学生作答内容
 * 
 */
public class StormReportIdeaAct extends BaseUIActivity {
	private static final String TAG = "StormReportIdeaAct";
	private ExpandTextView topicView;
	private EditText ideaEdit;
	private MultiImageView picsView;
	private LinearLayout selectImgLayout;
	private TextView picNumText;
	private PhotoPicker photoPicker;

	/**
	 * isRecord "1" makes the page read-only and "0" makes it editable. userAnswer holds the
	 * server-side answer with its image markup stripped. While it is empty, leaving the page asks
	 * for confirmation first.
	 */
	private String actionId, taskId, isRecord, userAnswer;
	private String brainstormId;
	private String answerText;

	/**
	 * No taskId is passed, so the page runs in non-task mode: answers load with "up" and submit
	 * with the plain submit parameters.
	 */
	public static void startWithPrepare(Context context, String actionId,
			String brainstormId, String prepare) {
		Intent intent = new Intent(context, StormReportIdeaAct.class);
		intent.putExtra("prepareID", prepare);
		intent.putExtra("actionId", actionId);
		intent.putExtra("brainstormID", brainstormId);
		context.startActivity(intent);
	}

	/**
	 * Setting taskId switches the page to task mode, and isRecord decides whether it can be
	 * edited. No prepare ID is passed.
	 */
	public static void startWithTask(Context context, String action,
			String task, String isRecord, String brainstormId) {
		Intent intent = new Intent(context, StormReportIdeaAct.class);
		intent.putExtra("actionId", action);
		intent.putExtra("brainstormID", brainstormId);
		intent.putExtra("isRecord", isRecord);
		intent.putExtra("taskId", task);
		context.startActivity(intent);
	}

	@Override
	protected View createBodyView() {
		return View.inflate(this, R.layout.activity_repot_idea, null);
	}

	@Override
	protected void initData() {
		actionId = getIntent().getStringExtra("actionId");
		prepareId = getIntent().getStringExtra("prepareID");
		taskId = getIntent().getStringExtra("taskId");
		brainstormId = getIntent().getStringExtra("brainstormID");
		isRecord = getIntent().getStringExtra("isRecord");
		titleBar.setTitle("发表见解");
		titleBar.getRightText().setText("提交");
		// The picker is created here because the image-layout click handler and addPhoto both use
		// it.
		photoPicker = new PhotoPicker(this);
	}

	@Override
	protected void initViews() {
		super.initViews();

		topicView = (ExpandTextView) findViewById(R.id.view_expand_textview);
		ideaEdit = (EditText) findViewById(R.id.tv_student_idea);
		picsView = (MultiImageView) findViewById(R.id.brainstorm_pics);
		selectImgLayout = (LinearLayout) findViewById(R.id.ll_brainstrom_select_img);
		picNumText = (TextView) findViewById(R.id.tv_pic_num);
		// This relies on isRecord and taskId having been read in initData. Any value other than
		// "1" or "0" leaves the layout's defaults untouched.
		if ("1".equals(isRecord)) {
			ideaEdit.setEnabled(false);
			selectImgLayout.setEnabled(false);
			selectImgLayout.setVisibility(View.GONE);
			titleBar.getRightText().setVisibility(View.GONE);
		} else if ("0".equals(isRecord)) {
			ideaEdit.setEnabled(true);
			selectImgLayout.setEnabled(true);
			selectImgLayout.setVisibility(View.VISIBLE);
			titleBar.getRightText().setVisibility(View.VISIBLE);
		}
		// An empty taskId gives "up", which loads the answer by brainstormId alone; otherwise
		// "down" adds the task ID.
		loadAnswer(TextUtils.isEmpty(taskId) ? "up" : "down");
	}

	@Override
	protected void initListeners() {
		ideaEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, even one that clears the text, turns the submit button on.
				// onRightClick checks for an empty answer again.
				enableSubmit();
			}
		});
		picsView.setOnItemClickListener(new MultiImageView.ItemClickListener() {

			@Override
			public void onItemClick(View v, int position) {
				Intent i = new Intent(context, TouchNewActivity.class);
				// This reads the field at click time, so the viewer gets the current list,
				// including any deletions and uploaded URLs.
				i.putStringArrayListExtra("pathList", imagePaths);
				i.putExtra("position", position);
				startActivity(i);
			}
		});
		picsView.setOnItemLongClickListener(new MultiImageView.ItemLongClickListener() {

			@Override
			public void onItemLongClick(View view, int position) {
				confirmDelete(imagePaths, position);
			}
		});
		selectImgLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Six is the cap, and showImages uses the same figure for the "remaining" counter.
				if (imagePaths != null && imagePaths.size() >= 6)
					Toast.makeText(getApplicationContext(),
							"最多选择6张图片", Toast.LENGTH_LONG).show();
				else {
					// The current count is refreshed before the picker opens. For example, with 4
					// images already chosen, openPicker(4) is called.
					if (imagePaths != null)
						imageCount = imagePaths.size();
					photoPicker.openPicker(imageCount);
				}
			}
		});
	}

	private void enableSubmit() {
		// Only the first call changes anything; once the button is enabled, later calls skip the
		// color update.
		if (!titleBar.getRightText().isEnabled()) {
			titleBar.getRightText().setEnabled(true);
			titleBar.getRightText().setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	protected void loadContent() {
		requestDetail(actionId);
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		// With no answer loaded from the server, leaving goes through confirmExit, which may save
		// a draft.
		if (!StringUtil.isNotEmpty(userAnswer)) {
			confirmExit();
		} else {
			finish();
		}
	}

	/**
	 * The key mixes the current lesson prepare ID, actionId, uid and taskId, so stored answers
	 * stay separate per student, action and task.
	 */
	private String buildAnswerKey() {
		String key = ActionQueryBuilder.buildKey("2",
				PageExtra.getCurrentLessonPrepareID(), actionId,
				PageExtra.getUid(), taskId);
		return key;
	}

	private String buildSubmitKey() {
		// If buildAnswerKey returns K, the last submit time is stored under K_submit.
		return buildAnswerKey() + "_submit";
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
		final String answer = ideaEdit.getText().toString();
		// The answer counts as empty only when both the text and the image list are empty; images
		// alone are enough.
		if (TextUtils.isEmpty(answer) && ListUtil.isEmpty(imagePaths)) {
			ToastUtil.show(this, "用户回答不能为空", Toast.LENGTH_SHORT);
		} else {
			// The text is kept because the image branch submits later, from onResponseUploadImg.
			pendingText = answer;
			final ConfirmDialog2 dialog = new ConfirmDialog2(this);
			dialog.show();
			ConfirmDialog2.DialogViews dialogViews = dialog.getViews();
			dialogViews.messageView.setText("确认提交?");
			dialogViews.confirmButton.setText("确认");
			dialog.setConfirmListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
					String mLastPublishTime = AppPreferences.getInstance()
							.getRawString(buildSubmitKey());
					// saveSubmitState writes this saved time after each successful submit. If the
					// call returns 12, the toast says to wait 12 seconds and nothing is sent.
					int remain = CountdownUtil.getRemainingSeconds(mLastPublishTime, 30);
					if (remain > 0) {
						ToastUtil.show(StormReportIdeaAct.this, "不能频繁提交, "
								+ remain + "秒后可提交", 1);
					} else {
						LoadingDialog.show(StormReportIdeaAct.this, "提交中");
						// The image branch does not call requestSubmit here; onResponseUploadImg
						// does so once an event tagged TAG_UPLOAD_IMG arrives.
						if (ListUtil.isEmpty(imagePaths)) {
							answerText = answer;
							// A page opened without a prepare extra falls back to the current
							// lesson's prepare ID, and that value is kept for later submits.
							if (prepareId == null) {
								prepareId = PageExtra
										.getCurrentLessonPrepareID();
							}
							requestSubmit(actionId, prepareId, answer,
									PageExtra.getUid());
						} else {
							new UploadTask(imagePaths).execute(new Map[] { submitParams });
						}
					}
				}
			});
			dialog.setCancelable(false);
		}
	}

	/**
	 * Called only after the server reports success, so the throttle time starts from the last
	 * accepted submit. The answer goes under the answer key and a "yyyy-MM-dd HH:mm:ss" timestamp
	 * under the submit key.
	 */
	private void saveSubmitState(String answer) {
		// record answer
		AppPreferences.getInstance()
				.saveRawString(buildAnswerKey(), answer);

		// record time
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		AppPreferences.getInstance().saveRawString(buildSubmitKey(), time);
	}

	private void requestSubmit(String actionId2, String prepareId2,
			String answer, String uid) {
		// In task mode prepareId2 is not used: "" is passed in its place, along with taskId.
		// Either way the params are posted to the same submit URL.
		Map<String, String> params = TextUtils.isEmpty(taskId) ? new ActionUrlBuilder()
				.getSubmitParams(actionId2, prepareId2, answer, uid) : new ActionUrlBuilder()
				.getTaskSubmitParams(actionId2, "", answer, uid, taskId);
		RequestHelper.post(new ActionUrlBuilder().getSubmitUrl(), params,
				new RequestHelper.HttpCallback() {

					@Override
					public void onSuccess(final String response) {

						// Parsing runs off the main thread. The result reaches onReponseEventBus
						// through the "submit_brainstorm_user_answer" tag, which is where the
						// loading dialog is dismissed.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									// A reply that does not parse counts as a failed submit.
									GsonCommonRes res = GsonCommonRes.fromJson(response);
									EventPoster.post(res != null ? res : new GsonCommonRes(),
											"submit_brainstorm_user_answer");
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}

					@Override
					public void onFailure() {
						DebugLog.log(TAG, "onErrorResponse: ");
						LoadingDialog.dismiss(StormReportIdeaAct.this);
						ToastUtil.show(StormReportIdeaAct.this, "提交失败, 请稍后再试",
								Toast.LENGTH_LONG);
					}
				});

	}

	/**
	 * This handles every parsed submit reply. An unparseable reply arrives as an empty
	 * GsonCommonRes and falls into the failure branch.
	 */
	@Subscriber(tag = "submit_brainstorm_user_answer")
	private void onReponseEventBus(GsonCommonRes res) {
		LoadingDialog.dismiss(this);

		if (ResponseCodeChecker.isSuccess(res.getCode())) {
			submitted = true;
			saveSubmitState(answerText);
			// A successful submit clears the draft kept under taskId + "v". With no task the key
			// is "nullv", the same one confirmExit and getStuan use.
			ModelApplication.subjectScores.put(taskId + "v", "");
			if (TextUtils.isEmpty(taskId)) {
				ToastUtil.show(this, "提交成功，您可重新编辑或者等待活动结束",
						Toast.LENGTH_LONG);
				// Only non-task submits announce themselves over the socket, through
				// notifyPrepare. Task submits hide the submit button, so in task mode there is a
				// single submission.
				notifyPrepare(res.getMessageBody(), "头脑风暴-学生提交作答内容");
			} else {
				ToastUtil.show(this, "提交成功", 1);
				titleBar.getRightText().setVisibility(View.GONE);
			}
		} else {
			String msg = TextUtils.isEmpty(res.getMsg()) ? "提交失败, 请稍后再试"
					: res.getMsg();
			ToastUtil.show(this, msg, Toast.LENGTH_LONG);
		}
	}

	private void requestDetail(String actionId) {
		// Non-task detail requests carry the current lesson prepare ID; task requests pass null in
		// its place.
		RequestHelper.request(TextUtils.isEmpty(taskId) ? new ActionUrlBuilder()
				.getDetailUrl(actionId,
						PageExtra.getCurrentLessonPrepareID()) : new ActionUrlBuilder()
				.getDetailUrl(actionId, null), new RequestHelper.HttpCallback() {

			@Override
			public void onSuccess(final String response) {

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// The post has no tag, so it is delivered to the subscriber that takes
							// GsonBrainStormDetail.
							EventPoster.post(new GsonParser()
									.parse(response, GsonBrainStormDetail.class));
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				}).start();

			}

			@Override
			public void onFailure() {
				DebugLog.log(TAG, "onErrorResponse: ");
			}

		});
	}

	@Subscriber
	private void onReponseEventBus(GsonBrainStormDetail res) {
		topicView.setTitle(res.getBrainstromInfo().getTheme());
		topicView.setContent(res.getBrainstromInfo().getInstructions() + "");
		// The attachment row appears only when both the file path and the suffix are non-empty.
		if (StringUtil.isNotEmpty(res.getBrainstromInfo().getFilePath())
				&& StringUtil.isNotEmpty(res.getBrainstromInfo().getSuffix())) {
			topicView.setLocationVisibility(true);
			topicView.showAttachment(this, res.getBrainstromInfo().getSuffix(), res
					.getBrainstromInfo().getFilePath(), res
					.getBrainstromInfo().getFileName(), taskId, "", "");
		} else {
			topicView.setLocationVisibility(false);
		}
	}

	/** 监听长连接发送的消息 */
	@Subscriber
	public void onReceiveEventBus(GroupMsg groupMsg) {
		ToastUtil.show(this, "监测到长连接消息通知", 0);
		SocketActionStateMsg msg = SocketActionStateMsg
				.checkMsgTypeIsThis(groupMsg.getContent(), actionId);
		if (msg != null) {
			if ("2".equals(msg.getState())) { // 2：结束
				// 已提交则跳转到排序页面，未提交则提示后关闭
				if (submitted) {
					// Only a student whose answer is recorded as submitted, from this visit or
					// loaded from the server, moves on to the sort page.
					ToastUtil.show(ModelApplication.appContext, "活动结束，请进行排序评分",
							Toast.LENGTH_LONG);
					StormStudentSortAct.start(this, actionId);
				} else {// 学生未作答
					ConfirmDialog.show(
							ModelApplication.appContext, "您没有提交作答内容，请等待活动结束",
							Toast.LENGTH_LONG);
				}
				// When the action ends the page closes in both cases, so no answer can be
				// submitted after that.
				finish();
			}
		}
	}

	private ArrayList<String> imagePaths;
	/**
	 * This is the text captured when the confirm dialog opened, used once the image upload
	 * finishes.
	 */
	private String pendingText;
	/**
	 * This count is passed to the picker so that it knows how many of the six slots are already
	 * used.
	 */
	private int imageCount = 0;
	/** 作答是否提交 */
	private boolean submitted = false;
	private Map<String, String> submitParams;
	/**
	 * Collects image URLs parsed from the upload reply or from the loaded answer.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	private String prepareId;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Bundle extras = null;
		if (data != null) {
			extras = data.getExtras();
		}
		// The list must exist before addPhoto appends to it.
		if (imagePaths == null)
			imagePaths = new ArrayList<String>();
		// Result code 1000 carries a list of picked entries under "PhotoEntry", and 2000 carries a
		// single entry under the same key.
		if (resultCode == 1000) {
			if (extras != null) {
				List photoEntries = (List) extras.getSerializable("PhotoEntry");
				if (photoEntries != null) {
					for (int i = 0; i < photoEntries.size(); i++)
						addPhoto((b_2) photoEntries.get(i));
				}
			}
		} else if (resultCode == 2000) {
			if (extras != null) {
				b_2 photoPickerEntry = (b_2) extras
						.getSerializable("PhotoEntry");
				if (photoPickerEntry != null) {
					addPhoto(photoPickerEntry);
				}
			}
		}

		// The superclass is called after the photos are added.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addPhoto(b_2 imageEntry) {
		photoPicker.processPhoto(imageEntry.c());
		imagePaths.add("file://" + photoPicker.getProcessedPath());
		showImages(imagePaths);

	}

	public void showImages(List<String> strings) {
		// A null list resets the counter to the full "6(张)" and hides the grid.
		if (strings == null) {
			picNumText.setText("6(张)");
			picsView.removeAllViews();
			picsView.setVisibility(View.GONE);
		} else {
			imageCount = strings.size();
			if (imagePaths == null) {
				imagePaths = new ArrayList<String>();
			}
			// After this, imagePaths and the given list are the same object, so confirmDelete's
			// removals act on imagePaths directly.
			imagePaths = (ArrayList<String>) strings;
			picNumText.setVisibility(View.VISIBLE);
			// The counter shows the slots left. With 2 images it reads "4(张)".
			picNumText.setText(6 - strings.size() + "(张)");
			picsView.setList(strings);
		}
	}

	/**
	 * The list is changed in place. Since callers pass imagePaths, the delete is visible to the
	 * submit and upload code.
	 */
	public void confirmDelete(final ArrayList<String> paths, final int index) {
		final ChoiceDialog dialog = new ChoiceDialog(context,
				R.style.MyDialogStyle);
		dialog.show();
		dialog.setChoices(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// R.id.is is the "是" choice and deletes the image; R.id.no only closes the dialog.
				if (v.getId() == R.id.is) {
					dialog.cancel();
					paths.remove(index);
					// 清除拍照缓存
					photoPicker.setCachePath(null);
					// After a removal the grid is redrawn and the submit button is turned on, so
					// the changed answer can be resent.
					showImages(paths);
					enableSubmit();
				} else if (v.getId() == R.id.no) {
					dialog.cancel();
				}
			}
		}, "是否删除该图片/录音？", "否", "是");
	}

	@Subscriber(tag = "TAG_UPLOAD_IMG")
	public void onResponseUploadImg(String strings) {
		// The uploaded image markup is parsed into URLs, which replace the local paths. Viewer
		// taps after this show the remote images.
		imageList = ContentParser.parseImages(strings);
		imagePaths = imageList;
		DebugLog.log(TAG, "上传图片成功：onResponseUploadImg: url : " + strings);
		answerText = strings + pendingText;
		// The submitted answer is the typed text followed by the uploaded image markup. Task mode
		// still goes through requestSubmit, which picks task parameters when taskId is set. As in
		// the text-only submit, the current lesson's ID stands in only for a missing prepare ID.
		requestSubmit(actionId, prepareId != null ? prepareId : PageExtra.getCurrentLessonPrepareID(),
				pendingText + strings, PageExtra.getUid());
	}

	@Subscriber(tag = "STU_ANSWER")
	public void getStuan(StuAnswerResp bean) {
		// Only replies whose code is 1 are posted to this handler, from loadAnswer.
		userAnswer = bean.getUserAnswer();
		// An answer kept on the server was submitted in an earlier visit.
		if (StringUtil.isNotEmpty(userAnswer)) {
			submitted = true;
		}
		// If the loaded answer has images, they fill the grid and the markup is stripped, so only
		// the text reaches the edit box.
		if (ContentParser.hasImage(userAnswer)) {
			imagePaths = ContentParser.parseImages(userAnswer);
			imageList.addAll(imagePaths);
			showImages(imagePaths);
			userAnswer = ContentParser.stripImages(userAnswer);
		}
		// With no server text, the draft that confirmExit saved under taskId + "v" is restored
		// instead.
		if (StringUtil.isNotEmpty(userAnswer)) {
			ideaEdit.setText(userAnswer);
		} else {
			ideaEdit.setText(ModelApplication.subjectScores.get(taskId + "v"));
		}
	}

	private boolean isNewTask() {
		return TextUtils.isEmpty(taskId);
	}

	/** 非任务模式下发送活动消息 **/
	private void notifyPrepare(String id, String title) {
		// notifyPrepare does nothing in task mode.
		if (isNewTask()) {
			ActionStateSender.sendSocketMessage(id,
					title);
		}
	}

	/** 加载学生作答内容 **/
	private void loadAnswer(String httpType) {
		// The reply is only checked for code 1 before being parsed; a malformed body is caught as
		// a JSONException.
		RequestHelper.request(
				"up".equals(httpType) ? new PrepareRequest().getAnswerUrl(brainstormId)
						: new PrepareRequest().getTaskAnswerUrl(taskId, brainstormId),
				new RequestHelper.HttpCallback() {

					@Override
					public void onSuccess(final String response) {

						new Thread(new Runnable() {

							@Override
							public void run() {

								try {
									JSONObject obj = new JSONObject(response);
									if (obj.optInt("code") == 1) {
										EventPoster.post(new GsonParser()
												.parse(response, StuAnswerResp.class),
												"STU_ANSWER");
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}).start();

					}

					@Override
					public void onFailure() {

					}
				}, 20000);
	}

	public void confirmExit() {
		// Read-only pages have nothing to save, so they close at once.
		if ("1".equals(isRecord)) {
			finish();
		} else {
			final ConfirmDialog2 dialog = new ConfirmDialog2(this);
			dialog.show();
			ConfirmDialog2.DialogViews dialogViews = dialog.getViews();
			dialogViews.messageView.setText("是否确认返回？");
			dialogViews.confirmButton.setText("确认");
			dialog.setConfirmListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isFinishing()) {
						// Confirming saves the typed text as a draft for getStuan to restore next
						// time; there is no cancel listener.
						ModelApplication.subjectScores.put(taskId + "v",
								ideaEdit.getText().toString());
						dialog.dismiss();
					}
					finish();
				}
			});
			dialog.setCancelable(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back mirrors onLeftClick: it asks for confirmation only when no server answer is loaded.
		// Other keys are not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!StringUtil.isNotEmpty(userAnswer)) {
				confirmExit();
			} else {
				finish();
			}
		}
		return false;
	}
}
