/*
 * Shows the detail of one FAQ thread and lets the user ask a follow-up once the latest round has
 * an answer. initData reads the launch extras and creates the presenter, and loadData shows a
 * loading dialog and starts it. The presenter then calls onDataLoaded, which builds the adapter,
 * or showError, which closes the screen. When a question ID came with flag 0, the question, its
 * options, its answer and its analysis are added as a list header. Audio played by the rows is
 * stopped on pause and on destroy.
 */
package com.obdera.school.second.faq.faqdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.ui.BaseUIActivity;
import com.obdera.school.faq.ui.FaqAskPortraitActivity;
import com.obdera.school.faq.widget.MyListView;
import com.obdera.school.second.module.FaqItemBean;
import com.obdera.school.second.module.FaqQuestionBean;
import com.stats.event.ClickLogger;

import java.util.List;

public class FaqDetailNewAct extends BaseUIActivity implements FaqDetailContract.FaqDetailView {
    /**
     * These five launch fields are package-private so FaqDetailIntent can fill them.
     */
    String faqId;

    String boardId;

    String topicId;

    Integer faqFlag;

    String questionId;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    FaqDetailContract.FaqDetailPresenter presenter;
    FaqDetailAdapter adapter;
    /**
     * Set in onDataLoaded from the last round; it gates the follow-up action.
     */
    private boolean hasAnswer;

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.act_faq_detail_new, null);
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    /**
     * Works only after data has loaded with an answered last round. The course, category, major,
     * topic and FAQ IDs come from the first round, and the follow-up opens for a result with
     * request code 8787.
     */
    @Override
    protected void onRightClick() {
        if (this.hasAnswer) {
            ClickLogger.onEvent(this, "711");
            FaqQuestion question = new FaqQuestion();
            FaqItemBean.FaqListBean f = presenter.getFaqItem().getFaqList().get(0);
            question.setCourseID(f.getBoardID() + "");
            question.setCategoryID(f.getCategoryID() + "");
            question.setMajorID(f.getMajorID() + "");
            question.setTopicId(f.getTopicID() + "");
            question.setBoardName(f.getBoardName());
            question.setId(f.getFaqID());
            Intent it = new Intent(this, FaqAskPortraitActivity.class);
            it.putExtra("question", question);
            it.putExtra("type", 4); // 追问 常量为4
            it.putExtra("faqTitle", presenter.getTitle2());
            startActivityForResult(it, 8787);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A completed follow-up closes this screen, and any other result leaves it open.
        if (resultCode == RESULT_OK && requestCode == 8787)
            finish();
    }

    @Override
    protected void initData() {
        FaqDetailIntent.fillActivityFromIntent(getIntent(), this);
        titleBar.setTitle("答疑详情");
        if (faqFlag == null)
            faqFlag = 1;// 跳转页面时不传faqFlag，用默认值1（boardid,topicid）

        this.presenter = new FaqDetailPresenterImpl(this,
                this, questionId, faqId,
                boardId, topicId, faqFlag
        );
    }

    @Override
    protected void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void loadData() {
        LoadingDialog.show(context, "加载中....", false);
        presenter.onConfirm();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clearing the subscriptions stops later callbacks from reaching this finished screen.
        super.onDestroy();
        this.presenter.onCancel();
        if (adapter != null && adapter.getHelper() != null && adapter.getHelper().isPlaying()) {
            adapter.getHelper().stopAudio();
            adapter.getHelper().stopAudio();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing answer or question audio when the screen leaves the foreground.
        if (adapter != null && adapter.getHelper() != null && adapter.getHelper().isPlaying()) {
            adapter.getHelper().stopAudio();
            adapter.getHelper().stopAudio();
        }
    }

    @Override
    public void onDataLoaded() {
        LoadingDialog.dismiss(this);
        FaqItemBean item = presenter.getFaqItem();
        FaqItemBean.FaqListBean lastItem = item.getFaqList().get(item.getFaqList().size() - 1);
        hasAnswer = !TextUtils.isEmpty(lastItem.getAnswer());
        titleBar.setRightText(hasAnswer ? "追问" : "");
        setupAdapter(item);
    }

    @Override
    public void showError(String errorMessage) {
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, errorMessage);
        finish();
    }


    /**
     * The adapter is rebuilt on each load, and the question header is added before it is attached.
     */
    private void setupAdapter(FaqItemBean item) {
        adapter = new FaqDetailAdapter(item, this);
        // 如果有上级界面传过来的q，faqFlag==0 时，加载数据，否则不加载
        if (!TextUtils.isEmpty(questionId) && faqFlag == 0) {
            FaqQuestionBean faqQueItem = presenter.getFaqQuestion();
            View viewQue = inflater.inflate(R.layout.act_faq_detail_new_ques_item, null); //题目头部视图

            MyListView quesOptions = (MyListView) viewQue.findViewById(R.id.lv_question_option);
            LinearLayout quesHeader = (LinearLayout) View.inflate(this, R.layout.faq_detail_ques_headview, null);
            LinearLayout quesFooter = (LinearLayout) View.inflate(this, R.layout.faq_detail_ques_footview, null);
            // The header and footer are added to the option list before bindOptionList sets its
            // adapter.
            quesOptions.addHeaderView(quesHeader);
            quesOptions.addFooterView(quesFooter);
            TextView quesType = (TextView) quesHeader.findViewById(R.id.tv_question_type);
            TextView quesTitle = (TextView) quesHeader.findViewById(R.id.tv_question_title);
            if (faqQueItem.getQuestionDetail() != null && !TextUtils.isEmpty(faqQueItem.getQuestionDetail().getViewTypeName())) {
                quesType.setText(faqQueItem.getQuestionDetail().getViewTypeName());
            }
            if (faqQueItem.getQuestionDetail() != null && !TextUtils.isEmpty(faqQueItem.getQuestionDetail().getContent())) {
                quesTitle.setText(Html.fromHtml(faqQueItem.getQuestionDetail().getContent()));
            }

            TextView quesRightAnswer = (TextView) quesFooter.findViewById(R.id.tv_right_answer);
            TextView quesCensus = (TextView) quesFooter.findViewById(R.id.tv_ques_census);
            TextView quesAnalysis = (TextView) quesFooter.findViewById(R.id.tv_ques_analysis);
            if (faqQueItem.getQuestionDetail() != null) {
                quesRightAnswer.setText(faqQueItem.getQuestionDetail().getAnswer());
                // The count line is shown only when the question has been answered; a count of 120
                // and a rate of 75 read "本题已被回答120次,正确率75%".
                if (faqQueItem.getQuestionDetail().getQuestionIDCnt() > 0) {
                    quesCensus.setText("本题已被回答" + faqQueItem.getQuestionDetail().getQuestionIDCnt() + "次,正确率" + faqQueItem.getQuestionDetail().getCorrectRate() + "%");
                    quesCensus.setVisibility(View.VISIBLE);
                } else {
                    quesCensus.setVisibility(View.GONE);
                }
                // An empty or "null" analysis shows as "无".
                quesAnalysis.setText("【答案解析】" + Html.fromHtml((StringUtil.isEmpty(faqQueItem.getQuestionDetail().getAnalysis())
                        || "null".equals(faqQueItem.getQuestionDetail().getAnalysis())) ? "无"
                        : faqQueItem.getQuestionDetail().getAnalysis()));
            }

            bindOptionList(quesOptions, faqQueItem, getApplicationContext());
            adapter.addHeaderView(viewQue);
        }
        recyclerView.setAdapter(adapter);
    }

    private void bindOptionList(ListView lv, FaqQuestionBean mData, Context context) {
        lv.setAdapter(new OptionAdapter(mData.getQzOptionList(), context));
    }

    /**
     * Plain list adapter for the question's options, which are shown inside the header.
     */
    private class OptionAdapter extends BaseAdapter {
        private List<FaqQuestionBean.QzOptionListBean> options;
        private Context context;

        OptionAdapter(List<FaqQuestionBean.QzOptionListBean> options, Context context) {
            this.options = options;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null option list counts as zero rows, so the header then shows no options.
            return options == null ? 0 : options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call, and convertView is never reused.
            View view = View.inflate(context, R.layout.faq_detail_ques_option, null);
            TextView option = (TextView) view.findViewById(R.id.tv_option);
            FaqQuestionBean.QzOptionListBean optionItem = options.get(position);
            // The option's value, a dot, then the option text with its HTML rendered.
            option.setText(optionItem.getQuesValue() + "." + Html.fromHtml(optionItem.getQuesOption()));
            return view;
        }
    }
}
