/*
 * Crops a picture into a square avatar. onCreate sets up the views, loads the source bitmap and
 * only then wires the crop button. The "type" extra picks the source: "camera" decodes a file
 * path, and "gallery" reads a nested intent with a bitmap or a content URI. Cropping scales the
 * result to at most 160 by 160 with the shared ImageUtil instance. It saves the result for
 * PageExtra.getUid() and returns it with RESULT_OK under "extra-data". ImageUtil keeps the last
 * max size given to it, so each step sets the size it needs first.
 */
package com.obdera.school.phone.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.cropper.CropImageView;
import com.obdera.school.base.util.DrawableUtil;
import com.obdera.school.phone.util.ImageUtil;
import com.obdera.school.util.AppLog;

import java.io.FileNotFoundException;

/**
 * 剪裁用户头像
 *
 */
public class CropImageActivity extends Activity {
    private CropImageView cropImageView;

    private Bitmap bitmap;

    private ImageView cropButton, cancelButton;

    // Instance variables
    private int aspectRatioX = 10;
    /**
     * 10 by 10 gives a 1:1, square crop frame.
     */
    private int aspectRatioY = 10;

    // Saves the state upon rotating the screen/restarting the activity
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("ASPECT_RATIO_X", aspectRatioX);
        bundle.putInt("ASPECT_RATIO_Y", aspectRatioY);
    }

    // Restores the state upon rotating the screen/restarting the activity
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Android calls this after onStart, so these values arrive after initViews has already set
        // up the crop view.
        aspectRatioX = bundle.getInt("ASPECT_RATIO_X");
        aspectRatioY = bundle.getInt("ASPECT_RATIO_Y");
    }

    private void initViews() {
        AppLog.logDebug(">] CropImageActivity");
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(aspectRatioX, aspectRatioY);
        cropImageView.setGuidelines(0);
        // This later call overrides the one above, so the crop view ends up at 10:10 whatever the
        // fields hold.
        cropImageView.setAspectRatio(10, 10);
        cropButton = (ImageView) findViewById(R.id.btn_crop);
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        cropButton.setImageDrawable(DrawableUtil.createSelector(getResources().getDrawable(
                R.drawable.photo_btn_ok_normal), getResources().getDrawable(
                R.drawable.photo_btn_ok_pressed)));
        cancelButton.setImageDrawable(DrawableUtil.createSelector(getResources().getDrawable(
                R.drawable.photo_btn_cancel_normal), getResources().getDrawable(
                R.drawable.photo_btn_cancel_pressed)));
        cropButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cropButton
                        .getLayoutParams();
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) cancelButton
                        .getLayoutParams();

                // Splits the width left over after three button widths into four equal gaps. For
                // example, a 1080 wide screen and 200 wide buttons give (1080 - 600) / 4 = 120,
                // used as the cancel button's left margin and the crop button's right margin.
                int space = (DensityUtil.screenWidth - cropButton.getMeasuredWidth() * 3) / 4;
                lp1.leftMargin = lp.rightMargin = space;
                // Removes the listener after the first layout, once the measured width is known,
                // so the margins are only worked out once.
                cropButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop_layout);
        initViews();
        // 加载图片
        loadImage();
        // The button is wired after loadImage, so cropping cannot start before a source image has
        // been set.
        bindCropButton();
    }

    private void bindCropButton() {
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap cropped = cropImageView.getCroppedImage();
                // 按160,160缩放并保存头像
                ImageUtil.getInstance().setMaxSize(160, 160);
                try {
                    // Whatever cropped holds after this block is returned below. That is the
                    // scaled image, or the unscaled crop if scaling throws, or null if scaling
                    // returns null. The avatar is only saved when the scaled result is not null.
                    cropped = ImageUtil.getInstance().scaleBitmap(cropped, CropImageActivity.this);
                    if (cropped != null) {
                        ImageUtil.getInstance().saveAvatar(PageExtra.getUid(), cropped,
                                CropImageActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent t_intent = new Intent();
                Bundle b = new Bundle();
                // The bitmap itself goes back as a Parcelable in the result extras.
                b.putParcelable("extra-data", cropped);
                t_intent.putExtras(b);
                setResult(Activity.RESULT_OK, t_intent);
                finish();
            }
        });
    }

    private void loadImage() {
        Intent t_intent = getIntent();
        String type = t_intent.getStringExtra("type");
        int orientation = 0;
        ImageUtil t_util = ImageUtil.getInstance();
        // Resets the shared ImageUtil to screen size before decoding, because the crop button
        // leaves it set to 160 by 160.
        t_util.setMaxSize(DensityUtil.screenWidth, DensityUtil.screenHeight);
        // The "type" extra must be present, or equals throws. Values other than "camera" and
        // "gallery" leave bitmap null, so no image is shown.
        if (type.equals("camera")) {
            String path = t_intent.getStringExtra("path");
            try {
                orientation = ImageUtil.readOrientation(path);
                bitmap = t_util.decodeFile(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (type.equals("gallery")) {
            try {
                Intent intent = t_intent
                        .getParcelableExtra("intent");
                Uri data = intent.getData();
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // A "data" bitmap in the nested intent's extras wins; the content URI is only
                    // decoded when there is no such bitmap.
                    bitmap = (Bitmap) extras.get("data");

                    if (bitmap == null && data != null) {
                        orientation = getImageOrientation(data);
                        bitmap = t_util.decodeUri(data, this);
                    }
                } else if (data != null) {
                    orientation = getImageOrientation(data);
                    bitmap = t_util.decodeUri(data, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            cropImageView.setImageBitmap(bitmap);
        }
        // The rotation is applied after the bitmap is set; an orientation of 0 leaves the image as
        // decoded.
        if (orientation != 0) {
            cropImageView.rotateImage(orientation);
        }
    }

    /**
     * Reads the "orientation" column from the first row the content URI returns. A null, empty or
     * unparseable value gives 0, and a value of "90" gives 90. A missing column or an empty cursor
     * makes getString throw, and the outer catch then returns 0.
     */
    private int getImageOrientation(Uri uri) {
        int ret = 0;
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                String val = cursor
                        .getString(cursor
                                .getColumnIndex("orientation"));
                if (val == null || "".equals(val)) {
                    ret = 0;
                } else {
                    try {
                        ret = Integer.parseInt(val);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ret = 0;
                    }
                }
                try {
                    // A failure while closing is ignored, so it cannot replace an orientation that
                    // was already parsed.
                    cursor.close();
                } catch (Exception e) {
                    // 关闭失败时忽略
                }
            }
        } catch (Exception e) {
            ret = 0;
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the decoded source image's pixels when the screen goes away, unless they were
        // already recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
    }
}
