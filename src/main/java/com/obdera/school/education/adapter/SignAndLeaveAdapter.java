/*
 * Binds each attendance record to a draggable row with the student's name, class and attendance
 * status, plus an approval view for records that carry a leave request. Taps on the status text,
 * and on the approval view while a request is pending, go to the base adapter's child-click
 * callback.
 */
package com.obdera.school.education.adapter;

import android.graphics.Color;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.education.bean.SignAndLeaveInfo;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 【签到与请假】Adapter
 */
public class SignAndLeaveAdapter extends BaseItemDraggableAdapter<SignAndLeaveInfo.AttendanceListInfo, BaseViewHolder> {
    public SignAndLeaveAdapter(List<SignAndLeaveInfo.AttendanceListInfo> attendApplyData) {
        super(R.layout.item_sign_and_leave_view, attendApplyData);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignAndLeaveInfo.AttendanceListInfo item) {
        bindAttendance(helper, item);
    }

    protected void bindAttendance(BaseViewHolder helper, SignAndLeaveInfo.AttendanceListInfo attendance) {
        helper.setText(R.id.tv_sign_name, attendance.getFullname());
        helper.setText(R.id.tv_sign_class, attendance.getClassName());
        //1:正常签到 2:事假 3:病假 4:迟到 5:缺勤
        if (1 == attendance.getAttStatus()) {
            helper.setText(R.id.tv_sign_status, "正常签到");
        } else if (2 == attendance.getAttStatus()) {
            helper.setText(R.id.tv_sign_status, "事假");
        } else if (3 == attendance.getAttStatus()) {
            helper.setText(R.id.tv_sign_status, "病假");
        } else if (4 == attendance.getAttStatus()) {
            helper.setText(R.id.tv_sign_status, "迟到 ");
        } else if (5 == attendance.getAttStatus()) {
            helper.setText(R.id.tv_sign_status, "缺勤 ");
        }
        // The status text can be tapped on every row, whatever the status.
        helper.addOnClickListener(R.id.tv_sign_status);
        // A row without a leave id hides the approval view entirely.
        if (StringUtil.isNotEmpty(attendance.getLeaveID())) {
            helper.setVisible(R.id.tv_sign_agree, true);
            // Clearing the listener first drops one left over from a pending row this view showed
            // before, so only isAllow "0" makes the view tappable again.
            helper.getView(R.id.tv_sign_agree).setOnClickListener(null);
            // isAllow is compared as a string: "0" is a pending request drawn as a green button
            // with white text, while "1" and "2" are answered and drawn in black on white without
            // a click listener.
            if ("0".equals(attendance.getIsAllow())) {
                helper.getView(R.id.tv_sign_agree).setBackgroundResource(R.color.main_green);
                helper.setTextColor(R.id.tv_sign_agree, Color.parseColor("#FFFFFFFF"));
                helper.addOnClickListener(R.id.tv_sign_agree);
                helper.setText(R.id.tv_sign_agree, "批复");
            } else if ("1".equals(attendance.getIsAllow())) {
                helper.setBackgroundColor(R.id.tv_sign_agree, Color.parseColor("#FFFFFF"));
                helper.setTextColor(R.id.tv_sign_agree, Color.parseColor("#000000"));
                helper.setText(R.id.tv_sign_agree, "已同意");
            } else if ("2".equals(attendance.getIsAllow())) {
                helper.setBackgroundColor(R.id.tv_sign_agree, Color.parseColor("#FFFFFF"));
                helper.setTextColor(R.id.tv_sign_agree, Color.parseColor("#000000"));
                helper.setText(R.id.tv_sign_agree, "未同意");
            }
        } else {
            // Any other isAllow value leaves the approval view looking as it did for the view's
            // previous row.
            helper.setVisible(R.id.tv_sign_agree, false);
        }
    }
}
