package com.obdera.school.second.photo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.faq.util.BitmapUtil;
import com.obdera.school.faq.widget.FaqActionDialog;
import com.obdera.school.prepare.PhotosActivity;

import java.io.File;

public class PhotoPicker {
    /**
     * Double-checked locking; volatile ensures other threads see a fully constructed instance.
     */
    private static volatile PhotoPicker instance;
    private static Uri imageUri;
    /**
     * Holds the last decoded image between calls.
     */
    private static Bitmap bitmap;

    private PhotoPicker() {
    }

    public static PhotoPicker getInstance() {
        if (null == instance) {
            synchronized (PhotoPicker.class) {
                if (null == instance) {
                    instance = new PhotoPicker();
                }
            }
        }
        return instance;
    }

    public String handleResult(int requestCode, int resultCode, Intent data, final Activity activity) {
        String pathStr = "";
        if (resultCode == Activity.RESULT_OK) {
            // For code 2 the gallery Uri overwrites imageUri; other codes decode whatever
            // openCamera stored.
            if (requestCode == 2) {
                if (data == null) {
                    ToastUtil.show(activity, R.string.faq_select_pic_error);
                    return pathStr;
                }
                imageUri = data.getData();
                if (imageUri == null) {
                    ToastUtil.show(activity, R.string.faq_select_pic_error);
                    return pathStr;
                }
            }
            String savedPath = saveImageToFile(imageUri, activity);
            // A failed save returns "" without a toast.
            if (!TextUtils.isEmpty(savedPath)) {
                pathStr = "file://" + savedPath;
            }
        } else {
            // A cancelled capture leaves behind the empty MediaStore row, so it is removed.
            if (requestCode == 1 && imageUri != null) {
                activity.getContentResolver().delete(imageUri, null, null);
            }
            ToastUtil.show(activity, R.string.faq_select_pic_error);
        }

        return pathStr;
    }

    public void openPhotos(final Activity activity, int photoNum) {
        // Both launchers refuse to start without external storage and show a toast instead.
        if (!NetworkUtils.isSdCardAvailable()) {
            ToastUtil.show(activity, "请插入SD卡");
        } else {
            // photoNum is passed through as an extra, and request code 1000 keeps this screen's
            // result apart from codes 1 and 2.
            Intent intent = new Intent(activity, PhotosActivity.class);
            intent.putExtra("photoNum", photoNum);
            activity.startActivityForResult(intent, 1000);
        }
    }

    public void showPicker(final Activity activity) {
        if (!NetworkUtils.isSdCardAvailable()) {
            ToastUtil.show(activity, "请插入SD卡");
        } else {
            // Kept in a final local so both click listeners can cancel it.
            final FaqActionDialog dialog = new FaqActionDialog(activity, R.style.MyDialogStyle, R.layout.faq_camera_dialog);
            dialog.show();
            dialog.setItemButtons(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closed before the camera or gallery starts.
                    dialog.cancel();
                    if (view.getId() == R.id.item_one) {
                        openCamera(activity);
                    }
                    if (view.getId() == R.id.item_two) {
                        openGallery(activity);
                    }

                }
            }, "拍照", "从相册选择");
            dialog.setCancelButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            }, "取消");
        }
    }

    private void openCamera(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        // The capture app writes into this row, which handleResult later decodes.
        imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, 1);
    }

    private void openGallery(Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * If decoding throws or yields nothing, the error is logged and an empty path is returned.
     */
    private String saveImageToFile(Uri imageUri, Activity activity) {
        try {
            bitmap = BitmapUtil.decodeUri(activity.getContentResolver(),
                    imageUri);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        if (bitmap == null) {
            return "";
        }
        // Named by the current millisecond, e.g. 1234567890123.jpg, then written by saveBitmap and
        // located again by getImageFile.
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        BitmapUtil.saveBitmap(fileName, bitmap, activity);
        File image = BitmapUtil.getImageFile(fileName, activity);
        String path = image.getPath();
        if (path == null || TextUtils.isEmpty(path)) {
            return "";
        }
        return path;
    }
}
