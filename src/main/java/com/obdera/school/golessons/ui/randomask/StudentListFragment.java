/*
 * Shows a list of students with name, class and photo, and reports a tapped row to whoever
 * registered an OnStudentClickListener. newInstance stores the list and a showCoins flag in the
 * fragment arguments, and onActivityCreated reads them back to build the adapter. With showCoins
 * set, each row also shows the student's coin count.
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
 * 学生列表,可选显示每个学生的金豆数.
 */

public class StudentListFragment extends BaseFragment {

    private ArrayList<Student> students;
    private RecyclerView recyclerView;
    /**
     * Read from the "isShowCoins" argument in onActivityCreated, and checked each time a row is
     * bound.
     */
    public boolean showCoins;

    /**
     * Both values go into the argument Bundle, so they are read back after attachment rather than
     * passed to a constructor.
     */
    public static StudentListFragment newInstance(ArrayList<Student> student, boolean showCoins) {
        Bundle args = new Bundle();
        args.putSerializable("list", student);
        args.putBoolean("isShowCoins",showCoins);
        StudentListFragment fragment = new StudentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.fragment_student_list, container, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(BaseApplication.context,1));
        recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.context));
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showCoins=getArguments().getBoolean("isShowCoins",false);
        // The list is cast back from the Serializable that newInstance stored under "list".
        students = (ArrayList<Student>) getArguments().getSerializable("list");
        StudentListAdapter mAdapter = new StudentListAdapter(students);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    /**
     * Uses the raw BaseQuickAdapter type, so convert gets Object and casts each item to Student.
     */
    class StudentListAdapter extends BaseQuickAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertStudent(helper, (Student) item);
        }

        public StudentListAdapter(ArrayList<Student> data) {
            super(R.layout.item_student_list_vote_ask, data);
        }

        protected void convertStudent(BaseViewHolder helper, final Student item) {
            // Shows the full name, or the username when the full name is empty.
            helper.setText(R.id.tv_user_name, TextUtils.isEmpty(item.getFullname()) ? item.getUsername() : item.getFullname())
                    .setText(R.id.tv_class_name, item.getClassName());
            CircleImageView imageView = helper.getView(R.id.iv_photo);

            // Rows are recycled, so the else branch resets the photo to def_nan instead of leaving
            // an earlier student's image.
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
                    // With no listener set, a tap does nothing. The listener is read at click
                    // time, so it can be set after the rows are bound.
                    if (listener != null) {
                        listener.onStudentClick(item);
                    }
                }
            });


            final TextView coinView = helper.getView(R.id.tv_conis_num);

            if (showCoins){
                coinView.setVisibility(View.VISIBLE);
                // An empty value or the literal string "null" means the row shows no coin
                // text.
                if (StringUtil.isNotEmpty(item.getGetCoins()) &&
                        !"null".equals(item.getGetCoins())) {
                    coinView.setText(item.getGetCoins()+"金豆");
                } else {
                    // Because rows are recycled, clearing the text stops a student with no coins
                    // from showing another student's count.
                    coinView.setText("");
                }
            }else{
                // Without showCoins, the coin view is removed from the layout.
                coinView.setVisibility(View.GONE);
            }
        }
    }

    public interface OnStudentClickListener {
        void onStudentClick(Student student);
    }

    /**
     * Public, and can also be set through setOnStudentClickListener. Each click reads its current
     * value.
     */
    public OnStudentClickListener listener;
    public void setOnStudentClickListener(OnStudentClickListener listener) {
        this.listener = listener;
    }
}
