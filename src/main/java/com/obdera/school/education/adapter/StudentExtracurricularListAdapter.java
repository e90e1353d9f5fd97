/*
 * Binds each of a student's extracurricular activities to a row with a fixed activity icon, the
 * activity name and its class names joined by commas. Unlike ExtracurricularListAdapter it never
 * changes the row background. convert hands each row to the protected bindActivity.
 */
package com.obdera.school.education.adapter;

import com.obdera.school.R;
import com.obdera.school.education.bean.StudentExtracurricularInfo;
import com.obdera.school.phone.ui.widget.CircleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 【学生课外活动列表】Adapter
 */
public class StudentExtracurricularListAdapter extends
        BaseQuickAdapter<StudentExtracurricularInfo.ActivitiesListInfo, BaseViewHolder> {

    public StudentExtracurricularListAdapter(List<StudentExtracurricularInfo.ActivitiesListInfo> data) {
        super(R.layout.item_student_extracurricular_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentExtracurricularInfo.ActivitiesListInfo item) {
        bindActivity(helper, item);
    }

    protected void bindActivity(BaseViewHolder helper, StudentExtracurricularInfo.ActivitiesListInfo activity) {
        CircleImageView activityImg = helper.getView(R.id.iv_activity_img);
        // Every row loads the same bundled mipmap, fitted to the round view, with the error mipmap
        // as placeholder and fallback.
        Picasso.with(this.mContext).load(R.mipmap.list_icon_hdtb).fit().placeholder(R.mipmap.list_img_erro)
                .error(R.mipmap.list_img_erro).into(activityImg);
        helper.setText(R.id.tv_activity_name, activity.getActName());
        List<String> classNameList = new ArrayList<>();
        // A null or empty class list leaves the names empty, and a null class name becomes "null"
        // in the joined text.
        if (activity.getActClassList() != null && activity.getActClassList().size() > 0) {
            for (int i = 0; i < activity.getActClassList().size(); i++) {
                classNameList.add(activity.getActClassList().get(i).getClassName());
            }
        }
        String allClassName = "";
        if (classNameList.size() > 0) {
            for (int i = 0; i < classNameList.size(); i++) {
                // Appending a comma after each name turns classes X, Y and Z into "X,Y,Z,", and
                // the trim below removes the final comma to give "X,Y,Z".
                allClassName = allClassName + classNameList.get(i) + ",";
            }
        }
        // Drop the trailing comma; no classes gives an empty text
        helper.setText(R.id.tv_class_name,
                allClassName.isEmpty() ? "" : allClassName.substring(0, allClassName.length() - 1));
    }
}
