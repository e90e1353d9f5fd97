package com.obdera.school.phone.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.course.player.PlayerSettingActivity;
import com.obdera.school.course.ui.DownloadSettingActivity;
import com.obdera.school.phone.ui.AboutActivity;
import com.obdera.school.phone.ui.SettingMessageActivity;

/**
 * 设置页内容（SettingMainActivity）：消息、播放、下载设置与关于我们
 */
public class SettingFragment extends Fragment {

    private static final String[] NAMES = {"消息设置", "播放设置", "下载设置", "关于我们"};
    private static final Class<?>[] TARGETS = {SettingMessageActivity.class, PlayerSettingActivity.class,
            DownloadSettingActivity.class, AboutActivity.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < NAMES.length; i++) {
            View row = inflater.inflate(R.layout.phone_personal_item, layout, false);
            ((TextView) row.findViewById(R.id.item_name)).setText(NAMES[i]);
            final Class<?> target = TARGETS[i];
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), target).putExtra("title", "关于")); // AboutActivity reads its title
                }
            });
            layout.addView(row);
        }
        return layout;
    }
}
