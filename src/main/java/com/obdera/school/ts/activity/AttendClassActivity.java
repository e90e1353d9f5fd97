/*
 * Shows a course's attendance records for one teaching week, with a summary of lessons attended
 * and missed. initData binds the views and, when no courseId was set, takes it from
 * CourseDetailStore. It then requests term info tagged for this screen. That event fills weekList,
 * and selectCurrentWeek picks today's week and asks TeaCourseRequester for records, which come
 * back in onResult. Pull-to-refresh and the week popup send further requests. Each request uses
 * the shared startDate, endDate, pageIndex, pageSize and isLoadingMore fields.
 */
package com.obdera.school.ts.activity;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.LessonListEntity;
import com.obdera.school.base.fragment.ZSGXBaseFragment;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.syllabus.adapter.WeekAdapter;
import com.obdera.school.syllabus.entity.TimeInfoEvent;
import com.obdera.school.syllabus.entity.WeekInfo;
import com.obdera.school.syllabus.net.ScheduleApi;
import com.obdera.school.ts.adapter.AttendClassAdapter;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.lesson.CourseDetailStore;
import com.obdera.simplelib.util.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 上课记录
 */
public class AttendClassActivity extends ZSGXBaseFragment implements TeaCourseRequester.CourseDataCallback
{
	private LinearLayout rootLayout;
	TextView weekText;
	ImageView imageView;
	TeaCourseRequester presenter;
	public String courseId;
	public String startDate;
	public String endDate;
	private LessonListBean.LessonDetail currentLesson;
	private LinearLayout emptyView;
	AttendClassAdapter listAdapter;
	Activity activity;
	public static String TAG = "AttendClassActivity";
	PullToRefreshListView listView;
	PopupWindow weeksPopup;
	WeekAdapter weeksAdapter;
	// 初始化分页信息
	int pageIndex = 1;
	/**
	 * Paging values sent as strings with every request; they start at 1 and 10 and are reset by
	 * pull-down and by choosing a week.
	 */
	int pageSize = 10;
	// 周次信息列表
	ArrayList<WeekInfo> weekList = new ArrayList<WeekInfo>();
	WeekInfo selectedWeek = null;
	/**
	 * Tells onResult whether the response belongs to a pull-up, which skips the empty-view check
	 * and is passed on to the adapter.
	 */
	boolean isLoadingMore = false;
	public TextView summaryText;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_attend_class;
	}

	/** The bar is headed by the host's title (RecordListActivity's, the course's name). */
	@Override
	protected String getTitle()
	{
		return String.valueOf(getActivity().getTitle());
	}

	@Override
	public void initData()
	{
		getArguments().getString("");
		activity = getActivity();
		
		ModelApplication.examUrl = "ketangjilu";
		
		summaryText = (TextView) rootView.findViewById(R.id.tv_num);
		// 获取组件实例
		rootLayout = (LinearLayout) rootView.findViewById(R.id.linear_root);
		imageView = (ImageView) rootView.findViewById(R.id.iv_img);
		((TextView) rootView.findViewById(R.id.empty_desc)).setText("暂无上课记录");
		emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);

		// 添加监听事件
		imageView.setOnClickListener(this);

		weekText = (TextView) rootView.findViewById(R.id.tv_z);

		setupListView();

		// An empty courseId falls back to the stored course detail; if that detail is missing, the
		// next line throws.
		if (TextUtils.isEmpty(courseId))
		{
			currentLesson = CourseDetailStore.getCourseDetail();
			this.courseId = currentLesson.courseID;
		}
		
		pageIndex = 1;

		// Closed in onResult, or in selectCurrentWeek when no week can be chosen.
		LoadingDialog.show(getActivity(), "加载中...");
		
		// 当计算完开学日期后查询课程列表
		ScheduleApi.loadTermInfo(PageExtra.getUid(),
				PageExtra.getSchoolId(), PageExtra.getClassId(), "eventbus_get_timeinfo_go_lesson");

		// 实例化控制器
		presenter = new TeaCourseRequester();
	}

	/**
	 * The tag must equal the string passed to ScheduleApi.loadTermInfo in initData, or this
	 * handler never runs; the event bus finds the method even though it is private.
	 */
	@Subscriber(tag = "eventbus_get_timeinfo_go_lesson")
	private void onResponseGetTimeInfo(TimeInfoEvent event)
	{
		if (event != null)
		{
			// 获取日期
			this.startDate = event.getStartDate();
			this.endDate = event.getEndDate();
			// 更新周次列表
			if (weekList != null)
				weekList.clear();
			// The term dates set just above are soon replaced by the chosen week's dates in
			// selectCurrentWeek.
			weekList = event.getWeeks();

			selectCurrentWeek();
		}
	}

	/**
	 * 设置上课记录列表
	 */
	public void setupListView()
	{
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_list);
		listView.setMode(Mode.BOTH);
		listAdapter = new AttendClassAdapter(activity);
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// A pull-down resets paging to 1 and 10 and empties the list before asking again
				// for the current week.
				pageIndex = 1;
				pageSize = 10;
				listAdapter.items.clear();
				listAdapter.notifyDataSetChanged();
				isLoadingMore = false;
				presenter.requestCourseData(courseId,
						pageIndex + "", pageSize + "", startDate, endDate,
						AttendClassActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Each pull-up moves pageIndex just past the old pageSize and raises pageSize by
				// ten: from 1 and 10 it sends 11 and 20, then 21 and 30.
				pageIndex = pageSize + 1;
				pageSize += 10;
				isLoadingMore = true;
				presenter.requestCourseData(courseId, pageIndex
						+ "", pageSize + "", startDate, endDate,
						AttendClassActivity.this);
			}

		});

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.iv_img:
			if (weekList == null || weekList.size() == 0)
			{
				ToastUtil.show(getCurrentActivity(), "暂无课程信息");
			}
			else
			{
				// 切换周次
				showWeeksPopup();
			}
			break;

		// This is the close area of the week popup; unlike dismissWeeksPopup, it keeps the popup
		// reference.
		case R.id.backLayout:
			if (weeksPopup != null)
			{
				weeksPopup.dismiss();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 查询当前周次显示在界面上，并查询上课记录
	 */
	public void selectCurrentWeek()
	{
		try
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String currentTimeStr = DateUtil.format(new Date());// 获取系统时间
			Date currentDate = df.parse(currentTimeStr);
			// A week matches when its start is on or before today and its end is on or after
			// today. For a week starting 09-02 and ending 09-08, with today 09-05, both tests pass
			// and the loop breaks. If no week matches, the loop ends with the last week selected.
			for (int i = 0; i < weekList.size(); i++)
			{
				selectedWeek = weekList.get(i);
				if (df.parse(selectedWeek.getStartDate()).before(currentDate)
						|| df.parse(selectedWeek.getStartDate()).equals(
								currentDate))
				{
					if (currentDate.before(df.parse(selectedWeek.getEndDate()))
							|| currentDate.equals(df.parse(selectedWeek
									.getEndDate())))
					{
						break;
					}
				}
			}

			// selectedWeek stays null only when weekList is empty and no week was chosen before,
			// so the screen then shows the empty view and turns pulling off.
			if (selectedWeek != null)
			{
				weekText.setText(selectedWeek.getWeekTitle());
				// 保留起始日期、结束日期
				this.startDate = selectedWeek.getStartDate();
				this.endDate = selectedWeek.getEndDate();

				// 拿到开始日期和结束日期后，在查询上课记录
				isLoadingMore = false;
				presenter.requestCourseData(courseId, pageIndex
						+ "", pageSize + "", startDate, endDate, this);
			}
			else {
				LoadingDialog.dismiss(getActivity());
				emptyView.setVisibility(View.VISIBLE);
				listView.setMode(Mode.DISABLED);
			}

		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(String result, String errMsg)
	{
		LoadingDialog.dismiss(getActivity());
		try
		{
			// Stops the pull indicator before any branch, so a failed or refused response still
			// ends the refresh.
			listView.onRefreshComplete();
			if (errMsg != null)
			{
				LoadingDialog.dismiss(getActivity());
				ToastUtil.show(activity, errMsg);
			}
			else
			{
				JSONObject json = JSON.parseObject(result);

				if ("1".equals(json.getString("code")))
				{
					summaryText.setVisibility(View.VISIBLE);
					summaryText
							.setText("共有" + json.getString("lessonNum") + "节课，出勤"
									+ json.getString("attendNum") + "节,缺勤"
									+ json.getString("noAttendNum") + "节");

					// 课程列表
					List<LessonListEntity> data = JSON.parseObject(
							json.getString("lessonList"),
							new TypeReference<List<LessonListEntity>>()
							{
							});
					// On a fresh load, the empty view follows the lessonNum count: it is hidden
					// unless the count is blank or "0".
					if (!isLoadingMore)
					{
						if (!TextUtils.isEmpty(json.getString("lessonNum")) && !"0".equals(json.getString("lessonNum")))
						{
							emptyView.setVisibility(View.GONE);
						}
						else {
							emptyView.setVisibility(View.VISIBLE);
						}
					}
					// 给列表界面填充数据
					listAdapter.setData(isLoadingMore, data);
					// The summary line is shown for two seconds after each successful load, then
					// hidden again.
					new Handler().postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							summaryText.setVisibility(View.GONE);
						}
					}, 2000);
				}
				else
				{
					LoadingDialog.dismiss(getActivity());
					ToastUtil.show(activity, json.getString("msg"));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Each call inflates a new layout and builds a new PopupWindow filled with the current
	 * weekList. A tap on a week closes it through dismissWeeksPopup.
	 */
	private void showWeeksPopup()
	{
		View layout = View.inflate(activity, R.layout.course_weeks_dialog, null);
		GridView weeksGridView = (GridView) layout
				.findViewById(R.id.weeksGridView);
		if (weekList != null && weekList.size() > 0)
		{
			weeksAdapter = new WeekAdapter(weekList, activity);
			weeksAdapter.clickable = false;
			weeksGridView.setAdapter(weeksAdapter);
		}
		LinearLayout weeksViewClose = (LinearLayout) layout
				.findViewById(R.id.backLayout);
		weeksViewClose.setOnClickListener(this);

		weeksPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		layout.setVisibility(View.VISIBLE);
		weeksPopup.setContentView(layout);
		weeksPopup.showAtLocation(rootLayout, Gravity.TOP, 0, 0);
		weeksPopup.setFocusable(true);
		weeksPopup.setOutsideTouchable(true);

		weeksGridView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id)
			{
				// 拿到选中的周次日期
				selectedWeek = weekList.get(position);
				weekText.setText(selectedWeek.getWeekTitle());
				// 保留起始日期、结束日期
				startDate = selectedWeek.getStartDate();
				endDate = selectedWeek.getEndDate();

				// 拿到开始日期和结束日期后，在查询上课记录
				pageIndex = 1;
				pageSize = 10;
				isLoadingMore = false;
				// Choosing a week starts a fresh first page for that week's date range.
				presenter.requestCourseData(courseId, pageIndex
						+ "", pageSize + "", startDate, endDate,
						AttendClassActivity.this);
				dismissWeeksPopup();
			}
		});

	}
	
	/**
	 * Clearing the reference means a later close tap through onClick finds no popup to dismiss.
	 */
	private void dismissWeeksPopup() {
		if(weeksPopup != null && weeksPopup.isShowing()) { 
			weeksPopup.dismiss();
			weeksPopup = null;
		}
	}

}
