/*
 * Sends a notice to a class, or edits an existing one when a notice id is given. It builds a
 * parameter map, signs it with an MD5 digest, and posts it as a form through the shared ApiClient.
 * The outcome goes to the caller's NoticeCallback, with exactly one of the two arguments set.
 */
package com.obdera.school.ts.activity;

import android.text.TextUtils;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布通知
 */
public class NoticeSender {

	public interface NoticeCallback {
		void onResult(String response, String errorMessage);
	}

    /**
     * 发布（修改）通知
     */
	public void sendNotice(String classId, String content, String courseWareId,
						   String studentFlag, String sendFlag, String noticeIds,
						   String title, String noticeId, final NoticeCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		String timeStr = DateUtils.format(new Date());
        String apiUrl;
		// A non-empty noticeId picks the edit endpoint and adds notice_id. A null or empty
		// noticeId picks the create endpoint and sends no notice_id.
		if (!TextUtils.isEmpty(noticeId)) {
			apiUrl = ApiPaths.saveEditNoticeMsg;
			params.put("notice_id", noticeId);
		} else {
			apiUrl = ApiPaths.saveNoticeMsg;
		}
		params.put("classID", classId);
		params.put("content", content);
		params.put("cwareID", courseWareId);
		params.put("notice_group_type",studentFlag);
		params.put("notice_send", sendFlag);
		params.put("uidstr",noticeIds);
		params.put("title", title);
		// The digest joins uid, platform code, app version, timestamp, personal key and token in
		// that order. It uses the same timeStr that is sent as "time", so both values must come
		// from this one call to format.
		params.put("pkey", Md5Utils.md5(
						PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion +
								timeStr + ApiClient.personalKey + ApiClient.getInstance().getToken()));
		params.put("time", timeStr);
		ApiClient.getInstance().postForm(apiUrl,params,new ResponseCallback() {
			@Override
			public void onFailure(String message) {
				super.onFailure(message);
				// A failure reports a null response and the message, and a success reports the
				// data with a null message.
				callback.onResult(null, message);
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				callback.onResult(data, null);
			}
		});
	}
}
