package com.obdera.school.course.player.popup;

import android.content.Context;
import android.view.View;

import com.obdera.school.R;

/** Font size of the lecture notes, and the notes settings. */
public class FontPopup extends ButtonPopup {
    public FontPopup(Context context, View.OnClickListener listener) {
        super(context, R.layout.popup_player_font, listener, R.id.video_setting_lin, R.id.player_txt_smaller, R.id.player_txt_middle, R.id.player_txt_biger, R.id.player_txt_subiger);
    }
}
