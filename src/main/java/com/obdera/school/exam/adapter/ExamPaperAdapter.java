/*
 * Shows one row per subject, each row holding a grid of that subject's papers followed by its
 * coursewares that have no paper. getView stores the papers, those coursewares and the subject
 * name in a map on the grid's tag and makes this adapter the grid's click listener, and
 * onItemClick reads that map back. A tap past the paper count opens the courseware's web page. A
 * tap on a paper may first fetch the server's submit count. It then opens either the start dialog
 * or DoQuestionActivity. Whether a paper has unfinished progress is decided by cached exam data
 * under a path built from its course, paper and view ids.
 */
package com.obdera.school.exam.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.callback.ResultCallback;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.exam.dao.PaperDao;
import com.obdera.school.exam.entity.CwareForExam;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.newexam.ui.DoQuestionActivity;
import com.obdera.school.exam.request.PaperSubmitter;
import com.obdera.school.exam.submit.ExamNetworkCheck;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.exam.ui.ExamWebActivity;
import com.obdera.school.exam.widget.UnScrollGridView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 题库列表的adapter
 *
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ExamPaperAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    // Subject rows as supplied by the caller; a null list shows as an empty adapter through
    // getCount.
    private List<CwareForExam> cwares;
    private Context context;
    // Set by onItemClick from the tapped grid's tag, so it holds the tapped row's name; that value is
    // what launchDoQuestion passes on.
    private String eduSubjectName;

    public ExamPaperAdapter(Context context, List<CwareForExam> cwares) {
        this.cwares = cwares;
        this.context = context;
    }

	@Override
    public int getCount() {
		return cwares == null ? 0 : cwares.size();

    }

	@Override
    public Object getItem(int position) {
        return cwares.get(position);
    }

	@Override
    public long getItemId(int position) {
        return position;
    }

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so a hidden title or
		// an old grid tag from a recycled row never carries over.
		convertView = View.inflate(context, R.layout.exam_paper_item2, null);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_s_name);
		UnScrollGridView gv = (UnScrollGridView) convertView
				.findViewById(R.id.gv_paper_grid);

		// 加载试卷
		CwareForExam cw = cwares.get(position);
		List<Paper> papers = cw.getPapers();
		// This local shadows the field: it holds only this subject's coursewares without papers,
		// not the list of rows.
		List<CwareForExam> cwares = cw.getNoPaperSystemCwares();
		// Keys must match the ones onItemClick reads; the subject name is wrapped in a one-element
		// list because every map value is a List.
		Map<String, List> map = new HashMap<String, List>();
		map.put("currentPapers", papers);
		map.put("currentCwares", cwares);
		String eduSubjectName = cw.getCwShowName();
		map.put("subjectName", Collections.singletonList(eduSubjectName));
		gv.setTag(map);
		// 在学科下的已有的试卷和无试卷的课程系统目录视为空，作隐藏试题标题处理
		if ((papers != null && papers.size() > 0)
				|| (cwares != null && cwares.size() > 0)) {
			// The grid adapter takes papers first and coursewares second, and onItemClick relies
			// on grid positions counting all papers before any courseware.
			PaperGridAdapter adapter = new PaperGridAdapter(papers, context,
					cwares);
			gv.setAdapter(adapter);
			tv.setText(eduSubjectName);

		} else {
			// With no papers and no coursewares the title is hidden and the grid gets no adapter,
			// so the row shows nothing.
			tv.setVisibility(View.GONE);
		}
		gv.setOnItemClickListener(this);
		return convertView;
	}

	@SuppressWarnings("unchecked")
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores taps that come too soon after the previous one, so one paper cannot be launched
		// twice.
		if (ExamNetworkCheck.isFastClick()) {
			return;
		}
		// parent is the tapped grid, whose tag map was set in getView.
		Map<String, List> map = (Map<String, List>) parent.getTag();
		final List<Paper> currentPapers = map.get("currentPapers");
		List<CwareForExam> currentCwares = map.get("currentCwares");
		eduSubjectName = (String) map.get("subjectName").get(0);
		// A position at or past the paper count, or any position when papers is null, refers to a
		// courseware entry.
		if (currentPapers == null || position >= currentPapers.size()) {
			// 点击无试题的课程系统目录
			if (NetworkUtil.isConnected(context)) {
				if (currentCwares == null || currentCwares.size() <= 0) {
					return;
				}
				// Subtracts the paper count to index the courseware list; with 3 papers, position
				// 4 gives page 1, the second courseware.
				int page = 0;
				if (currentPapers != null) {
					page = position - currentPapers.size();
				} else {
					page = position;
				}
				CwareForExam cw = currentCwares.get(page);
				Intent intent = new Intent(context, ExamWebActivity.class);
				intent.putExtra("eduSubjectID", cw.getEduSubjectID());
				context.startActivity(intent);
			} else {
				ToastUtil.show(context, "请连接网络");
			}
			return;
		}
		Paper paper = currentPapers.get(position);
		if (paper == null) {
			return;
		}
		// 答题次数
		final int contestTimes = paper.getContestTimes();
		// Starting a paper is only offered online; offline only a toast is shown.
		if (NetworkUtil.isConnected(context)) {
			final boolean isCached = isCached(paper);
			final int cmd = 0;
			// A positive contestTimes limits attempts, so the server's submit count is fetched
			// before starting; zero or less skips the check.
			if(contestTimes>0){
				final Paper tempPaper = paper;
				PaperSubmitter.getSubmitCount(context, paper.getPaperViewID(), new ResultCallback<Integer>() {
					@Override
					public void onPrepare() {
						LoadingDialog.show(context, "加载中。。。");
					}
					
					@Override
					public void onSuccess(Integer data) {
						LoadingDialog.dismiss(context);
						try {
							// The fetched count is also saved as text to the local paper record.
							PaperDao.updatePaperSubmitTimes(tempPaper.getPaperID(), data+"");
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						// With contestTimes 2, a server count of 2 or more blocks the paper; a
						// count of 1 lets it start.
						if (data >= contestTimes) {
							Toast.makeText(context,
									"这套题只允许做" + contestTimes + "次, 您已经做过了",
									Toast.LENGTH_SHORT).show();
						} else {
							//当场检测不用直接跳转
							if("6".equals(tempPaper.getPaperUse())){
								// paperUse "6" always goes through the dialog, even with no cached
								// progress, so its one-attempt warning is shown.
								showStartDialog(context, cmd, tempPaper, isCached);
							}else{
								if (isCached) {
									showStartDialog(context, cmd, tempPaper, isCached);
								} else {
									startPaper(cmd, tempPaper, isCached);
								}
							}
						}
					}
					
					@Override
					public void onFailure(String errorTips) {
						LoadingDialog.dismiss(context);
						ToastUtil.show(context, "网络请求失败，请重试");
					}
				});
				
			}else{
				// Papers without an attempt limit go straight to the dialog or the launch, based
				// only on cached progress.
				if (isCached) {
					showStartDialog(context, cmd, paper, isCached);
				} else {
					startPaper(cmd, paper, isCached);
				}
			}
		} else {
			ToastUtil.show(context, "请连接网络");
		}
	}


    // Opens the confirm dialog. Its text and buttons depend on whether the paper is type "6" and
    // whether progress is cached. Confirm launches with the given isCached. Cancel on cached
    // progress of any other type deletes the cache and launches fresh. Cancel in every other case
    // only dismisses.
    @TargetApi(14)
	private void showStartDialog(final Context context, final int cmd,
			final Paper paper, final boolean isCached) {
		final ConfirmDialog2 dialog = new ConfirmDialog2(context);
		dialog.show();
		final ConfirmDialog2.DialogViews views = dialog.getViews();
		//当场检测提示
		if("6".equals(paper.getPaperUse())){
			views.messageView.setText("本试题只能做一次，请安排好时间，未做完前请勿交卷，交卷后不能再作答！");
		}else{
			if (isCached) {
				views.messageView.setText("上次未做完，是否继续做题。");
			}
		}
		
		if (!isCached) {
			views.confirmButton.setText("开始做题");
		} else {
			views.confirmButton.setText("继续做题");
			// For type "6" the cancel button keeps its default text, since cancelling never
			// restarts that paper.
			if(!"6".equals(paper.getPaperUse())){
				views.cancelButton.setText("重新开始");
			}
		}
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPaper(cmd, paper, isCached);
				dialog.dismiss();
			}
		});
		views.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				//当场检测试题一次性！
				if("6".equals(paper.getPaperUse()))return;
				if (isCached) {
					// The cached answers are removed before launching with isCache false, so the
					// restart does not see the old progress.
					deleteCache(paper);
					startPaper(cmd, paper, false);
				}
			}
		});
	}

    private void startPaper(int cmd, Paper paper, boolean isCached) {
        launchDoQuestion(cmd, paper, isCached);
    }

    // Passes the eduSubjectName field, which holds the name of the most recently tapped row; the
    // cmd extra is written as 0.
    private void launchDoQuestion(int cmd, Paper paper, boolean isCached) {
        Intent intent = new Intent(context, DoQuestionActivity.class);
        intent.putExtra("paper", paper);
        intent.putExtra("cmd", 0);
        intent.putExtra("eduSubjectName", eduSubjectName);
        intent.putExtra("isCache", isCached);
        context.startActivity(intent);
    }

    private boolean isCached(Paper paper) {
        return ExamPaperUtils.hasExamData(context, buildCachePath(paper));
    }

    private void deleteCache(Paper paper) {
        ExamPaperUtils.deleteExamData(context, buildCachePath(paper));
    }

    // For siteCourseID 12, paperID 34 and paperViewID 56 this gives "/12/34-56"; isCached and
    // deleteCache both use it, so they address the same data.
    private String buildCachePath(Paper paper) {
        return "/" + paper.getSiteCourseID() + "/" + paper.getPaperID() + "-"
                + paper.getPaperViewID();
    }
}
