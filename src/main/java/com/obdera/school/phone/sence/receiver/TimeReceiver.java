/*
 * Routes three custom broadcasts: a clock tick and a switch command are forwarded as Messages to
 * one static Handler set through setMessageHandler, and a record command opens DoQuestionActivity
 * with its extras copied over. While no handler is set, forwarded messages are silently dropped,
 * so a screen has to register its handler before these broadcasts do anything for it.
 */
package com.obdera.school.phone.sence.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obdera.school.exam.newexam.ui.DoQuestionActivity;

public class TimeReceiver extends BroadcastReceiver {
	/**
	 * Static because the system creates a fresh receiver instance for each broadcast, so the
	 * handler must outlive any single instance; null means nothing is forwarded.
	 */
	private static Handler messageHandler;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// 获取并判断包名，用于确定时钟广播是否发送给了本应用
		String packageName = intent.getStringExtra("packageName");

		if ("com.obdera.school.phone.ACTION_TIME".endsWith(action)) { // 获取时钟广播
			// A tick is forwarded only when its packageName extra equals this app's package name,
			// compared ignoring case.
			if (packageName.equalsIgnoreCase(context.getPackageName())) {
				Message message = Message.obtain();
				message.what = 0x1e240;
				if (messageHandler != null && message != null) {
					messageHandler.sendMessage(message);
				}
			}
		} else if ("com.obdera.school.action.SWITCH".equals(action)) {
			Message message = Message.obtain();
			String cmd = intent.getStringExtra("switch");
			@SuppressWarnings("unused")
			int mode = intent.getIntExtra("type", 0);
			// The switch extra travels in obj; the handler tells this message apart from clock
			// ticks by its what code.
			message.what = 0x6f855;
			message.obj = cmd;
			if (messageHandler != null && message != null) {
				messageHandler.sendMessage(message);
			}
		} else if ("com.obdera.school.action.RECORD".equals(action)) {
			try {
				@SuppressWarnings("unused")
				int cmd = intent.getIntExtra("cmd", 1);
				String recordType = intent.getStringExtra("recordType");
				String SceneTeachUserID = intent
						.getStringExtra("SceneTeachUserID");
				String siteCourseID = intent.getStringExtra("siteCourseID");
				String teacherName = intent.getStringExtra("teacherName");
				String cwID = intent.getStringExtra("cwID");
				String locationDesc = intent.getStringExtra("locationDesc");
				boolean isShowAnswer = intent.getBooleanExtra("showAnswer",
						true);
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// receiver Context, not from an Activity.
				Intent in = new Intent(context, DoQuestionActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// cmd is always sent as 1; the incoming cmd extra is read but not passed on.
				in.putExtra("cmd", 1);
				in.putExtra("SceneTeachUserID", SceneTeachUserID);
				in.putExtra("siteCourseID", siteCourseID);
				in.putExtra("teacherName", teacherName);
				in.putExtra("recordType", recordType);
				in.putExtra("cwID", cwID);
				in.putExtra("locationDesc", locationDesc);
				// The extra arrives as showAnswer and leaves as isShowAnswer, defaulting to true
				// when the sender omitted it.
				in.putExtra("isShowAnswer", isShowAnswer);
				context.startActivity(in);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 设置handler
	 * 
	 * @param handler
	 */
	public static void setMessageHandler(Handler handler) {
		// Replaces any earlier handler; passing null stops forwarding.
		messageHandler = handler;
	}

}
