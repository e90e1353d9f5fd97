/*
 * Turns JPush notification bundles into message objects and routes taps on them to app pages.
 * parseMessage reads the alert text and the extras JSON, and picks a branch by the extras' action.
 * Each branch fills a LessonRoomInfo, ReminderInfo, SenceInfo or NewMessageInfo; the first three
 * are stored through SenceDao, and whichever of those three was built is posted to a registered
 * Handler. handleClick later receives one of these objects, maps its class back to an action with
 * actionOf and starts the matching activity. zygj objects go through openTargetPage, which for a
 * teacher's question first fetches the course list from the server. The handler and lastAction are
 * static and shared by every call.
 */
package com.obdera.school.phone.jpush.dispatch;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.jpush.util.AppVersionUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.jpush.message.NewMessageInfo;
import com.obdera.school.phone.sence.db.SenceDao;
import com.obdera.school.phone.sence.entity.LessonRoomInfo;
import com.obdera.school.phone.sence.entity.ReminderInfo;
import com.obdera.school.phone.sence.entity.SenceInfo;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.faq.ui.FaqTeaActivity;
import com.obdera.school.golessons.ui.randomask.AnswerResultDialogActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.ui.RecordListActivity;
import com.obdera.school.student.activity.StudentCourseActivity;
import com.obdera.school.ts.lesson.CourseDetailStore;
import com.obdera.school.ts.activity.MessageActivity;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.util.CommonUtils;
import com.obdera.simplelib.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every caller in the process shares the handler and lastAction.
 */
public class PushMessageDispatcher {

    /**
     * Static, so each parsed message overwrites it. handleClick does not read it; it routes on
     * the object it is given.
     */
    private static String lastAction = null;
    /**
     * Receives a what=2 message from each parse that reaches the branch stage. It is null until
     * setHandler is called, and while null nothing is posted.
     */
    private static Handler handler;

    /**
     * 各个模块的通知消息
     *
     */
    public static Object parseMessage(Context context, Bundle bundle, String action) {
        Object object = null;
        // Returns null without touching lastAction, SenceDao or the handler when either bundle or
        // action is null.
        if (bundle != null) {
            // action is only checked for null here; buildMessage routes on the action field inside
            // the extras JSON, not on this argument.
            if (action != null) {
                object = buildMessage(context, bundle, action);
            }
        }
        return object;
    }

