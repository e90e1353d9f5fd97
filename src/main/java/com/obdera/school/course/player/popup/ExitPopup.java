/*
 * Inflates the player's exit layout; the exit and cancel buttons both send clicks to the single
 * listener passed in.
 */
package com.obdera.school.course.player.popup;

import android.content.Context;
import android.view.View;

import com.obdera.school.R;

/** Leave the player or go on playing. */
public class ExitPopup extends ButtonPopup {
    public ExitPopup(Context context, View.OnClickListener listener) {
        super(context, R.layout.popup_player_exit, listener, R.id.bt_exit, R.id.bt_cancel);
    }
}
