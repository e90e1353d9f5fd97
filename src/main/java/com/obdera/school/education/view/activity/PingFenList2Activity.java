/*
 * Shows a list of students for scoring, collects each entered score into a map keyed by student
 * ID, and submits the scores as JSON after a confirm dialog. The presenter loads the list and
 * calls back showPoints, which decides from isOnlySelf whether scoring is allowed. showPoints then
 * installs an edit adapter whose change callback keeps scoreMap current. Tapping submit compares
 * the number of scored students with the number of distinct students, then serializes the map's
 * values. The presenter reports back through showError, which leaves the screen open, or
 * showMessage, which closes it.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.education.adapter.PointEditAdapter;
import com.obdera.school.education.bean.GroupPointStuObj;
import com.obdera.school.education.bean.ListPointObj;
import com.obdera.school.education.presenter.ListPointPresenter;
import com.obdera.school.exam.submit.ListJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PingFenList2Activity extends BaseActivity implements ListPointContract.View2 {

    private TextView titleTv;
    private TextView rightBtn;
    private TextView leftBtn;
    private ListView listView;
    private TextView submitBtn;
    ListPointContract.Presenter scorePresenter;
    private PointEditAdapter adapter;
    private List<ListPointObj> pointList = new ArrayList<>();
    private List<GroupPointStuObj> groupPointStuList = new ArrayList<>();
    private boolean editable;
    /**
     * Maps each student ID to the score last entered for that student. An entry exists only while
     * that student's score text is non-empty.
     */
    Map<String, GroupPointStuObj> scoreMap = new HashMap<>();

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.act_yuren_pointlist);
    }

    @Override
    protected void findViews() {
        titleTv = (TextView) findViewById(R.id.titlebarTextView);
        rightBtn = (TextView) findViewById(R.id.rightButton);
        leftBtn = (TextView) findViewById(R.id.leftButton);
        titleTv.setText("评分");
        listView = (ListView) findViewById(R.id.lv_yuren_pointlist);
        submitBtn = (TextView) findViewById(R.id.tv_yuren_pointlist_submit);
        scorePresenter.onConfirm();
    }

    @Override
    protected void initData() {
        scorePresenter = new ListPointPresenter(this, context);
        LoadingDialog.show(context, "请稍候...");
        //请求数据
        scorePresenter.load();
    }

    @Override
    protected void addListeners() {
        rightBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.rightButton == id) {
            // 右侧按钮不做处理

        } else if (R.id.leftButton == id) {
            finish();

        } else if (R.id.tv_yuren_pointlist_submit == id) {
            // 按钮要判断是否评分完再提交
            groupPointStuList.clear();
            // Holds distinct student IDs, so a student listed twice counts once. Example: three
            // students with two scored gives 3 against 2, so the toast shows and nothing is sent.
            Set<String> idsSet = new HashSet<>();
            for (ListPointObj stu : pointList) {
                idsSet.add(stu.getStudentID());
            }
            // The list is filled before the count check. Its order follows HashMap iteration, not
            // the on-screen order.
            Iterator<GroupPointStuObj> iterator = scoreMap.values().iterator();
            while (iterator.hasNext()) groupPointStuList.add(iterator.next());
            // 已评分人数与学生人数一致才可提交
            if (idsSet.size() != scoreMap.size()) {
                ToastUtil.show(context, "请给所有学生都打分后才可以提交");
            } else {
                String groupPointStuListText = ListJsonUtil.toJson(groupPointStuList);
                confirmSubmit(groupPointStuListText);
            }
        }
    }

    @Override
    public void showPoints(List<ListPointObj> list, String groupID, String isOnlySelf) {
        LoadingDialog.hide(context);
        pointList = list;
        // Only the exact string "0" enables scoring. Any other value, null included, hides submit
        // and makes the rows read-only.
        if ("0".equals(isOnlySelf)) {
            submitBtn.setVisibility(View.VISIBLE);
            editable = true;
        } else {
            submitBtn.setVisibility(View.GONE);
            editable = false;
        }

        // 设置adapter
        adapter = new PointEditAdapter(context, pointList, editable);
        adapter.setListener(new PointEditAdapter.ScoreChangeListener() {
            @Override
            public void onScoreChanged(int position, String score, String studentID) {
                // Clearing a score removes the entry, so an emptied field counts as unscored at
                // submit time. A new entry for the same ID replaces the old one.
                if (StringUtil.isNotEmpty(score)) {
                    GroupPointStuObj scoreObj = new GroupPointStuObj();
                    scoreObj.setScoreContent(score);
                    scoreObj.setStudentID(studentID);
                    scoreMap.put(studentID, scoreObj);
                } else {
                    scoreMap.remove(studentID);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void showError(String message) {
        LoadingDialog.hide(context);
        ToastUtil.show(context, message);
    }

    @Override
    public void showMessage(String message) {
        LoadingDialog.hide(context);
        ToastUtil.show(context, message);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter drop its pending work once the screen is gone.
        scorePresenter.onCancel();
    }

    /**
     * The JSON is built before the dialog opens, so confirming sends exactly the scores present
     * when submit was tapped, even if fields change while the dialog is up.
     */
    public void confirmSubmit(final String groupPointStuListText) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.show();
        ConfirmDialog2.DialogViews views = dialog.getViews();
        views.messageView.setText("您是否确认提交评分结果，提交后将不能再修改");
        views.cancelButton.setText("取消");
        views.confirmButton.setText("确认");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.setCancelable(false);
                // The loading dialog stays until the presenter calls showError or showMessage,
                // both of which hide it.
                LoadingDialog.show(PingFenList2Activity.this, "请稍候...");
                scorePresenter.submitPoint(groupPointStuListText);
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


}
