package com.obdera.school.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.obdera.frame.extra.BaseConfig;

public class EditTextUtil {

    /** The typed text without surrounding spaces. */
    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /** True when the settings name no own privacy page ("policy"), so the fixed PRIVACY_POLICY page is shown. */
    public static boolean isDefaultVersion(Context context) {
        return TextUtils.isEmpty(BaseConfig.getInstance().getConfig().getProperty("policy"));
    }
}
