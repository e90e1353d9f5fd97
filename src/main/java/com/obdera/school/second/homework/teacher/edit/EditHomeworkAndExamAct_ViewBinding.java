/*
 * Connects EditHomeworkAndExamAct to its layout. The constructor looks up each view by id in the
 * given root, writes the activity's view fields and attaches click listeners that call the
 * matching activity methods. Views that take clicks are kept in fields so unbind can detach their
 * listeners, and unbind also clears the activity's view fields. After the first unbind call, later
 * calls return at once because target is null.
 */
package com.obdera.school.second.homework.teacher.edit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class EditHomeworkAndExamAct_ViewBinding<T extends EditHomeworkAndExamAct> implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind, which treats null as already unbound.
     */
    protected T target;

    /**
     * These view fields exist only so unbind can remove the click listeners.
     */
    private View saveView;
    private View sendView;
    private View joinView;
    private View statisticsView;
    private View analyzeView;
    private View answerCardView;
    private View backView;

    public EditHomeworkAndExamAct_ViewBinding(final T target, View source) {
        this.target = target;

        // The required lookups fail when an id is missing from source, so every id used here must
        // exist in the inflated layout.
        target.paperMessage = Utils.findRequiredViewAsType(source, R.id.paper_message, "field 'paperMessage'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);

        // save_tv is both a field and a click target, so it is looked up once and then cast to
        // TextView.
        View saveTv = Utils.findRequiredView(source, R.id.save_tv, "field 'saveTv' and method 'save'");
        target.saveTv = Utils.castView(saveTv, R.id.save_tv, "field 'saveTv'", TextView.class);
        saveView = saveTv;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // does not start two saves.
        saveTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });

        View sendTv = Utils.findRequiredView(source, R.id.send_tv, "field 'sendTv' and method 'send'");
        target.sendTv = Utils.castView(sendTv, R.id.send_tv, "field 'sendTv'", TextView.class);
        sendView = sendTv;
        sendTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.send();
            }
        });

        View joinTv = Utils.findRequiredView(source, R.id.join_tv, "field 'joinTv' and method 'joinStatus'");
        target.joinTv = Utils.castView(joinTv, R.id.join_tv, "field 'joinTv'", TextView.class);
        joinView = joinTv;
        joinTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.joinStatus();
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);

        View statisticsTv = Utils.findRequiredView(source, R.id.statistics_tv, "field 'statisticsTv' and method 'toStatistics'");
        target.statisticsTv = Utils.castView(statisticsTv, R.id.statistics_tv, "field 'statisticsTv'", TextView.class);
        statisticsView = statisticsTv;
        statisticsTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toStatistics();
            }
        });

        // btn_analyze, btn_answer_card and btn_back only take clicks and have no field in the
        // activity.
        analyzeView = Utils.findRequiredView(source, R.id.btn_analyze, "method 'changeAnswersAndAnalyzeShow'");
        analyzeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeAnswersAndAnalyzeShow();
            }
        });

        answerCardView = Utils.findRequiredView(source, R.id.btn_answer_card, "method 'showAnswersCard'");
        answerCardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showAnswersCard();
            }
        });

        backView = Utils.findRequiredView(source, R.id.btn_back, "method 'back'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    // Releases the bound views and click listeners
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            return;
        }
        target.paperMessage = null;
        target.recyclerView = null;
        target.bottomLayout = null;
        target.saveTv = null;
        target.sendTv = null;
        target.joinTv = null;
        target.titleTv = null;
        target.statisticsTv = null;

        // Detaching the listeners stops the buttons from calling into the activity once unbinding
        // is done.
        saveView.setOnClickListener(null);
        saveView = null;
        sendView.setOnClickListener(null);
        sendView = null;
        joinView.setOnClickListener(null);
        joinView = null;
        statisticsView.setOnClickListener(null);
        statisticsView = null;
        analyzeView.setOnClickListener(null);
        analyzeView = null;
        answerCardView.setOnClickListener(null);
        answerCardView = null;
        backView.setOnClickListener(null);
        backView = null;

        // Clearing target makes any later unbind call return early instead of touching the nulled
        // view fields.
        this.target = null;
    }

}
