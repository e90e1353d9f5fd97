/*
 * A bottom-anchored dialog as wide as the screen, with four option buttons and a cancel button
 * from its layout. The caller fills the buttons through `setItems`, which gives every button one
 * shared click listener, so the listener must tell them apart by view.
 */
package com.obdera.school.course.player.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.BaseDialog;

public class PlayerSettingDialog extends BaseDialog {

	private Button oneButton;
	private Button twoButton;
	private Button threeButton;
	private Button fourButton;
	private Button cancelButton;

	public PlayerSettingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void setupContentView() {
		this.setContentView(R.layout.player_setting_dialog);
	}

	@Override
	public void setupViews() {
		Window window = getWindow();
		// Uses the display's full width so the dialog spans the screen; height stays as the layout
		// gives it.
		int windowWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		// 设置窗口大小
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = windowWidth;
		window.setAttributes(wl);
		window.setGravity(Gravity.BOTTOM);
		// Enter and exit animations come from the app style `mystyle`.
		window.setWindowAnimations(R.style.mystyle);
		// The buttons stay null until setupViews has run, so setItems must come after it.
		findViews();
	}

	private void findViews() {
		oneButton = (Button) this.findViewById(R.id.item_one_one);
		twoButton = (Button) this.findViewById(R.id.item_two_two);
		threeButton = (Button) this.findViewById(R.id.item_three_three);
		fourButton = (Button) this.findViewById(R.id.item_four_four);
		cancelButton = (Button) this.findViewById(R.id.item_setting_cancel);
	}

	/**
	 * `nameList` needs at least four entries or an ArrayIndexOutOfBoundsException is thrown; extra
	 * entries are ignored, and the cancel button keeps its layout text.
	 */
	public void setItems(View.OnClickListener click, CharSequence... nameList) {
		oneButton.setOnClickListener(click);
		oneButton.setText(nameList[0]);
		twoButton.setOnClickListener(click);
		twoButton.setText(nameList[1]);
		threeButton.setOnClickListener(click);
		threeButton.setText(nameList[2]);
		fourButton.setOnClickListener(click);
		fourButton.setText(nameList[3]);
		cancelButton.setOnClickListener(click);
	}
}
