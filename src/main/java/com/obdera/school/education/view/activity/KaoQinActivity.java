/*
 * Attendance screen. It shows the student's sign-in status and routes to a number or gesture
 * sign-in page or to a leave page. Each time the screen becomes visible, onStart reloads the
 * detail, so the status refreshes after returning from those pages. showDetail stores signPwd,
 * signStatus, signType and leaveState, and onClick reads all of them. The sign-in button checks,
 * in order, the displayed status text, then signStatus, then a locally saved failed sign-in. The
 * leave button chooses a page from leaveState and the isCando flag taken from the launching
 * intent.
 */
package com.obdera.school.education.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.check.resp.JiaTiaoDetailResp;
import com.obdera.school.base.util.EventTracker;
import com.obdera.school.education.presenter.JiaTiaoDetailPresenter;
import com.obdera.school.phone.entity.PageExtra;

/**
 * 考勤页面
 * @describe (考勤页面)
 */
public class KaoQinActivity extends BaseActivity implements JiaTiaoDetailContract.View2 {
    private TextView titleView;
    private TextView rightButton;
    private TextView leftButton;
    private TextView statusView;
    private TextView startSignView;
    private TextView leaveView;

    /**
     * These four values are cached from the latest showDetail; the three sign values stay null
     * until the first response.
     */
    private String signPwd;
    private String signStatus;
    private String signType;
    private String isCando;

    /**
     * "0" means the server returned no leaveInfo and "1" means it did; it starts at "0" before any
     * response.
     */
    private String leaveState  = "0";
    JiaTiaoDetailContract.Presenter presenter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.act_yuren_kaoqin);
    }

    @Override
    protected void findViews() {
        titleView = (TextView)findViewById(R.id.titlebarTextView);
        rightButton = (TextView) findViewById(R.id.rightButton);
        leftButton = (TextView) findViewById(R.id.leftButton);
        startSignView = (TextView) findViewById(R.id.tv_kaoqin_kaishiqiandao);
        leaveView = (TextView) findViewById(R.id.tv_kaoqin_woyaoqingjia);
        statusView = (TextView) findViewById(R.id.tv_kaoqin_status);
        titleView.setText("考勤");
        //接收是否过任务时间的参数
        Intent intent = getIntent();
        // A value of "0" blocks opening a new leave request; any other value, null included,
        // allows it.
        isCando = intent.getStringExtra("isCando");
        //获取签到信息
        presenter = new JiaTiaoDetailPresenter(this,context);
        presenter.onConfirm();
    }

    /**
     * 返回页面，更改签到状态
     */
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on first display and on every return, so each visit reloads sign and leave
        // state.
        LoadingDialog.show(context, "请稍候...");
        presenter.load();
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setListeners() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        leaveView.setOnClickListener(this);
        startSignView.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    //按钮监听
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();

        if(R.id.rightButton == i){

        } else if(R.id.leftButton == i){
            finish();
        }
        else if(R.id.tv_kaoqin_kaishiqiandao == i) {
            // Compares against the exact text that showDetail writes for attendance "1", so the
            // two strings must stay identical.
            if("考勤状态：正常签到".equals(statusView.getText().toString().trim())){
                ToastUtil.show(context,"您已签到");
                return;
            } else if ("0".equals(signStatus)){
                //1.用signType的值判断是什么类型的签到
                //2.如果signStatus=0,提示"签到未开始";如果signStatus=2，提示“签到已结束”；
                // 如果signStatus=1，则进入签到详情页面
                ToastUtil.show(context,"签到未开始");
                return;
            } else if ("2".equals(signStatus)){
                ToastUtil.show(context,"签到已结束");
                return;
            }
            else  if ("1".equals(signStatus)){
                //本地记录了该用户此类签到失败时，不能再签到
                String signUid = EventTracker.getString("education_user_id");
                int originCode = EventTracker.getInt("education_sign_type");
                // Blocks sign-in when the stored user equals the current user and the stored type
                // equals this sign type. For example, stored type 2 with signType "2" shows the
                // failure toast. signType must be a numeric string here, or parseInt throws.
                if((signUid.equals(PageExtra.getUid())) && (originCode == Integer.parseInt(signType))){
                    ToastUtil.show(context,"您已签到失败，不能签到！");
                    return;
                }else{
                    // Only types "1" (number) and "2" (gesture) open a page; any other signType
                    // does nothing.
                    if ("1".equals(signType)){
                        //1. 数字签到，signType=1
                        Intent intent = new Intent(this,EducateNumberSignActivity.class);
                        intent.putExtra("signType",1);
                        // The sign password from the latest detail is handed to the sign page.
                        intent.putExtra("signPwd",signPwd);
                        startActivity(intent);
                    } else if ("2".equals(signType)){
                        //2.手势签到，signType=2
                        Intent intent = new Intent(this,EducateGestureSignActivity.class);
                        intent.putExtra("signType",2);
                        intent.putExtra("signPwd",signPwd);
                        startActivity(intent);
                    }
                }
            }
        }
        else if(R.id.tv_kaoqin_woyaoqingjia == i) {
            //没有请假信息时进入“我要请假”页面，已有请假信息时进入“我的请假”页面
            if("0".equals(leaveState)){//没有请假信息
                // With no leave record, an isCando of "0" stops new leave requests.
                if ("0".equals(isCando)){
                    ToastUtil.show(context,"任务已结束");
                } else {
                    startActivity(new Intent(this,WoYaoQingJiaActivity.class));
                }
            } else{//已经有保存的数据，直接进入已填写页面
                // An existing leave record always opens the filled-in leave page, whatever isCando
                // says.
                startActivity(new Intent(this,WoDeQingJiaActivity.class));
            }
        }
    }

    @Override
    public void showDetail(JiaTiaoDetailResp m) {
        LoadingDialog.dismiss(context);
        //如果接口leaveInfo返回值存在，则请假按钮为已填写，如果不存在，请假按钮为空
        if(m.leaveInfo == null){
            // Only null leaveInfo counts as no leave; any object, even an empty one, sets "1".
            leaveState = "0";
        }else {
            leaveState = "1";
        }
        //signStatus为1或2时显示考勤状态
        if("1".equals(m.signStatus) || "2".equals(m.signStatus)){
            //接口attendance 1,正常签到 2,事假 3,病假 4,迟到 5,缺勤
            if("1".equals(m.attendance)){
                // Attendance values outside "1" to "5" leave the previous status text unchanged.
                statusView.setText("考勤状态：正常签到");
            }else if("2".equals(m.attendance)){
                statusView.setText("考勤状态：事假");
            }else if("3".equals(m.attendance)){
                statusView.setText("考勤状态：病假");
            }else if("4".equals(m.attendance)){
                statusView.setText("考勤状态：迟到");
            }else if("5".equals(m.attendance)){
                statusView.setText("考勤状态：缺勤");
            }
        } else {
            // Any other signStatus, null included, shows "not started".
            statusView.setText("考勤状态：未开始签到");
        }
        //保存签到信息
        signPwd = m.signPwd;//签到密码作为参数
        // These are updated after the view so the next click uses the newest server values.
        signStatus = m.signStatus;
        signType = m.signType;
    }

    @Override
    public void showError(String msg) {
        LoadingDialog.dismiss(context);
        ToastUtil.show(context, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onCancel();
    }
}
