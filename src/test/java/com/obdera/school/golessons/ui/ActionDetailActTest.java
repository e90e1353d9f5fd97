/*
 * Drives ActionDetailAct under Robolectric through four openings: a teacher's library vote that
 * loads, shows its question and is picked; a vote whose detail answers with code 0; a picture
 * action of type 13; and an intent with no actionType. Where a detail is needed, each test starts
 * StandInServer, seeds the "action" table, sets the signed-in role through PageExtra and builds
 * the intent by hand. It then reads views, toasts, dialogs and the activity result through
 * Robolectric shadows.
 */
package com.obdera.school.golessons.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.entity.gson.GsonResourceItem;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.server.StandIn;

import static standin.server.StandIn.map;

/** Activity library: the teacher views a vote from the library with its questions and picks it for the lesson. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ActionDetailActTest {
    /**
     * Runs after every test, failing ones included, so a server started by one test never carries
     * into the next.
     */
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void teacherViewsAndPicksAVote() {
        StandInServer.start();
        // Vote 456 has one question (461) with one option, so the question list below must count
        // exactly 1.
        StandIn.data.add("action", map("id", "456", "theme", "Vote on ledgers", "instructions", "Pick one", "type", "1", "questions",
                Arrays.asList(map("questionID", "461", "content", "Is cash an asset?", "quesTypeID", "1", "quesTypeName", "single", "sequence", "1",
                        "options", Arrays.asList(map("quesOption", "A", "quesValue", "Yes", "sequence", "1", "numberSelect", "0", "percentSelect", "0"))))));
        // The role and uid are set before the activity is built, so they are already in place when
        // it starts.
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        // Gson parses the library row from JSON. Its resourceID 456 is what the result intent must
        // hand back once the pick is made.
        GsonResourceItem.ResourceListEntity item = new Gson().fromJson("{\"resourceID\":\"456\",\"resourceTypeID\":\"1\",\"resourceState\":\"0\"}",
                GsonResourceItem.ResourceListEntity.class); // a row of the library list
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionDetailAct.class) // as startForResult builds it
                .putExtra("actionType", "1").putExtra("actionId", "456").putExtra("listEntity", item).putExtra("isChoosed", false)
                .putExtra("isFromPrepare", true);
        // setup() runs create, start and resume, so the detail request has already gone out when
        // get() returns.
        ActionDetailAct act = Robolectric.buildActivity(ActionDetailAct.class, intent).setup().get();
        TextView title = act.findViewById(R.id.tv_title);
        // The title changes only once the detail answer is applied, so the check is polled for up
        // to 8000 ms instead of being read once.
        assertTrue(StandInServer.waitFor(() -> "Vote on ledgers".equals(title.getText().toString()), 8000));
        assertEquals("Pick one", ((TextView) act.findViewById(R.id.tv_content)).getText().toString());
        // A count of 1 matches the single seeded question.
        assertEquals(1, ((ListView) act.findViewById(R.id.rlv_ques_list)).getAdapter().getCount());

        UserTour.tap(act.findViewById(R.id.bar_select)); // 选用, in the title bar
        // After the tap, the same bar view reads "已选用", which shows that the pick took.
        assertEquals("已选用", ((TextView) act.findViewById(R.id.bar_select)).getText().toString());
        // Closing through the left bar button finishes with RESULT_OK and puts the picked row
        // under "item". Its resourceID must be the 456 parsed above.
        UserTour.tap(act.findViewById(R.id.bar_left));
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("456", ((GsonResourceItem.ResourceListEntity) shadowOf(act).getResultIntent().getSerializableExtra("item")).getResourceID());
    }

    /** A vote whose detail the server answers with its failure code closes and says so, instead of crashing. */
    @Test
    public void refusedVoteDetailSaysSo() {
        StandInServer.start();
        StandIn.data.add("action", map("id", "458", "type", "1", "code", "0", "msg", "no such vote")); // the detail answers code 0, no questions
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionDetailAct.class)
                .putExtra("actionType", "1").putExtra("actionId", "458");
        ActionDetailAct act = Robolectric.buildActivity(ActionDetailAct.class, intent).setup().get();
        // On the failure answer the screen finishes by itself, so the test waits for isFinishing
        // rather than for any view.
        assertTrue(StandInServer.waitFor(act::isFinishing, 8000));
        // The latest toast must match the failure text exactly.
        assertEquals("获取活动详情失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /** A picture action (type 13) has nothing to load: its detail opens without the loading dialog left over it. */
    @Test
    public void pictureActionLeavesNoLoadingDialog() {
        StandInServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionDetailAct.class) // as start2 builds it
                .putExtra("actionType", "13").putExtra("actionId", "457");
        ActionDetailAct act = Robolectric.buildActivity(ActionDetailAct.class, intent).setup().get();
        // The bar title is read straight after setup, with no wait, because this type makes no
        // request.
        assertEquals("图片", ((TextView) act.findViewById(R.id.bar_title)).getText().toString());
        // getLatestDialog must return a dialog here, since a null would throw. The check is that
        // the loading dialog exists but is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opened without its type, the detail closes instead of crashing. */
    @Test
    public void detailWithoutTypeCloses() {
        StandInServer.start();
        // Only actionId is passed; the actionType extra is left out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionDetailAct.class).putExtra("actionId", "457");
        ActionDetailAct act = Robolectric.buildActivity(ActionDetailAct.class, intent).setup().get();
        // This is checked at once after setup, with no wait, because the close happens during the
        // start-up calls.
        assertTrue(act.isFinishing());
    }
}
