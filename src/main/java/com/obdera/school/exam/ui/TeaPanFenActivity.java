/*
 * Screen for scoring one student. It reads the student id and name from the intent, loads that
 * student's answer page into a WebView, and posts the typed score when submit is tapped. The
 * server's reply message is always toasted, and the screen closes only when the reply code is "1".
 */
package com.obdera.school.exam.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obdera.school.R;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.net.CommonParams;

/**
 * Teacher grades one student's subjective answers ("sUserID", "name"): the answers are shown as
 * the server renders them, the score is typed in and saved.
 */
public class TeaPanFenActivity extends Activity {

    private String studentId;
    private EditText scoreEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_d_tea_panfen);
        // Null when the intent has no sUserID extra; the same value is used for both the answer
        // page and the save request.
        studentId = getIntent().getStringExtra("sUserID");
        ((TextView) findViewById(R.id.tv_d_panfen_name)).setText(getIntent().getStringExtra("name"));
        scoreEdit = (EditText) findViewById(R.id.et_d_panfen_score);
        ((WebView) findViewById(R.id.wv_d_panfen_answer)).loadUrl(
                CommonParams.url("courseapi", "/mobile/qzexam/teacher/getStuAnswer.shtm", "sUserID", studentId));
        findViewById(R.id.tv_d_panfen_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitScore();
            }
        });
    }

    private void submitScore() {
        // The trimmed text is sent just as typed; only an empty value is stopped here.
        String score = scoreEdit.getText().toString().trim();
        if (TextUtils.isEmpty(score)) {
            Toast.makeText(this, "请输入分数", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestHelper.post(CommonParams.url("courseapi", "/mobile/qzexam/teacher/saveStuScore.shtm"),
                CommonParams.map("sUserID", studentId, "score", score), new RequestHelper.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSONObject.parseObject(response);
                        Toast.makeText(TeaPanFenActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        // Any other code leaves the screen open, so the score can be corrected and
                        // sent again.
                        if ("1".equals(json.getString("code"))) finish();
                    }

                    @Override
                    public void onFailure() {
                        // Shown when the request itself fails, when there is no server message to
                        // show.
                        Toast.makeText(TeaPanFenActivity.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
