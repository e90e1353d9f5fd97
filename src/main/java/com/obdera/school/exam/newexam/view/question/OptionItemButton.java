/*
 * A CheckedTextView that shows an option letter. Its text colour follows the checked state: white
 * when checked, the theme colour when not. bindOption and bindResult store the question type,
 * selection and correctness, then updateBackground picks single-choice drawables for type1 and
 * type3 questions and multi-choice drawables otherwise, using the right or wrong result drawable
 * only for selected options in result mode. It is neither focusable nor clickable, so the parent
 * OptionItem handles taps and toggles it.
 */
package com.obdera.school.exam.newexam.view.question;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.util.QuestionTypeUtil;

/** 选项按钮 */
public class OptionItemButton extends CheckedTextView {
    private boolean selected = false;
    private boolean wrongAnswer = false;
    /**
     * Once bindResult sets it, a later bindOption does not clear it.
     */
    private boolean showResult = false;
    private String questionType;

    public OptionItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes();
    }

    public OptionItemButton(Context context) {
        super(context);
        initAttributes();
    }

    private void initAttributes() {
        this.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // API-17中该属性可用
            setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        setFocusable(false);
        // Not clickable, so taps go to the parent row, which calls toggle().
        setClickable(false);
    }

    @Override
    public void toggle() {
        // Both toggle and setChecked refresh the text colour, so the colour follows the check
        // state whichever path changes it.
        super.toggle();
        updateTextColor(isChecked());
    }

    /**
     * set the text color of CheckedTextView by the isChecked
     * 
     * @param isChecked
     */
    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        updateTextColor(isChecked);
    }

    private void updateTextColor(boolean isChecked) {
        if (isChecked) {
            setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            setTextColor(getContext().getResources().getColor(R.color.app_theme_color));
        }
    }

    private void updateBackground() {
        // questionType must be a numeric string, since null or non-numeric values make
        // Integer.parseInt throw; updateBackground is therefore only called after a bind sets it.
        if (QuestionTypeUtil.isType1(Integer.parseInt(questionType)) || QuestionTypeUtil.isType3(Integer.parseInt(questionType))) {
            // 单选样式
            if (showResult && selected) {
                setTextColor(getContext().getResources().getColor(R.color.white));
                if (wrongAnswer) {
                    setBackgroundResource(R.drawable.bg_ques_option_single_wrong);
                } else {
                    setBackgroundResource(R.drawable.bg_ques_option_single_right);
                }
            } else {
                setTextColor(getContext().getResources().getColor(R.color.color_option_text));
                setBackgroundResource(R.drawable.selector_question_option_single);
            }

        } else {
            // 多选样式
            if (showResult && selected) {
                setTextColor(getContext().getResources().getColor(R.color.white));
                if (wrongAnswer) {
                    setBackgroundResource(R.drawable.bg_ques_option_muli_wrong);
                } else {
                    setBackgroundResource(R.drawable.bg_ques_option_muli_right);
                }
            } else {
                setTextColor(getContext().getResources().getColor(R.color.color_option_text));
                setBackgroundResource(R.drawable.selector_question_option_muli);
            }
        }
    }

    /**
     * Set the option value of the button
     * 
     * @param val
     */
    private void setOptionText(String val) {
        setText(val);
    }

    /**
     * bind the option information
     * 
     * @param optionText 选项的显示文字
     * @param quesType 题目类型
     * @param enabled 控件是否可以使用(点击)
     * @param selected 控件是否选中
     */
    public void bindOption(String optionText, String quesType, boolean enabled, boolean selected) {
        this.questionType = quesType;
        this.selected = selected;
        updateBackground();
        setOptionText(optionText);
        setEnabled(enabled);
    }

    /**
     * bind the result with option
     * 
     * @param optionText 选项的显示文字
     * @param quesType 题目类型
     * @param selected 控件是否选中
     * @param wrongAnswer 是否答错
     */
    public void bindResult(String optionText, String quesType, boolean selected, boolean wrongAnswer) {
        this.questionType = quesType;
        this.showResult = true;
        this.wrongAnswer = wrongAnswer;
        this.selected = selected;
        // Disables the button before the background and text are applied.
        setEnabled(false);
        updateBackground();
        setOptionText(optionText);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // After the framework restores state, the checked state is forced back to the bound
        // selected value.
        super.onRestoreInstanceState(state);
        setChecked(selected);
        requestLayout();
    }

}
