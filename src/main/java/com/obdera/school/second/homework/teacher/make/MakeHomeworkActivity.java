/*
 * Loads the chapters for a course and lists the knowledge points of the requested chapter as a
 * multiple-choice list. On submit it sends the ticked points, the name and a question count, and
 * closes once the server reports the homework made. The list's rows and the points field share
 * indexes, which is how ticked rows map back to point IDs.
 */
package com.obdera.school.second.homework.teacher.make;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.obdera.school.R;
import com.obdera.school.second.module.KnowledgePoints;
import com.obdera.school.teacher.activity.KnowledgeHomeworkApi;
import com.obdera.school.teacher.bean.TeacherCreateKnowledgeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes homework for one chapter: the teacher ticks knowledge points, names the homework and sets
 * how many questions each point gives; the server draws the questions (saveHomeWork).
 */
public class MakeHomeworkActivity extends Activity implements KnowledgeHomeworkApi.KnowledgeCallback {
    /**
     * Row i of the list shows points.get(i), so this list and the adapter's names must stay in the
     * same order.
     */
    private final List<TeacherCreateKnowledgeBean.Chapter.Point> points = new ArrayList<>();
    private final KnowledgeHomeworkApi api = new KnowledgeHomeworkApi();
    private ListView listView;
    private EditText nameEdit, numEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_make_homework);
        findViewById(R.id.bar_left).setOnClickListener(v -> finish()); // the bar's 返回
        listView = (ListView) findViewById(R.id.point_list);
        // Multiple-choice mode is what lets isItemChecked report each row's tick in submit.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        nameEdit = (EditText) findViewById(R.id.homework_name);
        numEdit = (EditText) findViewById(R.id.question_num);
        // The name field starts as the chapter name, and the teacher may change it.
        nameEdit.setText(getIntent().getStringExtra("chapterName"));
        findViewById(R.id.make_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The first argument is an empty string. Results arrive in onChaptersLoaded, or in
        // onError.
        api.loadKnowledgeChapters(this, "", getIntent().getStringExtra("cwID"), getIntent().getStringExtra("cwareID"));
    }

    @Override
    public void onChaptersLoaded(List<TeacherCreateKnowledgeBean.Chapter> chapters, String errMsg) {
        // A null list means the load failed, and errMsg is shown as a toast.
        if (chapters == null) {
            onError(errMsg);
            return;
        }
        String chapterId = getIntent().getStringExtra("chapterID");
        for (TeacherCreateKnowledgeBean.Chapter chapter : chapters) {
            // A chapter's points are kept when no chapterID was passed, when its ID matches, or
            // when there is only one chapter. With chapters A and B and chapterID B, only B's
            // points are kept; with no chapterID, both are kept.
            if (chapterId == null || chapterId.equals(chapter.chapterID) || chapters.size() == 1) points.addAll(chapter.pointList);
        }
        List<String> names = new ArrayList<>();
        for (TeacherCreateKnowledgeBean.Chapter.Point p : points) names.add(p.pointName);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    private void submit() {
        ArrayList<KnowledgePoints.PointListBean> picked = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            // Each ticked point is sent with 0 as its second value.
            if (listView.isItemChecked(i)) picked.add(new KnowledgePoints.PointListBean(points.get(i).pointID, 0));
        }
        String name = nameEdit.getText().toString().trim();
        if (picked.isEmpty() || TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请选择知识点并填写作业名称", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty count field gives 1; otherwise the text must parse as an int.
        int num = TextUtils.isEmpty(numEdit.getText()) ? 1 : Integer.parseInt(numEdit.getText().toString());
        api.submitHomework(this, picked, name, getIntent().getStringExtra("cwID"), num);
    }

    @Override
    public void onHomeworkSubmitted(int workId, String workName, int paperId, int classId) {
        Toast.makeText(this, "作业已生成", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onError(String errMsg) {
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
    }
}
