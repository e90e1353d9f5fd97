/*
 * Shows one question-and-answer item passed in through the Intent extra "question", and for items
 * of faqType "0" also the exercise the question is about. initData reads the item and marks it
 * read, then loadData either renders the ask and reply section directly or first fetches the
 * exercise detail from the local QuestionDao cache or, if absent, over the network with Volley.
 * Detail results are posted to messageHandler, which always calls showQuestionDetail and then
 * showQuestion, so the exercise and the ask section are filled together. The right title button
 * opens a follow-up asking screen, and an OK result from it closes this screen.
 */
package com.obdera.school.faq.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.stats.event.ClickLogger;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.faq.adapter.FaqOptionAdapter;
import com.obdera.school.faq.dao.QuestionDao;
import com.obdera.school.faq.entity.Answer;
import com.obdera.school.faq.entity.DetailQuestion;
import com.obdera.school.faq.entity.DetialQuesOption;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.request.FaqUpdater;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.faq.util.FaqParamsBuilder;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.faq.widget.MyListView;
import com.obdera.school.phone.request2.TokenManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问答详情
 */
public class FaqDetailsActivity extends BaseUIActivity {
    /**
     * Holds the exercise option list with its header and footer; showQuestionDetail makes it
     * VISIBLE after filling it.
     */
    @BindView(R.id.faq_detail_question)
    RelativeLayout faqDetailQuestion;
    @BindView(R.id.faq_detail_reply)
	LinearLayout faqDetailReply;
	/**
	 * These fields carry no annotation but are assigned by FaqDetailsActivity_ViewBinding's
	 * constructor like the annotated ones, so binding must happen before showQuestion reads them.
	 */
	TextView askTitle, askDesc, askTime, replyName, replyTime, replyContent;
    MultiImageView askImageLayout, replyImageLayout;
    @BindView(R.id.reply_ll)
    LinearLayout replyLl;

    @BindView(R.id.ask_audio)
    ImageView askAudio;
    @BindView(R.id.reply_audio)
    ImageView replyAudio;
    @BindView(R.id.reply_audio_layout)
    RelativeLayout replyAudioLayout;
    @BindView(R.id.ask_audio_layout)
    RelativeLayout askAudioLayout;
    @BindView(R.id.reply_audio_time)
    TextView replyAudioTime;
    @BindView(R.id.ask_audio_time)
    TextView askAudioTime;
    private ContentParser mediaHelper;
    private FaqQuestion faqQuestion;
    /**
     * Taken from the passed item in initData and used as the key for both the cache lookup and the
     * network request.
     */
    private String questionNo;
    private FaqParamsBuilder detailLoader;
    /**
     * Created on the first network load and reused afterwards; onDestroy stops it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void initData() {
	mediaHelper = new ContentParser(this);
	// Assumes the launching Intent carries a FaqQuestion under "question"; without it the next
	// line throws a NullPointerException.
	faqQuestion = (FaqQuestion) getIntent().getSerializableExtra("question");
	questionNo = faqQuestion.getqNo();
	markAsRead(faqQuestion);
	detailLoader = new FaqParamsBuilder();
    }

    /**
     * 显示题目详情
     */
    protected void showQuestionDetail(DetailQuestion question) {
	MyListView questionOptions = (MyListView) faqDetailQuestion.findViewById(R.id.lv_question_option);
	LinearLayout headLayout = (LinearLayout) View.inflate(this, R.layout.faq_detail_ques_headview, null);
	LinearLayout footLayout = (LinearLayout) View.inflate(this, R.layout.faq_detail_ques_footview, null);
	// Header and footer are added before setOptionAdapter sets the adapter, the order ListView
	// required on older platform versions.
	questionOptions.addHeaderView(headLayout);
	questionOptions.addFooterView(footLayout);

	TextView tv_question_title = (TextView) headLayout.findViewById(R.id.tv_question_type);
	TextView tv_question_type_name = (TextView) headLayout.findViewById(R.id.tv_question_title);
	tv_question_title.setText(question.getViewTypeName());
	tv_question_type_name.setText(Html.fromHtml(question.getContent()));

	TextView tv_right_answer = (TextView) footLayout.findViewById(R.id.tv_right_answer);
	TextView tv_ques_census = (TextView) footLayout.findViewById(R.id.tv_ques_census);
	TextView tv_ques_analysis = (TextView) footLayout.findViewById(R.id.tv_ques_analysis);

	tv_right_answer.setText(question.getAnswer());
	// The answer-count line is hidden when the count is empty or "0"; for count "25" and rate "80"
	// it reads "本题已被回答25次,正确率80%".
	if (TextUtils.isEmpty(question.getQuestionIDCnt()) || question.getQuestionIDCnt().equals("0")) {
	    tv_ques_census.setVisibility(View.GONE);
	} else {
	    tv_ques_census.setText("本题已被回答" + question.getQuestionIDCnt() + "次,正确率" + question.getCorrectRate() + "%");
	    tv_ques_census.setVisibility(View.VISIBLE);
	}
	// An empty analysis or the literal text "null" becomes "无"; the Spanned from Html.fromHtml is
	// joined into a String, so only its plain text is kept.
	tv_ques_analysis.setText("【答案解析】"
		+ Html.fromHtml(StringUtil.isEmpty(question.getAnalysis())
						|| "null".equals(question.getAnalysis()) ? "无" : question.getAnalysis()));

	setOptionAdapter(questionOptions, question, this);
	faqDetailQuestion.setVisibility(View.VISIBLE);
    }

