/*
 * Encodes the string extra "content" as a 600-pixel-square QR code and shows it as the activity's
 * only view. All of this happens once, in onCreate.
 */
package com.obdera.school.prepare.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows an iBox task's content ("content") as a QR code for the iBox device to scan.
 */
public class IBoxScanActivity extends Activity {

    private static final int SIZE = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView codeView = new ImageView(this);
        setContentView(codeView);
        // A missing extra becomes an empty string, so encode never receives null. Any failure from
        // encoding is caught below.
        String content = getIntent().getStringExtra("content");
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content == null ? "" : content, BarcodeFormat.QR_CODE, SIZE, SIZE);
            // RGB_565 has no alpha, which two opaque colours do not need, and it uses half the
            // memory of ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.RGB_565);
            for (int x = 0; x < SIZE; x++) {
                for (int y = 0; y < SIZE; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            codeView.setImageBitmap(bitmap);
        } catch (Exception e) {
            // On any exception the ImageView stays empty and the stack trace is only printed.
            e.printStackTrace();
        }
    }
}
