/*
 * Keeps a container view in step with the user's course schedule. Handler message 7 checks the
 * local schedule every pollDelay ms, picks a numbered state, swaps in a matching view holder and
 * sends broadcasts carrying the course data. The constructor registers the same handler with the
 * push and time receivers, so their results also arrive as handler messages. switchState records
 * the old state, then updateHolder and refreshView replace the container's single child. The
 * static fields are shared by every instance.
 */
package com.obdera.school.phone.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.frame.activity.ActivityStack;
import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.jpush.dispatch.PushMessageDispatcher;
import com.obdera.school.phone.sence.db.SenceDao;
import com.obdera.school.phone.sence.entity.LessonRoomInfo;
import com.obdera.school.phone.sence.entity.ReminderInfo;
import com.obdera.school.phone.sence.entity.SenceInfo;
import com.obdera.school.phone.sence.entity.SenceRecord;
import com.obdera.school.phone.sence.entity.SyllabusInfo;
import com.obdera.school.phone.sence.helper.SenceSyncManager;
import com.obdera.school.phone.sence.receiver.TimeReceiver;
import com.obdera.school.phone.ui.widget.holder.BeforeClassHolder;
import com.obdera.school.phone.ui.widget.holder.InClassHolder;
import com.obdera.school.phone.ui.widget.holder.StudentFreeHolder;
import com.obdera.school.phone.ui.widget.holder.TeacherFreeHolder;
import com.obdera.school.ts.tealesson.TeaGoLessonActivity;

public class ClassSceneController {
	/**
	 * Sent as tDiff in each data broadcast; this class never changes it.
	 */
	public static int tDiff = 0;
	/**
	 * Set to 3000 by message 8 with "open" and back to 10000 with "close"; the poll ticks
	 * themselves are queued with pollDelay.
	 */
	private static int pollInterval = 10000;
	private static int defaultPollInterval = pollInterval;
	private static int fastPollInterval = 3000;
	private static long pollDelay = 1000;
	/**
	 * State held before the last switchState; message 16 returns to it.
	 */
	private int previousState;
	// 0 free, 1 notice, 2 reminder, 3 before class, 4 in class, 5 classroom, 6 pending record
	private int state;
	public static boolean canSync = true;
	/**
	 * One bundle is reused by both broadcast methods and cleared before each use; it is set to
	 * null whenever no class is found.
	 */
	public static Bundle extras = null;

	/**
	 * The running course found by the last poll, or null; message 17 enters in-class only while it
	 * is set.
	 */
	private SyllabusInfo cachedInfo = null;
	private SyllabusInfo currentInfo;
	private Activity activity;
	private SenceRecord pendingInfo;
	private ReminderInfo classInfo;
	private SenceInfo notifyInfo;
	private LessonRoomInfo classroomInfo;

