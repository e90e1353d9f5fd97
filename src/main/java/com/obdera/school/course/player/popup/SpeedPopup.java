/*
 * Inflates the speed layout; the speed button row and the six speed buttons all send clicks to one
 * listener, which tells them apart by view id.
 */
package com.obdera.school.course.player.popup;

import android.content.Context;
import android.view.View;

import com.obdera.school.R;

/** Playback speed 0.8x to 1.8x. */
public class SpeedPopup extends ButtonPopup {
    public SpeedPopup(Context context, View.OnClickListener listener) {
        super(context, R.layout.popup_player_speed, listener, R.id.speedbutton_layout, R.id.speed_btn_half, R.id.speed_btn_one, R.id.speed_btn_two, R.id.speed_btn_three, R.id.speed_btn_four, R.id.speed_btn_five);
    }
}
