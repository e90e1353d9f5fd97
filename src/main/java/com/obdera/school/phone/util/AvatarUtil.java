/*
 * Puts the current user's avatar into an ImageView, using the image address saved for their uid.
 */
package com.obdera.school.phone.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.squareup.picasso.Picasso;

/**
 * 显示当前用户头像：读取本地保存的头像地址，没有时显示默认头像
 */
public class AvatarUtil {

    public static void loadAvatar(Context context, ImageView avatarView) {
        // A null view is ignored.
        if (avatarView == null) {
            return;
        }
        String url = AppPreferences.getInstance().getImageUrl(PageExtra.getUid());
        // A null or empty address shows the default image directly.
        if (TextUtils.isEmpty(url)) {
            avatarView.setImageResource(R.drawable.headsculpture);
        } else {
            // Picasso loads the image asynchronously and shows the default image until the
            // download arrives.
            Picasso.with(context).load(url).placeholder(R.drawable.headsculpture).into(avatarView);
        }
    }
}
