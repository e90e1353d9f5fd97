/*
 * Creates or edits a survey/questionnaire. The user sets a title, description, time limit,
 * activity type, chapter, knowledge point, sharing level and a list of questions, then submits it
 * all to the server. A non-empty taskID extra switches to edit mode, in which loadData first
 * applies cached course and type data and then fetches the questionnaire detail to fill the form.
 * The picker dialogs and the question adapter are handed the shared Handler, whose what codes
 * decide which actionEvent field and label to update. Questions sit in a static list that the
 * question editor is opened against with request code 100. submitVote packs that list into the
 * request URL, returns a result to the caller and posts a sticky refresh event.
 */
package com.obdera.school.prepare.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.adapter.QuestionAdapter;
import com.obdera.school.prepare.entity.ActionEvent;
import com.obdera.school.prepare.entity.DetailEntity;
import com.obdera.school.prepare.entity.Question;
import com.obdera.school.prepare.entity.TypeEntity;
import com.obdera.school.prepare.entity.gson.GsonResouceType;
import com.obdera.school.prepare.entity.gson.GsonResouceType.CourseListEntity;
import com.obdera.school.prepare.entity.gson.GsonResouceType.CourseListEntity.ChapterListEntity;
import com.obdera.school.prepare.entity.gson.GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity;
import com.obdera.school.prepare.entity.gson.GsonResouceType.TypeListEntity;
import com.obdera.school.prepare.util.CourseUtils;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.prepare.view.SelectItemDialog;
import com.obdera.school.prepare.widget.NoScrollListView;
import com.obdera.simplelib.log.Logger2;
import com.obdera.simplelib.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 新建或者编辑调查/问卷
 */
public class AddVoteActivity extends BaseActivity {
	private TextView leftButton, rightButton, timeChooseView, titleView,
			timeView, eventView, chapterView, ideaView;
	private Context context;
	private NoScrollListView questionListView;

	private EditText nameEdit, descEdit;
	private TextView descCountView, questionNumView;
	private RelativeLayout addQuestionLayout;
	/**
	 * Static, so the list outlives this instance; initData clears it so each opening starts empty,
	 * and the handler, onActivityResult and buildAddVoteUrl all read or change this same list.
	 */
	public static List<Question> questions = new ArrayList<Question>();

	/**
	 * Time-limit choices for the duration dialog; handler case 1 takes the picked item's name as
	 * the minute count.
	 */
	List<TypeEntity> typeList = new ArrayList<TypeEntity>();

	private QuestionAdapter questionAdapter;
	private String courseId;

	private ActionEvent actionEvent = new ActionEvent();
	/**
	 * Set in initViews from whether taskId is present; submitVote uses it to choose the result
	 * extras.
	 */
	private int activityMode;// 1，新建 2 编辑
	private TextView openTipsView, tipsView;

	private String prepareId;

	private RequestQueue requestQueue;

	/**
	 * In edit mode this is also sent as questionnaireID; after a successful create it is replaced
	 * by the id the server returns.
	 */
	private String taskId;// 课程备考任务ID
	private boolean isOver;// 是否是任务过期
	/**
	 * Read only in fillForm, and only for the sharing levels 1 and 2.
	 */
	private int closeFlag; // 为1时不可修改共享设置

	private RadioGroup publicGroup;
	private RadioButton netRadio, selfRadio, noRadio;
	/**
	 * Defaults to -1 when the caller passes no position, and is returned unchanged in the result
	 * so the caller can locate the edited row.
	 */
	private int editPosition; // 编辑时在列表中的对应的position

	/**
	 * Starts at 0 and is updated by handler case 2 or by loadQuestionnaire; it picks which
	 * chapter's points the knowledge-point picker offers.
	 */
	private int chapterIndex; // 选择知识点时，当前选择的章节位置

	/**
	 * Filled by applyResourceData from cached preference JSON: chapterList holds only the chapters
	 * of the course matching courseId, and pointList the points of a single chapter.
	 */
	private List<CourseListEntity> courseList = new ArrayList<CourseListEntity>();
	private List<ChapterListEntity> chapterList = new ArrayList<ChapterListEntity>();
	private List<PointListEntity> pointList = new ArrayList<PointListEntity>();
	private List<TypeListEntity> typeListEntities = new ArrayList<TypeListEntity>();

