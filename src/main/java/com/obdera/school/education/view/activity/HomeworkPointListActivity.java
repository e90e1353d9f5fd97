/*
 * Lists homework entries for grading, filtered by a class picker opened from the title. Every
 * onStart shows a loading dialog and asks the presenter for classes. showClasses rebuilds
 * classList with a leading "全部" entry whose id is empty, then asks for points for the current
 * classId. showHomeworkPoints replaces pointList and sets a new adapter on the list. Choosing a
 * class in the title popup stores its id and name and reloads the points. Tapping a row with
 * status "1" opens GivePointActivity for that student.
 */
package com.obdera.school.education.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.util.DrawableUtil;
import com.obdera.school.education.adapter.HomeworkPointAdapter;
import com.obdera.school.education.bean.HomeworkPointListObj;
import com.obdera.school.education.bean.StudentClassInfo;
import com.obdera.school.education.presenter.HomeworkPointPresenter;
import com.obdera.school.education.widget.TopMiddlePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业评分列表
 * 
 */
public class HomeworkPointListActivity extends BaseActivity implements
        HomeworkPointContract.View2 {
	HomeworkPointContract.Presenter presenter;
	// 标题栏
	private TextView leftBtnTv, titleTv, rightBtnTv;
    private ListView listView;
    private View lineView;
	private TopMiddlePopup classPopup;
	/**
	 * The first element is always the "全部" entry added in showClasses, and the server's classes
	 * follow it.
	 */
	private List<StudentClassInfo.ClassListInfo> classList = new ArrayList<>();
	/**
	 * Replaced wholesale by showHomeworkPoints. The row click handler indexes it by list position,
	 * so it must match the list that the current adapter shows.
	 */
	private List<HomeworkPointListObj> pointList = new ArrayList<>();
	/**
	 * Starts as "", the same id as the "全部" entry, so the first load asks for all classes.
	 */
	private String classId = "";
	private String className = "";

	@Override
	protected void initContentView() {
		setContentView(R.layout.act_yuren_homeworkpointlist);
	}

	@Override
	protected void initViews() {
		titleTv = (TextView) findViewById(R.id.titlebarTextView);
        rightBtnTv = (TextView) findViewById(R.id.rightButton);
        leftBtnTv = (TextView) findViewById(R.id.leftButton);
		lineView = findViewById(R.id.line_yuren_homeworkpointlist);

		titleTv.setText("全部班级");
		DrawableUtil.setDrawable(this, R.drawable.nav_btn_zhankai, titleTv,10);
		listView = (ListView) findViewById(R.id.lv_yuren_homeworkpointlist);
		// Unlike the other screens, the presenter is created in initViews, and onStart uses it
		// from then on.
		presenter = new HomeworkPointPresenter(this, context);
		presenter.onConfirm();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible again, for example after
		// GivePointActivity closes, so classes and points are fetched again.
		LoadingDialog.show(context, "请稍候...");
		presenter.loadClasses();
	}

	@Override
	protected void setListeners() {
		rightBtnTv.setOnClickListener(this);
		leftBtnTv.setOnClickListener(this);
		titleTv.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows with status "1" open the grading screen. Taps on other rows are
				// ignored.
				if ("1".equals(pointList.get(position).getStatus())) {
					// These extra keys must match the ones GivePointActivity reads in initViews.
					Intent intent = new Intent(context, GivePointActivity.class);
					intent.putExtra("workID", pointList.get(position).getWorkID());
					intent.putExtra("uid", pointList.get(position).getUid());
					intent.putExtra("name",pointList.get(position).getFullname());
					intent.putExtra("scoreType",pointList.get(position).getScoreType());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void release() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
        int id = v.getId();
        if (R.id.rightButton == id) {
        } else if (R.id.leftButton == id) {
            finish();
        } else if (R.id.titlebarTextView == id) {
            // The popup is handed the current classList. Position i in the callback indexes that
            // same list.
            classPopup = new TopMiddlePopup(this,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView,
                                                View view, int i, long l) {
                            // Position 0 picks "全部", which sets classId to "" and loads the points
                            // for all classes.
                            className = classList.get(i).getClassName();
                            titleTv.setText(className);
                            classId = classList.get(i).getClassID();
                            // No loading dialog is shown for this reload, so showHomeworkPoints
                            // only dismisses whatever dialog is still open.
                            presenter.loadHomeworkPoints(classId);
                            classPopup.dismiss();
                            DrawableUtil.setDrawable(HomeworkPointListActivity.this,
                                    R.drawable.nav_btn_zhankai, titleTv, 10);
                        }
                    }, classList);
            classPopup.show(lineView);
        }
	}

	@Override
	public void showHomeworkPoints(List<HomeworkPointListObj> msg) {
        LoadingDialog.dismiss(context);
        pointList = msg;
        // A new adapter is set on every result rather than the old one being updated.
        HomeworkPointAdapter adapter = new HomeworkPointAdapter(context, pointList);
        listView.setAdapter(adapter);
    }

	@Override
	public void showClasses(List<StudentClassInfo.ClassListInfo> msg) {
		// Clearing first keeps repeated onStart calls from adding a second "全部" entry and
		// duplicate classes.
		classList.clear();
		StudentClassInfo.ClassListInfo classListInfo = new StudentClassInfo.ClassListInfo();
		classListInfo.setClassID("");
		classListInfo.setClassName("全部");
		classList.add(classListInfo);
		classList.addAll(msg);
		// Uses the last chosen classId, so the class filter survives a return to the screen. The
		// title text is not reset here.
		presenter.loadHomeworkPoints(classId);
	}

	@Override
	public void showError(String messageId) {
		LoadingDialog.dismiss(context);
		ToastUtil.show(context, messageId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.onCancel();
	}
}
