package com.obdera.school.phone.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;

/**
 * 我的二维码：以用户ID生成二维码
 */
public class QRShowActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的二维码");
        getLayoutInflater().inflate(R.layout.phone_qr_show, (ViewGroup) findViewById(R.id.container));
        ((TextView) findViewById(R.id.qr_name)).setText(PageExtra.getUserName());
        try {
            ((ImageView) findViewById(R.id.qr_image)).setImageBitmap(encode(PageExtra.getUid(), 480));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Bitmap encode(String content, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
