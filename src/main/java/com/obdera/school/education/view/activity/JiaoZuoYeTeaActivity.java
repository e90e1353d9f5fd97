/*
 * Teacher screen listing the homework for one assignment. findViews creates the presenter and
 * calls onConfirm. loadData shows a loading dialog and requests the list for homeworkId, and
 * showList or showError dismisses that dialog. Each showList call replaces the stored items and
 * binds a fresh adapter to the ListView. The back button finishes the activity, and onDestroy
 * cancels the presenter.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.education.adapter.JiaoZuoYeAdapter;
import com.obdera.school.education.bean.JiaoZuoYeObj;
import com.obdera.school.education.presenter.JiaoZuoYePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师交作业页面
 * @describe (老师交作业)
 */
public class JiaoZuoYeTeaActivity extends BaseActivity implements JiaoZuoYeContract.View2{
	private TextView titleView;
	private TextView rightButton;
	private TextView leftButton;
	private ListView listView;

	JiaoZuoYeContract.Presenter presenter;

	/**
	 * Holds the list most recently passed to showList; it starts empty, and no adapter is set
	 * until then.
	 */
	private List<JiaoZuoYeObj> items = new ArrayList<JiaoZuoYeObj>();

	//传homeworkId
	String  homeworkId = "";
	@Override
	protected void initContentView() {
		setContentView(R.layout.act_yuren_jiaozuoyetea);
	}

	@Override
	protected void findViews() {
		titleView = (TextView)findViewById(R.id.titlebarTextView);
		rightButton = (TextView) findViewById(R.id.rightButton);
		leftButton = (TextView) findViewById(R.id.leftButton);
		listView = (ListView)findViewById(R.id.lv_yuren_jiaozuoye);
		//查看作业列表
		presenter = new JiaoZuoYePresenter(this,context);
		presenter.onConfirm();

	}

	@Override
	protected void loadData() {
		// showList and showError both dismiss this dialog.
		LoadingDialog.show(context, "请稍候...");
		//查看作业列表
		presenter.loadList(homeworkId);
	}

	@Override
	protected void setListeners() {
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void releaseResources() {

	}
	//按钮监听
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();

		if(R.id.rightButton == i){

		} else if(R.id.leftButton == i){
			finish();
		}
	}

	@Override
	public void showList(List<JiaoZuoYeObj> m) {
		LoadingDialog.dismiss(context);
		// Takes the presenter's list by reference. A new adapter is built on every call rather
		// than the old one being updated.
		this.items = m;
		JiaoZuoYeAdapter courseInfoAdapter = new JiaoZuoYeAdapter(context, items);
		listView.setAdapter(courseInfoAdapter);
	}

	@Override
	public void showError(String msg) {
		LoadingDialog.dismiss(context);
		ToastUtil.show(context, msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy so the presenter stops delivering results to a finished view.
		presenter.onCancel();
	}
}
