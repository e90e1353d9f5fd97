/*
 * Screen where a grader enters a score for one student's work. initData creates the presenter,
 * shows a loading dialog and asks the presenter for the detail of the student given by the "uid"
 * extra. The presenter replies through showDetail, showError or showMessage, and each of these
 * dismisses the dialog. showDetail stores the total score and fills in the text, images and audio.
 * The OK button checks the entered score against that total before submitScore sends it.
 * showMessage shows a toast and then closes the screen. onDestroy cancels the presenter.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.check.resp.GivePointDetailResp;
import com.obdera.school.education.presenter.GivePointPresenter;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.phone.entity.PageExtra;

import java.util.List;

/**
 * 给分页面
 * 
 */
public class GivePointActivity extends BaseActivity implements GivePointContract.View2 {
	/**
	 * workId, uid and scoreType come from intent extras. totalScore stays null until showDetail
	 * sets it from the response.
	 */
	String workId, uid, totalScore, scoreType;
	/**
	 * Created in initData. initViews and every later call rely on it already existing.
	 */
	GivePointContract.Presenter presenter;
	// 标题栏
	private TextView leftBtnTv, titleTv, rightBtnTv;
    private RelativeLayout topLayout, audioLayout;
    private ImageView audioIv;
    private TextView scoreTv, contentTv, audioTimeTv, okBtnTv;
    private EditText scoreEt;
    private MultiImageView imagesView;
    // 作业帮助类
    private ContentParser workHelper;

	@Override
	protected void initContentView() {
		setContentView(R.layout.act_yuren_givepoint);
	}

	@Override
	protected void initViews() {
		titleTv = (TextView) findViewById(R.id.titlebarTextView);
		rightBtnTv = (TextView) findViewById(R.id.rightButton);
		leftBtnTv = (TextView) findViewById(R.id.leftButton);
		contentTv = (TextView) findViewById(R.id.tv_yuren_givepoint_content);
		audioTimeTv = (TextView) findViewById(R.id.tv_yuren_givepoint_audiotime);
		scoreTv = (TextView) findViewById(R.id.tv_yuren_givepoint_fen);
		okBtnTv = (TextView) findViewById(R.id.tv_yuren_givepoint_ok);
		audioIv = (ImageView) findViewById(R.id.iv_yuren_givepoint_audio);
		imagesView = (MultiImageView) findViewById(R.id.multi_image_yuren_givepoint);
		audioLayout = (RelativeLayout) findViewById(R.id.rela_yuren_givepoint_audio);
		topLayout = (RelativeLayout) findViewById(R.id.rela_yuren_givepoint_top);
		scoreEt = (EditText) findViewById(R.id.et_yuren_givepoint_point);

		// The extra keys "name", "workID", "uid" and "scoreType" must match the ones
		// HomeworkPointListActivity puts into the intent.
		String name = getIntent().getStringExtra("name");
		workId = getIntent().getStringExtra("workID");
		uid = getIntent().getStringExtra("uid");
		scoreType = getIntent().getStringExtra("scoreType");
		titleTv.setText(name);
		// showDetail uses workHelper to show images and audio, so it must be created before the
		// detail response arrives.
		workHelper = new ContentParser(context);
		// Calling this here relies on initData having created the presenter first.
		presenter.onConfirm();
	}

	@Override
	protected void initData() {
		presenter = new GivePointPresenter(this, context);
		LoadingDialog.show(context, "请稍候...");
		uid = getIntent().getStringExtra("uid"); // the student whose work is asked: initData runs before initViews reads the extras
		presenter.loadDetail(uid);
	}