	private BaseHolder holder;
	private LinearLayout container;
	private Handler parentHandler;
	private LinearLayout.LayoutParams layoutParams;
	private SenceSyncManager sceneLoader;
	private String actionState = null;
	private boolean sceneClickable;
	/**
	 * The handler last given to the receivers; static, as they are.
	 */
	private static Handler receiverHandler;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {

			// Message codes: 2 is a loaded result, 7 a poll tick, 1589 a pending-record check, 16
			// a return from a notice, 8 a poll speed change, and 17 entry into in-class from the
			// cached course.
			switch (msg.what) {
			case 2:
				Object object = msg.obj;
				handleResult(object);
				break;
			case 7:
				// polls the current course state every pollDelay ms until the activity is destroyed;
				// then the receivers let go of this handler, unless a later controller holds them
				if (activity.isDestroyed()) {
					if (receiverHandler == handler) {
						PushMessageDispatcher.setHandler(null);
						TimeReceiver.setMessageHandler(null);
						receiverHandler = null;
					}
					break;
				}
				// The next tick is queued before the checks, so the loop continues until the
				// destroyed check above stops it.
				handler.sendEmptyMessageDelayed(7, pollDelay);
				if (!SenceDao.isFreeNow(activity)) {
					cachedInfo = SenceDao.getCurrentCourse(activity);
					if (cachedInfo != null) {
						// While the course lasts, the classroom state (5) is kept rather than
						// dropped back to in-class.
						if (state != 5) {
							currentInfo = cachedInfo;
							switchState(4);
							sendDataBroadcast(4);
						}
					} else {
						SyllabusInfo upcomingInfo = SenceDao.getUpcomingCourse(activity);
						if (upcomingInfo != null) {
							currentInfo = upcomingInfo;
							switchState(3);
							sendDataBroadcast(3);
						} else {
							sendDataBroadcast(0);
							extras = null;
							// Only the free and in-class states fall back here; from any other
							// state the view is left as it is. After a class, a pending record
							// takes precedence over the free view.
							if (state == 4 || state == 0) {
								pendingInfo = SenceDao.getPendingRemind(activity);
								if (pendingInfo != null) {
									switchState(6);
								} else {
									switchState(0);
								}
							}
						}
					}
				} else {
					sendDataBroadcast(0);
					extras = null;
					if (state == 4 || state == 0) {
						pendingInfo = SenceDao.getPendingRemind(activity);
						if (pendingInfo != null) {
							switchState(6);
						} else {
							switchState(0);
						}
					}
				}
				break;
			case 1589:
				pendingInfo = SenceDao.getPendingRemind(activity);
				if (pendingInfo != null) {
					switchState(6);
				}
				break;
			case 16:
				// Notice (1) and reminder (2) are never restored. For example, 6 to 2 followed by
				// message 16 returns to 6, but 1 to 2 followed by message 16 returns to 0.
				if (previousState == 2)
					previousState = 0;
				if (previousState == 1)
					previousState = 0;
				switchState(previousState);
				break;
			case 8:
				actionState = (String) msg.obj;
				if ("open".equals(actionState)) {
					pollInterval = fastPollInterval;
				} else if ("close".equals(actionState)) {
					pollInterval = defaultPollInterval;
				}
				break;
			case 17:
				if (cachedInfo != null) {
					switchState(4);
					sendDataBroadcast(4);
				}
				break;
			default:
				break;
			}
		}

	};
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int viewId = v.getId();
			switch (viewId) {
			case R.id.home_lin_sence:
				if (sceneClickable) {
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Order matters: the receivers get the handler first, then loading is shown, a sync starts
	 * only when a network is up, and the first poll tick is sent at once.
	 */
	public ClassSceneController(Activity activity, LinearLayout container, int state, Handler handler) {
		this.state = state;
		this.activity = activity;
		this.container = container;
		parentHandler = handler;
		this.container.setOnClickListener(clickListener);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		sceneLoader = new SenceSyncManager(this.activity);
		registerReceivers();
		LoadingDialog.showLoading(this.activity, "正在加载数据...");
		loadIfConnected();
		startPolling(activity);
	}

	private void startPolling(Context context) {
		handler.sendEmptyMessage(7);
	}

	/**
	 * When the last two states differ and the lesson activity is on top, its refresh is turned
	 * off. The holder is rebuilt on every call, even for the same state, so each in-class tick
	 * creates a new view.
	 */
	private void switchState(int stat) {
		if (previousState != this.state) {
			Activity currentActivity = ActivityStack.getInstance().currentActivity();
			if (currentActivity instanceof TeaGoLessonActivity)
				((TeaGoLessonActivity) currentActivity).getLessonFragment().setRefreshEnabled(false);
		}
		previousState = this.state;
		this.state = stat;
		updateHolder();
		refreshView();
	}

	public void updateHolder() {
		// For teachers, states other than 3 and 4 show the free holder, and in-class without a
		// running course shows a toast and keeps the old holder. Students get a new holder only
		// for 0, and for 3 or 4 when currentInfo is set.
		if (PageExtra.isTeacher()) {
			switch (state) {
			case 4:
				if (SenceDao.getCurrentCourse(activity) == null) {
					ToastUtil.showToast(activity, "无正在上的课，等待界面刷新！");
				} else {
					holder = new InClassHolder(activity);
				}
				break;
			case 3:
				holder = new BeforeClassHolder(activity, currentInfo);
				break;
			default:
				holder = new TeacherFreeHolder(activity);
				break;
			}
		} else {
			switch (state) {
			case 0:
				holder = new StudentFreeHolder(activity);
				break;
			case 4:
				if (currentInfo != null) {
					holder = new InClassHolder(activity);
				}
				break;
			case 3:
				if (currentInfo != null) {
					holder = new BeforeClassHolder(activity, currentInfo);
				}
				break;
			default:
				break;
			}
		}
	}

	public void refreshView() {
		// Until a holder exists, the container keeps its existing children.
		if (holder != null) {
			container.removeAllViews();
			container.addView(holder.getView(), layoutParams);
		}
	}

	private void loadIfConnected() {
		if (NetworkUtil.isConnected(activity)) {
			sceneLoader.refresh();
		}
	}

	private void registerReceivers() {
		// receiverHandler records which controller currently owns the receivers, so only that
		// controller's destruction clears them.
		if (handler != null) {
			PushMessageDispatcher.setHandler(handler);
			TimeReceiver.setMessageHandler(handler);
			receiverHandler = handler;
		}

	}

	private void handleResult(Object object) {
		if (object instanceof ReminderInfo) {
			// Reminders and notices never replace the before-class or in-class views.
			if (state == 3 || state == 4) {
				return;
			}
			classInfo = (ReminderInfo) object;
			switchState(2);
		} else if (object instanceof LessonRoomInfo) {
			classroomInfo = (LessonRoomInfo) object;
			// Classroom mode starts only while a course is running; the room id is overwritten
			// with that course's teacher value.
			SyllabusInfo inCourse = SenceDao.getCurrentCourse(activity);
			if (inCourse != null) {
				classroomInfo.setRoomId(inCourse.getTeacher());
				switchState(5);
				sendClassroomBroadcast(5);
				canSync = false;
			}
		} else if (object instanceof SenceInfo) {
			if (state == 3 || state == 4) {
				return;
			}
			notifyInfo = (SenceInfo) object;
			switchState(1);
		}
	}

	/**
	 * The broadcast goes out only when currentInfo is set, so with state 0 and a course left over
	 * from an earlier tick, that course's fields are sent with type 0. The action key is set only
	 * for states 3 and 4.
	 */
	private void sendDataBroadcast(int state) {
		Intent intent = new Intent();
		intent.setAction("com.obdera.school.action.DATA");
		if (extras == null) {
			extras = new Bundle();
		} else {
			extras.clear();
		}
		extras.putString("packageName", activity.getPackageName());
		if (state == 0) {
			extras.putInt("type", state);
		}
		if (currentInfo != null) {
			extras.putInt("type", state);
			extras.putInt("tDiff", tDiff);
			extras.putString("startTime", currentInfo.getStartTime());
			extras.putString("endTime", currentInfo.getEndTime());
			extras.putString("course", currentInfo.getCourse());
			extras.putString("teacher", currentInfo.getTeacher());
			if (state == 4) {
				extras.putString("action", "com.obdera.school.action.IN_CLASS_DATA");
			} else if (state == 3) {
				extras.putString("action", "com.obdera.school.action.BEFORE_CLASS_DATA");
			}
			intent.putExtras(extras);
			activity.sendBroadcast(intent);
		}
	}

	private void sendClassroomBroadcast(int state) {
		// Requires classroomInfo to be set first, as handleResult does; the teacher key carries
		// the room id set there.
		if (currentInfo != null) {
			Intent intent = new Intent();
			intent.setAction("com.obdera.school.action.CLASSROOM");
			if (extras == null) {
				extras = new Bundle();
			} else {
				extras.clear();
			}
			extras.putInt("type", state);
			extras.putString("teacher", classroomInfo.getRoomId());
			extras.putString("teacherId", classroomInfo.getCourseName());
			extras.putString("siteCourseId", classroomInfo.getTeacherName());
			extras.putString("content", classroomInfo.getCourseId());
			extras.putString("action", "com.obdera.school.action.CLASSROOM");
			extras.putString("packageName", activity.getPackageName());
			intent.putExtras(extras);
			activity.sendBroadcast(intent);
		}
	}
}
