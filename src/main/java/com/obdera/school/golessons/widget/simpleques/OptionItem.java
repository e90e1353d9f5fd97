/*
 * A single answer option: a lettered check button above a content view, with an optional
 * vote-statistics row. A tap anywhere on the item toggles the button, updates the text colour and,
 * after a 50 ms delay, reports the new state to one OnCheckStateChangeListener. The constructor
 * flags decide the layout: simple mode hides the button and prefixes the option letter to the
 * content, and showResult reveals the statistics row. setEnabled attaches or removes the click
 * handling, so an enabled item is interactive and a disabled one ignores taps.
 */
package com.obdera.school.golessons.widget.simpleques;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.view.question.CommonContentView;
import com.obdera.school.golessons.entity.Option;
import com.obdera.school.golessons.entity.VoteOptionResult;

/**
 * 一个选项按钮,显示内容, 点击改变选中状态
 *
 */
public class OptionItem extends LinearLayout {
    private CommonContentView contentView;// 选项内容框
    private OptionItemButton optionButton;// 选项按钮
    private boolean simpleMode = false;// 是否简洁模式
    protected OnCheckStateChangeListener checkStateListener;// 选项状态监听器
    private LinearLayout endResultLayout;// 统计结果布局
    private ProgressBar progressBar;// 选项百分比条
    private TextView percentText;// 学生选择百分比
    private TextView studentNumberText;// 学生选择数量
    private boolean showEndResult;// 是否显示结果

    /**
     * Used for XML inflation, so simpleMode and showEndResult keep their default false values.
     */
    public OptionItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    /**
     * The flags are assigned before initView because initView reads them to choose padding, button
     * visibility and the result row.
     */
    public OptionItem(Context context, boolean simpleMode, boolean showResult) {
        super(context);
        this.simpleMode = simpleMode;
        this.showEndResult = showResult;
        initView();
    }

    /**
     * 选中选项并更新字体颜色
     */
    public void checkAndNotify() {
        // Checks the button without calling checkStateListener; OptionPanel uses it to preselect a
        // saved answer silently.
        optionButton.setChecked(true);
        updateTextColor(isOptionChecked());
    }

    public String getOptionButtonText() {
        return optionButton.getText().toString();
    }

