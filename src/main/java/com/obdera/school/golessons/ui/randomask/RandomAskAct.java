/*
 * Picks a random student to answer and shows that student's photo, name and class. A shake from
 * ShakeDetector or a tap on the move button starts a shake animation, and the animation's start
 * callback sends the request. The response is parsed on a worker thread and posted on the event
 * bus to onReponseEventBus, which shows the student. Two shared flags gate the cycle: canAsk
 * blocks new asks while one is running, and isShakeDone tells the animation's end whether a
 * response is still pending. onAskFinished resets both flags one second later.
 */
package com.obdera.school.golessons.ui.randomask;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.log.DebugLog;
import com.obdera.school.R;
import com.obdera.school.exam.newexam.util.ExamUtils;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.entity.gson.GsonShakeOneStudent;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.golessons.util.RollCallLoader;
import com.obdera.school.golessons.util.ShakeDetector;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.widget.CircleImageView;
import com.obdera.school.phone.util.EventPoster;
import com.squareup.picasso.Picasso;

import org.simple.eventbus.Subscriber;

public class RandomAskAct extends BaseUIActivity {

    public static final String TAG = RandomAskAct.class.getSimpleName();

    private ImageView rosterButton;
    private ImageView moveButton;

    private LinearLayout oneStudentLayout;
    private CircleImageView studentPhoto;
    private TextView studentNameView;
    private TextView studentClassView;

    private ShakeDetector shakeDetector;
    private Animation shakeAnimation;
    private RollCallLoader rollCallLoader;

    /**
     * Cleared in onShakeStart. It is set back immediately when no request can be built, otherwise
     * one second after onAskFinished.
     */
    private boolean canAsk = true;

    /**
     * False from the moment a request is sent until onAskFinished's delayed reset; a pending
     * response at animation end shows the progress dialog.
     */
    protected boolean isShakeDone = true;


    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.act_random_ask, null);
    }

    @Override
    protected void initView() {
        super.initView();
        rosterButton = (ImageView) findViewById(R.id.iv_roster);
        moveButton = (ImageView) findViewById(R.id.iv_move);

        oneStudentLayout = (LinearLayout) findViewById(R.id.ll_one_student);
        studentPhoto = (CircleImageView) findViewById(R.id.iv_student_photo);
        studentNameView = (TextView) findViewById(R.id.tv_student_name);
        studentClassView = (TextView) findViewById(R.id.tv_student_class_name);


    }

    @Override
    protected void initData() {
        rollCallLoader = new RollCallLoader(getApplicationContext());

    }


    @Override
    protected void initListener() {
        rosterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RandomAskAct.this, RosterStudentListAct.class));
            }
        });

        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShakeAnimation();
            }
        });
    }

    @Override
    protected void loadData() {
        setTitleText();
    }

    private void setTitleText() {
        titleBar.getTitleText().setText("随机提问");
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume creates the detector; later resumes call start() on the one that
        // onPause stopped.
        if (shakeDetector == null) {
            Log.v(TAG, "new");
            shakeDetector = new ShakeDetector(this);
            shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {
                @Override
                public void onShake() {
                    startShakeAnimation();
                }
            });
        } else {
            Log.v(TAG, "start");
            shakeDetector.start();
        }


    }

    @Override
    protected void onPause() {
        Log.v(TAG, "onPause");
        super.onPause();
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shakeDetector = null;

        if (rollCallLoader != null) {
            rollCallLoader.release();
        }
        rollCallLoader = null;

    }


    /**
     * 晃动动画开始回调
     */
    protected void onShakeStart() {
        // Runs from onAnimationStart. canAsk is cleared first, so the nested startShakeAnimation
        // call sees false and neither restarts the animation nor calls rollCallLoader.start again.
        if (canAsk) {
            canAsk = false;
            startShakeAnimation();
            requestOneStudent(PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());

        }

    }


    /**
     * 开始晃动动画
     */
    protected void startShakeAnimation() {

        // The animation and its listener are created once and reused for every later ask.
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    onShakeStart();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If no response has arrived by the end of the animation, a progress dialog
                    // covers the wait and the loader is stopped; onAskFinished dismisses the
                    // dialog.
                    if (!isShakeDone) {
                        showProgressDialog("正在获取数据...");
                        rollCallLoader.stop();
                    }
                }
            });
        }
        // Shakes and taps made while an ask is in flight are ignored here.
        if (canAsk) {
            moveButton.startAnimation(shakeAnimation);
            rollCallLoader.start(0);
        }

    }


    protected void onAskFinished() {
        // The animation is cancelled and the dialog dismissed at once, but the flags reset only
        // after 1000 ms, so a new ask cannot start within a second of the last result.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isShakeDone = true;
                canAsk = true;
            }
        }, 1000);

        if (shakeAnimation != null)
            shakeAnimation.cancel();
        dismissProgressDialog();
    }


    private void requestOneStudent(String uid, String prepareId) {

        // Without a uid or cacheDir no request is sent. canAsk is restored at once and isShakeDone
        // stays true, so the animation end shows no dialog.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(ModelApplication.cacheDir)) {

            String projectName = ExamUtils.getOnlyNumStr(ModelApplication.cacheDir);

            String oneStudentUrl = new ActionUrlBuilder().getShakeOneStudentUrl(uid, projectName);
            // Set before sending so that a slow response makes onAnimationEnd show the progress
            // dialog.
            isShakeDone = false;
            RequestHelper.request(oneStudentUrl, new RequestHelper.HttpCallback() {
                @Override
                public void onSuccess(final String response) {
                    // Parsing runs off the callback's thread, and EventPoster hands the parsed
                    // object to onReponseEventBus.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GsonShakeOneStudent userInfo = new GsonParser().parse(response, GsonShakeOneStudent.class);
                            EventPoster.post(userInfo);
                        }
                    }).start();
                }

                @Override
                public void onFailure() {
                    DebugLog.log(TAG, "onErrorResponse: ");
                    onAskFinished();
                }
            });
        } else {
            canAsk = true;
        }


    }


    @Subscriber
    private void onReponseEventBus(GsonShakeOneStudent userInfo) {
        // Only a success code shows the student. Any other code shows a toast and ends the ask.
        if (ResponseCodeChecker.isSuccess(userInfo.getCode())) {
            DebugLog.log(TAG, "onReponseEventBus: " + userInfo.getUsername());
            onAskFinished();
            showStudent(userInfo);
        } else {
            Toast.makeText(context, "获取失败，请重试", Toast.LENGTH_SHORT).show();
            onAskFinished();
        }


    }


    private void showStudent(GsonShakeOneStudent oneStudent) {

        // The photo is loaded only when the icon URL is non-empty; otherwise the previous
        // student's picture stays in place.
        if (!TextUtils.isEmpty(oneStudent.getIconurl())) {
            Picasso.with(context)
                    .load(oneStudent.getIconurl())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.def_nan)
                    .error(R.drawable.def_nan)
                    .into(studentPhoto);
        }

        // Falls back to the username only when the full name is exactly the empty string.
        if (!"".equals(oneStudent.getFullname())) {
            studentNameView.setText(oneStudent.getFullname());
        } else {
            studentNameView.setText(oneStudent.getUsername());
        }

        studentClassView.setText(oneStudent.getClassName());
        // Made visible on the first student shown and never hidden again by this class.
        oneStudentLayout.setVisibility(View.VISIBLE);

        DebugLog.log(TAG, "initOneStudentView: VISIBLE");
    }


}
