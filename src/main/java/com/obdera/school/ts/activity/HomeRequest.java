/*
 * Loads home-screen data with signed requests and picks module icons by role. loadUserInfo fetches
 * the school advert endpoint. loadItems fetches one page of pending items from a teacher or
 * student endpoint. Both hash their fields with the current time, personalKey and login token into
 * pkey. setModuleIcon makes no request and only reads the role from PageExtra.
 */
package com.obdera.school.ts.activity;

import android.util.ArrayMap;
import android.widget.ImageView;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.R;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HomeRequest {

    /**
     * Only onSuccess is overridden, so a failed request never reaches callback and the caller gets
     * no result in that case.
     */
    public void loadUserInfo (final UserCallback callback) {
        String url = ApiPaths.schoolAdvert;
        String pkey = "";
        String time = DateUtils.formatDate(new Date());
        Map<String, String> param = new HashMap<String, String>();
        String uid = PageExtra.getUid();
        String school = PageExtra.getSchoolId();
        param.put("userID", uid);
        param.put("schoolID", school);
        // This pkey starts with the school id rather than the user id: school id, platform code,
        // app version, time, personalKey, token, then MD5.
        pkey = PageExtra.getSchoolId();
        pkey += ApiClient.platformSourceCode;
        pkey += ApiClient.appVersion;
        pkey += time;
        pkey += ApiClient.personalKey;
        pkey += ApiClient.getInstance().getToken();
        pkey = Md5Utils.md5(pkey);
        param.put("pkey", pkey);
        param.put("time", time);
        ApiClient.getInstance().requestWithParams(url, param, new ResponseCallback() {
            @Override public void onSuccess(String response) {
                super.onSuccess(response);
                callback.onResult(response);
            }
        });
    }
    /**
     * Receives the raw advert body, on success only.
     */
    public interface UserCallback {
        void onResult(String response);
    }

    /**
     * Maps a module key to a drawable by role. The teashuju icon comes from shuju for teachers and
     * from chengji for students. fengzhi and paixu exist only for teachers, and piaoju works for
     * both. Any other key, such as shuju for a student, leaves the ImageView unchanged.
     */
    public void setModuleIcon (String key, ImageView view) {
        if (PageExtra.isTeacher() && "kecheng".equals(key)) {
            view.setImageResource(R.drawable.teakecheng);
        } else if (PageExtra.isTeacher() && "shangke".equals(key)) {
            view.setImageResource(R.drawable.teashangke);
        } else if (PageExtra.isTeacher() && "shuju".equals(key)) {
            view.setImageResource(R.drawable.teashuju);
        } else if (PageExtra.isTeacher() && "zhibo".equals(key)) {
            view.setImageResource(R.drawable.teazhibo);
        } else if (PageExtra.isTeacher() && "xiaoxi".equals(key)) {
            view.setImageResource(R.drawable.teaxiaoxi);
        } else if (PageExtra.isTeacher() && "fengzhi".equals(key)) {
            view.setImageResource(R.drawable.teafengzhi);
        } else if (PageExtra.isTeacher() && "kwhd".equals(key)) {
            view.setImageResource(R.drawable.teakewaihuodong);
        } else if (PageExtra.isTeacher() && "paixu".equals(key)) {
            view.setImageResource(R.drawable.home_paixu);
        } else if (!PageExtra.isTeacher() && "kecheng".equals(key)) {
            view.setImageResource(R.drawable.teakecheng);
        } else if (!PageExtra.isTeacher() && "shangke".equals(key)) {
            view.setImageResource(R.drawable.teashangke);
        } else if (!PageExtra.isTeacher() && "chengji".equals(key)) {
            view.setImageResource(R.drawable.teashuju);
        } else if (!PageExtra.isTeacher() && "zhibo".equals(key)) {
            view.setImageResource(R.drawable.teazhibo);
        } else if (!PageExtra.isTeacher() && "xiaoxi".equals(key)) {
            view.setImageResource(R.drawable.teaxiaoxi);
        } else if (!PageExtra.isTeacher() && "kwhd".equals(key)) {
            view.setImageResource(R.drawable.teakewaihuodong);
        } else if ("piaoju".equals(key)) {
            view.setImageResource(R.drawable.piaoju);
        }
    }

    /**
     * @param courseID 课程id
     * @param cwId 接口字段
     * @param callback response 的回调
     */
    public void loadItems (String courseID, String cwareId, String cwId, int startIndex, int endIndex,
            String flag, final ItemsCallback callback) {
        // Teachers read pendItemsTea and others read pendItemsStu; both send the same fields.
        String url = "";
        if (PageExtra.isTeacher()) {
            url = ApiPaths.pendItemsTea;
        } else {
            url = ApiPaths.pendItemsStu;
        }
        Map<String, String> param = new ArrayMap<String, String>();
        // flag is sent as itemType, and each id is put even when null or empty.
        param.put("itemType", flag);
        param.put("courseID", courseID);
        param.put("cwareID", cwareId);
        param.put("schoolID", PageExtra.getSchoolId());
        param.put("cwID", cwId);
        // Page bounds go as decimal strings; for example, 10 and 19 become "10" and "19".
        param.put("startIndex", startIndex + "");
        param.put("endIndex", endIndex + "");
        String pkey = "";
        String time = DateUtils.formatDate(new Date());
        // pkey order is uid, platform code, app version, time, personalKey, token, then MD5.
        pkey = PageExtra.getUid();
        pkey += ApiClient.platformSourceCode;
        pkey += ApiClient.appVersion;
        pkey += time;
        pkey += ApiClient.personalKey;
        pkey += ApiClient.getInstance().getToken();
        pkey = Md5Utils.md5(pkey);
        param.put("pkey", pkey);
        param.put("time", time);
        // Success calls onResult2(body, null) and failure calls onResult2(null, body).
        ApiClient.getInstance().requestWithParams(url, param, new ResponseCallback() {
            @Override public void onSuccess(String response) {
                super.onSuccess(response);
                callback.onResult2(response, null);
            }

            @Override public void onFailure(String response) {
                super.onFailure(response);
                callback.onResult2(null, response);
            }
        });
    }

    public interface ItemsCallback {
        /**
         * @param responseSuccess 成功返回的接口
         * @param responseFailure 失败返回的接口
         */
        void onResult2 (String responseSuccess, String responseFailure);
    }

}
