/*
 * Saves a screenshot of the activity to a file under the external-storage directory named by the
 * imagenomediapath property. It then opens the share board with that file, or shows a 分享失败 toast
 * if the file does not exist afterwards.
 */
package com.obdera.school.exam.submit;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.school.phone.ui.widget.ShareBoardView;
import com.obdera.school.phone.util.ShareFileUtil;

import java.io.File;
import java.util.Properties;

public class ShareHelper {

    public static void shareScreenshot(Activity context) {
        Properties props = BaseConfig.getInstance().getProperties();// 获取 配置文件中属性对象
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + props.getProperty("imagenomediapath");
        File saveFile = new File(filePath, ShareFileUtil.createFileName());
        ShareFileUtil.saveScreenshot(context, saveFile);
        if (saveFile.exists()) {
            ShareBoardView.show(context, saveFile.getAbsolutePath(), 0);
        } else {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }
}
