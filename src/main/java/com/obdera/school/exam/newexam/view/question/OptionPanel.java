/*
 * Builds a vertical list of OptionItem views for a choice question from QuestionOption2 data, and
 * marks the options that the user's answer contains. The static create methods pick a subclass by
 * question type and fall back to the single-choice panel for an unknown type. setData rebuilds the
 * children on every call: it makes one item per option, lets the subclass hook configureItem
 * adjust each one, binds each item as an editable option or as a read-only result, then applies
 * the large text size to all items. Subclasses report selections through the shared listener
 * field.
 */
package com.obdera.school.exam.newexam.view.question;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.exam.newexam.util.QuestionTypeUtil;
import com.obdera.school.homework.entity.QuestionOption2;

import java.util.ArrayList;

/**
 * 此类用于封装选项(OptionItem)的交互及显示。可以是单选或者多选，也可以配置为跟踪用户选择、只读、只读且同时显示对错。<br>
 * 具体的实现类可以通过{@link #configureItem(OptionItem, int, boolean)}方法配置每一个选项。
 */
public abstract class OptionPanel extends LinearLayout {

	/**
	 * Holds items in the same order as the options passed to setData, and stays null until setData
	 * has added at least one item.
	 */
	private ArrayList<OptionItem> options;
	private String answerKey;
    /**
     * When true, items are built in their compact form and spaced with a 1 px top margin instead
     * of 5 px.
     */
    private boolean compact=false;
    private boolean showNumber=true;

	public OptionPanel(Context context) {
		super(context);
		setBackgroundResource(R.color.transparent);
	}
    public OptionPanel(Context context,boolean compact) {
        this(context);
        this.compact=compact;
    }

	/**
	 * 设置选项字体大小。
	 */
	public void setTextSize(int sp) {
		for (OptionItem option : options) {
			option.setContentTextSize(sp);
		}
	}

	/**
	 * 根据题型创建OptionPanel。
	 */
	public static OptionPanel create(Context context, int questionType) {
		OptionPanel panel = null;
		if (QuestionTypeUtil.isType1(questionType)) {
			panel = new SingleOptionPanel(context);
		} else if (QuestionTypeUtil.isType2(questionType)) {
			panel = new MultiChoicePanel(context);
		} else if (QuestionTypeUtil.isType3(questionType)) {
            panel = new TrueOrFalseOptionPanel(context);
        }else {
			// 未知题型，返回默认单选
			DebugLog.debug("OptionPanel", "optionType = " + questionType);
			panel = new SingleOptionPanel(context);
		}
		return panel;
	}
    /**
     * 根据题型创建OptionPanel。
     */
    public static OptionPanel create(Context context, int questionType,boolean compact) {
        OptionPanel panel = null;
        if (QuestionTypeUtil.isType1(questionType)) {
            panel = new SingleOptionPanel(context,compact);
        } else if (QuestionTypeUtil.isType2(questionType)) {
            panel = new MultiChoicePanel(context,compact);
        } else if (QuestionTypeUtil.isType3(questionType)) {
            panel = new TrueOrFalseOptionPanel(context,compact);
        }else {
            // 未知题型，返回默认单选
            DebugLog.debug("OptionPanel", "optionType = " + questionType);
            panel = new SingleOptionPanel(context,compact);
        }
        return panel;
    }

	/**
	 * 创建每一个{@link OptionItem}后可以调用此方法用于个性化每一个选项。
	 */
	protected void configureItem(OptionItem optionItem, int index,boolean needAnswer) {
	};

    public void setData(ArrayList<QuestionOption2> options, String answerKeyChar, String userAnswer, String rightAnswer, boolean readOnly,boolean showNumber) {
        this.showNumber=showNumber;
        setData(options,answerKeyChar,userAnswer,rightAnswer, readOnly);
   }

	public void setData(ArrayList<QuestionOption2> options, String answerKeyChar, String userAnswer, String rightAnswer, boolean readOnly) {
		// 竖向布局
		setOrientation(VERTICAL);

		answerKey = answerKeyChar;

		// 每次设置新数据时，先把已经存在的删除
		removeAllViews();
		if (this.options != null) this.options.clear();
		// 添加每一个Item
        int i=0;
		for (QuestionOption2 option : options) {
			OptionItem optionItem = new OptionItem(getContext(),compact);
			// This is called before the item is bound, with readOnly passed as needAnswer, so a
			// subclass can disable the item or attach a listener here.
			configureItem(optionItem, i,readOnly);
			if (this.options == null) {
				this.options = new ArrayList<OptionItem>();
			}
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if(compact){
                lp.topMargin=1;
            }else{
			    lp.topMargin=5;
            }
			this.options.add(optionItem);
			addView(optionItem, lp);
			i++;
		}

        int j=0;
		for (OptionItem option : this.options) {
			// 根据用户答案确定此项的选择情况
			QuestionOption2 current = options.get(j);
			boolean checked = false;
			boolean isUserChecked = false;
			// Matching is by substring: a user answer of "AC" checks the options whose key is A or
			// C. isUserChecked is set only when the whole answer string differs from the right
			// answer, so a correct answer leaves it false on every option.
			if (!StringUtil.isEmpty(userAnswer) && userAnswer.contains(current.getQuesOption())) {
				checked = true;
				if (!userAnswer.equals(rightAnswer)) {
					isUserChecked = true;
				}
			}
			if (readOnly) {
				option.bindResult(current, answerKeyChar, checked, isUserChecked);
			} else {
				option.bindOption(current, answerKeyChar, checked);
			}
			// Only editable items get select(); read-only items take their checked state through
			// bindResult instead.
			if (!readOnly && checked) {
				option.select();
			}
            j++;
		}

		applyTextSize(getContext());
	}

	/**
	 * Reads the text_large dimension in pixels and passes it to setTextSize, which sets it on
	 * every item.
	 */
	private void applyTextSize(Context context) {
		int optionTextSizePixel = context.getResources().getDimensionPixelSize(R.dimen.text_large);
		setTextSize(optionTextSizePixel);
	}

	public interface OptionPanelListener {
		public void onOptionSelected(String selected, boolean check);
	}

	protected OptionPanelListener listener;

	/**
	 * Always returns false, so the panel never takes touch events away from its option items.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	public void setOptionPanelListener(OptionPanelListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取对应的问题的类型。
	 */
	public abstract String getOptionType();
}
