/*
 * Runs the message settings screen. It wraps the title bar's right button in a right-aligned
 * RelativeLayout and then hides it. Two checkboxes are loaded from AppPreferences in initViews.
 * Their listeners write each change back to AppPreferences and forward it to PushManager. The
 * disturb box picks the push time window. The notification box stops push, or resumes it,
 * re-registers the alias and version tag, and re-applies that window.
 */
package com.obdera.school.phone.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.jpush.util.AppVersionUtil;
import com.obdera.frame.jpush.util.PushManager;
import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;

import java.util.HashSet;
import java.util.Set;

public class SettingMessageActivity extends BaseActivity {

    private TextView bar_left, bar_title, bar_right;
    private CheckBox disturbCheckBox, notificationCheckBox;

    @Override
    protected void initContentView() {
        setContentView(R.layout.setting_message_layout);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViews() {
        bar_title = (TextView) findViewById(R.id.bar_title);
        bar_left = (TextView) findViewById(R.id.bar_left);
        bar_right = (TextView) findViewById(R.id.bar_right);
        DensityUtil.expandTouchArea(bar_left, 80, 80, 80, 80);

        // bar_right must be removed from its current parent before it goes into the new wrapper,
        // because Android rejects adding a view that already has a parent.
        RelativeLayout layout = (RelativeLayout) bar_right.getParent();
        layout.removeView(bar_right);
        RelativeLayout frameLayout = new RelativeLayout(context);
        // The wrapper spans the bar's width, is centered vertically, and is aligned to the
        // parent's right edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        frameLayout.setLayoutParams(layoutParams);
        frameLayout.addView(bar_right);
        layout.addView(frameLayout);
        DensityUtil.expandTouchArea(bar_right, 80, 80, 80, 80);

        // The button stays wired to this activity as a click listener but is not shown.
        bar_right.setVisibility(View.GONE);

        disturbCheckBox = (CheckBox) findViewById(R.id.disturbType);
        notificationCheckBox = (CheckBox) findViewById(R.id.notificationType);
    }

    @Override
    protected void setListeners() {
        bar_right.setOnClickListener(this);
        bar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.course_major_anim,
                        R.anim.course_activity_left_out);
            }
        });

        disturbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked passes 8 and 22 to setPushTime, and unchecked passes 0 and 23.
                // applyPushSwitch repeats the same mapping, so the two places must change
                // together.
                if (isChecked) {
                    AppPreferences.getInstance().setReadDisturbCheck(true);
                    PushManager.getInstance().setPushTime(context, 8, 22);
                } else {
                    AppPreferences.getInstance().setReadDisturbCheck(false);
                    PushManager.getInstance().setPushTime(context, 0, 23);
                }
            }
        });

        notificationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    AppPreferences.getInstance().setReceiveMsg(true);
                    PushManager.getInstance().resumePush(context);

                    // After resuming, push re-sends the uid alias and version tag, then re-applies
                    // the window chosen by the stored disturb preference.
                    registerVersionTag();
                    applyPushSwitch();
                } else {
                    AppPreferences.getInstance().setReceiveMsg(false);
                    PushManager.getInstance().stopPush(context);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        bar_title.setText("消息设置");

        // setChecked notifies a listener only when the state actually changes. If the listeners
        // are already attached, a stored value that differs from the layout default re-runs the
        // preference write and the PushManager calls.
        if (AppPreferences.getInstance().isReadDisturbCheck())
            disturbCheckBox.setChecked(true);
        else
            disturbCheckBox.setChecked(false);

        if (AppPreferences.getInstance().isReceiveMsg())
            notificationCheckBox.setChecked(true);
        else
            notificationCheckBox.setChecked(false);
    }

    @Override
    protected void release() {

    }

    private void registerVersionTag() {
        Set<String> set = new HashSet<String>();
        // For version code 42 the single tag becomes "VersionCode_42", sent together with the
        // current uid as the alias.
        set.add(String.format("VersionCode_%d", AppVersionUtil.getVersionCode(context)));
        PushManager.getInstance().setAliasAndTags(context, PageExtra.getUid(), set);
    }

    private void applyPushSwitch() {
        // Reads the stored disturb preference rather than the checkbox, so it follows whatever was
        // last saved.
        if (AppPreferences.getInstance().isReadDisturbCheck()) {
            PushManager.getInstance().setPushTime(context, 8, 22);
        } else {
            PushManager.getInstance().setPushTime(context, 0, 23);
        }
    }
}
