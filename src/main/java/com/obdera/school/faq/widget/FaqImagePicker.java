/*
 * Handles the image side of a question. showPhotoDialog requests camera and storage permissions
 * and offers camera or gallery, which start activities with request codes 1 and 2; loadImage and
 * loadImageForQuestion then decode the returned URI, save a copy under a timestamped .jpg name and
 * record its path in imagePath. The view and save dialogs hand their choices to listeners supplied
 * by the caller, and showDeleteImageDialog removes an image from the question's list and refreshes
 * the BaseView. bitmap holds the latest decoded or loaded image until releaseBitmap recycles it.
 */
package com.obdera.school.faq.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.util.BitmapUtil;
import com.obdera.school.faq.util.ImageLoader;
import com.obdera.school.permison.PermissionHelper;
import com.obdera.school.permison.callback.PrivacyCallback;
import com.obdera.school.phone.view.BaseView;

import java.io.File;

/**
 * 处理答疑界面拍照/查看图片等业务逻辑
 */
public class FaqImagePicker  {

    /**
     * Receives the clicks of both item buttons in the view dialog; it must be set before those
     * buttons are used.
     */
    public ViewActionListener viewListener;

    /**
     * 照相的URI
     */
    private Uri imageUri;
    private BaseView photoView;
    private Activity activity;
    private FaqActionDialog dialog;
    /**
     * Latest decoded or loaded image, shared by the load methods and showQuestionImage and
     * recycled by releaseBitmap.
     */
    private Bitmap bitmap;
    /**
     * Path of the current image: the camera's target file after openCamera, or the saved copy
     * after a load.
     */
    private String imagePath;

    /**
     * Camera and storage permissions requested by showPhotoDialog.
     */
    private final String[] permissions = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private SaveActionListener saveListener;

    public FaqImagePicker(Activity activity, BaseView photoView) {
        this.activity = activity;
        this.photoView = photoView;
    }

