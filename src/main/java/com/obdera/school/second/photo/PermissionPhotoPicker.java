package com.obdera.school.second.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.faq.util.BitmapUtil;
import com.obdera.school.faq.widget.FaqActionDialog;
import com.obdera.school.permison.PermissionHelper;
import com.obdera.school.permison.callback.PrivacyCallback;

import java.io.File;

public class PermissionPhotoPicker {
    /**
     * Static, so the activity from the most recently constructed picker is the one every instance
     * and static helper uses.
     */
    private static Activity activity;
    private static FaqActionDialog dialog;
    private static Uri imageUri;
    private static Bitmap bitmap;

    /**
     * Both permissions are requested together when the picker is shown.
     */
    private final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public PermissionPhotoPicker(Activity activity) {
        this.activity = activity;
    }

    public String handleResult(int requestCode, int resultCode, Intent data) {
        String pathStr = "";
        if (resultCode == Activity.RESULT_OK) {
            // Gallery results take the Uri from the Intent; every other code uses the imageUri
            // stored by openCamera.
            Uri image = null;
            if (requestCode == 2) {
                if (data == null) {
                    ToastUtil.show(activity, R.string.faq_select_pic_error);
                    return pathStr;
                }
                image = data.getData();
                if (image == null) {
                    ToastUtil.show(activity, R.string.faq_select_pic_error);
                    return pathStr;
                }
            } else {
                image = imageUri;
            }
            String savedPath = saveImageToFile(image);
            // Unlike the other pickers, a failed save here also shows the error toast.
            if (TextUtils.isEmpty(savedPath)) {
                ToastUtil.show(activity, R.string.faq_select_pic_error);
                return pathStr;
            }
            pathStr = "file://" + savedPath;
        } else {
            // On cancel after code 1, the empty row inserted for the capture is deleted.
            if (requestCode == 1 && imageUri != null) {
                activity.getContentResolver().delete(imageUri, null, null);
            }
            ToastUtil.show(activity, R.string.faq_select_pic_error);
        }

        return pathStr;
    }

    /**
     * 展示选择弹窗
     */
    public void showPicker() {
        if (!NetworkUtils.isSdCardAvailable()) {
            ToastUtil.show(activity, "请插入SD卡");
        } else {
            if (activity != null) {
                // The callbacks are empty, so the dialog below opens at once whether or not the
                // user grants the permissions.
                PermissionHelper.requestPermissions(activity, new PrivacyCallback() {
                    @Override
                    public void onAllow() {

                    }

                    @Override
                    public void onRefuse() {

                    }
                }, activity.getResources().getString(R.string.permission_camera_storeage_title),
                        activity.getResources().getString(R.string.permission_camera_content),
                        REQUIRED_PERMISSIONS);
                dialog = new FaqActionDialog(activity, R.style.MyDialogStyle, R.layout.faq_camera_dialog);
                dialog.show();
                dialog.setItemButtons(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.item_one) {
                            // While CAMERA is denied, tapping camera asks for it with code 28 and
                            // leaves the dialog open. Once it is granted, the next tap opens the
                            // camera.
                            if (ContextCompat.checkSelfPermission(activity,
                                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                                ActivityCompat.requestPermissions(activity, new String[]{
                                        Manifest.permission.CAMERA}, 28);
                            } else {
                                openCamera();
                                dialog.cancel();
                            }
                        }
                        if (view.getId() == R.id.item_two) {
                            // Gallery needs no check here; the dialog closes after the picker
                            // starts.
                            openGallery();
                            dialog.cancel();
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
    }

    /**
     * 打开相机
     */
    private static void openCamera() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        // An exception from the insert or the launch is logged and swallowed.
        try {
            imageUri = activity.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开相册
     */
    private static void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * 保存文件到本地
     */
    private static String saveImageToFile(Uri imageUri) {
        try {
            bitmap = BitmapUtil.decodeUri(activity.getContentResolver(), imageUri);
        } catch (Exception e) {
            e.printStackTrace();
            // Reset so that a bitmap from an earlier call cannot be saved in place of this one.
            bitmap = null;
        }
        if (bitmap == null) {
            return "";
        }
        // The file name is the current millisecond, e.g. 1234567890123.jpg.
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
