/*
 * Full-screen, centered message dialog that shows the title passed to its constructor and closes
 * when the confirm button or the outside area is tapped.
 */
package com.obdera.school.phone.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.school.R;

public class PasswordErrorDialog extends BaseDialog {
	private boolean dismissed = false;
	private TextView titleView;
	String title = "";
	public PasswordErrorDialog(Context context, int theme,String title) {
		super(context, theme);
		this.title = title;
	}

	@Override
	public void setupContentView() {
		setContentView(R.layout.dialog_password_error_message);
	}

	@Override
	public void setupViews() {
		// Width and height both match the parent, and the window is given the custom animation
		// style before the views are looked up.
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle); 
		initViews();
		setCanceledOnTouchOutside(true);
	}
	
	private void initViews(){
		TextView sure = (TextView) findViewById(R.id.sure_tv);
		sure.setOnClickListener(sureClickListener);
		titleView = (TextView) findViewById(R.id.title);
		// The constructor only stores the title; it reaches the view here, when setupViews runs.
		titleView.setText(title);
	}

	private View.OnClickListener sureClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the confirm button uses this listener, and confirming simply dismisses the
			// dialog.
			switch (v.getId()) {
			case R.id.sure_tv:
				onSureClicked();
				break;

			default:
				break;
			}
		}
	};

	private void onSureClicked(){
		dismiss();
	}
}
