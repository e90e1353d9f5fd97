// Stand-in for the QR capture library's CaptureActivity (com.qr.activity): plain, no camera; written from its callers.
package com.qr.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.Result;

/**
 * Shows the scan screen (layout "qr_capture": title bar, help text, light switch). There is no
 * camera here, so nothing is ever decoded and handleDecode is not called.
 */
public abstract class CaptureActivity extends Activity {
    protected final CameraManager cameraManager = new CameraManager();

    /** The torch; this stand-in has none to switch. */
    public static class CameraManager {
        public void turnOnLight() {
        }

        public void turnOffLight() {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("qr_capture", "layout", getPackageName()));
    }

    /** A code was read: its text and the frame it was read from. */
    public abstract void handleDecode(Result rawResult, Bitmap bitmap);
}
