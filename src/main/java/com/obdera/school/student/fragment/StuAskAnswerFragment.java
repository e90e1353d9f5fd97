/*
 * Shows a paged, pull-to-refresh list of faq entries for one course, and lets the user delete an
 * unanswered entry or open the new-question category screen. Course ids come from the fragment
 * arguments, or from CourseDetailStore when the course id is empty on resume. Each refresh, resume
 * or load-more goes through bindLeftButton, which asks the presenter for a row range. The
 * presenter answers through showFaqList, showError and showRemoveResult, each of which hides the
 * loading dialog. pageIndex, loadingMore and faqList are shared between these callbacks, and a
 * playing voice in the adapter is stopped and released on long press, pause and destroy.
 */
package com.obdera.school.student.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.base.view.fragment.BaseFragment;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.faq.entity.Course;
import com.obdera.school.faq.ui.FaqCategoryActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.second.faq.faqdetail.FaqDetailIntent;
import com.obdera.school.second.module.FaqListItemBean;
import com.obdera.school.second.module.FaqListItemBean.FaqListBean;
import com.obdera.school.student.adapter.FaqListAdapter;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.lesson.CourseDetailStore;

import java.util.List;

public class StuAskAnswerFragment extends BaseFragment implements FaqContract.View2 {

    @BindView(R.id.recycler_view)
    XListView listView;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    @BindView(R.id.image_tiwen)
    TextView imageTiwen;

    /**
     * Start of the requested row range; begins at 1 and moves by pageSize + 1 on each load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private FaqListAdapter adapter;
    /**
     * Set by onLoadMore and cleared by showFaqList, which appends rather than replaces while it is
     * set.
     */
    private boolean loadingMore = false;
    private List<FaqListBean> faqList;
    private FaqContract.Presenter presenter;
    private ConfirmDialog2 confirmDialog;
    private LessonListBean.LessonDetail lessonDetail;

    private String broadId;
    private String cwareId;
    private String cwId;
    private String courseId;
    private String cwName;

