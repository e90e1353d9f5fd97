/*
 * Runs app initialization as JobIntentService work off the main thread. Each enqueued intent
 * triggers initApp, which checks analysis state and then stores the tag read by TagUtil in the
 * shared FrameConfig.tag. The lifecycle callbacks only log.
 */
package com.obdera.school.phone.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.obdera.analysis.util.AnalysisLog;
import com.obdera.analysis.util.AnalysisUtil;
import com.obdera.frame.config.FrameConfig;
import com.obdera.frame.util.TagUtil;

/**
 * 应用初始化服务
 * 
 */
public class AppService extends JobIntentService {

	@Override
	public void onCreate() {
		super.onCreate();
		AnalysisLog.info("AppService", "onCreate");
	}

	public static void enqueueIntent(Context context,Intent intent) {
		// Every caller uses job id 1002, and JobIntentService needs the id to stay the same for
		// this service class.
		enqueueWork(context, AppService.class,1002, intent);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		// The intent's contents are ignored; each piece of work repeats the same initialization.
		AnalysisLog.info("AppService", "onHandleWork");
		// 初始化应用
		initApp();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AnalysisLog.info("AppService", "onDestroy");
	}

	/** 初始化应用 */
	private void initApp() {

		// 检查分析状态
		checkAnalysis();
		// 初始化标记信息
		FrameConfig.tag = TagUtil.readTag(this);
	}

	/** 检查分析状态 */
	private void checkAnalysis() {
		if (!AnalysisUtil.isStarted(this)) {
		}
	}

}