    /**
     * 设置适配器
     */
    private void setOptionAdapter(ListView questionOptions, DetailQuestion question, Context ctx) {
	// If the response had no options, setOptions was skipped, so the adapter gets whatever list
	// DetailQuestion already held.
	FaqOptionAdapter faqOptionAdapter = new FaqOptionAdapter(question.getOptions(), ctx);
	questionOptions.setAdapter(faqOptionAdapter);
    }

    @SuppressLint("NewApi")
    @Override
    protected void initWidgets() {
	titleBar.setTitle("答疑详情");
	// This right-side title text is what triggers onRightClick.
	titleBar.setRightText("追问");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onRightClick() {
	ClickLogger.onEvent(this, "711");
	Intent intent = new Intent(this, FaqAskPortraitActivity.class);
	intent.putExtra("question", faqQuestion);
	// Type 4 and request code 8787 are passed on; the same 8787 is matched in onActivityResult.
	intent.putExtra("type", 4);
	intent.putExtra("faqTitle", faqQuestion.getTitle());
	startActivityForResult(intent, 8787);
    }

    @Override
    protected void onLeftClick() {
	finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Only an OK result for request 8787 closes this screen; a cancelled follow-up leaves the
	// details showing.
	if (resultCode == Activity.RESULT_OK) {
	    if (requestCode == 8787) {
		finish();
	    }
	}
    }

    @Override
    protected void loadData() {
	// Type "0" needs the exercise detail first (cache, then network); any other type shows only
	// the ask and reply section.
	if ("0".equals(faqQuestion.getFaqType())) {
	    loadDetailFromCache(questionNo);
	} else {
	    showQuestion();
	}
    }

    /**
     * 请求习题详情
     */
    private void loadDetailFromNetwork(String qno) {
	// Offline, the ask section is still shown and a toast asks the user to connect.
	if (NetworkUtil.isNetworkAvailable(this.context)) {
	    showLoading();
	    String url = detailLoader.buildDetailUrl(qno, this);
	    StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
		    try {
			hideLoading();
			JSONObject resultObj = new JSONObject(response);
			String code = resultObj.optString("code");

			// Code "1" carries the detail; code "101" asks TokenManager for a new token instead.
			if ("1".equals(code)) {
			    DetailQuestion dq = new DetailQuestion();
			    JSONObject questionObj = resultObj.optJSONObject("questionDetail");

			    // getString throws if a key is missing and questionObj is null if "questionDetail"
			    // is absent; both are caught below, falling back to showQuestion without the
			    // exercise.
			    dq.setAnalysis(questionObj.getString("analysis"));
			    dq.setAnswer(questionObj.getString("answer"));
			    dq.setContent(questionObj.getString("content"));
			    dq.setCorrectRate(questionObj.getString("correctRate"));
			    dq.setParentId(questionObj.getString("parentId"));
			    dq.setQuestionID(questionObj.getString("questionID"));
			    dq.setQuestionIDCnt(questionObj.getString("questionIDCnt"));
			    dq.setQuesTypeID(questionObj.getString("quesTypeID"));
			    dq.setQuesViewType(questionObj.getString("quesViewType"));
			    dq.setScore(questionObj.getString("score"));
			    dq.setViewTypeName(questionObj.getString("viewTypeName"));
			    // The detail is stored only when no row exists for qno, so reopening the same item
			    // does not insert it twice.
			    if (!QuestionDao.hasDetailQuestion(qno)) {
				QuestionDao.insertDetailQuestion(dq);
			    }
			    // 题目选项
			    List<DetialQuesOption> options = new ArrayList<DetialQuesOption>();
			    JSONArray optionsArray = resultObj.optJSONArray("qzOptionList");
			    DetialQuesOption op = null;
			    if (optionsArray != null && optionsArray.length() > 0) {
				for (int i = 0; i < optionsArray.length(); i++) {
				    op = new DetialQuesOption();
				    JSONObject optionsObj = optionsArray.optJSONObject(i);

				    String quesOption = optionsObj.getString("quesOption");
				    String questionID = optionsObj.getString("questionID");
				    String quesValue = optionsObj.getString("quesValue");
				    String sequence = optionsObj.getString("sequence");
				    op.setQuesOption(quesOption);
				    op.setQuestionID(questionID);
				    op.setQuesValue(quesValue);
				    op.setSequence(sequence);
				    options.add(op);
				    // Each option is stored once per qno; duplicates found by hasQuestionOption
				    // are skipped.
				    if (!QuestionDao.hasQuestionOption(qno, op)) {
					QuestionDao.insertQuestionOption(op);
				    }
				}
			    }
			    if (options.size() > 0) {
				dq.setOptions(options);
			    }
			    // Rendering is left to messageHandler case 8487, the same path the cache result
			    // takes.
			    Message message = Message.obtain();
			    message.what = 8487;
			    message.obj = dq;
			    messageHandler.sendMessage(message);
			} else if ("101".equals(code)) {
			    messageHandler.sendEmptyMessage(8387);
			    TokenManager.getInstance().requestToken();
			}
		    } catch (Exception e) {
			e.printStackTrace();
			showQuestion();
		    }
		}
	    }, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		    hideLoading();
		    showQuestion();
		}
	    });
	    if (requestQueue == null) {
		requestQueue = Volley.newRequestQueue(FaqDetailsActivity.this.context);
	    }
	    requestQueue.add(stringRequest);
	} else {
	    showQuestion();
	    ToastUtil.showToast(context, "请连接网络");
	}
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case 8587:
		loadDetailFromNetwork(questionNo);
		break;

	    case 8687:
		DetailQuestion question = (DetailQuestion) msg.obj;
		showQuestionDetail(question);
		showQuestion();
		break;

	    case 8487:
		DetailQuestion ques = (DetailQuestion) msg.obj;
		showQuestionDetail(ques);
		showQuestion();
		break;
	    default:
		break;
	    }
	};

    };

    /**
     * 显示详情
     */
    private void loadDetailFromCache(String qno) {
	// A cache hit posts 8687 with the stored detail; a miss posts 8587, which leads to
	// loadDetailFromNetwork(questionNo).
	DetailQuestion question = QuestionDao.queryDetailQuestion(qno);
	if (question != null) {
	    Message message = Message.obtain();
	    message.what = 8687;
	    message.obj = question;
	    messageHandler.sendMessage(message);
	} else {
	    messageHandler.sendEmptyMessage(8587);
	}
    }

    /**
     * 显示问答详情
     */
    private void showQuestion() {
	askTime.setText(faqQuestion.getTime());

	final String content = faqQuestion.getContent();
	// parseImages fills the item's images from its content, so it must run before getImages on the
	// next lines.
	if (ContentParser.hasImage(content)) {
	    mediaHelper.parseImages(faqQuestion);
	}
	final List images = faqQuestion.getImages();
	if (images != null && images.size() > 0) {
	    askImageLayout.setVisibility(View.VISIBLE);
	    askImageLayout.setList(images);
	    askImageLayout.setOnItemClickListener(new MultiImageView.ItemClickListener() {

		@Override
		public void onItemClick(View v, int position) {
		    // The tapped position opens the viewer over the same image list.
		    mediaHelper.showImages(images, position);
		}
	    });
	} else {
	    askImageLayout.setVisibility(View.GONE);
	}

	// 语音
	if (ContentParser.hasAudio(content)) {
	    // parseAudio sets the audio path that getArmPath reads next.
	    mediaHelper.parseAudio(faqQuestion);
	}
	String armPath = faqQuestion.getArmPath();
	// An empty path or the literal text "null" means there is no audio, so the play control is
	// hidden.
	if (StringUtil.isEmpty(armPath) || "null".equals(armPath)) {
	    askAudioLayout.setVisibility(View.GONE);
	} else {
	    askAudioLayout.setVisibility(View.VISIBLE);
	}

	askTitle.setText(faqQuestion.getContent());
	if ("0".equals(faqQuestion.getFaqType())) {
	    askDesc.setText("针对题目的提问");
	} else {
	    askDesc.setText("针对" + faqQuestion.getBoardName() + "的提问");
	}
	// 这里是问题的语音
	askAudioLayout.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// The path is read at click time, not when the listener is set.
		mediaHelper.playAudio(askAudio, faqQuestion.getArmPath(), askAudioTime);
	    }

	});

	// Only hasAnswer 1 shows the reply; otherwise INVISIBLE hides it while keeping its layout
	// space, unlike GONE.
	if (faqQuestion.getHasAnswer() == 1) {
	    faqDetailReply.setVisibility(View.VISIBLE);
	    Answer answer = faqQuestion.getAnswer();
	    if (answer != null) {
		String answerContent = answer.getAnswerContent();
		replyContent.setText(answerContent);
		// 这里是回复详情
		mediaHelper.showAnswer(replyContent, replyLl, answer, answerContent);
		// The label joins "老师" with the teacher id, e.g. id 12 gives "老师12".
		replyName.setText("老师" + answer.getTeacherId());
		replyTime.setText(answer.getAnswerTime());
	    }

	} else {
	    faqDetailReply.setVisibility(View.INVISIBLE);
	}
    }

    @Override
    protected void onInitDone() {
    }

    @Override
    protected void onDestroy() {
	// Playback is stopped only if ContentParser reports audio playing.
	if (mediaHelper != null && mediaHelper.isPlaying()) {
	    mediaHelper.stopAudio();
	    mediaHelper.stopAudio();
	}
	if (requestQueue != null) {
	    // Stopping the queue halts its dispatchers, so no further requests from this screen are
	    // processed after it is destroyed.
	    requestQueue.stop();
	}
	super.onDestroy();
    }

    @Override
    protected View createBodyView() {
	// This layout must contain every ID that FaqDetailsActivity_ViewBinding looks up, or binding
	// throws.
	return View.inflate(this, R.layout.faq_detail_activity, null);
    }

    /****************************************
     * 标记已读
     ****************************************/
    private void markAsRead(FaqQuestion faq) {
	try {
	    // Only an unread ("0") item that has an answer is marked, first in the local database,
	    // then on the server through FaqUpdater; exceptions are swallowed so a failure never
	    // blocks opening the screen.
	    if ("0".equals(faq.getIsRead()) && faq.getHasAnswer() == 1) {
		String faqId = String.valueOf(faq.getId());
		QuestionDao.markRead(faqId);
		new FaqUpdater();
		FaqUpdater.updateFaq(this.context, faqId);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

}
