/*
 * Checks that NumberSignActivity compares the typed code locally against signPwd "1234" and counts
 * the wrong tries. It uses no server and no custom application. Four wrong entries must each lower
 * the tries shown, from 4 down to 1, while the screen stays open. The fifth wrong entry must
 * finish it.
 */
package com.obdera.school.sign.iview.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Class sign-in with a four-digit code (SignInActivity opens it): five tries, then it locks. */
@RunWith(RobolectricTestRunner.class)
public class NumberSignActivityTest {

    @Test
    public void wrongCodeIsRefusedAndTheFifthWrongTryLocks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumberSignActivity.class)
                .putExtra("signType", 2).putExtra("syllabusID", "12").putExtra("signPwd", "1234");
        NumberSignActivity activity = Robolectric.buildActivity(NumberSignActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.et_sign_input);
        TextView tries = activity.findViewById(R.id.tv_sign_frequency);
        // left runs 4, 3, 2, 1: after the first wrong entry the label must contain 4, and after
        // the fourth it must contain 1.
        for (int left = 4; left > 0; left--) {
            input.setText("9999");
            assertTrue(tries.getText().toString().contains(String.valueOf(left)));
            assertFalse(activity.isFinishing());
            // The text is cleared so the next 9999 is a fresh change. Since the counts drop by
            // exactly one per loop, the empty text costs no try.
            input.setText("");
        }
        input.setText("9999");
        // The fifth wrong code finishes the activity at once, with no waiting.
        assertTrue(activity.isFinishing());
    }
}
