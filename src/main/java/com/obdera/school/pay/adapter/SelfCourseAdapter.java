/*
 * Fills each course row with the course name, the price text and a checkbox image picked from the
 * course's select flag. The adapter keeps its own reference to the data list so callers can read
 * the courses back through getCourseList.
 */
package com.obdera.school.pay.adapter;

import android.widget.ImageView;

import com.obdera.school.R;
import com.obdera.school.pay.bean.SelfCourseInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelfCourseAdapter extends BaseQuickAdapter<SelfCourseInfo.CourseBean, BaseViewHolder> {

    private List<SelfCourseInfo.CourseBean> courseList;

    @Override
    protected void convert(BaseViewHolder helper, SelfCourseInfo.CourseBean item) {
        bindCourse(helper, item);
    }

    public SelfCourseAdapter(int layoutResId, List<SelfCourseInfo.CourseBean> data) {
        super(layoutResId, data);
        // Stores the very list the caller passed; if that argument is null, the field stays null
        // until getCourseList swaps in an empty list.
        courseList = data;
    }


    protected void bindCourse(BaseViewHolder helper, SelfCourseInfo.CourseBean item) {
        int position = helper.getAdapterPosition();
        helper.setText(R.id.tv_course_txt, item.getCourseName());
        helper.setText(R.id.tv_course_price, item.getCoursePrice());
        ImageView selectBtn = helper.getView(R.id.iv_item_check);
        if (item.isSelect()) {
            selectBtn.setImageResource(R.drawable.list_btn_checkbox_unselected);
        } else {
            selectBtn.setImageResource(R.drawable.list_btn_checkbox_selected);
        }
    }

    /**
     * Never returns null: a missing list is replaced once by a new empty ArrayList, which then
     * stays in the field for later calls.
     */
    public List<SelfCourseInfo.CourseBean> getCourseList() {
        if (courseList == null) {
            courseList = new ArrayList<>();
        }
        return courseList;
    }

}
