/*
 * A lettered check button whose text colour follows its checked state: white when checked, the
 * option colour otherwise. Its background depends on the question type and the answer-review
 * flags. bindOption sets the question type and label for normal answering. bindOptionWithState
 * also records whether a result is shown, whether this option is wrong and whether correctness is
 * displayed, then disables the button and redraws it. It never handles clicks itself; the parent
 * OptionItem toggles it.
 */
package com.obdera.school.golessons.widget.simpleques;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.util.QuestionTypeUtil;

/**
 * 选项按钮
 *
 */
public class OptionItemButton extends CheckedTextView {
    private boolean showResult = false;// 展示总结果
    /**
     * When a result is shown, true picks the right or wrong drawable, while false picks the
     * neutral "selected" drawable.
     */
    private boolean showCorrectness = true;// 是否是正确答案
    private boolean wrong = false;// 选项自己是否回答错误
    private boolean hasResult = false;// 已经有回答结果
    private String questionType;// 问题类型

    /**
     * 初始化
     */
    public OptionItemButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initButton();
    }

    /**
     * 重写此构造器的意义：在java代码中生成组件（即不用安装xml配置文件生成布局的时候）
     */
    public OptionItemButton(Context context) {
        super(context);
        initButton();
    }

    /**
     * 初始化button的样式
     *
     */
    private void initButton() {
        setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        // Not focusable or clickable, so touches fall through to the parent OptionItem, which
        // calls toggle.
        setFocusable(false);
        setClickable(false);
    }

    /**
     * 切换状态时, 更新选项的字体颜色
     */
    @Override
    public void toggle() {
        // The colour is refreshed after every toggle so the label stays readable against the
        // checked background.
        super.toggle();
        updateTextColor(isChecked());
    }

    /**
     * 设置选中, 更新选项的字体颜色
     *
     * @param checked 是否选中
     */
    @Override
    public void setChecked(boolean checked) {
        // Keeps the colour in sync when the state is set programmatically.
        super.setChecked(checked);
        updateTextColor(checked);
    }

    /**
     * 根据状态改变字体颜色
     *
     * @param isChecked 是否选中
     */
    private void updateTextColor(boolean isChecked) {
        if (isChecked) {
            setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            setTextColor(getContext().getResources().getColor(
                    R.color.lesson_color_option_text));
        }
    }

    /**
     * 更新背景
     */
    private void updateBackground() {
        // questionType must be a numeric string, because it is parsed twice here. Type1 and Type3
        // questions use the single-choice drawables, and all other types use the multi-choice set.
        if (QuestionTypeUtil.isType1(Integer.parseInt(questionType)) || QuestionTypeUtil.isType3(Integer.parseInt(questionType))) {
            // Result drawables are used only after bindOptionWithState has set hasResult and the
            // caller asked to show the result; otherwise the normal selector drawable applies.
            if (hasResult && showResult) {
                setTextColor(getContext().getResources().getColor(R.color.white));
                // With correctness hidden, the option is just marked as selected, with the
                // ordinary text colour instead of white.
                if (showCorrectness) {
                    if (wrong) {
                        setBackgroundResource(R.drawable.bg_ques_option_single_wrong);
                    } else {
                        setBackgroundResource(R.drawable.bg_ques_option_single_right);
                    }
                } else {
                    setTextColor(getContext().getResources().getColor(R.color.lesson_color_option_text));
                    setBackgroundResource(R.drawable.bg_ques_option_single_selected);
                }
            } else {
                setTextColor(getContext().getResources().getColor(R.color.lesson_color_option_text));
                setBackgroundResource(R.drawable.lesson_selector_question_option_single);
            }
        } else {
            // The same decision tree as above, applied to the multi-choice drawables.
            if (hasResult && showResult) {
                setTextColor(getContext()
                        .getResources()
                        .getColor(R.color.white));
                if (showCorrectness) {
                    if (wrong) {
                        setBackgroundResource(R.drawable.bg_ques_option_muli_wrong);
                    } else {
                        setBackgroundResource(R.drawable.bg_ques_option_muli_right);
                    }
                } else {
                    setTextColor(getContext().getResources().getColor(R.color.lesson_color_option_text));
                    setBackgroundResource(R.drawable.bg_ques_option_muli_selected);
                }
            } else {
                setTextColor(getContext()
                        .getResources()
                        .getColor(R.color.lesson_color_option_text));
                setBackgroundResource(R.drawable.lesson_selector_question_option_muli);
            }
        }
    }

    /**
     * 设置选项文字
     *
     * @param answer 答案
     */
    private void setOptionText(String answer) {
        setText(answer);
    }

    /**
     * 在没有回答结果的时候绑定选项
     */
    public void bindOption(String answer, String questionType, boolean isHasResult) {
        this.questionType = questionType;
        updateBackground();
        setOptionText(answer);
    }

    /**
     * 显示正确或错误的页面
     *
     * @param answer       答案
     * @param questionType 问题类型
     * @param isHasResult  当前选项是否有回答的结果
     * @param isWrong      该选项是否回答错误
     * @param isRight      是否是正确答案
     */
    public void bindOptionWithState(String answer, String questionType, boolean isHasResult,
                                    boolean isWrong, boolean isRight) {
        this.questionType = questionType;
        // Any call to this method counts as having a result, whichever flags are passed.
        hasResult = true;
        wrong = isWrong;
        showCorrectness = isRight;
        showResult = isHasResult;
        // Disabled before the redraw so a reviewed option can no longer change.
        setEnabled(false);
        updateBackground();
        setOptionText(answer);
    }
}
