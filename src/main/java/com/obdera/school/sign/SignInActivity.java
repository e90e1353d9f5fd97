/*
 * Finds the current lesson, asks the server which sign-in type the teacher selected for it, and
 * shows that type's name. A tap then either signs in over Wi-Fi through SignInManager, or opens
 * the digit or gesture screen with the type, the lesson ID and the sign password. signType stays
 * null until the fetch answers with a selected type, and onClick checks it first. Values saved in
 * EventTracker tell whether this user has already signed this lesson with this type.
 */
package com.obdera.school.sign;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.BaseJsonBean;
import com.obdera.school.base.util.EventTracker;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.exam.newexam.util.ExamUtils;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.sence.db.SenceDao;
import com.obdera.school.phone.view.Callback;
import com.obdera.school.sign.entity.SignTypInfo;
import com.obdera.school.sign.iview.activity.GestureSignActivity;
import com.obdera.school.sign.iview.activity.NumberSignActivity;
import com.obdera.school.sign.manager.SignInManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * A student signs into the current lesson in the way the teacher chose: 1 Wi-Fi (signed at once),
 * 2 a four-digit code or 3 a gesture (their screens allow five tries).
 */
public class SignInActivity extends MBaseActivity implements View.OnClickListener {
    /**
     * Holds the sign-type fetch so onDestroy can drop it, and its callbacks then no longer reach
     * the views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private TextView stateTv;
    private String syllabusId;
    /**
     * Stays null until the fetch returns a type with isSelect 1; every branch of onClick depends
     * on it.
     */
    private SignTypInfo.SignTypeListBean signType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void initViews() {
        setTitle("签到");
        stateTv = (TextView) findViewById(R.id.tv_sign_state);
        findViewById(R.id.tv_sign_submit).setOnClickListener(this);
        syllabusId = SenceDao.getCurrentSyllabusId(this);
        if (StringUtil.isEmpty(syllabusId)) {
            stateTv.setText("当前没有课程");
            // Without a lesson no fetch is made, so signType stays null and a tap only reports
            // that sign-in has not started.
            return;
        }
        disposables.add(new ApiService().fetchSignType(ExamUtils.getOnlyNumStr(syllabusId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        SignTypInfo info = JSON.parseObject(body.string(), SignTypInfo.class);
                        if (info != null && info.code == 1 && info.signTypeList != null) {
                            for (SignTypInfo.SignTypeListBean type : info.signTypeList) {
                                // There is no break, so if the server marks several types as
                                // selected, the last one in the list wins.
                                if (type.isSelect == 1) signType = type;
                            }
                        }
                        // A reply whose code is not 1, or that has no list, leaves signType null
                        // and shows 签到未开始. Otherwise signType indexes the name array, so 2 shows
                        // 数字签到 and 3 shows 手势签到.
                        stateTv.setText(signType == null ? "签到未开始" : new String[]{"", "Wi-Fi签到", "数字签到", "手势签到"}[signType.signType]);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed request leaves signType null, so taps report that sign-in has
                        // not started.
                        stateTv.setText("加载失败");
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        if (signType == null) {
            ToastUtil.show(this, "签到未开始");
        } else if (syllabusId.equals(EventTracker.getString("syllabus_id")) && PageExtra.getUid().equals(EventTracker.getString("user_id"))
                && signType.signType == EventTracker.getInt("sign_type")) {
            // The user counts as already signed only when the saved lesson ID, user ID and sign
            // type all match the current ones. A different type set by the teacher lets the
            // student sign again. syllabusId cannot be null here, because signType is only set
            // after the non-empty check.
            ToastUtil.show(this, "您已签到");
        } else if (signType.signType == 1) {
            SignInManager signer = new SignInManager();
            signer.setSignCallback(new Callback<String>() {
                @Override
                public void successCallBack(String result) {
                    // The toast carries the server's msg, so a sign the server refuses is also
                    // reported here; failCallBack only covers a missing lesson or a failed
                    // request.
                    BaseJsonBean bean = JSON.parseObject(result, BaseJsonBean.class);
                    ToastUtil.show(SignInActivity.this, bean.getMsg());
                }

                @Override
                public void failCallBack() {
                    ToastUtil.show(SignInActivity.this, "签到失败");
                }
            });
            signer.signIn(this);
        } else {
            // Type 2 opens the digit screen; any other type that reaches this branch, that is 3,
            // opens the gesture screen.
            Intent intent = new Intent(this, signType.signType == 2 ? NumberSignActivity.class : GestureSignActivity.class);
            intent.putExtra("signType", signType.signType);
            intent.putExtra("syllabusID", syllabusId);
            // The keys signType, syllabusID and signPwd are what the target screens receive.
            intent.putExtra("signPwd", signType.signPwd);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
