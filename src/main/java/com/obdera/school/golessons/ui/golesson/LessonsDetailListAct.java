/*
 * A lesson screen for teachers and students: it takes the lesson ids from the launching intent,
 * copies them into preferences and static application fields, and shows the action buttons that
 * the isOver value selects. loadLessonsDetail sends a signed request and fills the activity list,
 * the two daily task lists and the homework list; it runs on resume, on pulls, on socket messages
 * for students and after edits. A websocket key is fetched first, then initSocket reads socket
 * addresses, stores them and starts the socket service. Tapping an item opens a link, a per-type
 * activity screen chosen by state, or a resource once the server address event arrives.
 */
package com.obdera.school.golessons.ui.golesson;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.CommonUtils;
import com.obdera.school.util.LinkOpener;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.dialog.CourseWareDialog;
import com.obdera.school.exam.newexam.util.ExamUtils;
import com.obdera.school.golessons.common.ActionQueryBuilder;
import com.obdera.school.golessons.action.ActionStatus;
import com.obdera.school.golessons.adapter.LessonsAdapter;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.entity.socket.SocketIpAddress;
import com.obdera.school.golessons.ui.ActionDoingAct;
import com.obdera.school.golessons.ui.brainstorm.BrainStormAct;
import com.obdera.school.golessons.ui.brainstorm.StormReportIdeaAct;
import com.obdera.school.golessons.ui.brainstorm.StormStudentSortAct;
import com.obdera.school.golessons.ui.grouptask.GroupTaskAct;
import com.obdera.school.golessons.ui.grouptask.GroupTaskSelectGroupAct;
import com.obdera.school.golessons.ui.lessontest.LessonTestAct;
import com.obdera.school.golessons.ui.randomask.RandomAskAct1;
import com.obdera.school.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.golessons.util.ConfirmDialog;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.ActionRequestBuilder;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.adapter.TaskListAdapter;
import com.obdera.school.prepare.entity.DetailEntity;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.prepare.entity.SelectedResourceAction;
import com.obdera.school.prepare.entity.gson.GsonLesson;
import com.obdera.school.prepare.entity.gson.GsonMyTaskList;
import com.obdera.school.prepare.entity.gson.GsonResourceItem;
import com.obdera.school.prepare.ui.ResourcesActivity;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.prepare.view.CourseEventsDialog;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.sign.StatisticsActivity;
import com.obdera.school.sign.TeacherSignInActivity;
import com.obdera.school.teacher.activity.PrepareDetailApi;
import com.obdera.school.teacher.adapter.TeacherHomeworkAdapter;
import com.obdera.school.teacher.bean.TeacherHomeworkBean;
import com.obdera.school.websocket.ActionStateSender;
import com.obdera.simplelib.util.StringUtils;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 上课逻辑，包含活动列表
 */
