package com.obdera.school.exam.submit;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** ExamSubmitHelper.submitExam, as the answer screens call it for a record's questions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ExamSubmitHelperTest {
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setUid("2001");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** A reply that is a web page, not JSON: it is passed over and the app keeps running. */
    @Test
    public void replyThatIsNotJsonIsPassedOver() {
        RecordBean record = new RecordBean();
        record.setRecordIdValue("1");
        String page = BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/testResult.shtm";   // answered with an HTML page
        ExamSubmitHelper.submitExam(RuntimeEnvironment.getApplication(), page, record, "3", new Handler(Looper.getMainLooper()));
        assertTrue(StandIn.calls().toString(), StandInServer.waitForCall("testResult", 10000));
        StandInServer.settle(500);   // the reply is handled on the main thread
    }
}
