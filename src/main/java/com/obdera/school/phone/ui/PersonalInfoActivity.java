/*
 * Hosts PersonalInfoFragment for editing profile fields and handles changing the avatar.
 * initTitleBar takes a photo into photoFile, and gallery picks arrive under request code 28. Both
 * go through startCropping to CropImageActivity. The cropped bitmap comes back under 958 and is
 * uploaded by hideKeyboard with FaqPictureLoader. On success the new image URL is saved in
 * AppPreferences and cached. The activity is also the ResultCallback for field edits: it shows a
 * loading dialog on prepare and dismisses it on success or failure.
 */
package com.obdera.school.phone.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obdera.frame.callback.ResultCallback;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request2.FaqPictureLoader;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.cropper.InternalStorageContentProvider;
import com.obdera.school.phone.ui.fragment.PersonalInfoFragment;
import com.obdera.school.phone.util.ImageUtil;

import java.io.File;

public class PersonalInfoActivity extends BaseTitleActivity implements
        ResultCallback {
    PersonalInfoFragment personalInfoFragment;

    @Override
    public void onSuccess(Object result) {
        showModifySuccess((String) result);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only warns. Setup continues without a network, and uploads check again later.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), "请连接网络",Toast.LENGTH_SHORT).show();
        }
        setTitle("个人资料");
        personalInfoFragment = new PersonalInfoFragment();
        replaceFragment(personalInfoFragment);

        // The photo goes on external storage when it is mounted, otherwise in the app's own files
        // directory. The fixed file name means every capture reuses the same path.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            photoFile = new File(Environment
                    .getExternalStorageDirectory(), photoFileName);
        } else {
            photoFile = new File(getFilesDir(), photoFileName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, and super is only called for successful
        // results.
        if (resultCode == RESULT_OK) { // 结果成功的情况
            switch (requestCode) {
                case 9528:// 拍照完毕
                    // Passing null makes startCropping crop the photo file instead of reading an
                    // intent.
                    startCropping((Intent) null);
                    break;
                case 28: // 相册
                    startCropping(data);
                    break;
                case 958: // 上传头像

                    // The cropped bitmap is kept in a field because the upload callback later
                    // shows and caches it.
                    photoBitmap = data.getExtras().getParcelable("extra-data");
                    if (photoBitmap != null) {
                        hideKeyboard();
                    }

                    break;
                case 9076:
                    // The fragment first refreshes the field, then stores its new value.
                    PersonalInfoFragment.ModifyInfo info = (PersonalInfoFragment.ModifyInfo) data.getSerializableExtra("modify_info");
                    personalInfoFragment.refreshField(info);
                    personalInfoFragment.setFieldValue(info);
                    break;
                default:
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void hideKeyboard() {
        try {
            if (NetworkUtil.isNetworkAvailable(PersonalInfoActivity.this)) {

                // The file at this path for the current uid is what gets uploaded. photoBitmap is
                // used only for display and the memory cache.
                String path = ImageUtil.getInstance().getAvatarPath(
                        PageExtra.getUid(), PersonalInfoActivity.this)
                        .toString();

                // The anonymous subclass overrides onPreExecute so the avatar shows a progress
                // indicator while the upload runs.
                FaqPictureLoader loader = new FaqPictureLoader(context,
                        new ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                onUploadSuccess((String) result);
                            }

                            public void onUploadSuccess(String result) {
                                // 取消进度条
                                personalInfoFragment.avatarHolder.hideProgress();
                                Toast.makeText(
                                        getApplicationContext(),
                                        R.string.user_upload_thumb_success, Toast.LENGTH_SHORT).show();
                                // 替换头像
                                personalInfoFragment.avatarHolder.getAvatarView().setImageBitmap(photoBitmap);
                                String userid = PageExtra.getUid();

                                // This check must run before saveImageUrl below, or it could never
                                // find the URL empty. A first-ever avatar triggers
                                // refreshField(null).
                                if (TextUtils.isEmpty(AppPreferences
                                        .getInstance().getImageUrl(userid)))
                                    personalInfoFragment.refreshField(null);

                                // 保存头像地址
                                AppPreferences.getInstance().saveImageUrl(
                                        userid, result);
                                // 内存缓存
                                ImageUtil.getInstance()
                                        .cacheInMemory(result, photoBitmap, PersonalInfoActivity.this.context);
                                // 磁盘缓存
                                ImageUtil.getInstance().cacheOnDisk(userid, PersonalInfoActivity.this.context);

                            }

                            @Override
                            public void onPrepare() {
                            }

                            @Override
                            public void onFailure(String error) {
                                // 取消进度条
                                personalInfoFragment.avatarHolder.hideProgress();
                                Toast.makeText(
                                        getApplicationContext(),
                                        R.string.user_upload_thumb_fault, Toast.LENGTH_SHORT).show();
                            }
                        }) {
                    @Override
                    public void onPreExecute() {
                       personalInfoFragment.avatarHolder.showProgress();
                    }
                };
                loader.execute(path);
            } else {
                Toast.makeText(getApplicationContext(),
                        R.string.global_no_internet, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            DebugLog.error(TAG, e.toString());
            personalInfoFragment.avatarHolder.hideProgress();
            Toast.makeText(
                    getApplicationContext(),
                    R.string.user_upload_thumb_fault, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 裁剪图片
     */
    private void startCropping(Intent input) {
        Intent intent = new Intent(PersonalInfoActivity.this,
                CropImageActivity.class);
        // A non-null intent means a gallery pick. Otherwise the cropper reads the captured photo
        // from photoFile's path. Either way the crop result returns under 958.
        if (input != null) {
            intent.putExtra("type", "gallery");
            intent.putExtra("intent", input);
        } else {
            intent.putExtra("path", photoFile.getPath());
            intent.putExtra("type", "camera");
        }
        startActivityForResult(intent, 958);
    }

    private Bitmap photoBitmap;
    public static String photoFileName = "temp_photo.jpg";
    private File photoFile;

    public void initTitleBar() {
        String state = Environment.getExternalStorageState();
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(state)) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(PersonalInfoActivity.this, com.jph.takephoto.d.c_2.a(this), photoFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(photoFile);

                }

            } else {
                // Without external storage, the camera writes through
                // InternalStorageContentProvider instead of a file Uri.
                uri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", true);
            // The result arrives under 9528, and onActivityResult then crops the photo in
            // photoFile.
            startActivityForResult(intent,
                    9528);
        } catch (Exception e) {
            // If the capture can't start, the error is logged and the user sees nothing.
            Log.d(TAG, "cannot take picture", e);
        }
    }
    @Override
    public void onPrepare() {
        // This activity's own ResultCallback methods drive the loading dialog for profile edits;
        // onSuccess and onFailure both dismiss it.
        LoadingDialog.show(PersonalInfoActivity.this, "正在提交...");
    }

    @Override
    public void onFailure(String error) {
        LoadingDialog.dismiss(PersonalInfoActivity.this);
        // The error text from the callback is shown to the user unchanged.
        Toast.makeText(getApplicationContext(),error,Toast.LENGTH_SHORT).show();
    }

    public void showModifySuccess(String module) {
        LoadingDialog.dismiss(PersonalInfoActivity.this);
        Toast.makeText(getApplicationContext(),"修改成功",Toast.LENGTH_SHORT).show();

    }
}
