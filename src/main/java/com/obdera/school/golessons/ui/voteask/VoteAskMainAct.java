/*
 * Shows a questionnaire-type action as a swipeable page of questions: a teacher starts it, a
 * student answers and submits, and once it has ended everyone sees per-option results. readIntent
 * reads the launch extras and, for a student, reloads answers saved earlier. loadData requests the
 * detail; the HTTP reply is parsed off the main thread and delivered back through the event bus to
 * the GsonVoteAskDetail subscriber, which stores it and calls renderContent. Answers collect in
 * userAnswers through questionListener, are sent by the right title button, and the reply returns
 * through the "submitUserAnswer" tagged subscriber. Socket group messages end the action for
 * students or open the running screen for teachers.
 */
package com.obdera.school.golessons.ui.voteask;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.common.ActionQueryBuilder;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.entity.Option;
import com.obdera.school.golessons.entity.Question;
import com.obdera.school.golessons.entity.VoteOptionResult;
import com.obdera.school.golessons.entity.gson.GsonCommonRes;
import com.obdera.school.golessons.entity.gson.GsonVoteAskDetail;
import com.obdera.school.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.school.golessons.ui.ActionDoingAct;
import com.obdera.school.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.golessons.view.SimpleQuestionView;
import com.obdera.school.golessons.widget.ExpandTextView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.websocket.ActionStateSender;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class VoteAskMainAct extends BaseUIActivity {
	private static final String TAG = "VoteAskMainAct";

	private ExpandTextView expandTextView;
	private ViewPager questionPager;
	private GsonVoteAskDetail voteDetail;
	private QuesPageAdapter pageAdapter;
	private LinearLayout endResultLayout;
	private TextView submitNumberView;
	private ArrayList<View> pageViews;
	private ArrayList<Question> questions;

	private boolean isPrepare;
	private boolean isTeacher;
	/**
	 * Status code read from the intent and interpreted only through ResponseCodeChecker; a
	 * student's end message overwrites it with 3 before the detail is reloaded.
	 */
	private int actionStatus = 0;
	private String actionId;
	private String prepareId;
	private String taskId;
	/**
	 * "0" from the lesson launchers, "1" from startFromTask;
	 * ResponseCodeChecker.isFromTask/isFromLesson use it to pick the task or lesson request
	 * builders and the post-submit behaviour.
	 */
	private String actionFromWhereGo;
	private boolean hasSubmitted = false;
	/**
	 * Maps question ID to the answer string; an empty answer removes the key, so size() counts
	 * answered questions and a non-zero size is required before submitting.
	 */
	private HashMap<String, String> userAnswers = new HashMap<String, String>();

	/**
	 * Both flags are set only in renderContent and passed to every SimpleQuestionView; the
	 * already-submitted branch sets submittable but leaves editable at its previous value.
	 */
	private boolean editable = false;
	private boolean submittable = false;

	/**
	 * The only launcher that passes isPrepare; the others leave it false, so readIntent shows the
	 * right title text.
	 */
	public static void startWithPrepare(Context context, String actionId,
			int actionMarkStatus, String prepareId, boolean isPrepare) {
		Intent intent = new Intent(context, VoteAskMainAct.class);
		intent.putExtra("actionId", actionId);
		intent.putExtra("prepareID", prepareId);
		intent.putExtra("isPrepare", isPrepare);
		intent.putExtra("actionStatus", actionMarkStatus);
		intent.putExtra("actionFromWhereGo", "0");
		context.startActivity(intent);
	}

	public static void startAction(Context context, String actionId,
			int actionMarkStatus, String prepareId) {
		Intent intent = new Intent(context, VoteAskMainAct.class);
		intent.putExtra("actionId", actionId);
		intent.putExtra("prepareID", prepareId);
		intent.putExtra("actionStatus", actionMarkStatus);
		intent.putExtra("actionFromWhereGo", "0");
		context.startActivity(intent);
	}

	/**
	 * The only launcher that passes taskId and marks the source as "1", which switches the detail,
	 * submit and participant requests to their task variants.
	 */
	public static void startFromTask(Context context, String actionId,
			int actionMarkStatus, String prepareId, String taskId) {
		Intent intent = new Intent(context, VoteAskMainAct.class);
		intent.putExtra("actionId", actionId);
		intent.putExtra("prepareID", prepareId);
		intent.putExtra("taskId", taskId);
		intent.putExtra("actionFromWhereGo", "1");
		intent.putExtra("actionStatus", actionMarkStatus);
		context.startActivity(intent);
	}

	@Override
	protected View createBodyView() {
		return View.inflate(this, R.layout.act_vote_ask_start, null);
	}

	@Override
	protected void readIntent() {
		actionFromWhereGo = getIntent().getStringExtra("actionFromWhereGo");
		isPrepare = getIntent().getBooleanExtra("isPrepare", false);
		actionId = getIntent().getStringExtra("actionId");
		taskId = getIntent().getStringExtra("taskId");
		prepareId = getIntent().getStringExtra("prepareID");
		actionStatus = getIntent().getIntExtra("actionStatus", 0);

		// In prepare mode the right title action (start, submit or participation) is hidden.
		if (isPrepare) {
			titleBar.getRightText().setVisibility(View.GONE);
		} else {
			titleBar.getRightText().setVisibility(View.VISIBLE);
		}

		isTeacher = PageExtra.isTeacher();

		// A student's answers are stored under a key of type "1", lesson prepare ID, action, user
		// and task. Finding a saved map means this student already submitted, which disables the
		// submit button in renderContent.
		if (!PageExtra.isTeacher()
				&& (ResponseCodeChecker.isInProgress(actionStatus) || ResponseCodeChecker
						.isEnded(actionStatus))) {
			userAnswers = ActionQueryBuilder.loadAnswers(ModelApplication.appContext,
					ActionQueryBuilder.buildKey("1",
							PageExtra.getCurrentLessonPrepareID(), actionId,
							PageExtra.getUid(), taskId));
			if (userAnswers == null) {
				userAnswers = new HashMap<String, String>();
			} else {
				hasSubmitted = true;
			}
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		expandTextView = (ExpandTextView) findViewById(R.id.view_expand_textview);
		questionPager = (ViewPager) findViewById(R.id.vp_question);
		endResultLayout = (LinearLayout) findViewById(R.id.ll_end_result);
		submitNumberView = (TextView) findViewById(R.id.tv_submit_student_number);

	}

	@Override
	protected void setListeners() {
		submitNumberView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPartakeStudent();
			}
		});
	}

	private void openPartakeStudent() {
		// Without a taskId the shorter overload is used; with one, the source flag and taskId are
		// passed as well.
		if (TextUtils.isEmpty(taskId)) {
			LessonActionPartakeStudentAct.start(this, actionId,
					"1", actionStatus, prepareId);
		} else {
			LessonActionPartakeStudentAct.start(this, actionId,
					"1", actionFromWhereGo,
					actionStatus, taskId, prepareId);
		}
	}

	@Override
	protected void loadData() {
		// The second argument asks the server for result data only when the action has ended.
		loadDetail(actionId, ResponseCodeChecker.isEnded(actionStatus), prepareId,
				PageExtra.getUid());
	}

	/**
	 * Configures the title bar by case, then rebuilds every question page from voteDetail. The
	 * cases are: ended shows results with a "参与情况" (participation) button; already submitted
	 * disables the button; a teacher gets "开始" (start); a student gets "提交" (submit). It runs
	 * again after a successful submit, replacing the pages and the adapter.
	 */
	private void renderContent() {
		if (ResponseCodeChecker.isEnded(actionStatus)) {
			titleBar.setTitle("问卷结果");
			editable = true;
			submittable = true;
			titleBar.getRightText().setText("参与情况");
			titleBar.getRightText().setEnabled(true);
			endResultLayout.setVisibility(View.VISIBLE);
			// The submitted-count text is kept as delivered; an empty value leaves the view's
			// layout text.
			if (!TextUtils.isEmpty(voteDetail.getSubmitNumber())) {
				submitNumberView.setText(voteDetail.getSubmitNumber());
			}
		} else {
			titleBar.setTitle("问卷");

			if (hasSubmitted) {
				submittable = true;
				titleBar.getRightText().setText("已提交");
				titleBar.getRightText().setEnabled(false);
			} else if (isTeacher) {
				editable = true;
				submittable = true;
				titleBar.getRightText().setText("开始");
				endResultLayout.setVisibility(View.GONE);
			} else {
				editable = false;
				submittable = false;
				titleBar.getRightText().setText("提交");
				endResultLayout.setVisibility(View.GONE);
			}
		}

		expandTextView.setTitle(voteDetail.getTheme());
		expandTextView.setContent(voteDetail.getInstructions());

		pageViews = new ArrayList<View>();
		questions = convertQuestions(voteDetail);
		// Counters give each page a label such as "1/3", "2/3", "3/3" for three questions.
		int questionNumber = 1;
		int allQuestionNumber = questions.size();
		for (Question question : questions) {
			SimpleQuestionView questionView = new SimpleQuestionView(this);
			// userAnswers is never null once readIntent has run, so this only checks whether
			// the question has an answer.
			if (userAnswers != null
					&& userAnswers.containsKey(question.getQuestionID())) {
				// Preloads a restored or already-entered answer so the view shows it.
				question.setUserAnswer(userAnswers
						.get(question.getQuestionID()));
			}
			questionView.setQuestion(question, questionNumber + "/"
					+ allQuestionNumber, false, editable, submittable);
			questionView.setSimpleQuestionListener(questionListener);
			pageViews.add(questionView);
			questionNumber++;
		}
		pageAdapter = new QuesPageAdapter(pageViews);
		questionPager.setAdapter(pageAdapter);
	}

	private void goToNextQuestion() {
		// On the last page nextItem equals getCount(), so nothing happens; the move is posted so
		// it runs after the current answer callback returns.
		final int nextItem = questionPager.getCurrentItem() + 1;
		if (nextItem < pageAdapter.getCount()) {
			questionPager.post(new Runnable() {
				@Override
				public void run() {
					questionPager.setCurrentItem(nextItem, true);
				}
			});
		}
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
		// The button text doubles as state: only the ended branch sets "参与情况", so in that state
		// the button opens the participant list instead of starting or submitting.
		if ("参与情况".equals(titleBar.getRightText().getText().toString())) {
			openPartakeStudent();
			return;
		}

		if (isTeacher) {
			// 发广播 开始
			ActionStateSender.postActivityState(actionId,
					"1", prepareId, "1");
			Toast.makeText(this, "问卷开始", Toast.LENGTH_SHORT).show();
			ActionDoingAct.start(this, actionId,
					"1", voteDetail.getLimitTime(),
					"调查/问卷");
			finish();
		} else if (userAnswers != null && userAnswers.size() > 0) {
			final ConfirmDialog2 dialog = new ConfirmDialog2(this);
			dialog.show();
			ConfirmDialog2.DialogViews views = dialog.getViews();
			views.messageView.setText("确认提交?");
			views.confirmButton.setText("确认");
			dialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					LoadingDialog.show(context, "提交中...");
					submitAnswers(actionId, prepareId, PageExtra.getUid(),
							userAnswers);
				}
			});
			dialog.setCancelable(false);
		} else {
			Toast.makeText(VoteAskMainAct.this, "请先进行题目作答",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies the server entities into Question and Option objects. Each option also carries its
	 * VoteOptionResult (count and percentage selected) for the results view. The type, sequence
	 * and ID strings go through Integer.valueOf, which throws NumberFormatException on non-numeric
	 * text.
	 */
	private ArrayList<Question> convertQuestions(
			final GsonVoteAskDetail voteDetail) {
		ArrayList<Question> questions = new ArrayList<Question>();
		for (GsonVoteAskDetail.QuestionsEntity ques : voteDetail.getQuestions()) {
			Question question = new Question();
			question.setContent(ques.getContent());
			question.setQuesTypeID(Integer.valueOf(ques.getQuesTypeID()));
			question.setViewTypeName(ques.getQuesTypeName());
			question.setQuestionID(ques.getQuestionID());
			question.setSequence(Integer.valueOf(ques.getSequence()));
			ArrayList<Option> options = new ArrayList<Option>();
			for (GsonVoteAskDetail.QuestionsEntity.OptionsEntity option : ques
					.getOptions()) {
				Option option1 = new Option();
				// The option's ID is set to the owning question's ID parsed as an integer.
				option1.setId(Integer.valueOf(question.getQuestionID()));
				option1.setOption(option.getQuesOption());
				option1.setValue(option.getQuesValue());
				option1.setSequence(Integer.valueOf(option.getSequence()));

				VoteOptionResult result = new VoteOptionResult();
				result.setQuesOption(option.getQuesOption());
				result.setNumberSelect(option.getNumberSelect());
				result.setPercentSelect(option.getPercentSelect());
				option1.setOptionResult(result);

				options.add(option1);
			}
			question.setOptions(options);
			questions.add(question);
		}
		return questions;
	}

	private void loadDetail(final String actionId, boolean isEnd,
			String prepareId, final String userId) {
		// Parsing runs on a new thread and the result is posted to the event bus, where the
		// GsonVoteAskDetail subscriber picks it up; a failure is only logged, so nothing is
		// rendered.
		RequestHelper.HttpCallback callback = new RequestHelper.HttpCallback() {
			@Override
			public void onSuccess(final String response) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						EventPoster
								.post(new GsonParser()
								.parse(response, GsonVoteAskDetail.class));
					}
				}).start();
			}

			@Override
			public void onFailure() {
				DebugLog.log(TAG, "onErrorResponse: ");
			}
		};
		if (ResponseCodeChecker.isFromTask(actionFromWhereGo)) {
			// The task request sends an empty prepare ID and adds taskId; the lesson request sends
			// prepareId.
			RequestHelper.request(new ActionUrlBuilder().buildTaskDetailParams(
					actionId, isEnd, "", userId, taskId), callback);
		} else {
			RequestHelper.request(new ActionUrlBuilder().buildDetailParams(
					actionId, isEnd, prepareId, userId), callback);
		}
	}

	@Subscriber
	private void onReponseEventBus(GsonVoteAskDetail detail) {
		if (ResponseCodeChecker.isSuccess(detail.getCode())) {
			voteDetail = detail;
			renderContent();
		} else {
			Toast.makeText(VoteAskMainAct.this, "获取活动详情失败，请稍后重试",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Builds the task or lesson submit parameters around the JSON answers and posts them to one
	 * submit URL. Success is parsed on a new thread and posted with the "submitUserAnswer" tag;
	 * failure dismisses the loading dialog and shows a toast here.
	 */
	private void submitAnswers(final String actionId, final String prepareId,
			final String userId, HashMap<String, String> userAnswers) {
		Map<String, String> params = null;
		if (ResponseCodeChecker.isFromTask(actionFromWhereGo)) {
			params = new ActionUrlBuilder().buildTaskSubmitParams(actionId, "", userId,
					answersToJson(userAnswers), taskId);
		} else {
			params = new ActionUrlBuilder().buildSubmitParams(actionId, prepareId, userId,
					answersToJson(userAnswers));
		}
		RequestHelper.HttpCallback callback = new RequestHelper.HttpCallback() {
			@Override
			public void onSuccess(final String response) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						EventPoster
								.post(GsonCommonRes.fromJson(response),"submitUserAnswer");
					}
				}).start();
			}

			@Override
			public void onFailure() {
				DebugLog.log(TAG, "onErrorResponse: ");
				LoadingDialog.dismiss(context);
				Toast.makeText(VoteAskMainAct.this, "提交失败，请稍后重试.",
						Toast.LENGTH_LONG).show();
			}
		};
		RequestHelper.post(new ActionUrlBuilder().getSubmitUrl(), params, callback);
	}

	@Subscriber(tag = "submitUserAnswer")
	private void onReponseEventBus(GsonCommonRes res) {
		LoadingDialog.dismiss(context);
		if (ResponseCodeChecker.isSuccess(res.getCode())) {
			if (ResponseCodeChecker.isFromLesson(actionFromWhereGo)) {
				ActionStateSender.broadcastSocketMessage(res.getMessageBody());
				Toast.makeText(VoteAskMainAct.this, "已提交，请等待老师结束活动",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(VoteAskMainAct.this, "提交成功",
						Toast.LENGTH_LONG).show();
			}
			titleBar.getRightText().setText("已提交");
			titleBar.getRightText().setEnabled(false);
			hasSubmitted = true;
			renderContent();
		} else if (TextUtils.isEmpty(res.getMsg())) {
			Toast.makeText(VoteAskMainAct.this, "提交失败，请稍后重试.",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(VoteAskMainAct.this, res.getMsg(),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * For {"12":"A"} this returns [{"questionID":"12","answer":"A"}]. Entries follow HashMap
	 * iteration order, not question order, and an empty map gives "[]".
	 */
	private String answersToJson(HashMap<String, String> answers) {
		JSONArray jsonArray = new JSONArray();
		try {
			for (Map.Entry<String, String> entry : answers.entrySet()) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("questionID", entry.getKey());
				jsonObject.put("answer", entry.getValue());
				jsonArray.put(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

	/**
	 * Every page view is built up front in renderContent; instantiateItem adds the stored view and
	 * returns it as its own key, so isViewFromObject compares identity and destroyItem only
	 * detaches it.
	 */
	public class QuesPageAdapter extends PagerAdapter {
		private List<View> views;

		public QuesPageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
	}

	SimpleQuestionView.SimpleQuestionListener questionListener = new SimpleQuestionView.SimpleQuestionListener() {
		@Override
		public void onAnswerChanged(String questionId, String userAnswer, boolean goNext) {
			if (goNext) {
				goToNextQuestion();
			}
			if (TextUtils.isEmpty(userAnswer)) {
				if (userAnswers.containsKey(questionId)) {
					userAnswers.remove(questionId);
				}
			} else {
				userAnswers.put(questionId, userAnswer);
			}
		}
	};

	@Subscriber
	public void onReceiveEventBus(GroupMsg msg) {
		ToastUtil.show(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);

		DebugLog.log(TAG, "onReceiveEventBus: socketMsg = " + msg.getContent());

		// 学生->活动结束通知
		if (!PageExtra.isTeacher()) {
			SocketActionStateMsg stateMsg = SocketActionStateMsg
					.checkMsgTypeIsThis(msg.getContent(), actionId);
			// State "0" for this action marks it ended: the detail is reloaded with results and
			// the saved answers for this key are deleted.
			if (stateMsg != null && "0".equals(stateMsg.getState())) {
				actionStatus = 3;
				loadDetail(actionId, ResponseCodeChecker.isEnded(actionStatus),
						prepareId, PageExtra.getUid());
				ActionQueryBuilder.removeAnswers(ModelApplication.appContext, ActionQueryBuilder.buildKey(
						"1",
						PageExtra.getCurrentLessonPrepareID(), actionId,
						PageExtra.getUid(), taskId));
			}
		}

		checkTeacherMsg(msg);
	}

	/**
	 * @return 返回true表示此消息有效。
	 */
	private boolean checkTeacherMsg(GroupMsg msg) {
		// Returns false for students and for messages that do not match this action.
		boolean msgValide = false;
		if (PageExtra.isTeacher()) {
			SocketActionStateMsg stateMsg = SocketActionStateMsg
					.checkMsgTypeIsThis(msg.getContent(), actionId);
			if (stateMsg != null) {
				// Any message matched to this action counts as valid. Only state "1" opens the
				// running screen; before voteDetail has arrived it goes without a limit time, which
				// that screen then reads from the server.
				if ("1".equals(stateMsg.getState())) {
					Toast.makeText(this, "问卷开始", Toast.LENGTH_SHORT).show();
					ActionDoingAct.start(this, actionId,
							"1",
							voteDetail == null ? null : voteDetail.getLimitTime(), "调查/问卷");
					finish();
				}
				msgValide = true;
			}
		}
		return msgValide;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hasSubmitted) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Answers are saved only after a successful submit, for a student, while the
					// action is in progress. readIntent reloads them under the same key to
					// restore hasSubmitted. The thread reads actionStatus and userAnswers after
					// the activity is destroyed.
					if (!PageExtra.isTeacher()
							&& ResponseCodeChecker.isInProgress(actionStatus)) {
						ActionQueryBuilder.saveAnswers(ModelApplication.appContext,
								ActionQueryBuilder.buildKey(
										"1",
										PageExtra.getCurrentLessonPrepareID(),
										actionId, PageExtra.getUid(), taskId),
								userAnswers);
					}
				}
			}).start();
		}
	}
}
