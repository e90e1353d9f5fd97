package com.obdera.school.phone.sence.helper;

import android.content.Context;

import com.obdera.school.course.data.ConfirmDialog2;

/**
 * 手机时间与服务器时间相差过大时的提示，确认后去系统日期设置
 */
public class WarningDialog extends ConfirmDialog2 {

    public WarningDialog(Context context) {
        super(context);
        getViews().messageView.setText("您的手机时间不准确，请校准系统时间后再使用");
        getViews().confirmButton.setText("去设置");
    }
}
