/*
 * Shows the members of one group in an action as a student list and, when allowed, lets the user
 * move a tapped student to another group. The members come from the daily-task URL when a daily
 * task id was passed, otherwise from the group-members URL. Each response is parsed on a new
 * background thread and posted on the event bus, and the `@Subscriber` methods pick it up by
 * payload type. A student tap stores `selectedStudent` and fetches the group info list, which
 * feeds a `ChangeGroupDialog`. A "tag_chage_group_success" event then reloads the member list.
 */
package com.obdera.school.golessons.ui.grouptask;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.school.R;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.entity.GroupTaskBean;
import com.obdera.school.golessons.entity.gson.GsonGTGroupInfoList;
import com.obdera.school.golessons.entity.gson.GsonGTGroupMemberList;
import com.obdera.school.golessons.entity.gson.Student;
import com.obdera.school.golessons.ui.randomask.StudentListFragment;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.golessons.view.ChangeGroupDialog;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.phone.util.EventPoster;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

public class GroupStudentListAct extends BaseUIFragmentActivity {

    /**
     * Defaults to 1 when the launcher passed none; only the value 3 changes anything here, turning
     * into `true` for `StudentListFragment.newInstance`.
     */
    private int actionStatus;

    /**
     * True only when launched through `startForChangeGroup` with true; it shows the tips view and
     * enables the student click that opens the group-change dialog.
     */
    private boolean canChangeStuGroup;

    private TextView tipsView;

    private String actionId, groupId;

    /**
     * The unsubmitted group whose id equals `groupId`, taken from the last group info response; it
     * is not reset before a new response, so it keeps its old value (or null) when the group has
     * since been submitted.
     */
    private GroupTaskBean currentGroup;

    /**
     * Cleared and refilled on each group info response; it holds every unsubmitted group except
     * the current one, as move targets for the dialog.
     */
    private ArrayList<GroupTaskBean> unsubmitedGroups = new ArrayList<>();

    private Student selectedStudent;

    private ArrayList<GroupTaskBean> allGroups = new ArrayList<>();

    /**
     * Its emptiness decides which members URL `loadGroupMembers` calls.
     */
    private String dailyTaskId;

    /**
     * Passes neither status nor daily task id, so `initData` falls back to status 1 and the
     * group-members URL.
     */
    public static void start(Context context, String actionId, String groupId) {
        context.startActivity(createIntent(context, actionId, groupId));
    }

    public static void startWithStatus(Context context, String actionId, String groupId, String dailyTaskId, int actionStatus) {
        Intent intent = createIntent(context, actionId, groupId);

        // The key "dailyTaskID" must match the one read in `initData`, or the daily-task URL is
        // never chosen.
        intent.putExtra("dailyTaskID", dailyTaskId);
        intent.putExtra("actionStatus", actionStatus);
        context.startActivity(intent);
    }

    private static Intent createIntent(Context context, String actionId, String groupId) {
        Intent intent = new Intent(context, GroupStudentListAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    /**
     * Only this launcher sets the flag that allows moving students between groups.
     */
    public static void startForChangeGroup(Context context, String actionId, String groupId, boolean canChangedStuGroup) {
        Intent intent = createIntent(context, actionId, groupId);
        intent.putExtra("isCanChangedStuGroup", canChangedStuGroup);
        context.startActivity(intent);

    }

    private boolean isDailyTaskIdEmpty() {
        return TextUtils.isEmpty(dailyTaskId);
    }

    @Override
    protected View createBodyView() {

        return View.inflate(this, R.layout.act_group_student_list, null);
    }

    @Override
    protected void initData() {
        // Missing extras fall back to status 1, no group changes, and a null daily task id.
        actionStatus = getIntent().getIntExtra("actionStatus", 1);
        canChangeStuGroup = getIntent().getBooleanExtra("isCanChangedStuGroup", false);
        actionId = getIntent().getStringExtra("actionId");
        groupId = getIntent().getStringExtra("groupId");
        dailyTaskId = getIntent().getStringExtra("dailyTaskID");
        // The first member load starts here, because `loadData` is left empty.
        loadGroupMembers(groupId, actionId, PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());
    }

    @Override
    protected void initView() {
        tipsView = (TextView) findViewById(R.id.tv_tips);
        if (canChangeStuGroup) {
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    private void showStudentList(ArrayList<Student> students) {
        // For example, `groupId` "3" with 5 students gives the title "3组(5)".
        titleBar.setTitle(this.groupId + "组(" + students.size() + ")");
        StudentListFragment fragment = StudentListFragment.newInstance(students, actionStatus == 3);
        if (canChangeStuGroup) {
            // The click listener is registered only in change mode, so in other modes taps do
            // nothing here.
            fragment.setOnStudentClickListener(new StudentListFragment.OnStudentClickListener() {
                @Override
                public void onStudentClick(Student student) {
                    selectedStudent = student;
                    // Each tap fetches the group info list again, so the dialog reflects which
                    // groups have submitted at that moment.
                    loadGroupInfo(PageExtra.getCurrentLessonPrepareID(), actionId, PageExtra.getUid());
                }
            });
        }
        replaceFragment(R.id.container, fragment);

    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    private void loadGroupMembers(String groupId, String actionId, String uid, String lessonID) {
        // A non-empty `dailyTaskId` replaces the lesson id in the request and switches to the
        // daily-task members URL.
        RequestHelper.request(isDailyTaskIdEmpty() ? new ActionUrlBuilder().groupMembersUrl(groupId, actionId, uid, lessonID) : new ActionUrlBuilder().dailyTaskMembersUrl(groupId, actionId, uid, dailyTaskId), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String response) {

                // Parsing runs off the callback's thread; the result reaches the
                // `GsonGTGroupMemberList` subscriber through the event bus.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        EventPoster.post(new GsonParser().parse(response, GsonGTGroupMemberList.class));
                    }
                }).start();

            }

            // A failed request is ignored, so no list or title is shown.
            @Override
            public void onFailure() {
            }
        });
    }

