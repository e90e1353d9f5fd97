/*
 * Lets a teacher pick target classes, a send time and a deadline for a homework paper. The teacher
 * can then publish it, or save its name, answer visibility and classes. initData reads the intent
 * extras and the class list cached in preferences. initViews builds one selectable row per class,
 * pre-ticking those named in the incoming class IDs, and sets up the two date pickers. Each row's
 * selection lives in its view tag, and the row view is kept in its class map under an empty-string
 * key. The select-all, validation and ID-collection code all read that key. Publishing goes
 * through a confirm dialog and HomeworkSubmitter, whose callbacks report back here.
 */
package com.obdera.school.second.homework.teacher.edit;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.CommonUtils;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.prepare.util.CourseUtils;
import com.obdera.school.prepare.view.DatePickerDialog;
import com.obdera.school.teacher.activity.PrepareDetailApi;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.lesson.DrawableHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Activity for selecting classes and deadlines when sending a homework/assignment.
 * Handles class selection, send/end time configuration, and submitting the assignment to the server.
 */
public class SendAssignmentActivity extends BaseUIFragmentActivity implements HomeworkSubmitter.SubmitCallback {

    private TextView tv_buswork, tv_send_time, tv_end_time, tv_all_check, tv_give_up, tv_send;
    private LinearLayout ll_class_list, ll_send_time, ll_end_time;
    /**
     * Filled from intent extras in initData; classID may be a comma-separated list of IDs.
     */
    String className, workID, paperID, cwareID, classID;
    /**
     * Send time in yyyy-MM-dd HH:mm form; it gains :00 seconds only just before submitting.
     */
    String sendTime;
    private String showAnswer, workName;
    /**
     * One map per class with keys classID and className. Once addClassViews runs, the empty-string
     * key also holds that class's row view.
     */
    public List<Map<String, Object>> classList = new ArrayList<>();
    private CheckBox cb_sendpaper_look;
    private boolean flagSetCourse;
    /**
     * Classes to pre-tick; stays null when no usable class IDs came in.
     */
    private String[] classIDs;
    /**
     * Current minute, captured in initDatePickers. It is the send picker's opening value and the
     * base for both pickers' limits.
     */
    private String curTime;
    private DatePickerDialog mDateDialog, cDateDialog;

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.act_send_assignment, null);
    }

    @Override
    protected void initData() {
        try {
            AppLog.logDebug(">] SendAssignmentActivity 发布作业");
            titleBar.setTitle("");
            cb_sendpaper_look = (CheckBox) findViewById(R.id.cb_sendpaper_look);

            // The int extra becomes a "1"/"0" string. That string sets the checkbox below, and
            // both HomeworkSubmitter calls use the same form.
            showAnswer = "" + getIntent().getIntExtra("showAnswer", 0);
            workID = getIntent().getStringExtra("workID");
            paperID = getIntent().getStringExtra("paperID");
            className = getIntent().getStringExtra("className");
            classID = getIntent().getStringExtra("classID");
            cwareID = getIntent().getStringExtra("cwareID");

            // EditHomeworkAndExamAct sends a missing class as the text "null", which names no class.
            if (!TextUtils.isEmpty(classID) && !"null".equals(classID)) {
                classIDs = classID.split(",");
            }
            workName = getIntent().getStringExtra("workName");
            flagSetCourse = getIntent().getBooleanExtra("flag", true);

            if ("1".equals(showAnswer)) {
                cb_sendpaper_look.setChecked(true);
            }
            // The class list is stored as JSON in preferences. Each entry becomes a map so its row
            // view can later sit beside the ID and name.
            String list = AppPreferences.getInstance().readString("classList", null);
            List<LessonListBean.LessonDetail.ClassDetail> arrLList = null;
            if (null != list) {
                arrLList = com.alibaba.fastjson.JSON.parseObject(list, new com.alibaba.fastjson.TypeReference<List<LessonListBean.LessonDetail.ClassDetail>>() {
                });
            }
            for (int i = 0; i < arrLList.size(); i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("classID", arrLList.get(i).classID);
                map.put("className", arrLList.get(i).className);
                this.classList.add(map);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void addListeners() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        try {
            tv_buswork = (TextView) findViewById(R.id.tv_buswork);// 作业名
            if (!TextUtils.isEmpty(workName)) {
                tv_buswork.setText(workName);
            }
            tv_send_time = (TextView) findViewById(R.id.tv_send_time);// 发布作业时间
            tv_end_time = (TextView) findViewById(R.id.tv_end_time);// 作业截止时间

            tv_all_check = (TextView) findViewById(R.id.tv_all_check);
            // Select-all starts as "0". It becomes "1" only when the number of incoming class IDs
            // equals the number of classes: three classes with classID "a,b,c" give "1". Only the
            // counts are compared, not the IDs.
            tv_all_check.setTag("0");
            if (classIDs != null) {
                if (classList.size() == classIDs.length) {
                    tv_all_check.setTag("1");
                    DrawableHelper.setDrawableLeft(this, tv_all_check, R.drawable.list_btn_checkbox_unselected);
                }
            }
            tv_give_up = (TextView) findViewById(R.id.tv_give_up);

            tv_send = (TextView) findViewById(R.id.tv_send);
            ll_class_list = (LinearLayout) findViewById(R.id.ll_class_list);

            ll_send_time = (LinearLayout) findViewById(R.id.ll_send_time);
            ll_end_time = (LinearLayout) findViewById(R.id.ll_end_time);

            ll_send_time.setOnClickListener(this);
            ll_end_time.setOnClickListener(this);
            tv_all_check.setOnClickListener(this);
            tv_give_up.setOnClickListener(this);
            tv_send.setOnClickListener(this);
            if (flagSetCourse) {
            }

            // Rows are built after initData has set classList and classIDs, since the pre-ticking
            // reads both.
            addClassViews();
            initDatePickers();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_send_time: {
                // The send picker opens at the time captured when the pickers were built; the end
                // picker opens at the deadline currently shown.
                mDateDialog.show(curTime);
                break;
            }
            case R.id.ll_end_time: {
                cDateDialog.show(tv_end_time.getText().toString());
                break;
            }
            case R.id.tv_all_check:
                toggleAllClasses();
                break;
            case R.id.tv_give_up: {
                // Saving reads the checkbox and name as they stand now, and an empty name becomes
                // a timestamped default. The loading dialog shown here is closed in onOk or
                // onFail.
                showAnswer = (cb_sendpaper_look.isChecked() ? "1" : "0");
                String name = tv_buswork.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    name = CommonUtils.appendTimestamp("");
                }
                LoadingDialog.show(this);
                new HomeworkSubmitter().updateWorkInfo(this, name, showAnswer, workID, getSelectedClassIds());
                break;
            }
            case R.id.tv_send:
                validateAndSend();
                break;

            default:
                break;
        }

    }

    @Override
    protected void release() {

    }

    /**
     * Toggle select/deselect all classes.
     */
    private void toggleAllClasses() {
        // The tag is read once before the loop, so every row moves to the same state. From "1",
        // all rows and the select-all control become "0"; otherwise all become "1". With no
        // classes nothing changes, not even the select-all tag.
        String allCheckTag = tv_all_check.getTag().toString();
        for (int i = 0; i < classList.size(); i++) {
            Map<String, Object> map = classList.get(i);
            View view = (View) map.get("");
            ImageView iv_is_selected = (ImageView) view.findViewById(R.id.iv_is_selected);
            if ("1".equals(allCheckTag)) {
                tv_all_check.setTag("0");
                view.setTag("0");
                iv_is_selected.setImageResource(R.drawable.list_btn_checkbox_selected);
                DrawableHelper.setDrawableLeft(this, tv_all_check, R.drawable.list_btn_checkbox_selected);
            } else {
                tv_all_check.setTag("1");
                view.setTag("1");
                DrawableHelper.setDrawableLeft(this, tv_all_check, R.drawable.list_btn_checkbox_unselected);
                iv_is_selected.setImageResource(R.drawable.list_btn_checkbox_unselected);
            }
        }
    }

    /**
     * Dynamically add class selection views to the layout.
     */
    private void addClassViews() {
        // Adds one row per class and stores it in its map under the empty-string key. A row's tag
        // is "1" when its classID appears in classIDs and "0" otherwise, and the icon is set to
        // match. With an empty list, a toast is shown and no rows are added.
        try {
            if (null == classList || classList.size() == 0) {
                ToastUtil.showToast(this.context, "");
                return;
            }
            for (int i = 0; i < classList.size(); i++) {
                Map<String, Object> map = classList.get(i);
                View view = inflater.inflate(R.layout.view_create_task_class_item, null);
                // 班级名
                TextView tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
                tv_item_name.setText(map.get("className") + "");

                // The class ID is also kept on the name view's tag.
                tv_item_name.setTag(map.get("classID"));

                ImageView iv_is_selected = (ImageView) view.findViewById(R.id.iv_is_selected);

                map.put("", view);
                view.setTag("0");
                if (classIDs != null) {
                    for (int j = 0; j < classIDs.length; j++) {
                        String classID = classIDs[j];
                        if (classID.equals(map.get("classID").toString())) {
                            iv_is_selected.setImageResource(R.drawable.list_btn_checkbox_unselected);
                            view.setTag("1");
                        }
                    }
                }
                // Each tap flips the row between "0" and "1" and swaps the icon in the same step;
                // the select-all tag is left as it was.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("1".equals(v.getTag().toString())) {
                            iv_is_selected.setImageResource(R.drawable.list_btn_checkbox_selected);
                            v.setTag("0");
                        } else {
                            iv_is_selected.setImageResource(R.drawable.list_btn_checkbox_unselected);
                            v.setTag("1");
                        }
                    }
                });

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll_class_list.addView(view, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * Validate form and show confirmation dialog to submit the assignment.
     */
    private void validateAndSend() {
        // getText returns a CharSequence, so this matches only when the shown text is empty; the
        // current minute is then used.
        if ("".equals(tv_send_time.getText())) {// 如果发布时间为空，取当前时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            sendTime = sdf.format(new Date());
        } else {
            sendTime = tv_send_time.getText().toString();
        }
        // A plain string comparison works as a time check because both values share the
        // zero-padded yyyy-MM-dd HH:mm layout, where text order matches time order. Equal times
        // pass.
        if (sendTime.compareTo(tv_end_time.getText().toString()) > 0) {
            Toast.makeText(this, "截止时间不能早于发布时间", Toast.LENGTH_SHORT).show(); // 时间判断
            return;
        } else {
            boolean flag_send = false;
            // At least one row tagged "1" is required before the confirm dialog opens.
            for (int i = 0; i < classList.size(); i++) {
                View view = (View) classList.get(i).get("");
                if ("1".equals(view.getTag().toString())) {
                    flag_send = true;
                    break;
                }
            }
            if (!flag_send) {
                Toast.makeText(this, "请至少选择一个班级发布", Toast.LENGTH_SHORT).show();
                return;
            }
            showConfirmDialog();
        }

    }

    /**
     * Initialize date picker dialogs for send/end time selection.
     */
    private void initDatePickers() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        curTime = sdf.format(new Date());
        // The deadline defaults to exactly 24 hours after the current minute.
        String afterSecondsTime = CourseUtils.addSecondsToTime(curTime, 24 * 60 * 60L);
        tv_end_time.setText(afterSecondsTime);
        // Both pickers start their range ten 365-day years before curTime. The send picker ends
        // ten such years ahead, while the end picker ends at a fixed 316224000 seconds ahead,
        // slightly further. Each picker writes its chosen value straight into its text view.
        mDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String dateTime) {
                tv_send_time.setText(dateTime);
            }
        }, CourseUtils.addSecondsToTime(curTime, -10 * 365 * 24 * 60 * 60L),// 最小日期
                CourseUtils.addSecondsToTime(curTime, 10 * 365 * 24 * 60 * 60L));// 最大日期
        mDateDialog.setShowTime(true);
        mDateDialog.setLoop(true);
        cDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String dateTime) {
                tv_end_time.setText(dateTime);
            }
        }, CourseUtils.addSecondsToTime(curTime, -10 * 365 * 24 * 60 * 60L),// 最小日期
                CourseUtils.addSecondsToTime(curTime, 316224000L));// 最大日期
        cDateDialog.setShowTime(true);
        cDateDialog.setLoop(true);
    }

    /**
     * Get concatenated class IDs for all selected classes.
     */
    public String getSelectedClassIds() {
        // Each chosen ID is followed by a comma, so the result keeps a trailing comma. Tags 1,0,1
        // over IDs 7,8,9 give "7,9,", and no selection gives an empty string.
        String classID = "";
        for (int i = 0; i < classList.size(); i++) {
            Map<String, Object> map = classList.get(i);
            View view = (View) map.get("");
            if ("1".equals(view.getTag().toString())) {
                classID = classID + map.get("classID") + ",";
            }
        }
        return classID;
    }

    /**
     * Show confirmation dialog and submit the assignment on confirm.
     */
    public void showConfirmDialog() {
        //初始化
        ConfirmDialog2 dialog = new ConfirmDialog2(SendAssignmentActivity.this);
        dialog.show();
        final ConfirmDialog2.DialogViews views = dialog.getViews();
        views.titleView.setText("确认发布该作业吗?");
        views.messageView.setText("");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final String stopTime = tv_end_time.getText().toString();
                // The send time is worked out again when confirm is tapped, so an empty field
                // takes the minute of the tap rather than the minute of validation.
                if (!"".equals(tv_send_time.getText())) {// 如果发布时间为空，取当前时间
                    sendTime = tv_send_time.getText().toString();
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    sendTime = sdf.format(new Date());
                }
                // Both times gain :00 seconds here, giving the yyyy-MM-dd HH:mm:ss form passed to
                // submitAnswers.
                final String finalStopTime = stopTime + ":00";// 补上秒
                sendTime = sendTime + ":00";// 补上秒

                String name = tv_buswork.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    name = CommonUtils.appendTimestamp("");
                }

                // The order check repeats because the send time may have moved on since
                // validateAndSend. An empty send field validated at 09:59 against a 10:00
                // deadline, then confirmed at 10:01, is refused here.
                if (sendTime.compareTo(finalStopTime) > 0) {
                    ToastUtil.showToast(context, "作业的发布时间必须早于截止时间");
                } else {
                    showAnswer = (cb_sendpaper_look.isChecked() ? "1" : "0");
                    new HomeworkSubmitter().submitAnswers(SendAssignmentActivity.this, workID, sendTime, finalStopTime, getSelectedClassIds(), name, paperID, showAnswer, cwareID);
                }
            }
        });
        // Not cancelable, so the back key does not close the confirm dialog.
        dialog.setCancelable(false);
    }

    @Override
    public void onResponse(final String response) {
        com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response);
        AppLog.logDebug(">] sendDataHttpSuccess=" + result.toJSONString());
        // A code of "1" means the work was published: the screen closes. When the pagetype
        // preference is set, the workID from the response also goes to PrepareDetailApi, with this
        // activity as its callback. Any other code shows the server's msg text.
        if ("1".equals(result.getString("code"))) { // 作业发布成功
            ToastUtil.showToast(context, "作业发布成功");
            finish();
            if (AppPreferences.getInstance().getBoolean("pagetype", false)) {
                String workId = result.getString("workID");
                PrepareDetailApi prepareDetailApi = new PrepareDetailApi();
                prepareDetailApi.addDetailAndSubmit(workId, this);
            }

        } else { // 作业发布失败
            ToastUtil.showToast(context, result.getString("msg"));
        }
    }

    @Override
    public void onError(String error) {
        // Shows only a generic failure toast; the screen stays open so the teacher can try again.
        AppLog.logDebug(">] sendDataHttpFailed=");
        ToastUtil.showToast(this.context, "作业发布失败");
    }

    /**
     * Closes the screen and dismisses the loading dialog shown before updateWorkInfo.
     */
    @Override
    public void onOk() {
        finish();
        ToastUtil.showToast(this, "");
        LoadingDialog.dismiss();
    }

    @Override
    public void onFail() {
        ToastUtil.showToast(this, "");
        LoadingDialog.dismiss();
    }

}
