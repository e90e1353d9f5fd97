/*
 * Requests sign data for the lesson ID in the subject_id extra. On success it fills a count line,
 * a grid of signed students and a list of unsigned ones; on failure it only shows a toast.
 */
package com.obdera.school.sign;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.phone.view.Callback;
import com.obdera.school.sign.adapter.SignAdapter;
import com.obdera.school.sign.adapter.UnSignAdapter;
import com.obdera.school.sign.entity.TeacherSignData;
import com.obdera.school.sign.request.SignRequest;

/** One past lesson's sign-in result: the count, who signed and who did not. */
public class SignResultActivity extends MBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_result;
    }

    @Override
    protected void initViews() {
        setTitle("签到结果");
        final TextView countTv = (TextView) findViewById(R.id.tv_result_count);
        final GridView signedGv = (GridView) findViewById(R.id.gv_result_signed);
        final ListView unsignedLv = (ListView) findViewById(R.id.lv_result_unsigned);
        // The three views are final locals so the anonymous callback can fill them when the data
        // comes back.
        new SignRequest().requestSignData(this, new Callback<TeacherSignData>() {
            @Override
            public void successCallBack(TeacherSignData data) {
                // Shows the signed count over the class size, for example 已签到 28/30.
                countTv.setText("已签到 " + data.getSignCoun() + "/" + data.getClassCoun());
                signedGv.setAdapter(new SignAdapter(SignResultActivity.this, data.getSignList()));
                // No retry listener is set here, so tapping an unsigned row does nothing on this
                // screen.
                unsignedLv.setAdapter(new UnSignAdapter(SignResultActivity.this, data.getUnSignList()));
            }

            @Override
            public void failCallBack() {
                ToastUtil.show(SignResultActivity.this, "暂无签到数据");
            }
        }, getIntent().getStringExtra("subject_id"));
    }
}