	/**
	 * Codes 1 to 4 match the codes passed with this handler to the duration dialog and
	 * SelectItemDialog in onClick; each stores the picked id in actionEvent and shows its name.
	 * Code 5 removes the question at arg1, and code 6 is sent by onActivityResult to refresh the
	 * count.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				TypeEntity item = (TypeEntity) msg.obj;
				String text = item.getTypeName();
				if (!StringUtil.isEmpty(text)) {
					try {
						// The type name doubles as the minute count, e.g. a name of 45 shows 45分钟
						// and stores a limitMinute of 45.
						timeView.setText(text + "分钟");
						actionEvent.setLimitMinute("" + text);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;
			case 2:
				ChapterListEntity chapterEntity = (ChapterListEntity) msg.obj;
				// Keeping the chapter position lets the knowledge-point picker offer that
				// chapter's points.
				chapterIndex = msg.arg1;
				actionEvent.setChapterID(chapterEntity.getChapterID());
				chapterView.setText(chapterEntity.getChapterName());
				break;
			case 3:
				PointListEntity pointEntity = (PointListEntity) msg.obj;
				actionEvent.setPointID(pointEntity.getPointID());
				ideaView.setText(pointEntity.getPointName());
				break;
			case 4:
				TypeListEntity typeListEntity = (TypeListEntity) msg.obj;
				actionEvent.setActTypeID(typeListEntity.getTypeIdID());
				eventView.setText(typeListEntity.getTypeName());
				break;
			case 5:
				Question question = (Question) msg.obj;
				int position = msg.arg1;
				// arg1 is the list position; the count and the adapter are refreshed right after,
				// so the view matches the list.
				questions.remove(position);
				questionNumView.setText("" + questions.size());
				questionAdapter.notifyDataSetChanged();
				break;
			case 6:
				// An empty list leaves the old count on screen.
				if (questions != null && questions.size() > 0) {
					if (questionNumView != null) {
						questionNumView.setText("" + questions.size());
					}
				}
				break;
			}
		};
	};

	private TextWatcher descWatcher = new TextWatcher() {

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
			// Below 1000 the running count is shown, e.g. 37 characters shows 37/1000; exactly
			// 1000 also shows a warning, and a longer text leaves the counter as it was.
			if (s.length() < 1000) {
				descCountView.setText(s.length() + "/1000");
			} else if (s.length() == 1000) {
				descCountView.setText("1000/1000");
				ToastUtil.showMessage(context, "最多输入1000字");
			}
		}

	};

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.add_vote_layout);
	}

	@Override
	protected void initData() {
		// context must be set before initViews, which hands it to the adapter.
		context = this;
		typeList = ResourceOpener.getInstance().createTypeList();
		taskId = getIntent().getStringExtra("taskID");
		// Clearing the static list drops any questions left over from an earlier instance of this
		// screen.
		questions.clear();
		courseId = getIntent().getStringExtra("courseId");
		actionEvent.setCourseID(courseId);
		prepareId = getIntent().getStringExtra("prepareId");
		isOver = getIntent().getBooleanExtra("isOver", false);
		// An isClose of 1 later locks the sharing radio buttons.
		closeFlag = getIntent().getIntExtra("isClose", 0);
	}

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		// Edit mode depends only on taskID being present; prepareId is used later to fetch the
		// detail.
		if (StringUtil.isNotEmpty(taskId)) {
			// 编辑模式
			editPosition = getIntent().getIntExtra("position", -1);
			titleView.setText("编辑调查/问卷");
			activityMode = 2;
		} else {
			// 新建模式
			titleView.setText("新建调查/问卷");
			activityMode = 1;
		}
		leftButton = (TextView) findViewById(R.id.leftButton);
		rightButton = (TextView) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setTextColor(getResources().getColor(
				R.color.c_title_bar_bg_color));
		rightButton.setText("完成");
		// Grows the touch area of each title-bar button by 80 on every side.
		DensityUtil.expandTouchArea(leftButton, 80, 80, 80, 80);
		DensityUtil.expandTouchArea(rightButton, 80, 80, 80, 80);
		rightButton = (TextView) findViewById(R.id.rightButton);
		nameEdit = (EditText) findViewById(R.id.et_stc_name);
		descEdit = (EditText) findViewById(R.id.et_stc_desc);
		descCountView = (TextView) findViewById(R.id.tv_desc_count);
		timeChooseView = (TextView) findViewById(R.id.time_choose);
		timeView = (TextView) findViewById(R.id.time_text);
		eventView = (TextView) findViewById(R.id.event_text);
		chapterView = (TextView) findViewById(R.id.chapter_text);
		ideaView = (TextView) findViewById(R.id.idea_text);
		addQuestionLayout = (RelativeLayout) findViewById(R.id.add_question);
		questionNumView = (TextView) findViewById(R.id.question_num);

		publicGroup = (RadioGroup) findViewById(R.id.radioGroup);
		netRadio = (RadioButton) findViewById(R.id.rb_net);
		selfRadio = (RadioButton) findViewById(R.id.rb_self);
		noRadio = (RadioButton) findViewById(R.id.rb_no);
		tipsView = (TextView) findViewById(R.id.tv_open_tips2);
		questionListView = (NoScrollListView) findViewById(R.id.question_listview);
		openTipsView = (TextView) findViewById(R.id.tv_open_tips);
		// New questionnaires get a timestamped default title and a 90 minute limit. The limit is
		// kept in both the view and actionEvent, so submit sends it even if the duration dialog is
		// never opened.
		if (!StringUtil.isNotEmpty(taskId)) {
			nameEdit.setText("调查/问卷" + DateUtils.getCurrentTime("yyyyMMdd_HHmmss"));
			timeView.setText("90分钟");
			actionEvent.setLimitMinute("90");
		}

		// The adapter shares the static list and the handler, so any change to the list must be
		// followed by notifyDataSetChanged.
		questionAdapter = new QuestionAdapter(context, questions, handler);
		questionListView.setAdapter(questionAdapter);

	}

	@Override
	protected void initListeners() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		timeChooseView.setOnClickListener(this);
		timeView.setOnClickListener(this);
		eventView.setOnClickListener(this);
		chapterView.setOnClickListener(this);
		ideaView.setOnClickListener(this);
		addQuestionLayout.setOnClickListener(this);
		descEdit.addTextChangedListener(descWatcher);
		// Tapping a row opens the editor in mode 2 for that question; the size check guards
		// against an empty list.
		questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (questions != null && questions.size() > 0) {
					openQuestionEditor(2, position, questions.get(position));
				}

			}
		});

		// Maps each radio button to a sharing level: rb_net is 1, rb_self is 2 and rb_no is 0, and
		// the tip texts are hidden only for 0. This listener also fires when fillForm checks a
		// button in code.
		publicGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						openTipsView.setText(getResources().getString(
								R.string.all_open_tips));
						openTipsView.setVisibility(View.VISIBLE);
						tipsView.setVisibility(View.VISIBLE);
						switch (checkId) {
						case R.id.rb_net:
							actionEvent.setIsPublic(1);
							tipsView.setText(getResources().getString(
									R.string.tips_net));
							break;
						case R.id.rb_self:
							actionEvent.setIsPublic(2);
							tipsView.setText(getResources().getString(
									R.string.tips_self));
							break;
						case R.id.rb_no:
							actionEvent.setIsPublic(0);
							openTipsView.setVisibility(View.GONE);
							tipsView.setVisibility(View.GONE);
							break;
						}
					}
				});

	}

	@Override
	protected void release() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.rightButton:
			// Submitting needs a non-empty title and at least one question; the title and
			// description are copied into actionEvent before submitVote builds the URL from it.
			String title = nameEdit.getText().toString();
			if (StringUtil.isNotEmpty(title)) {
				String content = descEdit.getText().toString();
				actionEvent.setInstructions(content);
				actionEvent.setTheme(title);
				if (questions != null && questions.size() >= 1) {
					submitVote();
				} else {
					ToastUtil.showMessage(context, "请添加题目");
				}
			} else {
				ToastUtil.showMessage(context, "标题不能为空");
			}
			break;
		case R.id.add_question:
			// Adding passes the current count as the index, e.g. 3 when three questions exist, or
			// 0 for an empty list.
			openQuestionEditor(1, questions.size(), null);
			break;
		case R.id.time_choose:
		case R.id.time_text:
			// The label and the value both open the same duration dialog, which replies with code
			// 1.
			ResourceOpener.getInstance().showTypeDialog(context, typeList,
					handler, 1, "" + actionEvent.getLimitMinute());
			break;
		case R.id.event_text:
			new SelectItemDialog(context, typeList, chapterList, pointList,
					typeListEntities, handler, 4, actionEvent.getActTypeID())
					.show();
			break;
		case R.id.chapter_text:
			new SelectItemDialog(context, typeList, chapterList, pointList,
					typeListEntities, handler, 2, actionEvent.getChapterID())
					.show();
			break;
		case R.id.idea_text:
			// The points come from the chapter at chapterIndex, so the picker follows the chapter
			// chosen last; with no chapters, or no points in that chapter, nothing opens.
			if (chapterList != null && chapterList.size() > 0) {
				pointList = chapterList.get(chapterIndex).getPointList();
				if (pointList != null && pointList.size() > 0) {
					new SelectItemDialog(context, typeList, chapterList, pointList,
							typeListEntities, handler, 3,
							actionEvent.getPointID()).show();
				} else {
					SelectItemDialog dialog = null;
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}

			break;
		}
	}

	/**
	 * A type of 1 adds and a type of 2 edits. For an edit the index sent is position plus one,
	 * e.g. the third row (position 2) is sent as 3, and onActivityResult subtracts one to replace
	 * that same element. For an add, both branches send the current count.
	 */
	private void openQuestionEditor(int type, int index, Question question) {
		Intent intent = new Intent(context, AddQuestionActivity.class);
		if (type == 1) {
			if (questions.size() > 0) {
				intent.putExtra("index", index);
			} else {
				intent.putExtra("index", 0);
			}
		} else {
			intent.putExtra("index", index + 1);
			intent.putExtra("question", question);
		}
		intent.putExtra("type", type);
		startActivityForResult(intent, 100);
	}

