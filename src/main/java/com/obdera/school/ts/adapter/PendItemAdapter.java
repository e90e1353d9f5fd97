/*
 * Shows a user's pending items as rows, with a type label that depends on whether PageExtra
 * reports a teacher or a student, and, for some student types, a day/hour/minute countdown to the
 * item's time. A click stores the item in selectedItem and dispatches on role and item type. Some
 * types open an activity at once. Others show LoadingDialog and ask BoardRequest for data, passing
 * this adapter as the callback. onSuccess, onLongtime and onFailure then dismiss the dialog, and
 * the first two read selectedItem to decide what to open, so the click must set it before any
 * request starts.
 */
package com.obdera.school.ts.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.golessons.util.GsonParser;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.PendItem;
import com.obdera.school.exam.dialog.StartExamDialog;
import com.obdera.school.exam.entity.ExamTeaObj;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.faq.ui.FaqTeaDetailActivity;
import com.obdera.school.homework.entity.HomeworkEntity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.prepare.entity.gson.GsonMyTaskList;
import com.obdera.school.prepare.ui.PrepareDetailListActivity;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.second.homework.teacher.edit.EditHomeworkIntentBuilder;
import com.obdera.school.student.activity.DuCuActivity;
import com.obdera.school.teacher.activity.TeaCourseProgressX5Activity;
import com.obdera.school.ts.activity.BoardRequest;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.bean.TeaPendItemFaq;
import com.obdera.school.ts.lesson.PrepareIdStore;
import com.obdera.school.ts.lesson.TaskNavigator;
import com.obdera.school.util.CommonUtils;
import com.obdera.school.webcast.ui.WebCastDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PendItemAdapter extends BaseAdapter implements BoardRequest.BoardCallback {

    Activity activity;
    /**
     * The constructor starts this as an empty list, and setItems and setItemsAndRefresh never
     * replace it with null.
     */
    public List<PendItem> items;
    private GsonParser gson;
    private BoardRequest presenter;
    public String courseTag;
    /**
     * One parser shared by the countdown and onLongtime; its pattern has second precision, for
     * example "2020-01-01 08:30:00" style text.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public PendItemAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
        gson = new GsonParser();
        presenter = new BoardRequest();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Looks up every child view of a row in its constructor. getView builds a new holder for each
     * row it inflates.
     */
    public class ViewHolder {
        public TextView tvTeacher;
        public TextView tvCourse;
        public TextView tvTitle;
        public TextView tvType;
        private TextView tvDay,tvHour,tvMinute;
        public LinearLayout llItem;
        public LinearLayout llDate;

        public ViewHolder(View view) {
            tvTeacher = (TextView) view.findViewById(R.id.tv_tea_sj);
            tvCourse = (TextView) view.findViewById(R.id.tv_ccmc);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvType = (TextView) view.findViewById(R.id.tv_lxmc);
            tvDay = (TextView) view.findViewById(R.id.tv_day_stu);
            tvHour = (TextView) view.findViewById(R.id.tv_hour_stu);
            tvMinute = (TextView) view.findViewById(R.id.tv_min_stu);
            llItem = (LinearLayout) view.findViewById(R.id.ll_item);
            llDate = (LinearLayout) view.findViewById(R.id.linear_date_stu);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated on each call, so nothing from a
        // previously shown item carries over.
        View view = View.inflate(activity, R.layout.adapter_ts_home_activity, null);
        ViewHolder viewHolder = new ViewHolder(view);
        final PendItem item = items.get(position);
        viewHolder.tvCourse.setText(item.getCwName());
        viewHolder.tvTitle.setText(item.getTitle());
        // Teacher rows hide the countdown block and put the creation time where the teacher name
        // would go. Codes "1" to "6" map to six labels; any other code leaves tvType with its
        // layout text.
        if (PageExtra.isTeacher()) {
            viewHolder.llDate.setVisibility(View.GONE);
            viewHolder.tvTeacher.setVisibility(View.VISIBLE);
            // An empty creation time leaves tvTeacher with its layout text.
            if (!TextUtils.isEmpty(item.getCreateTime())) {
                viewHolder.tvTeacher.setText(item.getCreateTime());
            }
            if ("1".equals(item.getItemType())) {
                viewHolder.tvType.setText("问答");
            } else if ("2".equals(item.getItemType())) {
                viewHolder.tvType.setText("备课");
            } else if ("3".equals(item.getItemType())) {
                viewHolder.tvType.setText("任务");
            } else if ("4".equals(item.getItemType())) {
                viewHolder.tvType.setText("考试");
            } else if ("5".equals(item.getItemType())) {
                viewHolder.tvType.setText("周报");
            } else if ("6".equals(item.getItemType())) {
                viewHolder.tvType.setText("直播");
            }
        } else {
            // An empty teacher name is normalised to "" on the list item itself, not just in the
            // view.
            if (TextUtils.isEmpty(item.getTeacherName())) {
                item.setTeacherName("");
            }
            viewHolder.tvTeacher.setText(item.getTeacherName());
            // Student codes differ from teacher codes: "2" means an exam here but a lesson
            // preparation for teachers. Types "1" to "3" show a countdown from now to the item's
            // createTime; "4" and "5" hide it.
            if ("1".equals(item.getItemType())) {
                viewHolder.tvType.setText("作业");
                viewHolder.llDate.setVisibility(View.VISIBLE);
                // 倒计时
                updateCountdown(dateFormat.format(new Date()), item.getCreateTime(), viewHolder);

            } else if ("2".equals(item.getItemType())) {
                viewHolder.tvType.setText("考试");
                updateCountdown(dateFormat.format(new Date()), item.getCreateTime(), viewHolder);
                viewHolder.llDate.setVisibility(View.VISIBLE);
            } else if ("3".equals(item.getItemType())) {
                viewHolder.tvType.setText("任务");
                updateCountdown(dateFormat.format(new Date()), item.getCreateTime(), viewHolder);
                viewHolder.llDate.setVisibility(View.VISIBLE);
            } else if ("4".equals(item.getItemType())) {
                viewHolder.tvType.setText("消息");
                viewHolder.llDate.setVisibility(View.GONE);
            } else if ("5".equals(item.getItemType())) {
                viewHolder.tvType.setText("直播");
                viewHolder.llDate.setVisibility(View.GONE);
            }
        }
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before dispatching because openHomework, openPaperExam, onExamCallback
                // and the BoardRequest callbacks all read selectedItem, not the item passed in.
                selectedItem = item;
                if (PageExtra.isTeacher()) {
                    dispatchTeacherItem(item);
                } else {
                    dispatchStudentItem(item);
                }
            }
        });
        return view;
    }

    /**
     * 分发教师端的个人任务点击事件
     *
     * @param item
     */
    private void dispatchTeacherItem(PendItem item) {
        switch (item.getItemType()) {
            case "1":
                // Types "1" and "3" load asynchronously; the dialog shown here is closed in
                // onSuccess or onFailure.
                LoadingDialog.show(activity);
                presenter.loadFaq(item.getDetailID(), item.getFaqID(), this);
                break;
            case "2":
                // Before the preparation list opens, the course ID and name are written to
                // AppPreferences and the current lesson's prepare ID is saved to PrepareIdStore.
                AppPreferences preferences = AppPreferences.getInstance();
                preferences.writeString("courseID", selectedItem.getCourseID());
                preferences.writeString("cwName", selectedItem.getCwName());
                PrepareIdStore.savePrepareId(PageExtra.getCurrentLessonPrepareID());

                ModelApplication.examUrl = "shangke";
                // The Lesson sent along has an empty prepareID and title, uses detailID as its
                // lessonID and has isOver "2".
                Lesson lesson = new Lesson();
                Intent intent = new Intent(activity, PrepareDetailListActivity.class);
                intent.putExtra("sklb", true);
                intent.putExtra("classList", CommonUtils.formatForLog(selectedItem.classList));
                intent.putExtra("cwareID", selectedItem.getCwareID());
                intent.putExtra("prepareID", "");
                intent.putExtra("syllabusID", selectedItem.getDetailID());
                intent.putExtra("courseID", selectedItem.getCourseID());
                intent.putExtra("cwName", selectedItem.getCwName());
                intent.putExtra("cwID", selectedItem.getCwID());
                intent.putExtra("lessonTitle", "");
                lesson.setPrepareID("");
                lesson.setLessonID(selectedItem.getDetailID());
                lesson.setLessonTitle("");
                lesson.setIsOver("2");
                intent.putExtra("type", 1);
                intent.putExtra("lesson", lesson);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
            case "3":
                LoadingDialog.show(activity);
                presenter.loadDailyTask(item.getDetailID(), null, this);
                break;
            case "4":
                ExamTeaObj examTeaObj = new ExamTeaObj();
                // The detailID is kept in the static ModelApplication.phoneNumber and also passed
                // to the edit-homework builder, together with the item's class list on a new
                // ExamTeaObj.
                ModelApplication.phoneNumber = selectedItem.getDetailID();
                examTeaObj.setClassList(selectedItem.classList);
                activity.startActivity(new EditHomeworkIntentBuilder
                        (0, 3, examTeaObj.getPaperName(),selectedItem.getCwID() ,selectedItem.getCwareID() ,
                                selectedItem.getDetailID(), 1).setExam(examTeaObj).setDraft(true).build(activity));
                break;
            case "5":
                Intent reportIntent = new Intent(activity, TeaCourseProgressX5Activity.class);
                reportIntent.putExtra("pagetype", "zhoubao");
                reportIntent.putExtra("cwID", selectedItem.getCwID());
                reportIntent.putExtra("cwareID", selectedItem.getCwareID());
                reportIntent.putExtra("courseID", selectedItem.getCourseID());
                // The item's createTime is sent as the week of the report.
                String selectedTime = selectedItem.getCreateTime();
                reportIntent.putExtra("weekTime", selectedTime);
                activity.startActivity(reportIntent);
                break;
            // The braces scope liveIntent to this case.
            case "6": {
                Intent liveIntent = new Intent(activity, WebCastDetailActivity.class);
                liveIntent.putExtra("cwareID", item.getCwareID());
                liveIntent.putExtra("courseID", item.getCourseID());
                liveIntent.putExtra("liveRankID", item.getDetailID());
                activity.startActivity(liveIntent);
                break;
            }
        }
    }

    /**
     * 分发学生端的个人任务点击事件
     *
     * @param item
     */
    private void dispatchStudentItem(PendItem item) {
        // The task case passes the item's isStuScanTask value, while the teacher path passes null
        // for the same request.
        switch (item.getItemType()) {
            case "1":
                openHomework();
                break;
            case "2":
                openPaperExam();
                break;
            case "3":
                LoadingDialog.show(activity);
                presenter.loadDailyTask(item.getDetailID(), item.getIsStuScanTask(), this);
                break;
            case "4":
                Intent duCuIntent = new Intent(activity, DuCuActivity.class);
                duCuIntent.putExtra("content", item.getContent());
                duCuIntent.putExtra("bizID", item.getDetailID());
                activity.startActivity(duCuIntent);
                break;
            case "5":
                Intent intent = new Intent(activity, WebCastDetailActivity.class);
                intent.putExtra("cwareID", item.getCwareID());
                intent.putExtra("courseID", item.getCourseID());
                intent.putExtra("liveRankID", item.getDetailID());
                activity.startActivity(intent);
                break;
        }
    }

    // 加载试卷
    private void openPaperExam() {
        // The item's detailID is used as the paper ID, the view ID and the site course ID. The
        // contest count is fixed at 1.
        Paper paper = new Paper();
        paper.setCwID(selectedItem.getCwID());
        paper.setContestTimeLimit(selectedItem.getTimeLimit());
        paper.setContestTimes(1);
        paper.setPaperID(selectedItem.getDetailID());
        paper.setPaperViewID(selectedItem.getDetailID());
        paper.setSiteCourseID(selectedItem.getDetailID());
        paper.setPaperViewName(selectedItem.theme);
        paper.setStartTime(selectedItem.getStartDate());

        // The cache result goes to the dialog, and onConfirm hands it back to onExamCallback
        // together with the paper.
        boolean isCached = isPaperCached(paper);
        new StartExamDialog(activity, R.style.MyDialogStyle, paper, isCached, new StartExamDialog.StartExamListener() {
            @Override
            public void onConfirm(Paper paper1, boolean cache) {
                onExamCallback(paper1, cache);
            }
        }).show();
    }

    private void onExamCallback(Paper paper, boolean cache) {
        LoadingDialog.show(activity);
        // The close date goes to BoardRequest, which answers through onLongtime with the current
        // time and an end-time string, or through onFailure.
        presenter.requestLongtime(paper, cache, selectedItem.getCloseDate(), this);
    }
    // 加载作业
    private void openHomework() {
        // These two flags are always written as a pair; onLongtime writes the opposite values for
        // exams.
        AppPreferences.getInstance().writeBoolean("isHomeWork", true);
        AppPreferences.getInstance().writeBoolean("isExam", false);
        HomeworkEntity homeworkEntity = new HomeworkEntity();
        // Integer.parseInt throws NumberFormatException if the detailID is not a plain integer.
        homeworkEntity.setHomeworkId(Integer.parseInt(selectedItem.getDetailID()));
        homeworkEntity.setHomeworkName(selectedItem.theme);
        homeworkEntity.setCwId(selectedItem.getCwID());
        homeworkEntity.setCloseDate(selectedItem.getCloseDate());
        homeworkEntity.setContestTimes(1);
        Intent intent = new Intent(activity, GBDoQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 5);
        bundle.putBoolean("isCache", isHomeworkCached(homeworkEntity));
        bundle.putString("from", "homework");
        bundle.putSerializable("homework", homeworkEntity);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    private boolean isPaperCached(Paper paper) {
        return ExamPaperUtils.hasExamData(activity, buildPaperCachePath(paper));
    }

    private String buildPaperCachePath(Paper paper) {
        // In openPaperExam all three parts are the detailID, so "42" gives "/42/42-42".
        return "/" + paper.getSiteCourseID() + "/" + paper.getPaperID() + "-" + paper.getPaperViewID();
    }

    private boolean isHomeworkCached(HomeworkEntity homework) {
        return ExamPaperUtils.hasExamData(activity, buildHomeworkCachePath(homework));
    }

    private String buildHomeworkCachePath(HomeworkEntity homework) {
        return "/" + homework.getSiteCourseId() + "/" + homework.getPaperID() + "-" + homework.getPaperViewID();
    }

    private LessonListBean.LessonDetail lessonDetail = null;
    /**
     * Set by a row click and read by all later dispatch and callback code; it stays null until the
     * first click.
     */
    private PendItem selectedItem = null;

    @Override
    public void onSuccess(String json) {
        LoadingDialog.dismiss(activity);
        String code = null;
        try {
            // If the JSON has no "code" string or cannot be parsed, code stays null and the
            // failure toast is shown.
            code = new JSONObject(json).getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("1".equals(code)) {
            if (PageExtra.isTeacher()) {
                // For teachers, only type "1" (question) and type "3" (task) are handled here,
                // matching the two teacher types that send requests.
                switch (selectedItem.getItemType()) {
                    case "1":
                        // 答疑
                        TeaPendItemFaq faq = gson.parse(json, TeaPendItemFaq.class);
                        Intent intent = new Intent(activity, FaqTeaDetailActivity.class);
                        // These statics are set before FaqTeaDetailActivity starts, alongside the
                        // IDs sent in the bundle.
                        ModelApplication.courseUrl = selectedItem.getCwareID();
                        ModelApplication.lastNotice = "dayiban";
                        Bundle bundle = new Bundle();
                        bundle.putString("faqID", faq.faqID);
                        bundle.putString("boardID", faq.boardID);
                        bundle.putString("topicID", faq.topicID);
                        bundle.putString("questionID", faq.questionID);
                        bundle.putString("personID", faq.faqer);
                        bundle.putString("isAnswer", faq.isAnswer);
                        bundle.putString("faqFlag", faq.faqFlag);
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        break;
                    case "3":
                        // 任务
                        handleTaskList(json);
                        break;
                }

            } else {
                // Students reach this callback only through type "3"; any other type is ignored.
                switch (selectedItem.getItemType()) {
                    case "3":
                        // 任务
                        handleTaskList(json);
                        break;
                }
            }
        } else {
            ToastUtil.show(activity, "数据获取失败");
        }
    }

    @Override
    public void onLongtime(long current, Paper paper, boolean isCached, String endTimeStr) {
        try {
            AppPreferences.getInstance().writeBoolean("isExam", true);
            AppPreferences.getInstance().writeBoolean("isHomeWork", false);
            // Remaining time is the end minus the current time, in whole seconds, minus 5 and
            // never less than 1. An end 60,000 ms away gives 55 seconds, and an end already past
            // gives 1. An end string that does not parse still dismisses the dialog and shows the
            // exception text.
            long end = dateFormat.parse(endTimeStr).getTime();
            long lastTimeMillis = end - current;
            long lastTime = lastTimeMillis / 1000 - 5;
            if (lastTime < 1) {
                lastTime = 1;
            }
            LoadingDialog.dismiss(activity);
            Intent intent = new Intent(activity, GBDoQuestionActivity.class);
            intent.putExtra("paper", paper);
            intent.putExtra("cmd", 9);
            intent.putExtra("eduSubjectName", paper.getPaperViewName());
            intent.putExtra("isCache", isCached);
            intent.putExtra("lastTime", lastTime);
            activity.startActivity(intent);
        } catch (ParseException e) {
            LoadingDialog.dismiss(activity);
            ToastUtil.show(activity, e.toString());
        }
    }

    private void handleTaskList(String json) {
        // The course ID is saved and isLogin is cleared before the JSON is checked, so both happen
        // even when no task opens.
        AppPreferences.getInstance().writeString("courseID", selectedItem.getCourseID());
        ModelApplication.isLogin = false;
        if (json == null) {
            ToastUtil.show(activity, "未获取到数据");
        } else {
            // A null parse result and a code other than "1" lead to the same toast as null JSON.
            GsonMyTaskList.TaskListEntity myTaskListObj = gson.parse(json, GsonMyTaskList.TaskListEntity.class);
            if (myTaskListObj == null) {
                ToastUtil.show(activity, "未获取到数据");
            } else if ("1".equals(myTaskListObj.getCode())) {
                TaskNavigator.openTask(activity, myTaskListObj, selectedItem.getCwareID());
            } else {
                ToastUtil.show(activity, "未获取到数据");
            }
        }
    }

    @Override
    public void onFailure(String msg) {
        // The dialog is dismissed first so that it never stays open after a failed request.
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, msg);
    }

    /**
     * A null list is ignored and the current items stay shown.
     */
    public void setItems(List<PendItem> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void setItemsAndRefresh(List<PendItem> items, ListView lv) {
        if (items != null) {
            this.items = items;
            // setListViewHeight is called after the new list is stored and before
            // notifyDataSetChanged.
            ResourceOpener.setListViewHeight(lv);
            notifyDataSetChanged();
        }
    }
    // 倒计时：天、时、分
    public void updateCountdown(String startTime, String endTime, ViewHolder viewHolder) {
        try {
            long current = dateFormat.parse(startTime).getTime();
            long end = dateFormat.parse(endTime).getTime();
            long lastTimeMillis = end - current;
            long days = lastTimeMillis / (24 * 60 * 60 * 1000);
            long hours = (lastTimeMillis % (24 * 60 * 60 * 1000) / (60 * 60 * 1000) + (days * 24));
            long minutes = (lastTimeMillis % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000) + (days * 24 * 60));
            viewHolder.tvDay.setText(days + "");
            viewHolder.tvHour.setText((hours - (24 * days)) + "");
            viewHolder.tvMinute.setText((minutes - (24 * days * 60)) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
