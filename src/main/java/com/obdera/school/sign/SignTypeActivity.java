/*
 * Reads the lesson ID from the syllabusID extra. On save it turns the checked radio button into
 * type 1, 2 or 3 and sends that to the server. The server's msg is always shown; only when the
 * reply is ok does the screen open TeacherSignInActivity and close itself. Errors from the
 * request, or from reading its reply, end in a generic server-error toast.
 */
package com.obdera.school.sign;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.BaseJsonBean;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.exam.newexam.util.ExamUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/** The teacher sets how students sign into a lesson: 1 Wi-Fi, 2 digit code, 3 gesture. */
public class SignTypeActivity extends MBaseActivity implements View.OnClickListener {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RadioGroup typeRg;
    /**
     * Set once in initViews from the syllabusID extra and sent with every save.
     */
    private String syllabusId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_type;
    }

    @Override
    protected void initViews() {
        setTitle("签到方式");
        syllabusId = getIntent().getStringExtra("syllabusID");
        typeRg = (RadioGroup) findViewById(R.id.rg_sign_type);
        findViewById(R.id.tv_sign_type_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int checked = typeRg.getCheckedRadioButtonId();
        // With nothing checked, getCheckedRadioButtonId returns -1, which matches no button, so
        // type is null.
        String type = checked == R.id.rb_sign_wifi ? "1" : checked == R.id.rb_sign_number ? "2" : checked == R.id.rb_sign_gesture ? "3" : null;
        if (type == null) {
            ToastUtil.show(this, "请选择签到方式");
            return;
        }
        // Each tap adds its own request, and the CompositeDisposable keeps all of them so
        // onDestroy can clear them.
        disposables.add(new ApiService().setSignType(ExamUtils.getOnlyNumStr(syllabusId), type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        BaseJsonBean bean = JSON.parseObject(body.string(), BaseJsonBean.class);
                        ToastUtil.show(SignTypeActivity.this, bean.getMsg());
                        // finish() runs after the next screen starts, so Back from that screen
                        // does not return here.
                        if (bean.isOk()) {
                            startActivity(new Intent(SignTypeActivity.this, TeacherSignInActivity.class));
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An exception thrown while parsing the reply in accept also lands here.
                        // The radio choice is kept, so the teacher can tap save again.
                        ToastUtil.show(SignTypeActivity.this, "服务器错误，请稍后重试！");
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
