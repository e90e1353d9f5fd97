/*
 * Shows a teacher a paged list of questions that can be filtered by class and by course; results
 * come back through showFaqList or showError. readIntent reads the extras, loads the cached class
 * list from preferences and creates the presenter, and onResume starts each load. Every load sends
 * classId, cwareId and courseId, plus a start and an end computed from pageIndex and pageSize. The
 * loadingMore flag decides whether a result is appended to faqList or replaces it. The class and
 * course dropdowns share one popup field, which is rebuilt when the filter type changes.
 */
package com.obdera.school.faq.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.faq.adapter.FaqTeaAdapter;
import com.obdera.school.faq.entity.FaqTeaObj;
import com.obdera.school.phone.popup.CommonListPopuWindow;
import com.obdera.school.phone.popup.CommonListPopuWindow.OptionItem;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.lesson.CountDownVisibilityTimer;
import com.obdera.school.ts.lesson.CourseTabBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师答疑
 *
 */
public class FaqTeaActivity extends BaseUIFragmentActivity implements FaqTeaContract.View2 {
    			
	/**
	 * classId and courseId are the filter values sent with every load; when outCourseId is present
	 * it fixes classId and the filter bar is hidden.
	 */
	private String 	classId, courseId, cwareId, courseName, outCourseId, extraValue;
	private TextView classTv, courseTv, tvDesc;
	private LinearLayout bottomLayout,emptyView;
	private List<FaqTeaObj> faqList = new ArrayList<FaqTeaObj>();
	/**
	 * Parallel arrays for the course dropdown, where index i pairs a label with its id.
	 */
	private String [] courseNames = {"","",""}, courseIds = {"","",""};
	/**
	 * Items of the most recently built dropdown, which buildDropdownItems reuses while the type
	 * stays the same.
	 */
	private ArrayList<OptionItem> popupItems;
	private CommonListPopuWindow dropdownPopup;
	/**
	 * 1 means the class dropdown and 2 the course dropdown; it stays -1 until a dropdown is first
	 * opened.
	 */
	private int dropdownType = -1;
	private XListView listView;
	/**
	 * pageIndex is the start of the requested window and pageIndex + pageSize is its end, so the
	 * first load asks for 1 to 21 and one load-more then asks for 21 to 41.
	 */
	private int pageIndex = 1, pageSize = 20;
	private boolean loadingMore = false;  // false -- refreshing. true -- loading more.
	FaqTeaAdapter adapter;
	FaqTeaContract.Presenter presenter;
	private View cutLine;
	List<LessonListBean.LessonDetail.ClassDetail> classList = new ArrayList<>();


    @Override
    protected View createBodyView() {
		View mainView = View.inflate(this, R.layout.act_faq_tea, null);
		CourseTabBinder.bindCourseTabs(mainView, this);
		return mainView;
    }

	@Override
	protected void readIntent() {
		courseName = getIntent().getStringExtra("cwName");
		extraValue = getIntent().getStringExtra("");
		cwareId = getIntent().getStringExtra("cwareID");
		// Class list cached as JSON; when the cache is empty, classList stays an empty list and
		// the class dropdown holds only its first, blank entry.
		String previous = AppPreferences.getInstance().readString("classList", null);
		if (!TextUtils.isEmpty(previous)) {
			classList = com.alibaba.fastjson.JSON.parseObject(previous, new com.alibaba.fastjson.TypeReference<List<LessonListBean.LessonDetail.ClassDetail>>() {}, new com.alibaba.fastjson.parser.Feature[0]);
		}

		// Static value shared with other screens, cleared again when this screen is left by the
		// title's left text or by back.
		ModelApplication.courseUrl = cwareId;
		if(!TextUtils.isEmpty(courseName)) titleBar.setTitle("");

		presenter = new FaqTeaPresenter(this, activity);
		outCourseId = getIntent().getStringExtra("outCourseID");
		// An outCourseID extra overrides classId, so every load is scoped to it.
		if(!TextUtils.isEmpty(outCourseId)) classId = outCourseId;
	}

