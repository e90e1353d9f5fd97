/*
 * Shows one question thread for a teacher and lets them post an answer. initWidgets reads the
 * extras sent by the list screen, with faqFlag defaulting to "1", and builds a FaqDetailPresenter
 * from them. loadData calls onConfirm, and onDataLoaded builds the adapter from
 * presenter.getItem(). An answer goes through FaqAnswerPopup: submit uploads the text and
 * pictures, onUploadSuccess passes the upload response to submitFaq, and onSubmitSuccess reloads
 * the thread. When faqFlag is "0" and a questionID is present, a header above the thread shows the
 * quiz question, its options, the right answer and the analysis.
 */
package com.obdera.school.faq.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.faq.adapter.FaqTeaDetailAdapter;
import com.obdera.school.faq.widget.MyListView;
import com.obdera.school.second.module.FaqItemBean;
import com.obdera.school.second.module.FaqQuestionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师答疑详情
 *
 */
public class FaqTeaDetailActivity extends BaseUIActivity implements FaqContract.View2 {

	/**
	 * A new popup is created on each tap of the answer button; onActivityResult and
	 * onSubmitSuccess use the latest one.
	 */
	FaqAnswerPopup answerPopup;
	FaqTeaDetailAdapter adapter;
	/**
	 * Set only in setupAdapter, so the answer button and onAnswerDeleted depend on data having
	 * loaded first.
	 */
	FaqItemBean faqItem;
	FaqContract.Presenter presenter;

	private RecyclerView recyclerView;
    private String faqId,boardId,topicId,questionId,personId, faqFlag;
    private Button answerButton;

	@Override
	protected View createBodyView() {
		return View.inflate(getApplicationContext(), R.layout.act_faq_tea_detail, null);
	}

	@Override
	protected void onLeftClick() {
		finish();
	}

	@Override
	protected void initToolbar() {}
	
	@Override
	protected void initWidgets() {
		titleBar.setTitle("");
		recyclerView = findViewById(R.id.lv_faq_tea_detail);

		Bundle bundle = getIntent().getExtras();
		questionId = bundle.getString("questionID");
		faqId = bundle.getString("faqID");
		boardId = bundle.getString("boardID");
		topicId = bundle.getString("topicID");
		personId = bundle.getString("personID");
		faqFlag = bundle.getString("faqFlag");
		String isAnswer = bundle.getString("isAnswer");
		answerButton = findViewById(R.id.btn_faqtea_answer);
		answerButton.setOnClickListener(this);
		// isAnswer "0" picks the first label; any other value, including a missing one, picks the
		// second.
		if("0".equals(isAnswer)){
			answerButton.setText("");
        }else{
			answerButton.setText("");
        }

		// A missing faqFlag is treated as "1", which keeps the question header from being built.
		if(faqFlag == null) faqFlag = "1";
		presenter = new FaqDetailPresenter(this, activity, questionId, faqId, boardId, topicId, personId, faqFlag);
	}

	@Override
	protected void initRecycler() {
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
	}

	@Override
	protected void loadData() {
		LoadingDialog.show(activity, "加载中。。。", false);
		// The result arrives in onDataLoaded, showMessage or showError.
		presenter.onConfirm();
	}

