/*
 * Header of the answer card that shows an exam result in one of two modes. The first is a
 * logged-in summary built from static ModelApplication values. The second is a score panel with an
 * image and message chosen by score band, plus time, right, wrong and accuracy figures from an
 * ExamResultBean. setIsShowTopDesc picks the mode by toggling layout visibility, and showResult
 * reads that visibility, so the mode must be set first.
 */
package com.obdera.school.exam.newexam.view.answercard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.data.entity.ExamResultBean;
import com.obdera.school.exam.newexam.util.ActivityTimeUtil;
import com.obdera.school.phone.ui.ModelApplication;

import java.text.DecimalFormat;

public class AnswerCardExamResultView extends LinearLayout {
	public AnswerCardExamResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public AnswerCardExamResultView(Context context) {
		super(context);
		initViews(context);
	}

	private RelativeLayout scoreLayout;
	private RelativeLayout resultLayout;
	
	private ImageView resultImage;
	private TextView scoreText;
	private TextView describeText;

	private TextView usedTimeText;
	private TextView rightText;
	private TextView wrongText;
	private TextView rightRateText;
	private TextView resultPointText;
	private TextView resultText1;
	private TextView resultText2;
	private TextView resultText3;
	private TextView resultText4;
	private LinearLayout resultLine;

	/**
	 * Inflates with this view as the parent, so every lookup below must find its id in that
	 * layout.
	 */
	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_answercard_top_desc, this);

		scoreLayout = (RelativeLayout) findViewById(R.id.scoreLayout);
		resultLayout = (RelativeLayout) findViewById(R.id.rela_kaoshijieguo);

		resultImage = (ImageView) findViewById(R.id.iv_img);
		scoreText = (TextView) findViewById(R.id.tv_score);
		describeText = (TextView) findViewById(R.id.tv_exam_discribe);

		usedTimeText = (TextView) findViewById(R.id.usedTimeTextView);
		rightText = (TextView) findViewById(R.id.rightTextView);
		wrongText = (TextView) findViewById(R.id.wrongTextView);
		rightRateText = (TextView) findViewById(R.id.rightRateTextView);

		resultPointText = (TextView) findViewById(R.id.tv_jieguo_point);
		resultText1 = (TextView) findViewById(R.id.tv_jieguo_1);
		resultText2 = (TextView) findViewById(R.id.tv_jieguo_2);
		resultText3 = (TextView) findViewById(R.id.tv_jieguo_3);
		resultText4 = (TextView) findViewById(R.id.tv_jieguo_4);
		resultLine = (LinearLayout) findViewById(R.id.line_jieguo);
	}

	public void setIsShowTopDesc(boolean isShow) {
		if (isShow) {
			 if(ModelApplication.isLogin){
				 resultLayout.setVisibility(View.VISIBLE);
				 scoreLayout.setVisibility(View.GONE);
				 resultLine.setVisibility(View.GONE);
				 resultPointText.setText(ModelApplication.scoreMin+"\n分数");
				 // scoreMax is treated as seconds: 95 / 60.0 = 1.583..., which "#.#" formats as
				 // "1.6".
				 double resultTime=ModelApplication.scoreMax/60.0;
				 DecimalFormat df = new DecimalFormat("#.#");
				 resultText1.setText("考试用时："+df.format(resultTime)+"分钟");
				 resultText2.setText("客观题得分："+ModelApplication.scoreRate+"分");
				 resultText3.setText("主观题得分："+ModelApplication.scoreAvg+"分");
				 resultText4.setText("正确率："+ModelApplication.scoreTotal+"%");
			 }else{
				 resultLayout.setVisibility(View.GONE);
				 scoreLayout.setVisibility(View.VISIBLE);
				 resultLine.setVisibility(View.VISIBLE);
				 
			 }
		} else {
			// With the header hidden, the login flag still decides resultLayout, while scoreLayout
			// is always hidden, so showResult then skips the score panel.
			if(ModelApplication.isLogin){
				 resultLayout.setVisibility(View.VISIBLE);
			 }else{
				 resultLayout.setVisibility(View.GONE);
			 }
			
			scoreLayout.setVisibility(View.GONE);
		}
	}

	public void showResult(ExamResultBean resultBean) {
		// The score panel is filled only while visible, which depends on setIsShowTopDesc having
		// run. The detail row is filled on every call.
		if (scoreLayout.getVisibility() == View.VISIBLE) {
			showScore(resultBean);
		}
		showDetail(resultBean);
	}

	private void showScore(ExamResultBean resultBean) {
		try {
			float score = resultBean.getExamScore();
			// True only for odd multiples of 0.5. For 7.5, 7.5 / 0.5 = 15 and 15 % 2 = 1, so it
			// shows "7.5分". For 8, 16 % 2 = 0, so it shows "8分". For 7.3, 14.6 % 2 = 0.6, so it is
			// truncated to "7分".
			if (score / 0.5 % 2 == 1) {
				scoreText.setText(score + "分");
			} else {
				scoreText.setText((int) score + "分");
			}

			// Four bands: 55 and below, above 55 up to 70, above 70 up to 85, and above 85, each
			// with its own icon and message.
			if (score <= 55) {
				resultImage.setImageResource(R.drawable.result_icon4);
				describeText.setText("路漫漫其修远兮，锲而不舍金石可镂！");
			} else if ((score <= 70 && score > 55)) {
				resultImage.setImageResource(R.drawable.result_icon3);
				describeText.setText("革命尚未成功，同志仍需努力");
			} else if ((score > 70 && score <= 85)) {
				resultImage.setImageResource(R.drawable.result_icon2);
				describeText.setText("come on! 鱼跃龙门指日可待！");
			} else {
				resultImage.setImageResource(R.drawable.result_icon1);
				describeText.setText("这么厉害，难道是文曲星下凡么！");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	private void showDetail(ExamResultBean resultBean) {
		String usedTime = ActivityTimeUtil.formatDuration(resultBean
				.getSpendTimeSecond());
		usedTimeText.setText(usedTime);
		rightText.setText("" + resultBean.getRightAnswerCount());
		wrongText.setText("" + resultBean.getWrongAnswerCount());
		// Integer arithmetic truncates: 7 right out of 9 gives 700 / 9 = 77, shown as "77%". A
		// zero total shows "--" instead of dividing.
		if (resultBean.getTotalQuesCount() > 0) {
			int rightRate = resultBean.getRightAnswerCount() * 100
					/ resultBean.getTotalQuesCount();
			rightRateText.setText(rightRate + "%");
		} else {
			rightRateText.setText("--");
		}

	}

}
