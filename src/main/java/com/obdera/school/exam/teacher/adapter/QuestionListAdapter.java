/*
 * Shows a list of QuestionItem rows, each drawing its HomeworkQuestion in a QuestionView, with
 * type, score, suggested minutes, times already set and average correct rate. A boolean array
 * parallel to the list holds each row's selected state. Binding a row seeds that state from
 * selectedIds, a tap on the select icon toggles it, and notifyDataSetChanged rebuilds it all
 * false. Selection, deletion and answer events go out through one QuestionCheckListener, and
 * answers reported as checked are also gathered in checkedMap. In editable mode the delete icon
 * replaces the select icon.
 */
package com.obdera.school.exam.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;
import com.obdera.school.exam.submit.StateDrawableUtil;
import com.obdera.school.exam.teacher.entity.QuestionItem;
import com.obdera.school.exam.teacher.view.QuestionView;
import com.obdera.school.homework.entity.HomeworkQuestion;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 试题列表适配器
 */
public class QuestionListAdapter extends BaseAdapter {
	private Context context;
	private List<QuestionItem> questions;
	private boolean editable;
	/**
	 * Ids of questions already chosen. It must not be null, because every bind checks it.
	 */
	private List<String> selectedIds;
	private QuestionCheckListener listener;
	/**
	 * One instance is shared by every row's QuestionView. It forwards the event first, then adds
	 * the answer string as a checkedMap key when checked or removes it when not, so equal answers
	 * from different rows share one entry.
	 */
	private QuestionView.QuestionCheckListener questionListener = new QuestionView.QuestionCheckListener() {
		@Override
		public void onQuestionChecked(boolean checked, String userAns) {
			if (listener != null) {
				listener.onQuestionChecked(checked, userAns);
			}
			if (checked) {
				checkedMap.put(userAns, checked);
			} else {
				checkedMap.remove(userAns);
			}
		}
	};
	/**
	 * Selected state per position, sized to the list at the last rebuild. It stays null until a
	 * rebuild sees a non-empty list.
	 */
	private boolean[] checked;
	private ArrayList<String> tempIds = new ArrayList<String>();
	private HashMap<String, Boolean> checkedMap = new HashMap<String, Boolean>();

	public QuestionListAdapter(List<QuestionItem> questions, Context context, boolean editable, List<String> selectedIds) {
		this.questions = questions;
		this.context = context;
		this.editable = editable;
		this.selectedIds = selectedIds;
		resetChecked();
	}

	public HashMap<String, Boolean> getCheckedMap() {
		return checkedMap;
	}

	public void setListener(QuestionCheckListener listener) {
		this.listener = listener;
	}

	/**
	 * The state array is rebuilt before the views refresh so that its length matches the new list.
	 * This clears every selection, and selectedIds restores the chosen ones as their rows are
	 * bound again.
	 */
	@Override
	public void notifyDataSetChanged() {
		resetChecked();

		super.notifyDataSetChanged();
	}

	/**
	 * A null or empty list leaves the previous array in place.
	 */
	private void resetChecked() {
		if (questions != null && questions.size() > 0) {
			checked = new boolean[questions.size()];
			for (int i = 0; i < questions.size(); i++) {
				checked[i] = false;
			}
		}
	}

	@Override
	public int getCount() {
		return questions == null ? 0 : questions.size();
	}

