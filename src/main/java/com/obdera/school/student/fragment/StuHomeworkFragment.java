/*
 * Shows a student's homework list for one course in a pull-to-refresh XListView and opens a tapped
 * homework according to its status. onResume resets to the first page and calls bindLeftButton,
 * which shows a loading dialog and asks the presenter for a range starting at pageIndex. The
 * presenter answers through showHomeworkList or showError. Pull-to-refresh and load-more set
 * pageIndex and isLoadMore before reloading, and both callbacks undo the move after an empty or
 * failed load-more. Tapping a row reads workList and then shows a toast, opens the question
 * screen, opens the detail screen, or shows a dialog that opens a cached or fresh attempt.
 */
package com.obdera.school.student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.base.view.fragment.BaseFragment;
import com.obdera.school.exam.newexam.ui.HomeWorkDetailActivity;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.homework.entity.HomeworkEntity;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.ActionRequestBuilder;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.second.homework.student.StudentHomeworkDialog;
import com.obdera.school.student.adapter.HomeworkListAdapter;
import com.obdera.school.student.bean.GBStudentHomeworkListBean;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.lesson.CourseDetailStore;

import java.util.List;

public class StuHomeworkFragment extends BaseFragment implements HomeworkListContract.HomeworkListView {


    private HomeworkListContract.HomeworkListPresenter presenter;

    @BindView(R.id.recycler_view)
    XListView listView;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;

    private String courseId;
    private String cwId;
    private String cwareId;
    private LessonListBean.LessonDetail lessonDetail;
    /**
     * 1-based start of the requested range. Load-more moves it forward by pageSize + 1, and an
     * empty or failed load-more moves it back, e.g. 1 → 22 → 1.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set only by onLoadMore. Both presenter callbacks read it to choose between appending and
     * replacing, then reset it.
     */
    private boolean isLoadMore = false;

    private HomeworkListAdapter adapter;
    /**
     * Backing list of the adapter. It is replaced on refresh, appended to on load-more, and
     * indexed by row taps.
     */
    private List<GBStudentHomeworkListBean.Work> workList;

    /**
     * Taken from each list response and put into the records and intents sent to the question and
     * detail screens.
     */
    private String siteCourseId;

    private StudentHomeworkDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_student;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Marks in app preferences that the current flow is homework rather than exam.
        AppPreferences.getInstance().writeBoolean("isHomeWork", true);
        AppPreferences.getInstance().writeBoolean("isExam", false);