	@Override
	protected void onInitDone() {}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(R.id.btn_faqtea_answer == view.getId()){
			String lastAnswer = "";
			List<String> lastImageUrls = new ArrayList<>();
			// lastIndex is -1 for an empty thread and 2 for a thread of three entries.
			int lastIndex = faqItem.getFaqList().size() - 1;
			//有回复
			if(lastIndex >= 0 && StringUtil.isNotEmpty(faqItem.getFaqList().get(lastIndex).getAnswer())){
				lastAnswer = faqItem.getFaqList().get(lastIndex).getAnswer();
				lastImageUrls = faqItem.getFaqList().get(lastIndex).getAnswerImages();
			}

			answerPopup =  new FaqAnswerPopup(this, lastAnswer, lastImageUrls);
			answerPopup.toggle(answerButton);

			answerPopup.setListener(new FaqAnswerPopup.OnAnswerSubmitListener() {
				@Override
				public void onSubmit(String answer, List<String> selectedPics) {
					// A submit is accepted when it has either text or at least one picture.
					if(StringUtil.isNotEmpty(answer) || (selectedPics != null && selectedPics.size() > 0)){
						LoadingDialog.show(activity, "", false);
						// The upload result arrives in onUploadSuccess or onUploadError.
						presenter.uploadResources("", answer, selectedPics, "");
					}else{
						ToastUtil.show(activity, "");
					}
				}
			});
		}
	}

	@Override
	public void onDataLoaded() {
		LoadingDialog.dismiss(activity);
		setupAdapter();
	}

	@Override
	public void showMessage(String msg) {
		LoadingDialog.dismiss(activity);
		ToastUtil.show(activity, msg);
	}

	@Override
	public void onUploadSuccess(String response) {
		// Chains the second request: the upload response goes to submitFaq with this faqId, while
		// the loading dialog stays open.
		presenter.submitFaq(faqId, response);
	}

	@Override
	public void onUploadError(String errorInfo) {
		LoadingDialog.dismiss(activity);
		ToastUtil.show(activity, errorInfo);
	}

	@Override
	public void onSubmitSuccess() {
		LoadingDialog.dismiss(activity);
		ToastUtil.show(activity, "");
		// Closes the popup after a successful submit, then reloads the thread through onConfirm.
		answerPopup.dismiss();
		answerButton.setText("");
		//重新刷新数据
		presenter.onConfirm();
	}

	@Override
	public void showError(String msg) {
		LoadingDialog.dismiss(activity);
		ToastUtil.show(activity, msg);
		// Unlike showMessage, an error closes the screen.
		finish();
	}

	/**
	 * 切换对应条目的收藏状态
	 * @param faqID 问题标识符
	 */
	@Override
	public void onAnswerDeleted(int faqID){
		// Flips isCollect between 0 and 1 on every thread entry with a matching faqID, then
		// redraws the list.
		for(int i=0;i<faqItem.getFaqList().size();i++){
			if(faqItem.getFaqList().get(i).getFaqID() == faqID){
				if(faqItem.getFaqList().get(i).getIsCollect()== 0){
					faqItem.getFaqList().get(i).setIsCollect(1);
					ToastUtil.show(activity, "");
				}else{
					faqItem.getFaqList().get(i).setIsCollect(0);
					ToastUtil.show(activity, "取消收藏成功");
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void setupAdapter() {
		faqItem = presenter.getItem();
		// A new adapter is built on every load, including the reload after a submit.
		adapter = new FaqTeaDetailAdapter(faqItem, getApplicationContext());

		adapter.setOnAnswerActionListener(new FaqTeaDetailAdapter.OnAnswerActionListener() {

			@Override
			public void onDeleteAnswer(int faqId, int setId, int setItemId) {
				presenter.deleteAnswer(faqId, setId, setItemId);
			}

		});
		
		// The question header is added only for faqFlag "0" together with a non-empty questionID.
		if(!TextUtils.isEmpty(questionId) && "0".equals(faqFlag)){
			FaqQuestionBean questionBean = presenter.getQuestion();
            View questionItemView = inflater.inflate(R.layout.act_faq_detail_new_ques_item, null);
            MyListView myListView = questionItemView.findViewById(R.id.lv_question_option);
            LinearLayout headview = (LinearLayout) View.inflate(activity, R.layout.faq_detail_ques_headview, null);   //题目的标题
            LinearLayout footview = (LinearLayout) View.inflate(activity, R.layout.faq_detail_ques_footview, null);
            // The head view holds the question type and title; the foot view holds the right
            // answer, the statistics and the analysis.
            myListView.addHeaderView(headview);
			myListView.addFooterView(footview);
			TextView  tvQuesType = (TextView) headview.findViewById(R.id.tv_question_type);
			TextView  tvQuesTitle = (TextView) headview.findViewById(R.id.tv_question_title);
			if(questionBean.getQuestionDetail() != null && !TextUtils.isEmpty(questionBean.getQuestionDetail().getViewTypeName())){
				tvQuesType.setText(questionBean.getQuestionDetail().getViewTypeName());
			}
			if(questionBean.getQuestionDetail() != null && !TextUtils.isEmpty(questionBean.getQuestionDetail().getContent())){
				tvQuesTitle.setText(Html.fromHtml(questionBean.getQuestionDetail().getContent()));
			}
            TextView  tvQuesAnswer = (TextView) footview.findViewById(R.id.tv_right_answer);
            TextView  tvQuesCensus = (TextView) footview.findViewById(R.id.tv_ques_census);
            TextView  tvQuesAnalysis = (TextView) footview.findViewById(R.id.tv_ques_analysis);
            tvQuesAnswer.setText(questionBean.getQuestionDetail().getAnswer());
			// The statistics line is shown only when the answered count is above zero; otherwise
			// it is hidden.
			if(questionBean.getQuestionDetail().getQuestionIDCnt() > 0) {
                String census = "本题已被回答"+questionBean.getQuestionDetail().getQuestionIDCnt()+ ""+questionBean.getQuestionDetail().getCorrectRate()+"%";
                tvQuesCensus.setText(census);
                tvQuesCensus.setVisibility(View.VISIBLE);
            } else {
                tvQuesCensus.setVisibility(View.GONE);
            }
            // An empty analysis, or the literal text "null", is shown as blank.
            tvQuesAnalysis.setText("" + Html.fromHtml(StringUtil.isEmpty(questionBean.getQuestionDetail().getAnalysis()) || "null".equals(questionBean.getQuestionDetail().getAnalysis())?"":questionBean.getQuestionDetail().getAnalysis()));
			bindQuestionOptions(myListView, questionBean, getApplicationContext());
			// The whole question block becomes the header of the thread adapter.
			adapter.addHeaderView(questionItemView);
		}
		recyclerView.setAdapter(adapter);
	}

	private void bindQuestionOptions(ListView myListView, FaqQuestionBean questionBean, Context context) {
		QuestionOptionAdapter adapter=new QuestionOptionAdapter(questionBean.getQzOptionList(),context);
		myListView.setAdapter(adapter);
	}
	
	/**
	 * 将返回结果交给回答弹窗处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is handed to the current answer popup.
		answerPopup.addPickedImage(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops and releases the adapter's player only when it is playing.
		if(adapter != null && adapter.getPlayer() != null && adapter.getPlayer().isPlaying()) {
			adapter.getPlayer().stop();
			adapter.releasePlayer();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.onCancel();
		if(adapter != null && adapter.getPlayer() != null && adapter.getPlayer().isPlaying()) {
			adapter.getPlayer().stop();
			adapter.getPlayer().release();
		}
	}

	private class QuestionOptionAdapter extends BaseAdapter{
		private List<FaqQuestionBean.QzOptionListBean> qzOptionList;
		private Context context;

		QuestionOptionAdapter(List<FaqQuestionBean.QzOptionListBean> qzOptionList, Context context) {
			this.qzOptionList = qzOptionList;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null option list gives zero rows.
			return qzOptionList == null ? 0: qzOptionList.size();
		}

		@Override
		public Object getItem(int position) {
			return qzOptionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row each time, without reusing convertView.
			View view = View.inflate(context, R.layout.faq_detail_ques_option,null);
			TextView textView = (TextView) view.findViewById(R.id.tv_option);
			FaqQuestionBean.QzOptionListBean optionListBean = qzOptionList.get(position);
			// Each row reads as value, a dot, then the option text converted from HTML, e.g. "A."
			// followed by the text.
			textView.setText(optionListBean.getQuesValue() + "." + Html.fromHtml(optionListBean.getQuesOption()));
			return view;
		}

	}
}
