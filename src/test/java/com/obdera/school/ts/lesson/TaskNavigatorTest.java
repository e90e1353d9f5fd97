package com.obdera.school.ts.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.obdera.school.R;
import com.obdera.school.golessons.ui.grouptask.TaskGroupTaskAct;
import com.obdera.school.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.entity.gson.GsonMyTaskList;
import com.obdera.school.prepare.ui.ResourceTaskResultActivity;
import com.obdera.school.prepare.ui.TaskDetailActivity;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/**
 * Opening a task from a task list: teachers reach the marking of a running group task (its groups), the
 * results of an ended vote and of a plain task (whose answers are asked for by its id), and are stopped at one not started; a student's
 * running vote opens the task detail and is reported to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class TaskNavigatorTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    private static Intent open(Activity list, String taskTypeID, String type, String curStatus) {
        GsonMyTaskList.TaskListEntity task = new GsonMyTaskList.TaskListEntity();
        task.dailyTaskID = "471";
        task.detailID = "451";
        task.courseID = "301";
        task.taskTypeID = taskTypeID;
        task.type = type;
        task.curStatus = curStatus;
        task.isScore = "0";
        task.coins = "5";
        TaskNavigator.openTaskWithSource(list, task, "TaskListAdapter", "311");
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void tasksOpenByTypeStatusAndRole() {
        StandInServer.start();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        PageExtra.setIsTeacher(true);
        Intent marking = open(list, "2", "3", "1");
        assertEquals(TaskGroupTaskAct.class.getName(), marking.getComponent().getClassName());
        assertEquals(1, marking.getIntExtra("status", 0));
        TaskGroupTaskAct groups = Robolectric.buildActivity(TaskGroupTaskAct.class, marking).setup().get(); // the task's two groups, neither answered yet
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> ((LinearLayout) groups.findViewById(R.id.ll_dont_submit)).getChildCount() == 2, 8000));
        Intent results = open(list, "2", "1", "3");
        assertEquals(VoteAskMainAct.class.getName(), results.getComponent().getClassName());
        assertEquals(3, results.getIntExtra("actionStatus", 0));
        Intent review = open(list, "1", "8", "2");
        assertEquals(ResourceTaskResultActivity.class.getName(), review.getComponent().getClassName());
        Robolectric.buildActivity(ResourceTaskResultActivity.class, review).setup(); // the review asks for the answers to this task
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.contains("taskResultList") && c.contains("taskId=471")), 8000));
        assertNull(open(list, "2", "2", "0"));
        StandInServer.settle(100);
        assertEquals("任务暂未开始", ShadowToast.getTextOfLatestToast());

        PageExtra.setIsTeacher(false);
        assertEquals(TaskDetailActivity.class.getName(), open(list, "2", "1", "1").getComponent().getClassName());
        assertTrue(StandInServer.waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.contains("reportAction") && c.contains("1_451")), 8000));
    }
}
