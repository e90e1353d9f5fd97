package com.obdera.school.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obdera.school.R;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Scan a QR code: the personal centre's scan button opens the scanner, whose light switch turns the torch on; a read web address opens in the scan result page with the
 * app's marks and the school added; a read text that is no web address closes that page. The camera is a stand-in, so the test hands
 * the scanner its read result as the capture library does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ScanMainActivityTest {
    @Before
    public void setUp() {
        LoginActivityTest.begin();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private ScanWebActivity scan(String text) {
        FragmentActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        while (shadowOf(personal).getNextStartedActivity() != null) ;
        UserTour.tap(personal.findViewById(R.id.tv_right_btn)); // 扫一扫
        Intent next = shadowOf(personal).getNextStartedActivity();
        ScanMainActivity scanner = Robolectric.buildActivity(ScanMainActivity.class, next).setup().get();
        TextView light = scanner.findViewById(R.id.tv_open_light);
        UserTour.tap(light); // the torch switch, drawn with its word
        assertEquals("关灯", light.getText().toString());
        scanner.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
        return Robolectric.buildActivity(ScanWebActivity.class, shadowOf(scanner).getNextStartedActivity()).setup().get();
    }

    @Test
    public void webAddressOpensInResultPage() {
        LoginActivityTest.login("student1", standin.server.Data.PASSWORD);
        ScanWebActivity page = scan("http://portal.example/mobile/course.shtm?id=301");
        WebView web = page.findViewById(R.id.webView);
        assertEquals("http://portal.example/mobile/course.shtm?id=301&inApp=1&schoolID=10", shadowOf(web).getLastLoadedUrl());
        UserTour.tap(page.findViewById(R.id.bar_left)); // 返回, above the page
        assertTrue(page.isFinishing());
        assertTrue(scan("BOOK-301").isFinishing());
    }
}
