/*
 * Lists the students who have not signed in for the syllabus that TeacherSignInActivity passes in
 * the syllabusID extra. loadUnsignList asks SignRequest for the list, and loadCallback turns the
 * outcome into one of three codes for uiHandler. The handler then shows the list, the all-signed
 * text or a retry page. The refresh button, the retry page and the adapter's retry listener all
 * call loadUnsignList again.
 */
package com.obdera.school.sign;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.school.R;
import com.obdera.school.faq.ui.BaseUIActivity;
import com.obdera.school.phone.view.Callback;
import com.obdera.school.phone.ui.widget.LoadingDialog;
import com.obdera.school.sign.adapter.UnSignAdapter;
import com.obdera.school.sign.entity.SignStudent;
import com.obdera.school.sign.request.SignRequest;
import com.obdera.school.sign.view.ErrorPageView;

import java.util.ArrayList;
import java.util.List;

public class TeacherUnSignInActivity extends BaseUIActivity {

	private ListView listView; // 未签到数据
	private UnSignAdapter unsignAdapter; // 未签到数据适配器
	private String syllabusId; // 课程id
	private SignRequest signModel; // 获取未签到数据
	private ErrorPageView retryView; // 重试页
	private FrameLayout wholeLayout; // 整体框架
	private TextView nullText; // 无未签到数据文本
	private TextView leftBarText; // 顶部导航返回按钮
	private TextView titleText; // 顶部导航标题
	private TextView rightBarText; // 顶部导航刷新按钮
	private List<SignStudent> unsignList; // 未签到列表
	private static int defaultLimit = 10000;
	private LoadingDialog loadingDialog; // 加载动画
	private String courseId;

	@Override
	protected View createBodyView() {
		return View.inflate(this, R.layout.class_teacher_unsign, null);
	}

	@Override
	protected void initViews() {
		syllabusId = getIntent().getStringExtra("syllabusID");
		courseId = getIntent().getStringExtra("courseID");

		activity = this;

		hideTitleLayout();
		listView = (ListView) findViewById(R.id.xlv_unsign_list);
		nullText = (TextView) findViewById(R.id.tv_null);
		rightBarText = (TextView) findViewById(R.id.bar_right_sign);
		titleText = (TextView) findViewById(R.id.bar_title_sign);
		leftBarText = (TextView) findViewById(R.id.bar_left_sign);
		titleText.setText("未签到");
		wholeLayout = (FrameLayout) findViewById(R.id.fl_whole);
		unsignList = new ArrayList<>();

		// The dialog is dismissed on every outcome, either by loadCallback or by showLoadError on
		// the no-network path.
		showProgressDialog("正在加载...");
		loadUnsignList();

	}

	@Override
	protected void setListeners() {

		DensityUtil.setPaddingDp(leftBarText, 100, 100, 100, 100);
		DensityUtil.setPaddingDp(titleText, 100, 100, 100, 100);
		DensityUtil.setPaddingDp(rightBarText, 100, 100, 100, 100);
		
		leftBarText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightBarText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog("正在加载...");
				loadUnsignList();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	@Override
	protected void release() {

	}

	/**
	 * Creates one SignRequest and reuses it; without a network the request is skipped and 199247
	 * shows the retry page.
	 */
	private void loadUnsignList() {

		if (signModel == null) {
			signModel = new SignRequest();
		}
		if (NetworkUtil.isNetworkAvailable(activity)) {
			signModel.requestUnsignList(activity, loadCallback, syllabusId);
		} else {
			uiHandler.sendEmptyMessage(199247);
		}
	}

	/**
	 * The adapter is created once, with a retry hook that reloads without showing a loading
	 * dialog; later calls pass it the current unsignList and refresh it.
	 */
	private void bindAdapter() {
		if (unsignAdapter == null) {
			unsignAdapter = new UnSignAdapter(activity, unsignList);
			listView.setAdapter(unsignAdapter);
			unsignAdapter.setOnRetryListener(new UnSignAdapter.OnRetryListener() {
				@Override
				public void onRetry() {
					loadUnsignList();
				}
			});
		} else {
			unsignAdapter.setData(unsignList);
			unsignAdapter.notifyDataSetChanged();
		}
	}

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 199245: non-empty list; 199246: null or empty result; 199247: no network or
				// failed request.
				case 199245:
					wholeLayout.setVisibility(View.GONE);
					nullText.setVisibility(View.GONE);
					bindAdapter();
					break;
				case 199246:
					wholeLayout.setVisibility(View.GONE);
					nullText.setVisibility(View.VISIBLE);
					// If an adapter already exists, it gets a fresh empty list so rows from an
					// earlier load disappear; before the first bind, no adapter is created here.
					if (unsignAdapter != null) {
						unsignList = new ArrayList<>();
						bindAdapter();
					}
					showLoadError(false);
					break;
				case 199247:
					wholeLayout.setVisibility(View.VISIBLE);
					nullText.setVisibility(View.GONE);
					showLoadError(true);
					break;
				default:
					break;
			}
		}
	};

	/***
	 * 显示异常
	 */
	private void showLoadError(boolean isNetworkError) {
		// The retry page is rebuilt on each network failure and the previous one is removed first,
		// so wholeLayout holds at most one.
		loadingDialog.dismiss();
		if (isNetworkError) {
			wholeLayout.setVisibility(View.VISIBLE);
			if (retryView != null) {
				wholeLayout.removeView(retryView.getRootView());
			}
			retryView = new ErrorPageView(activity);
			retryView.getRetryButton().setText("重试");
			retryView.setRetryListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgressDialog("正在加载...");
					loadUnsignList();
				}
			});
			wholeLayout.addView(retryView.getRootView());
		} else {
			wholeLayout.setVisibility(View.GONE);
			// An empty or null list ends here and shows "学生已全部签到!".
			nullText.setText("学生已全部签到!");
		}
	}

	/**
	 * Null and empty lists both map to 199246, and a failed request maps to 199247, the same code
	 * used when there is no network.
	 */
	private Callback<List<SignStudent>> loadCallback = new Callback<List<SignStudent>>() {
		@Override
		public void successCallBack(List<SignStudent> unSignListBeen) {
			handleUnsignList(unSignListBeen);
		}

		private void handleUnsignList(List<SignStudent> unSignListBeen) {
			loadingDialog.dismiss();
			if (unSignListBeen != null) {
				unsignList = unSignListBeen;
				if (unsignList != null && unsignList.size() > 0) {
					uiHandler.sendEmptyMessage(199245);
				} else {
					uiHandler.sendEmptyMessage(199246);
				}
			} else {
				uiHandler.sendEmptyMessage(199246);
			}
		}

		@Override
		public void failCallBack() {
			uiHandler.sendEmptyMessage(199247);
			loadingDialog.dismiss();
		}
	};

	/**
	 * 显示加载动画
	 *
	 * @param message 提示文字
	 */
	@Override
	public void showProgressDialog(String message) {
		// Each call creates a new dialog and keeps only the newest in loadingDialog, which is the
		// one the callbacks dismiss; nothing is shown while the activity is finishing.
		if (activity != null && !(activity.isFinishing())) {
			loadingDialog = LoadingDialog.create(activity);
			loadingDialog.setMessage(message);
			loadingDialog.show();
		}
	}

}
