/*
 * Bottom action bar of the question screen: builds seven TextView buttons from NAMES and shows any
 * subset through a bitmask, where bit i controls buttons[i]. Each show or hide preset replaces the
 * whole mask, while toggle adds or clears bits on the current mask, so its result depends on the
 * preset applied before it. Every click goes to the single ActionBarCallback, chosen by which
 * button was pressed.
 */
package com.obdera.school.exam.newexam.view.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 做题页底部操作栏：答题卡、收藏、解析、答疑、计算器、模式设置、移除。各做题模式显示其中一部分。
 */
public class QuestionActionBar extends LinearLayout implements View.OnClickListener {

    public interface ActionBarCallback {
        void onCollectClick();

        void onAnalysisClick();

        void onFeedbackClick();

        void onAnswerCardClick();

        void onCalculatorClick();

        void onDisplayModeClick();

        void onDeleteErrorClick();
    }

    /**
     * Bit values match array positions: CARD is bit 0 for buttons[0], up to DELETE at bit 6 for
     * buttons[6], so reordering NAMES means changing these and onClick too.
     */
    private static final int CARD = 1, COLLECT = 2, ANALYSIS = 4, FEEDBACK = 8, CALC = 16, MODE = 32, DELETE = 64;
    private static final String[] NAMES = {"答题卡", "收藏", "解析", "答疑", "计算器", "设置", "移除"};
    private final TextView[] buttons = new TextView[NAMES.length];
    private ActionBarCallback callback;
    /**
     * Last mask applied, kept so toggle can change single bits without losing the rest.
     */
    private int shown;

    public QuestionActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < NAMES.length; i++) {
            buttons[i] = new TextView(context);
            buttons[i].setText(NAMES[i]);
            buttons[i].setGravity(Gravity.CENTER);
            buttons[i].setPadding(8, 16, 8, 16);
            buttons[i].setOnClickListener(this);
            addView(buttons[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Same set as showDefaultDoMode: mask 1+2+8+16 = 27 shows buttons 0, 1, 3 and 4.
        show(CARD | COLLECT | FEEDBACK | CALC);
    }

    public void setQuestionActionBarCallback(ActionBarCallback callback) {
        this.callback = callback;
    }

    /**
     * Index 1 is the collect button, matching COLLECT = 2.
     */
    public TextView getCollectView() {
        return buttons[1];
    }

    public void setCollected(boolean collected) {
        buttons[1].setText(collected ? "取消收藏" : "收藏");
        // Selected state lets a state-list background or text colour mark the collected look.
        buttons[1].setSelected(collected);
    }

    @Override
    public void onClick(View v) {
        // Without a callback every click is ignored.
        if (callback == null) {
            return;
        }
        if (v == buttons[0]) {
            callback.onAnswerCardClick();
        } else if (v == buttons[1]) {
            callback.onCollectClick();
        } else if (v == buttons[2]) {
            callback.onAnalysisClick();
        } else if (v == buttons[3]) {
            callback.onFeedbackClick();
        } else if (v == buttons[4]) {
            callback.onCalculatorClick();
        } else if (v == buttons[5]) {
            callback.onDisplayModeClick();
        } else {
            callback.onDeleteErrorClick();
        }
    }

    private void show(int mask) {
        shown = mask;
        for (int i = 0; i < buttons.length; i++) {
            // Example: mask 39 (CARD|COLLECT|ANALYSIS|MODE) has bit 4 set, so 解析 is visible, but
            // not bit 8, so 答疑 is GONE; GONE frees its space and the weights spread the visible
            // buttons across the bar.
            buttons[i].setVisibility((mask & (1 << i)) != 0 ? VISIBLE : GONE);
        }
    }

    private void toggle(int mask, boolean on) {
        // Example: after showStoreDoMode (39), turning ANALYSIS off gives 39 & ~4 = 35.
        show(on ? shown | mask : shown & ~mask);
    }

    // newexam DoQuestionActivity 各模式
    public void showDefaultDoMode() { show(CARD | COLLECT | FEEDBACK | CALC); }

    public void showDefaultReviewMode() { show(CARD | COLLECT | ANALYSIS | FEEDBACK); }

    public void showErrorDoMode() { show(CARD | ANALYSIS | MODE | DELETE); }

    public void showErrorReviewMode() { show(CARD | ANALYSIS | DELETE); }

    public void showStoreDoMode() { show(CARD | COLLECT | ANALYSIS | MODE); }

    public void showStoreReviewMode() { show(CARD | COLLECT | ANALYSIS); }

    public void showPointTestDoMode() { show(CARD); }

    public void showPointTestReviewMode() { show(CARD | ANALYSIS | FEEDBACK); }

    public void showSceneDoMode() { show(CARD | CALC); }

    public void showSceneReviewMode() { show(CARD | ANALYSIS); }

    public void showAnswerMode() { show(CARD | COLLECT | ANALYSIS); }

    public void showSimpleMode() { show(CARD); }

    /** 错题/收藏做题的考试模式：不显示解析 */
    public void showExamMode() { toggle(ANALYSIS, false); }

    /** 背诵模式：显示解析 */
    public void showReciteMode() { toggle(ANALYSIS, true); }

    // GBDoQuestionActivity：show* 为作答状态，hide* 为查看解析状态
    public void showDefaultActions() { show(CARD | COLLECT | FEEDBACK | CALC); }

    public void showReadOnlyActions() { show(CARD); }

    public void showExamActions() { show(CARD | MODE | DELETE); }

    /**
     * Each hide preset differs from its show partner by adding ANALYSIS (and sometimes FEEDBACK),
     * so the hide methods are the states that reveal the analysis button.
     */
    public void hideExamActions() { show(CARD | ANALYSIS | MODE | DELETE); }

    public void showSceneActions() { show(CARD | COLLECT | MODE); }

    public void hideSceneActions() { show(CARD | COLLECT | ANALYSIS | MODE); }

    public void showPointActions() { show(CARD); }

    public void hidePointActions() { show(CARD | ANALYSIS | FEEDBACK); }

    public void showSolutionActions() { show(CARD | CALC); }

    public void hideSolutionActions() { show(CARD | ANALYSIS | FEEDBACK); }
}