    /**
     * 弹出选取照片或是拍照
     */
    public void showPhotoDialog() {
        if (!NetworkUtils.isSdCardAvailable()) {
            ToastUtil.show(activity, "请插入SD卡");
            return;
        }

        if (activity != null) {
            // The dialog below opens as soon as the request is issued; neither callback takes any
            // action.
            PermissionHelper.requestPermissions(activity, new PrivacyCallback() {
                @Override
                public void onAllow() {
                }

                @Override
                public void onRefuse() {
                }
            }, activity.getResources().getString(R.string.permission_camera_storeage_title), activity.getResources().getString(R.string.permission_camera_storeage_content), permissions);

            dialog = new FaqActionDialog(activity, R.style.MyDialogStyle, R.layout.faq_camera_dialog);
            dialog.show();
            dialog.setItemButtons(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                    // Each id is checked on its own: item one opens the camera, item two the
                    // gallery.
                    if (v.getId() == R.id.item_one) {
                        openCamera();
                    }
                    if (v.getId() == R.id.item_two) {
                        openGallery();
                    }
                }
            }, "拍照", "从相册选择");
            dialog.setCancelButton(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                }
            }, "取消");
        }
    }

    /**
     * 拍照
     */
    public void openCamera() {
        // Requires mounted external storage and builds a timestamped file in the public Pictures
        // directory; on Android N and later a FileProvider content URI is used, since plain file
        // URIs can't be passed to another app there, while older versions use a file URI.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(activity, "SD卡不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        try {
            String imageFileName = createImageFileName();
            String path = getPicturesDirectory() + File.separator + imageFileName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri，进行封装
                imageUri = FileProvider.getUriForFile(activity, com.jph.takephoto.d.c_2.a(activity), new File(getPicturesDirectory(), imageFileName));
            } else {
                imageUri = Uri.fromFile(new File(getPicturesDirectory(), imageFileName));
            }
            // EXTRA_OUTPUT makes the camera write the full image to this URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            activity.startActivityForResult(intent, 1);
            // Set only after the camera activity launches without an exception.
            imagePath = path;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private String getPicturesDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /**
     * 从相册选取图片
     */
    public void openGallery() {
        // Picker for any image type; its result comes back with request code 2 and the picked URI.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * URI the camera was told to write to; null until openCamera has run.
     */
    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * Both item buttons go to viewListener.onView with the clicked view, so the listener tells
     * "view" from "delete" by the view's id.
     */
    public void showViewDialog() {
        dialog = new FaqActionDialog(activity, R.style.MyDialogStyle, R.layout.faq_camera_dialog);
        dialog.show();
        dialog.setItemButtons(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                viewListener.onView(v);
            }
        }, "查看", "删除");
        dialog.setCancelButton(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        }, "取消");
    }

    /**
     * 保存对话框
     */
    public void showSaveDialog() {
        // Each button closes the dialog first, then calls onSave or onCancel on saveListener,
        // which must be set beforehand.
        dialog = new FaqActionDialog(activity, R.style.MyDialogStyle, R.layout.faq_save_question_layout);
        dialog.show();
        dialog.setSaveDraftButton(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                saveListener.onSave();
            }
        }, "保存");
        dialog.setSaveCancelButton(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                saveListener.onCancel();
            }
        }, "取消");
    }

    /**
     * "Yes" removes the entry at position from the question's image list, redraws the list and
     * clears imagePath; position must be a valid index of that list.
     */
    public void showDeleteImageDialog(final FaqQuestion question, final int position) {
        final ChoiceDialog choiceDialog = new ChoiceDialog(activity, R.style.MyDialogStyle);
        choiceDialog.show();
        choiceDialog.setChoices(new View.OnClickListener() {
            public void onClick(View v) {
                if (v.getId() == R.id.is) {
                    choiceDialog.cancel();
                    question.getImages().remove(position);
                    photoView.onListLoaded(question.getImages());
                    //置空标记当前图片的变量
                    setImagePath(null);
                } else if (v.getId() == R.id.no) {
                    choiceDialog.cancel();
                }
            }
        }, "是否删除该图片/录音？", "否", "是");
    }

    /**
     * 加载用户选取的图片
     *
     * @param uri Uri
     */
    public void loadImageForQuestion(Uri uri, FaqQuestion question) {
        try {
            bitmap = BitmapUtil.decodeUri(activity.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        // A picture that cannot be decoded records no path, so the caller lists nothing.
        if (bitmap == null) {
            setImagePath(null);
            return;
        }
        // The saved copy gets a fresh timestamped name, so imagePath names that copy rather than
        // the picked source.
        String fileName = createImageFileName();
        //bitmap保存在手机中
        BitmapUtil.saveBitmap(fileName, bitmap, activity);
        //拿到手机中图片的保存路径
        File file = BitmapUtil.getImageFile(fileName, activity);
        //记录图片路径
        setImagePath(file.getPath());
    }

    /**
     * 加载用户拍照存放到系统目录中的图片
     *
     * @param uri
     */
    public void loadImage(Uri uri) {
        // Same steps as loadImageForQuestion, applied to the camera's output URI.
        try {
            bitmap = BitmapUtil.decodeUri(activity.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        // A picture that cannot be decoded records no path, so the caller lists nothing.
        if (bitmap == null) {
            setImagePath(null);
            return;
        }
        String fileName = createImageFileName();
        BitmapUtil.saveBitmap(fileName, bitmap, activity);
        File file = BitmapUtil.getImageFile(fileName, activity);
        setImagePath(file.getPath());
    }

    /**
     * Never returns null; an unset path yields an empty string.
     */
    public String getImagePath() {
        return imagePath == null ? "" : imagePath;
    }

    public void setImagePath(String imagePath) {
        if ("".equals(imagePath) && imagePath == null)
            this.imagePath = "";
        else
            this.imagePath = imagePath;
    }

    /**
     * Names the file after the current time in milliseconds with a .jpg extension.
     */
    private String createImageFileName() {
        return String.valueOf(System.currentTimeMillis()) + ".jpg";
    }

    /**
     * 展示图片
     *
     * @param question FaqQuestion
     */
    public void showQuestionImage(FaqQuestion question) {
        // Acts only when the question has a path: loads the bitmap from it, rounds its corners
        // with radius 20 and hands a drawable to the view, replacing bitmap.
        if (question.getImagePath() != null) {
            photoView.onStart();
            bitmap = ImageLoader.loadBitmap(question.getImagePath());
            bitmap = BitmapUtil.roundCorners(bitmap, 20);
            Drawable drawable = BitmapUtil.toDrawable(bitmap);
            photoView.onDrawableLoaded(drawable);
        }
    }

    /**
     * The field keeps its reference after recycling, so that bitmap must not be drawn again.
     */
    public void releaseBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    public void setSaveListener(SaveActionListener saveListener) {
        this.saveListener = saveListener;
    }

    public void setViewListener(ViewActionListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * Callbacks for the save dialog's two buttons.
     */
    public interface SaveActionListener {
        void onSave();

        void onCancel();
    }

    /**
     * Callback for both item buttons of the view dialog.
     */
    public interface ViewActionListener {
        void onView(View v);
    }
}