public class LessonsDetailListAct extends BaseUIActivity implements
		View.OnClickListener, TeacherHomeworkAdapter.HomeworkCallback {

	private ListView actionListView;// 上课页显示的活动列表

	private TextView classTitleView;// 上课页显示的课名

	/**
	 * Filled with the class title from a GsonLesson event, while classTitleView takes its title
	 * from the detail response.
	 */
	private TextView chapterNameView;


	/**
	 * Random-ask entry; its click listener opens RandomAskAct1 with the syllabus and course ids.
	 */
	private TextView randomAskText;

	/**
	 * Ends up hidden on every path through initViews, whatever the isOver branch chose, because a
	 * later step hides it unconditionally.
	 */
	private RelativeLayout randomAskLayout;


	/**
	 * 上课界面 Adapter
	 */
	private LessonsAdapter lessonsAdapter;

	/**
	 * Pull-to-refresh wrapper; each detail response, on success or failure, calls
	 * onRefreshComplete on it to end the pull indicator.
	 */
	PullToRefreshScrollView scrollView;
	/**
	 * 直接上课
	 */
	ImageView addClassButton;

	/**
	 * 考勤优秀
	 */
	ImageView attendanceButton;

	/**
	 * 课后任务
	 */
	ImageView taskButton;

	/**
	 * 上课 Act 当前实例
	 */
	public static LessonsDetailListAct instance = null;

	/**
	 * Resource server address from fetchServerIp; it keeps its earlier value when a response lacks
	 * code 1, so getIpCome may receive an older address or null.
	 */
	private String serverIp;

	/**
	 * Items shown in the action list and indexed by position on item clicks; loadLessonsDetail and
	 * updateActivityList swap in a new list and hand that same list to the adapter, so click
	 * positions match the rows.
	 */
	private List<GsonLesson.ActivityListEntity> activityList = new ArrayList<GsonLesson.ActivityListEntity>();

	/**
	 * Copy of the last non-null list passed to updateActivityList; the detail response path does
	 * not refresh it.
	 */
	private List<GsonLesson.ActivityListEntity> cachedActivityList = new ArrayList<>();

	/**
	 * Its pull gesture calls refreshLessons; the GsonLesson handler ends its refreshing state.
	 */
	private SwipeRefreshLayout swipeRefreshLayout;

	// 根据传入的值动态显示按钮
	public String prepareId;
	/**
	 * Ids read from the intent in initViews; actionState is derived there from isOver and fromSklb
	 * and decides title editing and the adapter mode.
	 */
	String cwareId, syllabusId, isOver, courseId,
			cwName, actionState, cwId;
	/**
	 * Set from siteCourseID in each successful detail response; it is still null when the adapter
	 * is first built.
	 */
	private String siteCourseId;

	CourseEventsDialog prepareDialog;// 选择dialog

	/**
	 * Saves an edited lesson title and submits selected lesson details.
	 */
	PrepareDetailApi lessonEditor;
	/**
	 * 课后任务列表
	 */
	ListView typeOneTaskList;
	/**
	 * Holds daily tasks whose itemType is "3"; lv_list1 holds those with "1".
	 */
	ListView typeThreeTaskList;
	/**
	 * Homework list filled from workList in the detail response.
	 */
	ListView workListView;

	TaskListAdapter typeOneTaskAdapter;
	TaskListAdapter typeThreeTaskAdapter;
	TeacherHomeworkAdapter workAdapter;
	/**
	 * 直接上课页面对象，集合了本次课需要用的大部分参数
	 */
	public Lesson lesson;
	/**
	 * Set when the socket address response has code "200"; while false, every GsonLesson event
	 * starts the websocket key fetch again.
	 */
	private boolean socketConnected = false;

	public static final String TAG = LessonsDetailListAct.class.getSimpleName();

	@Override
	protected View createBodyView() {
		// Inflates the screen body; the views looked up in initViews come from this layout.
		return View.inflate(this, R.layout.act_lessons_detail, null);
	}

	@Override
	protected void initData() {

	}

	/**
	 * Reads the extras, fixes actionState and the button set, builds the adapters and starts the
	 * websocket setup; lesson must be non-null here because its title is read without a check.
	 */
	@Override
	protected void initViews() {

		super.initViews();
		// Stored statically so notifyLessonsChanged can reach the current screen.
		instance = this;
		Intent intent = getIntent();
		cwareId = intent.getStringExtra("cwareID");
		prepareId = intent.getStringExtra("prepareID");
		syllabusId = intent.getStringExtra("syllabusID");
		courseId = intent.getStringExtra("courseID");
		cwName = intent.getStringExtra("cwName");
		cwId = intent.getStringExtra("cwID");
		lesson = (Lesson) intent.getSerializableExtra("lesson");
		if (lesson != null) {
			// isOver from the lesson object wins; the intent extra is only a fallback when the
			// lesson is missing or has none.
			isOver = lesson.getIsOver();
		}

		if (isOver == null) {
			isOver = intent.getStringExtra("isOver");
		}

		fromSklb = intent.getBooleanExtra("sklb", false);

		// These preference keys back later fallbacks, e.g. loadLessonsDetail and saveLessonTitle
		// reread xjbk_prepareID when prepareId is empty.
		AppPreferences.getInstance().writeString("xjbk_prepareID", prepareId);// 备课id
		AppPreferences.getInstance().writeString("xjbk_courseID", courseId);// 课程id
		AppPreferences.getInstance().writeString("xjbk_cwareID", cwareId);
		AppPreferences.getInstance().writeString("xjbk_syllabusID", syllabusId);// 排课id

		String classList = intent.getStringExtra("classList");
		if (!TextUtils.isEmpty(classList)) {
			AppPreferences.getInstance().writeString("classList", classList);
		}

		JSONArray array = new JSONArray();
		array.put(syllabusId);
		// The id is wrapped in a one-element JSON array, so syllabusId "77" becomes ["77"].
		ModelApplication.syllabusIds = ModelApplication.cacheDir = array.toString(); // random ask reads the syllabus under cacheDir

		ModelApplication.courseId = courseId;
		// Must be set before prepareDialog is built below, which receives
		// ModelApplication.currentCourseId.
		ModelApplication.currentCourseId = courseId;

		AppLog.logDebug(">] 教师端上课");
		titleBar.titleText.setText(cwName);
		lessonEditor = new PrepareDetailApi();

		randomAskText = (TextView) findViewById(R.id.tv_random_ask);
		randomAskLayout = (RelativeLayout) findViewById(R.id.real_random_ask);

		// 页面跳转过来，清空活动状态
		ModelApplication.isInAction = false;


		addClassButton = (ImageView) findViewById(R.id.add_tv_shangke);
		addClassButton.setOnClickListener(this);

		attendanceButton = (ImageView) findViewById(R.id.iv_kqyx);
		attendanceButton.setOnClickListener(this);

		taskButton = (ImageView) findViewById(R.id.iv_khrw);
		taskButton.setOnClickListener(this);

		chapterNameView = (TextView) findViewById(R.id.tv_chapter_name);
		classTitleView = (TextView) findViewById(R.id.tv_class_title);
		classTitleView.setTextColor(getResources()
				.getColor(R.color.c_333333));

		if (!TextUtils.isEmpty(lesson.getLessonTitle())) {
			classTitleView.setText(lesson.getLessonTitle());
		}

		// Teachers get buttons chosen by isOver, plus a toast when prepareId is missing.
		if (PageExtra.isTeacher()) {
			if(TextUtils.isEmpty(prepareId)){
				if(PageExtra.isTeacher()){
					Toast.makeText(this,"当前无备课", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this,"没有备课，如果老师添加了备课，请重新进入上课界面即可获取数据~~", Toast.LENGTH_SHORT).show();
				}
			}
			randomAskText.setVisibility(View.GONE);
			randomAskLayout.setVisibility(View.GONE);

			// Coming from the schedule list (the sklb extra), actionState equals isOver; otherwise
			// it is remapped below.
			if (fromSklb) {
				actionState = isOver;

				if ("1".equals(isOver)) {
					attendanceButton.setVisibility(View.GONE);
					addClassButton.setVisibility(View.VISIBLE);
					taskButton.setVisibility(View.VISIBLE);
					randomAskLayout.setVisibility(View.GONE);
				} else if ("0".equals(isOver)) {// 没有上课按钮
					attendanceButton.setVisibility(View.GONE);
					addClassButton.setVisibility(View.GONE);
					randomAskLayout.setVisibility(View.GONE);

				} else if ("2".equals(isOver)) {

					attendanceButton.setVisibility(View.VISIBLE);
					addClassButton.setVisibility(View.VISIBLE);
					taskButton.setVisibility(View.VISIBLE);
					randomAskLayout.setVisibility(View.GONE);
				}
			} else {
				// Remapping when not from the list: isOver "1" gives actionState "0" with only the
				// task button, "0" gives "2" with attendance, direct-class and task buttons, and
				// "2" gives "1" with direct-class and task buttons. Any other isOver leaves
				// actionState null.
				if ("1".equals(isOver)) {
					actionState = "0";

					randomAskLayout.setVisibility(View.GONE);
					attendanceButton.setVisibility(View.GONE);
					addClassButton.setVisibility(View.GONE);
					taskButton.setVisibility(View.VISIBLE);

				} else if ("0".equals(isOver)) {
					actionState = "2";

					randomAskLayout.setVisibility(View.GONE);
					attendanceButton.setVisibility(View.VISIBLE);
					addClassButton.setVisibility(View.VISIBLE);
					taskButton.setVisibility(View.VISIBLE);
				} else if ("2".equals(isOver)) {
					actionState = "1";

					randomAskLayout.setVisibility(View.VISIBLE);
					attendanceButton.setVisibility(View.GONE);
					addClassButton.setVisibility(View.VISIBLE);
					taskButton.setVisibility(View.VISIBLE);

				}
			}

		} else {
			// 如果是学生端应该把这些按钮都隐藏掉
			attendanceButton.setVisibility(View.GONE);
			taskButton.setVisibility(View.GONE);
			addClassButton.setVisibility(View.GONE);
			findViewById(R.id.ll_zylb).setVisibility(View.GONE);
			randomAskText.setVisibility(View.GONE);
			randomAskLayout.setVisibility(View.GONE);
		}

		// Only actionState "2" makes the title focusable, the same state in which saveLessonTitle
		// sends a changed title.
		if ("2".equals(actionState)) {
			classTitleView.setFocusable(true);
		} else {
			classTitleView.setFocusable(false);
		}
		// Direct-class dialog; onClick fills its ids before each show, and each detail response
		// rebuilds its allItemIds.
		prepareDialog = new CourseEventsDialog(this,
				R.style.MyDialogStyle, ModelApplication.currentCourseId, "");

		// Whatever the branches above chose, the random-ask layout ends up hidden.
		randomAskLayout.setVisibility(View.GONE);
		actionListView = (ListView) findViewById(R.id.lessons_action_list);

		// Built with the current list and actionState; siteCourseId is still null here and reaches
		// the adapter through setSceneId after the first load.
		lessonsAdapter = new LessonsAdapter(this, activityList,actionState,
				this, siteCourseId, cwareId);
		actionListView.setAdapter(lessonsAdapter);
		lessonsAdapter.prepareId = prepareId;// 设置备课id

		typeOneTaskList = (ListView) findViewById(R.id.lv_list1);
		typeOneTaskAdapter = new TaskListAdapter(this);
		typeOneTaskAdapter.setListView(typeOneTaskList);
		typeOneTaskList.setAdapter(typeOneTaskAdapter);

		typeThreeTaskList = (ListView) findViewById(R.id.lv_list3);
		typeThreeTaskAdapter = new TaskListAdapter(this);
		typeThreeTaskAdapter.setListView(typeThreeTaskList);
		typeThreeTaskList.setAdapter(typeThreeTaskAdapter);

		workListView = (ListView) findViewById(R.id.lv_list4);
		// Receives the courseware ids; callback points back here so onDataChanged reloads the
		// page.
		workAdapter = new TeacherHomeworkAdapter(this, cwId,
				cwareId, workListView);

		workAdapter.callback = this;
		workListView.setAdapter(workAdapter);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_out_layout);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.darker_gray, R.color.main_green,
				android.R.color.darker_gray, R.color.main_green);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.sv_ptrfsv);
		// Only pulling from the top is enabled, so onPullDownToRefresh is the callback that fires;
		// both callbacks reload the same data.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
				loadLessonsDetail();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase){
				loadLessonsDetail();
			}
		});
		// Starts the chain fetchWebsocketKey, initSocket, saveSocketAddresses, startSocketService.
		fetchWebsocketKey();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the next GsonLesson event as resume-driven, so its handler clears the flag instead
		// of touching the swipe indicator.
		skipNextRefresh = true;
		loadLessonsDetail();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The clicked view's tag is turned into a string before any id check; a view without a tag
		// throws there and the catch ends the click with nothing shown.
		try {
			if (PageExtra.isTeacher()) {

				CourseWareDialog c = new CourseWareDialog(this, v
						.getTag().toString());

				c.courseIdOfCw = courseId;
				c.cwareId = cwareId;
				c.cwName = cwName;// 传课件名
				c.cwId = cwId; // 课件ID

				// The kqkh and detailType preferences are written before the courseware dialog is
				// shown: "1" and "3" for attendance, "0" and "5" for after-class tasks.
				if (R.id.iv_kqyx == v.getId()) {// 考勤优秀
					AppPreferences.getInstance().writeString("xjbk_kqkh", "1");// 1：考勤优秀
					AppPreferences.getInstance().writeString("xjbk_detailType", "3");
					c.show();
				} else if (R.id.iv_khrw == v.getId()) {// 课后任务
					AppPreferences.getInstance().writeString("xjbk_kqkh", "0");// 0：课后任务
					AppPreferences.getInstance().writeString("xjbk_detailType", "5");
					c.show();
				} else if (R.id.add_tv_shangke == v.getId()) {// 直接上课
					// The direct-class dialog gets the current ids on every click, since prepareId
					// can change later through the preference fallback.
					prepareDialog.syllabusId = syllabusId;
					prepareDialog.courseId = courseId;
					prepareDialog.cwareId = cwareId;

					prepareDialog.prepareId = prepareId;
					prepareDialog.coursewareName = cwName;
					prepareDialog.activity = this;
					prepareDialog.show();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only message code 5 is handled, dismissing the loading dialog; the handler is passed to
	 * loadResourceTypes in loadData.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 5) {
				LoadingDialog.dismiss(LessonsDetailListAct.this);
			}
		}
	};

	/**
	 *  初始化socket 长连接
	 */
	private void initSocket() {
		// Without a connection a dialog is shown and the loading dialog dismissed; the address
		// request below is still sent.
		if (!NetworkUtil.isConnected(ModelApplication.appContext)) {
			ConfirmDialog.show(ModelApplication.appContext, "请连接网络", Toast.LENGTH_LONG);
			LoadingDialog.dismiss(this);
		}
		RequestHelper.request(ActionStateSender.getSocketUrl(), new RequestHelper.HttpCallback() {
			@Override
			public void onSuccess(String s) {
				try {
					if (StringUtil.isNotEmpty(s)) {
						// The part before the first '=' is parsed as SocketIpAddress JSON; with no
						// '=' indexOf gives -1, substring throws, and the catch leads on to the
						// failure toast.
						int equalPos = s.indexOf("=");
						String keyName = s.substring(0, equalPos);
						SocketIpAddress socketIpAddress = new GsonParser().parse(keyName, SocketIpAddress.class);
						// Only code "200" with a non-empty address list returns early after
						// starting the socket service; any other result falls through to the toast
						// and the dialog dismissal.
						if ("200".equals(socketIpAddress.getCode())) {
							socketConnected = true;
							List<SocketIpAddress.ListEntity> addressList = socketIpAddress.getList();
							if (ListUtil.isNotEmpty(addressList)) {
								saveSocketAddresses(addressList);
								ActionStateSender.startSocketService(LessonsDetailListAct.this);
								return;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The toast appears only when a current lesson prepare id exists.
				if(!TextUtils.isEmpty(PageExtra.getCurrentLessonPrepareID())){
					Toast.makeText(LessonsDetailListAct.this,"课堂初始化失败，请重新进入", Toast.LENGTH_SHORT).show();
				}
				LoadingDialog.dismiss(LessonsDetailListAct.this);
			}

			@Override
			public void onFailure() {
				DebugLog.error(TAG, "onErrorResponse: ");
				if(!TextUtils.isEmpty(PageExtra.getCurrentLessonPrepareID())){
					Toast.makeText(LessonsDetailListAct.this,"课堂初始化失败，请重新进入", Toast.LENGTH_SHORT).show();
				}
				LoadingDialog.dismiss(LessonsDetailListAct.this);
			}
		});
	}

	private void saveSocketAddresses(List<SocketIpAddress.ListEntity> addressList) {
		com.obdera.frame.widget.ToastUtil.show(this, "长链接地址为：ws://" + addressList.get(0).getAddr() + ":" + addressList.get(0).getPort(), 0);
		// 循环保存socket长连接地址

		StringBuilder stringBuilder = new StringBuilder();
		for (SocketIpAddress.ListEntity listEntity : addressList) {
			String address = "ws://" + listEntity.getAddr() + ":" + listEntity.getPort();
			stringBuilder.append(address + "_");
		}
		AppPreferences.getInstance().writeString("web_socket_ip_key", stringBuilder.toString());
	}

	/**
	 * Wires the back text, random ask, swipe refresh and item clicks; initViews must run first
	 * because these views are looked up there.
	 */
	@Override
	protected void initListeners() {
		// 返回事件
		if (titleBar.leftText != null) {
			titleBar.leftText
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							saveLessonTitle(); // a title the teacher changed is kept on leaving
							onBackPressed();
						}
					});
		}

		randomAskText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(syllabusId)) {
					ToastUtil.show(activity, "排课ID获取失败!");
				}
				Intent intent = new Intent(activity,
						RandomAskAct1.class);
				intent.putExtra("SyllabusID", syllabusId);
				intent.putExtra("CourseID", courseId);
				startActivity(intent);
			}
		});

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLessons();
			}
		});


		// Positions index activityList, the list last handed to the adapter, so a click maps to
		// the row shown.
		actionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseActivity context = activity;
				handleActivityClick(context, activityList.get(position));
			}
		});
	}

	
	/**
	 * Opens sign-in with the syllabus id wrapped as a one-element JSON array and updates the
	 * static syllabusIds and courseId to match.
	 */
	private void startSignIn() {
		Intent intent = new Intent(activity, TeacherSignInActivity.class);
		JSONArray array = new JSONArray();
		array.put(syllabusId);
		intent.putExtra("syllabusID", array.toString());
		intent.putExtra("courseID", courseId);
		ModelApplication.syllabusIds = array.toString();
		ModelApplication.courseId = courseId;
		startActivity(intent);
	}

	/**
	 * A non-empty link path wins over everything; otherwise items with detailType "2" go to a
	 * per-type dispatcher and all other items are treated as resources. Any exception, including
	 * one from a null entity, is caught and printed.
	 */
	private void handleActivityClick(Context context, GsonLesson.ActivityListEntity actionsEntity) {
		try {
			// Stored first because getIpCome reads it when the server address event comes back.
			currentActivity = actionsEntity;
			if(actionsEntity!=null&&!TextUtils.isEmpty(actionsEntity.getLinkPath())){
				LinkOpener.openLink(actionsEntity.getLinkPath());
			}else{
				if (actionsEntity.getDetailType().equals("2")) {// 判断是活动
					String actionType = actionsEntity.getType();
					String actionStatus = actionsEntity.getCurState();
					AppLog.logDebug(">] 跳转 actionType=" + actionType + "---actionStatus=" +
							actionStatus);

					int status;
					try {
						// A non-numeric curState falls back to status 3.
						status = Integer.parseInt(actionStatus);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						status = 3;
					}
					if ("1".equals(actionType)) {
						// pageId is the type, an underscore and the detail id, e.g. type "1" with
						// detailID "57" gives "1_57"; a type outside "1" to "4" opens nothing.
						postActionStatus(actionsEntity.getPrepareID(), "1_" + actionsEntity.getDetailID());


						// 实时问卷调查
						dispatchVoteAction(context, actionsEntity, status);
					} else if ("2".equals(actionType)) {
						postActionStatus(actionsEntity.getPrepareID(), "2_" + actionsEntity.getDetailID());

						// 头脑风暴
						dispatchBrainstormAction(context, actionsEntity, status);
					} else if ("3".equals(actionType)) {
						postActionStatus(actionsEntity.getPrepareID(), "3_" + actionsEntity.getDetailID());

						// 小组任务
						dispatchGroupTaskAction(context, actionsEntity, status);
					} else if ("4".equals(actionType)) {
						postActionStatus(actionsEntity.getPrepareID(), "4_" + actionsEntity.getDetailID());

						// 课堂测试
						dispatchLessonTestAction(context, actionsEntity, status);
					}
				} else {
					// For resources the loading dialog stays until getIpCome dismisses it;
					// fetchServerIp posts the event that getIpCome handles.
					LoadingDialog.show(this, "请稍候...");
					postActionStatus(actionsEntity.getPrepareID(), "");
					fetchServerIp();
				}
				AppLog.logDebug(">] 跳转 actionsEntity=" + CommonUtils.formatForLog(actionsEntity));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports the page to the server only for students, using request code 12 and passing 20000 as
	 * the request's timeout value; the responses are ignored.
	 */
	public void postActionStatus(String prepareId, String pageId) {
		if(!PageExtra.isTeacher()){
			RequestHelper.request(new ActionRequestBuilder().build(12, prepareId, pageId, cwareId), new RequestHelper.HttpCallback() {
				@Override
				public void onSuccess(String s) {
					new Thread(new Runnable() {
						@Override
						public void run() {
						}
					}).start();
				}

				@Override
				public void onFailure() {
				}
			}, 20000);
		}
	}

	/**
	 * Vote screen modes are 0 for a teacher before start, 1 for a student while ongoing, and 3 for
	 * everyone once closed; an ongoing vote opens ActionDoingAct with type "1" for teachers. A
	 * status none of the three checks accepts opens nothing.
	 */
	private void dispatchVoteAction(Context context, GsonLesson.ActivityListEntity actionsEntity, int actionStatus) {
		String actionId = actionsEntity.getDetailID();
		boolean isTeacher = PageExtra.isTeacher();
		if (ActionStatus.isNotStarted(actionStatus)) {
			if (isTeacher) {
				VoteAskMainAct.startAction(context, actionId, 0, PageExtra
						.getCurrentLessonPrepareID());
			} else {
				showActivityNotStarted();
			}
		} else if (ActionStatus.isOngoing(actionStatus)) {
			if (isTeacher) {
				ActionDoingAct.start(this, actionId, "1", actionsEntity.getLimitMinute(),
						true, actionsEntity.getTheme());
			} else {
				VoteAskMainAct.startAction(context, actionId, 1, PageExtra
						.getCurrentLessonPrepareID());
			}
		} else if (ActionStatus.isClosed(actionStatus)) {
			VoteAskMainAct.startAction(context, actionId, 3, PageExtra
					.getCurrentLessonPrepareID());
		}
	}

	private void showActivityNotStarted() {
		Toast.makeText(this, "活动尚未开始 ", Toast.LENGTH_SHORT).show();
	}





	/**
	 * Brainstorm modes 0 to 3 follow not started, ongoing, ended and closed. A student in the
	 * ended state sees the ranking only if a record exists under the ActionQueryBuilder key with type
	 * "2".
	 */
	private void dispatchBrainstormAction(Context context, GsonLesson.ActivityListEntity actionsEntity, int actionStatus) {
		String actionId = actionsEntity.getDetailID();
		boolean isTeacher = PageExtra.isTeacher();
		if (ActionStatus.isNotStarted(actionStatus)) {
			if (isTeacher) {
				BrainStormAct.start(context, actionId, 0, PageExtra.getCurrentLessonPrepareID());
			} else {
				showActivityNotStarted();
			}
		} else if (ActionStatus.isOngoing(actionStatus)) {
			if (isTeacher) {
				BrainStormAct.startWithServerTime(context, actionId, 1, PageExtra.getCurrentLessonPrepareID(), actionsEntity.getCurrentTime());
			} else {
				// Students report ideas here; the detail id is passed twice, once as the action
				// id.
				StormReportIdeaAct.startWithPrepare(context, actionId, actionsEntity.getDetailID(), prepareId);
			}
		} else if (ActionStatus.isEnded(actionStatus)) {
			if (isTeacher) {
				BrainStormAct.start(context, actionId, 2, PageExtra.getCurrentLessonPrepareID());
			} else {
				String includedCondition = ActionQueryBuilder.buildKey("2", PageExtra.getCurrentLessonPrepareID(), actionId, PageExtra.getUid());
				String result = AppPreferences.getInstance().getRawString(includedCondition);
				if (StringUtil.isNotEmpty(result)) {
					StormStudentSortAct.start(context, actionId);
				} else {
					Toast.makeText(this, "你没有参与作答，请等待活动结束", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (ActionStatus.isClosed(actionStatus)) {
			BrainStormAct.start(context, actionId, 3, PageExtra.getCurrentLessonPrepareID());
		}

	}

	/**
	 * Same mode scheme as brainstorm: teachers get modes 0 to 3 in GroupTaskAct, while students
	 * pick a group while it is ongoing and see mode 2 after it ends only if AppPreferences records
	 * them as joined.
	 */
	private void dispatchGroupTaskAction(Context context, GsonLesson.ActivityListEntity actionsEntity, int actionStatus) {
		String actionId = actionsEntity.getDetailID();
		boolean isTeacher = PageExtra.isTeacher();
		if (ActionStatus.isNotStarted(actionStatus)) {
			if (isTeacher) {
				GroupTaskAct.start(context, actionId, 0, PageExtra.getCurrentLessonPrepareID());
			} else {
				showActivityNotStarted();
			}
		} else if (ActionStatus.isOngoing(actionStatus)) {
			if (isTeacher) {
				// The ongoing teacher view also receives the server time carried by the entity.
				GroupTaskAct.startWithServerTime(context, actionId, 1, PageExtra.getCurrentLessonPrepareID(), actionsEntity.getCurrentTime());
			} else {
				GroupTaskSelectGroupAct.start(context, actionId);
			}
		} else if (ActionStatus.isEnded(actionStatus)) {
			if (isTeacher) {
				GroupTaskAct.start(context, actionId, 2, PageExtra.getCurrentLessonPrepareID());
			} else {
				boolean hasEntered = AppPreferences.getInstance().isJoined(PageExtra.getUid(), actionId, PageExtra.getCurrentLessonPrepareID());
				if (hasEntered)
					GroupTaskAct.start(context, actionId, 2, PageExtra.getCurrentLessonPrepareID());
				else
					Toast.makeText(this, "您没有参加该活动，请等待活动结束后查看", Toast.LENGTH_SHORT).show();
			}
		} else if (ActionStatus.isClosed(actionStatus)) {
			GroupTaskAct.start(context, actionId, 3, PageExtra.getCurrentLessonPrepareID());
		}
	}

	/**
	 * Teachers start the test before it begins, follow it in ActionDoingAct with type "4" while
	 * ongoing, and get statistics once closed; students either answer or, when already answered,
	 * get the answer page.
	 */
	private void dispatchLessonTestAction(Context context, GsonLesson.ActivityListEntity actionsEntity, int actionStatus) {
		String actionId = actionsEntity.getDetailID();
		boolean isTeacher = PageExtra.isTeacher();
		if (ActionStatus.isNotStarted(actionStatus)) {
			if (isTeacher) {
				LessonTestAct.startLessonTest(context, actionId, PageExtra.getCurrentLessonPrepareID(), actionsEntity.getTheme());
			} else {
				showActivityNotStarted();
			}
		} else if (ActionStatus.isOngoing(actionStatus)) {
			if (isTeacher) {
				ActionDoingAct.start(this, actionId, "4", actionsEntity.getLimitMinute(), true, actionsEntity.getTheme());
			} else {
				// isAnswered, keyed by prepare id, action id and user id, chooses between the
				// answer page and a new attempt.
				boolean hasAnswered = ActionQueryBuilder.isAnswered(PageExtra.getCurrentLessonPrepareID(), actionId, PageExtra.getUid());
				if (hasAnswered) {
					DebugLog.info("AAA", "actionsEntity:" + actionsEntity.toString());
					openAnswerPage(actionStatus, actionId);
				} else {
					AppLog.logDebug(">] 备课id=" + CommonUtils.formatForLog(actionsEntity));
					GBDoQuestionActivity.openScene(context, actionId, "", actionStatus, actionsEntity.getBeginTime(), actionsEntity.getPrepareID(), siteCourseId);
				}
			}
		} else if (ActionStatus.isClosed(actionStatus)) {
			// 课堂测试结束，跳转到答题结果页
			if (isTeacher) {
				openStatistics(context, actionId, actionsEntity.getTheme());
			} else {
				// The cached key is removed before the answer page opens, e.g. actionId "57"
				// clears action_lesson_test_4_57.
				String key = "action_lesson_test_4_" + actionId;
				AppPreferences.getInstance().removeKey(key);
				openAnswerPage(actionStatus, actionId);
			}
		}
	}

	/**
	 * Test result page; it uses the prepareId field rather than the entity's own prepare id.
	 */
	private void openStatistics(Context context, String actionId, String theme) {
		Intent i = new Intent(activity, StatisticsActivity.class);
		i.putExtra("title", "随堂测结果");
		i.putExtra("url", new ActionUrlBuilder().getTestResultUrl(actionId, prepareId, theme));
		i.putExtra("actionId", actionId);
		i.putExtra("prepareID", prepareId);
		context.startActivity(i);
	}

	/**
	 * Passes cmd 1, record type "4", location "3" and the given status, and adds
	 * FLAG_ACTIVITY_NEW_TASK to the intent.
	 */
	private void openAnswerPage(int actionStatus, String actionId) {
		Intent intent = new Intent(this, GBDoQuestionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("cmd", 1);
		intent.putExtra("SceneTeachUserID", actionId);
		intent.putExtra("recordType", "4");
		intent.putExtra("locationDesc", "3");
		intent.putExtra("actionStatus", actionStatus);
		this.startActivity(intent);
	}

	/**
	 * Resource types load only when nothing is stored under the type code's key; the "" + turns
	 * the code into that key string.
	 */
	@Override
	protected void loadData() {
		if (!StringUtils.isNotEmpty(AppPreferences.getInstance().getRawString("" + ResourcesActivity.activityTypeCode))) {
			new PrepareRequest().loadResourceTypes(ResourcesActivity.activityTypeCode, this, messageHandler);
		}
		setupTeacherButtons();
	}

	/**
	 * For teachers the right text is set but hidden; the sign-in and random-ask icons appear only
	 * when isOver is "1", which is read from isOver and not from actionState.
	 */
	private void setupTeacherButtons() {
		if (PageExtra.isTeacher()) {
			titleBar.getRightText().setText("签到信息");
			titleBar.getRightText().setVisibility(View.GONE);
			titleBar.pointImage.setVisibility(View.GONE);
			if ("1".equals(isOver)) {
				titleBar.rightImageFirst.setVisibility(View.VISIBLE);
				titleBar.rightImageSecond.setVisibility(View.VISIBLE);
				titleBar.rightImageFirst.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startSignIn();// 开始签到
					}
				});
				titleBar.rightImageSecond.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(syllabusId)) {
							ToastUtil.show(activity, "排课ID获取失败!");
						}
						Intent intent = new Intent(activity, RandomAskAct1.class);
						intent.putExtra("SyllabusID", syllabusId);
						intent.putExtra("CourseID", courseId);
						startActivity(intent);
					}
				});
			} else {
				titleBar.rightImageFirst.setVisibility(View.GONE);
				titleBar.rightImageSecond.setVisibility(View.GONE);
			}
		}
	}




	/**
	 * Teachers leave through saveLessonTitle, which finishes only from its save callback; students
	 * finish directly.
	 */
	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		if(PageExtra.isTeacher()){
			saveLessonTitle();
		}else{
			finish();
		}

	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
		startSignIn();
	}


	/**
	 * 更新上课适配器上的数据
	 */
	private void updateActivityList(List<GsonLesson.ActivityListEntity> activityListEntities) {
		// A null argument keeps the current list and only refreshes the adapter's prepare and
		// scene ids; otherwise the new list replaces the field and is copied into
		// cachedActivityList.
		if (activityListEntities != null) {
			activityList = activityListEntities;
			cachedActivityList.clear();
			cachedActivityList.addAll(activityList);
		}
		// The adapter is rebuilt only when missing; initViews normally creates it, so the setter
		// path is the one that runs.
		if (lessonsAdapter == null) {
			lessonsAdapter = new LessonsAdapter(this, activityList,actionState,
					this, siteCourseId, cwareId);
			lessonsAdapter.prepareId = prepareId;
			actionListView.setAdapter(lessonsAdapter);
		} else {
			lessonsAdapter.prepareId = prepareId;
			lessonsAdapter.setActivities(activityList);
			lessonsAdapter.setSceneId(siteCourseId);
		}
	}

	/**
	 * Sends the title only for a teacher, in actionState "2", when the shown text differs from the
	 * lesson's title; the callback shows the server msg, or the raw message when s is null, and
	 * then finishes. An unchanged title sends nothing and does not finish here.
	 */
	private void saveLessonTitle() {
		String titleText = classTitleView.getText().toString();
		if (PageExtra.isTeacher()) {
			if ("2".equals(actionState)) {
				if (!lesson.getLessonTitle().equals(titleText)) {
					if (prepareId == null) {
						prepareId = AppPreferences.getInstance().readString("xjbk_prepareID", null);
					}
					lessonEditor.saveTheme(prepareId, syllabusId, titleText, new PrepareDetailApi.ThemeCallback() {
						@Override
						public void onResult(String s, String msgResponse) {
							String message = msgResponse;
							if (s != null) {
								com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(s);
								message = jsonObject.getString("msg");
							}
							ToastUtil.show(activity, message);
							finish();
						}
					});
				}
			}
		}
	}

	

	/**
	 * Broadcasts {"type":"activity_add"} over the socket and posts an empty GsonLesson, which
	 * reaches onReponseGetLessonDetail on this screen.
	 */
	public void notifyActivityAdded() {

		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", "activity_add");
		ActionStateSender.broadcastSocketMessage(com.alibaba.fastjson.JSON.toJSONString(hashMap));
		EventPoster.post(new GsonLesson());
	}

	/**
	 * Falls back to the stored prepare id and returns early when none exists, which also skips the
	 * lesson state post at the end.
	 */
	public void loadLessonsDetail() {
		try {
			AppLog.logDebug(">]getLessonsDetail prepareID=" + prepareId);
			if (TextUtils.isEmpty(prepareId)) {
				prepareId = AppPreferences.getInstance().readString("xjbk_prepareID", null);
			}
			if (TextUtils.isEmpty(prepareId)) {
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			// pkey is the MD5 of prepareId, platform code, app version, time, personal key and
			// token joined in that order; time is the same string sent as the time parameter, so
			// both come from this one call.
			String time = DateUtils.format(new Date());
			String pkey = Md5Utils.getMD5(prepareId + ApiClient.platformSourceCode +
					ApiClient.appVersion + time + ApiClient.personalKey +
					ApiClient.getInstance().getToken());
			params.put("prepareID", prepareId);
			params.put("schoolID",	PageExtra.getSchoolId());
			params.put("pkey", pkey);
			params.put("time", time);
			// Teachers and students use different detail paths with the same parameters.
			String preparePath = PageExtra.isTeacher() ? ApiPaths.prepareDetailTea : ApiPaths.prepareDetailStu;

			ApiClient.getInstance().requestWithParams(preparePath, params, new ResponseCallback() {
				@Override
				public void onFailure(String errorMsg) {
					super.onFailure(errorMsg);
					scrollView.onRefreshComplete();
					ToastUtil.show(activity, errorMsg);
				}

				@Override
				public void onSuccess(String msg) {
					super.onSuccess(msg);
					try {
						scrollView.onRefreshComplete();
						com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(msg);
						String code = jsonObject.getString("code");
						// Only code "1" updates the screen; any other code shows the server msg.
						if ("1".equals(code)) {
							siteCourseId = jsonObject.getString("siteCourseID");
							if (!TextUtils.isEmpty(jsonObject.getString("classTitle"))) {
								classTitleView.setText(jsonObject.getString("classTitle"));
							}
							List<GsonLesson.ActivityListEntity> activityListEntities = com.alibaba.fastjson.JSON.parseObject(jsonObject.getString("activityList"), new TypeReference<List<GsonLesson.ActivityListEntity>>() {
							});

							String dailyTaskListString = jsonObject.getString("dailyTaskList");
							List<GsonMyTaskList.TaskListEntity> dailyTaskListEntities = com.alibaba.fastjson.JSON.parseObject(dailyTaskListString, new TypeReference<List<GsonMyTaskList.TaskListEntity>>() {
							});

							List<GsonMyTaskList.TaskListEntity> type1TaskEntities = new ArrayList<GsonMyTaskList.TaskListEntity>();
							List<GsonMyTaskList.TaskListEntity> type3TaskEntities = new ArrayList<GsonMyTaskList.TaskListEntity>();

							// Daily tasks are split by itemType, "1" to the first list and "3" to
							// the second, and any other type is dropped; e.g. types 1, 2, 3, 1 put
							// two items in the first list and one in the second.
							for (int i = 0; i < dailyTaskListEntities.size(); i++) {
								if ("1".equals(dailyTaskListEntities.get(i).getItemType())) {
									type1TaskEntities.add(dailyTaskListEntities.get(i));
								} else if ("3".equals(dailyTaskListEntities.get(i).getItemType())) {
									type3TaskEntities.add(dailyTaskListEntities.get(i));
								}
							}

							List<TeacherHomeworkBean.Work> workList = com.alibaba.fastjson.JSON.parseObject(jsonObject.getString("workList"), new TypeReference<List<TeacherHomeworkBean.Work>>() {
							});

							// The new list replaces both the field and the adapter's data, so item
							// clicks index the rows now shown; cachedActivityList is not updated
							// on this path.
							activityList = activityListEntities;
							lessonsAdapter.setActivities(activityList);
							lessonsAdapter.setSceneId(siteCourseId);
							ResourceOpener.setListViewHeight(actionListView);
							lessonsAdapter.notifyDataSetChanged();
							lessonsAdapter.prepareId = prepareId;
							lessonsAdapter.setListView(actionListView);
							typeOneTaskAdapter.updateTasks(type1TaskEntities,typeOneTaskList);
							typeThreeTaskAdapter.updateTasks(type3TaskEntities,typeThreeTaskList);
							workAdapter.setData(workList, siteCourseId);

							// allItemIds becomes the comma-joined detail ids, e.g. ids 11, 12 and
							// 13 give "11,12,13"; removeDetailId later edits this string.
							prepareDialog.allItemIds = "";
							if (activityListEntities != null || activityListEntities.size() > 0) {
								for (int i = 0; i < activityListEntities.size(); i++) {
									if (activityListEntities.size() - 1 == i) {
										prepareDialog.allItemIds += activityListEntities.get(i).getDetailID();
									} else {
										prepareDialog.allItemIds += activityListEntities.get(i).getDetailID() + ",";
									}
								}
							} else {
								prepareDialog.allItemIds = null;
							}
						} else {
							ToastUtil.show(activity, jsonObject.getString("msg"));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs as soon as the request is queued, not after its response.
		new ActionUrlBuilder().postLessonState(PageExtra.getCurrentLessonPrepareID(), PageExtra.getUid());
		AppLog.logDebug(">]长连接触发请求getLessonsDetail");
	}


	/**
	 * Handles GsonLesson events, including the empty one from notifyActivityAdded: it dismisses
	 * the loading dialog, restarts the websocket setup while not connected and updates the list.
	 */
	@Subscriber
	private void onReponseGetLessonDetail(GsonLesson gsonLesson) {
		LoadingDialog.dismiss(this);
		if (gsonLesson != null) {

			if (!socketConnected) {
				fetchWebsocketKey();
			}

			if (chapterNameView != null) {
				chapterNameView.setText(gsonLesson.getClassTitle());
			}
			try {
				// After onResume the first event only clears skipNextRefresh. Otherwise an active
				// swipe refresh is stopped, and if the event carries no activities the current
				// list is kept, e.g. a pull that returns an empty list leaves the old rows.
				if (!skipNextRefresh) {
					if (swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
						if (ListUtil.isEmpty(gsonLesson.getActivityList())) {
							return;
						}
					}
				} else {
					skipNextRefresh = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			updateActivityList(gsonLesson.getActivityList());
		}
	}


	/**
	 * Stores the key under prepareId plus "websocket_key_value", e.g. prepareId "15" gives
	 * "15websocket_key_value", then asks for the socket addresses; on failure a toast appears only
	 * when prepareId is set.
	 */
	private void fetchWebsocketKey() {
		ActionStateSender.fetchSocketKey(new RequestHelper.HttpCallback() {
			@Override
			public void onSuccess(String s) {
				AppPreferences.getInstance().writeString(prepareId + "websocket_key_value", s);
				initSocket();
			}

			@Override
			public void onFailure() {
				DebugLog.error(TAG, "onErrorResponse: getWebsocketKey 获取socket的key失败");
				if(!TextUtils.isEmpty(prepareId)){
					Toast.makeText(LessonsDetailListAct.this,"课堂初始化失败，请重新进入", Toast.LENGTH_SHORT).show();
				}
				LoadingDialog.dismiss(LessonsDetailListAct.this);
			}
		});
	}

	/**
	 * Any group message reloads the details for students; teachers ignore it here.
	 */
	@Subscriber
	public void onReceiveEventBus(GroupMsg groupMsg) {// 长连接
		AppLog.logDebug(">]onReceiveEventBus长连接groupMsg2=" + CommonUtils.formatForLog(groupMsg));
		if (!PageExtra.isTeacher()) {
			loadLessonsDetail();
		}
	}

	private void refreshLessons() {
		loadLessonsDetail();
	}

	/**
	 * Set in onResume and cleared by the next GsonLesson event.
	 */
	private boolean skipNextRefresh = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the socket service that initSocket's success path started.
		ActionStateSender.stopSocketService(this);
	}

	/**
	 * socket 连接结果，连接失败时提示
	 * @param result
	 */
	@Subscriber(tag = "socket_connect_succ")
	private void onReceiveEventBus(boolean result) {
		AppLog.logDebug(">]onReceiveEventBus");
		LoadingDialog.dismiss(this);
		if (!result) {
			Toast.makeText(activity, "课堂连接初始化失败，请退出进入重试", Toast.LENGTH_SHORT).show();
		}

	}

	@Subscriber(tag = "IPSERVER_LessonsDetailListAct")
	public void getIpCome(String result) {
		AppLog.logDebug(">]onReceiveEventBus getIpCome");
		DebugLog.info("AAA", "IPSERVER_LessonsDetailListAct:" + result);
		LoadingDialog.dismiss(this);
		String serverUrl = "http://" + result;

		DebugLog.info(TAG, "videoPath::" + result);
		//调取资源播放
		ResourceOpener.getInstance().openResource(cwareId, currentActivity.getRsc_type_id(), serverUrl, currentActivity.getFilePath(), currentActivity.getSuffix(), currentActivity.getDetailID(), this);
	}

	// 获取资源服务器地址
	private void fetchServerIp() {

		// Parses the response on a new thread and posts serverIp even after a JSON error; a
		// request failure posts nothing, so getIpCome does not run. 10000 is passed as the timeout
		// value.
		RequestHelper.request(new PrepareRequest().getServerIpUrl(), new RequestHelper.HttpCallback() {
			@Override
			public void onSuccess(String response) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject responseJSON = new JSONObject(response);
							int code = responseJSON.optInt("code");
							if (code == 1) {
								serverIp = responseJSON.optString("serverIp");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						EventPoster.post(serverIp, "IPSERVER_LessonsDetailListAct");
					}
				}).start();
			}

			@Override
			public void onFailure() {
			}
		}, 10000);
	}

	/**
	 * Code 2000 submits the one returned detail, and code 400 turns each chosen resource into a
	 * DetailEntity; both go through lessonEditor.submitLessonDetails. After that, the details of
	 * activityList are posted to the save url.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The current list is emptied first, so the upload below runs only if activityList is
		// non-empty again at the size check after the branches.
		activityList.clear();
		if(requestCode == 2000){
			if(data!=null){
				DetailEntity detailEntity = (DetailEntity) data.getSerializableExtra("detail");
				AppLog.logDebug(">]fanhui2=" + CommonUtils.formatForLog(detailEntity));
				List<DetailEntity> detailEntities = new ArrayList<DetailEntity>();
				detailEntities.add(detailEntity);
				lessonEditor.submitLessonDetails(detailEntities, courseId, this
						.cwareId, prepareId, syllabusId, this);
			}

		}
		else if (requestCode == 400) {
			if (data != null) {
				List<DetailEntity> selectedDetailEntities = new ArrayList<DetailEntity>();// 上课选择集合
				SelectedResourceAction mySelectuttobj = (SelectedResourceAction) data
						.getSerializableExtra("chooseItems");
				String lastSelecteResourceType = data.getStringExtra("type");
				if (ListUtil
						.isNotEmpty(mySelectuttobj.getChooseItems())) {
					for (int i = 0; i < mySelectuttobj.getChooseItems()
							.size(); i++) {
						GsonResourceItem.ResourceListEntity resourceListEntity = mySelectuttobj
								.getChooseItems().get(i);
						DetailEntity detailEntity = new DetailEntity();
						// Each DetailEntity takes the returned type as detailType, the resource
						// type id as type and the resource id as detailID.
						detailEntity.setDetailType(lastSelecteResourceType);
						detailEntity.setType(resourceListEntity
								.getResourceTypeID());
						detailEntity.setDetailID(resourceListEntity
								.getResourceID());
						selectedDetailEntities.add(detailEntity);
					}
					lessonEditor
							.submitLessonDetails(selectedDetailEntities, courseId, this
									.cwareId, prepareId, syllabusId, this);
				}
			}


		}
		if (activityList == null || activityList.size() == 0) {
			return;
		}

		// Builds {"details":[{"detailID","detailType","type"}, ...]} in list order.
		String detailsJson = "";
		try {
			JSONArray arrayDetailJson = new JSONArray();
			if (activityList != null && activityList.size() > 0) {
				for (int i = 0; i < activityList.size(); i++) {
					GsonLesson.ActivityListEntity activityEntity = activityList.get(i);
					JSONObject detailObject = new JSONObject();
					detailObject.put("detailID", activityEntity.getDetailID());
					detailObject.put("detailType", activityEntity.getDetailType());
					detailObject.put("type", activityEntity.getType());
					arrayDetailJson.put(detailObject);
				}
			}
			JSONObject json = new JSONObject();
			json.put("details", arrayDetailJson);
			detailsJson = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 同步到服务器，如果无网络则不提交数据，直接返回
		if (!NetworkUtil.isNetworkAvailable(this)) {
			return;
		}
		LoadingDialog.show(this, "正在加载...");
		String urlStr = new PrepareRequest().getSaveDetailsUrl(detailsJson);
		// Volley method 1 is POST; the retry policy gives a 10000 ms timeout, zero retries and a
		// backoff multiplier of 1.
		StringRequest stringRequest = new StringRequest(
				1, urlStr,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							LoadingDialog.dismiss(LessonsDetailListAct.this);
							JSONObject responseObject = new JSONObject(response);
							int code = responseObject.optInt("code");
							String msg = responseObject.optString("msg");
							// optInt gives 0 when prepareID is absent, and that value is still
							// stored under the key derived from syllabusIds.
							int prepareID = responseObject.optInt("prepareID");
							if (code == 1) {
								AppPreferences.getInstance().writeString(ExamUtils.getOnlyNumStr(ModelApplication.syllabusIds), prepareID + "");
								// On success the page reloads and an activity_add message is
								// broadcast over the socket.
								refreshLessons();
								ToastUtil.show(LessonsDetailListAct.this, msg);
								JSONObject obj = new JSONObject();
								try {
									obj.put("type", "activity_add");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								ActionStateSender.broadcastSocketMessage(obj.toString());// 通知服务器有活动添加
							} else {
								ToastUtil.show(LessonsDetailListAct.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						LoadingDialog.dismiss(LessonsDetailListAct.this);
						Toast.makeText(LessonsDetailListAct.this, "备课失败", Toast.LENGTH_SHORT).show();
					}
				});
		// 设置超时时间
		stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 0, 1f));

		// 添加到请求队列请求数据
		com.android.volley.toolbox.Volley.newRequestQueue(this).add(stringRequest);
	}

	@Override
	public void finish() {
		// Dismisses any loading dialog first, e.g. one left by a resource tap or shown when the
		// title save finishes the screen.
		LoadingDialog.dismiss(this);
		super.finish();
	}

	/**
	 * True when the sklb extra is set; it decides how isOver maps to actionState.
	 */
	boolean fromSklb;

	/**
	 * The entity tapped last; getIpCome reads its resource fields.
	 */
	public GsonLesson.ActivityListEntity currentActivity;

	/**
	 * HomeworkCallback hook: a homework change reloads the whole page.
	 */
	@Override
	public void onDataChanged() {
		loadLessonsDetail();
	}

	/**
	 * Lets other screens trigger notifyActivityAdded on the last created instance; nothing happens
	 * while instance is null.
	 */
	public static void notifyLessonsChanged() {
		if (instance != null) {
			instance.notifyActivityAdded();
		}
	}

	public void removeDetailId(String detailId){
		// Only the whole id between commas is removed and the commas stay, so removing "12" from
		// "11,12,13" leaves "11,,13", and removing "1" from "1,11,12" leaves ",11,12".
		String replacedStr = prepareDialog.allItemIds.replaceAll("(?<![^,])" + Pattern.quote(detailId) + "(?![^,])", "");
		// Pattern.quote makes any regex characters in detailId match literally.
		prepareDialog.allItemIds = replacedStr;
	}
}
