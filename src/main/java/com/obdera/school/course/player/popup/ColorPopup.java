/*
 * Inflates the notes colour layout; the settings entry and the four background buttons all send
 * clicks to the one listener passed in.
 */
package com.obdera.school.course.player.popup;

import android.content.Context;
import android.view.View;

import com.obdera.school.R;

/** Background of the lecture notes, and the notes settings. */
public class ColorPopup extends ButtonPopup {
    public ColorPopup(Context context, View.OnClickListener listener) {
        super(context, R.layout.popup_player_color, listener, R.id.video_setting_lin, R.id.video_backDefault, R.id.video_backSecond, R.id.video_backThrid, R.id.video_backFourth);
    }
}
