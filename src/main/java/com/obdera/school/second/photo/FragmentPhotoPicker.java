/*
 * Lets a QuestionFragment take a photo or pick one from the gallery, then copies the chosen image
 * into a local JPEG and reports its path. showPicker opens a two-item dialog. openCamera inserts
 * an empty MediaStore row and starts capture with request code 1, and openGallery starts a picker
 * with code 2. The fragment's result is then handed to handleResult. The static imageUri carries
 * the camera row from openCamera to handleResult, and handleResult overwrites it with any gallery
 * Uri, so each result is read against the most recent camera row or gallery pick.
 */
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
import com.obdera.school.exam.newexam.fragment.QuestionFragment;
import com.obdera.school.faq.util.BitmapUtil;
import com.obdera.school.faq.widget.FaqActionDialog;

import java.io.File;

public class FragmentPhotoPicker {
    /**
     * Double-checked singleton; volatile makes a fully built instance visible to threads that skip
     * the lock.
     */
    private static volatile FragmentPhotoPicker instance;
    /**
     * Shared by every use of the singleton: it holds either the camera target or the last gallery
     * pick.
     */
    private static Uri imageUri;
    private static Bitmap bitmap;

    private FragmentPhotoPicker() {
    }

    public static FragmentPhotoPicker getInstance() {
        if (null == instance) {
            synchronized (FragmentPhotoPicker.class) {
                if (null == instance) {
                    instance = new FragmentPhotoPicker();
                }
            }
        }
        return instance;
    }

    public String handleResult(int requestCode, int resultCode, Intent data, final Activity activity) {
        String pathStr = "";
        if (resultCode == Activity.RESULT_OK) {
            // Code 2 is the gallery, and the picked Uri replaces imageUri. Any other code falls
            // through with imageUri as openCamera set it.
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
            pathStr = TextUtils.isEmpty(savedPath) ? "" : "file://" + savedPath;
        } else {
            // A cancelled or failed capture leaves behind the empty row inserted by openCamera, so
            // it is deleted here.
            if (requestCode == 1 && imageUri != null) {
                activity.getContentResolver().delete(imageUri, null, null);
            }
            ToastUtil.show(activity, R.string.faq_select_pic_error);
        }

        return pathStr;
    }


    public void showPicker(final QuestionFragment fragment) {
        if (!NetworkUtils.isSdCardAvailable()) {
            ToastUtil.show(fragment.getContext(), "请插入SD卡");
        } else {
            final FaqActionDialog dialog = new FaqActionDialog(fragment.getContext(), R.style.MyDialogStyle, R.layout.faq_camera_dialog);
            dialog.show();
            dialog.setItemButtons(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is closed before either activity starts.
                    dialog.cancel();
                    if (view.getId() == R.id.item_one) {
                        openCamera(fragment);
                    }
                    if (view.getId() == R.id.item_two) {
                        openGallery(fragment);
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

    private void openCamera(QuestionFragment fragment) {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        // The capture app writes the photo into this new row, which handleResult later decodes for
        // code 1.
        imageUri = fragment.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        fragment.startActivityForResult(intent, 1);
    }

    private void openGallery(QuestionFragment fragment) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        fragment.startActivityForResult(intent, 2);
    }

    /**
     * A decode failure, thrown or null, yields an empty path.
     */
    private String saveImageToFile(Uri imageUri, Activity activity) {
        try {
            bitmap = BitmapUtil.decodeUri(activity.getContentResolver(), imageUri);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        if (bitmap == null) {
            return "";
        }
        // Named after the current millisecond, e.g. 1234567890123.jpg.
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
