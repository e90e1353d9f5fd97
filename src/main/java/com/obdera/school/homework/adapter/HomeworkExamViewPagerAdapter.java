/*
 * Drives a ViewPager of homework questions, one page per question, each page holding a ListView of
 * options framed by a header and a footer. The adapter reads and writes state owned by the
 * activity: selectedAnswers while answering, and the parallel lists doneQuestionIds and
 * questionResults when graded results are shown. Option taps arrive through onItemClick, which
 * removes the header offset and passes on to onExamItemAction; that method updates the selection
 * and option states and may ask the activity to turn the page. The image getter built in the
 * constructor serves every Html.fromHtml call here, and setPrimaryItem reports the current page's
 * section title to the handler.
 */
package com.obdera.school.homework.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.DownloadUtil;
import com.obdera.frame.util.StorageUtil;
import com.obdera.school.R;
import com.obdera.school.exam.adapter.ExamItemActionListener;
import com.obdera.school.faq.widget.ExamView;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.homework.entity.QuestionResult;
import com.obdera.school.homework.ui.HomeworkChapterExamActivity;
import com.obdera.school.exam.ui.QuestionListHelper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("CutPasteId")
public class HomeworkExamViewPagerAdapter extends PagerAdapter implements OnItemClickListener, ExamItemActionListener {

	/**
	 * One entry per page; the page position indexes this list directly.
	 */
	private ArrayList<HomeworkQuestion> questionGroups;
	private HomeworkChapterExamActivity activity;
	private Handler handler;
	// 题目ID对应的题号和知识点信息
	private HashMap<String, QuestionPosition> knowledgePoints;

	/**
	 * When true, selecting an option of a question of type 1 or 3 schedules a move to the next
	 * page.
	 */
	public boolean autoJump = true;

	/**
	 * Set by setPrimaryItem to the page now in front, which is also tagged there with its
	 * position.
	 */
	private View currentView;

