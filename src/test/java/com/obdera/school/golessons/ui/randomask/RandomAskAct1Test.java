package com.obdera.school.golessons.ui.randomask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import standin.server.StandIn;

/** Random ask, teacher side: from the class screen, a shake picks a student and the chosen beans are sent; the roster picks one too. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class RandomAskAct1Test {
    /**
     * Kept as a controller, not only the activity, so tests can pause and resume the screen and
     * teardown can destroy it.
     */
    private ActivityController<RandomAskAct1> ask;

    @Before
    public void up() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        // Prepare id 401 and isOver 1 match the lesson and extras that the later server calls and
        // coin rows are checked against.
        Lesson lesson = new Lesson(); // a running lesson, as TeaGoLessonFragment opens it
        lesson.setPrepareID("401");
        lesson.setIsOver("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonsDetailListAct.class).putExtra("lesson", lesson)
                .putExtra("prepareID", "401").putExtra("syllabusID", "401").putExtra("courseID", "301").putExtra("cwName", "Basic Accounting");
        LessonsDetailListAct lessons = Robolectric.buildActivity(LessonsDetailListAct.class, intent).setup().get();
        // The toolbar's second image button opens random ask; the started intent is checked and
        // then used to build that screen.
        lessons.findViewById(R.id.bar_right_img2).performClick();
        Intent next = shadowOf(lessons).getNextStartedActivity();
        assertEquals(RandomAskAct1.class.getName(), next.getComponent().getClassName());
        ask = Robolectric.buildActivity(RandomAskAct1.class, next).setup();
    }

    @After
    public void down() {
        ask.pause().stop().destroy(); // drops the roster pick that the screen hands on through a static
        StandInServer.stop();
    }

    @Test
    public void shakePicksAStudentAndBeansAreAwarded() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered with the shadow manager before the resume below, or the
        // detector would find no sensor to listen to.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accel);
        ask.pause().resume(); // the detector listens from the next resume on
        RandomAskAct1 act = ask.get();
        assertFalse(act.findViewById(R.id.btn_confim).isShown()); // nobody picked yet: nothing to award
        // A reading of 30 on the x axis with gravity on z counts as a shake; timestamp 1 is the
        // first event the listener sees.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setTimestamp(1)
                .setValues(new float[]{30f, 0f, 9.8f}).build());
        TextView name = act.findViewById(R.id.tv_student_name);
        assertTrue(StandInServer.waitFor(() -> name.getText().length() > 0, 8000));
        // The request log must show a shakeOneStudent call that carries the lesson id.
        assertTrue(StandIn.calls().stream().anyMatch(c -> c.contains("shakeOneStudent") && c.contains("401")));

        UserTour.tap(act.findViewById(R.id.linear_nums_beans));
        // Item 4 of the bean count list is picked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // 5 beans
        UserTour.tap(act.findViewById(R.id.btn_confim));
        TextView awarded = act.findViewById(R.id.tv_putcoins_nums);
        assertTrue(StandInServer.waitFor(() -> awarded.getVisibility() == View.VISIBLE, 8000));
        assertEquals("已奖励5个金豆", awarded.getText().toString());
        // Ties the award to the shown student: some coin row has 5 coins for syllabus 401 and a
        // studentID whose user fullname equals the name on screen. On failure the name and the
        // coin rows are printed.
        assertTrue(name.getText() + " " + StandIn.data.rows("coin"), StandIn.data.rows("coin").stream().anyMatch(r -> "5".equals(r.get("coins")) && "401".equals(r.get("syllabusID"))
                && name.getText().toString().equals(StandIn.data.user(String.valueOf(r.get("studentID"))).get("fullname"))));
        // Takes the first coin row's student as the one awarded and signs in as that user by
        // username.
        String student = String.valueOf(StandIn.data.user(String.valueOf(StandIn.data.rows("coin").get(0).get("studentID"))).get("username"));
        View home = UserTour.home(student).getWindow().getDecorView(); // the awarded student's home: a coin page per course
        // The coin line gives the course, the 5 coins just awarded and a rank out of the class's
        // two students.
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(home, "Basic Accounting：5 课程币，班级排名 1/2") != null, 8000));
    }

    /** A shake lost to the network closes the wait; the next shake, with the network back, picks a student. */
    @Test
    public void shakeLostToTheNetworkLetsTheNextShakeTryAgain() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accel);
        ask.pause().resume();
        RandomAskAct1 act = ask.get();
        StandIn.stop(); // the network fails while the student is asked for
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setTimestamp(1)
                .setValues(new float[]{30f, 0f, 9.8f}).build());
        // Gives the failed request 1.5 seconds to fail; after that no dialog may still be showing.
        StandInServer.settle(1500);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        StandInServer.start();
        // A new timestamp keeps this a separate event from the first shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setTimestamp(2)
                .setValues(new float[]{30f, 0f, 9.8f}).build());
        TextView name = act.findViewById(R.id.tv_student_name);
        assertTrue(StandInServer.waitFor(() -> name.getText().length() > 0, 8000));
    }

    @Test
    public void rosterPickShowsTheStudent() {
        RandomAskAct1 act = ask.get();
        // The toolbar's right button opens the roster screen, built next from the started intent.
        act.findViewById(R.id.bar_right).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        RosterStudentListAct roster = Robolectric.buildActivity(RosterStudentListAct.class, next).setup().get();
        ViewGroup container = roster.findViewById(R.id.container);
        assertTrue(StandInServer.waitFor(() -> container.getChildCount() > 0, 8000));
        // The class heading includes the class size in brackets and a trailing space.
        assertEquals("Accounting 2401 (2) ", ((TextView) roster.findViewById(R.id.tv_class_name)).getText().toString());
        RecyclerView list = (RecyclerView) container.getChildAt(0);
        // Measuring and laying out the list by hand makes the RecyclerView create its row views,
        // so getChildAt(1) exists.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        // A pick closes the roster at once.
        assertTrue(roster.isFinishing());
        // The pick reaches the random ask screen on its next resume.
        ask.pause().resume();
        assertEquals("Sun Hao", ((TextView) act.findViewById(R.id.tv_student_name)).getText().toString());
        assertTrue(act.findViewById(R.id.btn_confim).isShown()); // the award is offered for the one picked
    }
}
