/*
 * Home screen: it hides the base navigation bar, inserts a school header into the root layout and
 * hosts a HomeFragment. onCreate may show a one-time reminder, wires the click listeners, and
 * registers with EventBus so updateUI can receive a new school name. It then sets up an update
 * dialog listener, requests storage and phone permissions, and checks whether the privacy policy
 * version changed. onResume refreshes the header avatar and the fragment banner. Pressing back
 * opens an exit confirmation that may start a study-record sync before the whole app is shut down.
 */
package com.obdera.school.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.analysis.util.AnalysisLog;
import com.obdera.dlupdate.UpdateDialog;
import com.obdera.dlupdate.UpdateListener;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.PackageUtils;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.course.player.service.StudyActionDao;
import com.obdera.school.course.player.service.SyncService;
import com.obdera.school.daysign.StudentSignActivity;
import com.obdera.school.permison.PermissionHelper;
import com.obdera.school.permison.callback.LinkClickListener;
import com.obdera.school.permison.callback.PrivacyCallback;
import com.obdera.school.permison.util.PrivacyPolicyVersionLoader;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.sence.helper.ReminderHelper;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.fragment.HomeFragment;
import com.obdera.school.phone.ui.widget.holder.HomeHeaderHolder;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends BaseTitleActivity implements View.OnClickListener {
    private final String[] permissions = new String[]{"android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private final String[] phonePermissions = new String[]{""};
    private final String[] storagePermissions = new String[]{""};
    private HomeHeaderHolder schoolHeader;
    private HomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNavigationBar().setVisibility(View.GONE);
        // Assumes the content root and its first child are both LinearLayouts. Adding the header
        // at index 1 places it directly after that first child.
        LinearLayout rootView = (LinearLayout) DensityUtil.getRootView(this);
        LinearLayout lay = (LinearLayout) rootView.getChildAt(0);
        schoolHeader = new HomeHeaderHolder(this);
        schoolHeader.setName(PageExtra.getSchoolName());

        lay.addView(schoolHeader.getView(), 1);
        homeFragment = new HomeFragment();
        replaceFragment(homeFragment);

        // The flag is cleared before the reminder runs, so the reminder fires only once for each
        // time the flag is set elsewhere.
        if (AppPreferences.getInstance().isNewTime()) {
            AppPreferences.getInstance().setNewTime(false);
            final String time = AppPreferences.getInstance().getLongTime();
            ReminderHelper.remindIfStale(context, time);
        }
        findViewById(R.id.right_iv2).setOnClickListener(this);
        schoolHeader.nameView.setOnClickListener(this);
        // Paired with the unregister in onDestroy; without it, the activity would stay registered
        // with the bus after it is destroyed.
        EventBus.getDefault().register(this); // updateUI hears the chosen school's name
        // Reset on every creation; only the update dialog's onSuccess sets it back to true, just
        // before the badge is refreshed.
        AppPreferences.getInstance().setUpdate(false);
        // Despite its name, this sets up the update dialog and its listener, and only when the
        // network is connected.
        hideKeyboard();
        // Storage permissions are requested before phone permissions. Both callbacks are empty, so
        // allowing or refusing does not change anything on this screen.
        PermissionHelper.requestPermissions(this, new PrivacyCallback() {
            @Override
            public void onAllow() {
            }

            @Override
            public void onRefuse() {
            }
        }, getString(R.string.permission_storeage_state_title), getString(R.string.permission_storeage_state_content), storagePermissions);
        PermissionHelper.requestPermissions(this, new PrivacyCallback() {
            @Override
            public void onAllow() {
            }

            @Override
            public void onRefuse() {
            }
        }, getString(R.string.permission_phone_state_title), getString(R.string.permission_phone_state_content), phonePermissions);
        // Runs last in onCreate, after the permission requests have been issued.
        initTitleBar();
    }

    private void initTitleBar() {
        // The old version is read before the sync call and the new one after it. The privacy
        // dialog appears only when the two stored strings differ.
        String oldVer = AppPreferences.getInstance().getPrivacyPolicyOldVer();
        PrivacyPolicyVersionLoader.syncPrivacyPolicyVersion(MainActivity.this, "new");
        String newVer = AppPreferences.getInstance().getPrivacyPolicyNewVer();
        if (!oldVer.equals(newVer)) {
            // The @PRIVACY_POLICY@ placeholder in the message is replaced with the PRIVACY_POLICY
            // config property.
            String msg = getString(R.string.show_update_privacy_msg).replace("@PRIVACY_POLICY@", BaseConfig.getInstance().getProperties().getProperty("PRIVACY_POLICY"));
            PermissionHelper.showPrivacyDialog(MainActivity.this, "", msg, newVer, new LinkClickListener() {
                @Override
                public void onLinkClick(String url) {
                    // An empty link is ignored, so the web view screen opens only for a real URL.
                    if (!TextUtils.isEmpty(url)) {
                        PrivacyPolicyWebViewActivity.start(MainActivity.this, url);
                    }
                }
            });
        }
    }

    private void hideKeyboard() {
        // When offline, no UpdateDialog is created at all, so neither listener callback can run
        // and the update flag stays false.
        if (NetworkUtil.isConnected(context)) {
            final UpdateDialog dialog = new UpdateDialog(this,"splash");
            dialog.setThemeColor(getResources().getColor(R.color.main_green));
            dialog.setIcon(R.drawable.daibantanceng);
            dialog.setUpdateListener(new UpdateListener() {
                @Override
                public void onSuccess() {
                    AnalysisLog.logEvent(MainActivity.this.tag, "");
                    AppPreferences.getInstance().setUpdate(true);
                    schoolHeader.updateBadge();
                }

                @Override
                public void onFailure() {
                    AnalysisLog.logEvent(MainActivity.this.tag, "");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only right_iv2 has a case; any other view that shares this listener falls through
            // and does nothing.
            case R.id.right_iv2:
                startActivity(new Intent(context, StudentSignActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly; leaving the app
        // goes only through the dialog's confirm button.
        showExitDialog();
    }

    @Override
    public void onResume() {
        // Both refreshes run before super.onResume, each time the screen comes back to the
        // foreground.
        schoolHeader.refreshAvatar();
        homeFragment.initBanner();
        super.onResume();
    }

    private void showExitDialog() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.show();
        ConfirmDialog2.DialogViews views = dialog.getViews();
        views.messageView.setText("您确定退出应用吗?");
        // With unsynced study records, a SyncService run is started when online and the cancel
        // button is hidden, so the only choice left is to exit. Offline, the records are not
        // synced, but cancel is still hidden.
        if (StudyActionDao.hasStudyRecords()) {
            if (NetworkUtil.isConnected(context)) {
                Intent service = new Intent(this, SyncService.class);
                service.putExtra("isNew", true);
                startService(service);
            }
            views.hideCancelButton();
        }
        views.confirmButton.setText("");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Every activity is finished first, and then the process is told to exit.
                ModelApplication.getInstance().finishAllActivities();
                PackageUtils.exitApp(MainActivity.this.context);
            }
        });
        // The dialog cannot be dismissed by back or by touching outside it, so the user must
        // choose a button.
        dialog.setCancelable(false);
    }

    /**
     * EventBus delivers only posts made with this exact tag. An empty name is ignored, so the
     * header keeps its current text.
     */
    @Subscriber(tag = "eventbus_get_school_name_tag")
    private void updateUI(String schoolName) {
        if (!TextUtils.isEmpty(schoolName)) {
            schoolHeader.setName(schoolName);
        }
    }
}
