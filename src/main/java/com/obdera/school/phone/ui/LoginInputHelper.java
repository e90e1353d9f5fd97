package com.obdera.school.phone.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.school.R;

/**
 * 登录输入辅助：密码框按下软键盘的完成键即提交登录
 */
public class LoginInputHelper {

    private final Context context;

    public LoginInputHelper(Context context) {
        this.context = context;
    }

    public void bind(final View rootView, EditText pswEditText) {
        pswEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        pswEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    View submit = rootView.findViewById(R.id.login_btn_submit);
                    return submit != null && submit.performClick();
                }
                return false;
            }
        });
    }
}