    public StuAskAnswerFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ask_answer_student;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The presenter calls back into this fragment through the FaqContract.View2 methods below;
        // built here, once the fragment has its activity.
        presenter = new FaqPresenter(this, getCurrentActivity());
        // Sets a shared static marker on ModelApplication before the ids are read; getArguments()
        // must be non-null here.
        ModelApplication.lastNotice="dayiban";
        broadId = getArguments().getString("broadID");
        cwareId = getArguments().getString("cwareID");
        cwId = getArguments().getString("cwID");
        courseId = getArguments().getString("courseID");
        cwName=getArguments().getString("cwName");
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // 是否启用加载更多
        listView.setPullLoadEnable(true);
        // 是否启用下拉刷新
        listView.setPullRefreshEnable(true);
        // 上拉、下拉监听
        listView.setRefreshLoadListener(new XListView.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                bindLeftButton();
            }
            @Override
            public void onLoadMore() {
                loadingMore = true;
                // Steps to the next range: from 1 the next request starts at 1 + 20 + 1 = 22 and
                // asks for rows 22 to 42.
                pageIndex = pageIndex + pageSize + 1;
                bindLeftButton();
            }
        });
        // 列表点击跳转
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of faqList indices: position 1 is faqList item 0.
                FaqListBean item = faqList.get(position - 1);
                startActivity(new FaqDetailIntent(item.getFaqID() + "", item.getBoardID() + "", item.getTopicID() + "", item.getFaqFlag()).setQuestionId(item.getQuestionID()).buildIntent(getActivity()));
            }
        });


        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // With no adapter yet the press is consumed and nothing happens; otherwise any
                // playing voice is stopped and released before the delete check.
                if (adapter != null) {
                    // 结束所有录音
                    if (adapter.getVoicePlayer() != null
                            && adapter.getVoicePlayer().isPlaying()) {
                        adapter.getVoicePlayer().stop();
                        adapter.getVoicePlayer().release();
                    }

                    final FaqListBean faq = faqList.get(position - 1);
                    // Only entries whose getIsAnswer() is 0 can be deleted; any other value just
                    // shows a toast.
                    if (faq.getIsAnswer()==0) {
                        // The dialog is created once and reused; its confirm listener is replaced
                        // on every long press so it captures the entry just pressed.
                        if (confirmDialog == null)
                            confirmDialog = new ConfirmDialog2(getActivity());
                        confirmDialog.show();

                        ConfirmDialog2.DialogViews dialogViews = confirmDialog.getViews();
                        dialogViews.messageView.setText("是否删除这条答疑");
                        dialogViews.confirmButton.setText("删除");
                        confirmDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LoadingDialog.showLoading(getActivity(), "正在删除...", true);
                                presenter.removeFaq(faq.getFaqID() + "");
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.setCancelable(true);
                    }else{
                        ToastUtil.showToast(getActivity(),"已经被回答过的答疑不允许删除");
                    }
                }
                // Returning true consumes the long press so no item click is delivered for it.
                return true;
            }
        });

        imageTiwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Course course = new Course();
                // broadId must hold a decimal integer here, or Integer.parseInt throws
                // NumberFormatException.
                course.setId(Integer.parseInt(broadId));
                course.setName(cwName);
                course.setCourseID(courseId);
                course.setCwareID(cwareId);
                course.setCwID(cwId);
                Intent intent = new Intent(getCurrentActivity(),
                        FaqCategoryActivity.class);
                intent.putExtra("course", course);
                intent.putExtra("from", "FaqCourseActivity");
                // Starts the category screen with request code 0, passing the built course and a
                // "from" tag.
                startActivityForResult(intent, 0);
                getCurrentActivity().overridePendingTransition(R.anim.activity_left_in,R.anim.activity_right_out);
            }
        });
    }

    @Override
    public void showFaqList(FaqListItemBean faq) {
        // The loading dialog and both pull indicators stop first, whether or not the reply has
        // rows.
        LoadingDialog.hideLoading(getCurrentActivity());
        listView.stopRefreshAndLoad();
        if (loadingMore) {
            if (faq == null || faq.getFaqList() == null
                    || faq.getFaqList().size() == 0) {
                // An empty or missing page undoes the step from onLoadMore, e.g. 22 - 20 - 1 = 1,
                // so the next load-more asks for the same range again.
                pageIndex = pageIndex -pageSize - 1;
                ToastUtil.showToast(getActivity(), "没有更多数据了!");
            } else {
                faqList.addAll(faq.getFaqList());
            }
        } else {
            // A refresh or resume load replaces the whole list with the reply's list.
            faqList = faq.getFaqList();
        }
        loadingMore = false;
        if (faqList != null) {
            // The adapter is rebuilt on every reply and the list scrolls to row pageIndex, e.g.
            // row 22 after the first load-more.
            adapter = new FaqListAdapter(getCurrentActivity(), faqList);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
            listView.setSelection(pageIndex);
        }
    }
    @Override
    public void showError(String errorMsg) {
        ToastUtil.showToast(getCurrentActivity(), errorMsg);
        LoadingDialog.hideLoading(getCurrentActivity());
    }
    @Override
    public void showRemoveResult(boolean success, String msg) {
        LoadingDialog.hideLoading(getActivity());
        if (success) {
            ToastUtil.showToast(getActivity(), "删除成功");
            // The presenter's message string is handed to removeItem to drop the matching row.
            adapter.removeItem(msg);
        } else {
            ToastUtil.showToast(getActivity(), "删除失败" + msg);
            // Redraws the rows unchanged after a failed delete.
            adapter.notifyDataSetChanged();
        }
    }


    private void bindLeftButton() {
        // Requests rows pageIndex to pageIndex + pageSize, e.g. 1 to 21 on a fresh load, with an
        // empty string as the third argument.
        LoadingDialog.showLoading(getCurrentActivity(), "加载中。。。");
        presenter.loadFaqList(broadId, cwareId, "", pageIndex, pageIndex
                + pageSize);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped and released only if it is running when the fragment leaves the
        // foreground.
        if (adapter != null && adapter.getVoicePlayer() != null && adapter.getVoicePlayer().isPlaying()) {
            adapter.getVoicePlayer().stop();
            adapter.getVoicePlayer().release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null && adapter.getVoicePlayer() != null && adapter.getVoicePlayer().isPlaying()) {
            adapter.getVoicePlayer().stop();
            adapter.getVoicePlayer().release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts again from the first range and reloads.
        pageIndex = 1;
        // When no course id came in the arguments, all five ids are taken from the stored lesson
        // detail, replacing any argument values.
        if(TextUtils.isEmpty(courseId)){
            lessonDetail = CourseDetailStore.getCourseDetail();
            courseId= lessonDetail.courseID;
            cwareId=lessonDetail.cwareId+"";
            cwId=lessonDetail.cwId;
            cwName=lessonDetail.cwName;
            broadId=lessonDetail.boardID+"";
        }

        bindLeftButton();
    }
}
