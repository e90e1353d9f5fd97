/*
 * Login screen view whose layout and widgets are filled by BaseView from the ContentView and
 * ViewInject annotations while the LoginBaseView constructor runs. It exposes the user and
 * password fields, sends clicks on its buttons, links and checkbox to the Activity passed as
 * context, and lets callers attach focus and text listeners, read trimmed input, clear fields and
 * check the privacy checkbox.
 */
package com.obdera.school.phone.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.school.R;

/**
 * 登录页面对应View
 * 
 */

@ContentView(layoutId = R.layout.phone_login_layout)
public class LoginView extends LoginBaseView{

	
	/**
	 * These fields are set during the super constructor, so none may have an initializer:
	 * initializers run afterwards and would overwrite the injected views. They must also stay
	 * declared in this class, since injection scans only the runtime class's own fields.
	 */
	@ViewInject(viewId = R.id.user_editText)
	public EditText userEditText;

	@ViewInject(viewId = R.id.psw_editText)
	public EditText pswEditText;
	
	@ViewInject(viewId = R.id.psw_visible)
	public ImageView pswVisibleButton;
	
	@ViewInject(viewId = R.id.psw_delete)
	public ImageView pswDeleteButton;
	
	@ViewInject(viewId = R.id.user_delete)
	public ImageView userDeleteButton;
	
	@ViewInject(viewId = R.id.login_btn_submit)
	public RelativeLayout loginButton;
	
	@ViewInject(viewId = R.id.login_retrePsw)
	private TextView retrievePswText;
	
	@ViewInject(viewId = R.id.debug_setting_view)
	private View debugSettingView;

	@ViewInject(viewId = R.id.iv_login_wechat)
	private ImageView wechatLoginIcon;

	@ViewInject(viewId = R.id.login_sms)
	private TextView smsLoginText;

	@ViewInject(viewId = R.id.check_privacy_policy)
	private CheckBox privacyCheckBox;

	@ViewInject(viewId = R.id.tv_terms_of_service)
	private TextView termsText;

	@ViewInject(viewId = R.id.tv_privacy_policy)
	private TextView privacyPolicyText;

	public LoginView(Context context) {
		super(context);
	}

	/**
	 * Called from the LoginBaseView constructor before this class's constructor body runs; no
	 * height-based layout is done here.
	 */
	@Override
	@TargetApi(16)
	protected void onScreenHeightChanged(int heightPixels) {
	}
	
	
	@Override
	public CharSequence getInputText() {
		// Returns the live Editable, which moveCursorToEnd needs to be Spannable to move the
		// cursor.
		return userEditText.getText();
	}

	@Override
	protected boolean shouldSetContentView() {
		// true makes createView install the layout as the Activity content, so the context must be
		// an Activity.
		return true;
	}
	
	/**
	 * Call after construction; each of the nine views gets the context as its click listener, so
	 * the Activity must implement View.OnClickListener.
	 */
	public void bindLoginClicks(){
		bindClicks(loginButton,pswDeleteButton,userDeleteButton,retrievePswText, wechatLoginIcon, smsLoginText,
				termsText,privacyPolicyText,privacyCheckBox);
	}
	
	public void setUserFocusListener(View.OnFocusChangeListener listener){
		this.userEditText.setOnFocusChangeListener(listener);
	}
	
	public void setPswFocusListener(View.OnFocusChangeListener listener){
		this.pswEditText.setOnFocusChangeListener(listener);
	}
	
	public void addPswTextWatcher(TextWatcher watcher){
		this.pswEditText.addTextChangedListener(watcher);
	}


	public EditText getUserEditText(){
		return userEditText;
	}
	
	public String getUserName(){
		// Leading and trailing spaces are removed, so "  abc " gives "abc"; getPsw trims the
		// password the same way.
		return userEditText.getText().toString().trim();
	}
	public String getPsw(){
		return pswEditText.getText().toString().trim();
	}
	
	public void requestUserFocus(){
		userEditText.requestFocus();
	}
	
	public void requestPswFocus(){
		pswEditText.requestFocus();
	}
	
	public void setTextColor(int color){
		userEditText.setTextColor(color);
		pswEditText.setTextColor(color);
	}
	
	public void clearPsw(){
		pswEditText.setText("");
	}
	
	public void clearUser(){
		userEditText.setText("");
	}
	
	public View getDebugView(){
		return debugSettingView;
	}

	public  boolean isPrivacyChecked(){
		// Reads the checkbox state at call time; clicks on it also reach the Activity through
		// bindLoginClicks.
		return privacyCheckBox.isChecked();
	}

}
