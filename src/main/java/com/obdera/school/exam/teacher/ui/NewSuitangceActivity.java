/*
 * Lets a teacher create a new in-class test or edit an existing one. The teacher sets a name, a
 * description, an answer time, an activity type and a public setting, then filters a question bank
 * by chapter, knowledge point and question type and picks questions. It then saves the test to the
 * server and, for a new test, offers to push it to classes. initData reads the intent extras and
 * seeds sceneBean; findViews and setListeners wire the widgets; loadData requests chapters and,
 * when editing, the saved detail. Network callbacks post codes to messageHandler, which binds the
 * lists. sceneBean, selectedQuesIds, questionItems and the static filter fields on
 * ClassListAdapter are shared by the handlers. Each filter change is applied to both the in-scroll
 * filter bar and the pinned copy so they stay in step.
 */
package com.obdera.school.exam.teacher.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.BaseDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.course.model.ClassGroup;
import com.obdera.school.exam.submit.ExamNetworkCheck;
import com.obdera.school.exam.teacher.adapter.ClassListAdapter;
import com.obdera.school.exam.teacher.adapter.QuestionListAdapter;
import com.obdera.school.exam.teacher.entity.Chapter;
import com.obdera.school.exam.teacher.entity.NamedItem;
import com.obdera.school.exam.teacher.entity.PointData;
import com.obdera.school.exam.teacher.entity.QuestionItem;
import com.obdera.school.exam.teacher.entity.SaveSceneBean;
import com.obdera.school.exam.teacher.entity.SelectItem;
import com.obdera.school.exam.teacher.entity.TestItem;
import com.obdera.school.exam.teacher.presenter.ScenePresenter;
import com.obdera.school.exam.teacher.view.AnswerDisplayDialog;
import com.obdera.school.exam.teacher.view.DownSpreadComponent;
import com.obdera.school.exam.teacher.view.FilterQuesView;
import com.obdera.school.exam.teacher.view.MyScrollView;
import com.obdera.school.exam.teacher.view.NoScrollXlistView;
import com.obdera.school.exam.teacher.view.PushDialog;
import com.obdera.school.exam.ui.InTestActivity;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.util.DeviceUtil;
import com.obdera.school.prepare.entity.DetailEntity;
import com.obdera.school.prepare.entity.TypeEntity;
import com.obdera.school.prepare.entity.gson.GsonResouceType;
import com.obdera.school.prepare.ui.ResourcesActivity;
import com.obdera.school.prepare.util.CourseUtils;
import com.obdera.school.prepare.util.JsonParser;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.prepare.view.SelectItemDialog;
import com.obdera.school.sign.entity.ClassBean;
import com.obdera.simplelib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 随堂测新建界面
 */
public class NewSuitangceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, MyScrollView.ScrollListener {

	/**
	 * Set to this activity in initData and used by every callback, so initData must run before any
	 * view setup or request.
	 */
	private Context context;

	/** 新建随堂测时使用的请求工厂 */
	private ExamNetworkCheck requestFactory;

	/** 推送随堂测的Presenter对象 */
	private ScenePresenter presenter;

	/** 筛选到的题目列表 */
	private NoScrollXlistView questionListView;

	/** 问题列表的Adapter */
	private QuestionListAdapter questionAdapter;

	/** 章的列表对象 */
	private List<Chapter> chapterList = new ArrayList<Chapter>();

	/** 章的Adapter对象 */
	private ClassListAdapter<Chapter> chapterAdapter;

	/** 知识点列表数据 */
	private List<PointData> pointList;

	/** 知识点的Adapter */
	private ClassListAdapter<PointData> pointAdapter;

	/** 题型数据 */
	private List<SelectItem> questypeList = new ArrayList<SelectItem>();

	/** 题型Adapter */
	private ClassListAdapter<SelectItem> questypeAdapter;

	/** 过滤筛选条件列表 */
	private NoScrollXlistView conditionListView;

	/** 兼做显示已选题和筛选题的视图 */
	private FilterQuesView stickyFilterView;

	/** 滚动到与标题栏重叠时显示的悬停过滤栏 */
	private FilterQuesView fakeFilterView;

	/** 时长选择组件 */
	private DownSpreadComponent timeLimitSpread;

	/** 活动类别及答案显示组件 */
	private DownSpreadComponent showAnswerSpread;

	/** 时长选择对话框 */
	private SelectItemDialog timeLimitDialog;

	/** 答案显示对话框 */
	private AnswerDisplayDialog showAnswerDialog;

	/** 是否公开的单选组 */
	private RadioGroup openRadioGroup;

	/**
	 * The public radio group maps rb_net to isPublic 1, rb_self to 2 and rb_no to 0, both when
	 * reading a saved test and when the user changes the choice.
	 */
	private RadioButton netRadio;

	private RadioButton selfRadio;

	private RadioButton noRadio;

	/** 这里显示是否公开的提示 */
	private TextView openTips2View;

	/**
	 * Shows the shared all_open_tips text whenever the test is public (value 1 or 2), and is
	 * hidden for value 0.
	 */
	private TextView openTipsText;

	private TextView titleText;

	private TextView leftBarText;

	/**
	 * The "完成" button; its click validates the selection and saves, and refreshScene disables it
	 * for an expired test.
	 */
	private TextView rightBarText;

	/** 描述字数 */
	private TextView descCountText;

	/**
	 * Prefilled with a timestamped default name in loadData; when left blank on save, its hint is
	 * used as the name instead.
	 */
	private EditText nameEdit;

	/**
	 * Watched by descWatcher, which keeps the character counter in descCountText current.
	 */
	private EditText descEdit;

	/**
	 * This activity is its scroll listener; onScroll uses it to pin or unpin the filter bar and to
	 * trigger loading more questions.
	 */
	private MyScrollView scrollView;

	Toast toast;

	/** 询问要不要推送活动的对话框 */
	private PushDialog pushConfirmDialog;

	/** 选择班级的对话框 */
	private PushDialog pushClassDialog;

	/** 最终要传递到服务器的对象 */
	private SaveSceneBean sceneBean = new SaveSceneBean();

	/** 已选题的id列表 */
	private List<String> selectedQuesIds = new ArrayList<String>();

	/** 缓存的活动类别列表 */
	private List<GsonResouceType.TypeListEntity> typeListEntities = new ArrayList<GsonResouceType.TypeListEntity>();

	/** 要修改的随堂测，新建时为空 */
	private TestItem userScene;

	/** 当前课程信息 */
	private ClassGroup teacherCourse;

	/** 是否为加载更多 */
	private boolean isLoadingMore;

	/**
	 * List position of the edited test, read from the intent only when editing and returned in the
	 * result after a successful edit; stays 0 for a new test.
	 */
	private int sceneIndex;

	/** 是否在显示已选题目 */
	private boolean isQuesFiltered;

	/** Handler消息 */
	private static final int QUESTION_DATA = 930;
	/**
	 * No questions at all after a load; only refreshes the existing adapter and its height.
	 */
	private static final int NO_QUESTION = 931;
	/**
	 * Sent after chapters and question types are parsed; it only closes the loading dialog, and
	 * the lists are shown later when a filter tab is opened.
	 */
	private static final int UPDATE_QUESTION_LIST = 1347;
	/**
	 * Sent after the edit detail replaced sceneBean, so the form is refilled on the handler.
	 */
	private static final int NEW_SCENE_DETAIL_DATA = 1449;

	/** 题目列表加载更多的标识 */
	private static final int LOAD_QUESTION = 926;

	/** 每次加载题目的条数 */
	private int pageSize = 20;

	/** 加载问题列表时的起始位置 */
	private int pageIndex = 1;

	/**
	 * Values of filterType, naming which condition list is showing; onItemClick switches on them
	 * to decide which list the tapped row belongs to.
	 */
	private static final String CHAPTER = "chapter";
	private static final String POINT = "pointdata";
	private static final String QUESTYPE = "questypedata";

	/** 选择对话框的类型 */
	private static final int TIME_DATA = 1;
	/**
	 * Message code for the activity type picker; the chosen value arrives in filterHandler as a
	 * TypeListEntity.
	 */
	private static final int TYPE_DATA = 4;

	/** 标题栏底部位置，悬停过滤栏的显示阈值 */
	private int scrollThreshold = 0;

