/*
 * Drives random questioning in class. A phone shake or a tap on the moving image plays a shake
 * animation and asks the server for one random student, and a roster screen offers a manual pick
 * instead. The chosen student's photo, name and class are shown with a coin-count picker and a
 * confirm button, which sends the award through CoinSubmitter. isIdle and canShake gate the flow
 * so one shake yields one request: they are cleared in onShakeReady and restored one second after
 * resetShakeState. The server response is parsed on a worker thread and comes back through the
 * event bus to onReponseEventBus. A roster pick arrives through the static
 * RandomAskStudentListFragment.selectedStudent, which onResume reads.
 */
package com.obdera.school.golessons.ui.randomask;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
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
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.exam.newexam.util.ExamUtils;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.entity.gson.GsonShakeOneStudent;
import com.obdera.school.golessons.entity.gson.Student;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.golessons.util.RollCallLoader;
import com.obdera.school.golessons.util.ShakeDetector;
import com.obdera.school.golessons.widget.ListPickerDialog;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.widget.CircleImageView;
import com.obdera.school.phone.util.EventPoster;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 随机提问主界面
 */

public class RandomAskAct1 extends BaseUIActivity {
    public static final String LOG_TAG = RandomAskAct1.class.getSimpleName();
    private CircleImageView ivStudentPhoto;
    private LinearLayout llOneStudent, linearShake,linearResultShake, linearNumsBeans;
    private TextView tvStudentName, tvStudentClassName,tvNumsBeans,btnConfirm,tvPutCoins;
    private ImageView ivMove;
    private ShakeDetector shakeDetector;
    private List<String> coinOptions;
    private ListPickerDialog coinPicker;
    /**
     * Number of coins as a string, sent unchanged by CoinSubmitter. The default "3" matches picker
     * position 2.
     */
    private String coinCount="3";

    /**
     * userID of the student on screen, set by a shake result or a roster pick and passed as
     * studentID when awarding coins. It is null until one of those happens.
     */
    private String selectedUserId=null;

