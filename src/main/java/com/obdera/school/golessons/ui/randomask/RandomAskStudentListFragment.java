/*
 * Shows a list of students, passed in as a serialized ArrayList, and lets the user pick one.
 * Tapping a row stores that student in the static selectedStudent and finishes the hosting
 * activity; RandomAskAct1 reads the field when it resumes. Each row shows the student's name,
 * class and photo, plus a coin count when showCoins is true.
 */
package com.obdera.school.golessons.ui.randomask;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.golessons.entity.gson.Student;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.phone.ui.widget.CircleImageView;
import com.obdera.school.score.view.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 学生列表
 */
public class RandomAskStudentListFragment extends BaseFragment {

    private ArrayList<Student> studentList;
    private RecyclerView recyclerView;
    public boolean showCoins;
    /**
     * Shared with RandomAskAct1 across screens: it is set here on a row tap, read in that
     * activity's onResume and cleared in its onDestroy.
     */
    public static Student selectedStudent=null;

    //创建学生列表界面
    public static RandomAskStudentListFragment newInstance(ArrayList<Student> student) {
        Bundle args = new Bundle();
        args.putSerializable("list", student);
        RandomAskStudentListFragment fragment = new RandomAskStudentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_student_list, container, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(BaseApplication.context, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.context));
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read from the "isShowCoins" argument, which defaults to false when absent.
        showCoins = getArguments().getBoolean("isShowCoins", false);
        studentList = (ArrayList<Student>) getArguments().getSerializable("list");
        RandomAskStudentAdapter mAdapter = new RandomAskStudentAdapter(studentList);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    /**
     * Uses the raw BaseQuickAdapter type, so convert receives Object and casts each item to
     * Student.
     */
    class RandomAskStudentAdapter extends BaseQuickAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertStudent(helper, (Student) item);
        }

        public RandomAskStudentAdapter(ArrayList<Student> data) {
            super(R.layout.item_student_list_vote_ask, data);
        }

        protected void convertStudent(BaseViewHolder helper, final Student item) {
            // Shows the full name, or the username when the full name is empty.
            helper.setText(R.id.tv_user_name, TextUtils.isEmpty(item.getFullname()) ? item.getUsername() : item.getFullname())
                    .setText(R.id.tv_class_name, item.getClassName());
            CircleImageView imageView = helper.getView(R.id.iv_photo);

            // Rows are recycled, so the else branch resets the photo to def_nan. Without it, a row
            // with no URL would keep an earlier student's photo.
            if (!TextUtils.isEmpty(item.getIconurl())) {
                Picasso.with(mContext)
                        .load(item.getIconurl())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.def_nan)
                        .error(R.drawable.def_nan)
                        .into(imageView);

            } else {

                imageView.setImageResource(R.drawable.def_nan);
            }

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pick is stored before finishing, so the activity underneath sees it when
                    // it resumes.
                    selectedStudent=item;
                    getActivity().finish();
                }
            });


            final TextView coinView = helper.getView(R.id.tv_conis_num);

            if (showCoins) {
                coinView.setVisibility(View.VISIBLE);
                // The coin text is set only when the value is non-empty and is not the literal
                // "null". The view is visible either way.
                if (StringUtil.isNotEmpty(item.getGetCoins()) &&
                        !"null".equals(item.getGetCoins())) {
                    coinView.setText(item.getGetCoins() + "金豆");
                }
            } else {
                coinView.setVisibility(View.GONE);
            }
        }
    }
}
