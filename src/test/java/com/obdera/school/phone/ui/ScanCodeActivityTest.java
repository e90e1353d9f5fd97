package com.obdera.school.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/**
 * Scan to confirm a login elsewhere (opened as ScanPluger opens it): the read code asks "您是确认登录？"; 取消 tells the server once and
 * closes the scanner. The camera is a stand-in, so the test hands the scanner its read result as the capture library does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ScanCodeActivityTest {
    @Before
    public void setUp() {
        LoginActivityTest.begin();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void cancelTellsTheServerOnceAndCloses() {
        LoginActivityTest.login("student1", standin.server.Data.PASSWORD);
        Intent open = new Intent(ModelApplication.application, ScanCodeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class, open).setup().get();
        scanner.handleDecode(new Result("LOGIN-CODE-7", null, null, BarcodeFormat.QR_CODE), null);
        assertTrue(StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2, 8000));
        UserTour.tap(((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().cancelButton); // 取消
        assertTrue(StandInServer.waitFor(scanner::isFinishing, 8000));
        StandInServer.settle(1000);
        assertEquals(StandIn.calls().toString(), 1, StandIn.calls().stream().filter(c -> c.contains("scanLogin") && c.contains("status=2")).count());
    }

    /** With the network down, the wait (正在登录) shown for a read code closes once the request fails. */
    @Test
    public void loginWaitClosesWhenTheNetworkFails() {
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        StandIn.stop(); // the network fails
        scanner.handleDecode(new Result("LOGIN-CODE-7", null, null, BarcodeFormat.QR_CODE), null);
        android.app.Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertTrue(StandInServer.waitFor(() -> !wait.isShowing(), 8000));
    }
}
