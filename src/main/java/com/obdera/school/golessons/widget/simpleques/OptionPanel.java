/*
 * Base panel that builds a vertical list of OptionItems from Option data and marks the user's
 * answer. bindOptions clears the panel, creates one item per option, lets the subclass configure
 * it through configureItem, then binds it either in review mode with right or wrong state or in
 * answering mode with the saved answer preselected. createPanel picks the subclass from a numeric
 * question type. Subclasses forward item toggles to the OptionPanelListener.
 */
package com.obdera.school.golessons.widget.simpleques;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.exam.newexam.util.QuestionTypeUtil;
import com.obdera.school.golessons.entity.Option;

import java.util.ArrayList;

/**
 * 选项面板, 可包含多个选项[根据选项不同, 此类为抽象类，由多个子类实现]
 */
public abstract class OptionPanel extends LinearLayout {
    /**
     * Mirrors the child views in the same order; it is filled only by bindOptions.
     */
    private ArrayList<OptionItem> items; // 选项的集合
    protected OptionPanelListener optionPanelListener; // panel点击监听
    private String questionType;// 问题类型
    private boolean simpleMode = false;// 是否是简洁模式
    private boolean showResult;// 是否显示统计结果

    public OptionPanel(Context context) {
        super(context);
        // Every panel, whichever constructor is used, starts with a transparent background.
        setBackgroundResource(R.color.transparent);
    }


    public OptionPanel(Context context, boolean simpleMode, boolean showResult) {
        this(context);
        this.simpleMode = simpleMode;
        this.showResult = showResult;
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(int fontSize) {
        // Call only after bindOptions has created the item list.
        for (OptionItem item : items) {
            item.setTextSize(fontSize);
        }
    }

    /**
     * 根据选项类型创建选项面板
     *
     * @param context    上下文环境
     * @param optionType 选项类型
     * @return 已经创建好的选项面板
     */
    public static OptionPanel createPanel(Context context, int optionType, boolean simpleMode, boolean showResult) {
        OptionPanel panel;
        // Type1 maps to single-choice, Type2 to multi-choice and Type3 to true/false. Any other
        // value is logged and falls back to single-choice.
        if (QuestionTypeUtil.isType1(optionType)) {
            panel = new SingleOptionPanel(context, simpleMode, showResult);
        } else if (QuestionTypeUtil.isType2(optionType)) {
            panel = new MultiOptionPanel(context, simpleMode, showResult);
        } else if (QuestionTypeUtil.isType3(optionType)) {
            panel = new TrueOrFalseOptionPanel(context, simpleMode, showResult);
        } else {
            DebugLog.log("AAA", "optionType = " + optionType);
            panel = new SingleOptionPanel(context, simpleMode, showResult);
        }

        return panel;
    }

    /**
     * Hook called once per new item, before it is added or bound. Subclasses attach listeners here
     * or disable the item.
     */
    protected void configureItem(OptionItem item, int index, boolean bindOption) {

    }

    /**
     * 根据选项类型和选项内容创建选项
     *
     * @param items        选项列表 (存入标签列表)
     * @param questionType 问题类型
     * @param yourAnswer   用户的答案 (用户填写的答案)
     * @param answer       该题的正确答案
     * @param bindOption   是否绑定选项
     */
    public void bindOptions(ArrayList<Option> items, String questionType,
                            String yourAnswer, String answer, boolean bindOption) {
        // 设置布局的方向，类型：垂直布局
        setOrientation(LinearLayout.VERTICAL);
        this.questionType = questionType;
        // 清除面板所有选项
        removeAllViews();
        // The list object is reused across rebinding, so its contents always match the freshly
        // added child views.
        if (this.items == null) {
            this.items = new ArrayList<OptionItem>();
        } else {
            this.items.clear();
        }
        // 根据给定的选项添加选项按钮
        int index = 0;
        for (Option option : items) {
            // 创建一个选项
            OptionItem optionItem = new OptionItem(getContext(), simpleMode, showResult);
            // Configuring first means the item's listener or disabled state is already in place
            // before checkAndNotify or bindOptionWithState runs below.
            configureItem(optionItem, index++, bindOption);
            if (this.items == null) {
                this.items = new ArrayList<OptionItem>();
            }
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // 简洁模式
            if (simpleMode) {
                params.topMargin = 1;
            } else {
                params.topMargin = 5;
            }
            this.items.add(optionItem);
            addView(optionItem, params);
        }
        boolean isSelected; // 是否选中
        boolean isWrong; // 是否回答错误
        int itemIndex = 0;
        // Items and options are paired by position; this works because the first loop created one
        // item per option in the same order.
        for (OptionItem item : this.items) {
            isSelected = false;
            isWrong = false;
            Option optionData = items.get(itemIndex++);
            // 用户是否有填写答案
            if (!StringUtil.isEmpty(yourAnswer)) {
                // 有包含在里面
                if (yourAnswer.contains(optionData.getValue())) {
                    // Matching uses substring containment. For example, yourAnswer "AC" selects
                    // options A and C; if the correct answer is "ABC", both are also marked wrong,
                    // because the check compares the whole answer string.
                    isSelected = true;
                    // 不是正确答案
                    if (!yourAnswer.equals(answer)) {
                        isWrong = true;
                    }

                }
            }
            // 判断是否绑定选项
            if (bindOption) {
                // A non-empty correct answer turns on right/wrong colouring; with an empty answer,
                // selected options are only shown as selected.
                item.bindOptionWithState(optionData, this.questionType, isSelected, isWrong,
                        StringUtil.isNotEmpty(answer));
            } else {
                item.bindOption(optionData, this.questionType);
            }

            // Vote statistics are filled in for either mode whenever the panel was created with
            // showResult.
            if (showResult) {
                item.showVoteResult(optionData.getOptionResult());
            }

            // 判断是否有填写答案
            if (!bindOption && isSelected) {
                // In answering mode, the saved answer is restored silently, without firing
                // listeners.
                item.checkAndNotify();
            }

        }
        // Runs after binding so every item, including new ones, gets the text_large size.
        applyTextSize(getContext());
    }

    /**
     * 更新字体大小
     *
     * @param context 上下文环境
     */
    private void applyTextSize(Context context) {
        setTextSize(context.getResources()
                .getDimensionPixelSize(R.dimen.text_large));
    }

    /**
     * 不拦截选项面板的点击事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The panel never takes touches, so each OptionItem receives and handles its own taps.
        return false;
    }

    /**
     * 设置Option Panel 监听器
     */
    public void setOptionPanelListener(OptionPanelListener panelListener) {
        this.optionPanelListener = panelListener;
    }

    /**
     * 获取选项类型
     */
    public abstract String getOptionType();

    /**
     * 设置Option Panel 监听器, 选项点击事件监听器
     */
    public interface OptionPanelListener {
        /**
         * 某一个选项被选中
         *
         * @param selectedValues 当前选中的选项
         * @param isSelected     当前选中的某一个选项是否处于选中状态
         */
        public void onOptionSelected(String selectedValues, boolean isSelected);
    }

}
