package com.obdera.school.ts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.ts.adapter.MessageAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/** Messages (D19): the teacher's sent notices come from the server; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class MessageActivityTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void sentNoticesListedAndRowOpensDetail() {
        StandInServer.start();
        Map<String, Object> notice = new HashMap<>();
        notice.put("noticeID", "481");
        notice.put("title", "Bring calculators");
        notice.put("content", "Tomorrow's class");
        StandIn.data.add("notice", notice);
        PageExtra.setIsTeacher(true);
        MessageActivity act = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View list = act.findViewById(R.id.lv_list);
        assertTrue(StandInServer.waitFor(() -> list.getVisibility() == View.VISIBLE, 8000));
        ListView rows = (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView) list).getRefreshableView();
        ListAdapter adapter = rows.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        assertEquals(1, ((MessageAdapter) adapter).getCount());
        View row = adapter.getView(0, null, rows);
        assertEquals("Bring calculators", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        row.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("481", next.getStringExtra("notice_id"));
    }
}
