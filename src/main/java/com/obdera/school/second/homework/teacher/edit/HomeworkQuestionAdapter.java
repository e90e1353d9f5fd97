/*
 * Base adapter for lists of homework questions, built on BaseQuickAdapter with a shared item
 * layout and an empty view with a blank description. Subclasses supply convert, bindResult and
 * bindScores. They read the package-visible fields for mode, selected indexes and the action
 * listener. Changing the enabled flag redraws the whole list. addOptionView lets subclasses append
 * an option row that shows either an image or HTML text.
 */
package com.obdera.school.second.homework.teacher.edit;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.log.DebugLog;
import com.obdera.school.R;
import com.obdera.school.exam.newexam.view.question.OptionItemButton;
import com.obdera.school.golessons.view.EmptyView;
import com.obdera.school.second.module.ChangeQuestionResultBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class HomeworkQuestionAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    LayoutInflater inflater;
    int questionMode;
    /**
     * Kept as the same list object the caller passed in, so later changes the caller makes to it
     * are seen on the next bind.
     */
    ArrayList<Integer> selectedIndexes;
    /**
     * True from construction. setEnabled rebinds every row, so subclasses can read the flag in
     * convert.
     */
    boolean enabled;
    OnItemActionListener listener;

    interface OnItemActionListener {
        /**
         * Single callback for row actions; the meaning of action and data is left to subclasses
         * and the receiver.
         */
        void onItemAction(int action, int questionIndex, int optionIndex, Object data);
    }

    HomeworkQuestionAdapter(Context context, List<T> data, int questionMode,
                            ArrayList<Integer> selectedIndexes, OnItemActionListener listener) {
        super(R.layout.act_paper_question_item, data);
        this.inflater = LayoutInflater.from(context);
        this.selectedIndexes = selectedIndexes;
        this.listener = listener;
        this.questionMode = questionMode;
        this.enabled = true;

        EmptyView emptyView = new EmptyView(context);
        emptyView.setNoDataDesc("");
        setEmptyView(emptyView);
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    protected abstract void convert(BaseViewHolder holder, T item);

    public abstract void bindResult(ChangeQuestionResultBean result, int index,
                                    EditContract.EditView viewCallback, int examType, String userId);

    public abstract void bindScores(LinkedHashMap<Integer, Float> scoreMap, int index,
                                    EditContract.EditView viewCallback, int displayMode, String questionId, String userId);

    /**
     * Appends one option row. optionContent and the index, as a string, go to the option button,
     * while optionLabel decides the body. If the label holds an img tag, the first src value is
     * loaded with Picasso and the text is hidden; for example, <p><img src='a.png'></p> loads
     * a.png. Otherwise the label is rendered as HTML text and the image is hidden. The pattern
     * ignores case and accepts single or double quotes around the source.
     */
    protected void addOptionView(LinearLayout container, String optionContent,
                                 String optionLabel, int index) {
        View optionView = inflater.inflate(R.layout.view_question_option_for_show, null);
        OptionItemButton optionButton = (OptionItemButton) optionView.findViewById(R.id.option_button);
        TextView optionText = (TextView) optionView.findViewById(R.id.option_value);
        ImageView optionImage = (ImageView) optionView.findViewById(R.id.option_image);
        optionButton.bindOption(optionContent, String.valueOf(index), false, false);

        DebugLog.debug("AAA", "quesOption" + optionLabel);
        Matcher src = Pattern.compile("<img[^>]*?src=[\"']([^\"']+)", Pattern.CASE_INSENSITIVE).matcher(optionLabel);
        if (src.find()) {
            Picasso.with(mContext).load(src.group(1)).into(optionImage);
            optionImage.setVisibility(View.VISIBLE);
            optionText.setVisibility(View.GONE);
        } else {
            optionText.setText(Html.fromHtml(optionLabel));
            optionImage.setVisibility(View.GONE);
            optionText.setVisibility(View.VISIBLE);
        }

        container.addView(optionView);
    }
}
