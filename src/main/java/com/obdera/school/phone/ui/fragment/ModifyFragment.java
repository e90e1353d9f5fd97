/*
 * Shows an edit screen for one personal-info field, choosing a two-box layout when the host
 * activity's initTitleBar returns true and otherwise a single text box set up per field. Either
 * submit action passes trimmed inputs to validateInputs, which runs InputVerifier with the numeric
 * inputType and then ModifyRequests. On success the returned value goes into the ModifyInfo shared
 * with the activity, and the outcome is reported through the activity cast as a ResultCallback.
 * Only the two-box path (inputType 17) stores the encrypted verified value locally and logs the
 * user out.
 */
package com.obdera.school.phone.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.callback.ResultCallback;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.handler.GetUserDataHandler;
import com.obdera.school.phone.service.UserDao;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.PersonalModifyActivity;
import com.obdera.school.phone.ui.widget.holder.ListInputHolder;
import com.obdera.school.phone.ui.widget.holder.ModifyItemHolder;
import com.obdera.school.phone.util.InputVerifier;
import com.obdera.school.phone.util.ModifyRequests;

/** 单个字段的修改界面 */

public class ModifyFragment extends Fragment {
    ResultCallback<PersonalInfoFragment.ModifyInfo> callback;
    PersonalInfoFragment.ModifyInfo info;