    /**
     * False from the moment a shake is accepted until one second after resetShakeState. While it
     * is false, the end of the animation shows the loading dialog.
     */
    protected boolean isIdle = true;
    /**
     * Checked by onShakeReady and startShake, so extra shakes or taps during a pending request are
     * ignored.
     */
    private boolean canShake=true;
    private RollCallLoader randomStudentLoader;
    private Animation shakeAnimation;

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.act_random_ask1, null);
    }

    @Override
    protected void initData() {
        randomStudentLoader = new RollCallLoader(getApplicationContext());
    }

    @Override
    protected void findViews() {
        super.findViews();
        ivMove = (ImageView) findViewById(R.id.iv_move);
        llOneStudent = (LinearLayout) findViewById(R.id.ll_one_student);
        linearShake = (LinearLayout) findViewById(R.id.linear_shake);
        linearResultShake = (LinearLayout) findViewById(R.id.linear_result_shake);
        ivStudentPhoto = (CircleImageView) findViewById(R.id.iv_student_photo);
        tvStudentName = (TextView) findViewById(R.id.tv_student_name);
        tvStudentClassName = (TextView) findViewById(R.id.tv_student_class_name);
        linearNumsBeans = (LinearLayout) findViewById(R.id.linear_nums_beans);
        btnConfirm = (TextView) findViewById(R.id.btn_confim);
        tvNumsBeans = (TextView) findViewById(R.id.tv_nums_beans);
        tvPutCoins =(TextView) findViewById(R.id.tv_putcoins_nums);

        //花名册入口
        titleBar.getRightText().setBackgroundResource(R.drawable.icon_btn_hmc);

        //奖励金豆数量选项
        coinOptions=new ArrayList<>();
        // i runs from 1 to 5, giving the options "1" to "5".
        for (int i=1;i<6;i++){
            coinOptions.add(i+"");
        }
        coinPicker=new ListPickerDialog(this,coinOptions,"请设置奖励金豆数量", new ListPickerDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
              // Position is zero-based, so position 0 gives "1" and position 4 gives "5". The
              // label shows the same text taken from coinOptions.
              coinCount=(position+1)+"";
                tvNumsBeans.setText(coinOptions.get(position));
            }
        });

    }

    @Override
    protected void setListeners() {

        ivMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //随机点名摇一摇
                startShake();
            }
        });


        //点击设置金豆
        linearNumsBeans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示设置金豆数
                coinPicker.show();
            }
        });


        //点击确认
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed in the callback for both outcomes.
                showProgressDialog("正在上传数据...");
                    //上传奖励金豆
                    CoinSubmitter submitter=new CoinSubmitter();
                    // Syllabus and course ids come from the launching Intent's "SyllabusID" and
                    // "CourseID" extras. An absent extra gives null.
                    String syllabusId=getIntent().getStringExtra("SyllabusID");
                    String courseId=getIntent().getStringExtra("CourseID");
                    submitter.submit(coinCount,selectedUserId,syllabusId,courseId,new CoinSubmitter.SubmitCallback() {
                        @Override
                        public void onSubmitResult(String result, String error) {
                            dismissProgressDialog();
                            // On failure the picker and button stay visible, so the award can be
                            // sent again.
                            if (error!=null){
                                ToastUtil.show(RandomAskAct1.this,error);
                                return;
                            }
                            // INVISIBLE keeps the space of the picker and button, so the layout
                            // does not shift when the awarded text appears.
                            linearNumsBeans.setVisibility(View.INVISIBLE);
                            btnConfirm.setVisibility(View.INVISIBLE);
                            tvPutCoins.setVisibility(View.VISIBLE);
                            String coin="<font color= '#21c4ce'>%s</font>";
                            String content="已奖励"+coin+"个金豆";
                            // coinCount fills the %s inside the font tag. With "3", only the digit
                            // 3 is drawn in the tinted colour.
                            tvPutCoins.setText(Html.fromHtml(String.format(content,coinCount)));
                        }
                    });
            }
        });


        //标题栏花名册按钮
        titleBar.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击进入学生列表
                startActivity(new Intent(RandomAskAct1.this,RosterStudentListAct.class));
            }
        });
    }


    @Override
    protected void initTitle() {

        setRandomAskTitle();
    }

    private void setRandomAskTitle() {
        TextView tv = titleBar.getTitleText();
        tv.setText("随机提问");
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //启动摇动 listener
        if (shakeDetector == null) {
            Log.v(LOG_TAG, "new");
            shakeDetector = new ShakeDetector(this);
            shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {
                @Override
                public void onShake() {
                    onShakeReady();
                }
            });
        } else {
            Log.v(LOG_TAG, "start");
            shakeDetector.start();
        }


        // This is set when a row in the roster list is tapped, which also finishes the roster
        // screen and returns here. Nothing here clears it before onDestroy, so every resume shows
        // this student again.
        Student student = RandomAskStudentListFragment.selectedStudent;
        if (student != null ){
            //显示从花名册中选中的学生
            selectedUserId=student.getUserID();
            if (!TextUtils.isEmpty(student.getIconurl())) {
                Picasso.with(context)
                        .load(student.getIconurl())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.def_nan)
                        .error(R.drawable.def_nan)
                        .into(ivStudentPhoto);
            }
            if (!TextUtils.isEmpty(student.getFullname()))
                tvStudentName.setText(student.getFullname());
            else
                tvStudentName.setText(student.getUsername());
            tvStudentClassName.setText(student.getClassName());
            //显示学生信息界面，并显示 输入金豆
            linearResultShake.setVisibility(View.VISIBLE);
            linearShake.setVisibility(View.GONE);
            linearNumsBeans.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
            tvPutCoins.setVisibility(View.GONE);
        }


    }


    @Override
    protected void onPause() {
        Log.v(LOG_TAG, "onPause");
        super.onPause();
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shakeDetector = null;
        if (randomStudentLoader != null) {
            randomStudentLoader.release();
        }
        randomStudentLoader = null;
        // Clearing the static pick stops a later launch of this screen from showing a student
        // chosen in an earlier one.
        RandomAskStudentListFragment.selectedStudent=null;
    }

    //摇动触发
    protected void onShakeReady() {
        // This returns at once while a request is pending.
        if (!canShake) {
            return;
        }
        // Each accepted shake brings back the coin picker and confirm button and hides the
        // previous "awarded" text.
        linearNumsBeans.setVisibility(View.VISIBLE);
        btnConfirm.setVisibility(View.VISIBLE);
        tvPutCoins.setVisibility(View.GONE);

        // canShake is still true here, so startShake plays the animation and starts the loader
        // before both flags are cleared.
        startShake();
        canShake = isIdle = false; // until the pick is shown (resetShakeState): the animation's start calls here again


        // 随机点一名学生
        requestRandomStudent(PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());

    }


    protected void startShake() {
        // 开始摇动动画
        if (shakeAnimation == null) {
            // The animation is loaded once and reused, and its listener is attached only on that
            // first load.
            shakeAnimation = AnimationUtils.loadAnimation(RandomAskAct1.this,
                    R.anim.shake);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                // A tap on ivMove reaches onShakeReady through this listener, so taps and physical
                // shakes share one request path. Once the flags are cleared, the re-entry returns
                // immediately.
                @Override
                public void onAnimationStart(Animation animation) {
                    //动画开始，触发摇动处理
                    onShakeReady();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // While a shake is being handled, the end of the animation shows the loading
                    // dialog and finishes the loader run begun in startShake. resetShakeState
                    // dismisses the dialog afterwards.
                    if (!isIdle) {
                        showProgressDialog("正在获取数据...");//动画结束，显示提示框
                        //摇动结束
                        randomStudentLoader.finish();
                    }
                }
            });
        }
        // When canShake is false, the animation and loader are left alone, so a tap during a
        // pending request does nothing.
        if (canShake) {
            ivMove.startAnimation(shakeAnimation);
            randomStudentLoader.start(0);
        }
    }


    /**
     * This runs after both a successful and a failed shake request. The flags come back only after
     * a one-second delay, so shakes within a second of the result are ignored.
     */
    protected void resetShakeState() {
        // 延时恢复可摇动状态
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isIdle = true;
                canShake = true;
            }
        }, 1000);

        // Cancelling stops the shake animation once a result or error has arrived.
        if (shakeAnimation != null)
            shakeAnimation.cancel();

        dismissProgressDialog();
    }


    /**
     * 提交随机一个学生的请求
     *
     * @param uid              用户id
     */
    private void requestRandomStudent(String uid, String Syllabusid) {
        // Without a user id or cacheDir, no request is made. canShake is restored immediately so
        // the next shake can try again.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(ModelApplication.cacheDir)) {
            canShake = true;
            return;
        }

        ActionUrlBuilder builder = new ActionUrlBuilder();
        // The URL is built from the user id and the string that ExamUtils.getOnlyNumStr derives
        // from ModelApplication.cacheDir.
        String url = builder.getShakeOneStudentUrl(uid, ExamUtils.getOnlyNumStr(ModelApplication.cacheDir));

        RequestHelper.request(url, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String response) {
                // Parsing runs on a new thread, and the parsed object is posted to the event bus,
                // which delivers it to onReponseEventBus.
                new Thread(new Runnable() {
                    public void run() {
                        GsonParser mParser = new GsonParser();
                        GsonShakeOneStudent signInfo = mParser.parse(response, GsonShakeOneStudent.class);
                        EventPoster.post(signInfo);
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                DebugLog.debug(LOG_TAG, "onErrorResponse: ");
                // A network failure only resets the shake state. The panels and the last student
                // shown stay as they were.
                resetShakeState();
            }
        });
    }

    /**
     * 返回结果
     */
    @Subscriber
    private void onReponseEventBus(GsonShakeOneStudent shakeOneStudent) {
        // A success code hides the shake panel and shows the student. Any other code brings the
        // shake panel back with a retry toast. Both branches reset the shake state.
        if (ResponseCodeChecker.isSuccess(shakeOneStudent.getCode())) {
            DebugLog.debug(LOG_TAG, "onReponseEventBus: " + shakeOneStudent.getUsername());
            resetShakeState();
            linearResultShake.setVisibility(View.VISIBLE);
            linearShake.setVisibility(View.GONE);
            showOneStudent(shakeOneStudent);
        }
        else{
            linearResultShake.setVisibility(View.GONE);
            linearShake.setVisibility(View.VISIBLE);
            Toast.makeText(context,"获取失败，请重试",Toast.LENGTH_SHORT).show();
            resetShakeState();
        }
    }

    //摇一摇显示学生界面
    private void showOneStudent(GsonShakeOneStudent shakeOneStudent) {
        //把选中用户保存到临时变量，用于上报奖励金豆
        selectedUserId=shakeOneStudent.getUserID();
        // The photo is loaded only when a URL is present, with def_nan as both placeholder and
        // error image.
        if (!TextUtils.isEmpty(shakeOneStudent.getIconurl())) {
            Picasso.with(context)
                    .load(shakeOneStudent.getIconurl())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.def_nan)
                    .error(R.drawable.def_nan)
                    .into(ivStudentPhoto);
        }
        // Falls back to the username when the full name is empty.
        if (!TextUtils.isEmpty(shakeOneStudent.getFullname()))
            tvStudentName.setText(shakeOneStudent.getFullname());
        else
            tvStudentName.setText(shakeOneStudent.getUsername());
        tvStudentClassName.setText(shakeOneStudent.getClassName());
        llOneStudent.setVisibility(View.VISIBLE);
        DebugLog.debug(LOG_TAG, "initOneStudentView: VISIBLE");
    }
}
