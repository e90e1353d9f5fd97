/*
 * Shows a list of students to be scored by picking a value from a wheel picker, then submits all
 * scores as JSON after a confirm dialog. The presenter loads the list and calls back showPoints,
 * which decides from isOnlySelf whether scoring is allowed and installs a click adapter. A row tap
 * opens a letter, number or evaluation picker chosen by ModelApplication.lastExam, and the picked
 * text is written straight into that row's item in pointList. Tapping submit converts every row's
 * score and refuses to send if any converted score is empty. Otherwise it asks for confirmation
 * before calling the presenter.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.education.adapter.PointClickAdapter;
import com.obdera.school.education.bean.GroupPointStuObj;
import com.obdera.school.education.bean.ListPointObj;
import com.obdera.school.education.helper.WheelPickerHelper;
import com.obdera.school.education.presenter.ListPointPresenter;
import com.obdera.school.exam.newexam.util.ExamUtils;
import com.obdera.school.exam.submit.ListJsonUtil;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.simplelib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PingFenListActivity extends BaseActivity implements ListPointContract.View2 {

    private TextView titleTv;
    private TextView rightBtn;
    private TextView leftBtn;
    private ListView listView;
    private TextView submitBtn;
    ListPointContract.Presenter scorePresenter;
    private PointClickAdapter adapter;
    /**
     * Replaced by the list from showPoints. Picker callbacks write scores into its items and
     * submit reads them back, so it is the only store of scores on this screen.
     */
    private List<ListPointObj> pointList = new ArrayList<>();
    private List<GroupPointStuObj> groupPointStuList = new ArrayList<>();
    private boolean editable;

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
            // Rebuilt from pointList on every tap. Each score passes through
            // ExamUtils.changeLevel2Num, so the payload carries the converted value, not the picker
            // text.
            for (int i = 0; i < pointList.size(); i++) {
                GroupPointStuObj groupPointStuObj = new GroupPointStuObj();
                String score = ExamUtils.changeLevel2Num(pointList.get(i).getScoreContent());
                groupPointStuObj.setScoreContent(score);
                groupPointStuObj.setStudentID(pointList.get(i).getStudentID());
                groupPointStuList.add(groupPointStuObj);
            }
            // Checks the converted values, so a row whose conversion yields an empty string also
            // blocks submission. The first empty one stops the loop, shows the toast and returns
            // before any JSON is built.
            for (int i = 0; i < groupPointStuList.size(); i++) {
                String score = groupPointStuList.get(i).getScoreContent();
                if (!StringUtils.isNotEmpty(score)) {
                    ToastUtil.show(context, "请给所有学生都打分后才可以提交");
                    return;
                }
            }
            // Reached only when every row has a non-empty converted score. With an empty pointList
            // the loops never run and an empty list is serialized.
            String groupPointStuListText = ListJsonUtil.toJson(groupPointStuList);
            confirmSubmit(groupPointStuListText);
        }
    }

    @Override
    public void showPoints(List<ListPointObj> list, String groupID, String isOnlySelf) {
        LoadingDialog.hide(context);
        pointList = list;
        // Only the exact string "0" shows submit and lets rows be tapped for scoring. Any other
        // value, null included, leaves the list read-only.
        if ("0".equals(isOnlySelf)) {
            submitBtn.setVisibility(View.VISIBLE);
            editable = true;
        } else {
            submitBtn.setVisibility(View.GONE);
            editable = false;
        }

        // 设置adapter
        adapter = new PointClickAdapter(context, pointList, editable);
        adapter.setListener(new PointClickAdapter.ScoreClickListener() {
            @Override
            public void onScoreClick(final int position) {
                // 根据评分方式选择对应的选择器
                if ("2".equals(ModelApplication.lastExam)) {
                    WheelPickerHelper.getInstance().showLetterPicker(PingFenListActivity.this, new WheelPickerHelper.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int index, String score) {
                            // position is captured when the row is tapped. notifyDataSetChanged is
                            // needed because the item is changed in place and the list would
                            // otherwise keep showing the old text.
                            pointList.get(position).setScoreContent(score);
                            adapter.notifyDataSetChanged();
                        }
                    });

                } else if ("3".equals(ModelApplication.lastExam)) {
                    WheelPickerHelper.getInstance().showNumberPicker(PingFenListActivity.this, new WheelPickerHelper.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int index, String s) {
                            pointList.get(position).setScoreContent(s);
                            adapter.notifyDataSetChanged();
                        }
                    });

                } else if ("4".equals(ModelApplication.lastExam)) {
                    WheelPickerHelper.getInstance().showEvaluationPicker(PingFenListActivity.this, new WheelPickerHelper.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int index, String s) {
                            pointList.get(position).setScoreContent(s);
                            adapter.notifyDataSetChanged();
                        }
                    });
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
        // Lets the presenter drop pending work after the screen is destroyed.
        scorePresenter.onCancel();
    }

    /**
     * The text passed in is fixed when submit is tapped, so a score picked while the dialog is
     * open is not included until submit is tapped again.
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
                // Hidden again when the presenter reports through showError, which keeps the
                // screen, or showMessage, which finishes it.
                LoadingDialog.show(PingFenListActivity.this, "请稍候...");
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
