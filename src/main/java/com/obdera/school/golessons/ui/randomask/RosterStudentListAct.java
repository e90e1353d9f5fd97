/*
 * Fetches the class roster for the current user and shows it in a RandomAskStudentListFragment,
 * with a summary of classes and head counts above it. loadData starts the request. The response is
 * parsed on a worker thread and posted to the event bus, and onReponseEventBus installs the list
 * fragment and fills in the summary. Picking a student in the list finishes this screen and hands
 * the choice back through the fragment's static field.
 */
package com.obdera.school.golessons.ui.randomask;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.log.DebugLog;
import com.obdera.school.R;
import com.obdera.school.exam.newexam.util.ExamUtils;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.entity.gson.GsonClassStudent;
import com.obdera.school.golessons.entity.gson.Student;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.EventPoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * 花名册学生列表
 */

public class RosterStudentListAct extends BaseUIFragmentActivity {

    private ArrayList<Student> students;
    /**
     * Number of students per classID, filled in by updateClassCount.
     */
    private HashMap<String, Integer> classCounts = new HashMap<>();
    /**
     * Display name for each classID, taken from the first student seen in that class.
     */
    private HashMap<String, String> classNames = new HashMap<>();
    private TextView classNameView;

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.act_roster_student_list, null);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("花名册");
    }

    @Override
    protected void findViews() {
        classNameView = (TextView) findViewById(R.id.tv_class_name);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void loadData() {
        requestClassStudents(PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    //请求班级学生名单
    private void requestClassStudents(String uid, String cwareID) {
        // Without a user id or cacheDir, nothing is requested and the list area stays empty.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(ModelApplication.cacheDir)) {
            return;
        }

        ActionUrlBuilder builder = new ActionUrlBuilder();
        String url = builder.getClassStudentUrl(uid, ExamUtils.getOnlyNumStr(ModelApplication.cacheDir));

        RequestHelper.request(url, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String response) {

                // Parsing happens off the main thread, and the result reaches onReponseEventBus
                // through the event bus.
                new Thread(new Runnable() {
                    public void run() {
                        GsonParser mParser = new GsonParser();
                        GsonClassStudent classStudent = mParser.parse(response, GsonClassStudent.class);
                        EventPoster.post(classStudent);
                    }
                }).start();

            }

            @Override
            public void onFailure() {
                // A failure is only logged, and no list or summary appears.
                DebugLog.debug(tag, "onErrorResponse: ");
            }
        });
    }

    @Subscriber
    private void onReponseEventBus(GsonClassStudent classStudent) {
        students = (ArrayList<Student>) classStudent.getAllstudentList();
        // Each response replaces whatever fragment is currently in the container.
        replaceFragment(R.id.container, RandomAskStudentListFragment.newInstance(students));
        updateClassCount();
    }

    //显示班级及人数
    private void updateClassCount() {
        // Any exception, for example when students is null, is printed and leaves the summary text
        // unchanged.
        try {
            for (Student s : students) {
                String classId = s.getClassID();
                // For students in classes c1, c1 and c2, the counts become c1→2 and c2→1.
                if (classCounts.containsKey(classId)) {
                    int count = classCounts.get(classId);
                    classCounts.put(classId, (count + 1));
                } else {
                    classCounts.put(classId, 1);
                }

                if (!classNames.containsKey(classId)) {
                    classNames.put(classId, s.getClassName());
                }
            }

            StringBuilder buffer = new StringBuilder();
            // Entries come out in HashMap order, not list order. Each appends "name (count) ",
            // giving for example "Class A (2) Class B (1) " with a trailing space.
            for (Map.Entry<String, Integer> entry : classCounts.entrySet()) {
                String key = entry.getKey();
                Integer value = entry.getValue();
                String className = classNames.get(key);
                buffer.append(className + " (" + value + ") ");
            }

            String classNameString = buffer.toString();
            classNameView.setText(classNameString);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
