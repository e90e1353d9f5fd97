/*
 * Shows one course's prepared-lesson resource list in a fragment, with two drop-down filters above
 * it, class and task status. initData reads the ids from the intent and the stored classList JSON,
 * and initFragment hands them to TeaPrepareCourseListFragment. Tapping a filter opens a
 * CommonListPopuWindow. Picking an item updates that label and the shared fields selectedClassId,
 * taskSID and classChanged, then pushes them to the fragment through updateFilter. Only one popup
 * is kept at a time, and selectedFilter records which filter it was built for.
 */
package com.obdera.school.ts.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;
import com.obdera.school.phone.popup.CommonListPopuWindow;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.ts.fragment.TeaPrepareCourseListFragment;
import com.obdera.school.ts.lesson.CourseTabBinder;
import com.obdera.school.util.AppLog;

import java.util.ArrayList;

/**
 * 教师课程备课资源列表
 */
public class TeaPrepareCourseListActivity extends BaseUIFragmentActivity
		implements View.OnClickListener {
	/**
	 * Parsed from the stored "classList" string and null when nothing is stored; its first entry
	 * supplies the initial label and the default class id.
	 */
	JSONArray classArray;
	/** 课程名称，课程ID，课件ID */
	private String courseName, courseId, cwareId,extraId;
	/** 列表fragment */
	private TeaPrepareCourseListFragment listFragment;

	/** 并列选择 **/
	private TextView classFragView;// 选择班
	private TextView sortFragView;// 选择状态
	private LinearLayout popNetWLayout;
	private String selectedClassId;
	/** 选择筛选条件 */
	private int selectedFilter = -1;
	/** 弹出框中的数据 */
	private ArrayList<CommonListPopuWindow.OptionItem> filterItems;
	/** 弹出筛选选择 */
	private CommonListPopuWindow filterPopupWindow;

	@Override
	protected View createBodyView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_tea_prepare_course_list, null);
		CourseTabBinder.bindCourseTabs(view, this);
		return view;
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void initData() {
		// 获取intent中传过来的参数
		courseId = getIntent().getStringExtra("courseID");
		cwareId = getIntent().getStringExtra("cwareID");
		courseName = getIntent().getStringExtra("cwName");
		extraId= getIntent().getStringExtra("");

		String cache = AppPreferences.getInstance().readString("classList", null);
		if (null != cache) {
			classArray = JSONObject.parseArray(cache);
		}
		classFragView = (TextView) findViewById(R.id.tv_course_class);

		if (classArray != null) {
			// Only shown when a class list is cached; otherwise the label keeps its layout text.
			classFragView.setText(classArray.getJSONObject(0).getString("className"));
		}
		sortFragView = (TextView) findViewById(R.id.tv_task_status);
		popNetWLayout = (LinearLayout) findViewById(R.id.ll_filter);

		
		// The title is left blank; tapping it shows the course name for 1000 ms.
		titleBar.setTitle("");
	}

	@Override
	protected void initListeners() {
	    classFragView.setOnClickListener(this);
	    sortFragView.setOnClickListener(this);
	    titleBar.titleText.setOnClickListener(this);
	}

	@Override
	protected void initFragment() {
		listFragment = TeaPrepareCourseListFragment.newInstance();
		// The fragment's fields are filled before replaceFragment attaches it, so it has the class
		// list and ids from the start.
		listFragment.classList = classArray;
		listFragment.courseId = courseId;
		listFragment.cwareId = cwareId;
		listFragment.courseName = courseName;
		listFragment.extraId = extraId;
		this.replaceFragment(R.id.fl_container, listFragment);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_task_status:
			//切换上下文箭头
			setArrowDrawable((TextView) v, R.drawable.list_btn_shouqi_n);
			//刷新PopupWindow
			showFilterPopup(FILTER_BY_TASK_STATE);
			break;
		case R.id.bar_title:// 点击标题栏时短暂显示课程名
			titleBar.setTitle(courseName);
			// Each tap posts its own reset on a new Handler, so rapid taps each clear the title
			// 1000 ms after that tap.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					titleBar.setTitle("");
				}
			}, 1000);
			break;
		case R.id.tv_course_class:
			// Without a cached class list the class popup is never opened, which also keeps
			// buildFilterItems from iterating a null array.
			if (classArray == null) break; // no class list stored: 班级 offers nothing
			//切换上下文箭头
			setArrowDrawable((TextView) v, R.drawable.list_btn_shouqi_n);
			//刷新PopupWindow
			showFilterPopup(FILTER_BY_CLASS);
			break;
		}
	}
	
	/**
	 * Bounds are set from the drawable's minimum size because setCompoundDrawables draws only with
	 * explicit bounds. The drawable is placed in the right-hand slot with 5 dp of padding.
	 */
	private void setArrowDrawable(TextView view, int drawableId) {
		Drawable leftDrawable = ResourcesCompat.getDrawable(
				getResources(), drawableId, getTheme());
		leftDrawable.setBounds(0, 0, leftDrawable
				.getMinimumWidth(), leftDrawable
				.getMinimumHeight());
		// 图片和文字的间距
		view.setCompoundDrawablePadding(DensityUtil.dip2px(5));
		view.setCompoundDrawables(null, null, leftDrawable, null);
	}
	
		/**
		 * The old popup is dropped when the other filter is requested. The same filter with its
		 * popup showing dismisses it, then builds and shows a new one. The same filter with its
		 * popup hidden updates the current value and shows it again.
		 */
		private void showFilterPopup(int filterType) { // 重建popupWindow的条件要注意
			if (selectedFilter != filterType) {
				filterPopupWindow = null;
			}

			if (filterPopupWindow != null) {
				if (filterPopupWindow.isShowing()) {
					filterPopupWindow.dismiss();
					filterPopupWindow = null;
				} else {
					selectedFilter = filterType;
					filterPopupWindow.updateSelection(currentFilterValue(filterType));
					filterPopupWindow.showAsDropDown(popNetWLayout);
				}
			}

			if (filterPopupWindow == null) {
				// buildFilterItems runs before selectedFilter is updated, so it can still tell
				// whether the existing filterItems belong to this filter type.
				filterItems = buildFilterItems(filterType);
				selectedFilter = filterType;
				filterPopupWindow = new CommonListPopuWindow(this, filterItems,
						currentFilterValue(filterType));
				filterPopupWindow.setOnItemClickListener(new CommonListPopuWindow.OnItemClickListener() {
					@Override
					public void onItemClick(CommonListPopuWindow.OptionItem item, int position) {
						AppLog.logDebug(">]MyTaskActivity onItemClick");
						// selectedFilter is the filter this popup was built for, so the pick
						// updates only that filter's label and value.
						switch (selectedFilter) {
						case FILTER_BY_TASK_STATE: // 任务完成状态
							sortFragView.setText(item.getLabel());
							taskSID = item.getValue();
							break;
						case FILTER_BY_CLASS: // 班级
							classFragView.setText(item.getLabel());
							selectedClassId = item.getValue();
							listFragment.classId = selectedClassId;
							classChanged = true;
							break;
						}

						TeaPrepareCourseListFragment.FilterParams params = new TeaPrepareCourseListFragment.FilterParams();
						// If no class has been picked yet, the first cached class becomes the
						// selection and is stored for later picks too.
						if (TextUtils.isEmpty(selectedClassId) && classArray != null) {
							selectedClassId = classArray.getJSONObject(0).getString("classID");
						}
						params.setClassId(selectedClassId);
						params.setTaskStatus(taskSID);
						// changedClassId carries the class only when this pick came from the class
						// popup; a status pick sends "".
						if (selectedFilter == FILTER_BY_CLASS) {
							params.setChangedClassId(selectedClassId);
						} else {
							params.setChangedClassId("");
						}

						listFragment.updateFilter(params, classChanged);
						// Reset right after the update, so only the pick that actually switched
						// class reports true.
						classChanged = false;
						filterPopupWindow.dismiss();
					}
				});
				filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Restores the closed arrow on whichever label the dismissed popup
						// belonged to.
						switch (selectedFilter) {
						case FILTER_BY_TASK_STATE: // 任务完成状态
							setArrowDrawable(sortFragView, R.drawable.list_btn_zhankai_n);
							break;
						case FILTER_BY_CLASS: // 班级
							setArrowDrawable(classFragView, R.drawable.list_btn_zhankai_n);
							break;
						}
					}
				});
			}

			if (!filterPopupWindow.isShowing()) {
				filterPopupWindow.showAsDropDown(popNetWLayout);
			}
		}
		
		/* 通过当前下拉列表id获取当前选中的条目ID */
		private String currentFilterValue(int filterType) {
			// Returns taskSID for the status filter or selectedClassId for the class filter, and
			// null for any other type or before a pick; the popup uses it to mark the current
			// item.
			String filterValue = null;
			switch (filterType) {
			case FILTER_BY_TASK_STATE: // 任务完成状态
				filterValue = taskSID;
				break;
			case FILTER_BY_CLASS: // 班级
				filterValue = selectedClassId;
				break;
			}
			return filterValue;
		}

		/** 
		 * 过滤 Item 
		 */
		private ArrayList<CommonListPopuWindow.OptionItem> buildFilterItems(int filterType) {
			// The existing list is reused when it was built for the same filter type. A new status
			// list starts with a default item of empty value, then one item per name and value
			// pair. A new class list has one item per cached class and no default.
			ArrayList<CommonListPopuWindow.OptionItem> items = null;
			if (selectedFilter == filterType) {
				items = filterItems;
			} else {
				items = new ArrayList<CommonListPopuWindow.OptionItem>();

				CommonListPopuWindow.OptionItem defaultItem = new CommonListPopuWindow.OptionItem();
				defaultItem.setValue("");
				CommonListPopuWindow.OptionItem item = null;
				
				switch (filterType) {
				case FILTER_BY_TASK_STATE:// 任务完成状态
					defaultItem.setLabel("");
					items.add(defaultItem);
					items.addAll(CommonListPopuWindow.createItems(taskStatusNames, taskStatusValues));
					break;
				case FILTER_BY_CLASS:// 班级
					for (int i = 0; i < classArray.size(); i++) {
						item = new CommonListPopuWindow.OptionItem();
						JSONObject object = classArray.getJSONObject(i);
						item.setValue(object.getString("classID"));
						item.setLabel(object.getString("className"));
						items.add(item);
					}
					break;
				}
			}
			return items;
		}
		
		/**
		 * Names and values are parallel arrays matched by index, so they must keep the same
		 * length.
		 */
		private String taskStatusNames[] = new String[] { "", "" };
		private String taskStatusValues[] = new String[] { "", "" };
		private String taskSID;
		/**
		 * The two filter ids differ from each other and from the initial -1 of selectedFilter.
		 */
		private static final int FILTER_BY_TASK_STATE = 3;
		
		private static final int FILTER_BY_CLASS = 1;
		/**是否切换了班级*/
		private boolean classChanged = false;

		@Override
		protected void onRestart() {
			super.onRestart();
			// When the activity comes back after being stopped, the list fragment reloads with its
			// current filter fields.
			if (null != listFragment) {
				listFragment.reload();
			}
		}

		@Override
		protected void onLeftClick() {
			finish();
		}
}