	@Override
	public Object getItem(int position) {
		if (questions != null && questions.size() > position && questions != null) {
			return questions.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tvTyScorLimit;
		QuestionView questionView;
		TextView tvAppearTimesAndRightRate;
		ImageView ivSeletctOrNot;
		ImageView ivDeleteItem;
		int paddingLeft, paddingTop, paddingRight, paddingBottom;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ques_list_item, null);
			holder.paddingLeft = convertView.getPaddingLeft();
			holder.paddingTop = convertView.getPaddingTop();
			holder.paddingRight = convertView.getPaddingRight();
			holder.paddingBottom = convertView.getPaddingBottom();
			holder.tvTyScorLimit = (TextView) convertView.findViewById(R.id.tv_ques_type_score_limitetime);
			holder.questionView = (QuestionView) convertView.findViewById(R.id.qv_ques_component);
			holder.tvAppearTimesAndRightRate = (TextView) convertView.findViewById(R.id.tv_appear_times_and_right_rate);
			holder.ivSeletctOrNot = (ImageView) convertView.findViewById(R.id.iv_select_or_not);
			holder.ivDeleteItem = (ImageView) convertView.findViewById(R.id.iv_delete_item);
			DensityUtil.expandTouchArea(holder.ivSeletctOrNot,20, 20, 200, 40);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.questionView.setQuestionViewListener(questionListener);
		final QuestionItem item = questions.get(position);//布置试题
		HomeworkQuestion question = item.getQuestion();
		// This only ever sets true, so a row stays checked until the array is rebuilt or the row
		// is tapped.
		if (selectedIds.contains(question.getQuestionId())) {//如果是已选试题，则默认是选中状态
			checked[position] = true;
		}
		holder.questionView.setQuestion(question);
		float rate;
		float total;
		float right;
		// The counts arrive as strings. Null or non-numeric text throws NumberFormatException and
		// gives rate 0, and so does a total of 0. Example: total 8 and right 3 give 0.375, which
		// formats as 37.50.
		try {
			total = Integer.parseInt(question.getTotalCount());
			right = Integer.parseInt(question.getRightCount());
			if (total > 0) {
				rate = right / total;
			} else {
				rate = 0;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			rate = 0;
		}
		DecimalFormat df = new DecimalFormat("#.00");
		String rightRateText = "0";
		// A zero rate skips formatting and shows 0%, because the pattern would print 0 as .00.
		if (rate != 0) {
			rightRateText = df.format(rate * 100);
		}
		holder.tvTyScorLimit.setText((position + 1) + "." + question.getQuesTypeName() + "    " + question.getScore() + "   建议用时:"
				+ "    " + question.getLimitMinute() + "分钟");
		holder.tvAppearTimesAndRightRate.setText("出过  " + item.getQuesAlready() + "次" + "    " + "平均正确率" + "   "
				+ rightRateText + "%");

		updateCheck(item, position, holder.ivSeletctOrNot, false);

		// Each bind makes a new listener that captures this bind's position and item, so a
		// recycled row toggles the entry it now shows.
		holder.ivSeletctOrNot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateCheck(item, position, view, true);
			}
		});

		if (editable) {
			holder.ivSeletctOrNot.setVisibility(View.GONE);
			holder.ivDeleteItem.setVisibility(View.VISIBLE);
			StateDrawableUtil.setStateImage(context, holder.ivDeleteItem, R.drawable.list_btn_delete_n,
					R.drawable.list_btn_delete_p);
			holder.ivDeleteItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onDeleteItem(item);
					}
				}
			});

		} else {
			holder.ivSeletctOrNot.setVisibility(View.VISIBLE);
			holder.ivDeleteItem.setVisibility(View.GONE);
		}
		// A lone row gets a fixed padding of 20 px on three sides and 300 px at the bottom.
		// Otherwise the padding captured at inflation is restored, which undoes that override on a
		// recycled view.
		if (getCount() == 1) {
			convertView.setPadding(20, 20, 20, 300);
		} else {
			convertView.setPadding(holder.paddingLeft, holder.paddingTop, holder.paddingRight, holder.paddingBottom);
		}
		return convertView;
	}

	/**
	 * With clicked false it only draws the icon from the stored state. With clicked true it flips
	 * the state, tells the listener the new state and redraws the icon: cb_btn_s_gb when selected,
	 * list_menu_zk when not. It returns early while no state array exists.
	 */
	private void updateCheck(QuestionItem item, int position, View view, boolean clicked) {
		if (checked == null || !(checked.length > 0)) {
			return;
		}
		ImageView ivSeletctOrNot = (ImageView) view;
		if (checked[position]) {//如果选中
			if (clicked) {//被点击
				notifyItemChecked(item, false);
				checked[position] = false;
				ivSeletctOrNot.setImageResource(R.drawable.list_menu_zk);
			} else {//没被点击
				ivSeletctOrNot.setImageResource(R.drawable.cb_btn_s_gb);
			}
		} else {//没被选中
			if (clicked) {//被点击
				ivSeletctOrNot.setImageResource(R.drawable.cb_btn_s_gb);
				notifyItemChecked(item, true);
				checked[position] = true;
			} else {//没被点击
				ivSeletctOrNot.setImageResource(R.drawable.list_menu_zk);
			}
		}
	}

	private void notifyItemChecked(QuestionItem item, boolean checked) {
		if (listener != null) {
			listener.onItemChecked(item, checked);
		}
	}

	/**
	 * onQuestionChecked relays answer events from QuestionView. onDeleteItem fires from the delete
	 * icon in editable mode. onItemChecked fires only on taps of the select icon.
	 */
	public interface QuestionCheckListener {
		void onQuestionChecked(boolean checked, String userAns);

		void onDeleteItem(QuestionItem item);

		void onItemChecked(QuestionItem item, boolean checked);
	}
}
