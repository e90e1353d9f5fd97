/*
 * Base for login and registration screens that builds its layout in the constructor, then reports
 * the screen height to the subclass and prepares a full-width popup. It also gives toast-style
 * prompts, a loading dialog tied to page start and end, keyboard hiding and cursor placement for
 * the subclass's input text. The context must be an Activity, because the constructor casts it to
 * read window metrics and setContentView may cast it too.
 */
package com.obdera.school.phone.view;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.Selection;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.ErrorToast;
import com.obdera.school.phone.ui.widget.LoginToast;

/**
 * 登录及注册的父类
 * 
 */
public abstract class LoginBaseView extends BaseView{

	protected PopupWindow popupWindow;
	
	protected abstract void onScreenHeightChanged(int heightPixels);
	
	public abstract CharSequence getInputText();
	
	private String tag = "loginAndRegisterBaseView";

	

	/**
	 * Order matters: createView runs first so context and the injected fields exist;
	 * onScreenHeightChanged is then called before the subclass constructor body and its field
	 * initializers have run.
	 */
	public LoginBaseView(Context context) {
		super(context);
		this.createView(context);
		this.measureScreenHeight(context);
		this.initPopup(context);
	}
	
	/**
	 * 获取窗口高度
	 * @param context
	 */
	private void measureScreenHeight(Context context) {

		// heightPixels is the default display's height in pixels, read through the Activity's
		// window manager.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		onScreenHeightChanged(dm.heightPixels);
	}
	
	
	/**
	 * 提示弹窗
	 * @param context
	 */
	private void initPopup(Context context){
		View popView = View.inflate(context, R.layout.phone_pop_alert, null);
		popupWindow = new PopupWindow(popView);
		 // -1 is MATCH_PARENT and -2 WRAP_CONTENT, so the popup spans the full width and fits its
		 // content's height.
		 popupWindow.setWidth(-1);
		 popupWindow.setHeight(-2);
	}
	
	/**
	 * 
	 * @param ContentId 内容Id
	 * @param operationId 操作Id
	 */
	public void showDialog(int ContentId,int operationId){
		// Both arguments are string resource ids; a new toast is built on each call.
		LoginToast loginToast = new LoginToast(context);
		loginToast.setTextRes(ContentId).setSubTextRes(operationId).show2();
	}
	
	public void dismissPopup(){
		// Dismisses only when the popup is showing, so calling this on a hidden popup does
		// nothing.
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}

	public void showTipDialog(int icon,int ContentId){
		ErrorToast errorToast = new ErrorToast(context);
		errorToast.setIconRes(icon).setTextRes(ContentId).show2();
	}


	public void onPageStart(String pageName) {
		LoadingDialog.show(context);
	}

	public void onPageEnd() {
		LoadingDialog.dismiss(context);
	}
	
	/**
	 * 隐藏软键盘
	 * @param windowToken
	 */
	public void hideKeyboard(IBinder windowToken) {
		// A null token, as a view returns before it is attached to a window, is ignored.
		if (windowToken != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(windowToken,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 光标置于字尾
	 */
	public void moveCursorToEnd(){
		CharSequence text = getInputText();
		// Only Spannable text, such as an EditText's Editable, can carry a selection; other text
		// is left alone. Setting start and end both to the length puts the cursor after the last
		// character.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
}
