/*
 * Shows title and content fields and a course picker; a send tap checks that all three are filled,
 * sends the notice through NoticeSender, shows the reply's msg, and closes the screen only when
 * the reply's code is "1".
 */
package com.obdera.school.ts.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obdera.school.R;
import com.obdera.school.base.bean.CourseAndClasBen;
import com.obdera.school.phone.entity.PageExtra;

/**
 * Writes and sends a notice to a course's classes. "pageType" "0" starts a new notice, "2"
 * forwards one ("noticeTitle", "noticeContent", "cwareID" filled in).
 */
public class CreateMessageActivity extends Activity implements View.OnClickListener {

    private EditText titleEdit;
    private EditText contentEdit;
    private TextView courseText;
    /**
     * The chosen course: starts as the forwarded cwareID, null for a new notice, and each pick
     * replaces it.
     */
    private String cwareId;
    private CreateMessageDialog courseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_d_create_message);
        titleEdit = (EditText) findViewById(R.id.et_d_notice_title);
        contentEdit = (EditText) findViewById(R.id.et_d_notice_content);
        courseText = (TextView) findViewById(R.id.tv_d_notice_course);
        courseText.setOnClickListener(this);
        findViewById(R.id.tv_d_notice_send).setOnClickListener(this);
        findViewById(R.id.bar_left).setOnClickListener(this);
        cwareId = getIntent().getStringExtra("cwareID");
        // Absent extras pass null to setText, which shows an empty field.
        titleEdit.setText(getIntent().getStringExtra("noticeTitle"));
        contentEdit.setText(getIntent().getStringExtra("noticeContent"));
        // made with the screen: its list answer picks the course (the forwarded one, else the first) before the picker is opened
        courseDialog = new CreateMessageDialog(this, new CreateMessageDialog.OnCourseSelectedListener() {
            @Override
            public void onCourseSelected(CourseAndClasBen cc) {
                // Sets both the id used for sending and the shown course name.
                cwareId = cc.getCwareID();
                courseText.setText(cc.getCourseName());
            }
        }, cwareId);
    }

    @Override
    public void onClick(View v) {
        // Any click other than back or the course row is taken as send.
        if (v.getId() == R.id.bar_left) {
            finish();
            return;
        } else if (v.getId() == R.id.tv_d_notice_course) {
            courseDialog.showWithRefresh(); // a tapped row closes it; a list answer only picks
            return;
        }
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // The text is trimmed, so whitespace-only input counts as empty.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(cwareId)) {
            Toast.makeText(this, "请填写标题、内容并选择课程", Toast.LENGTH_SHORT).show();
            return;
        }
        // Teachers send without a class ID; other users send their own class ID.
        new NoticeSender().sendNotice(PageExtra.isTeacher() ? null : PageExtra.getClassId(), content, cwareId,
                "0", "1", "", title, null, new NoticeSender.NoticeCallback() {
                    @Override
                    public void onResult(String response, String errorMessage) {
                        // A null response means the request failed, and errorMessage is shown
                        // instead.
                        if (response == null) {
                            Toast.makeText(CreateMessageActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject json = JSONObject.parseObject(response);
                        Toast.makeText(CreateMessageActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        // The msg is shown whatever the code; any code other than "1" keeps the
                        // screen open, so the user can edit and send again.
                        if ("1".equals(json.getString("code"))) finish();
                    }
                });
    }
}
