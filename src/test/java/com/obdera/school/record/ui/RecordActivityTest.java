package com.obdera.school.record.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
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

/** Study records (B7): an exam record saved after a submit shows under flag 2, the server's records and mistakes are asked for. */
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
    public void showsStoredExamRecordsAndAsksServer() {
        RecordBean exam = new RecordBean();
        exam.setRecordIdValue("77");
        exam.setTitleName("Ledger quiz");
        exam.setScore("88");
        exam.setRecordType("2");
        exam.setCreateTime("2026-12-15 09:00:00");
        RecordDao.saveRecord("2001", exam);

        // as ExamPaperActivity.onRightClick builds it
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class,
                new Intent().putExtra("flag", "2")).setup().get();
        ListView list = activity.findViewById(R.id.lv_record);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ledger quiz", ((RecordBean) list.getAdapter().getItem(0)).getTitleName());
        assertTrue(StandInServer.waitForCall("RECORD_EXAM_URL", 8000));
        assertEquals(1, list.getAdapter().getCount());

        activity.findViewById(R.id.tv_mistake_tab).performClick();
        assertTrue(StandInServer.waitForCall("MISTAKES_URL", 8000));
    }
}