    /** 用来显示列表条目输入框的布局 */
    ListInputHolder listHolder;
    /** 显示单个文本输入框的布局 */
    ModifyItemHolder plainHolder;
    /** 输入框的类型由整数值来确定 */
    int inputType;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ResultCallback; otherwise this cast throws
        // ClassCastException when the fragment attaches, and the generic argument itself is not
        // checked at runtime.
        callback = (ResultCallback<PersonalInfoFragment.ModifyInfo>) activity;
    }

    EditText inputField;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PersonalModifyActivity activity = (PersonalModifyActivity) getActivity();
        // info is the activity's own modifyInfo instance, so assigning info.value later changes
        // the object the activity holds.
        info = activity.modifyInfo;
        if (activity.initTitleBar()) {
            // 显示列表布局
            // 输入框的类型是复合输入框
            inputType = 17;

            listHolder = new ListInputHolder(activity);
            listHolder.getSubmitButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String confirm = listHolder.getItem(1).editText.getEditableText().toString().trim();
                    String origin = listHolder.getItem(0).editText.getEditableText().toString().trim();
                    // The array is built origin first and confirm second, the reverse of the order
                    // they are read, so the verifier sees the first box at index 0.
                    String[] items = { origin, confirm };
                    validateInputs(items);
                }
            });
            View convertView = listHolder.getView();
            ListInputHolder.InputItem item1 = listHolder.getItem(0);
            ListInputHolder.InputItem item2 = listHolder.getItem(1);
            // Clearing icons, labels and tips on both items leaves only the bare edit boxes
            // visible.
            item1.setLeftIcon(null);
            item2.setLeftIcon(null);
            item1.setRightIcon(null);
            item2.setRightIcon(null);
            item1.setLabel(null);
            item1.setTip(null);
            item2.setLabel(null);
            item2.setTip(null);
            return convertView;
        } else {
            // 显示单个文本输入框
            plainHolder = new ModifyItemHolder(activity);
            // configureHint assigns inputField and inputType, so it must run before the save
            // listener can read them; an unmatched type leaves inputType at 0.
            configureHint();
            TextView rightText = activity.getRightText();
            rightText.setText("保存");
            rightText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String[] items = { inputField.getEditableText().toString().trim() };
                    validateInputs(items);
                }
            });
            return plainHolder.getView();
        }

    }

    private void saveValue(String psw) {
        String uid = PageExtra.getUid();
        // A null or empty value skips everything here. If encryption throws, neither the
        // preference flag nor the stored value changes, the exception is only printed, and the
        // caller still goes on to log out.
        if (StringUtil.isNotNull(psw)) {
            try {
                String encryPsw = CryptoUtil.encrypt(uid, psw);
                AppPreferences.getInstance().setChangeEncryptPsw(uid, true);
                UserDao.updatePassword(uid, encryPsw);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void validateInputs(final String[] values) {
        // The raw callback receives the verified value as Object and casts it to String, so a
        // non-String result would throw ClassCastException.
        InputVerifier.verify(inputType, new ResultCallback() {

            @Override
            public void onSuccess(Object value) {
                submit((String) value);
            }

            public void submit(final String psw) {
                // The request sends the original values array, not the verified value; the
                // verified value is kept only for saveValue.
                ModifyRequests.submit(getActivity(), inputType, values, new ResultCallback<ModifyRequests.ModifyResult>() {

                    @Override
                    public void onSuccess(ModifyRequests.ModifyResult result) {
                        // Only the first returned value is used, even when two inputs were sent.
                        String value = result.values[0];
                        info.value = value;
                        if (inputType != 17) {
                            GetUserDataHandler.updateCachedUserField(result.field, value);
                        } else {
                            // 修改密码返回后保存密码
                            saveValue(psw);
                            // saveValue runs before logout, and callback.onSuccess still fires
                            // after logout with the updated info.
                            PersonalFragment.logout(getActivity());
                        }
                        callback.onSuccess(info);
                    }

                    @Override
                    public void onPrepare() {
                        // The host is told a submission started only here, when the request itself
                        // begins.
                        callback.onSubmitStart();
                    }

                    @Override
                    public void onFail(String reason) {
                        callback.onFailure(reason);
                    }
                });
            }

            @Override
            public void onPrepare() {
            }

            @Override
            public void onFail(String reason) {
                callback.onFailure(reason);
            }
        }, values);
    }

    /** 对编辑框配置提示文字,并且配置输入的类型 */
    private void configureHint() {
        inputField = plainHolder.getEditText();
        StringBuilder sb = new StringBuilder("请输入您的");
        int type = info.type;
        int index = info.index;
        // The edit box's parent must be a LinearLayout with layout params already set; the height
        // changes below resize that parent.
        LinearLayout parent = (LinearLayout) inputField.getParent();
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        switch (type) {
        case 17:
            // Under type 17, an index other than 2, 1 or 4 appends nothing, so the hint is just
            // the prefix and inputType stays unchanged.
            switch (index) {
            case 2:
                sb.append("手机号");
                // 设置输入类型
                inputType = 15;
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 1:
                sb.append("真实姓名");
                // 设置高度
                LinearLayout parentView = (LinearLayout) inputField.getParent();
                ViewGroup.LayoutParams params = parentView.getLayoutParams();
                params.height = DensityUtil.dp2px(80);
                inputType = 13;
                break;
            case 4:
                sb.append("邮箱");
                // 设置高度
                LinearLayout parentView2 = (LinearLayout) inputField.getParent();
                ViewGroup.LayoutParams params1 = parentView2.getLayoutParams();
                params1.height = DensityUtil.dp2px(80);
                inputType = 12;
                break;
            }
            break;
        case 48:
            sb.append("昵称");
            // 设置高度
            layoutParams.height = DensityUtil.dp2px(80);
            inputType = 14;
            break;
        case 80:
            inputType = 16;
            sb.append("签名,不能大于30个字");
            // 设置高度
            layoutParams.height = DensityUtil.dp2px(150);
            android.widget.LinearLayout.LayoutParams params2 = (android.widget.LinearLayout.LayoutParams)inputField.getLayoutParams();
            // Pins the text to the top of the taller box.
            params2.gravity = Gravity.TOP;
            inputField.setMaxEms(120);
            // 配置长度限制
            InputFilter filter = new InputFilter() {

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (dest.length() > 30) {
                        source = "";
                    } else if (dest.length() + source.length() > 30) {
                        source = source.subSequence(0, 30 - dest.length());
                    }
                    return source;
                }
            };
            inputField.setFilters(new InputFilter[] { filter });
            // Pads 20dp at the top and 15dp on the other sides.
            int pad = DensityUtil.dp2px(15);
            int pad2 = DensityUtil.dp2px(20);
            inputField.setPadding(pad, pad2, pad, pad);
            break;

        default:
            sb.append("信息");
            break;
        }
        inputField.setHint(sb.toString());
    }

}
