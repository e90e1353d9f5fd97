/*
 * Routes a tap on a task to the screen that fits its kind, status, the user's role and the list it
 * came from. openTaskWithSource first splits on task type "2" versus any other type, then on
 * subtype 1 to 4. Most branches call reportTaskStatus, which sends a request only for students.
 * Taps from "AttendClassAdapter" go straight to a result or marking screen in mode 3. All other
 * taps go through a per-subtype helper that chooses by not started, in progress or ended, as
 * judged by ResponseCodeChecker. Teachers get a toast for an unstarted task, while students open
 * TaskDetailActivity for both unstarted and running ones.
 */
package com.obdera.school.ts.lesson;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.school.golessons.ui.brainstorm.BrainStormAct;
import com.obdera.school.golessons.ui.grouptask.TaskGroupTaskAct;
import com.obdera.school.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.util.ActionRequestBuilder;
import com.obdera.school.prepare.entity.gson.GsonMyTaskList;
import com.obdera.school.prepare.ui.ResourceTaskResultActivity;
import com.obdera.school.prepare.ui.TaskDetailActivity;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.sign.StatisticsActivity;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.frame.widget.ToastUtil;

/**
 * 统一处理点击任务跳转
 */
public class TaskNavigator {

    /**
     * Passes a null adapterName, so the AttendClassAdapter branches never apply, and dailyTaskId
     * arrives as the source argument.
     */
    public static void openTask(Context context, GsonMyTaskList.TaskListEntity taskEntity, String dailyTaskId) {
        openTaskWithSource(context, taskEntity, null, dailyTaskId);
    }