    /**
     * 初始化选项
     *
     */
    private void initView() {
        // Inflates into this layout itself, so the findViewById calls below resolve the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_question_option_simple,
                this);
        optionButton = (OptionItemButton) findViewById(R.id.option_button);
        contentView = (CommonContentView) findViewById(R.id.option_value);
        endResultLayout = (LinearLayout) findViewById(R.id.ll_end_result);
        progressBar = ((ProgressBar) findViewById(R.id.progressBar));
        percentText = (TextView) findViewById(R.id.tv_select_percent);
        studentNumberText = (TextView) findViewById(R.id.tv_select_student_number);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.option_item_selector);
        setTag("skin:common_btn_gray_selector:background");
        // 判断是否为简洁模式
        if (simpleMode) {
            setPadding(1, 1, 1, 1);
            optionButton.setVisibility(View.GONE);
            contentView.setSimpleMode(simpleMode);
        } else {
            setPadding(5, 5, 5, 5);
            optionButton.setVisibility(View.VISIBLE);
        }
        // Goes through the overridden setEnabled, which installs the click listener, so every new
        // item starts out tappable until a panel disables it.
        this.setEnabled(true);
        contentView.setTextColorValue(R.color.do_ques_black_2);
        contentView.setTextTagValue("skin:do_ques_black_2:textColor");
        // Only ever made visible here; otherwise the row keeps whatever visibility the layout
        // declares.
        if (showEndResult) {
            endResultLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showVoteResult(VoteOptionResult voteOptionResult) {
        try {
            // The percentage arrives as a string. A value from 0 to 100 is truncated into the bar
            // (for example "33.7" becomes 33). Out-of-range or unparsable values leave the bar
            // unchanged.
            float percent = Float.valueOf(voteOptionResult.getPercentSelect());
            if (percent >= 0 && percent <= 100) {
                progressBar.setProgress((int) percent);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The labels always show the raw strings, even when the bar was not updated.
        percentText.setText(voteOptionResult.getPercentSelect() + "%");
        studentNumberText.setText(voteOptionResult.getNumberSelect() + "人");
    }

    /**
     * 覆盖设置是否可用的方法，将自己的和子项目的都覆盖设置
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The button is enabled or disabled together with the item so its appearance matches.
        super.setEnabled(enabled);
        optionButton.setEnabled(enabled);
        // 是否可用
        if (enabled) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is toggled immediately for visual feedback. The listener runs 50
                    // ms later and reads isChecked at that moment.
                    optionButton.toggle();
                    // 0.05s后通知点击事件的出现(给用户点击状态效果留点时间)
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkStateListener.onCheckStateChanged(optionButton.isChecked());
                        }
                    }, 50);
                    // 更新选项字体颜色
                    updateTextColor(isOptionChecked());
                }
            });
        } else {
            // Disabling removes the tap handler, so a disabled item never toggles or notifies.
            setOnClickListener(null);
            contentView.setOnClickListener(null);
        }
    }

    /**
     * 根据状态更新按钮内容字体颜色
     */
    private void updateTextColor(boolean isChecked) {
        if (isChecked) {
            contentView.setTextColorValue(R.color.do_ques_black_2);
        } else {
            contentView.setTextColorValue(R.color.do_ques_black_2);
        }
    }

    /**
     * 设置文字大小
     *
     * @param fontSize 文字大小
     */
    public void setTextSize(int fontSize) {
        contentView.setFontSize(fontSize);
    }

    /**
     * 让item拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every touch stops children such as the content view from consuming taps, so
        // the item's own click listener covers its whole area.
        return true;
    }

    /**
     * 此视图的分派触摸事件功能
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置选项内容
     *
     * @param option       选项
     * @param questionType 题目类型
     */
    public void bindOption(Option option, String questionType) {
        optionButton.bindOption(option.getValue(), questionType, false);
        if (simpleMode) {
            // The button is hidden in simple mode, so the letter is shown in the content instead;
            // for example, value "A" and text "Apple" give "A、Apple".
            contentView.setContent(option.getValue() + "、" + option.getOption());
        } else {
            contentView.setContent(option.getOption());
        }
    }

    /**
     * 根据状态绑定选项
     *
     * @param option              选项
     * @param questionType        题目类型
     * @param showSelectedMessage 是否已选中
     * @param wrong               是否错误
     * @param bindOption          是否显示对错
     */
    public void bindOptionWithState(Option option, String questionType, boolean showSelectedMessage,
                                    boolean wrong, boolean bindOption) {
        // Argument mapping: showSelectedMessage becomes the button's isHasResult, wrong becomes
        // isWrong, and bindOption becomes isRight.
        optionButton.bindOptionWithState(option.getValue(), questionType, showSelectedMessage, wrong,
                bindOption);
        if (simpleMode) {
            contentView.setContent(option.getValue() + "、" + option.getOption());
        } else {
            contentView.setContent(option.getOption());
        }
        if (showSelectedMessage) {
            updateTextColor(true);
        }
    }

    public CommonContentView getContentView() {
        return contentView;
    }

    /**
     * 检查选项是否选中
     *
     * @return 是否选中
     */
    public boolean isOptionChecked() {
        return optionButton.isChecked();
    }

    /**
     * 设置选项选中变化
     *
     * @param isChecked 是否选中
     */
    public final void setChecked(boolean isChecked) {
        // Does not notify checkStateListener. This lets SingleOptionPanel uncheck siblings without
        // re-entering its own listener.
        optionButton.setChecked(isChecked);
        updateTextColor(isChecked);
    }

    /**
     * 选项状态变化监听接口，通知外部
     *
     */
    public static interface OnCheckStateChangeListener {
        public void onCheckStateChanged(boolean isChecked);
    }

    /**
     * 为选项状态添加监听器
     */
    public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener) {
        // Holds a single listener; a later call replaces the earlier one.
        this.checkStateListener = listener;
    }

}