    private static Object buildMessage(Context context, Bundle bundle, String action) {

        Object object = null;
        // Alert text of the notification. A null alert later skips every branch and the handler.
        String content = bundle.getString("cn.jpush.android.ALERT");
        // Extras string, expected to be a JSON object holding an action string and a data field
        // whose value is itself a JSON object string.
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        LessonRoomInfo roomInfo = null;
        ReminderInfo reminderInfo = null;
        SenceInfo senceInfo = null;
        JSONObject jsonObject;
        try {
            // Any JSONException from here to the end of the try block is caught below, and the
            // method returns null.
            jsonObject = new JSONObject(extra);
            // lastAction is updated only after data is parsed. If data is malformed, lastAction
            // keeps its value and the method returns null.
            String pushAction = jsonObject.optString("action", "");
            // A missing data key gives "", and new JSONObject("") throws. For example, extras
            // {"action":"zygj"} with no data returns null.
            String bodyStr = jsonObject.optString("data");
            JSONObject body = new JSONObject(bodyStr);
            lastAction = pushAction;

            // body cannot be null after a successful constructor, so in effect only content gates
            // this block. With a null alert nothing is stored or posted.
            if (body != null && content != null) {
                //action和data、content 必选
                if ("command_action_homeWork".equals(lastAction)) {//作业 模块
                    // The setters are used as slots: each receives the value named in its trailing
                    // comment, not what its name says. The action goes into syllabusId and the
                    // alert text into courseId.
                    roomInfo = new LessonRoomInfo();
                    roomInfo.setSyllabusId(lastAction);//action
                    roomInfo.setCourseName(body.optString("sceneTeachID", ""));//sceneTeachID
                    roomInfo.setTeacherName(body.optString("siteCourseID", ""));//siteCourseID
                    roomInfo.setCourseId(content);
                    roomInfo.setRoomName(body.optString("time", ""));//time
                    // The last insertRecord argument differs per branch: 6 here, 1 for both
                    // reminder branches and 3 for notices. Keep each one paired with its record
                    // type.
                    SenceDao.insertRecord(context, roomInfo, 6);
                    object = roomInfo;
                } else if ("command_action_urge".equals(lastAction)) {//命令 模块
                    reminderInfo = new ReminderInfo();
                    reminderInfo.setDate(lastAction);//action
                    reminderInfo.setId(body.optString("CwareID", ""));//CwareID
                    reminderInfo.setTitle(body.optString("CwID", ""));//CwID
                    reminderInfo.setEndTime(body.optString("CwShowName", ""));//CwShowName
                    reminderInfo.setContent(body.optString("CwUrl", ""));//CwUrl
                    reminderInfo.setStartTime(body.optString("teacherName", ""));//teacherName
                    reminderInfo.setPlace(content);
                    // remark holds the device clock time at parse time, not a value from the push.
                    reminderInfo.setRemark(DateUtil.getCurrentTime());
                    SenceDao.insertRecord(context, reminderInfo, 1);
                    object = reminderInfo;
                } else if ("ACT_UR_HW".equalsIgnoreCase(lastAction)) {
                    reminderInfo = new ReminderInfo();
                    reminderInfo.setDate(lastAction);//action
                    reminderInfo.setId(body.optString("CwareID", ""));//CwareID cwareId
                    reminderInfo.setStartTime(body.optString("teacherName", ""));//teacherName
                    reminderInfo.setTitle(body.optString("cwID", ""));//cwID  课件id
                    reminderInfo.setEndTime(body.optString("cwName", ""));//cwName 课件名称
                    reminderInfo.setPlace(content);
                    reminderInfo.setRemark(DateUtil.getCurrentTime());
                    SenceDao.insertRecord(context, reminderInfo, 1);
                    object = reminderInfo;
                } else if ("command_action_notice".equals(lastAction)) {//通知 模块
                    senceInfo = new SenceInfo();
                    senceInfo.setTitle(lastAction);//action
                    senceInfo.setId(body.optString("noticeID", ""));//noticeID
                    senceInfo.setContent(content);
                    // The imageUrl slot carries the parse time, not an image.
                    senceInfo.setImageUrl(DateUtil.getCurrentTime());
                    SenceDao.insertRecord(context, senceInfo, 3);
                    object = senceInfo;
                } else if ("zygj".equals(lastAction)) {//作业管家 action ：zygj
                    // Both the outer action and the data object's own action must be zygj. If the
                    // inner one differs, object stays null.
                    if ("zygj".equals(body.optString("action"))) {//data 中的action：zygj
                        // Unlike the other branches, this object is not written through SenceDao.
                        NewMessageInfo msgInfo = new NewMessageInfo();
                        String type = body.optString("type", "");
                        msgInfo.setAction("zygj");
                        lastAction = "zygj";
                        msgInfo.setType(type);  //data 中的type： jpush_action_homework ,jpush_action_exam...
                        // type cannot be null because optString falls back to "", so this string
                        // switch cannot throw. An absent or unlisted type, such as
                        // jpush_action_task or jpush_action_preView, takes the default and keeps
                        // only courseID.
                        switch (type) {
                            case "jpush_action_faq":
                                msgInfo.setCourseId(body.optString("courseID", ""));
                                break;
                            case "jpush_action_homework":
                                msgInfo.setCwId(body.optString("cwID", ""));
                                msgInfo.setChapterId(body.optString("chapterID", ""));
                                break;
                            case "jpush_action_exam":
                                msgInfo.setCwId(body.optString("cwID", ""));
                                break;
                            case "jpush_action_shakeCoins":
                                msgInfo.setUserCoins(body.optString("userCoins", ""));
                                break;
                            default:
                                msgInfo.setCourseId(body.optString("courseID", ""));
                                break;
                        }
                        object = msgInfo;
                    }
                }
                // Runs for every branch once content is present, including zygj and unmatched
                // actions. In those cases all three arguments are null, and the message is posted
                // with a null obj.
                notifyHandler(roomInfo, reminderInfo, senceInfo);
            }
        } catch (JSONException e) {
            // Parse failures are only logged; the caller just sees null.
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Posts what=2 carrying whichever argument is non-null. instanceof is false for null, so each
     * test acts as a null check. buildMessage never passes more than one non-null argument.
     */
    private static void notifyHandler(LessonRoomInfo roomInfo, ReminderInfo reminderInfo, SenceInfo senceInfo) {
        if (handler != null) {
            // Message.obtain takes a Message from the shared pool; after sendMessage it belongs to
            // the handler's looper and must not be reused here.
            Message message = Message.obtain();
            message.what = 2;
            if (roomInfo instanceof LessonRoomInfo) {
                message.obj = roomInfo;
            } else if (reminderInfo instanceof ReminderInfo) {
                message.obj = reminderInfo;
            } else if (senceInfo instanceof SenceInfo) {
                message.obj = senceInfo;
            }
            handler.sendMessage(message);
        }
    }

    /**
     * 当应用在后台时，点击推送时将应用置顶，而不新建实例。
     *
     */
    public static void bringAppToFront(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Scans up to 100 running tasks and takes the first one whose top activity belongs to this
        // package. That activity class is started again with NEW_TASK and SINGLE_TOP, so its task
        // comes forward and an instance already on top gets onNewIntent instead of a new copy.
        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(100)) {
            if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                try {
                    Intent intent = new Intent(context, Class.forName(task.topActivity.getClassName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // Returns even when the class cannot be loaded, so the fallback launch runs only
                // when no task of this package was found.
                return;
            }
        }
        launchFallback(context);
    }

    /**
     * Returns true whenever context and object are both non-null, even if no page is started, as
     * for a homework LessonRoomInfo or an object of another class. Returns false only when either
     * argument is null.
     */
    public static boolean handleClick(Context context, Object object) {
        boolean isHandled = false;
        if (context != null && object != null) {
            String action = actionOf(object);
            if (!TextUtils.isEmpty(action)) {
                // This if has no braces and governs the whole else-if chain below, so the homework
                // action starts nothing.
                if (!action.equals("command_action_homeWork"))
                    if (action.equals("command_action_urge")) {
                        Intent mIntent = new Intent(context, MessageActivity.class);
                        // NEW_TASK is needed because context may not be an Activity. CLEAR_TOP
                        // finishes any activities above an existing MessageActivity in its task.
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(mIntent);
                    } else if (action.equals("command_action_notice")) {
                        Intent mIntent = new Intent(context, MessageActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(mIntent);
                    } else if (action.equalsIgnoreCase("ACT_UR_HW")) {
                        Intent mIntent = new Intent(context, MessageActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(mIntent);
                    } else if (action.equals("zygj")) {
                        openTargetPage(context, object);
                    }
            }
            isHandled = true;
        }
        return isHandled;
    }


    /**
     * Action of the message that built this object. Both reminder actions open the same page.
     */
    private static String actionOf(Object object) {
        if (object instanceof LessonRoomInfo) {
            return "command_action_homeWork";
        } else if (object instanceof ReminderInfo) {
            return "command_action_urge";
        } else if (object instanceof SenceInfo) {
            return "command_action_notice";
        } else if (object instanceof NewMessageInfo) {
            return "zygj";
        }
        // Any other class yields null, and handleClick then starts nothing.
        return null;
    }

    /**
     * 处理作业管家推送
     */
    private static void openTargetPage(Context context, Object object) {
        if (object instanceof NewMessageInfo) {
            // Teachers are served only the jpush_action_faq type; for them every other type
            // returns here before any intent is built.
            if (!"jpush_action_faq".equals(((NewMessageInfo) object).getType())) {
                if (PageExtra.isTeacher()) {
                    return;
                }
            }
            // This base intent, carrying courseID and cwID, is shared by the homework, exam, task
            // and student question cases, which differ only in columnId.
            Intent intent = new Intent(context, StudentCourseActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("courseID", ((NewMessageInfo) object).getCourseId());
            intent.putExtra("cwID", ((NewMessageInfo) object).getCwId());
            // getType must be non-null, since a string switch throws NullPointerException on null.
            // Objects from buildMessage always have at least "".
            switch (((NewMessageInfo) object).getType()) {
                case "jpush_action_notice"://课程通知
                    // Opens MessageActivity instead, so the base intent and its extras go unused
                    // for this type.
                    Intent mIntent = new Intent(context, MessageActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(mIntent);
                    break;
                case "jpush_action_homework":
                    intent.putExtra("columnId", 2);
                    context.startActivity(intent);
                    break;
                case "jpush_action_exam"://模考
                    intent.putExtra("columnId", 4);
                    context.startActivity(intent);
                    break;
                case "jpush_action_task"://学习任务
                    intent.putExtra("columnId", 3);
                    context.startActivity(intent);
                    break;
                case "jpush_action_faq"://老师或学生提问
                    if (PageExtra.isTeacher()) {//老师推送的提问消息
                        // groupId is the courseID from the push. The course list returned by the
                        // server is searched for the entry with that courseID.
                        final String groupId = ((NewMessageInfo) object).getCourseId();
                        // The same timestamp string goes into the signed key and into the time
                        // parameter, so both must come from this one value.
                        final String timestamp = DateUtil.formatDate(new Date());
                        //先查课程列表，找到对应推送中的课程id的课件信息，在进入实时答疑主页面
                        Map<String, Object> params = new HashMap<>();
                        String role = "1";
                        String sid = PageExtra.getSid();
                        params.put("role", role);
                        params.put("sid", sid);
                        params.put("uid", PageExtra.getUid());
                        params.put("schoolID", PageExtra.getSchoolId());
                        params.put("flag", "1");
                        //拼接验证key
                        String pkey = sid + timestamp + ApiClient.personalKey + ApiClient.getInstance().getToken();
                        params.put("pkey", Md5Utils.md5(pkey));
                        params.put("time", timestamp);
                        // The request is asynchronous: openTargetPage and handleClick return
                        // before the response arrives, and FaqTeaActivity opens later, if at all.
                        ApiClient.getInstance().requestWithParams(ApiPaths.userWareGB, params, new ResponseCallback() {
                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                // Gson.fromJson returns null for an empty response, and the next
                                // check sends that case to the toast.
                                LessonListBean lessonBean = new Gson().fromJson(response, LessonListBean.class);
                                if (lessonBean != null && "1".equals(lessonBean.code)) {
                                    LessonListBean.LessonDetail detail = null;
                                    if (lessonBean != null && lessonBean.cwList != null) {
                                        for (int i = 0; i < lessonBean.cwList.size(); i++) {//将课程详情存到Store
                                            LessonListBean.LessonDetail candidate = lessonBean.cwList.get(i);
                                            // Only the first cwList entry whose courseID equals
                                            // groupId is kept. Its details go to
                                            // CourseDetailStore, and its board id and class list
                                            // go to AppPreferences, before the page starts.
                                            if (groupId.equals(candidate.courseID)) {
                                                detail = candidate;
                                                CourseDetailStore.saveCourseDetail(new Gson().toJson(detail));
                                                AppPreferences.getInstance().writeString("boardID", "" + detail.getBoardID());
                                                AppPreferences.getInstance().writeString("classList", CommonUtils.formatForLog(detail.teaClassList));
                                                break;
                                            }
                                        }
                                    }
                                    // With code 1 but no matching course, nothing is started and
                                    // no toast is shown.
                                    if (detail != null) {
                                        Intent intent = new Intent();
                                        // lastNotice is set before the start. The application
                                        // instance is used as the context, not the context passed
                                        // to openTargetPage, which is why NEW_TASK is added.
                                        ModelApplication.lastNotice = "dayiban";
                                        intent.putExtra("cwName", detail.cwName);
                                        intent.putExtra("cwID", detail.cwId);
                                        intent.putExtra("cwareID", "" + detail.cwareId);
                                        intent.setClass(ModelApplication.instance, FaqTeaActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        ModelApplication.instance.startActivity(intent);
                                    }
                                } else {
                                    ToastUtil.show(BaseApplication.instance, "暂未获取到课程信息");
                                }
                            }

                            @Override
                            public void onFailure(String response) {
                                super.onFailure(response);
                                ToastUtil.show(BaseApplication.instance, "暂未获取到课程信息");
                            }
                        });
                    } else {
                        // A student's question opens the course page with the base intent's
                        // extras.
                        intent.putExtra("columnId", 5);
                        context.startActivity(intent);
                    }
                    break;
                case "jpush_action_preView"://预习任务推送
                    Intent previewIntent = new Intent(context, RecordListActivity.class);
                    // Uses only courseID and courseName from the object, under this page's own
                    // extra keys.
                    previewIntent.putExtra("OUT_CourseID", ((NewMessageInfo) object).getCourseId());
                    previewIntent.putExtra("OUT_CourseName", ((NewMessageInfo) object).getCourseName());
                    previewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(previewIntent);
                    break;
                case "jpush_action_shakeCoins":
                    Intent shakeCoinsIntent = new Intent(context, AnswerResultDialogActivity.class);
                    // coinsNum carries userCoins as the raw string stored by buildMessage.
                    shakeCoinsIntent.putExtra("coinsNum", ( (NewMessageInfo) object).getUserCoins());
                    shakeCoinsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(shakeCoinsIntent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Delegates to AppVersionUtil.startApp. bringAppToFront calls it when no running task belongs
     * to this package.
     */
    public static void launchFallback(Context context) {
        AppVersionUtil.startApp(context);
    }

    /**
     * One handler serves the whole process: each call replaces the previous one, and passing null
     * stops posting.
     */
    public static void setHandler(Handler handler) {
        PushMessageDispatcher.handler = handler;
    }
}