	@Override
	protected void setListeners() {
		rightBtnTv.setOnClickListener(this);
		leftBtnTv.setOnClickListener(this);
		okBtnTv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void release() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (R.id.rightButton == id) {
		} else if (R.id.leftButton == id) {
			finish();
		} else if (R.id.tv_yuren_givepoint_ok == id) {
			// isNotEmpty is negated after trim, so empty input and input made only of spaces are
			// both rejected with a toast.
			if (!StringUtil.isNotEmpty(scoreEt.getText().toString().trim())) {
				ToastUtil.show(context, "评分不能为空");
				return;
			}
			// Only the upper bound is checked. For example, with totalScore "10", input "12" shows
			// "评分不能大于10" while "10" passes. Both strings go through Integer.parseInt, so this step
			// relies on showDetail having set totalScore.
			if (Integer.parseInt(scoreEt.getText().toString().trim()) > Integer
					.parseInt(totalScore)) {
				ToastUtil.show(context, "评分不能大于" + totalScore);
				return;
			}
			submitScore();
		}
	}

	@Override
	public void showDetail(final GivePointDetailResp resp) {
		LoadingDialog.dismiss(context);
		// Saved here for the range label and for the check and submit in onClick.
		totalScore = resp.getTotalScore();
		// The top layout is hidden when scoreType is "1". Otherwise a teacher sees it only while
		// IsTeaScore is "0". Anyone else sees it only when both IsGroScore and IsTeaScore are "0".
		if ("1".equals(scoreType)) {
			topLayout.setVisibility(View.GONE);
		} else if (PageExtra.isTeacher()) {
			if ("0".equals(resp.getIsTeaScore())) {
				topLayout.setVisibility(View.VISIBLE);
			} else {
				topLayout.setVisibility(View.GONE);
			}
		} else {
			if ("0".equals(resp.getIsGroScore())
					&& "0".equals(resp.getIsTeaScore())) {
				topLayout.setVisibility(View.VISIBLE);
			} else {
				topLayout.setVisibility(View.GONE);
			}
		}
		// The range label; a total of "10" is shown as "0-10分".
		scoreTv.setText("0" + "-" + totalScore + "分");
		String workContent = resp.getWorkContent();
		audioTimeTv.setText(resp.getAudio_time() + "'");
		if (ContentParser.hasImage(workContent)) {
			workHelper.showImageTextWork(resp);
		}
		// An empty or null image list hides the grid. A click on an image opens the images
		// starting at the tapped position.
		final List images = resp.getImags();
		if (images != null && images.size() > 0) {
			imagesView.setVisibility(View.VISIBLE);
			imagesView.setList(images);
			imagesView
					.setOnItemClickListener(new MultiImageView.ItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							workHelper.showImages(images, position);
						}
					});
		} else {
			imagesView.setVisibility(View.GONE);
		}
		if (ContentParser.hasAudio(workContent)) {
			workHelper.showAudioWork(resp);
		}
		String armPath = resp.getArmPath();
		// An empty path and the literal text "null" both count as having no audio.
		if (!StringUtil.isEmpty(armPath)
				&& !"null".equals(armPath)) {
			audioLayout.setVisibility(View.VISIBLE);
		} else {
			audioLayout.setVisibility(View.GONE);
		}
		contentTv.setText(resp.getWorkContent());
		// The click listener is set even when the audio layout is hidden. It reads the path from
		// resp again on every click.
		audioLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				workHelper.playAudio(audioIv, resp.getArmPath(),
						audioTimeTv);
			}
		});
	}

	@Override
	public void showError(String message) {
		LoadingDialog.dismiss(context);
		ToastUtil.show(context, message);
	}

	@Override
	public void showMessage(String msg) {
		LoadingDialog.dismiss(context);
		ToastUtil.show(context, msg);
		// Any message from the presenter closes the screen after the toast.
		GivePointActivity.this.finish();
	}

	public void submitScore() {
		LoadingDialog.show(context, "请稍候...");
		// The score is trimmed the same way as in the checks in onClick, so the value sent is the
		// value that was validated.
		presenter.submitGivePoint(scoreEt.getText().toString().trim(), totalScore, uid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the presenter's work once the activity is being destroyed.
		presenter.onCancel();
	}
}