    @Subscriber
    private void onReponseEventBus(GsonGTGroupMemberList gsonGTGroupMemberList) {
        // A response whose code is not a success leaves the screen unchanged.
        if (ResponseCodeChecker.isSuccess(gsonGTGroupMemberList.getCode())) {

            showStudentList(toStudents(gsonGTGroupMemberList));

        }
    }

    private ArrayList<Student> toStudents(GsonGTGroupMemberList gsonGTGroupMemberList) {

        ArrayList<Student> students = new ArrayList<>();
        // When `ListUtil` reports no members, an empty list is returned and the title shows "(0)".
        if (!ListUtil.isNotEmpty(gsonGTGroupMemberList.getMemberList())) return students;

        for (GsonGTGroupMemberList.MemberListEntity memberListEntity : gsonGTGroupMemberList.getMemberList()) {
            Student student = new Student();
            student.setIconurl(memberListEntity.getIconurl());
            student.setUsername(memberListEntity.getUsername());
            student.setClassName(memberListEntity.getClassName());
            student.setUserID(memberListEntity.getUserID());
            student.setClassID(memberListEntity.getClassID());
            student.setGetCoins(memberListEntity.getGetCoins());
            students.add(student);

        }
        return students;
    }

    private void loadGroupInfo(String lessonId, String actionId, final String uid) {

        RequestHelper.request(new ActionUrlBuilder().groupInfoUrl(lessonId, actionId, uid), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String response) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventPoster.post(new GsonParser().parse(response, GsonGTGroupInfoList.class));
                    }
                }).start();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Subscriber
    private void onReponseEventBus(GsonGTGroupInfoList gsonGroupDetail) {

        if (ResponseCodeChecker.isSuccess(gsonGroupDetail.getCode())) {
            // The loading dialog is dismissed only on the success branch; the failure branch
            // finishes the activity instead.
            LoadingDialog.dismiss(context);

            allGroups = toGroupTasks(gsonGroupDetail);

            unsubmitedGroups.clear();

            // Submitted groups are skipped entirely, so a student can only be moved between groups
            // that have not yet answered.
            for (GroupTaskBean group : allGroups) {
                if (!group.isSubmited()) {

                    if (group.getGroupId().equals(groupId)) {
                        currentGroup = group;
                    } else {
                        // The `contains` check compares by `GroupTaskBean.equals`, guarding
                        // against the same group being listed twice.
                        if (!unsubmitedGroups.contains(group))
                            unsubmitedGroups.add(group);

                    }
                }
            }

            // `currentGroup` can be null or stale here when this group has already submitted,
            // since only unsubmitted groups assign it.
            ChangeGroupDialog dialog = new ChangeGroupDialog(context, R.style.MyDialogStyle, actionId, currentGroup, selectedStudent, unsubmitedGroups);
            dialog.show();

        } else {
            // On a non-success code, the user sees a toast and the whole activity closes, not just
            // the dialog.
            Toast.makeText(this, "获取活动详情失败，请稍后重试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private ArrayList<GroupTaskBean> toGroupTasks(GsonGTGroupInfoList gsonGroupDetail) {

        ArrayList<GroupTaskBean> groupTasks = new ArrayList<>();
        // A null or empty result list produces no groups, so the dialog is given an empty target
        // list.
        if (!ListUtil.isNotEmpty(gsonGroupDetail.getResultList())) return groupTasks;

        for (GsonGTGroupInfoList.ResultListEntity resultListEntity : gsonGroupDetail.getResultList()) {
            GroupTaskBean groupTaskBean = new GroupTaskBean();
            groupTaskBean.setGroupMaxStudentNumber(resultListEntity.getGroupStudent());
            groupTaskBean.setGroupId(resultListEntity.getGroupNo());
            // For example, group number "2" becomes the name "2组".
            groupTaskBean.setGroupName(resultListEntity.getGroupNo() + "组");
            groupTaskBean.setGroupStudentNumber(resultListEntity.getUserNum());

            // Only the exact string "1" marks a group as submitted; any other value or null leaves
            // the default.
            if ("1".equals(resultListEntity.getIsAnswer())) {
                groupTaskBean.setSubmited(true);
            }
            // A non-numeric or null score throws `NumberFormatException`; it is caught, so the
            // mark score keeps its default and the group is still added.
            try {
                int groupScore = Integer.valueOf(resultListEntity.getGroupScore());
                groupTaskBean.setMarkScore(groupScore);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            groupTasks.add(groupTaskBean);
        }

        return groupTasks;
    }

    /**
     * The boolean payload is ignored; the reload always uses this screen's stored `groupId`, so it
     * shows the same group with its updated members.
     */
    @Subscriber(tag = "tag_chage_group_success")
    public void changeGroupSuccess(boolean sucess) {
        loadGroupMembers(groupId, actionId, PageExtra.getUid(),  PageExtra.getCurrentLessonPrepareID());
    }

}
