/*
 * Lets the student build journal entries for an accounting question. Each entry has a debit or
 * credit direction (借/贷), a subject picked from a popup and an amount. Subjects come from the JSON
 * in ExamPaperUtils.getExamPreference, are sorted by numeric sequence and are handed to
 * SubjectPopup. The add button appends to or updates the shared results list, which
 * ResultItemAdapter shows, and its row callbacks edit or delete entries. Done, the back buttons
 * and the save prompt hand results to ResultListener.onSave and remove the fragment by the
 * class-name tag that newInstance gives it.
 */
package com.obdera.school.exam.fenluti;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.exam.fenluti.adapter.ResultItemAdapter;
import com.obdera.school.exam.fenluti.bean.ExamRecord;
import com.obdera.school.exam.fenluti.bean.ExamSubject;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.exam.widget.LongListView;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.score.view.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamJournalizingFragment extends BaseFragment implements OnClickListener {

	public TextView subjectView;
	private TextView titleView;
	private TextView doneView;
	private TextView backView;
	private TextView addView;
	private TextView borrowView;
	private TextView loanView;
	private TextView questionView;
	private LinearLayout lookUpLayout;
	public EditText countEdit;
	private LongListView listView;
	private ResultItemAdapter adapter;

	private List<ExamSubject> subjects; // 科目列表
	private ResultListener callback; // 结果回调
	com.obdera.school.exam.fenluti.dialog.SubjectPopup subjectPicker; // 科目选择器
	/**
	 * Comes from the "isModify" argument. When true, results is replaced by the caller's list, the
	 * list is shown at once, and the title back button saves without asking.
	 */
	private boolean modifying; // 是否是修改已有结果
	/**
	 * True from editItem until the next saveItem or confirmed delete. It tells saveItem to update
	 * the record in place instead of appending it.
	 */
	private boolean editing; // 是否正在编辑已有条目
	private String questionContent;
	private String parentContent;

	/**
	 * This one list instance is given to the adapter and passed to onSave, so the adapter only
	 * needs notifying after changes.
	 */
	private ArrayList<ExamRecord> results = new ArrayList<ExamRecord>();
	/**
	 * The record being filled by the form. When it is null, saveItem creates a new ExamRecord.
	 */
	private ExamRecord editingResult;
	/**
	 * An empty string means no direction is chosen yet, and saveItem refuses to add the entry.
	 */
	private String borrowType = "";

	public void setCallback(ResultListener callback) {
		this.callback = callback;
	}

	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		   View fenluView = inflater.inflate(R.layout.exam_journalizing_activity,null);
		   if (fenluView != null) {
			// Subjects and arguments must be loaded before initViews, which sorts the subjects and
			// reads questionContent and modifying. Listeners are bound last because they need the
			// views initViews finds.
			subjects = loadSubjects();
			initArguments();
			initViews(fenluView);// 设置数据给控件
			bindClickListeners();
		} else {
			// Falls back to the base class view only when inflation yields null.
			fenluView = super.onCreateView(inflater, container, savedInstanceState);
		}
		return fenluView;
	}

	private void initArguments() {
		// Needs arguments to be set, which newInstance always does. A missing flag counts as a new
		// entry list.
		modifying = getArguments().getBoolean("isModify", false);
		if (modifying) {
			// Only the modify path reads "fenluResults", so a null list passed by newInstance in
			// the new case is never used.
			results = (ArrayList<ExamRecord>) getArguments().getSerializable("fenluResults");
		}
		questionContent = getArguments().getString("questionContent");
		parentContent = getArguments().getString("parentContent");
	}

	/**
	 * Returns null when the array is empty or parsing throws. Otherwise it builds one ExamSubject
	 * per JSON object, and optString gives "" for a missing key.
	 */
	private List<ExamSubject> loadSubjects() {
		JSONArray jsonArray;
		List<ExamSubject> items = null;
		try {
			jsonArray = new JSONArray(ExamPaperUtils.getExamPreference());
			if (jsonArray != null && jsonArray.length() > 0) {
				items = new ArrayList<ExamSubject>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					ExamSubject subject = new ExamSubject();
					subject.setParentId(object.optString("parentID"));
					subject.setClassifyId(object.optString("subjectClassifyID"));
					subject.setName(object.optString("subjectName"));
					subject.setSequence(object.optString("seqencing"));
					items.add(subject);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	@SuppressLint("NewApi")
	protected void initViews(View fenluView) {
		subjectView = (TextView) fenluView.findViewById(R.id.et_select_subject);
		titleView = (TextView) fenluView.findViewById(R.id.titlebarTextView);
		questionView = (TextView) fenluView.findViewById(R.id.tv_ques_content);
		questionView.setText(StringUtil.isEmpty(questionContent)?"":questionContent);

		titleView.setText("编制分录");
		doneView = (TextView) fenluView.findViewById(R.id.rightButton);
		doneView.setBackground(null);
		doneView.setText("完成");
		backView = (TextView) fenluView.findViewById(R.id.leftButton);

		countEdit = (EditText) fenluView.findViewById(R.id.et_select_count);
		listView = (LongListView) fenluView.findViewById(R.id.lv_result);
		addView = (TextView) fenluView.findViewById(R.id.tv_add);
		borrowView = (TextView) fenluView.findViewById(R.id.tv_jie);
		loanView = (TextView) fenluView.findViewById(R.id.tv_dai);

		lookUpLayout = (LinearLayout) fenluView.findViewById(R.id.look_up_ques_layout);

		subjectPicker = new com.obdera.school.exam.fenluti.dialog.SubjectPopup(getActivity());
		// Sorts ascending by sequence parsed as an int, so "3" comes before "10" where a string
		// sort would put "10" first. If either sequence is not numeric, the NumberFormatException
		// is caught and the pair compares as equal (0).
		if (subjects != null && subjects.size() > 0) {
			Collections.sort(subjects, new Comparator() {
				@Override
				public int compare(Object lhs, Object rhs) {
					return this.compareSubjects((ExamSubject) lhs, (ExamSubject) rhs);
				}

				public int compareSubjects(ExamSubject first, ExamSubject second) {
					// 两个对象比较的结果有三种：大于，等于，小于。
					int i = 0;
					try {
						LogUtil.log("---"+first.getSequence());
						if (Integer.parseInt((first.getSequence())) > Integer.parseInt(second.getSequence())) {
							i = 1;
						} else if (Integer.parseInt((first.getSequence())) == Integer.parseInt(second.getSequence())) {
							i = 0;
						} else {
							i = -1;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					return i;
				}
			});
			// Opens the picker at once with the sorted list, so the student starts by choosing a
			// subject.
			subjectPicker.show(this, subjects);
		} else {
			// With no subjects, the fragment goes back through handleBack and a toast asks for a
			// restart.
			handleBack();
			Toast.makeText(ModelApplication.context, "无相关编制分录信息，请重启应用后再试", Toast.LENGTH_SHORT).show();
		}
		// Only the modify path fills the list here. In a new session the adapter is first created
		// by saveItem.
		if (modifying) {
			refreshList();
		}
	}

	private void refreshList() {
		// The adapter is created once on the shared list. Later calls only notify it, and the done
		// button is hidden while the list is empty.
		if (adapter == null) {
			adapter = new ResultItemAdapter(getActivity(), results);
			adapter.setListener(itemListener);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		if (results.size() == 0) {
			doneView.setVisibility(View.GONE);
		} else {
			doneView.setVisibility(View.VISIBLE);
		}
		// Restores the add label after editItem changed it to 保存.
		addView.setText("新增");
	}

	protected void bindClickListeners() {
		subjectView.setOnClickListener(this);
		addView.setOnClickListener(this);
		borrowView.setOnClickListener(this);
		loanView.setOnClickListener(this);
		doneView.setOnClickListener(this);
		backView.setOnClickListener(this);
		lookUpLayout.setOnClickListener(this);
	}

	public void handleBack() {
		// Order matters: an open picker is closed first, then any entries trigger the save prompt,
		// and only an empty list leaves at once. The hardware back key and the no-subjects case
		// both use this path.
		if (subjectPicker.isShowing()) {
			subjectPicker.onBackPressed();
		} else if (results.size() > 0) {
			showSaveDialog();
		} else {
			popFragment(ExamJournalizingFragment.class);
		}
	}

	private void showSaveDialog() {
		final ConfirmDialog2 dialog = new ConfirmDialog2(getActivity());
		dialog.show();
		ConfirmDialog2.DialogViews view = dialog.getViews();
		view.messageView.setText("是否保存做题结果");
		view.confirmButton.setText("保存");
		view.cancelButton.setText("退出");
		// 保存 passes results to onSave before removing the fragment. 退出 removes it without calling
		// onSave, so the entries are dropped.
		dialog.setConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onSave(results);
				}
				dialog.dismiss();
				popFragment(ExamJournalizingFragment.class);
			}
		});
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				popFragment(ExamJournalizingFragment.class);
			}
		});
		// Cancelling the dialog with the back key only closes it, and the fragment stays.
		dialog.setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			// With a callback in modify mode, entries are saved silently. A new session with
			// entries prompts, and an empty one just leaves. Without a callback it always leaves
			// without saving. Unlike handleBack, this path does not close the picker first.
			if (callback != null) {
				if (modifying) {
					callback.onSave(results);
					popFragment(getClass());
				} else if (results.size() > 0) {
					showSaveDialog();
				} else {
					popFragment(getClass());
				}
			} else {
				popFragment(getClass());
			}
			break;
		case R.id.rightButton:
			// Saves with no prompt. The button is only visible while results is non-empty.
			if (callback != null) {
				callback.onSave(results);
			}
			popFragment(getClass());
			break;
		case R.id.et_select_subject:
			// The no-argument show reuses the subject list given to the picker in initViews.
			subjectPicker.show();
			break;
		case R.id.tv_add:
			saveItem();
			break;
		case R.id.tv_jie:
			selectType(true);
			break;
		case R.id.tv_dai:
			selectType(false);
			break;
		case R.id.look_up_ques_layout:
			showQuestion();
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the two direction buttons mutually exclusive through their selected state and records
	 * the text that saveItem stores with setName.
	 */
	private void selectType(boolean isJie) {
		if (isJie) {
			borrowType = "借";
			borrowView.setSelected(true);
			loanView.setSelected(false);
		} else {
			borrowType = "贷";
			borrowView.setSelected(false);
			loanView.setSelected(true);
		}
	}

	private void saveItem() {
		// Checks run in order: direction, then subject, then amount. The first one missing shows a
		// toast and stops the save.
		if (StringUtil.isEmpty(borrowType)) {
			ToastUtil.show(getActivity(), "请选择借贷类型");
		} else {
			String subject = subjectView.getText().toString().trim();
			if (StringUtil.isEmpty(subject)) {
				ToastUtil.show(getActivity(), "请选择科目类型");
			} else {
				String count = countEdit.getText().toString().trim();
				if (StringUtil.isEmpty(count)) {
					ToastUtil.show(getActivity(), "请输入金额");
				} else {
					if (editingResult == null) {
						editingResult = new ExamRecord();
					}
					// The amount text is stored through setDate, the subject text through setScore
					// and the direction through setName. editItem reads them back from the same
					// fields.
					editingResult.setDate(count);
					editingResult.setScore(subject);
					editingResult.setName(borrowType);

					// An edited record is already in results, so it is changed in place and not
					// added again. For example, editing the second row's amount and tapping 保存
					// updates that object and the list size stays the same.
					if (!editing) {
						results.add(editingResult);
					} else {
						editing = false;
					}
					// Cleared so that the next add creates a fresh record instead of overwriting
					// this one.
					editingResult = null;
					refreshList();
					resetForm();
				}
			}
		}
	}

	public static ExamJournalizingFragment newInstance(FragmentManager manager, boolean isModify, String parentContent,
			String questionContent, ArrayList<ExamRecord> results) {
		ExamJournalizingFragment existingFragment = (ExamJournalizingFragment) manager
				.findFragmentByTag(ExamJournalizingFragment.class.getSimpleName());
		ExamJournalizingFragment newFragment = new ExamJournalizingFragment();
		Bundle args = new Bundle();
		args.putBoolean("isModify", isModify);
		args.putString("questionContent", questionContent);
		args.putString("parentContent", parentContent);
		args.putSerializable("fenluResults", results);
		newFragment.setArguments(args);
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
		// Added over the question_root content without a back stack entry, so only popFragment's
		// lookup by this tag removes it.
		transaction.add(R.id.question_root, newFragment, ExamJournalizingFragment.class.getSimpleName());
		transaction.commit();
		return newFragment;
	}

	public void showQuestion() {
		// When a parent question exists, its text comes first, joined to the question by an HTML
		// line break.
		FenluQuestionFragment questionFragment = TextUtils.isEmpty(parentContent)
				? FenluQuestionFragment.newInstance(questionContent)
				: FenluQuestionFragment.newInstance(parentContent + "<br/>" + questionContent);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_down, R.anim.out_to_down);
		transaction.add(R.id.question_root, questionFragment, FenluQuestionFragment.class.getSimpleName());
		// Pushed on the back stack so that FenluQuestionFragment.closeFragment can pop it.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	protected void editItem(ExamRecord record) {
		if (record != null) {
			editingResult = record;
			editing = true;
			// Any name other than 借 selects the credit side.
			if ("借".equals(record.getName())) {
				selectType(true);
			} else {
				selectType(false);
			}
			subjectView.setText(record.getScore());
			countEdit.setText(record.getDate());
			addView.setText("保存");
		}
	}

	protected void confirmDelete(final ExamRecord record) {
		final ConfirmDialog2 dialog = new ConfirmDialog2(getActivity());
		dialog.show();
		ConfirmDialog2.DialogViews view = dialog.getViews();
		view.messageView.setText("请确认是否删除");
		view.confirmButton.setText("删除");
		dialog.setConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the first entry equal to record. Any edit in progress is then abandoned
				// and the form cleared, even if a different row was being edited.
				results.remove(record);
				refreshList();
				if (editing) {
					editing = false;
					editingResult = null;
					resetForm();
				}
				dialog.dismiss();
			}
		});
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
	}

	private ItemListener itemListener = new ItemListener() {
		@Override
		public void onEdit(ExamRecord record) {
			editItem(record);
		}

		@Override
		public void onDelete(ExamRecord record) {
			confirmDelete(record);
		}
	};

	private void popFragment(Class<?> clazz) {
		// Finds the fragment by its class-name tag and removes it, playing only the exit
		// animation.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(0, R.anim.out_to_right, 0, 0);
		transaction.remove(getActivity().getSupportFragmentManager().findFragmentByTag(clazz.getSimpleName()));
		transaction.commit();
	}

	private void resetForm() {
		subjectView.setText("");
		countEdit.setText("");
		borrowType = "";
		borrowView.setSelected(false);
		loanView.setSelected(false);
		// Also refreshes the subject picker after the form fields are cleared.
		subjectPicker.refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view must take focus for its key listener to receive the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = true;
				// Only ACTION_UP of BACK is consumed, so one press triggers handleBack once, and
				// all other keys pass through.
				if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
					handleBack();
				} else {
					handled = false;
				}
				return handled;
			}
		});
	}

	public interface ResultListener {
		/**
		 * Receives the same list the screen edits, not a copy made here.
		 */
		void onSave(List<ExamRecord> results);
	}

	public interface ItemListener {
		void onEdit(ExamRecord record);

		void onDelete(ExamRecord record);
	}
}
