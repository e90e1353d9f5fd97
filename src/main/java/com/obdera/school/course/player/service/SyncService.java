/*
 * Runs sync work as an unbound started service. Each start command, and each connectivity
 * broadcast that arrives while the user is logged in and the network is available, requests a
 * token. When the token request succeeds, one background thread submits exam data, then study
 * records through StudyRecordSync, then lesson history through PlayPositionUploader, in that
 * order. Both syncers get the service's handler, whose messages 1 to 3 set the matching done
 * flags.
 */
package com.obdera.school.course.player.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.school.exam.submit.ExamSubmitHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request2.TokenManager;

public class SyncService extends Service {
	private boolean firstSyncDone = false; // 第一个同步完成
	private boolean secondSyncDone = false; // 第二个同步完成
	private boolean thirdSyncDone = false; // 第三个同步完成
	private boolean isDone;
	private SyncHandler handler;
	private Context context;
	/**
	 * Stays true until the first start command replaces it.
	 */
	private boolean isNew = true;
	private PlayPositionUploader lessonHistorySyncer;
	private StudyRecordSync learnSyncer;

	public SyncService() {
		isDone = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void checkAllDone() {
		// 暂无处理
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.debug("SYNC", "on start command,is_done=" + isDone);
		// A missing extra gives false; a null intent throws inside the try, so the previous isNew
		// value is kept.
		try{
			isNew = intent.getBooleanExtra("isNew", false);
		}catch(Exception e){
			// 保留原有的 isNew
		}
		startSync();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set in onCreate, which runs before any onStartCommand, so the syncers created later
		// receive the service as their context.
		context = this;
		// The no-argument Handler binds to the looper of the thread that calls onCreate, so the
		// done flags are set on that thread and not on the sync thread.
		handler = new SyncHandler();
		registerConnectivityReceiver();
		DebugLog.debug("SYNC", "sync start");
	}
	
	private void startSync() {
		try {
			// The listener is set again before each request, so the success callback always
			// reaches this service's syncers.
			TokenManager.getInstance().setCallback(syncListener);
			TokenManager.getInstance().requestToken();
			DebugLog.debug("SYNC", "sync thread start  ");
		} catch (Exception e) {
			DebugLog.debug("SYNC", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
	}
	
	private class SyncHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				firstSyncDone = true;
				checkAllDone();
				break;
			case 2:
				secondSyncDone = true;
				checkAllDone();
				break;
			case 3:
				thirdSyncDone = true;
				checkAllDone();
				break;
			}
		}
	}
	
	
	public TokenManager.TokenCallback syncListener = new TokenManager.TokenCallback() {
		@Override
		public void onSuccess() {
			// The steps run one after another on a single new thread, and isNew is read when the
			// thread runs rather than when the token arrives.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 提交考试信息
					new ExamSubmitHelper(context).submit( PageExtra.getUid());
					// 学习行为
					syncLearnActions(isNew);
					// 同步听课历史
					syncLessonHistory();
				}
			}).start();
		}

		@Override
		public void onFailure() {
		}
	};
	
	private void syncLessonHistory() {
		// Built once and reused on later syncs, so it keeps the first context and handler it was
		// given.
		if (lessonHistorySyncer == null) {
			lessonHistorySyncer = new PlayPositionUploader(context, handler);
		}
		lessonHistorySyncer.upload(AppInfo.getUserId(getApplicationContext()));
		DebugLog.debug("SYNC", "开始同步听课历史数据");
	}

	private void syncLearnActions(boolean isNew) {
		if (learnSyncer == null)
			learnSyncer = new StudyRecordSync(context, handler);
		DebugLog.debug("SYNC", "开始同步学习行为数据");
		// The kcjy records are synced before the video records, and both use the same isNew flag.
		learnSyncer.syncKcjyTime(isNew);
		learnSyncer.syncVideoRecords(isNew);
	}
	
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reacts only to connectivity changes while logged in, and starts a sync only when a
			// network is available.
			if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)
					&& PageExtra.isLogin()) {
				if (NetworkUtil.isNetworkAvailable(context)) {
					startSync();
				}
			}
		}
	};
	
	private void registerConnectivityReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; the receiver field is cleared afterwards.
		unregisterReceiver(connectivityReceiver);
		connectivityReceiver = null;
		super.onDestroy();
	}
}
