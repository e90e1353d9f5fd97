/*
 * Shows a screen where the user picks a sign-in method and sets the code students must enter, then
 * submits that code through a presenter. Two methods can be chosen, a 4-digit number (signType
 * "1", the default) and a drawn gesture (signType "2"), while the Wi-Fi option is hidden. onClick
 * switches method, fills or clears the code, and on submit validates it before calling
 * presenter.doAction with the code and signType. The gesture callback stores a valid pattern in
 * gestureCode, which submit reads later. The presenter answers through showError or showMessage,
 * which close the loading dialog opened on submit.
 */
package com.obdera.school.education.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.education.presenter.LoginPresenter;
import com.obdera.school.sign.widget.GestureLockLayout;
import com.obdera.school.sign.widget.GestureLockView;

import java.util.Random;

public class YRSignTypeActivity extends BaseActivity implements OperationContract.View2 {

    private TextView titleText;

    private TextView rightButton;

    private TextView leftButton;

    private ImageView gestureIcon;

    private ImageView numberIcon;

    private ImageView wifiIcon;

    private TextView gestureText;

    private TextView numberText;

    private TextView wifiText;

    private TextView hintText;

    private TextView randomButton;

    private TextView btnLeft;

    private TextView btnRight;

    private RelativeLayout gestureLayout;

    private RelativeLayout numberLayout;

    private RelativeLayout wifiLayout;

    private EditText numberInput;

    /**
     * Created in initViews with this activity as its view, so results come back through the View2
     * callbacks below.
     */
    OperationContract.Presenter presenter;

    /**
     * "1" means number sign-in and "2" means gesture sign-in; onClick and showError branch on
     * these exact strings.
     */
    private String signType;

    private String signCode;

    /**
     * Holds only a pattern that passed isValidSignCode; it is emptied by clearSignCode and copied
     * into signCode on submit.
     */
    private String gestureCode;

    private GestureLockLayout gestureView;

    private FrameLayout gestureContainer;

    @Override
    protected void initContentView() {
        setContentView(R.layout.act_signtype);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.titlebarTextView);
        titleText.setText("签到方式");
        rightButton = (TextView) findViewById(R.id.rightButton);
        leftButton = (TextView) findViewById(R.id.leftButton);
        gestureIcon = (ImageView) findViewById(R.id.iv_signtype1);
        numberIcon = (ImageView) findViewById(R.id.iv_signtype2);
        wifiIcon = (ImageView) findViewById(R.id.iv_signtype3);
        gestureText = (TextView) findViewById(R.id.tv_signtype1);
        numberText = (TextView) findViewById(R.id.tv_signtype2);
        wifiText = (TextView) findViewById(R.id.tv_signtype3);
        hintText = (TextView) findViewById(R.id.tv_signtype_mid);
        randomButton = (TextView) findViewById(R.id.tv_signtype_random);
        btnLeft = (TextView) findViewById(R.id.tv_signtype_btn_left);
        btnRight = (TextView) findViewById(R.id.tv_signtype_btn_right);
        numberInput = (EditText) findViewById(R.id.et_signtype_num);
        gestureLayout = (RelativeLayout) findViewById(R.id.rela_signtype1);
        numberLayout = (RelativeLayout) findViewById(R.id.rela_signtype2);
        wifiLayout = (RelativeLayout) findViewById(R.id.rela_signtype3);
        gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        // The Wi-Fi icon, label and panel are hidden, so only the gesture and number options can
        // be tapped.
        wifiIcon.setVisibility(View.GONE);
        wifiText.setVisibility(View.GONE);
        wifiLayout.setVisibility(View.GONE);

