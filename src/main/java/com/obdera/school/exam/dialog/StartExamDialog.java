/*
 * Shows a full-screen confirmation before an exam paper is opened or resumed. The constructor
 * stores the paper, the resume flag and a listener. setupViews fills the window and sets the
 * labels. The confirm button passes the paper and the flag back to StartExamListener.onConfirm and
 * then dismisses.
 */
package com.obdera.school.exam.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.phone.ui.widget.BaseDialog;

// 开始考试确认对话框
public class StartExamDialog extends BaseDialog {

	/**
	 * Must be non-null: the confirm click calls it without a check.
	 */
	StartExamListener listener;
	// 试卷
	private Paper paper;
	// 是否是继续考试
	private boolean continueExam;

	public StartExamDialog(Context context, int theme, Paper paper, boolean continueExam, StartExamListener listener) {
		super(context, theme);
		this.paper = paper;
		// Picks the confirm button's label and is handed back unchanged in onConfirm.
		this.continueExam=continueExam;
		this.listener = listener;
	}

	@Override
	public void setupContentView() {
		setContentView(R.layout.view_homework_student_dialog);
	}

	@Override
	public void setupViews() {
		Window window = this.getWindow();
		// Width and height are both MATCH_PARENT, so the dialog window covers the whole screen.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度充满全屏
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		initViews();
		// A tap outside closes the dialog like the cancel button, and no callback fires.
		setCanceledOnTouchOutside(true);
	}

	private void initViews() {
		// 确定
		findViewById(R.id.sure_tv).setOnClickListener(clickListener);
		findViewById(R.id.cancel_tv).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.sure_tv)).setText(continueExam ? "继续考试" : "开始考试");
		TextView des=(TextView) findViewById(R.id.title);
		des.setText("试卷只能做一次，请安排好时间。\n未做完前请勿提交，提交后不能再答！");
	}

	/**
	 * 按钮的点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sure_tv:
				// The callback runs before dismiss, so it is called while the dialog is still
				// showing.
				listener.onConfirm(paper, continueExam);
				dismiss();
				break;
			case R.id.cancel_tv:
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	// 确认开始考试的回调
	public interface StartExamListener {
		void onConfirm(Paper paper, boolean continueExam);
	}
}