        // getArguments() must be non-null here. An empty courseID makes onResume fill courseId,
        // cwareId and cwId from CourseDetailStore.
        courseId = getArguments().getString("courseID");
        cwId = getArguments().getString("cwID");
        cwareId = getArguments().getString("cwareID");
        presenter = new HomeworkListPresenterImpl(this, getCurrentActivity()); // built once the fragment has its activity

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setOnPullListener(new XListView.OnPullListener() {
            @Override
            public void onRefresh() {
                // Refresh drops any pending load-more state and restarts at the first item.
                isLoadMore = false;
                pageIndex = 1;
                bindLeftButton();
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // With pageSize 20, a first load-more moves pageIndex from 1 to 22, so
                // bindLeftButton then asks for 22 to 42.
                pageIndex = pageIndex + pageSize + 1;
                bindLeftButton();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Indexing uses position - 1, so list position 1 is the first work. workList must
                // already be loaded when a row is tapped.
                GBStudentHomeworkListBean.Work work = workList.get(position - 1);
                final HomeworkEntity homework = new HomeworkEntity();
                homework.setWorkId("" + work.workID);
                homework.setWorkName(work.workName);
                homework.setCwId(work.cwID);
                homework.setCloseDate(work.closeDate);
                // isRecord is shifted by one, e.g. 0 becomes 1 and 1 becomes 2.
                homework.setRecordStatus(work.isRecord + 1);

                // Branches are tried in order. Flags 1 and 0 only show the same toast, so a
                // recorded work is never opened while its flag is 0 or 1.
                if (work.flag == 1) {
                    ToastUtil.show(getCurrentActivity(), "该作业未开始");
                } else if (work.flag == 0) {
                    ToastUtil.show(getCurrentActivity(), "该作业未开始");
                } else if (work.isRecord == 1) {
                    // A recorded work with flag 2 opens only when showAnswer is 1. A recorded work
                    // with any other flag opens directly.
                    if (work.flag == 2) {
                        if (1 == work.showAnswer) {
                            openQuestion(work);
                        } else {
                            ToastUtil.show(getCurrentActivity(), "此作业结束后才可查看答案解析");
                        }
                    } else {
                        openQuestion(work);
                    }
                } else if (work.flag == 3) {
                    // An unrecorded work with flag 3 opens the detail screen with its work ID, a
                    // record built from siteCourseId, and the course IDs.
                    Intent intent = new Intent(getCurrentActivity(), HomeWorkDetailActivity.class);
                    intent.putExtra("workID", "" + homework.getWorkId());
                    intent.putExtra("title", homework.getTitle());
                    RecordBean recordBean = new RecordBean();
                    recordBean.setSiteCourseIdValue(siteCourseId);
                    recordBean.setPaperViewIdValue(work.workName);
                    intent.putExtra("recordBean", recordBean);
                    intent.putExtra("locationDesc", "2");

                    intent.putExtra("cwID", cwId);
                    intent.putExtra("cwareID", cwareId);
                    startActivity(intent);
                } else if (work.flag == 2) {
                    // An unrecorded work with flag 2 first reports its ID, then shows a dialog.
                    // hasLocalCache tells the dialog whether a saved attempt exists. Unrecorded
                    // works with other flags do nothing.
                    reportStatus("" + homework.getWorkId());
                    dialog = new StudentHomeworkDialog(getCurrentActivity(), R.style.MyDialogStyle, homework, hasLocalCache(homework),
                            new StudentHomeworkDialog.OnSureListener() {
                                @Override
                                public void onSure(HomeworkEntity homework, boolean isContinue) {
                                    openCachedHomework(homework, isContinue);
                                }
                            });
                    dialog.show();
                }

            }
        });
    }


    /**
     * Shows the loading dialog and asks for items pageIndex to pageIndex + pageSize, e.g. 1 to 21.
     * showHomeworkList or showError dismisses the dialog.
     */
    private void bindLeftButton() {

        LoadingDialog.show(getCurrentActivity(), "加载中。。。", true);
        presenter.loadHomeworkList(courseId, cwId, cwareId, pageIndex, pageIndex + pageSize);
    }


    @Override
    public void showHomeworkList(GBStudentHomeworkListBean gb) {
        // siteCourseId is overwritten by every response, including load-more pages.
        siteCourseId = gb.siteCourseID;
        List<GBStudentHomeworkListBean.Work> list = gb.workList;

        LoadingDialog.dismiss(getCurrentActivity());
        listView.finishLoading();
        // An empty load-more page steps pageIndex back to where it was. A non-empty one is
        // appended, or becomes workList if no list was loaded before.
        if (isLoadMore) {
            // The step back undoes onLoadMore, e.g. 22 - 20 - 1 = 1. A null page also leaves
            // workList as it was.
            if (list == null || list.size() == 0) {
                pageIndex = pageIndex - pageSize - 1;
            }
            if (list != null) {
                if (workList == null) {
                    workList = list;
                } else {
                    workList.addAll(list);
                }
            }
        } else {
            // A refresh replaces the list. If the new list is null, the block below is skipped and
            // the old adapter stays on screen.
            workList = list;
        }
        isLoadMore = false;
        if (workList != null) {
            // A new adapter is built on each response. setSelection(pageIndex) scrolls to the row
            // whose index equals pageIndex, e.g. row 22 after the first load-more.
            adapter = new HomeworkListAdapter(getCurrentActivity(), workList);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
            listView.setSelection(pageIndex);
        }
    }

    /**
     * Opens the question screen for a recorded work with command 1 and record type "3", passing
     * its spent time and accuracy. It also writes siteCourseId and a false login flag into
     * ModelApplication statics.
     */
    public void openQuestion(GBStudentHomeworkListBean.Work work) {
        ModelApplication.isLogin = false;
        Intent intent = new Intent(getCurrentActivity(), GBDoQuestionActivity.class);
        RecordBean recordBean = new RecordBean();
        recordBean.setSiteCourseIdValue(siteCourseId);
        recordBean.setPaperViewIdValue(work.workName);
        intent.putExtra("recordBean", recordBean);
        intent.putExtra("spendTime", work.spendTime);
        intent.putExtra("accuracy", work.rightRate);
        intent.putExtra("recordType", "3");
        intent.putExtra("cmd", 1);
        intent.putExtra("workCurveID", "" + work.workID);
        intent.putExtra("siteCourseID", siteCourseId);
        ModelApplication.studentNo = siteCourseId;
        intent.putExtra("title", work.workName);
        intent.putExtra("cwID", cwId);
        intent.putExtra("locationDesc", "2");
        startActivity(intent);
    }

    @Override
    public void showError(String msg) {
        LoadingDialog.dismiss(getCurrentActivity());
        listView.finishLoading();
        // A failed load-more steps pageIndex back as an empty page does. The message is then shown
        // as a toast.
        if (isLoadMore) {
            pageIndex = pageIndex - pageSize - 1;
        }
        isLoadMore = false;
        ToastUtil.show(getCurrentActivity(), msg);
    }


    /**
     * Opens the question screen with command 5 and the whole HomeworkEntity. The dialog's
     * isContinue choice is passed on as isCache.
     */
    private void openCachedHomework(HomeworkEntity homework, boolean isContinue) {
        Intent intent = new Intent(getCurrentActivity(), GBDoQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 5);
        bundle.putBoolean("isCache", isContinue);
        bundle.putString("from", "homework");
        bundle.putSerializable("homework", homework);
        intent.putExtras(bundle);
        getCurrentActivity().startActivity(intent);
    }

    private boolean hasLocalCache(HomeworkEntity homework) {
        // Asks ExamPaperUtils whether saved data exists under the path built by buildCachePath.
        return ExamPaperUtils.hasExamData(getCurrentActivity(), buildCachePath(homework));
    }


    private String buildCachePath(HomeworkEntity homework) {
        // Joins folder, prefix, work ID and user ID, e.g. folder "a", prefix "b", ID "7" and uid
        // "u" give "/a/b-7u". No separator comes between the work ID and the uid.
        return "/" + homework.getCacheFolder() + "/" + homework.getCachePrefix() + "-" + homework.getWorkId() + PageExtra.getUid();
    }


    /**
     * Sends type with "4" through ActionRequestBuilder.build. Failures are ignored.
     */
    public void reportStatus(String type) {
        ActionRequestBuilder requestBuilder = new ActionRequestBuilder();

        // type holds the tapped work ID here.
        RequestHelper.request(requestBuilder.build(type, "4"), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
            }

            @Override
            public void onFailure() {

            }
        }, 20000);

    }



    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads from the first page.
        pageIndex = 1;
        // Without a courseID argument, all three IDs come from CourseDetailStore, which must then
        // hold a course detail.
        if (TextUtils.isEmpty(courseId)) {
            lessonDetail = CourseDetailStore.getCourseDetail();
            courseId = lessonDetail.courseID;
            cwareId = lessonDetail.cwareId + "";
            cwId = lessonDetail.cwId;
        }
        bindLeftButton();
    }


}
