/*
 * Shows the outcome of one question after answering: the right answer, the user's answer marked
 * right or wrong, a score line and images for subjective answers, and the analysis text. The
 * constructor calls init, which inflates the layout and looks up its views once. setData then
 * fills those views from a HomeworkQuestion and an optional UserAnswer, and ends by applying the
 * large text size. A question with no options is treated as subjective, which switches the answer
 * row to vertical and puts each answer on its own line.
 */
package com.obdera.school.exam.newexam.view.question;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.exam.newexam.data.entity.UserAnswer;
import com.obdera.school.exam.newexam.util.DisplayUtil;
import com.obdera.school.exam.newexam.util.QuestionTypeUtil;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类用于显示结果解析，答案。可以在View中直接加载，主要通过{@link #setData(HomeworkQuestion, UserAnswer)}
 * 方法来绑定所需要的数据。
 *
 */
public class SolutionPanel extends LinearLayout {

    private TextView userAnswerView;
    private TextView userScoreView;
    private CommonContentView solutionView,rightAnswerView;
    private LinearLayout answerLayout;
    private Context context;
    private TextView resultView;
    private MultiImageView userImageView;
    private ContentParser imageHelper;
    /**
     * setData replaces this with the user answer's image list; the image click listener reads this
     * field to open the viewer.
     */
    private List<String> userImages = new ArrayList<>();
    private UserAnswer userAnswer;

    public SolutionPanel(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void setTextSize(int sizePixel) {
        rightAnswerView.setFontSize(sizePixel);
        setTextViewSize(userAnswerView, sizePixel);
        solutionView.setFontSize(sizePixel);
    }

    /**
     * Set inside setData on every call, from whether the question has options.
     */
    private boolean isSubjective = false;

    /**
     * Keeps the answer row's orientation as inflated, so an objective question can restore it
     * after a subjective one switched the row to vertical.
     */
    private int answerOrientation;

    /**
     * 动态设置TextView字体大小。
     */
    private void setTextViewSize(TextView textView, int sizePixel) {
        // Text size is set in pixels; the value DisplayUtil.getThirtyPercent returns for that size
        // is added as extra line spacing, with a multiplier of 1.
        float lineSpacaing = DisplayUtil.getThirtyPercent(sizePixel);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePixel);
        textView.setLineSpacing(lineSpacaing, 1);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_solution_panel, this, true);
        rightAnswerView = (CommonContentView) findViewById(R.id.tv_rightanswer);
        rightAnswerView.setTextColorValue(R.color.app_theme_color);
        userAnswerView = (TextView) findViewById(R.id.tv_useranswer);
        userScoreView = (TextView) findViewById(R.id.tv_userpoint);
        userImageView = (MultiImageView) findViewById(R.id.multiimage_stu_panfen);
        solutionView = (CommonContentView) findViewById(R.id.tv_answer_solution);
        solutionView.setTextColorValue(R.color.do_ques_black_2);
        answerLayout = (LinearLayout) findViewById(R.id.ll_rightanswer_usreanswer);
        answerOrientation = answerLayout.getOrientation();
        resultView = (TextView) findViewById(R.id.tv_answerresult);

        imageHelper = new ContentParser(context);
    }

    public void setData(HomeworkQuestion question, UserAnswer userAnswer) {
        this.userAnswer = userAnswer;
        String rightAnswer = question.getRightAnswer();
        String useranwer = question.getUserAnswer();
        // 主观题答案另起一行显示
        String lineBreak;
        // With no options, the right and user answers start on a new line through the <br> prefix;
        // otherwise the prefix is empty.
        if (question.getOptions().size() == 0) {
            isSubjective = true;
            answerLayout.setOrientation(LinearLayout.VERTICAL);
            lineBreak = "<br>";
        } else {
            isSubjective = false;
            answerLayout.setOrientation(answerOrientation);
            lineBreak = "";
        }

        // For these two types the stored answer result decides the colours: 1 means right and any
        // other non-zero value means wrong. A result of 0 leaves the user answer in the theme
        // colour and shows no result line.
        if (userAnswer != null && QuestionTypeUtil.isType7OrType9(question.getQuesType())) {
            if (userAnswer.getAnswerResult() != 0) {
                // right is 1
                boolean isRight = userAnswer.getAnswerResult() == 1 ? true : false;
                String resultDesc = isRight ? "回答正确" : "回答错误";
                int color = isRight ? getResources().getColor(R.color.app_theme_color) : getResources().getColor(
                        R.color.do_ques_wrong_answer);
                resultView.setVisibility(View.VISIBLE);
                resultView.setText(resultDesc);
                resultView.setTextColor(color);
                int userColor = isRight ? getResources().getColor(R.color.app_theme_color) : getResources().getColor(
                        R.color.do_ques_wrong_answer);
                userAnswerView.setTextColor(userColor);
                // Rewrites every </br> in the user answer to <br/> before it is parsed as HTML
                // below.
                useranwer = StringUtil.isNotEmpty(useranwer) ? useranwer.replace("</br>", "<br/>") : useranwer;
            } else {
                userAnswerView.setTextColor(getResources().getColor(R.color.app_theme_color));
            }
        } else {
            userAnswerView.setTextColor(getResources().getColor(R.color.app_theme_color));
        }
        // The literal string "null" is treated the same as an empty answer.
        if ("null".equals(rightAnswer) || StringUtil.isEmpty(rightAnswer)) {
            rightAnswerView.setHtmlContent("正确答案：暂无", "#19c397");
        } else {
            rightAnswerView.setHtmlContent("正确答案：" + lineBreak + rightAnswer, "#21c4ce");
        }

        // Without a user answer, both the answer line and the score line are hidden; the
        // placeholder text is set but not shown.
        if ("null".equals(useranwer) || StringUtil.isEmpty(useranwer)) {
            userAnswerView.setVisibility(View.GONE);
            userAnswerView.setText("你的答案：无");
            userScoreView.setVisibility(View.GONE);
        } else {
            userAnswerView.setVisibility(View.VISIBLE);
            if (isSubjective) {
                DebugLog.debug("AAA","userAnswer:"+useranwer);
                if(ContentParser.hasImage(useranwer)){
                    imageHelper.parseImages(userAnswer);
                }
                // A non-empty answer list from the UserAnswer fills the image grid, and tapping an
                // image opens the viewer at that position. An empty list hides the grid, while a
                // null list leaves its visibility as it was.
                if(userAnswer!=null && userAnswer.getAnswerList()!=null){
                    userImages = userAnswer.getAnswerList();
                    if(userImages!=null && userImages.size()>0){
                        userImageView.setVisibility(View.VISIBLE);
                        userImageView.setList(userImages);
                        userImageView.setOnItemClickListener(new MultiImageView.ItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                imageHelper.showImages(userImages,position);
                            }
                        });
                    }else{
                        userImageView.setVisibility(View.GONE);
                    }

                }



                if (userAnswer != null) {
                DebugLog.debug("AAA","EEE"+userAnswer.getRightAnswer());
                // The score is looked up in ModelApplication.scoreMap under the UserAnswer's right
                // answer parsed as an int, so that value must be numeric or parseInt throws.
                if(ModelApplication.scoreMap.get(Integer.parseInt(userAnswer.getRightAnswer()))!=null){
                    userScoreView.setVisibility(View.VISIBLE);
                }else{
                    userScoreView.setVisibility(View.GONE);
                }
                String myFen="【你的得分】"+String.valueOf(ModelApplication.scoreMap.get(Integer.parseInt(userAnswer.getRightAnswer())))+"分";
                SpannableStringBuilder fSpan = new SpannableStringBuilder(myFen);
                // The span covers the first six characters, which are the bracketed label, so only
                // the label is drawn in green and the score number keeps the default colour.
                fSpan.setSpan(new ForegroundColorSpan(Color.rgb(110,202,64)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userScoreView.setText(fSpan);
                }

                // 主观题只显示用户答案
                userAnswerView.setText("你的答案：" + Html.fromHtml(lineBreak + useranwer));
                userScoreView.setVisibility(View.GONE);
            } else {
                userScoreView.setVisibility(View.GONE);
                // An objective answer is judged by exact string equality with the right answer;
                // lineBreak is always empty in this branch.
                if (useranwer.equals(rightAnswer)) {
                    userAnswerView.setTextColor(getResources().getColor(R.color.app_theme_color));
                    userAnswerView.setText("你的答案：" + Html.fromHtml(lineBreak + useranwer + "  回答正确"));
                } else {
                    userAnswerView.setTextColor(getResources().getColor(R.color.do_ques_wrong_answer));
                    userAnswerView.setText("你的答案：" + Html.fromHtml(useranwer + "  回答错误"));
                }
            }
        }

        // A missing analysis, whether empty or the literal "null", shows the 暂无 placeholder.
        if ("null".equals(question.getAnalysis()) || StringUtil.isEmpty(question.getAnalysis())) {
            solutionView.setContent( "暂无");
        } else {
            solutionView.setContent( question.getAnalysis());
        }

        applyTextSize(getContext());
    }

    /**
     * Uses the pixel size of the text_large dimension for the right answer, user answer and
     * analysis views; the score line and result line are not resized.
     */
    private void applyTextSize(Context context) {
        int optionTextSizePixel = context.getResources().getDimensionPixelSize(R.dimen.text_large);
        setTextSize(optionTextSizePixel);
    }
}