	/**
	 * Cached type data is applied first and synchronously, so chapterList, pointList and
	 * typeListEntities are ready when the edit-mode response looks up names in them.
	 */
	@Override
	protected void loadData() {
		String json = AppPreferences.getInstance().getResourceType(
				String.valueOf(ResourcesActivity.activityTypeCode));
		if (StringUtils.isNotEmpty(json)) {
			GsonParser<GsonResouceType> parser = new GsonParser<GsonResouceType>();
			GsonResouceType gsonResouceType = parser.parse(json,
					GsonResouceType.class);
			applyResourceData(gsonResouceType);
		}

		if (StringUtil.isNotEmpty(taskId)) {
			loadQuestionnaire(prepareId);
		}

	}

	/**
	 * Does nothing when offline. Otherwise sends a GET with a 10 second timeout and no retries;
	 * only a code of 1 fills the form, and any other code just closes the loading dialog.
	 */
	private void loadQuestionnaire(String prepareId) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			// 正在加载
			LoadingDialog.showLoading(context, "正在加载...");
			String url = new ActionUrlBuilder().buildActionDetailUrl(taskId, true, prepareId,
					PageExtra.getUid());
			StringRequest request = new StringRequest(0, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							try {
								// Dismissing first means the dialog closes even if the parsing
								// below throws.
								LoadingDialog.dismissLoading(context);
								JSONObject object = new JSONObject(response);
								int code = object.optInt("code");

								if (code == 1) {
									String actTypeID = object
											.optString("actTypeID");
									String courseID = object
											.optString("courseID");
									// 事件名称
									String actTypeName = object
											.optString("actTypeName");
									// 说明
									String instructions = object
											.optString("instructions");
									String limtTime = object
											.optString("limitTime");
									// 知识点ID
									String pointID = object.optString("pointID");
									String chapterID = object
											.optString("chapterID");
									String theme = object.optString("theme");
									int ispublic = object.optInt("isPublic");
									actionEvent.setActTypeID(actTypeID);
									actionEvent.setCourseID(courseID);
									actionEvent.setInstructions(instructions);
									actionEvent.setChapterID(chapterID);
									actionEvent.setPointID(pointID);
									actionEvent.setTheme(theme);
									actionEvent.setLimitMinute(limtTime);
									actionEvent.setIsPublic(ispublic);
									// 章节名称
									String chatperName = CourseUtils
											.findChapterName(chapterList, chapterID);
									chapterView.setText(chatperName);
									// 知识点名称
									if (chapterList != null) {
										// optString returns an empty string for a missing key, so
										// chapterID is never null here. The loop finds the loaded
										// chapter's position so that chapterIndex and pointList
										// match it, which the point-name lookup and the later
										// point picker need; if no chapter matches, pointList
										// keeps its earlier value.
										for (int i = 0; i < chapterList.size(); i++) {
											if (chapterID.equals(chapterList.get(i).getChapterID())) {
												chapterIndex = i;
												pointList = chapterList.get(i).getPointList();
												break;
											}
										}
									}
									String ideaName = CourseUtils.findPointName(pointList,
											pointID);
									ideaView.setText(ideaName);
									// 事件名称
									String typeName = CourseUtils.findActivityTypeName(
											typeListEntities, actTypeID);
									eventView.setText(typeName);

									// This local list shadows the static field; fillQuestions
									// later copies it in.
									List<Question> questions = new ArrayList<Question>();
									JSONArray array = object
											.optJSONArray("questions");
									if (array != null && array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject questionObject = array
													.getJSONObject(i);
											Question question = new Question();
											// 题干
											String questionTitle = questionObject
													.optString("content");
											question.setTitle(questionTitle);
											// 题类型
											int quesTypeId = questionObject
													.optInt("quesTypeID");
											question.setType(quesTypeId);
											// 题序号
											int sequence = questionObject
													.optInt("sequence");
											// The server's sequence number becomes the question
											// index.
											question.setIndex(sequence);
											// 题ID
											String questionID = questionObject
													.optString("questionID");
											question.setQuestionID(questionID);
											List<QuestionOption2> options = new ArrayList<QuestionOption2>();
											JSONArray optionArray = questionObject
													.optJSONArray("options");
											for (int j = 0; j < optionArray
													.length(); j++) {
												QuestionOption2 option = new QuestionOption2();
												JSONObject optionObject = optionArray
														.getJSONObject(j);
												// 选项内容
												String optionContent = optionObject
														.optString("quesOption");
												option.setQuesValue(optionContent);
												// 选项顺序
												int optionSequence = optionObject
														.optInt("sequence");
												option.setSequence(optionSequence);
												options.add(option);
											}

											question.setOptions(options);
											questions.add(question);
										}
									}

									fillQuestions(questions);

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LoadingDialog.dismissLoading(context);
							Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT)
									.show();
						}
					});
			request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
			getRequestQueue().add(request);

		}

	}

	/**
	 * Creates one queue on first use and reuses it for both requests; onDestroy stops it and
	 * clears the field.
	 */
	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	/**
	 * Both branches fill the form; an expired task (isOver) only leaves the 完成 button disabled, so
	 * the loaded questionnaire is shown but cannot be submitted from here.
	 */
	private void fillQuestions(List<Question> questions) {

		LogUtil.log("--->" + actionEvent.toString());
		if (!isOver) {
			fillForm(questions);
			rightButton.setEnabled(true);
		} else {
			fillForm(questions);
			rightButton.setEnabled(false);
		}

	}

	private boolean isSettingText = false;

	@SuppressLint("ResourceAsColor")
	private void fillForm(List<Question> questions) {
		// Setting the description in code also triggers descWatcher, which updates the counter.
		nameEdit.setText(actionEvent.getTheme());
		isSettingText = true;
		descEdit.setText(actionEvent.getInstructions());
		isSettingText = false;
		timeView.setText(actionEvent.getLimitMinute() + "分钟");
		// An empty question array keeps whatever the static list already holds.
		if (questions != null && questions.size() > 0) {
			AddVoteActivity.questions.clear();
			AddVoteActivity.questions.addAll(questions);
			questionNumView.setText("" + AddVoteActivity.questions.size());
			if (questionAdapter != null) {
				questionAdapter.setQuestions(AddVoteActivity.questions);
				questionAdapter.notifyDataSetChanged();
			}
		}
		if (StringUtil.isNotEmpty(String.valueOf(actionEvent.isPublic))) {
			String isPublic = String.valueOf(actionEvent.isPublic);
			String openTips = getResources().getString(R.string.all_open_tips);
			// Checking a radio button here fires the group listener, which also sets
			// actionEvent.isPublic and the tips; the visibility and text calls below set the same
			// state.
			switch (isPublic) {
			case "0":
				noRadio.setChecked(true);
				openTipsView.setVisibility(View.GONE);
				tipsView.setVisibility(View.GONE);
				break;

			case "1":
				netRadio.setChecked(true);
				tipsView.setText(getResources().getString(R.string.tips_net));
				openTipsView.setVisibility(View.VISIBLE);
				openTipsView.setText(openTips);
				// With a closeFlag of 1 the group is locked after the matching button is checked,
				// so the loaded sharing level is kept; level 0 is never locked.
				if (1 == closeFlag) {
					disableRadioGroup(publicGroup);
				}
				break;

			case "2":
				tipsView.setText(getResources().getString(R.string.tips_self));
				selfRadio.setChecked(true);
				openTipsView.setVisibility(View.VISIBLE);
				openTipsView.setText(openTips);
				if (1 == closeFlag) {
					disableRadioGroup(publicGroup);
				}
				break;
			}
		}
	}

	/**
	 * Disables each direct child, so the radio buttons stop taking taps but keep their checked
	 * state.
	 */
	public void disableRadioGroup(RadioGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			group.getChildAt(i).setEnabled(false);
		}
	}

	/**
	 * 解析当前课程的章节、知识点及事件类型数据
	 */
	private void applyResourceData(GsonResouceType gsonResouceType) {
		// Takes the chapter list of the first course whose id equals courseId; if none matches,
		// chapterList keeps its previous value. pointList then defaults to the first chapter's
		// points, which are used until a chapter is picked.
		courseList = gsonResouceType.getCourseList();
		if (courseList != null && courseList.size() > 0) {
			for (int i = 0; i < courseList.size(); i++) {
				if (courseList.get(i).getCourseID().equals(courseId)) {
					chapterList = courseList.get(i).getChapterList();
					break;
				}
			}
		}

		if (courseList != null && courseList.size() > 0) {
			if (chapterList != null && chapterList.size() > 0) {
				pointList = chapterList.get(0).getPointList();
			}
			if (pointList != null && pointList.size() > 0) {
			}
		}
		typeListEntities = gsonResouceType.getTypeList();

	}

	/**
	 * 构建提交调查问卷url
	 */
	public String buildAddVoteUrl() {
		// Each question with at least one option becomes an object holding its type as choice, its
		// title as content and its options; questions without options are left out of the array.
		// The array is wrapped as an object under the questions key and sent as the questions
		// parameter.
		String detail = "";
		JSONArray questionArray = null;
		try {
			questionArray = new JSONArray();
			for (int i = 0; i < questions.size(); i++) {
				Question question = questions.get(i);
				JSONObject questionObject = new JSONObject();
				questionObject.put("choice", question.getType());
				questionObject.put("content", question.getTitle());
				List<QuestionOption2> options = question.getOptions();

				if (options != null && options.size() > 0) {
					JSONArray optionArray = new JSONArray();
					for (int j = 0; j < options.size(); j++) {
						optionArray.put(options.get(j).toJson());
					}

					questionObject.put("options", optionArray);
					questionArray.put(questionObject);
				}

			}
			JSONObject questionJsonObject = new JSONObject();
			questionJsonObject.put("questions", questionArray);
			detail = questionJsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// pkey is the MD5 of the user id, the literal 1, the app version, the formatted current
		// time, a configured key and the stored private key, joined in that order. The same
		// version and time are also sent as parameters.
		String edition = AppInfo.getVersionName(ModelApplication.appContext);
		String longTime = AppPreferences.getInstance().getLongTime();
		String time = DateUtils.format(new Date());
		String personkey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
		String privateKey = AppPreferences.getInstance().getPrivateKey();
		String hostName = BaseConfig.getInstance().getConfig()
				.getProperty("courseapi");
		String md5Key = Md5Utils.getMD5(PageExtra.getUid() + "1" + edition + time
				+ personkey + privateKey);
		Map<String, String> map = new PrepareRequest().getCommonParams();
		// Carries the time limit set by the handler, or the 90 minute default.
		map.put("anwerTime", actionEvent.getLimitMinute()); // 限制时间
		map.put("courseID", actionEvent.getCourseID()); // 课程ID
		map.put("chapterID", actionEvent.getChapterID()); // 章节ID
		map.put("detail", actionEvent.getInstructions()); // 详情
		map.put("schoolID", PageExtra.getSchoolId()); // 机构ID
		map.put("ltime", longTime);
		map.put("pkey", md5Key);
		map.put("platformSource", "1");
		// Empty in new mode; in edit mode it names the questionnaire to update.
		map.put("questionnaireID", taskId); // 问卷ID
		map.put("pointID", actionEvent.getPointID()); // 知识点ID
		map.put("questions", detail); // 问题
		map.put("title", actionEvent.getTheme()); // 标题
		map.put("time", time);
		map.put("userID", PageExtra.getUid()); // 用户ID
		map.put("type", actionEvent.getActTypeID()); // 事件ID
		map.put("version", edition);
		map.put("isPublic", String.valueOf(actionEvent.isPublic)); // 是否共享
		// Looks up the course by courseId to get its courseware id.
		map.put("cwareID", CourseUtils.findCourseById(courseId).getCwareID()); // 课件ID
		// Every field goes into the URL itself; submitVote posts to this URL without a body.
		String url = StringUtil.buildUrl(hostName
				+ BaseConfig.getInstance().getConfig().getProperty("ADD_VOTE_URL"), map);
		return url;
	}

	/**
	 * Does nothing when offline. Otherwise posts with a 10 second timeout and no retries.
	 */
	private void submitVote() {
		if (NetworkUtil.isNetworkAvailable(this)) {

			// 正在添加
			LoadingDialog.showLoading(context, "正在添加...");
			String url = buildAddVoteUrl();
			StringRequest request = new StringRequest(1, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							try {
								LoadingDialog.dismissLoading(context);
								JSONObject object = new JSONObject(response);
								int code = object.optInt("code");
								if (code == 1) {
									Intent intent = new Intent();
									// Edit mode shows the server message and returns the edited
									// row's position; new mode takes the created id from
									// quenaireID, so the returned detail points at it.
									if (activityMode == 2) {
										// 编辑
										String msg = object.optString("msg");
										ToastUtil.showMessage(context, "" + msg);
										intent.putExtra("position",
												editPosition);
									} else {
										// 新建
										ToastUtil.showMessage(context, "添加成功");

										intent.putExtra("flag", "0");
										taskId = object
												.optString("quenaireID");
									}

									// The caller receives activityMode, 1 or 2, as the flag extra.
									intent.putExtra("flag", activityMode);
									// The returned DetailEntity uses taskId, which is now set in
									// both modes, with the fixed type markers 2 and 1.
									DetailEntity detailEntity = new DetailEntity();
									detailEntity.setDetailID(taskId);
									detailEntity.setDetailType("2");
									detailEntity.setType("1");
									intent.putExtra("detail", detailEntity);
									intent.putExtra("title",
											actionEvent.getTheme());
									intent.putExtra("time",
											actionEvent.getLimitMinute());
									setResult(Activity.RESULT_OK, intent);
									// A sticky post under the tag refresh_layout stays available
									// to subscribers that register after this screen closes.
									EventBus.getDefault().postSticky("refresh",
											"refresh_layout");
									ResourceOpener.getInstance().hideKeyboard(
											AddVoteActivity.this);
									finish();
								} else {
									// On any other code the server message is shown and the screen
									// stays open for another try.
									ToastUtil.showMessage(context, "" + object.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LoadingDialog.dismissLoading(context);
							Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT)
									.show();
						}
					});
			request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
			Logger2.info("LessonInfoActivity", "url = " + url);
			getRequestQueue().add(request);

		}

	}

	/**
	 * Handles only request code 100 with data. Type 2 replaces the element at index minus one with
	 * the edited question; other types only rebind the adapter to the static list. Code 6 then
	 * refreshes the count label.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && data != null) {
			int type = data.getIntExtra("type", 0);
			if (type == 2) {
				int index = data.getIntExtra("index", 0);
				Question question = (Question) data
						.getSerializableExtra("question");
				questions.remove(index - 1);
				questions.add(index - 1, question);
				questionAdapter.notifyDataSetChanged();
			} else {
				if (questions != null && questions.size() > 0) {
					questionAdapter.setQuestions(questions);
					questionAdapter.notifyDataSetChanged();
				}

			}
			Message msg = new Message();
			msg.what = 6;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the queue and drops the reference, and hides the keyboard as the screen closes.
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
		ResourceOpener.getInstance().hideKeyboard(this);
	}

}
