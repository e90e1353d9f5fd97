/*
 * Runs the settings screen, which hosts a SettingFragment under a title bar. Gestures on the title
 * toggle the hidden-function mode shared by PlayerHideSetting and DownloadHideSetting. Six fast
 * clicks turn it on, and a long press turns it off. The title text always mirrors whether both
 * settings still show everything.
 */
package com.obdera.school.phone.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.obdera.classroom.cdelplayer.PlayerHideSetting;
import com.obdera.classroom.cwarepackage.download.DownloadHideSetting;
import com.obdera.school.phone.ui.fragment.SettingFragment;
import com.obdera.frame.widget.ToastUtil;

public class SettingMainActivity extends BaseTitleActivity {
    /**
     * Timestamps of the six most recent title clicks, oldest at index 0. Unfilled slots hold 0,
     * far older than any recent click, so at least six clicks are needed to trigger.
     */
    long[] clickTimes = new long[6];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A mixed state, with only one setting hiding, also counts as hidden in the title.
        if (PlayerHideSetting.isShowAll() && DownloadHideSetting.isShowAll()) {
            setTitle("设置");
        } else {
            setTitle("设置(已开启隐藏功能)");
        }
        replaceFragment(new SettingFragment());
        getTitleText().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Acts only when both settings hide, so a mixed state is left unchanged. Returning
                // false leaves the long press unconsumed.
                if (!PlayerHideSetting.isShowAll() && !DownloadHideSetting
                        .isShowAll()) {
                    ToastUtil.showToast(context, ToastUtil.ToastType.SUCC, "已关闭隐藏功能");
                    DownloadHideSetting.setShowAll(true);
                    PlayerHideSetting.setShowAll(true);
                    setTitle("设置");
                }
                return false;
            }
        });

        // 1秒内连续点击6次，开启隐藏功能
        getTitleText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shifts the window left and puts the newest click last. For clicks at 5000, 5150
                // and so on up to 5900, the check gives 5900 - 5000 = 900 ≤ 1000, so the mode
                // switches on.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if ((SystemClock.uptimeMillis() - clickTimes[0]) <= 1000) {
                    // Switching on happens only from the all-shown state. Further fast clicks
                    // while hidden change nothing.
                    if (PlayerHideSetting.isShowAll() && DownloadHideSetting
                            .isShowAll()) {
                        ToastUtil.showToast(context, ToastUtil.ToastType.SUCC, "已开启隐藏功能");
                        DownloadHideSetting.setShowAll(false);
                        PlayerHideSetting.setShowAll(false);
                        setTitle("设置(已开启隐藏功能)");
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the screen directly and reports the key as not handled, skipping the
                // superclass handling.
                finish();
                result = false;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
