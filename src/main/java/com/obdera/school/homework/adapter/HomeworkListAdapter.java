/*
 * Shows one row per homework with its name, question count, close time and mastery percent, plus a
 * button whose label, color and background follow the homework status. For statuses 1 and 2 the
 * button looks for saved progress at a path built from the course, paper and work ids. If progress
 * exists, a dialog offers to continue or restart; otherwise DoQuestionActivity opens directly. The
 * fromCache field carries that choice into launchDoQuestion, so it is set right before each
 * launch. The record area opens HomeworkExamRecordActivity for the row's homework.
 */
package com.obdera.school.homework.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.util.DateUtils;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.exam.newexam.ui.DoQuestionActivity;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.homework.entity.HomeworkEntity;
import com.obdera.school.homework.ui.HomeworkExamRecordActivity;
import com.obdera.school.homework.util.ViewFinder;

import java.util.ArrayList;

public class HomeworkListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HomeworkEntity> homeworkList;
	/**
	 * Read by launchDoQuestion into the isCache extra. Each launch path sets it first.
	 */
	private boolean fromCache;
	private Resources resources;

	/**
	 * Replaces the backing list and redraws. getCount and getView read this list directly.
	 */
	public void setHomeworkList(ArrayList<HomeworkEntity> homeworkList) {
		this.homeworkList = homeworkList;
		notifyDataSetChanged();

	}

	public HomeworkListAdapter(Context context,
			ArrayList<HomeworkEntity> homeworkList) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.homeworkList = homeworkList;
		resources = context.getResources();
	}

	public int getCount() {
		return homeworkList.size();
	}

	public Object getItem(int position) {
		return homeworkList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_homewrok_list, null);
		}
		TextView tv_workname = ViewFinder.findViewCached(view,
				R.id.tv_workname);
		TextView tv_ques_count = ViewFinder.findViewCached(view,
				R.id.tv_ques_count);
		TextView tv_close_time = ViewFinder.findViewCached(view,
				R.id.tv_close_time);
		LinearLayout start_exam = ViewFinder.findViewCached(view,
				R.id.ll_start_exam);
		TextView tv_start_exam = ViewFinder.findViewCached(view,
				R.id.tv_start_exam);
		ImageView iv_already_close = ViewFinder.findViewCached(view,
				R.id.iv_already_close);
		TextView tv_master_degree = ViewFinder.findViewCached(view,
				R.id.tv_master_degree);
		LinearLayout ll_exam_record = ViewFinder.findViewCached(view,
				R.id.ll_exam_record);

		final HomeworkEntity homework = homeworkList.get(position);
		tv_workname.setText(homework.getWorkName());
		tv_ques_count.setText(homework.getQuestionCount() + "道题");
		// The close time is parsed and then reformatted by DateUtils for the label.
		String date = DateUtils.formatDate(DateUtils.parseDate(homework.getCloseTime()));
		tv_close_time.setText("关闭时间：" + date);
		// The mastery value is rounded half up. A negative result, such as -3.2 rounding to -3,
		// shows as "----%", while -0.4 rounds to 0 and shows "0%".
		Float userScore = Float.valueOf(homework.getMasterDegree());
		int round = Math.round(userScore);
		if (round < 0) {
			tv_master_degree.setText("----%");
		} else {
			tv_master_degree.setText(round + "%");
		}

		// Statuses 1 and 2 show a label on the selector background. Statuses 3 and 5 show a white
		// label on gray. Status 4 hides the label and shows the closed image. Other values leave
		// the look the recycled view already had.
		switch (homework.getStatus()) {
		case 1:
			tv_start_exam.setVisibility(View.VISIBLE);
			iv_already_close.setVisibility(View.GONE);
			tv_start_exam.setText("开始做题");
			tv_start_exam.setTextColor(resources
					.getColor(R.color.start_exam_text));
			start_exam.setBackgroundResource(R.drawable.start_exam_btn_selector);
			break;
		case 2:
			tv_start_exam.setVisibility(View.VISIBLE);
			iv_already_close.setVisibility(View.GONE);
			tv_start_exam.setText("继续练习");
			tv_start_exam.setTextColor(resources
					.getColor(R.color.start_exam_text));
			start_exam.setBackgroundResource(R.drawable.start_exam_btn_selector);
			break;
		case 3:
			tv_start_exam.setVisibility(View.VISIBLE);
			iv_already_close.setVisibility(View.GONE);
			tv_start_exam.setText("已掌握");
			tv_start_exam.setTextColor(resources.getColor(R.color.white));
			start_exam.setBackgroundResource(R.color.work_list_gray);
			break;
		case 4:
			tv_start_exam.setVisibility(View.GONE);
			iv_already_close.setVisibility(View.VISIBLE);
			start_exam.setBackgroundResource(R.color.work_list_gray);
			break;
		case 5:
			tv_start_exam.setVisibility(View.VISIBLE);
			iv_already_close.setVisibility(View.GONE);
			tv_start_exam.setText("已提交");
			tv_start_exam.setTextColor(resources.getColor(R.color.white));
			start_exam.setBackgroundResource(R.color.work_list_gray);
			break;

		default:
			break;
		}

		// A new listener is set on each bind and captures this row's homework. Statuses 1 and 2
		// start work, 3 and 4 show a toast, and 5 or any other value does nothing.
		start_exam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (homework.getStatus()) {
				case 1:
				case 2:

					// Saved progress is looked up at the path from buildCachePath. If it is
					// present, the user chooses between continuing and restarting.
					boolean hasCache = hasCache(homework);
					if (hasCache) {
						showContinueDialog(context, 1025,
								homework);
					} else {
						fromCache = false;
						launchDoQuestion(homework);
					}
					break;
				case 3:
					Toast.makeText(context, "作业已完成", Toast.LENGTH_SHORT).show();

					break;
				case 4:
					Toast.makeText(context, "作业已关闭", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		});

		ll_exam_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						HomeworkExamRecordActivity.class);
				intent.putExtra("homework", homework);
				context.startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * DoQuestionActivity receives command 5, the isCache flag taken from fromCache, the source
	 * "homework" and the serialized homework.
	 */
	private void launchDoQuestion(HomeworkEntity homework) {
		Intent intent = new Intent(context, DoQuestionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("cmd", 5);
		bundle.putBoolean("isCache", fromCache);
		bundle.putString("from", "homework");
		bundle.putSerializable("homework", homework);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * The dialog is shown before its texts and listeners are set on it.
	 */
	private void showContinueDialog(Context context, int type,
			final HomeworkEntity homework) {
		final ConfirmDialog2 dialog = new ConfirmDialog2(context);
		dialog.show();

		ConfirmDialog2.DialogViews views = dialog.getViews();
		views.messageView.setText("上次未做完，是否继续做题。");
		views.confirmButton.setText("继续做题");
		views.cancelButton.setText("重新开始");

		// Continue from the cached answers
		dialog.setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fromCache = true;
				launchDoQuestion(homework);
				dialog.dismiss();
			}
		});
		// Drop the cached answers and start over
		views.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The saved data is deleted before the activity is launched with isCache false.
				clearCache(homework);
				fromCache = false;
				launchDoQuestion(homework);
			}
		});

	}

	private boolean hasCache(HomeworkEntity homework) {
		String path = buildCachePath(homework);
		return ExamPaperUtils.hasExamData(context, path);
	}

	private void clearCache(HomeworkEntity homework) {
		String path = buildCachePath(homework);
		ExamPaperUtils.deleteExamData(context, path);
	}

	/**
	 * Builds "/course/paper-work" from the homework ids, so course 12, paper 34 and work 56 give
	 * "/12/34-56". hasCache and clearCache both use it, so they always address the same saved
	 * data.
	 */
	private String buildCachePath(HomeworkEntity homework) {
		StringBuilder builder = new StringBuilder();
		builder.append("/");
		builder.append(homework.getCourseId());
		builder.append("/");
		builder.append(homework.getPaperID());
		builder.append("-");
		builder.append(homework.getWorkId());
		return builder.toString();
	}

}
