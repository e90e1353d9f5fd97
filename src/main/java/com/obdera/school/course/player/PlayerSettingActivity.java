/*
 * Builds the playback-settings screen and keeps each control in step with stored values in
 * AppPreferences and PlayerHideSetting. initViews looks up the views, moves the title bar's right
 * text into a right-aligned wrapper, and hides the handout text-size and background-colour rows.
 * initListeners writes each change straight to storage as the user makes it. loadSettings reads
 * the stored values back into the controls, and uses the same value-to-label mappings and check
 * inversions as the listeners.
 */
package com.obdera.school.course.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.lplayer.utils.CPUUtils;
import com.obdera.classroom.cdelplayer.PlayerHideSetting;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;
import com.obdera.school.course.player.utils.PlayerSettingDialog;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.frame.widget.ToastUtil;

/**
 * 播放设置
 */
public class PlayerSettingActivity extends BaseActivity implements OnClickListener {

	private TextView titleText;
	private TextView leftText;
	private TextView rightText;
	private CheckBox videoTypeCheckBox;
	private CheckBox playCheckBox;
	private TextView playModeText;
	private TextView textSizeText;
	private TextView backgroundColorText;
	private CheckBox systemPlayerCheckBox;
	private TextView playerInfoText;
	private CheckBox rgbDisplayCheckBox;
	private CheckBox examCheckBox;
	/**
	 * Both handout rows are hidden in initViews. Their pickers can't be opened from this screen
	 * while hidden, but loadSettings still fills their labels.
	 */
	private RelativeLayout textSizeLayout;
	private RelativeLayout backgroundColorLayout;
	private RelativeLayout playerSelectLayout;
	private RelativeLayout chrominanceLayout;
	private View speedupLine;