	public HomeworkExamViewPagerAdapter(ArrayList<HomeworkQuestion> questionGroups, HomeworkChapterExamActivity activity, HashMap<String, QuestionPosition> groups, Handler h) {
		this.questionGroups = questionGroups;
		this.activity = activity;
		this.handler = h;
		this.knowledgePoints = groups;
		// Downloaded images are cached under the external storage root joined with the "imagepath"
		// property from the app config.
		imageDirectory = Environment.getExternalStorageDirectory().getPath() + File.separator + BaseConfig.getInstance().getConfig().getProperty("imagepath");
		// Resolution order per source: an http source is looked up in the cache by a hashed name,
		// else downloaded into the cache when external storage is available, else read straight
		// from the URL without caching; any other source is read as a local file path.
		imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				String imageName = null;
				String localImagePath = null;
				// 网络图片：优先读取本地缓存，否则下载或直接读取
				if (source.contains("http")) {
					// The hash of the full URL names the cache file, so the same URL maps to the
					// same file on every call, and the .gif suffix is added whatever the image
					// type.
					imageName = HashUtil.hash(source) + ".gif";
					localImagePath = imageDirectory + "/" + imageName;
					File file = new File(localImagePath);
					if (file.isFile()) {
						drawable = Drawable.createFromPath(localImagePath);
					} else {
						if (StorageUtil.isExternalStorageAvailable()) {
							// A failed download leaves drawable null, so no bounds are set and
							// null is returned.
							boolean sucess = DownloadUtil.download(source, localImagePath);
							if (sucess) {
								drawable = Drawable.createFromPath(localImagePath);
							}
						} else {
							// Nothing is written to disk on this path, so the image is fetched
							// over the network on the calling thread each time it is needed.
							InputStream in = null;
							try {
								in = new URL(source).openStream();
								drawable = Drawable.createFromStream(in, "");
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (in != null) {
									try {
										in.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				} else {
					drawable = Drawable.createFromPath(source);
				}
				if (drawable != null) {
					// Images are drawn at one and a half times their intrinsic size; for example a
					// 40 by 20 image gets bounds 60 by 30, and a width of 41 gives 61 because the
					// integer division rounds down.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 3 / 2, drawable.getIntrinsicHeight() * 3 / 2);
				}
				return drawable;
			}
		};
	}

	private String imageDirectory;
	private Html.ImageGetter imageGetter;

	@Override
	public int getCount() {
		return questionGroups == null ? 0 : questionGroups.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough.
		return view == object;
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Every call inflates a new page; a page removed in destroyItem is not reused.
		View view = LayoutInflater.from(activity).inflate(R.layout.homework_exam_viewpager_item, null);
		ListView listview = (ListView) view.findViewById(R.id.question_opions_list);

		View headView = LayoutInflater.from(activity).inflate(R.layout.homework_exam_header_layout, null);
		View footerView = LayoutInflater.from(activity).inflate(R.layout.homework_exam_footer_layout, null);

		// The header shifts option rows down by one position, which onItemClick undoes before
		// treating the position as an option index.
		listview.addHeaderView(headView);
		listview.addFooterView(footerView);

		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 开始拖动时
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// 让列表获取焦点
					view.setFocusable(true);
					view.setFocusableInTouchMode(true);
					view.requestFocus();
					// 隐藏软键盘
					try {
						// The keyboard is closed through the window token of whichever view holds
						// focus in the activity; with no focused view there is nothing to close,
						// and any failure is only logged.
						if (activity.getCurrentFocus() != null) {
							InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// The holder keeps the page's child views in the page's tag so they are looked up once per
		// page.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		if (viewHolder == null) {// viewHolder初始化
			viewHolder = new ViewHolder();
			viewHolder.listView = (ListView) view.findViewById(R.id.question_opions_list);
			// Option taps on every page are routed to this adapter's onItemClick.
			viewHolder.listView.setOnItemClickListener(this);
			viewHolder.topicText = (TextView) view.findViewById(R.id.questionTopicTextView);
			viewHolder.userAnswerText = (TextView) view.findViewById(R.id.userAnswerTextView);
			viewHolder.answerText = (TextView) view.findViewById(R.id.questionanswerTextView);
			viewHolder.resolveText = (TextView) view.findViewById(R.id.questionResolveTextView);
			viewHolder.countText = (TextView) view.findViewById(R.id.tv_count_rightrate);
			viewHolder.answerLayoutView = view.findViewById(R.id.answerLayout);
			viewHolder.resolveLayoutView = view.findViewById(R.id.resolveLayout);
			viewHolder.topicLayout = (LinearLayout) view.findViewById(R.id.questionTopicLayout);
			viewHolder.answerLayout = (LinearLayout) view.findViewById(R.id.questionanswerLayout);
			viewHolder.resolveLayout = (LinearLayout) view.findViewById(R.id.questionResolveLayout);

			viewHolder.myAnswerText = (TextView) view.findViewById(R.id.questionmyanswerTextView);
			viewHolder.myAnswerLayout = (LinearLayout) view.findViewById(R.id.questionmyAnswerLayout);
			view.setTag(viewHolder);
		}
		// 对应的 题
		HomeworkQuestion group = this.questionGroups.get(position);
		// The question is stored on the ListView so onItemClick can recover it from the parent
		// view.
		viewHolder.listView.setTag(group);

		// 题目和选项
		bindQuestion(viewHolder, group);

		// Answer and analysis are hidden only while answering and only on pages other than the
		// activity's selectedIndex; in every other case they are shown.
		if (activity.isAnswering && activity.selectedIndex != position) {// 答卷中
			bindAnswerState(viewHolder, group, false);
		} else {
			bindAnswerState(viewHolder, group, true);
		}
		container.addView(view, 0);
		return view;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	@Override
	public void onExamItemAction(ExamOptionAdapter adapter, HomeworkQuestion group, int optionIndex) {

		// Header taps (position -1 after the offset) and footer taps (position equal to the option
		// count) fall outside the range and are ignored, as are all taps once the activity is no
		// longer answering.
		if (optionIndex < 0 || optionIndex >= group.getOptions().size() || !this.activity.isAnswering) {
			return;
		}
		// selectedAnswers maps a question id to its chosen option indices, and state 3 marks a
		// chosen option while 0 marks an unchosen one. Tapping a chosen option unchooses it and
		// drops the map entry once its list is empty; tapping another adds it, and for types 1 and
		// 3 the earlier choice is cleared first. Example, type 1 holding [2]: tapping 0 resets
		// option 2 and leaves [0]; tapping 0 again empties the list and removes the key.
		if (activity.selectedAnswers.get(group.getQuestionId()) != null) {
			if (activity.selectedAnswers.get(group.getQuestionId()).contains(optionIndex)) {
				// The Integer cast makes ArrayList remove the value optionIndex rather than the
				// element at that index.
				activity.selectedAnswers.get(group.getQuestionId()).remove((Integer) optionIndex);
				group.getOptions().get(optionIndex).setState(0);
				if (this.activity.selectedAnswers.get(group.getQuestionId()).isEmpty()) {
					activity.selectedAnswers.remove(group.getQuestionId());
				}
			} else {
				if ((group.getQuesType() == 1 || group.getQuesType() == 3) && !activity.selectedAnswers.get(group.getQuestionId()).isEmpty()) {
					// The earlier choice is reset to 0 before the list is cleared, so its row no
					// longer shows as chosen.
					group.getOptions().get(activity.selectedAnswers.get(group.getQuestionId()).get(0)).setState(0);
					activity.selectedAnswers.get(group.getQuestionId()).clear();
				}
				activity.selectedAnswers.get(group.getQuestionId()).add(optionIndex);
				group.getOptions().get(optionIndex).setState(3);

			}
		} else {
			ArrayList<Integer> options = new ArrayList<Integer>();
			options.add(optionIndex);
			activity.selectedAnswers.put(group.getQuestionId(), options);
			group.getOptions().get(optionIndex).setState(3);
		}

		// The options adapter redraws its rows with the new states.
		adapter.notifyDataSetChanged();

		if (autoJump) {
			// The state is non-zero only when this tap chose the option, so unchoosing never turns
			// the page; the move is sent as message 1 to the activity's nextPageHandler after 300
			// ms.
			if (group.getOptions().get(optionIndex).getState() != 0) {
				if (group.getQuesType() == 1 || group.getQuesType() == 3) {
					// 自动移动到下一题
					activity.nextPageHandler.sendEmptyMessageDelayed(1, 300);
				}
			}
		}
	}

	/**
	 * 答案、解析。
	 * 
	 * @param viewHolder
	 * @param group
	 * @param showAnswer
	 */
	@SuppressWarnings("deprecation")
	private void bindAnswerState(ViewHolder viewHolder, HomeworkQuestion group, boolean showAnswer) {

		// instantiateItem calls this after bindQuestion, so the hiding branch also overrides the
		// graded-result label that bindQuestion may have shown, while the showing branch leaves
		// that label as bindQuestion set it.
		if (showAnswer) {
			viewHolder.answerLayoutView.setVisibility(View.VISIBLE);
			viewHolder.resolveLayoutView.setVisibility(View.VISIBLE);

		} else {
			viewHolder.userAnswerText.setVisibility(View.GONE);
			viewHolder.answerLayoutView.setVisibility(View.GONE);
			viewHolder.resolveLayoutView.setVisibility(View.GONE);

		}
		if (group != null) {
			String answer = group.getRightAnswer();
			// A missing right answer, or the literal text "null", is shown as "无".
			if (TextUtils.isEmpty(answer) || "null".equals(answer)) {
				answer = "无";
			}
			// 含表格或图片时用ExamView加载，否则加载文字
			if (!answer.contains("<table") && !answer.contains("<img") && !answer.contains("<TABLE") && !answer.contains("<IMG")) {
				viewHolder.answerText.setText(Html.fromHtml(answer, imageGetter, null));
				viewHolder.answerLayout.removeAllViews();
				viewHolder.answerLayout.addView(viewHolder.answerText);
				answer = null;

			} else {
				ExamView examView = new ExamView(activity);
				examView.loadContent(answer);
				viewHolder.answerLayout.removeAllViews();
				viewHolder.answerLayout.addView(examView);

			}
			// The same variable is reused for the analysis text, with a missing or "null" analysis
			// shown as "无".
			String resolve = group.getAnalysis();
			if (!TextUtils.isEmpty(resolve) && !"null".equals(resolve)) {
				answer = resolve;
			} else {
				answer = "无";
			}

			// 加载正确率

			if ("0".equals(group.getAnswerCount())) {
				viewHolder.countText.setText("本题已被回答0次，正确率0%");
			} else {
				try {
					// Example: 1 right of 3 answers gives 33.33%. The number format follows the
					// default locale. Missing or unparseable counts fall back to 0 answers and 0%.
					float rightRate = Float.parseFloat(group.getRightCount()) / Float.parseFloat(group.getAnswerCount());
					NumberFormat numberformat = NumberFormat.getNumberInstance();
					numberformat.setMaximumFractionDigits(2);
					String rightPercent = numberformat.format(rightRate * 100);
					viewHolder.countText.setText("本题已被回答" + group.getAnswerCount() + "次，正确率" + rightPercent + "%");
				} catch (Exception e) {
					viewHolder.countText.setText("本题已被回答0次，正确率0%");
					e.printStackTrace();
				}
			}

			// 含表格或图片时用ExamView加载，否则加载文字
			if (!answer.contains("<table") && !answer.contains("<img") && !answer.contains("<TABLE") && !answer.contains("<IMG")) {
				viewHolder.resolveText.setText(Html.fromHtml(answer, imageGetter, null));
				viewHolder.resolveLayout.removeAllViews();
				viewHolder.resolveLayout.addView(viewHolder.resolveText);
			} else {
				ExamView examView = new ExamView(activity);
				examView.loadContent(answer);
				viewHolder.resolveLayout.removeAllViews();
				viewHolder.resolveLayout.addView(examView);

			}
		}

	}

	/**
	 * 题干、选项和批改结果。
	 *
	 * @param viewHolder
	 * @param group
	 */
	@SuppressWarnings("unchecked")
	public void bindQuestion(ViewHolder viewHolder, HomeworkQuestion group) {
		// Hidden first, so it shows only when a graded result below makes it visible.
		viewHolder.userAnswerText.setVisibility(View.GONE);

		// The stem numbering below and buildTitle both read this entry, so every question id needs
		// one.
		QuestionPosition groupIndex = knowledgePoints.get(group.getQuestionId());
		// 知识点、题干、选项
		// 选项
		ArrayList<QuestionOption2> options = (ArrayList) group.getOptions();
		// While answering, option states are rebuilt from selectedAnswers, so a page created again
		// shows the choices kept in the activity.
		if (this.activity.isAnswering) {// 答卷中
			for (int j = 0; j < options.size(); j++) {
				QuestionOption2 option = options.get(j);
				if (activity.selectedAnswers.get(group.getQuestionId()) != null) {
					// 选中状态
					if (activity.selectedAnswers.get(group.getQuestionId()).contains(j)) {
						option.setState(3);
					} else {
						option.setState(0);
					}
				} else {
					// 未选状态
					option.setState(0);
				}
			}
		} else {
			// 批改状态
			int index = activity.doneQuestionIds.indexOf(group.getQuestionId());
			// doneQuestionIds and questionResults are parallel lists: the position of the id in
			// the first picks the result in the second; a question not found keeps its option
			// states and its result label stays hidden.
			if (index >= 0) {
				QuestionResult oResult = activity.questionResults.get(index);
				for (int j = 0; j < options.size(); j++) {
					QuestionOption2 option = options.get(j);

					// An option counts as chosen when its option text occurs anywhere in the
					// stored user answer; for example the answer "AC" marks options "A" and "C".
					if (oResult.getUserAnswer() != null && oResult.getUserAnswer().contains(option.getQuesOption())) {
						option.setState(3);
					} else {
						option.setState(0);
					}
				}

				if (oResult.getUserAnswer() != null && !"null".equals(oResult.getUserAnswer())) {
					viewHolder.myAnswerLayout.setVisibility(View.VISIBLE);
					viewHolder.myAnswerText.setText(oResult.getUserAnswer());
				} else {
					viewHolder.myAnswerLayout.setVisibility(View.GONE);
				}

				viewHolder.userAnswerText.setVisibility(View.VISIBLE);
				// Result 1 shows as correct; result 0 shows as partly correct when the score
				// parses above 0, and as wrong otherwise, including when the score does not parse;
				// any other result hides the label.
				if (oResult.getResult() == 1) {
					viewHolder.userAnswerText.setText("回答正确");
					viewHolder.userAnswerText.setTextColor(0xff36791a);
				} else if (oResult.getResult() == 0) {
					float score = 0f;
					try {
						score = Float.valueOf(oResult.getScore());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (score > 0) {
						viewHolder.userAnswerText.setText("回答部分正确");
						viewHolder.userAnswerText.setTextColor(0xffe0431c);
					} else {
						viewHolder.userAnswerText.setText("回答错误");
						viewHolder.userAnswerText.setTextColor(0xffe0431c);
					}
				} else {
					viewHolder.userAnswerText.setVisibility(View.GONE);
				}

			}

		}
		// A new option adapter is built on each bind, with this adapter as its action listener.
		ExamOptionAdapter adapter = new ExamOptionAdapter(activity, options, group, this);
		viewHolder.listView.setVisibility(View.VISIBLE);
		viewHolder.listView.setAdapter(adapter);
		// 题干
		if (group.getContent() != null) {
			try {
				// The number is put before the stem, for example index 5 and content "Solve x"
				// give "5.Solve x"; the TextView is filled even when an ExamView takes its place
				// in the layout.
				String stem = groupIndex.getIndex() + "." + group.getContent();
				viewHolder.topicText.setText(Html.fromHtml(stem, imageGetter, null));
				if (!stem.contains("<table") && !stem.contains("<img") && !stem.contains("<TABLE") && !stem.contains("<IMG")) {
					viewHolder.topicLayout.removeAllViews();
					viewHolder.topicLayout.addView(viewHolder.topicText);
				} else {
					ExamView examView = new ExamView(activity);
					examView.loadContent(stem);
					viewHolder.topicLayout.removeAllViews();
					viewHolder.topicLayout.addView(examView);
				}
			} catch (Exception e) {
				e.printStackTrace();
				viewHolder.topicText.setText(Html.fromHtml(groupIndex.getIndex() + "." + group.getContent(), imageGetter, null));
			}
		}

	}

	// 每页中的控件
	class ViewHolder {
		public ListView listView;
		public TextView topicText;
		public TextView userAnswerText;
		public TextView answerText;
		public TextView resolveText;
		public TextView countText;
		public View answerLayoutView, resolveLayoutView;
		public LinearLayout topicLayout, answerLayout, resolveLayout;
		public TextView myAnswerText;
		public LinearLayout myAnswerLayout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// view 选中项

		HomeworkQuestion group = (HomeworkQuestion) parent.getTag();
		if (group != null) {
			try {
				// 减去header
				position -= 1;
				// The header and footer make the ListView wrap its adapter in a
				// HeaderViewListAdapter, so the options adapter is unwrapped from it; a wrong type
				// or any other failure is only logged.
				onExamItemAction((ExamOptionAdapter) ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter(), group, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		// ViewPager may call this repeatedly for the same page, so the title message can be sent
		// more than once per page.
		this.currentView = ((View) object);
		this.currentView.setTag(position);
		Message msg = Message.obtain();
		// Message 1022 carries the section title as a String in obj.
		msg.what = 1022;
		msg.obj = buildTitle(position);
		this.handler.sendMessage(msg);
	}

	public View getCurrentView() {
		return this.currentView;
	}

	private String buildTitle(int position) {
		HomeworkQuestion question = this.questionGroups.get(position);
		QuestionPosition group = this.knowledgePoints.get(question.getQuestionId());
		// The title is the part index converted by toChineseNumeral, then "、", then the part name,
		// and it relies on knowledgePoints holding an entry for the question.
		return QuestionListHelper.toChineseNumeral(group.getPartIndex()) + "、" + group.getPartName();
	}

}
