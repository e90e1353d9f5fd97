/*
 * Fetches the submit count for a paper through a DataRequest of type PaperSubmitCnt. It reports to
 * a ResultCallback<Integer> in this order: onPrepare first, then either onSuccess with the count
 * or onError.
 */
package com.obdera.school.exam.request;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.callback.ResultCallback;
import com.obdera.frame.net.RequestCallback;
import com.obdera.frame.net.RequestParams;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.school.phone.request.DataRequest;
import com.obdera.school.phone.request.RequestType;

/**
 * 获取用户答案提交状况
 *
 */
public class PaperSubmitter {

	public static void getSubmitCount(final Context context,
			final String paperId,final ResultCallback<Integer> listener) {
		// With no network this returns silently, and the listener gets neither onPrepare nor
		// onError.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			return;
		}
		// An empty or null paperId calls onError without calling onPrepare first.
		if (TextUtils.isEmpty(paperId)) {
			if (listener != null) {
				listener.onError("参数有误");
			}
			return;
		}
		if (listener != null) {
			listener.onPrepare();
		}
		RequestType type = RequestType.PaperSubmitCnt;
		// type refers to the static RequestType.PaperSubmitCnt, so setting param here changes it
		// for every other code that reads that member.
		type.param = new RequestParams.ParamsBuilder()
				.addParam(paperId).build();
		@SuppressWarnings("rawtypes")
		final DataRequest request = new DataRequest(type);

		request.setCallback(new RequestCallback() {
			@Override
			public void onError(Throwable e) {
				if (listener != null) {
					listener.onError("onError");
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess() {
				if (listener != null) {
					// getResult is cast to Integer, so a result of any other type throws
					// ClassCastException inside this callback.
					listener.onSuccess((Integer) request
							.getResult());
				}
			}
		});
		request.execute();

	}

}
