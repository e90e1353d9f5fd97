package com.obdera.school.record.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.record.bean.MistakeBean;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.record.dao.RecordDao;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Study records: the exam records are the server's (student1 handed in paper 502, 1 of 2 right), and the mistakes are counted by course. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class RecordActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setUid("2001");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void showsTheServersExamRecordsAndMistakes() {
        // as ExamPaperActivity.onRightClick builds it
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("flag", "2")).setup().get();
        ListView list = activity.findViewById(R.id.lv_record);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter().getCount() == 1
                && "Opening balances quiz".equals(((RecordBean) list.getAdapter().getItem(0)).getTitleName()), 8000));
        RecordBean record = (RecordBean) list.getAdapter().getItem(0);
        assertEquals("1", record.getScore());
        assertEquals("50", record.getAccuracy());

        activity.findViewById(R.id.tv_mistake_tab).performClick();
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter().getCount() == 1, 8000));
        MistakeBean mistakes = (MistakeBean) list.getAdapter().getItem(0);
        assertEquals("Basic Accounting", mistakes.getSiteCwName());
        assertEquals("1", mistakes.getErrorNum());   // 605 answered C, not B
    }

    /** An exam record kept on the phone (as ExamActivity keeps a hand-in: the paper's view id and its title), while the server lists none, shows its title. */
    @Test
    public void keptRecordShowsItsTitle() {
        PageExtra.setUid("2002");   // student2 has handed nothing in on the server
        RecordBean kept = new RecordBean();
        kept.setRecordIdValue("9001");
        kept.setRecordType("2");
        kept.setPaperViewIdValue("502");
        kept.setTitleName("Opening balances quiz");
        RecordDao.saveRecord("2002", kept);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("flag", "2")).setup().get();
        ListView list = activity.findViewById(R.id.lv_record);
        assertTrue(StandIn.calls().toString(), StandInServer.waitForCall("RECORD_EXAM_URL", 8000));
        assertEquals(1, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.subject_tview);
        assertEquals("Opening balances quiz", title.getText().toString());
    }
}