	@Override
	protected void onInit() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadFaqList();
	}

	@Override
	protected void initViews() {
		classTv = findViewById(R.id.class_tv);
		courseTv = findViewById(R.id.course_tv);
		tvDesc = findViewById(R.id.tv_desc_list);
		bottomLayout = findViewById(R.id.linear_bottom);
		emptyView = findViewById(R.id.empty_view);
		if(!TextUtils.isEmpty(outCourseId)){
			bottomLayout.setVisibility(View.GONE);
		}else{
			bottomLayout.setVisibility(View.VISIBLE);
		}
		cutLine = findViewById(R.id.cut_line);
		listView = findViewById(R.id.listview);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		classTv.setOnClickListener(this);
		courseTv.setOnClickListener(this);
		listView.setOnPullListener(new XListView.OnPullListener() {

			@Override
			public void onRefresh() {
				// 刷新
				pageIndex = 1;
				// A refresh returns to the first window; loadingMore stays false, so showFaqList
				// replaces the list rather than appending to it.
				loadFaqList();
			}

			@Override
			public void onLoadMore() {
				// 加载更多
				loadingMore = true;
				// Moves the window forward one page; showFaqList and showError move it back when
				// the page is empty or the load fails.
				pageIndex += pageSize;
				loadFaqList();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FaqTeaActivity.this, FaqTeaDetailActivity.class);
				Bundle bundle = new Bundle();
				// The row position is shifted down by one before indexing faqList, so tapping row
				// 1 opens faqList.get(0).
				bundle.putString("faqID", faqList.get(position-1).getFaqID() + "");
				bundle.putString("boardID", faqList.get(position-1).getBoardID()+"");
				bundle.putString("topicID", faqList.get(position-1).getTopicID()+"");
				bundle.putString("questionID", faqList.get(position-1).getQuestionID());
				bundle.putString("personID", faqList.get(position-1).getUserID()+"");
				bundle.putString("isAnswer", faqList.get(position-1).getIsAnswer()+"");
				bundle.putString("faqFlag", faqList.get(position-1).getFaqFlag()+"");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		titleBar.getLeftText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the same static values as onBackPressed before closing.
				ModelApplication.baseUrl = "";
				ModelApplication.courseUrl = "";
				finish();
			}
		});
		titleBar.titleText.setOnClickListener(this);
	}

	private void loadFaqList() {
		LoadingDialog.show(this, "加载中。。。");
		// The end is sent as a string sum, e.g. pageIndex 21 sends "21" and "41".
		presenter.loadFaqList(classId, cwareId, pageIndex+"", (pageIndex + pageSize)+"",courseId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.class_tv:
				// Shows the collapse arrow while the dropdown is open; the popup's dismiss
				// listener puts the expand arrow back.
				setArrowDrawable((TextView) v, R.drawable.list_btn_shouqi_n);
				showDropdown(1);
				break;

			case R.id.course_tv:
				setArrowDrawable((TextView) v, R.drawable.list_btn_shouqi_n);
				showDropdown(2);
				break;

			case R.id.bar_title:
				// Tapping the title shows the course name for one second and then blanks it again.
				if(!TextUtils.isEmpty(courseName)) {
					titleBar.setTitle(courseName);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							titleBar.setTitle("");
						}
					}, 1000);
				}
				break;
		}
	}
	/**
	 *传入数据：FaqTeaObj为问题列表
	 * totalCnt提问总数   ； unAnswerCnt未回复总数
	 */
	@Override
	public void showFaqList(List<FaqTeaObj> data, String totalCnt, String unAnswerCnt) {

		String message = String.format("共有%1s条问题，其中%2s条未回答",totalCnt,unAnswerCnt);
		tvDesc.setText(message);
		new CountDownVisibilityTimer(2000,1000,tvDesc).start();

		//本地的控制View的显示和隐藏

		LoadingDialog.dismiss(this);
		// Ends the list's loading state for both refresh and load-more.
		listView.stopLoading();
		if(loadingMore){
			if(data==null || data.size()==0){
				// A load-more that returns nothing takes back the step, so the next pull asks for
				// the same window again.
				pageIndex -= pageSize;   //没数据都把增加的数量刨除掉
			}
			if(data != null) faqList.addAll(data);
		}else{
			// On refresh faqList becomes the returned list itself; item clicks and onDeleted then
			// read that list.
			faqList = data;
		}
		loadingMore = false;
		// The adapter is created on the first result only; later results reach it through setData.
		if (adapter == null){
			adapter = new FaqTeaAdapter(getApplicationContext(), faqList, "");
			adapter.setActionListener(new FaqTeaAdapter.OnFaqTeaActionListener() {
				@Override
				public void onPersonClick(FaqTeaObj obj) {
					Intent intent = new Intent(FaqTeaActivity.this, FaqTeaPersonActivity.class);
					intent.putExtra("obj", obj);
					intent.putExtra("cwareID", cwareId);
					intent.putExtra("cwName", courseName);
					startActivity(intent);
				}

				@Override
				public void onDeleteAnswer(int faqId, int setId, int setItemId) {
					presenter.deleteAnswer(faqId, setId, setItemId);
				}
			});
			listView.setAdapter(adapter);
			listView.setEmptyView(emptyView);
			listView.setSelection(Integer.parseInt("0"));
		}else{
			adapter.setData(faqList);
		}
	}

	@Override
	public void onDeleted(int faqId){
		// Flips isCollect between 0 and 1 on every entry whose faqID matches, showing a toast for
		// each flip, and then redraws the list.
		for (int i = 0; i < faqList.size(); i++) {
			if (faqList.get(i).getFaqID() == faqId) {
				if (faqList.get(i).getIsCollect() == 0) {
					faqList.get(i).setIsCollect(1);
					ToastUtil.show(this,"");
				} else {
					faqList.get(i).setIsCollect(0);
					ToastUtil.show(this,"取消收藏成功");
				}
			}
		}
		adapter.setData(faqList);
	}

	@Override
	public void showError(String msg) {
		// On failure the list is cleared in place; for a failed load-more the window step is also
		// taken back.
		faqList.clear();
		if(adapter!=null) adapter.setData(faqList);
		LoadingDialog.dismiss(activity);
		listView.stopLoading();
		if(loadingMore) pageIndex -= pageSize;   //失败的加载更多不计页
		loadingMore = false;
		ToastUtil.show(activity, msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the presenter's pending work after the base class has been torn down.
		presenter.onCancel();
	}

	private void showDropdown(int type) {
		// 类型改变时重新创建弹窗
		if (dropdownType != type){
			// A different filter type drops the held popup reference, so a fresh popup is built
			// with that type's items.
			dropdownPopup = null;
		}

		// 已显示则关闭，否则重新显示
		if (dropdownPopup != null) {
			// Tapping the same filter again closes an open popup and returns; a hidden popup is
			// shown again with the current selection.
			if (dropdownPopup.isShowing()) {
				dropdownPopup.dismiss();
				dropdownPopup = null;
				return;
			} else {
				dropdownType = type;
				dropdownPopup.updateSelection(getSelectedId(type));
				dropdownPopup.showAsDropDown(cutLine);
			}
		}

		if (dropdownPopup == null) {
			// When the same type is reopened after a close, dropdownType still equals type, so the
			// cached popupItems are reused.
			popupItems = buildDropdownItems(type);

			dropdownType = type;
			dropdownPopup = new CommonListPopuWindow(this, popupItems, getSelectedId(type));

			dropdownPopup.setOnItemClickListener(new CommonListPopuWindow.OnItemClickListener() {
				@Override
				public void onItemClick(OptionItem selectedItem, int position) {
					// 按所选项更新筛选条件并重新加载
					switch (dropdownType) {
						// dropdownType, read when the tap happens, chooses which label and filter
						// value the selection updates.
						case 1:
							classTv.setText(selectedItem.getLabel());
							classId = selectedItem.getValue();
							break;
						case 2:
							courseTv.setText(selectedItem.getLabel());
							courseId = selectedItem.getValue();
							break;
					}

					// A filter change restarts at 0, unlike a refresh, which restarts at 1; the
					// window is then 0 to 20.
					pageIndex = 0;
					loadFaqList();

					// Dismissing the popup fires the dismiss listener below, which restores the
					// arrow.
					dropdownPopup.dismiss();
				}
			});

			dropdownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					switch (dropdownType) {
						case 1:
							setArrowDrawable(classTv, R.drawable.list_btn_zhankai_n);
							break;
						case 2:
							setArrowDrawable(courseTv, R.drawable.list_btn_zhankai_n);
							break;
					}
				}
			});

			if (!dropdownPopup.isShowing()) {
				dropdownPopup.showAsDropDown(cutLine);
			}
		}
	}

	@Override
	protected void initNavIcon() {
		Drawable icon = DensityUtil.getResources().getDrawable(R.drawable.nav_add);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
	}

	private String getSelectedId(int type) {
		// Any type other than 1 or 2 gives null.
		String selectedId = null;
		switch (type) {
			case 1:
				selectedId = classId;
				break;
			case 2:
				selectedId = courseId;
				break;
		}
		return selectedId;
	}

	private ArrayList<OptionItem> buildDropdownItems(int type) {
		// Returns the cached items when the type has not changed since the last build.
		if (dropdownType == type) {
			return popupItems;
		}
		ArrayList<OptionItem> items = new ArrayList<>();
		OptionItem item = new OptionItem();
		// The first entry has an empty value, so picking it sets the chosen filter to an empty
		// string.
		item.setValue("");
		switch (type) {
			case 1:
				item.setLabel("");
				items.add(item);
				// Adds one entry per cached class, with classID as the value and className as the
				// label.
				for(int i=0;i<classList.size();i++){
					OptionItem optionItem = new OptionItem();
					optionItem.setValue(classList.get(i).classID+"");
					optionItem.setLabel(classList.get(i).className);
					items.add(optionItem);
				}
				break;
			case 2:
				item.setLabel("");
				items.add(item);
				// Course entries come from the paired courseNames and courseIds arrays.
				items.addAll(CommonListPopuWindow.createItems(courseNames, courseIds));
				break;
		}
		return items;
	}

	@Override
	protected void onLeftClick() {
		finish();
	}

	private void setArrowDrawable(TextView textView, int arrowId) {
		Drawable arrow = ResourcesCompat.getDrawable(getResources(), arrowId, getTheme());
		arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
		// Places the arrow on the right of the text with a 5 dp gap.
		textView.setCompoundDrawablePadding(DensityUtil.dp2px(5));
		textView.setCompoundDrawables(null, null, arrow, null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back clears the same static values as the title's left text.
		ModelApplication.baseUrl = "";
		ModelApplication.courseUrl = "";
	}
}
