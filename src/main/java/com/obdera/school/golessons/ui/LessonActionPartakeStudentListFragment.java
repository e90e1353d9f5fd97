/*
 * Shows a list of students in a RecyclerView, one row per Student taken from the fragment
 * arguments. A factory method puts the list, and optionally a coin flag, into the arguments
 * bundle. onCreateView builds the empty RecyclerView, and onStart reads the arguments and attaches
 * a StudentListAdapter. For each row, the adapter's convertStudent sets the photo and the name
 * (falling back to the user number). It also sets the two grading buttons, which open
 * TeaPanFenActivity, and the coin count, which is shown only when the flag is on.
 */
package com.obdera.school.golessons.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.exam.ui.TeaPanFenActivity;
import com.obdera.school.golessons.entity.gson.Student;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.score.view.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 参与详情中的学生列表
 * 通用
 */

public class LessonActionPartakeStudentListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ArrayList<Student> students;
    private boolean showCoins;

    /**
     * Stores no "isShowCoins" entry, so onStart reads false and every row hides its coin count.
     */
    public static LessonActionPartakeStudentListFragment newInstance(ArrayList<Student> list) {

        Bundle args = new Bundle();
        args.putSerializable("list", list);
        LessonActionPartakeStudentListFragment fragment = new LessonActionPartakeStudentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the same "list" key as newInstance, plus the flag that onStart reads back under
     * "isShowCoins".
     */
    public static LessonActionPartakeStudentListFragment newInstanceShowCoins(ArrayList<Student> list, boolean showCoins) {

        Bundle args = new Bundle();
        args.putSerializable("list", list);
        args.putBoolean("isShowCoins", showCoins);
        LessonActionPartakeStudentListFragment fragment = new LessonActionPartakeStudentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The layout's root view must itself be a RecyclerView, because it is cast and returned
        // directly as the fragment's whole view.
        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.fragment_student_list, container, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(BaseApplication.appContext, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.appContext));
        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // This runs on every onStart, so each restart builds a fresh adapter from the arguments.
        // getArguments is non-null only when the fragment was created through one of the factory
        // methods.
        students = (ArrayList<Student>) getArguments().getSerializable("list");
        showCoins = getArguments().getBoolean("isShowCoins", false);

        StudentListAdapter adapter = new StudentListAdapter(students);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Extends the raw BaseQuickAdapter, so convert receives Object, and every item in the list
     * must be a Student for the cast to succeed.
     */
    private class StudentListAdapter extends BaseQuickAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertStudent(helper, (Student) item);
        }

        private StudentListAdapter(ArrayList<Student> students) {
            super(R.layout.item_student_list, students);
        }

        protected void convertStudent(BaseViewHolder holder, final Student student) {
            ImageView photo = (ImageView) holder.getView(R.id.iv_photo);
            // A non-empty URL is loaded with def_nan as both the placeholder and the error image,
            // scaled with fit and centerCrop to the ImageView.
            if (!TextUtils.isEmpty(student.getIconurl())) {
                Picasso.with(mContext).load(student.getIconurl()).fit().centerCrop().placeholder(R.drawable.def_nan).error(R.drawable.def_nan).into(photo);
            } else {
                // The ImageView may be recycled from a row that started a Picasso load, so that
                // request is cancelled first; otherwise it could finish later and overwrite the
                // default image.
                Picasso.with(mContext).cancelRequest(photo);
                photo.setImageResource(R.drawable.def_nan);
            }

            TextView userName = (TextView) holder.getView(R.id.tv_user_name);
            //名字为空，设置为工号

            if (StringUtil.isNotEmpty(student.getUsername())) {

                userName.setText(student.getUsername());
            } else {

                userName.setText(student.getUserNo());
            }

            TextView yiPanFen = (TextView) holder.getView(R.id.tv_user_yipanfen);
            TextView panFen = (TextView) holder.getView(R.id.tv_user_panfen);
            // isGrade selects the button: 0 hides both, 1 shows tv_user_panfen, and 2 shows
            // tv_user_yipanfen. Any other value leaves both visibilities as they were.
            if (student.getIsGrade() == 0) {
                yiPanFen.setVisibility(View.GONE);
                panFen.setVisibility(View.GONE);
            } else if (student.getIsGrade() == 1) {
                yiPanFen.setVisibility(View.GONE);
                panFen.setVisibility(View.VISIBLE);
            } else if (student.getIsGrade() == 2) {
                yiPanFen.setVisibility(View.VISIBLE);
                panFen.setVisibility(View.GONE);
            }
            //去判分响应事件
            holder.getView(R.id.tv_user_panfen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons start the same activity with identical extras, "sUserID" and
                    // "name", taken from this row's student.
                    Intent intent = new Intent(mContext, TeaPanFenActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sUserID", student.getUserID());
                    bundle.putString("name", student.getUsername());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            holder.getView(R.id.tv_user_yipanfen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, TeaPanFenActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sUserID", student.getUserID());
                    bundle.putString("name", student.getUsername());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            holder.setText(R.id.tv_class_name, student.getClassName());

            //防止所获取的数据中带有null关键字，需要时显示获得的金豆数
            if (!StringUtil.isNotEmpty(student.getGetCoins()) || student.getGetCoins().contains("null") || !showCoins) {
                // The count is hidden when it is empty, contains the text "null", or the fragment
                // was not created with showCoins true. The return skips the rest of the binding.
                holder.getView(R.id.tv_conis_num).setVisibility(View.GONE);
                return;
            }

            // Visibility is set back to visible explicitly, because a recycled holder may still
            // have GONE from an earlier row.
            holder.setVisible(R.id.tv_conis_num, true);
            // For example, a getCoins value of "5" is shown as "获得5金豆".
            holder.setText(R.id.tv_conis_num, "获得" + student.getGetCoins() + "金豆");

        }
    }

}
