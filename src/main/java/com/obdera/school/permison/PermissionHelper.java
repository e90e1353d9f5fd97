package com.obdera.school.permison;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import com.obdera.school.permison.callback.LinkClickListener;
import com.obdera.school.permison.callback.PrivacyCallback;
import com.obdera.school.permison.util.LinkTextHelper;
import com.obdera.school.phone.session.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/** Runtime permission requests (with a reason shown first) and the privacy consent dialogs. */
public class PermissionHelper {

    public interface PrivacyDialogListener {
        void onAgree();

        void onDisagree();
    }

    /**
     * Calls onAllow at once when every permission is held; otherwise explains why (title, content),
     * asks the system, and calls onAllow when all were granted, else onRefuse.
     */
    public static void requestPermissions(final Activity activity, final PrivacyCallback callback, String title, String content,
                                          String... permissions) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onAllow();
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(content).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestFragment fragment = new RequestFragment();
                        fragment.callback = callback;
                        fragment.permissions = missing.toArray(new String[0]);
                        activity.getFragmentManager().beginTransaction().add(fragment, "permission_request").commitAllowingStateLoss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onRefuse();
                    }
                }).show();
    }

    /** Receives the system's answer for requestPermissions, then removes itself. */
    public static class RequestFragment extends Fragment {
        PrivacyCallback callback;
        String[] permissions;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            boolean all = results.length > 0;
            for (int result : results) all &= result == PackageManager.PERMISSION_GRANTED;
            permissions = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) return;
            if (all) callback.onAllow();
            else callback.onRefuse();
        }
    }

    /** The consent dialog: content, then linkText whose links go to linkListener; agree or disagree. */
    public static void showPrivacyDialog(Activity activity, String title, String content, String linkText,
                                         final PrivacyDialogListener listener, LinkClickListener linkListener) {
        TextView text = new TextView(activity);
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, 0);
        LinkTextHelper.setLinkText(text, content + "<br/>" + linkText, linkListener);
        new AlertDialog.Builder(activity).setTitle(title).setView(text).setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAgree();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDisagree();
                    }
                }).show();
    }

    /** Notice of an updated policy; agreeing records version as the one read. */
    public static void showPrivacyDialog(Activity activity, String title, String content, final String version,
                                         LinkClickListener linkListener) {
        showPrivacyDialog(activity, title, "", content, new PrivacyDialogListener() {
            @Override
            public void onAgree() {
                AppPreferences.getInstance().setPrivacyPolicyOldVer(version);
            }

            @Override
            public void onDisagree() {
            }
        }, linkListener);
    }

    /** The second ask after a refusal (tourist notice). */
    public static void showTouristDialog(Activity activity, String content, PrivacyDialogListener listener,
                                         LinkClickListener linkListener) {
        showPrivacyDialog(activity, "", "", content, listener, linkListener);
    }
}