    /**
     * @param adapterName 这个参数用来区分是哪个adapter
     */
    public static void openTaskWithSource(final Context context, final GsonMyTaskList.TaskListEntity taskEntity, String adapterName, String source) {
        // Every failure below, including a null task type, is caught and printed, and the user is
        // told by a toast that the task could not be opened.
        String detailID = taskEntity.getDetailID();
        try {
            if (taskEntity.getTaskTypeID().equals("2")) {
                String type = taskEntity.getType();
                String curStatus = taskEntity.getCurStatus();
                // status stays 0 when curStatus is not a number. Integer.parseInt(null) also
                // throws NumberFormatException, so a null status becomes 0 as well.
                int status = 0;
                try {
                    status = Integer.parseInt(curStatus);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                String dailyTaskId = taskEntity.getDailyTaskID();
                if ("1".equals(type)) {// 1 投票问答
                    // The status key is the subtype and detail ID joined by an underscore. For
                    // example, subtype 1 and detail "105" give "1_105".
                    reportTaskStatus(dailyTaskId, "1_" + taskEntity.getDetailID(), source);
                    if ("AttendClassAdapter".equals(adapterName)) {
                        VoteAskMainAct.startFromTask(context, detailID, 3, "", taskEntity.getDailyTaskID());
                    } else {
                        openVoteTask(context, taskEntity, status, source);
                    }
                } else if ("2".equals(type)) {// 2 集脑会
                    reportTaskStatus(dailyTaskId, "2_" + taskEntity.getDetailID(), source);
                    if ("AttendClassAdapter".equals(adapterName)) {
                        // The AttendClassAdapter path always opens mode 3, the same mode the
                        // helper uses for ended tasks, whatever the status.
                        BrainStormAct.startForMarking(context, detailID, 3, taskEntity.getDailyTaskID(), taskEntity.getCourseID(), "1".equals(taskEntity.getIsScore()));
                    } else {
                        openBrainStormTask(context, taskEntity, status, source);
                    }
                } else if ("3".equals(type)) {// 3 分组任务
                    reportTaskStatus(dailyTaskId, "3_" + taskEntity.getDetailID(), source);
                    if ("AttendClassAdapter".equals(adapterName)) {
                        TaskGroupTaskAct.start(context, detailID, 3, taskEntity.getDailyTaskID(), "1".equals(taskEntity.getIsScore()), taskEntity.getCourseID(), "");
                    } else {
                        openGroupTask(context, taskEntity, status, source);
                    }
                } else if ("4".equals(type)) {// 4随堂测试
                    // For a test tapped from AttendClassAdapter no status report is sent, unlike
                    // subtypes 1 to 3. The cached answer key is removed before the question screen
                    // opens.
                    if ("AttendClassAdapter".equals(adapterName)) {
                        AppPreferences.getInstance().removeKey("action_lesson_test_4_" + detailID);
                        openDoQuestion(context, status, detailID, taskEntity.getDailyTaskID(), taskEntity.getBoardID(), taskEntity.getCwID());
                    } else {
                        reportTaskStatus(dailyTaskId, "4_" + taskEntity.getDetailID(), source);
                        // From any other list, the test is reported first and then opened by its
                        // status.
                        openTaskByStatus(context, taskEntity, status, source);
                    }
                }
            } else {// 其他任务
                // 如果是老师
                if (PageExtra.isTeacher()) {
                    ResourceTaskResultActivity.start(context, taskEntity);
                } else {
                    reportTaskStatus(taskEntity.getDailyTaskID(), "", source);
                    openTaskDetail(context, taskEntity, source);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(context, "任务打开失败");
        }
    }

    private static void openTaskDetail(Context context, GsonMyTaskList.TaskListEntity taskEntity, String source) {
        TaskDetailActivity.start(context, taskEntity, source);
    }

    /**
     * 根据动作的状态打开对应的投票任务
     */
    private static void openVoteTask(Context context, GsonMyTaskList.TaskListEntity taskEntity, int status, String source) {
        String detailID = taskEntity.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        // A status that matches none of the three checks opens nothing and shows no toast. The
        // same holds in every per-status helper below.
        if (ResponseCodeChecker.isNotStarted(status)) {//未开始
            if (isTeacher) {
                ToastUtil.show(context, "任务暂未开始");
            } else {
                TaskDetailActivity.start(context, taskEntity, source);
            }
        } else if (ResponseCodeChecker.isInProgress(status)) {//进行中
            if (isTeacher) {
                // A teacher with a running vote sees the participant list, with "1" as the action
                // type.
                LessonActionPartakeStudentAct.start(context, detailID, "1", "1", 1, taskEntity.getDailyTaskID(), "");
            } else {//作为学生，应该跳转至任务详情
                TaskDetailActivity.start(context, taskEntity, source);
            }
        } else if (ResponseCodeChecker.isEnded(status)) {//已结束
            LogUtil.log("---"+detailID+"-3-"+taskEntity.getDailyTaskID());
            // An ended vote opens the vote screen in mode 3 for teachers and students alike.
            VoteAskMainAct.startFromTask(context, detailID, 3, "", taskEntity.getDailyTaskID());
        }
    }

    /**
     * 根据动作的状态打开对应的集脑会任务
     */
    private static void openBrainStormTask(Context context, GsonMyTaskList.TaskListEntity taskEntity, int status, String source) {
        String detailID = taskEntity.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ResponseCodeChecker.isNotStarted(status)) {//未开始
            if (isTeacher) {
                ToastUtil.show(context, "任务暂未开始");
            } else {
                TaskDetailActivity.start(context, taskEntity, source);
            }
        } else if (ResponseCodeChecker.isInProgress(status)) {//进行中
            if (isTeacher) {
                // A teacher marks a running session in mode 1. The ended branch uses mode 3 for
                // both roles.
                BrainStormAct.startForMarking(context, detailID, 1, taskEntity.getDailyTaskID(), taskEntity.getCourseID(), "1".equals(taskEntity.getIsScore()));
            } else {
                TaskDetailActivity.start(context, taskEntity, source);
            }
        } else if (ResponseCodeChecker.isEnded(status)) {//已结束
            BrainStormAct.startForMarking(context, detailID, 3, taskEntity.getDailyTaskID(), taskEntity.getCourseID(), "1".equals(taskEntity.getIsScore()));
        }
    }

    /**
     * 根据动作的状态打开对应的分组任务
     */
    private static void openGroupTask(Context context, GsonMyTaskList.TaskListEntity taskEntity, int status, String source) {
        String detailID = taskEntity.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ResponseCodeChecker.isNotStarted(status)) {
            if (isTeacher) {
                ToastUtil.show(context, "任务暂未开始");
            } else {
                TaskDetailActivity.start(context, taskEntity, source);
            }
        } else if (ResponseCodeChecker.isInProgress(status)) {
            if (isTeacher) {
                // As for brainstorms, a running group task opens in mode 1 for the teacher, and an
                // ended one opens in mode 3 for everyone.
                TaskGroupTaskAct.start(context, detailID, 1, taskEntity.getDailyTaskID(), "1".equals(taskEntity.getIsScore()), taskEntity.getCourseID(), "");
            } else {
                TaskDetailActivity.start(context, taskEntity, source);
            }
        } else if (ResponseCodeChecker.isEnded(status)) {
            LogUtil.log("---" + detailID + "--3" + taskEntity.getDailyTaskID() + "--" + "1".equals(taskEntity.getIsScore()) + "--" + taskEntity.getCourseID());
            TaskGroupTaskAct.start(context, detailID, 3, taskEntity.getDailyTaskID(), "1".equals(taskEntity.getIsScore()), taskEntity.getCourseID(), "");
        }
    }

    /**
     * 根据动作的状态打开对应的随堂测试
     */
    public static void openTaskByStatus(Context context, GsonMyTaskList.TaskListEntity taskEntity, int status, String source) {
        String detailID = taskEntity.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ResponseCodeChecker.isNotStarted(status)) {//未开始
            if (isTeacher) {
                ToastUtil.show(context, "任务暂未开始");
            } else {
                TaskDetailActivity.start(context, taskEntity, source);
            }
        } else if (ResponseCodeChecker.isInProgress(status)) {
            if (isTeacher) {
                // The participant list opens with "4" as the action type here, where the vote
                // branch passes "1".
                LessonActionPartakeStudentAct.start(context, detailID, "4", "1", 1, taskEntity.getDailyTaskID(), "");

            } else {
                TaskDetailActivity.start(context, taskEntity, source);
            }

        } else if (ResponseCodeChecker.isEnded(status)) {
            // 关闭的状态，老师跳转至统计界面，学生跳转至doQuestion
            if (isTeacher) {
                openStatistics(context, detailID, taskEntity.getTheme(), taskEntity.getDailyTaskID());
            } else {
                // The cached answer key is removed before the question screen opens, as in the
                // AttendClassAdapter branch.
                AppPreferences.getInstance().removeKey("action_lesson_test_4_" + detailID);
                openDoQuestion(context, status, detailID, taskEntity.getDailyTaskID(), taskEntity.getBoardID(), taskEntity.getCwID());
            }
        }
    }

