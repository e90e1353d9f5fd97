/*
 * Inflates the home header and wires it up. Tapping the avatar opens the personal page and logs a
 * click event. The QR button is shown only when PageExtra.isSupportQR() allows, and it opens the
 * QR screen when a network is available or shows a toast otherwise. A red badge reflects pending
 * updates or unread state, and callers refresh the avatar image and the name text through the
 * public methods.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.stats.event.ClickLogger;
import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.PersonalActivity;
import com.obdera.school.phone.ui.QRShowActivity;
import com.obdera.school.phone.ui.widget.CircleImageView;
import com.obdera.school.phone.util.AvatarUtil;

public class HomeHeaderHolder extends BaseHolder<Object, Object> {

    CircleImageView avatarView;
    private ImageView qrButton;
    Activity activity;
    public TextView nameView;
    public ImageView badgeView;

    public HomeHeaderHolder(Activity activity) {
        super(View.inflate(activity, R.layout.phone_home_header, null));
        this.activity = activity;
        initViews(activity);
    }

    /**
     * badgeView must be found before updateBadge runs, since updateBadge sets its visibility right
     * away.
     */
    private void initViews(Activity activity) {
        badgeView = (ImageView) this.rootView.findViewById(R.id.new_update_message);
        avatarView = ((CircleImageView) this.rootView.findViewById(R.id.image_circle));
        qrButton = (ImageView) this.rootView.findViewById(R.id.right_iv1);
        updateBadge();
        nameView = (TextView) this.rootView.findViewById(R.id.personal_header_name);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPersonalPage();
            }
        });
        qrButton.setVisibility(PageExtra.isSupportQR() ? View.VISIBLE : View.GONE);
        this.rootView.findViewById(R.id.lay_ae_qr_word).setVisibility(qrButton.getVisibility()); // its word, drawn over it
        qrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity with the application context before leaving the page; when
                // offline, the user stays here and sees a long toast.
                if (NetworkUtil.isNetworkAvailable(activity.getApplicationContext())) {
                    Intent qrIntent = new Intent(activity,
                            QRShowActivity.class);
                    activity.startActivity(qrIntent);
                } else {
                    ToastUtil.showToast(activity, "请连接网络", Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void openPersonalPage() {
        Intent toSettingIntent = new Intent(activity, PersonalActivity.class);
        activity.startActivity(toSettingIntent);
        // Logs click event "600" after the activity start is requested.
        ClickLogger.onEvent(activity, "600");
    }

    public void refreshAvatar() {
        AvatarUtil.loadAvatar(activity, avatarView);
    }

    public void setName(String name) {
        // Guards against a null nameView, which findViewById returns when the layout lacks that
        // id.
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    /**
     * Can be called again whenever the update flag or read state changes, since both are re-read
     * on each call.
     */
    public void updateBadge() {
        // 有更新或未读时显示红点
        if (AppPreferences.getInstance().isUpdate() || !PageExtra.isRead()) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }
}
