/*
 * Displays one answer option as a row holding an OptionItemButton letter and a CommonContentView
 * text. While enabled, a tap anywhere on the row toggles the button, restyles the row background
 * at once, and notifies checkListener 50 ms later on a Handler. Simple mode hides the button and
 * puts the letter in front of the content text instead. bindOption and bindResult pass type,
 * selection and correctness on to the button. The row intercepts every touch, so its children
 * never receive taps directly.
 */
package com.obdera.school.exam.newexam.view.question;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.school.R;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.school.phone.ui.ModelApplication;

/**
 * 选项视图，提供简单、正常的展示方法
 * 
 */
public class OptionItem extends LinearLayout {
    /**
     * Must be set before initView runs. The two-argument constructor does this, and the XML
     * constructor always leaves it false.
     */
    private boolean simpleMode = false;
    /** 选项内容 **/
    private CommonContentView contentView;
    /** 选项按钮 **/
    private OptionItemButton optionButton;
    /** 选项状态改变监听* */
    protected OnCheckStateChangeListener checkListener;

    public OptionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OptionItem(Context context, boolean simpleMode) {
        super(context);
        this.simpleMode = simpleMode;
        initView();
    }

    /**
     * 选中
     */
    public void select() {
        optionButton.setChecked(true);
        applyCheckedStyle(isOptionChecked());
    }

    /**获取选项值
     * @return
     */
    public String getOptionButtonText() {
        return optionButton.getText().toString();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_question_option, this);
        optionButton = (OptionItemButton) findViewById(R.id.option_button);
        contentView = (CommonContentView) findViewById(R.id.option_value);
        setOrientation(HORIZONTAL);

        setBackgroundResource(R.drawable.option_item_selector);
        setTag("skin:common_btn_gray_selector:background");
        if (simpleMode) {
            // Padding here is in raw pixels, not dp.
            setPadding(1, 1, 1, 1);
            optionButton.setVisibility(View.GONE);
            contentView.setSimpleMode(simpleMode);
        } else {
            setPadding(5, 5, 5, 5);
            optionButton.setVisibility(View.VISIBLE);
        }
        // Enabling here is what installs the row click listener.
        setEnabled(true);
        contentView.setTextColorValue(R.color.do_ques_black_2);
        contentView.setTextTagValue("skin:do_ques_black_2:textColor");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        optionButton.setEnabled(enabled);
        if (enabled) {
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps are ignored while ModelApplication.examState equals "F".
                    if (!"F".equals(ModelApplication.examState)) {
                        optionButton.toggle();
                        // new Handler() binds to the calling thread's looper. checkListener must
                        // be set before the first tap, or the delayed call throws a
                        // NullPointerException.
                        new Handler().postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                checkListener.onCheckedChanged(optionButton.isChecked());
                            }
                        }, 50);
                        // The background updates right away, ahead of the delayed listener call.
                        applyCheckedStyle(isOptionChecked());
                    }
                }
            });
        } else {
            setOnClickListener(null);
            // Disabling clears the content view's listener as well as the row's.
            contentView.setOnClickListener(null);
        }
    }

    /**
     * Text colour is the same in both branches; only the background differs between selected and
     * unselected.
     */
    private void applyCheckedStyle(boolean isSelected) {
        if (isSelected) {
            contentView.setTextColorValue(R.color.do_ques_black_2);
            setBackgroundColor(getContext().getResources().getColor(R.color.option_selected_item_color));
        } else {
            contentView.setTextColorValue(R.color.do_ques_black_2);
            setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        }
    }

    public void setContentTextSize(int newSize) {
        contentView.setFontSize(newSize);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always returning true sends every touch to this row's own click handling, so the button
        // and the content view (including a web view) never get taps.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * 绑定信息
     * 
     * @param qo 选项
     * @param type : 题型(单选题，多选题，判断题...)
     * @param selected : 是否被选中
     */
    public void bindOption(QuestionOption2 qo, String type, boolean selected) {
        // Always binds the button as enabled; the caller disables the whole row separately when
        // needed.
        optionButton.bindOption(qo.getQuesOption(), type, true, selected);
        if (simpleMode) {
            contentView.setContent(qo.getQuesOption() + "、" + qo.getQuesValue());
        } else {
            contentView.setContent(qo.getQuesValue());
        }
        // An unselected bind leaves the current background as it is.
        if (selected) {
            applyCheckedStyle(true);
        }
    }

    /**
     * 绑定答案，并显示正误
     * 
     * @param entity 选项
     * @param type 题型
     * @param selected 是否被选中
     * @param wrongAnswer 是否答错
     */
    public void bindResult(QuestionOption2 entity, String type, boolean selected, boolean wrongAnswer) {

        // The button disables itself in bindResult, but the row's own click listener stays as set
        // by setEnabled.
        optionButton.bindResult(entity.getQuesOption(), type, selected, wrongAnswer);

        if (simpleMode) {
            contentView.setContent(entity.getQuesOption() + "、" + entity.getQuesValue());
        } else {
            contentView.setContent(entity.getQuesValue());
        }
        if (selected) {
            applyCheckedStyle(true);
        }
    }

    public CommonContentView getContentView() {
        return contentView;
    }

    /**
     * @return true : if the option item is selected by user.
     */
    public boolean isOptionChecked() {
        return optionButton.isChecked();
    }

    /**
     * 根据选项状态应用样式
     * 
     * @param checked
     */
    public final void setChecked(boolean checked) {
        // Styles from the argument rather than reading the button back, unlike select().
        optionButton.setChecked(checked);
        applyCheckedStyle(checked);
    }

    /** 设置状态改变监听 **/
    public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener) {
        this.checkListener = listener;
    }
    
    
    public interface OnCheckStateChangeListener {
        public void onCheckedChanged(boolean checked);
    }
}