	@Override
	protected void initContentView() {
		setContentView(R.layout.player_setting_layout);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		this.titleText = (TextView) this.findViewById(R.id.bar_title);
		this.leftText = (TextView) this.findViewById(R.id.bar_left);
		this.rightText = (TextView) this.findViewById(R.id.bar_right);
		// Enlarges the back text's tap region by 80 on every side so it is easier to hit than its
		// drawn text.
		DensityUtil.expandTouchArea(leftText, 80, 80, 80, 80);
		// A view can have only one parent, so rightText has to be removed from the bar before it
		// goes into the wrapper. Otherwise addView throws IllegalStateException. The wrapper spans
		// the width, is centred vertically and aligned to the parent's right.
		RelativeLayout barLayout = (RelativeLayout) rightText.getParent();
		barLayout.removeView(rightText);
		RelativeLayout tempLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams tempLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tempLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tempLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tempLayout.setLayoutParams(tempLayoutParams);
		tempLayout.addView(rightText);
		barLayout.addView(tempLayout);
		// The touch area is expanded after re-parenting so it is measured against the new parent.
		// The text is then hidden, although it keeps the click listener set in initListeners.
		DensityUtil.expandTouchArea(rightText, 80, 80, 80, 80);
		rightText.setVisibility(View.GONE);
		this.playCheckBox = (CheckBox) this.findViewById(R.id.play_check);
		this.playModeText = (TextView) this.findViewById(R.id.play_model);
		this.videoTypeCheckBox = (CheckBox) this
				.findViewById(R.id.play_video_isType);
		this.examCheckBox = (CheckBox) this.findViewById(R.id.use_exam);
		this.systemPlayerCheckBox = (CheckBox) this
				.findViewById(R.id.use_system_player);
		this.textSizeText = (TextView) this.findViewById(R.id.tv_jiangyi_text_size);
		this.backgroundColorText = (TextView) this.findViewById(R.id.tv_jiangyi_background_color);
		this.playerInfoText = (TextView) this.findViewById(R.id.use_player_info);
		this.playerSelectLayout = (RelativeLayout) this.findViewById(R.id.player_select_layout);
		this.chrominanceLayout = (RelativeLayout) this.findViewById(R.id.rl_chrominance);
		this.speedupLine = this.findViewById(R.id.speedup_rl_line);
		this.rgbDisplayCheckBox = (CheckBox) this.findViewById(R.id.use_rgb_display);
		this.backgroundColorLayout = (RelativeLayout) this.findViewById(R.id.rl_jiangyi_background_color);
		this.backgroundColorLayout.setVisibility(View.GONE);
		this.textSizeLayout = (RelativeLayout) this.findViewById(R.id.rl_jiangyi_text_size);
		this.textSizeLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initListeners() {
		this.rightText.setOnClickListener(this);
		this.leftText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// overridePendingTransition comes right after finish so the custom exit animation
				// applies to this close.
				PlayerSettingActivity.this.finish();
				PlayerSettingActivity.this.overridePendingTransition(
						R.anim.course_major_anim,
						R.anim.course_activity_left_out);
			}

		});
		// Mirrors the check state directly into the use-system-player flag.
		this.systemPlayerCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					AppPreferences.getInstance().setUseSysMediaPlayer(true);
				} else {
					AppPreferences.getInstance().setUseSysMediaPlayer(false);
				}
			}
		});
		// The video type is stored as the string "1" or "0". When the CPU feature check fails, a
		// warning toast appears but "1" is still saved.
		this.videoTypeCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					if (!CPUUtils.checkFeature()) {
						ToastUtil.show(context, ToastUtil.ToastType.WARNING, R.string.setting_not_support_hd);
					}
					AppPreferences.getInstance().setPlayVideoType("1");
				} else {
					AppPreferences.getInstance().setPlayVideoType("0");
				}
			}
		});
		// Inverted mapping: checked stores playCheck false and unchecked stores true. loadSettings
		// applies the same inversion when restoring.
		this.playCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					AppPreferences.getInstance().setPlayCheck(false);
				} else {
					AppPreferences.getInstance().setPlayCheck(true);
				}
			}
		});
		this.examCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					AppPreferences.getInstance().setUseExamCheck(true);
				} else {
					AppPreferences.getInstance().setUseExamCheck(false);
				}
			}
		});

		this.textSizeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTextSizeDialog();
			}
		});

		this.backgroundColorLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showBackgroundColorDialog();
			}
		});

		// Opens a two-choice dialog preselected at the stored media index. Choice 0 stores 0 and
		// shows video; any other choice stores 1 and shows audio. The dialog closes as soon as a
		// choice is made.
		this.playModeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle("请选择默认播放模式")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(
								new String[] { "视频", "音频" },
								AppPreferences.getInstance().getMediaCheck(),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										if (which == 0) {
											AppPreferences.getInstance().setMediaCheck(0);
											playModeText.setText("视频");
										} else {
											AppPreferences.getInstance().setMediaCheck(1);
											playModeText.setText("音频");
										}
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();

			}
		});
		// Inverted like playCheck: checked stores false. loadSettings reverses it the same way.
		this.rgbDisplayCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true) {
					AppPreferences.getInstance().setUseRgbDisplay(false);
				}else {
					AppPreferences.getInstance().setUseRgbDisplay(true);
				}
			}
		});
	}

	/**
	 * -------------选取字号dialog----------------
	 */
	private void showTextSizeDialog() {
		// The dialog is shown before setItems fills it. Item ids one to four match the four labels
		// in order and store sizes 70, 100, 130 and 160. loadSettings maps those exact numbers
		// back to labels, so both places must change together.
		final PlayerSettingDialog dialog = new PlayerSettingDialog(context,
				R.style.MyDialogStyle);
		dialog.show();
		dialog.setItems(new OnClickListener() {
			@Override
            public void onClick(View v) {
				// Any choice updates the label, saves the size and cancels the dialog. The cancel
				// item only closes it, and unknown ids are ignored.
				switch (v.getId()) {
				case R.id.item_one_one:
					PlayerSettingActivity.this.textSizeText.setText("小");
					PlayerHideSetting.setTextSize(70);
					dialog.cancel();
					break;
				case R.id.item_two_two:
					PlayerSettingActivity.this.textSizeText.setText("中");
					PlayerHideSetting.setTextSize(100);
					dialog.cancel();
					break;
				case R.id.item_three_three:
					PlayerSettingActivity.this.textSizeText.setText("大");
					PlayerHideSetting.setTextSize(130);
					dialog.cancel();
					break;
				case R.id.item_four_four:
					PlayerSettingActivity.this.textSizeText.setText("超大");
					PlayerHideSetting.setTextSize(160);
					dialog.cancel();
					break;
				case R.id.item_setting_cancel:
					dialog.cancel();
					break;
				default:
					break;
				}
			}
		}, "小", "中", "大", "超大");
	}

	/**
	 * -------------选取背景色dialog----------------
	 */
	private void showBackgroundColorDialog() {
		// Same pattern as the size dialog. The four colour strings here must match the ones in
		// loadSettings character for character, or the label won't be restored on the next visit.
		final PlayerSettingDialog dialog = new PlayerSettingDialog(context,
				R.style.MyDialogStyle);
		dialog.show();
		dialog.setItems(new OnClickListener() {

			@Override
            public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_one_one:
					PlayerSettingActivity.this.backgroundColorText.setText("白色");
					PlayerHideSetting.setBackgroundColor("#ecedee");
					dialog.cancel();
					break;
				case R.id.item_two_two:
					PlayerSettingActivity.this.backgroundColorText.setText("橙色");
					PlayerHideSetting.setBackgroundColor("#ffdbbd");
					dialog.cancel();
					break;
				case R.id.item_three_three:
					PlayerSettingActivity.this.backgroundColorText.setText("浅绿色");
					PlayerHideSetting.setBackgroundColor("#e5ffae");
					dialog.cancel();
					break;
				case R.id.item_four_four:
					PlayerSettingActivity.this.backgroundColorText.setText("浅蓝色");
					PlayerHideSetting.setBackgroundColor("#baffee");
					dialog.cancel();
					break;
				case R.id.item_setting_cancel:
					dialog.cancel();
					break;
				default:
					break;
				}
			}
		}, "白色", "橙色", "浅绿色", "浅蓝色");
	}

	@Override
	protected void loadSettings() {
		this.titleText.setText("播放设置");
		// On devices where CPUUtils.isCdelPlayerSupport is false, the info text is replaced and
		// the system-player box is hidden. Its stored preference is left untouched.
		if (CPUUtils.isCdelPlayerSupport()) {
			if (AppPreferences.getInstance().isUseSysMediaPlayer()) {
				this.systemPlayerCheckBox.setChecked(true);
			} else {
				this.systemPlayerCheckBox.setChecked(false);
			}
		} else {
			this.playerInfoText.setText("您的设备不支持变速播放");
			this.systemPlayerCheckBox.setVisibility(View.GONE);
		}

		// Only 0 shows video; any other stored value shows audio, matching the dialog's else
		// branch.
		if (AppPreferences.getInstance().getMediaCheck() == 0) {
			this.playModeText.setText(R.string.setting_play_video);
		} else {
			this.playModeText.setText(R.string.setting_play_audio);
		}
		
		// Inverse mapping: a stored true leaves the box unchecked.
		if(AppPreferences.getInstance().isUseRgbDisplay()) {
			rgbDisplayCheckBox.setChecked(false);
		}else {
			rgbDisplayCheckBox.setChecked(true);
		}

		// Restores with the same inversion the listener uses, so a stored playCheck true shows
		// unchecked.
		if (AppPreferences.getInstance().isPlayCheck()) {
			this.playCheckBox.setChecked(false);
		} else {
			this.playCheckBox.setChecked(true);
		}

		// Only the exact string "1" checks the box. "1".equals also treats a null stored value as
		// off.
		if ("1".equals(AppPreferences.getInstance().getPlayVideoType())) {
			this.videoTypeCheckBox.setChecked(true);
		} else {
			this.videoTypeCheckBox.setChecked(false);
		}

		// When the config property hasCdelPlayer is the string "false", the player-select row, the
		// chrominance row and their divider line are hidden.
		if (BaseConfig.getInstance().getConfig().getProperty("hasCdelPlayer")
				.equals("false")) {
			this.playerSelectLayout.setVisibility(View.GONE);
			this.chrominanceLayout.setVisibility(View.GONE);
			this.speedupLine.setVisibility(View.GONE);
		}

		// These ifs are independent, and at most one can match. For example, 100 shows "中". A
		// value outside the four sizes leaves the layout's default label.
		int textSize = PlayerHideSetting.getTextSize();
		if (70 == textSize) {
			this.textSizeText.setText("小");
		}
		if (100 == textSize) {
			this.textSizeText.setText("中");
		}
		if (130 == textSize) {
			this.textSizeText.setText("大");
		}
		if (160 == textSize) {
			this.textSizeText.setText("超大");
		}

		// 讲义背景色
		String colorText = PlayerHideSetting.getBackgroundColor();
		// Comparison is exact and case-sensitive, so a colour stored in another letter case
		// matches none of these and the label stays unchanged.
		if ("#ecedee".equals(colorText)) {
			this.backgroundColorText.setText("白色");
		}
		if ("#ffdbbd".equals(colorText)) {
			this.backgroundColorText.setText("橙色");
		}
		if ("#e5ffae".equals(colorText)) {
			this.backgroundColorText.setText("浅绿色");
		}
		if ("#baffee".equals(colorText)) {
			this.backgroundColorText.setText("浅蓝色");
		}

		if (AppPreferences.getInstance().isUseExamCheck()) {
			this.examCheckBox.setChecked(true);
		} else {
			this.examCheckBox.setChecked(false);
		}
	}

	/**
	 * Nothing is held that needs releasing.
	 */
	@Override
	protected void releaseResources() {
	}

}
