/*
 * A centered, full-width notice dialog built from dialog_daiban that cannot be cancelled by
 * tapping outside or by the back key; it closes only through the tv_know button, which dismisses
 * it.
 */
package com.obdera.school.ts.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.school.R;

/**
 *  代办弹窗
 */

public class PendingTaskDialog extends Dialog {

	
	private TextView knowButton;
	
	public PendingTaskDialog(Activity activity) {
		super(activity, R.style.commonDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_daiban);
		Window w = getWindow();
		
		/**弹窗显示位置，居中，宽度全屏*/ 
		w.setGravity(Gravity.CENTER);
		w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		/**设置触摸屏幕外不消失*/
		setCanceledOnTouchOutside(false);
		/**设置返回键和菜单键不消失**/
        setCancelable(false);
        // Because cancelling is turned off above, this click listener is the only way the dialog
        // goes away, so the layout must contain tv_know.
        knowButton = (TextView) findViewById(R.id.tv_know);
        knowButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	
}
