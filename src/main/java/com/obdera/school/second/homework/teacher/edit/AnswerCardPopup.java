/*
 * Shows a full-screen popup answer card. It lays the paper's question parts out as panels of items
 * and, in exam mode, shows a total score line. The constructor inflates the layout and hands an
 * AnswerCardDelegate to the AnswerCardView, which gets part data and item views through it. Item
 * views are built once, on first request, as one flat array across all parts. Tapping an item
 * reports its flat position to the OnCardSelectListener and closes the popup; the back button only
 * closes it.
 */
package com.obdera.school.second.homework.teacher.edit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.util.CommonUtils;
import com.obdera.school.exam.newexam.data.entity.QuesPart;
import com.obdera.school.exam.newexam.view.answercard.AnswerCardView;
import com.obdera.school.exam.newexam.view.answercard.AnswerItemView;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.phone.session.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * PopupWindow for displaying the answer card/panel for a homework paper.
 */
class AnswerCardPopup extends PopupWindow {

    private TextView scoreText;
    /**
     * Question parts in display order. The delegate indexes this list by panel, and flat item
     * positions run through the parts in this same order.
     */
    private List<QuesPart> answerCards;
    /**
     * Stays null until the first item is requested, then is reused; the index is the flat position
     * across all parts.
     */
    private AnswerItemView.StatusAnswerItem[] items;
    private OnCardSelectListener listener;

    AnswerCardPopup(Context context, List<QuesPart> answerCards, OnCardSelectListener listener) {
        super(context);
        this.answerCards = answerCards;
        this.listener = listener;

        View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_homework_answer_card, null);

        setContentView(popupView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        update();
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.trans)));
        setOutsideTouchable(false);
        setFocusable(true);

        initViews(popupView);
    }

    private void initViews(View parent) {
        ImageView btn_back = (ImageView) parent.findViewById(R.id.btn_back);
        scoreText = (TextView) parent.findViewById(R.id.tv_allScore);
        btn_back.setOnClickListener(backClickListener);
        AnswerCardView panelList = (AnswerCardView) parent.findViewById(R.id.answer_card);
        // The card view reads part data, question counts and item views only through this
        // delegate.
        cardCallback.attachTo(panelList);
        panelList.fillPanels(answerCards.size(), 4);

        // The score line appears only when the stored isExam preference is true. The total is the
        // sum of every part's score: parts worth 30 and 45.5 show 75.5 after rounding to two
        // decimals.
        if (AppPreferences.getInstance().getBoolean("isExam", false)) {
            scoreText.setVisibility(View.VISIBLE);
            float tempTotal = 0;
            for (int i = 0; i < answerCards.size(); i++) {
                tempTotal += answerCards.get(i).getScore();
            }
            // Html.fromHtml renders the font tag, so only the number and its unit take the
            // highlight colour.
            String txt = String.format("总分：<font color= '#21c4ce'>%s分</font>",
                    CommonUtils.roundToTwoDecimals(tempTotal));
            scoreText.setText(Html.fromHtml(txt));
        } else {
            scoreText.setVisibility(View.GONE);
        }
    }

    private AnswerCardView.AnswerCardDelegate cardCallback = new AnswerCardView.AnswerCardDelegate() {

        @Override
        public AnswerItemView.BaseAnswerItem getItemView(int position) {
            return getAnswerItem(position);
        }

        @Override
        public int getQuestionCount(int panelIndex) {
            return answerCards.get(panelIndex).getQuestionCount();
        }

        // Calls the listener before dismissing, so the listener runs while the popup is still
        // showing.
        @Override
        public void onItemClick(int position) {
            listener.onCardSelected(position);
            dismiss();
        }

        @Override
        public QuesPart getQuestion(int panelIndex) {
            return answerCards.get(panelIndex);
        }
    };

    /**
     * Resets the cached item's status to 0 on every fetch, so a reused item does not carry an
     * earlier status into a new view.
     */
    private AnswerItemView.StatusAnswerItem getAnswerItem(int position) {
        if (items == null) {
            items = createAnswerItems();
        }
        items[position].setStatus(0);
        return items[position];
    }

    /**
     * Flattens all parts into one array. The count is the sum of the parts' question counts, and
     * item i wraps the i-th entry of the joined question arrays. Parts with 3 and 2 questions give
     * 5 items, and flat position 3 is the first question of the second part. Each part's question
     * array must hold at least as many entries as its question count.
     */
    private AnswerItemView.StatusAnswerItem[] createAnswerItems() {
        List<QuestionPosition> questions = new ArrayList<>();
        int count = 0;
        for (QuesPart questionBean : answerCards) {
            count += questionBean.getQuestionCount();
            questions.addAll(questionBean.getQuestionArrays());
        }

        AnswerItemView.StatusAnswerItem[] answerItems = new AnswerItemView.StatusAnswerItem[count];
        for (int i = 0; i < count; i++) {
            QuestionPosition positions = questions.get(i);
            AnswerItemView.StatusAnswerItem answerItem = new AnswerItemView.StatusAnswerItem(positions);
            answerItems[i] = answerItem;
        }
        return answerItems;
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Receives the flat position of the tapped item, counted across all parts.
     */
    interface OnCardSelectListener {
        void onCardSelected(int position);
    }
}
