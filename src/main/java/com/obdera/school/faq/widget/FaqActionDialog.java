/*
 * Action dialog whose layout id is chosen by the caller. setupContentView inflates that layout,
 * and setupViews stretches the window to the full screen width with an enter and exit animation.
 * Each set method then looks up one button, wires its listener and sets its label.
 */
package com.obdera.school.faq.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.BaseDialog;

public class FaqActionDialog extends BaseDialog {

	private Context context;
	/**
	 * The layout id is kept so that setupContentView can inflate the layout chosen at
	 * construction.
	 */
	private int layoutId;

	private Button saveDraftButton; // 保存草稿
	private Button cancelButton; // 取消
	private Button itemOneButton; // 前两个按钮
	private Button itemTwoButton;
	private Button saveCancelButton;

	public FaqActionDialog(Context context, int theme, int layoutId) {
		super(context, theme, layoutId);
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	public void setupContentView() {
		setContentView(layoutId);
	}

	@Override
	public void setupViews() {
		Window window = this.getWindow();
		// The width is the display width in pixels, so on a 720-pixel-wide screen params.width
		// becomes 720 and the dialog spans edge to edge.
		int screen_width = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = screen_width; // 设置宽度
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		// The attributes are written back because changes to the params object take effect only
		// once they are set on the window.
		window.setAttributes(params);
	}

	public void setSaveDraftButton(View.OnClickListener onClickListener,
			CharSequence text) {
		// The button is looked up on every call, so these setters work only after the content view
		// is set and only if that layout contains this id.
		saveDraftButton = (Button) findViewById(R.id.faq_save_draft);
		saveDraftButton.setOnClickListener(onClickListener);
		saveDraftButton.setText(text);
	}

	public void setItemButtons(View.OnClickListener onClickListener,
			CharSequence... texts) {
		itemOneButton = (Button) findViewById(R.id.item_one);
		itemTwoButton = (Button) findViewById(R.id.item_two);

		itemOneButton.setOnClickListener(onClickListener);
		itemTwoButton.setOnClickListener(onClickListener);

		// texts must hold at least two entries, or indexing throws ArrayIndexOutOfBoundsException.
		// The first entry labels item one and the second labels item two. Both buttons share one
		// listener, which can tell them apart by view id.
		itemOneButton.setText(texts[0]);
		itemTwoButton.setText(texts[1]);
	}

	public void setCancelButton(View.OnClickListener onClickListener,
			CharSequence text) {
		cancelButton = (Button) findViewById(R.id.item_cancel);
		cancelButton.setOnClickListener(onClickListener);
		cancelButton.setText(text);
	}

	public void setSaveCancelButton(View.OnClickListener onClickListener,
			CharSequence text) {
		saveCancelButton = (Button) findViewById(R.id.faq_save_cancel);
		saveCancelButton.setOnClickListener(onClickListener);
		saveCancelButton.setText(text);
	}

}