	/**
	 * Its bottom edge on screen becomes scrollThreshold, the line at which the pinned filter bar
	 * appears.
	 */
	private RelativeLayout titleBar;

	/** 是否正在搜索问题 */
	private boolean isSearching;

	/** 时长选项列表 */
	List<TypeEntity> typeList = new ArrayList<TypeEntity>();

	/**
	 * Stays null until a chapter, point or type tab is first opened; the show*Filter methods
	 * compare it with the constants above to decide between switching lists and toggling the
	 * current one.
	 */
	private String filterType;

	/** 新建后的随堂测id */
	private String newSceneId = "";

	/** 是否已过期 */
	private boolean isOver;

	/**
	 * Read from the "isClose" intent extra; when it is 1, fillScene locks the public radio buttons
	 * for a test saved as public (1 or 2).
	 */
	private int closeFlag;

	/** 题目列表请求队列 */
	private RequestQueue questionQueue;

	/**
	 * 加载后所显示的问题的handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler, here the main thread, so it may touch
			// views directly.
			switch (msg.what) {
			case QUESTION_DATA:
				if (questionItems.size() > 0) {
					// The pull-to-load footer stays on only while the last request returned at
					// least pageSize items. Fewer means the last request came back short.
					if (msg.arg1 >= pageSize) {
						// With the default pageSize of 20, a page of 20 keeps loading enabled;
						// after the filter button sets pageSize to 10, a page of 9 turns it off.
						questionListView.setPullLoadEnable(true);
					} else {
						questionListView.setPullLoadEnable(false);
					}
					// Clearing selected mode makes bindQuestionList build the searchable adapter
					// instead of the selected-questions one.
					isQuesFiltered = false;
					bindQuestionList(questionItems, selectedQuesIds);
				}
				break;
			case NO_QUESTION:
				if (questionAdapter != null) {
					questionAdapter.notifyDataSetChanged();
					fitListHeight(questionListView);
				}
				break;
			case UPDATE_QUESTION_LIST:
				LoadingDialog.dismiss(context);
				break;
			// sceneBean now holds the bean parsed from the detail response, so refreshScene fills
			// the form from the server values.
			case NEW_SCENE_DETAIL_DATA:
				if (sceneBean != null) {
					refreshScene(sceneBean);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 时长和活动类别选择结果的handler
	 */
	Handler filterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIME_DATA:
				// The picked entity's name is used as a number of minutes: a name of "45" shows
				// "45分钟" and stores "45" as the answer time.
				String data = ((TypeEntity) msg.obj).getTypeName();
				if (!StringUtil.isEmpty(data)) {
					try {
						timeLimitSpread.setDesc(data + "分钟");
						sceneBean.setSceneTeachTime("" + data);
						timeLimitSpread.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// Stores the chosen type id in the bean and shows the type name as the title of the
			// same component that the answer switch also retitles.
			case TYPE_DATA:
				GsonResouceType.TypeListEntity entity = (GsonResouceType.TypeListEntity) msg.obj;
				sceneBean.setActTypeID(entity.getTypeIdID());
				showAnswerSpread.setTitle(entity.getTypeName());
				showAnswerSpread.close();
				break;
			default:
				break;
			}
		}
	};

	/** 推送结果的回调 */
	private ScenePresenter.PresenterCallback presenterCallback = new ScenePresenter.PresenterCallback() {

		@Override
		public void onFailure(String msg) {

		}

		// After a successful push, opens InTestActivity for that test with its id and name and
		// closes this screen.
		@Override
		public void onPushSuccess(String sceneTeachID, String sceneTeachName) {
			Intent intent = new Intent(context, InTestActivity.class);
			intent.putExtra("sceneTeachID", sceneTeachID);
			intent.putExtra("sceneTeachName", sceneTeachName);
			context.startActivity(intent);
			finish();
		}

		@Override
		public void onError(String code, String msg) {

		}
	};

	/**
	 * Listener for the class picker: onPush sends the push through the presenter, whose result
	 * comes back to presenterCallback; cancelling or closing the picker ends this screen.
	 */
	private PushDialog.Listener pushClassCallback = new PushDialog.Listener() {
		@Override
		public void onSelect(String type, String sceneId, String classIds) {

		}

		@Override
		public void onPush(String flag, String sceneId, String classIds) {
			// The first argument is always "1" here; flag and classIds come from the dialog, and
			// sceneId is the id set on the dialog in onClick after saving.
			presenter.pushScene("1", sceneId, flag, classIds);
		}

		@Override
		public void onFailure(String code) {

		}

		@Override
		public void onCancel() {
			finish();
		}

		@Override
		public void onClose() {
			finish();
		}
	};

	/**
	 * Only cancel and close act, both finishing the screen; the OK and cancel layouts of this
	 * dialog are also routed to onClick, where rl_ok_layout opens the class picker.
	 */
	private PushDialog.Listener pushConfirmCallback = new PushDialog.Listener() {
		@Override
		public void onSelect(String type, String sceneId, String classIds) {

		}

		@Override
		public void onPush(String flag, String sceneId, String classIds) {

		}

		@Override
		public void onFailure(String code) {

		}

		@Override
		public void onCancel() {
			finish();
		}

		@Override
		public void onClose() {
			finish();
		}
	};

	/**
	 * 问题列表加载更多回调对象
	 */
	private XListView.IXListViewListener loadMoreListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			// Paging only runs while the question list is on screen, not while a condition list
			// replaces it.
			if (questionListView.getVisibility() == View.VISIBLE) {
				isLoadingMore = true;
				// pageIndex is a start offset, not a page number: with pageSize 20 it goes 1, 21,
				// 41. isLoadingMore tells loadQuestions to append instead of clearing.
				pageIndex = pageIndex + pageSize;
				loadQuestions();
			}
		}
	};

	private QuestionListAdapter.QuestionCheckListener questionCheckListener = new QuestionListAdapter.QuestionCheckListener() {

		// Keeps sceneBean's question list and selectedQuesIds in step; the contains checks stop a
		// re-check from adding a duplicate.
		@Override
		public void onItemChecked(final QuestionItem item, final boolean isChecked) {
			if (isChecked) {
				if (!sceneBean.getSceneQuestions().contains(item)) {
					sceneBean.getSceneQuestions().add(item);
				}
				if (!selectedQuesIds.contains(item.getQuestion().getQuestionId())) {
					selectedQuesIds.add(item.getQuestion().getQuestionId());
				}
			} else {
				if (sceneBean.getSceneQuestions().contains(item)) {
					sceneBean.getSceneQuestions().remove(item);
				}
				if (selectedQuesIds.contains(item.getQuestion().getQuestionId())) {
					selectedQuesIds.remove(item.getQuestion().getQuestionId());
				}
			}

			// The total is recomputed from every selected question, so two questions scored 2 and
			// 3.5 give a summary of 2 questions and 5.5 points on both bars.
			float totalScore = 0f;
			for (QuestionItem itemq : sceneBean.getSceneQuestions()) {
				totalScore += itemq.getQuestion().getScore();
			}
			stickyFilterView.setHasSeletedQuesCount(selectedQuesIds.size());
			stickyFilterView.showSelectedSummary(selectedQuesIds.size(), totalScore);

			fakeFilterView.setHasSeletedQuesCount(selectedQuesIds.size());
			fakeFilterView.showSelectedSummary(selectedQuesIds.size(), totalScore);
			if (selectedQuesIds.size() == 0) {
			}
		}

		@Override
		public void onDeleteItem(QuestionItem item) {
			if (selectedQuesIds.contains(item.getQuestion().getQuestionId())) {
				selectedQuesIds.remove(item.getQuestion().getQuestionId());
			}
			if (sceneBean.getSceneQuestions().contains(item)) {
				sceneBean.getSceneQuestions().remove(item);
				questionAdapter.notifyDataSetChanged();
			}
			float totalScore = 0f;
			for (QuestionItem itemq : sceneBean.getSceneQuestions()) {
				totalScore += itemq.getQuestion().getScore();
			}
			stickyFilterView.setHasSeletedQuesCount(selectedQuesIds.size());
			stickyFilterView.showSelectedSummary(selectedQuesIds.size(), totalScore);

			fakeFilterView.setHasSeletedQuesCount(selectedQuesIds.size());
			fakeFilterView.showSelectedSummary(selectedQuesIds.size(), totalScore);
		}

		@Override
		public void onQuestionChecked(final boolean isChecked, final String quesID) {
			scrollView.invalidate();
			questionAdapter.notifyDataSetChanged();
			// The 500 ms delay gives the adapter refresh time to apply before the list height is
			// remeasured around the changed question.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					fitListHeightWithSelection(questionListView, isChecked, quesID);
				}
			}, 500);
		}

	};

	/**
	 * 请求到的问题列表
	 */
	private List<QuestionItem> questionItems = new ArrayList<QuestionItem>();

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
			// The counter shows the length out of 1000, for example "12/1000"; at exactly 1000 it
			// also warns, and lengths above 1000 leave the counter unchanged.
			if (s.length() < 1000) {
				descCountText.setText(s.length() + "/1000");
			} else if (s.length() == 1000) {
				descCountText.setText(1000 + "/1000");
				ToastUtil.showToast(context, "最多输入1000字");
			}
		}
	};

	/** 答案是否显示开关的监听 */
	private AnswerDisplayDialog.AnswerOptionCallback answerSwitchListener = new AnswerDisplayDialog.AnswerOptionCallback() {

		@Override
		public void onShowAnswerChanged(boolean isYes) {
			showAnswerSpread.close();
			if (isYes) {
				sceneBean.setShowAnswer("1");
				showAnswerSpread.setTitle("提交后显示答案");
			} else {
				sceneBean.setShowAnswer("0");
				showAnswerSpread.setTitle("提交后不显示答案");
			}
		}

		@Override
		public void onDismissed() {
			showAnswerSpread.close();
		}
	};

	/**
	 * Screen top of the sticky filter bar as captured by recordFilterPosition; onScroll skips the
	 * pin check while the bar still sits at this spot.
	 */
	int filterTop = -1;
	/**
	 * Latest on-screen y of the sticky filter bar, updated on every scroll event.
	 */
	int filterScreenY = -1;
	boolean isTitleHidden = false;

	/**
	 * 子列表的滚动监听
	 */
	AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Set on both inner lists in initScrollListeners; it only inspects whether the first
			// or last row is flush with the list edges.
			NoScrollXlistView listView = (NoScrollXlistView) view;
			if (firstVisibleItem == 0) {
				View firstChild = listView.getChildAt(0);
				if (firstChild != null && firstChild.getTop() == 0) {
				}
			} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
				View lastChild = listView.getChildAt(listView.getChildCount() - 1);
				if (lastChild != null && lastChild.getBottom() == (listView.getHeight())) {
				}
			}
		}
	};

	DownSpreadComponent.SpreadListener timeLimitClickListener = new DownSpreadComponent.SpreadListener() {
		@Override
		public void onSpread(View v, boolean flag) {
			// The time picker opens only after the cached activity type list was loaded, since the
			// same dialog is given both lists; the current time is passed so it can show the
			// preselected value.
			if (typeListEntities != null && typeListEntities.size() > 0) {
				new SelectItemDialog(context, typeList, null, null, typeListEntities, filterHandler, TIME_DATA, sceneBean.getSceneTeachTime()).show();
			}
		}
	};
	DownSpreadComponent.SpreadListener answerClickListener = new DownSpreadComponent.SpreadListener() {
		@Override
		public void onSpread(View v, boolean flag) {
			// Opens the same picker in type mode with the current type id; the result reaches
			// filterHandler as TYPE_DATA.
			new SelectItemDialog(context, typeList, null, null, typeListEntities, filterHandler, TYPE_DATA, sceneBean.getActTypeID()).show();
		}
	};
	DownSpreadComponent.SpreadListener filterClickListener = new DownSpreadComponent.SpreadListener() {
		@Override
		public void onSpread(View v, boolean flag) {
			// The view tag picks the section. Each branch applies the same change to both filter
			// bars, then mirrors the open or closed state onto the pinned bar and hides it when
			// closing.
			switch ((Integer) v.getTag()) {
			case 0:  // 筛选题
				toggleFilterView(stickyFilterView);
				toggleFilterView(fakeFilterView);
				recordFilterPosition();
				if (flag) {
					fakeFilterView.getDscSelectQues().open();
				} else {
					fakeFilterView.getDscSelectQues().close();
					fakeFilterView.setVisibility(View.GONE);
				}
				break;
			case 1:  // 已选题和题目数量
				activateSelectedFilter(stickyFilterView);
				activateSelectedFilter(fakeFilterView);
				if (flag) {
					fakeFilterView.getDscSelectedQuesAndCount().open();
				} else {
					fakeFilterView.getDscSelectedQuesAndCount().close();
				}
				break;
			case 2:  // 章
				collapsePointAndType(stickyFilterView);
				collapsePointAndType(fakeFilterView);
				showChapterFilter();
				if (flag) {
					fakeFilterView.getDscChapter().open();
				} else {
					fakeFilterView.getDscChapter().close();
					fakeFilterView.setVisibility(View.GONE);
				}
				break;
			case 3:  // 知识点
				// showPointFilter runs three times here: through each activatePointFilter call and
				// once directly. The first call after another tab shows the points and sets
				// filterType, and the next two each flip visibility, so the list ends up shown.
				activatePointFilter(stickyFilterView);
				activatePointFilter(fakeFilterView);
				showPointFilter();
				if (flag) {
					fakeFilterView.getDscPoint().open();
				} else {
					fakeFilterView.getDscPoint().close();
					fakeFilterView.setVisibility(View.GONE);
				}
				break;
			case 4:  // 题型
				// As with points, showQuestypeFilter runs three times; from another tab the first
				// call shows the types and the next two flip the list twice, leaving it shown.
				activateQuestypeFilter(stickyFilterView);
				activateQuestypeFilter(fakeFilterView);
				showQuestypeFilter();
				if (flag) {
					fakeFilterView.getDscQuesType().open();
				} else {
					fakeFilterView.getDscQuesType().close();
					fakeFilterView.setVisibility(View.GONE);
				}
				break;
			case 5:
				timeLimitDialog.show();
				break;
			case 6:
				showAnswerDialog.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 悬停过滤栏的点击监听
	 */
	FilterQuesView.FilterListener fakeFilterListener = new FilterQuesView.FilterListener() {
		@Override
		public void onQuesTypeClick(boolean isCollapsed) {
			activateQuestypeFilter(stickyFilterView);
			activateQuestypeFilter(fakeFilterView);
			showQuestypeFilter();
			scrollToTop();
			if (isCollapsed) {
				stickyFilterView.getDscQuesType().open();
			} else {
				stickyFilterView.getDscQuesType().close();
				fakeFilterView.setVisibility(View.GONE);
			}
		}
		@Override
		public void onPointClick(boolean isCollapsed) {
			activatePointFilter(stickyFilterView);
			activatePointFilter(fakeFilterView);
			showPointFilter();
			scrollToTop();
			if (isCollapsed) {
				stickyFilterView.getDscPoint().open();
			} else {
				stickyFilterView.getDscPoint().close();
				fakeFilterView.setVisibility(View.GONE);
			}
		}
		@Override
		public void onSelectedClick(boolean isCollapsed) {
			activateSelectedFilter(stickyFilterView);
			activateSelectedFilter(fakeFilterView);
			scrollToTop();
		}
		@Override
		public void onSelectQuesClick(boolean isCollapsed) {
			toggleFilterView(stickyFilterView);
			toggleFilterView(fakeFilterView);
			recordFilterPosition();
			if (isCollapsed) {
				stickyFilterView.getDscSelectQues().open();
			} else {
				stickyFilterView.getDscSelectQues().close();
				fakeFilterView.setVisibility(View.GONE);
			}
		}
		@Override
		public void onChapterClick(boolean isCollapsed) {
			collapsePointAndType(stickyFilterView);
			collapsePointAndType(fakeFilterView);
			showChapterFilter();
			scrollToTop();
			if (isCollapsed) {
				stickyFilterView.getDscChapter().open();
			} else {
				stickyFilterView.getDscChapter().close();
				fakeFilterView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFilterClick() {
			// Restarts paging from offset 1 but keeps the current pageSize, unlike the filter
			// button in onClick, which also sets it to 10.
			pageIndex = 1;
			resetFilter(stickyFilterView);
			resetFilter(fakeFilterView);
			showQuestionList();
		}
	};

	/** 显示章列表 */
	private void showChapterList() {
		// Dropping the point and type adapters makes their show methods build fresh ones the next
		// time they open.
		questionListView.setVisibility(View.GONE);
		conditionListView.setVisibility(View.VISIBLE);
		questypeAdapter = null;
		pointAdapter = null;
		if (chapterAdapter == null) {
			chapterAdapter = new ClassListAdapter<Chapter>(context, chapterList);
			conditionListView.setAdapter(chapterAdapter);
		} else {
			chapterAdapter.notifyDataSetChanged();
			// The adapter is set again even when it already exists, because the condition list may
			// currently hold the point or type adapter.
			conditionListView.setAdapter(chapterAdapter);
		}
		fitListHeight(conditionListView);
	}

	protected void refreshScene(SaveSceneBean sceneBean) {

		// The form is filled either way; only saving is blocked for an expired test.
		if (!isOver) {
			fillScene(sceneBean);
			rightBarText.setEnabled(true);
		} else {
			fillScene(sceneBean);
			rightBarText.setEnabled(false);
		}
	}

	private void fillScene(SaveSceneBean sceneBean) {// 回显数据
		// Name and description are written only when the bean has them, so the default timestamped
		// name survives when the bean has no name.
		if (!StringUtil.isEmpty(sceneBean.getSceneTeachName())) {
			nameEdit.setText(sceneBean.getSceneTeachName());
		}
		if (!StringUtil.isEmpty(sceneBean.getScenTeacheDesc())) {
			descEdit.setText(sceneBean.getScenTeacheDesc());
		}
		timeLimitSpread.setDesc(sceneBean.getSceneTeachTime() + "分钟");
		showAnswerSpread.setTitle(CourseUtils.findActivityTypeName(typeListEntities, sceneBean.getActTypeID()));
		float totalScore = 0;
		int quesCount = 0;
		if (sceneBean.getSceneQuestions() != null) {
			quesCount = sceneBean.getSceneQuestions().size();
			if (quesCount > 0) {
				totalScore = 0;
				for (QuestionItem questionItem : sceneBean.getSceneQuestions()) {
					totalScore += questionItem.getQuestion().getScore();
					// Saved questions are merged into selectedQuesIds without duplicates, so the
					// ids sent on save include them.
					if (!selectedQuesIds.contains(questionItem.getQuestion().getQuestionId())) {
						selectedQuesIds.add(questionItem.getQuestion().getQuestionId());
					}
				}
				questionListView.setVisibility(View.VISIBLE);
				// Selected mode makes bindQuestionList build an adapter that lists only the chosen
				// questions.
				isQuesFiltered = true;
				bindQuestionList(sceneBean.getSceneQuestions(), selectedQuesIds);
				stickyFilterView.setHasSeletedQuesCount(selectedQuesIds.size());
				fakeFilterView.setHasSeletedQuesCount(selectedQuesIds.size());
			}
		}

		// With no saved questions the summary shows 0 questions and 0 points.
		stickyFilterView.showSelectedSummary(quesCount, totalScore);

		if (StringUtil.isNotEmpty(String.valueOf(sceneBean.isPublic))) {
			String isPublic = String.valueOf(sceneBean.isPublic);
			String all_open_tips = getResources().getString(R.string.all_open_tips);
			// Checking a button also fires the group listener from setListeners when it changes
			// the selection, which writes the same value back to sceneBean.
			switch (isPublic) {
			case "1":
				netRadio.setChecked(true);
				openTips2View.setText(getResources().getString(R.string.tips_net));
				openTipsText.setVisibility(View.VISIBLE);
				openTipsText.setText(all_open_tips);
				// A saved public test can be locked; the non-public case "0" never disables the
				// group.
				if (1 == closeFlag) {
					disableRadioGroup(openRadioGroup);
				}
				break;
			case "2":
				openTips2View.setText(getResources().getString(R.string.tips_self));
				selfRadio.setChecked(true);
				openTipsText.setVisibility(View.VISIBLE);
				openTipsText.setText(all_open_tips);
				if (1 == closeFlag) {
					disableRadioGroup(openRadioGroup);
				}
				break;
			case "0":
				noRadio.setChecked(true);
				openTipsText.setVisibility(View.GONE);
				openTips2View.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 禁用radioGroup的子元素
	 *
	 * @param radioGroup
	 */
	public void disableRadioGroup(RadioGroup radioGroup) {
		// Only the direct children are disabled; the current selection stays as it is.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			radioGroup.getChildAt(i).setEnabled(false);
		}
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.new_suitangce_activity);
	}

	@Override
	protected void initData() {
		context = this;
		this.requestFactory = new ExamNetworkCheck(context);
		presenter = new ScenePresenter(context);
		typeList = ResourceOpener.getInstance().createTypeList();
		userScene = (TestItem) getIntent().getSerializableExtra("userScene");
		teacherCourse = (ClassGroup) getIntent().getSerializableExtra("teacherCourseBean");
		sceneBean.setSceneTeachTime("90");
		sceneBean.setSceneQuestions(new ArrayList<QuestionItem>());
		if (teacherCourse != null) {
			// The course id and cw id come from gradeName and classType of the course passed in;
			// without a course both stay unset.
			sceneBean.setCourseID(teacherCourse.getGradeName());
			sceneBean.setCwID(teacherCourse.getClassType());
		}
		sceneBean.setClassIDs("");
		if (userScene != null) {
			sceneBean.setType("2");
			sceneBean.setSceneTeachID(userScene.getTestId());
			// The list position is read only when editing; it is passed back so the caller can
			// update that row.
			sceneIndex = getIntent().getIntExtra("position", -1);
		} else {
			sceneBean.setType("1");
			sceneBean.setSceneTeachID("");
		}

		isOver = getIntent().getBooleanExtra("isOver", false);
		closeFlag = getIntent().getIntExtra("isClose", 0);
		toast = new Toast(context);
	}

	private List<NamedItem> buildClassList() {

		List<NamedItem> classList = new ArrayList<>();
		if (teacherCourse != null) {
			List<ClassBean> cs = teacherCourse.getClassBeans();
			if (cs != null && cs.size() > 0) {
				for (ClassBean classBean : cs) {
					NamedItem namedItem = new NamedItem();
					namedItem.setId(classBean.getClassID());
					namedItem.setName(classBean.getClassName());
					classList.add(namedItem);
				}
			}
		}
		return classList;
	}

	@Override
	protected void findViews() {
		titleBar = (RelativeLayout) findViewById(R.id.nb_title_bar);
		titleText = (TextView) findViewById(R.id.bar_title);
		titleText.setText("新建随堂测");
		leftBarText = (TextView) findViewById(R.id.bar_left);
		ViewUtil.expandTouchArea(leftBarText, 20, 20, 40, 100);
		rightBarText = (TextView) findViewById(R.id.bar_right);
		ViewUtil.expandTouchArea(rightBarText, 20, 20, 100, 100);
		rightBarText.setText("完成");
		rightBarText.setVisibility(View.VISIBLE);
		descCountText = (TextView) findViewById(R.id.tv_desc_count);

		nameEdit = (EditText) findViewById(R.id.et_stc_name);
		descEdit = (EditText) findViewById(R.id.et_stc_desc);

		conditionListView = (NoScrollXlistView) findViewById(R.id.lv_list_condition);
		conditionListView.setPullLoadEnable(false);
		conditionListView.setPullRefreshEnable(false);
		questionListView = (NoScrollXlistView) findViewById(R.id.lv_list_ques);
		questionListView.setPullRefreshEnable(false);
		questionListView.setVisibility(View.GONE);

		fakeFilterView = (FilterQuesView) findViewById(R.id.fake_filter_view);

		questionListView.setPullLoadEnable(false);
		stickyFilterView = (FilterQuesView) findViewById(R.id.ll_stick);

		timeLimitSpread = (DownSpreadComponent) findViewById(R.id.dsc_time_limit);
		timeLimitSpread.setTag(5);
		showAnswerSpread = (DownSpreadComponent) findViewById(R.id.dsc_isdisplay_answer);
		showAnswerSpread.setTag(6);

		scrollView = (MyScrollView) findViewById(R.id.msv_scroll);

		openRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		netRadio = (RadioButton) findViewById(R.id.rb_net);
		selfRadio = (RadioButton) findViewById(R.id.rb_self);
		noRadio = (RadioButton) findViewById(R.id.rb_no);
		openTips2View = (TextView) findViewById(R.id.tv_open_tips2);
		openTipsText = (TextView) findViewById(R.id.tv_open_tips);

		showAnswerDialog = new AnswerDisplayDialog(context);

		// The class picker lists the course's classes; the confirm dialog has no list and only
		// asks whether to push.
		pushClassDialog = new PushDialog(context, buildClassList(), "2");
		pushClassDialog.setConfirmText("推送");
		pushClassDialog.setMessage("请选择推送班级");
		pushConfirmDialog = new PushDialog(context, null, "2");
		pushConfirmDialog.setMessage("要推送活动吗？");

		setDialogsBottom(showAnswerDialog);
		// Shows the default from initData, "90分钟", until the edit detail or the picker replaces
		// it.
		timeLimitSpread.setDesc(sceneBean.getSceneTeachTime() + "分钟");

	}

	/** 对话框显示在底部并占满屏幕宽度 */
	private void setDialogsBottom(BaseDialog... dialogs) {
		for (BaseDialog dialog : dialogs) {
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = context.getResources().getDisplayMetrics().widthPixels;
			window.setAttributes(lp);
		}
	}

	@Override
	protected void setListeners() {
		leftBarText.setOnClickListener(this);
		rightBarText.setOnClickListener(this);
		descEdit.addTextChangedListener(descWatcher);

		// The filter button's clicks go to onClick under iv_filter_ques, which resets paging and
		// searches.
		stickyFilterView.getFilerQues().setOnClickListener(this);

		stickyFilterView.setTrueFilterViewListener(filterClickListener);
		fakeFilterView.setFakeFilterViewListener(fakeFilterListener);

		timeLimitSpread.setDownSpreadComponentListener(timeLimitClickListener);
		showAnswerSpread.setDownSpreadComponentListener(answerClickListener);
		initSpreadComponents(timeLimitSpread, showAnswerSpread);

		// 答案弹出框中答案选择监听
		showAnswerDialog.setCallback(answerSwitchListener);
		pushClassDialog.setListener(pushClassCallback);
		pushConfirmDialog.setListener(pushConfirmCallback);
		pushConfirmDialog.setConfirmText("马上推送");
		pushConfirmDialog.setCancelText("暂不推送");

		// The confirm dialog's buttons are routed to onClick, where cancel finishes the screen and
		// OK opens the class picker with the new id.
		pushConfirmDialog.getOkLayout().setOnClickListener(this);
		pushConfirmDialog.getCancelLayout().setOnClickListener(this);

		// 按章节筛选
		conditionListView.setOnItemClickListener(this);
		scrollView.setOnScrollListener(this);

		presenter.setCallback(presenterCallback);
		// Registers paging with the LOAD_QUESTION identifier; loadMoreListener ignores
		// pull-to-refresh.
		questionListView.setXListViewListener(loadMoreListener, LOAD_QUESTION);

		openRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The tips are shown first and then hidden again only for rb_no, so both public
				// choices share the same visible state.
				String all_open_tips = getResources().getString(R.string.all_open_tips);
				openTipsText.setText(all_open_tips);
				openTipsText.setVisibility(View.VISIBLE);
				openTips2View.setVisibility(View.VISIBLE);
				switch (checkedId) {
				case R.id.rb_net:
					sceneBean.setIsPublic(1);
					openTips2View.setText(getResources().getString(R.string.tips_net));
					break;
				case R.id.rb_self:
					sceneBean.setIsPublic(2);
					openTips2View.setText(getResources().getString(R.string.tips_self));
					break;
				case R.id.rb_no:
					sceneBean.setIsPublic(0);
					openTipsText.setVisibility(View.GONE);
					openTips2View.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		});

		initScrollListeners();
	}

	@Override
	protected void loadData() {
		initSpreadTitles();
		// 读取缓存的活动类别列表
		String cacahedDetail = AppPreferences.getInstance().getResourceType(String.valueOf(ResourcesActivity.activityTypeCode));
		if (StringUtils.isNotEmpty(cacahedDetail)) {
			GsonResouceType gsonResourceType = new GsonParser().parse(cacahedDetail, GsonResouceType.class);
			typeListEntities = gsonResourceType.getTypeList();
		}

		// 设置题名默认值
		nameEdit.setText("随堂测" + DateUtils.getCurrentDate("yyyyMMdd_HHmmss"));
		// The dialog is dismissed by the chapter request and, when editing, by the detail request,
		// on success or failure.
		LoadingDialog.show(context, "正在加载...");
		// 修改时从服务器请求随堂测详细
		if (userScene != null) {
			loadSceneDetail();
		}
		loadChapters();
	}

	/** 请求要修改的随堂测详细 */
	private void loadSceneDetail() {
		// Requests the saved test and, on code "1", parses it into a fresh bean with type "2" and
		// empty class ids.
		if (NetworkUtil.isConnected(context)) {
			String url = requestFactory.getSceneDetailUrl(userScene.getTestId());
			StringRequest newTestRequest = new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LoadingDialog.dismiss(context);
					try {

						JSONObject jsonObject = new JSONObject(response);
						String code = jsonObject.optString("code");
						String msg = jsonObject.optString("msg");
						SaveSceneBean dbBean = null;
						if ("1".equals(code)) {
							dbBean = new SaveSceneBean();
							dbBean.setCourseID(jsonObject.optString("courseID"));
							dbBean.setCwID(jsonObject.optString("cwID"));

							dbBean.setSceneTeachID(jsonObject.optString("sceneTeachID"));
							dbBean.setSceneTeachName(jsonObject.optString("sceneTeachName"));
							dbBean.setSceneTeachTime(jsonObject.optString("sceneTeachTime"));
							dbBean.setScenTeacheDesc(jsonObject.optString("scenTeacheDesc"));
							dbBean.setShowAnswer(jsonObject.optString("showAnswer"));
							dbBean.setType("2");
							dbBean.setActTypeID(jsonObject.optString("actTypeID"));
							dbBean.setClassIDs("");
							dbBean.setIsPublic(jsonObject.optInt("isPublic"));

							// 解析题目
							JSONArray questionArray = jsonObject.optJSONArray("questionsList");
							dbBean.setSceneQuestions(parseQuestions(questionArray));
						} else {
							ToastUtil.showToast(context, msg);
						}
						if (dbBean != null) {
							// The whole bean is replaced, so the defaults set in initData give way
							// to the server values, including its question list.
							sceneBean = dbBean;
							messageHandler.sendEmptyMessage(NEW_SCENE_DETAIL_DATA);
						} else {
							ToastUtil.showToast(context, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LoadingDialog.dismiss(context);
					ToastUtil.showToast(context, "获取数据失败");
				}
			});
			// Each call builds its own request queue; only question pages share questionQueue.
			Volley.newRequestQueue(activityContext).add(newTestRequest);
		} else {
			ToastUtil.showToast(context, "请连接网络");
		}
	}

	private void initSpreadTitles() {
		timeLimitSpread.setTitle("作答时间");
		showAnswerSpread.setTitle("活动类别（选填）");

		timeLimitSpread.showDesc(true);
		showAnswerSpread.showIndicator(false);
	}

	private void initSpreadComponents(DownSpreadComponent... ds) {
		for (DownSpreadComponent downSpreadComponent : ds) {
			downSpreadComponent.close();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void release() {
	}

	@Override
	public void onClick(View v) {
		// Routes clicks from the title bar, the confirm dialog's two layouts and the filter
		// button.
		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			break;
		case R.id.bar_right:
			joinSelectedIds();
			break;
		case R.id.rl_cancel_layout:
			// Declining the push leaves the saved test as it is and closes the screen.
			pushConfirmDialog.dismiss();
			finish();
			break;
		case R.id.rl_ok_layout:
			pushConfirmDialog.dismiss();
			if (pushClassDialog != null) {
				// newSceneId is set only by a successful save of a new test; an edit leaves it
				// empty.
				pushClassDialog.setSceneId(newSceneId);
			}
			showPushClassDialog();
			break;
		case R.id.iv_filter_ques:// 筛选按钮
			pageIndex = 1;
			// The filter button restarts the search from offset 1 with pages of 10.
			pageSize = 10;
			resetFilter(stickyFilterView);
			resetFilter(fakeFilterView);
			showQuestionList();
			break;
		default:
			break;
		}
	}

	/**
	 * 重置筛选栏
	 *
	 * @param v
	 */
	private void resetFilter(FilterQuesView v) {
		v.reset();
	}

	/** 显示问题列表 */
	private void showQuestionList() {
		// isSearching makes every later bindQuestionList build a new adapter for the results. The
		// filter position is captured before loading so pinning works once the list grows.
		questionListView.setVisibility(View.VISIBLE);
		conditionListView.setVisibility(View.GONE);
		recordFilterPosition();
		isSearching = true;
		questionListView.setPullRefreshEnable(true);
		loadQuestions();
	}

	/** 记录过滤栏和标题栏的位置 */
	private void recordFilterPosition() {
		// Measures only while the threshold is unset. Threshold = title bar top + its height in
		// screen pixels, so a bar at y 50 that is 120 tall gives 170. If the views are not laid
		// out yet and both are 0, it is measured again next time.
		if (scrollThreshold <= 0) {
			Rect outRect = new Rect();
			stickyFilterView.getGlobalVisibleRect(outRect);
			filterTop = outRect.top;

			Rect outRect2 = new Rect();
			titleBar.getGlobalVisibleRect(outRect2);
			int titleBarTop = outRect2.top;
			System.out.println("开始搜索..." + filterTop + ", titleBarTop = " + titleBarTop + ", titleBarHeight = " + titleBar.getHeight());
			scrollThreshold = titleBarTop + titleBar.getHeight();
		}
	}

	private void showPushClassDialog() {
		pushClassDialog.show();
	}

	/** 点击完成时保存已选问题 */
	private void joinSelectedIds() {
		// Saving needs at least one question. The name falls back to the hint, the description
		// stays empty when blank, and the ids are joined before the request.
		if (selectedQuesIds.size() == 0) {
			ToastUtil.showToast(context, "请先选择题目");
		} else {
			pushClassDialog.setSceneInfo("1", getTextOrHint(nameEdit, true));
			sceneBean.setSceneTeachName(getTextOrHint(nameEdit, true));
			sceneBean.setScenTeacheDesc(getTextOrHint(descEdit, false));
			sceneBean.setQuestionIDs(joinIds());
			saveScene();
		}
	}

	private void saveScene() {
		// Method 1 is Volley's POST. The URL joins the examapi and GET_NEWTEST_URL config
		// properties, and the body comes from getParams.
		if (NetworkUtil.isConnected(this)) {
			LoadingDialog.show(context, "正在保存...");
			String url = BaseConfig.getInstance().getConfig()
					.getProperty("examapi")
					+ BaseConfig.getInstance().getConfig().getProperty("GET_NEWTEST_URL");

			StringRequest request = new StringRequest(1, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						LoadingDialog.dismiss(context);
						JSONObject jsonObject = new JSONObject(response);
						String code = jsonObject.optString("code");
						if ("1".equals(code)) {
							Intent intent = new Intent();
							// An edit returns its list position; a new test takes the id the
							// server assigned so it can be pushed.
							if ("2".equals(sceneBean.getType())) {
								ToastUtil.showToast(context, "修改成功");
								intent.putExtra("position", sceneIndex);
							} else {
								ToastUtil.showToast(context, "添加成功");
								newSceneId = jsonObject.optString("sceneTeachID");
								sceneBean.setSceneTeachID(newSceneId);
							}

							// The caller gets the type as an integer flag, 1 for new and 2 for
							// edit, along with a detail entity, the title and the time.
							intent.putExtra("flag", Integer.valueOf(sceneBean.getType()));
							DetailEntity detailEntity = new DetailEntity();
							detailEntity.setDetailID(sceneBean.getSceneTeachID());
							detailEntity.setDetailType("2");
							detailEntity.setType("4");
							intent.putExtra("detail", detailEntity);
							intent.putExtra("title", sceneBean.getSceneTeachName());
							intent.putExtra("time", sceneBean.getSceneTeachTime());
							setResult(RESULT_OK, intent);

							// 刷新活动栏
							EventBus.getDefault().postSticky("refresh",
									"refresh_layout");
							if ("2".equals(sceneBean.getType())) finish(); else pushConfirmDialog.show(); // a new test is offered for pushing (暂不推送 closes)
						} else {
							ToastUtil.showToast(activityContext, "保存失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LoadingDialog.dismiss(context);
					ToastUtil.showToast(context, "保存数据失败");
				}

			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					StringUtil
							.logUrl(BaseConfig.getInstance().getConfig()
									.getProperty("examapi")
									+ BaseConfig.getInstance().getConfig()
									.getProperty("GET_NEWTEST_URL"),
									requestFactory
											.getSaveSceneParams(sceneBean));
					return requestFactory.getSaveSceneParams(sceneBean);
				}
			};
			Volley.newRequestQueue(activityContext).add(request);
		} else {
			ToastUtil.showToast(context, "请连接网络");
		}
	}

	/** 返回选择题目的id，用,隔开 */
	private String joinIds() {
		// Joins in selection order, for example ["12", "7"] gives "12,7"; an empty list gives ""
		// because the trailing comma is cut only when something was appended.
		StringBuilder sb = new StringBuilder();
		for (String it : selectedQuesIds) {
			sb.append(it + ",");
		}
		String result = sb.toString();
		if (!StringUtil.isEmpty(result)) {
			result = result.substring(0, result.lastIndexOf(","));
		} else {
			result = "";
		}

		return result;
	}

	/** 取输入框的文字，为空时按需取提示文字 */
	private String getTextOrHint(EditText et, boolean isEqualMatch) {
		// Returns the trimmed text. When it is blank, returns the trimmed hint if isEqualMatch is
		// true, otherwise "".
		String temp = "";
		if (!StringUtil.isEmpty(et.getText().toString().trim())) {
			temp = et.getText().toString().trim();
		} else {
			if (isEqualMatch) {
				temp = et.getHint().toString().trim();
			}
		}
		return temp;
	}

	/** 显示题型列表 */
	private void showQuestypeList() {
		// Shows the condition list with the question types and drops the chapter and point
		// adapters so they are rebuilt later.
		questionListView.setVisibility(View.GONE);
		conditionListView.setVisibility(View.VISIBLE);
		chapterAdapter = null;
		pointAdapter = null;
		if (questypeAdapter == null) {
			questypeAdapter = new ClassListAdapter<SelectItem>(context, questypeList);
			conditionListView.setAdapter(questypeAdapter);
		} else {
			questypeAdapter.notifyDataSetChanged();
		}
		fitListHeight(conditionListView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared question queue so pending pages do not reach a destroyed screen; the
		// per-request queues are not tracked here.
		if (questionQueue != null) {
			questionQueue.stop();
		}
		chapterAdapter = null;
		pointAdapter = null;
		questypeAdapter = null;
	}

	/** 显示知识点列表 */
	private void showPointList() {
		// Shows either the chosen chapter's points or the single "全部" placeholder built by
		// showPointFilter.
		questionListView.setVisibility(View.GONE);
		conditionListView.setVisibility(View.VISIBLE);
		chapterAdapter = null;
		questypeAdapter = null;
		if (pointAdapter == null) {
			pointAdapter = new ClassListAdapter<PointData>(this, pointList);
			conditionListView.setAdapter(pointAdapter);
		} else {
			pointAdapter.notifyDataSetChanged();
		}
		fitListHeight(conditionListView);
	}

	/** 显示到问题列表 */
	private void bindQuestionList(List<QuestionItem> questionList, List<String> selectedQuesIds) {
		questionListView.setVisibility(View.VISIBLE);
		conditionListView.setVisibility(View.GONE);
		// A new adapter is built when none exists, in selected mode, or after a search has
		// started. isSearching is never cleared here, so after the first search every bind builds
		// one.
		if (questionAdapter == null || isQuesFiltered || isSearching) {
			questionAdapter = new QuestionListAdapter(questionList, this, isQuesFiltered, selectedQuesIds);
			questionAdapter.setListener(questionCheckListener);
			questionListView.setAdapter(questionAdapter);
		} else {
			questionAdapter.notifyDataSetChanged();
		}
		// The list sits inside the scroll view, so its height is set by hand to cover all rows.
		fitListHeight(questionListView);
	}

	/** 切换条件列表的显示与隐藏 */
	private void toggleConditionList(boolean visible) {
		// Passing false toggles, hiding a visible list and showing a hidden one; passing true
		// always shows it.
		if (conditionListView.getVisibility() == View.VISIBLE && !visible) {
			conditionListView.setVisibility(View.GONE);
		} else {
			conditionListView.setVisibility(View.VISIBLE);
		}
	}

	/** 从服务器请求获取章和题型 */
	private void loadChapters() {
		// Needs the course to build the URL; without one nothing is requested.
		if (teacherCourse != null) {
			if (NetworkUtil.isConnected(this)) {
				String url = requestFactory.getChapterUrl(teacherCourse);
				StringRequest chapterRequest = new StringRequest(url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String code = jsonObject.optString("code");
							String msg = jsonObject.optString("msg");
							if ("1".equals(code)) {
								// Chapters and question types arrive in one response; types are
								// parsed only when chapters parsed.
								chapterList = JsonParser.parseChapters(jsonObject);
								if (chapterList != null) {
									questypeList = JsonParser.parseQuestionTypes(jsonObject);
									messageHandler.sendEmptyMessage(UPDATE_QUESTION_LIST);
								} else {
									LoadingDialog.dismiss(context);
									ToastUtil.showToast(context, "获取数据失败");
								}
							} else {
								LoadingDialog.dismiss(context);
								ToastUtil.showToast(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingDialog.dismiss(context);
						ToastUtil.showToast(context, "获取数据失败");
					}
				});
				Volley.newRequestQueue(activityContext).add(chapterRequest);
			} else {
				ToastUtil.showToast(context, "请连接网络");
			}
		}
	}

	/** 通过章节类型请求获取题列表 */
	private void loadQuestions() {
		if (NetworkUtil.isConnected(context)) {
			questionListView.startLoading();
			// Chapter, point and type filters come from static fields on ClassListAdapter, so they
			// hold their values across screens; pageIndex is the start offset and pageSize the
			// count.
			String url = requestFactory.getQuestionsUrl(teacherCourse.getGradeName(), teacherCourse.getClassType(),
					ClassListAdapter.chapterType, ClassListAdapter.pointType, ClassListAdapter.sceneType, pageIndex
					+ "", pageSize + "");

			StringRequest questionsRequest = new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					questionListView.stopLoading();
					try {
						JSONObject jsonObject = new JSONObject(response);
						String code = jsonObject.optString("code");
						String msg = jsonObject.optString("msg");
						List<QuestionItem> qs = new ArrayList<QuestionItem>();
						if ("1".equals(code)) {
							JSONArray questionArray = jsonObject.optJSONArray("questionsList");
							// A normal search replaces the list; a load-more appends and clears
							// the flag for the next call.
							if (!isLoadingMore) {
								questionItems.clear();
							} else {
								isLoadingMore = false;
							}

							qs = parseQuestions(questionArray);
							questionItems.addAll(qs);

							if (questionItems.size() > 0) {
								// arg1 carries only this page's size, which the handler compares
								// with pageSize to decide whether more pages may exist.
								messageHandler.obtainMessage(QUESTION_DATA, qs.size(), 0).sendToTarget();
							} else {
								messageHandler.sendEmptyMessage(NO_QUESTION);
							}
						} else {
							ToastUtil.showToast(context, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					questionListView.stopLoading();
					ToastUtil.showToast(context, "获取数据失败");
				}
			});
			// Created once and reused for every page so onDestroy can stop it.
			if (questionQueue == null) {
				questionQueue = Volley.newRequestQueue(activityContext);
			}
			questionQueue.add(questionsRequest);
		} else {
			ToastUtil.showToast(context, "请连接网络");
		}
	}

	/** 解析题目 */
	private List<QuestionItem> parseQuestions(JSONArray questionArray) throws JSONException {
		// Builds one item per array entry with its question and options. A non-object entry makes
		// getJSONObject throw, which the callers catch.
		int length = questionArray.length();
		List<QuestionItem> qs = new ArrayList<QuestionItem>();
		for (int i = 0; i < length; i++) {
			HomeworkQuestion question = new HomeworkQuestion();
			QuestionItem questionItem = new QuestionItem();
			JSONObject questionObject = questionArray.getJSONObject(i);

			questionItem.setQuesAlready(questionObject.optString("quesAlready"));
			question.setQuestionId(questionObject.optString("questionID"));
			question.setParentId(questionObject.optString("parentID"));
			question.setQuesType(questionObject.optInt("quesType"));
			question.setQuesViewType(questionObject.optString("quesViewType"));
			question.setContent(questionObject.optString("content"));

			question.setRightAnswer(questionObject.optString("rightAnswer"));
			question.setAnalysis(questionObject.optString("analysis"));
			question.setQuesCount(questionObject.optString("quesCount"));
			question.setQuesRight(questionObject.optString("quesRight"));
			question.setViewTypeName(questionObject.optString("viewTypeName"));
			try {
				question.setLimitMinute(questionObject.optString("limitMinute"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Both scores share one try: a missing "score" gives "", parsing throws, the score
				// keeps its default and splitScore is skipped too.
				question.setScore(Float.valueOf(questionObject.optString("score")).floatValue());
				question.setSplitScore(Float.valueOf(questionObject.optString("splitScore")).floatValue());
			} catch (Exception e) {
				e.printStackTrace();
			}

			List<QuestionOption2> homeworkOptions = new ArrayList<QuestionOption2>();
			JSONArray options = questionObject.optJSONArray("optionList");
			int optionsLenth = options.length();
			for (int p = 0; p < optionsLenth; p++) {
				QuestionOption2 option = new QuestionOption2();
				JSONObject optionObject = options.optJSONObject(p);
				option.setQuestionId(optionObject.optInt("questionID"));
				option.setQuesOption(optionObject.optString("quesOption"));
				option.setSequence(optionObject.optInt("sequence"));
				option.setQuesValue(optionObject.optString("quesValue"));

				homeworkOptions.add(option);
			}
			question.setOptions(homeworkOptions);
			questionItem.setQuestion(question);
			qs.add(questionItem);

		}
		return qs;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of the data lists, so position 1 maps to index 0.
		switch (filterType) {
		case CHAPTER:
			if (chapterList != null && chapterList.size() > 0) {
				// Choosing a chapter sets the static chapter filter, loads that chapter's points
				// for the point tab and records the chapter on the bean.
				ClassListAdapter.chapterType = chapterList.get(position - 1).getChapterID();
				pointList = chapterList.get(position - 1).getPointDatas();
				showChapterList();
				sceneBean.setChapterID(ClassListAdapter.chapterType);
			}
			break;
		case POINT:
			if (pointList != null && pointList.size() > 0) {
				ClassListAdapter.pointType = pointList.get(position - 1).getPointID();
				showPointList();
				sceneBean.setPointID(ClassListAdapter.pointType);
			}
			break;
		case QUESTYPE:
			if (questypeList != null && questypeList.size() > 0) {
				// The question type choice only sets the static filter; it is not stored on the
				// bean.
				ClassListAdapter.sceneType = questypeList.get(position - 1).getId();
				showQuestypeList();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(int scrollY) {
		// Height of the scroll content, used for the bottom check below.
		int scrollViewHeight = scrollView.getChildAt(0).getHeight();

		// 过滤栏滚动到标题栏下方时显示悬停过滤栏，否则隐藏
		int[] all = new int[2];
		stickyFilterView.getLocationOnScreen(all);
		filterScreenY = all[1];
		// When the bar sits where it was recorded nothing changes; above or at the threshold the
		// pinned copy shows, below it hides.
		if (filterScreenY != filterTop) {
			if (filterScreenY <= scrollThreshold) {
				if (fakeFilterView.getVisibility() == View.GONE) {
					fakeFilterView.setVisibility(View.VISIBLE);
				}
			} else if (filterScreenY > scrollThreshold) {
				if (fakeFilterView.getVisibility() == View.VISIBLE) {
					fakeFilterView.setVisibility(View.GONE);
				}
			}
		}

		// 如果滚动到了底部就加载更多问题
		if (DensityUtil.getScreenHeight(activityContext) + scrollY > scrollViewHeight && !DeviceUtil.isFastClick(2000) && !isQuesFiltered) {
			loadMoreListener.onLoadMore();
		}
	}

	/**
	 * 将父viewGroup和子viewGroup的滚动监听分开
	 */
	private void initScrollListeners() {
		// The outer scroll view keeps touch interception, and the inner lists do not dispatch
		// their own touch state; the list scroll listener is attached to both.
		scrollView.requestDisallowInterceptTouchEvent(false);
		questionListView.setNeedDispatchTouchEventStatus(false);
		conditionListView.setNeedDispatchTouchEventStatus(false);
		questionListView.setOnScrollListener(listScrollListener);
		conditionListView.setOnScrollListener(listScrollListener);
	}

	/** 按子项重新计算listview的高度 */
	private void fitListHeight(ListView listView) {
		// Sums the measured height of every adapter row, measured with an unconstrained spec.
		// Checked question rows add their height plus 100 again, and the second-to-last row is
		// added twice. Dividers add (count - 1) × divider height.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			boolean isHaveRecommended = false;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listViewItem = listAdapter.getView(i, null, listView);
				listViewItem.measure(0, 0); // 计算子项View 的宽高
				int listItemHeight = listViewItem.getMeasuredHeight();
				System.out.println("listViewItem.height = " + listViewItem.getMeasuredHeight() + ", position = " + i);
				totalHeight += listViewItem.getMeasuredHeight();
				// Row i of the list maps to adapter item i - 1. Example: 4 rows of 100 with 2 px
				// dividers and none checked give 400 + 100 + 6 = 506, and one checked row adds 200
				// more.
				if (listView == questionListView && questionAdapter != null && i > 0) {
					QuestionItem questionItem = (QuestionItem) questionAdapter.getItem(i - 1);
					if (questionItem != null) {
						String selectedQid = questionItem.getQuestion().getQuestionId();
						Object isSelected = questionAdapter.getCheckedMap().get(selectedQid);
						if (isSelected != null && (Boolean) isSelected) {
							totalHeight += listViewItem.getMeasuredHeight() + 100;
						}
					}
				}
				// 倒数第二项时再加一次该项高度
				if (!isHaveRecommended && i == listAdapter.getCount() - 2) {
					totalHeight += listItemHeight;
					isHaveRecommended = true;
				}
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// 补上分割线的高度
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}

	}

	/**
	 * @param listView
	 * @param isChecked 当前onCheckChanged状态
	 * @param checkChangedId 当前onCheckChanged的item的questionID
	 */
	private void fitListHeightWithSelection(ListView listView, boolean isChecked, String checkChangedId) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			boolean isHaveRecommended = false;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listViewItem = listAdapter.getView(i, null, listView);
				listViewItem.measure(0, 0); // 计算子项View 的宽高
				System.out.println("listViewItem.height = " + listViewItem.getMeasuredHeight() + ", position = " + i);
				int listItemHeight = listViewItem.getMeasuredHeight();
				totalHeight += listItemHeight;
				if (questionAdapter != null && i > 0) {
					QuestionItem questionItem = (QuestionItem) questionAdapter.getItem(i - 1);
					if (questionItem != null) {
						String selectedQuesId = questionItem.getQuestion().getQuestionId();
						Object isSelected = questionAdapter.getCheckedMap().get(selectedQuesId);
						if (isSelected != null && (Boolean) isSelected) {
							if (selectedQuesId.equals(checkChangedId)) {
								totalHeight += (100 + listItemHeight + listItemHeight);
							}
						} else {
							if (!isChecked && selectedQuesId.equals(checkChangedId)) {
							}
						}
					}
				}
				// 倒数第二项时再加一次该项高度
				if (!isHaveRecommended && i == listAdapter.getCount() - 2) {
					totalHeight += listItemHeight;
					isHaveRecommended = true;
				}
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// 补上分割线的高度
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}

	}

	/**
	 * 切换筛选选项和筛选题的视图
	 *
	 * @param v
	 */
	private void toggleFilterView(FilterQuesView v) {
		// Leaves selected mode, hides the question list, selects the filter tab and flips the
		// filter options between shown and hidden.
		isQuesFiltered = false;
		questionListView.setVisibility(View.GONE);
		v.selectFilterTab();
		v.setSelectedCountVisibility(View.GONE);
		if (v.getLlQuesFilterLayout().getVisibility() == View.VISIBLE) {
			v.getLlQuesFilterLayout().setVisibility(View.GONE);
		} else {
			v.getLlQuesFilterLayout().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示已选题目
	 *
	 * @param v
	 */
	private void activateSelectedFilter(FilterQuesView v) {
		// Switches to selected mode with paging off. Name and description are copied into the bean
		// first so refreshScene writes back the text being typed, not older values.
		questionListView.setPullLoadEnable(false);
		questionListView.setPullRefreshEnable(false);
		isQuesFiltered = true;
		v.selectSelectedTab();
		conditionListView.setVisibility(View.GONE);
		v.getLlQuesFilterLayout().setVisibility(View.GONE);
		v.setSelectedCountVisibility(View.VISIBLE);
		if (selectedQuesIds.size() > 0) {
			sceneBean.setSceneTeachName(nameEdit.getText().toString());
			sceneBean.setScenTeacheDesc(descEdit.getText().toString());
			refreshScene(sceneBean);
		} else {
			v.getLlQuesFilterLayout().setVisibility(View.GONE);
			conditionListView.setVisibility(View.GONE);
			questionListView.setVisibility(View.GONE);
			ToastUtil.showToast(context, "没有已选题目");
		}

	}

	private void collapsePointAndType(FilterQuesView v) {
		// Closes the point and type sections, leaving the chapter section as the only open one.
		v.getDscPoint().close();
		v.getDscQuesType().close();
	}

	/** 显示章列表 */
	private void showChapterFilter() {
		questionListView.setVisibility(View.GONE);
		boolean isAnother = true;
		// The same tab again toggles the list; a different tab shows its list and takes over
		// filterType, even when there are no chapters to show.
		if (filterType != CHAPTER) {
			isAnother = true;
		} else {
			isAnother = false;
		}

		toggleConditionList(isAnother);
		if (isAnother) {
			if (chapterList.size() > 0) {
				showChapterList();
			}
			filterType = CHAPTER;
		}
	}

	/**
	 * 收起章和题型并显示知识点列表
	 *
	 * @param v
	 */
	private void activatePointFilter(FilterQuesView v) {
		// Closes the type and chapter sections, enables the point section and opens the point
		// list.
		v.getDscQuesType().close();
		v.getDscChapter().close();
		questionListView.setVisibility(View.GONE);
		v.getDscPoint().setEnabled(true);
		showPointFilter();
	}

	/** 显示知识点列表 */
	private void showPointFilter() {
		boolean isAnother = true;
		if (filterType != POINT) {
			isAnother = true;
		} else {
			isAnother = false;
		}
		toggleConditionList(isAnother);
		if (isAnother) {
			// 未选章或没有知识点时只显示全部
			if (StringUtil.isEmpty(ClassListAdapter.chapterType) || pointList == null || pointList.size() == 0) {
				pointList = new ArrayList<PointData>();
				PointData pd = new PointData();
				pd.setPointName("全部");
				pd.setPointID("");
				pointList.add(pd);
			}
			showPointList();
			filterType = POINT;
		}
	}

	/** 收起章和知识点并显示题型列表 */
	private void activateQuestypeFilter(FilterQuesView v) {
		// Closes the point and chapter sections, then shows or toggles the question type list.
		v.getDscPoint().close();
		v.getDscChapter().close();
		showQuestypeFilter();
	}

	/** 显示题型列表 */
	private void showQuestypeFilter() {
		questionListView.setVisibility(View.GONE);
		boolean isAnother = true;
		// Same pattern as chapters: the same tab again toggles, and a different tab shows the
		// types when any were loaded.
		if (filterType != QUESTYPE) {
			isAnother = true;
		} else {
			isAnother = false;
		}
		toggleConditionList(isAnother);
		if (isAnother) {
			if (questypeList.size() > 0) {
				showQuestypeList();
			}
			filterType = QUESTYPE;
		}
	}

	/** 滚动到顶部并隐藏悬停过滤栏 */
	private void scrollToTop() {
		// Posted so the scroll happens after the current click finishes; the pinned bar is hidden
		// because the sticky one is now in view.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_UP);
				fakeFilterView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
