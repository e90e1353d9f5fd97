/*
 * Only stores the homework ID string, Context and Handler passed to its constructor; it has no
 * other members.
 */
package com.obdera.school.homework.network;

import android.content.Context;
import android.os.Handler;

public class WorkRequestParams {

	/**
	 * 作业ID 是个字符串
	 */
	private String workId;

	private Context context;

	private Handler handler;

	public WorkRequestParams(Context c,String workId, Handler handler) {
		this.context = c;
		this.workId = workId;
		this.handler = handler;
	}

}
