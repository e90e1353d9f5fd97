/*
 * Feeds a bean award push, as a student receives it, into the app. The test finds the dialog
 * activity the push starts among the started activities. It then opens that dialog with the push's
 * intent, checks the award text and dismisses it with its button.
 */
package com.obdera.school.golessons.ui.randomask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.Push;

/** Random ask, student side: the teacher's bean award arrives as a push; opening it shows the award. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class AnswerResultDialogActivityTest {

    @Test
    public void awardPushShowsTheBeans() throws Exception {
        // Marks the signed-in user as a student before the push is handled.
        PageExtra.setIsTeacher(false);
        // The payload nests a second JSON object as an escaped string under data; the inner object
        // carries the shake type and userCoins 3.
        Push.send(RuntimeEnvironment.getApplication(), "m1", "award",
                "{\"action\":\"zygj\",\"data\":\"{\\\"action\\\":\\\"zygj\\\",\\\"type\\\":\\\"jpush_action_shakeCoins\\\",\\\"userCoins\\\":\\\"3\\\"}\"}", true);
        Intent next; // the app is brought to the front first
        // Pops started intents one by one, skipping any activity started before the award dialog;
        // if none matches, next ends null.
        do next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !AnswerResultDialogActivity.class.getName().equals(next.getComponent().getClassName()));
        // The coin count reaches the dialog unchanged, as the string extra coinsNum.
        assertEquals("3", next.getStringExtra("coinsNum"));
        // The dialog is built from the very intent the push produced, so what it shows comes from
        // that push.
        AnswerResultDialogActivity dialog = Robolectric.buildActivity(AnswerResultDialogActivity.class, next).setup().get();
        assertEquals("老师奖励你3个金豆", ((TextView) dialog.findViewById(R.id.tv_coins_num)).getText().toString());
        // Pressing the collect button closes the dialog.
        dialog.findViewById(R.id.btn_get_coins).performClick();
        assertEquals(true, dialog.isFinishing());
    }
}