    /**
     * 打开随堂测试的结果界面
     */
    public static void openStatistics(Context context, String actionId, String actionTitle, String dailyTaskID) {
        Intent intent = new Intent(BaseApplication.appContext, StatisticsActivity.class);
        intent.putExtra("title", "随堂测结果");
        // The page URL is built from the action ID, the title and the daily task ID. The action ID
        // is also passed as a separate extra.
        intent.putExtra("url", new ActionUrlBuilder().buildStatisticsUrl(actionId, actionTitle, dailyTaskID));
        intent.putExtra("actionId", actionId);
        context.startActivity(intent);
    }

    /**
     * Every call in this class passes the detail ID as sceneTeachUserId and the board ID as
     * siteCourseId, which travels inside a RecordBean. FLAG_ACTIVITY_NEW_TASK lets the screen
     * start from a context that is not an Activity.
     */
    public static void openDoQuestion(Context context, int actionStatus, String sceneTeachUserId, String taskId, String siteCourseId, String cwId) {
        Intent intent = new Intent(context, GBDoQuestionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cmd", 1);
        intent.putExtra("SceneTeachUserID", sceneTeachUserId);
        intent.putExtra("recordType", "4");
        intent.putExtra("locationDesc", "3");
        intent.putExtra("actionStatus", actionStatus); // 动作状态
        intent.putExtra("taskId", taskId);
        intent.putExtra("cwID", cwId);
        RecordBean recordBean = new RecordBean();
        recordBean.setSiteCourseIdValue(siteCourseId);
        intent.putExtra("recordBean", recordBean);
        context.startActivity(intent);
    }

    // 仅学生端向服务端上报动作状态
    public static void reportTaskStatus(String dailyTaskID, String statusKey, String source) {
        // Teachers return at once without sending anything.
        if (!PageExtra.isTeacher()) {
            // The address is built from a fixed action code together with the daily task ID, the
            // status key and the source.
            final String address = new ActionRequestBuilder().build(0xb, dailyTaskID, statusKey, source);
            // Neither callback changes app state, so callers open their screen whatever the
            // outcome. 20000 is passed to RequestHelper as the request's time limit.
            RequestHelper.request(address, new RequestHelper.HttpCallback() {
                @Override
                public void onSuccess(final String response) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    thread.start();
                }

                @Override
                public void onFailure() {
                }

            }, 20000);
        }

    }
}