        // Starts with the number method highlighted, matching signType "1" set below, and hides
        // the clear button, which only the gesture method shows.
        numberIcon.setImageResource(R.drawable.shuzi2);
        numberText.setTextColor(getResources().getColor(R.color.main_green));
        hintText.setText("您可以在此输入或者点击“随机数字”随机生成一个4位数字，学生输入正确的数字即可完成签到。");
        numberLayout.setVisibility(View.VISIBLE);
        btnLeft.setVisibility(View.GONE);
        signType = "1";
        presenter = new LoginPresenter(this, context);
        presenter.onConfirm();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(this);
        gestureIcon.setOnClickListener(this);
        numberIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        // The drawing surface is built here rather than in initViews and is attached to
        // gestureContainer by setParentView.
        gestureView = new GestureLockLayout(this, false, "", new GestureLockView.OnGestureListener() {
            @Override
            public void onMatched() {

            }

            @Override
            public void onDrawn(String code) {
                // A pattern of fewer than 4 points is rejected with a toast and a zero reset
                // delay, while a valid one is kept with a very large delay.
                if (isValidSignCode(code)) {
                    gestureCode = code;
                    gestureView.setResetDelay(10000000L);
                } else {
                    ToastUtil.showMessage(context, "最少链接4个点, 请重新输入");
                    gestureView.setResetDelay(0L);
                }
            }

            @Override
            public void onMismatch(int errorTimes) {

            }
        });
        gestureView.setParentView(gestureContainer);
    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Each method button first calls resetSignTypeViews to grey every option, then highlights
        // its own option, shows its panel and sets signType.
        if (R.id.iv_signtype1 == i) {
            resetSignTypeViews();
            gestureIcon.setImageResource(R.drawable.shoushi2);
            gestureText.setTextColor(getResources().getColor(R.color.main_green));
            hintText.setText("您可以在此创建一个手势，并将此传达给学生，学生输入您所创建的手势即可完成签到。");
            gestureLayout.setVisibility(View.VISIBLE);
            btnLeft.setVisibility(View.VISIBLE);
            signType = "2";

        } else if (R.id.iv_signtype2 == i) {
            resetSignTypeViews();
            numberIcon.setImageResource(R.drawable.shuzi2);
            numberText.setTextColor(getResources().getColor(R.color.main_green));
            hintText.setText("您可以在此输入或者点击“随机数字”随机生成一个4位数字，学生输入正确的数字即可完成签到。");
            numberLayout.setVisibility(View.VISIBLE);
            btnLeft.setVisibility(View.GONE);
            signType = "1";

        } else if (R.id.leftButton == i) {
            finish();

        } else if (R.id.tv_signtype_random == i) {
            numberInput.setText(generateRandomCode());
        } else if (R.id.tv_signtype_btn_left == i) {
            clearSignCode();
        } else if (R.id.tv_signtype_btn_right == i) {
            // Submit reads the code from the store that matches signType: gestureCode for
            // gestures, the trimmed text field for numbers.
            if ("2".equals(signType)) {
                signCode = gestureCode;
                // No request is sent while no gesture has been drawn, since gestureCode is only
                // set by a valid drawing.
                if (!StringUtil.isNotNull(signCode)) {
                    ToastUtil.showMessage(context, "请设置签到手势");
                } else {
                    DebugLog.log("AAA", signCode);
                    LoadingDialog.show(this, "请稍候...");
                    presenter.doAction(signCode, signType);
                }
            } else if ("1".equals(signType)) {
                // Only codes shorter than 4 characters are blocked. For example, " 12 " trims to
                // "12" and is rejected, while "12345" would pass this check.
                if (numberInput.getText().toString().trim().length() < 4) {
                    ToastUtil.showMessage(context, "请设置4位签到数字");
                } else {
                    LoadingDialog.show(this, "请稍候...");
                    presenter.doAction(numberInput.getText().toString().trim(), signType);
                }
            }

        }
    }

    /**
     * 每次更换方式时清空上次设置的状态
     */
    public void resetSignTypeViews() {
        gestureIcon.setImageResource(R.drawable.shoushi1);
        numberIcon.setImageResource(R.drawable.shuzi1);
        wifiIcon.setImageResource(R.drawable.wifi1);
        gestureText.setTextColor(getResources().getColor(R.color.time_text2));
        numberText.setTextColor(getResources().getColor(R.color.time_text2));
        wifiText.setTextColor(getResources().getColor(R.color.time_text2));

        gestureLayout.setVisibility(View.GONE);
        numberLayout.setVisibility(View.GONE);
        wifiLayout.setVisibility(View.GONE);
    }

    /**
     * 随机生成四位数字, 不足四位时在前面补0
     */
    public String generateRandomCode() {
        Random random = new Random();
        // nextInt(10000) returns 0 to 9999, so the result has at most 4 digits before padding.
        String tag = "" + random.nextInt(10000);
        int length = tag.length();
        // Left-pads with zeros to exactly 4 characters. For example, 42 gives "42" (length 2), the
        // loop runs twice, and the result is "0042". 0 gives "0000".
        if (length < 4) {
            for (int i = 1; i <= 4 - length; i++) {
                tag = "0" + tag;
            }
        }
        return tag;
    }

    /**
     * 清除设置的签到方式
     */
    public void clearSignCode() {
        // Empties both codes so that a later submit with signType "2" shows the "set a gesture"
        // toast, and sets a zero reset delay on the gesture view.
        signCode = "";
        gestureCode = "";
        gestureView.setResetDelay(0L);
    }

    /**
     * 验证签到方式是否是有效的(合法)
     */
    private boolean isValidSignCode(String signCode) {
        // Null or empty input is invalid, and any string of 4 or more characters is valid. For
        // example, a 3-point code "123" fails.
        if (!TextUtils.isEmpty(signCode) && signCode.length() >= 4) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void showError(String error) {
        // Closes the loading dialog opened on submit before showing the error text.
        LoadingDialog.dismiss(context);
        ToastUtil.showMessage(context, error);
        // Clears state according to signType, and the final branch handles any other value by
        // clearing both.
        if ("2".equals(signType)) {
            numberInput.setText("");
        } else if ("1".equals(signType)) {
            gestureView.setResetDelay(0L);
        } else {
            gestureView.setResetDelay(0L);
            numberInput.setText("");
        }
        // The screen closes after every error, whatever the sign-in method.
        finish();
    }

    @Override
    public void showMessage(String result) {
        // Only dismisses the dialog and toasts the result, so the screen stays open after a normal
        // message.
        LoadingDialog.dismiss(context);
        ToastUtil.showMessage(context, result);
    }
}
