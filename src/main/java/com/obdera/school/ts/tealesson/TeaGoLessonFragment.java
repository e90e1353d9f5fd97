/*
 * Shows one day's lessons in a pull-to-refresh list, with different actions for teachers and
 * students. initParams requests term info, which comes back on the event-bus tag handled by
 * onResponseGetTimeInfo, and asks LessonListLoader for the course list, which comes back to
 * onSidInfoLoaded. The day arrows, the course grid dialog and the today button change currentDate
 * and call refreshDate, which relabels the date and calls loadSchedule; its answer arrives in
 * onLessonsLoaded or onLoadFailed. The title popup sets courseId, which is sent with every
 * schedule load. Both event-bus subscribers receive events only between onStart and onStop.
 */
package com.obdera.school.ts.tealesson;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialogHelper;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.ToastHelper;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.base.view.fragment.BaseFragment;
import com.obdera.school.util.CommonUtils;
import com.obdera.school.daysign.util.DaySignUtil;
import com.obdera.school.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.popup.CommonListPopuWindow;
import com.obdera.school.phone.sence.helper.SenceSyncManager;
import com.obdera.school.phone.ui.widget.ClassSceneController;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.prepare.ui.PrepareDetailListActivity;
import com.obdera.school.sign.SignInActivity;
import com.obdera.school.syllabus.entity.TimeInfoEvent;
import com.obdera.school.syllabus.entity.WeekInfo;
import com.obdera.school.syllabus.net.ScheduleApi;
import com.obdera.school.teacher.activity.CurriculumHomeActivity;
import com.obdera.school.ts.adapter.GoLessonAdapter;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.bean.TeaGoLessonListBean;
import com.obdera.school.ts.lesson.CourseDetailStore;
import com.obdera.school.ts.lesson.CourseTabBinder;
import com.obdera.school.ts.lesson.PrepareIdStore;
import com.obdera.school.ts.lesson.SelectionKeys;
import com.obdera.school.ts.view.CourseGridDialog;
import com.obdera.simplelib.util.DateUtil;
import com.i.b.b_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 老师课表Fragment
 */

public class TeaGoLessonFragment extends BaseFragment implements View.OnClickListener,
        LessonListLoader.LoadCallback {
    @BindView(R.id.linear_banner)
    LinearLayout lin_sence;
    @BindView(R.id.lv_tea_go_lesson)
    XListView listView;
    @BindView(R.id.tv_today)
    TextView backToday;
    @BindView(R.id.iv_left_btn)
    ImageView leftBtnIv;
    @BindView(R.id.iv_right_btn)
    ImageView rightBtnIv;
    @BindView(R.id.image_course_grid)
    ImageView courseGrid;
    @BindView(R.id.iv_base_right1)
    ImageView iv_base_right1;
    @BindView(R.id.tv_date_txt)
    TextView dateTxtTv;
    @BindView(R.id.bar_title)
    TextView barTitle;
    @BindView(R.id.navigation_bar)
    RelativeLayout realTitle;
    @BindView(R.id.bar_left)
    TextView tvBack;
    @BindView(R.id.bar_right)
    TextView bar_right;

    @BindView(R.id.tv_empty_desc)
    TextView tv_empty_desc;

    @BindView(R.id.tv_empty_study_student)
    TextView tv_empty_study_student;


    @BindView(R.id.linear_bottom)
    LinearLayout linearBottom;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;


    /**
     * currentDate and each WeekInfo start and end date must follow this pattern, or refreshDate's
     * semester lookup fails with a ParseException that it catches.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The day that is shown and requested; refreshDate parses it with dateFormat.
     */
    private String currentDate;
    private LessonListLoader presenter;
    /**
     * Null until a title popup entry is picked, and "" after picking the first entry; it is sent
     * with each schedule load, passed to the grid dialog and marks the selection in the popup.
     */
    private String courseId;
    /**
     * The list from the latest onLessonsLoaded; item clicks index it with a one-position offset.
     */
    private List<TeaGoLessonListBean.ClassScheduleInfo> classSchedules;
    private ArrayList<WeekInfo> semesters = new ArrayList<>();

    private String dateText;
    private GoLessonAdapter adapter;
    /**
     * termStart and termEnd bound the day arrows and are set only by the term-info event; while
     * termStart is empty, both arrows do nothing.
     */
    private String termStart;
    private String termEnd;

    /**
     * Built on the first title tap; set to null when a title tap closes it, and rebuilt on the
     * next tap.
     */
    private CommonListPopuWindow titlePopup;
    /**
     * Built once from lessonDetails and reused for every later popup; entry i + 1 belongs to
     * lessonDetails[i].
     */
    private ArrayList<CommonListPopuWindow.OptionItem> titleItems;
    private List<LessonListBean.LessonDetail> lessonDetails;
    private Gson gson = new Gson();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tea_go_lesson;
    }

    @Override
    protected void initParams() {
        super.initParams();
        setTitleIcon(barTitle, R.drawable.list_btn_zhankai_n);
        currentDate = DateUtil.formatDate(new Date());
        // The tag string must equal the @Subscriber tag on onResponseGetTimeInfo, or the term
        // bounds and semesters are never filled.
        ScheduleApi.loadTermInfo(PageExtra.getUid(), PageExtra.getSchoolId(), PageExtra.getClassId(),
                "eventbus_get_timeinfo_go_lesson");
        presenter = new LessonListLoader();
        // The result fills lessonDetails; until it arrives, tapping the title only shows a toast.
        presenter.loadSidInfo(this);

        //加载场景
        ClassSceneController sceneController = // 接入场景
                new ClassSceneController(getCurrentActivity(), lin_sence, 0, null);
        sceneController.updateHolder();
        sceneController.refreshView();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        tvBack.setOnClickListener(this);
        barTitle.setOnClickListener(this);
        backToday.setOnClickListener(this);
        courseGrid.setOnClickListener(this);
        leftBtnIv.setOnClickListener(this);
        rightBtnIv.setOnClickListener(this);
        iv_base_right1.setVisibility(View.INVISIBLE);


        // Teachers get no sign-in button and no study link. Students get a link to
        // CurriculumHomeActivity from the empty view and a "签到" button.
        if (PageExtra.isTeacher()) {
            bar_right.setVisibility(View.INVISIBLE);
            tv_empty_study_student.setVisibility(View.GONE);
            tv_empty_desc.setText("今天没有排课");
        } else {
            tv_empty_study_student.setVisibility(View.VISIBLE);
            tv_empty_desc.setText("今天没有课，快去课程中学习吧~");
            tv_empty_study_student.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), CurriculumHomeActivity.class));
                }
            });
            bar_right.setVisibility(View.VISIBLE);
            bar_right.setText("签到");
            bar_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The student sign-in tap calls requestSyllabus("start"), then b_2.a, then
                    // starts SignInActivity with FLAG_ACTIVITY_NEW_TASK, in that order.
                    new SenceSyncManager(BaseFragment.getCurrentActivity()).requestSyllabus("start");
                    b_2.a(BaseFragment.getCurrentActivity(), "a100");
                    Intent intent = new Intent(BaseFragment.getCurrentActivity(), SignInActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseFragment.getCurrentActivity().startActivity(intent);

                }
            });
        }
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the same day without the loading dialog; load-more does
                // nothing.
                loadSchedule(false);
            }

            @Override
            public void onLoadMore() {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are read one ahead of the data: position p opens classSchedules.get(p
                // - 1), and position size + 1 is skipped. With 3 schedules, positions 1 to 3 open
                // items 0 to 2, and position 4 returns.
                if (classSchedules == null) return;
                if (position == classSchedules.size() + 1) {
                    return;
                }
                TeaGoLessonListBean.ClassScheduleInfo info = classSchedules.get(position - 1);
                // These extras are shared by every branch below. The prepareID is saved before
                // branching, so it is stored even when a branch only shows a toast.
                Lesson lesson = new Lesson();
                Intent intent = new Intent(getCurrentActivity(), PrepareDetailListActivity.class);
                intent.putExtra("endTime", info.getLessonDate() + " " + info.getEndTime());
                intent.putExtra("startTime", info.getLessonDate() + " " + info.getStartTime());
                intent.putExtra("sklb", true);
                intent.putExtra("classList", CommonUtils.formatForLog(info.classList));
                intent.putExtra("cwareID", info.getCwareID());
                intent.putExtra("prepareID", info.getPrepareID());
                intent.putExtra("syllabusID", info.getLessonID());
                intent.putExtra("courseID", info.getCourseID());
                intent.putExtra("cwName", info.getSchoolCourseName());
                intent.putExtra("cwID", info.getCwID());
                intent.putExtra("lessonTitle", info.getLessonTitle());
                lesson.setPrepareID(info.prepareID);
                lesson.setLessonID(info.lessonID);
                lesson.setLessonTitle(info.lessonTitle);
                lesson.setIsOver(info.getLessonStatus());
                PrepareIdStore.savePrepareId(info.prepareID);
                // lessonStatus decides the screen. "0" and "1" switch the intent to
                // LessonsDetailListAct with type 2. "2" keeps PrepareDetailListActivity. Any other
                // value does nothing.
                switch (info.lessonStatus) {
                    // Status "0" with a prepareID opens the lesson for everyone. Without a
                    // prepareID, teachers still open it and students get a toast.
                    case "0":
                        if (TextUtils.isEmpty(info.prepareID)) {
                            if (PageExtra.isTeacher()) {
                                intent.putExtra("type", 2);
                                intent.setClass(getCurrentActivity(), LessonsDetailListAct.class);
                                intent.putExtra("lesson", lesson);
                                startActivity(intent);
                            } else {
                                ToastHelper.showToast(getCurrentActivity(), "本节课没有课堂内容");
                            }
                        } else {
                            intent.putExtra("type", 2);
                            intent.setClass(getCurrentActivity(), LessonsDetailListAct.class);
                            intent.putExtra("lesson", lesson);
                            startActivity(intent);
                        }
                        break;
                    // Status "1" opens the lesson for teachers, or for students when a prepareID
                    // exists; otherwise it shows the "老师未备课" toast.
                    case "1":
                        if (PageExtra.isTeacher() || !TextUtils.isEmpty(info.prepareID)) {
                            intent.putExtra("type", 2);
                            intent.setClass(getCurrentActivity(), LessonsDetailListAct.class);
                            lesson.setIsOver(info.getLessonStatus());
                            intent.putExtra("sklb", true);
                            intent.putExtra("lesson", lesson);
                            intent.putExtra("endTime", info.getLessonDate() + " " + info.getEndTime());
                            intent.putExtra("startTime", info.getLessonDate() + " " + info.getStartTime());
                            startActivity(intent);
                        } else {
                            ToastHelper.showToast(getCurrentActivity(), "老师未备课");
                        }
                        break;
                    // Status "2" stays on PrepareDetailListActivity. Teachers get type 1 when
                    // there is no prepareID and type 2 when there is one. Students open it only
                    // with a prepareID, and no type extra is set.
                    case "2":
                        if (PageExtra.isTeacher()) {
                            if (TextUtils.isEmpty(info.prepareID)) {
                                intent.putExtra("type", 1);
                                intent.putExtra("lesson", lesson);
                                startActivity(intent);
                            } else {
                                intent.putExtra("type", 2);
                                intent.putExtra("lesson", lesson);
                                startActivity(intent);
                            }
                        } else {
                            if (TextUtils.isEmpty(info.prepareID)) {
                                ToastHelper.showToast(getCurrentActivity(), "暂时没有需要您查看的内容");
                            } else {
                                intent.putExtra("lesson", lesson);
                                startActivity(intent);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_title:
                bindLeftButton();
                break;
            case R.id.bar_left:
                getCurrentActivity().finish();
                break;
            case R.id.iv_left_btn:
                // The left arrow moves one day back unless
                // DaySignUtil.isBeforeTermStart(termStart, currentDate) is true, in which case it
                // only shows a toast. refreshDate(true) runs only after an actual move.
                if (!TextUtils.isEmpty(currentDate) && !TextUtils.isEmpty(termStart)) {
                    if (DaySignUtil.isBeforeTermStart(termStart, currentDate)) {
                        ToastHelper.showLongToast(getCurrentActivity(), "您已超出学期范围！");
                        break;
                    } else {
                        currentDate = DaySignUtil.getPreviousDay(currentDate);
                    }
                } else {
                    break;
                }
                refreshDate(true);
                break;
            case R.id.iv_right_btn:
                // Uses the same guard as the left arrow. Moving forward is refused with a toast
                // when DaySignUtil.isAfterTermEnd(termEnd, currentDate) is true.
                if (!TextUtils.isEmpty(currentDate) && !TextUtils.isEmpty(termStart)) {
                    if (!DaySignUtil.isAfterTermEnd(termEnd, currentDate)) {
                        currentDate = DaySignUtil.getNextDay(currentDate);
                    } else {
                        ToastHelper.showLongToast(getCurrentActivity(), "您已超出学期范围！");
                        break;
                    }
                } else {
                    break;
                }
                refreshDate(true);
                break;
            case R.id.image_course_grid:
                // The chosen date string replaces currentDate as it is, then the schedule reloads
                // with the loading dialog.
                new CourseGridDialog(getCurrentActivity(), courseId, new CourseGridDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        currentDate = date;
                        refreshDate(true);
                    }
                }).show();
                break;
            case R.id.tv_today:
                currentDate = DateUtil.formatDate(new Date());
                refreshDate(true);
                break;
            default:
                break;
        }
    }

    private void refreshDate(boolean hasLoad) {
        // The label is set to the plain date first. It keeps that text when no semester matches or
        // parsing fails.
        dateText = DaySignUtil.formatDisplayDate(currentDate);
        dateTxtTv.setText(dateText);
        try {
            for (int i = 0; i < semesters.size(); i++) {
                Date current = dateFormat.parse(currentDate);
                // The range check includes both ends: a day equal to a semester's start or end
                // date matches. The first matching semester wins, and its name is put before the
                // date text.
                if ((dateFormat.parse(semesters.get(i).getStartDate()).before(current)
                        || dateFormat.parse(semesters.get(i).getStartDate()).equals(current))
                        && (current.before(dateFormat.parse(semesters.get(i).getEndDate()))
                        || current.equals(dateFormat.parse(semesters.get(i).getEndDate())))) {
                    dateTxtTv.setText(semesters.get(i).getName() + " " + dateText);
                    break;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Runs after the try block, so the schedule loads even when the semester lookup threw.
        loadSchedule(hasLoad);
    }

    /**
     * hasLoad only decides whether the loading dialog appears. onLessonsLoaded and onLoadFailed
     * dismiss it either way, so pull-refresh, onResume and the term-info event pass false.
     */
    public void loadSchedule(boolean hasLoad) {
        if (hasLoad) {
            LoadingDialogHelper.show(getCurrentActivity(), "加载中。。。");
        }
        presenter.loadLessonList(this, courseId, currentDate);
    }

    @Override
    public void onSidInfoLoaded(String result, String errMsg) {
        // An error message only shows a toast. An empty result, a null parse or bad JSON leaves
        // lessonDetails as it was.
        if (!TextUtils.isEmpty(errMsg)) {
            ToastHelper.showToast(getCurrentActivity(), errMsg);
        } else {
            if (!TextUtils.isEmpty(result)) {
                try {
                    LessonListBean lessonList = gson.fromJson(result, LessonListBean.class);
                    if (lessonList != null) {
                        lessonDetails = lessonList.cwList;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onLessonsLoaded(TeaGoLessonListBean lessonList) {
        LoadingDialogHelper.dismiss(getActivity());
        listView.stopRefresh();
        // The back-to-today button shows only when currentDate differs from today's formatted
        // date.
        String date = DateUtil.formatDate(new Date());
        if (date.equals(currentDate)) {
            backToday.setVisibility(View.GONE);
        } else {
            backToday.setVisibility(View.VISIBLE);
        }
        // A null list still replaces classSchedules, so item clicks return early while the old
        // rows may stay on screen.
        classSchedules = lessonList.classScheduleInfoList;

        if (classSchedules != null) {
            // The adapter and empty view are set up on the first non-null list; later lists go
            // through setData.
            if (adapter == null) {
                adapter = new GoLessonAdapter(getCurrentActivity(), classSchedules);
                listView.setAdapter(adapter);
                listView.setEmptyView(emptyView);
            } else {
                adapter.setData(classSchedules);
            }
        }
    }

    @Override
    public void onLoadFailed(String message) {
        // classSchedules and the adapter keep the previous day's data after a failure.
        listView.stopRefresh();
        LoadingDialogHelper.dismiss(getCurrentActivity());
        ToastHelper.showToast(getCurrentActivity(), message);
    }

    @Subscriber(tag = "sk_course_list")
    private void eventBusOnresponse(TeaGoLessonListBean lessonList) {
        LoadingDialogHelper.dismiss(getCurrentActivity());
        boolean isStart = false;
        TeaGoLessonListBean.ClassScheduleInfo scheduleInfo = null;
        if (lessonList.classScheduleInfoList != null) {
            for (TeaGoLessonListBean.ClassScheduleInfo cl : lessonList.classScheduleInfoList) {
                if ("1".equals(cl.lessonStatus)) {
                    isStart = true;
                    scheduleInfo = cl;
                    break;
                }
            }
        }
        if (isStart) {
            // scheduleInfo is non-null here, because isStart is set only together with it.
            if (PageExtra.isTeacher() || !TextUtils.isEmpty(scheduleInfo.prepareID)) {
                Lesson lesson = new Lesson();
                Intent intent = new Intent(getCurrentActivity(), LessonsDetailListAct.class);
                intent.putExtra("sklb", true);
                intent.putExtra("classList", CommonUtils.formatForLog(scheduleInfo.classList));
                intent.putExtra("cwareID", scheduleInfo.getCwareID());
                intent.putExtra("prepareID", scheduleInfo.getPrepareID());
                intent.putExtra("syllabusID", scheduleInfo.getLessonID());
                intent.putExtra("courseID", scheduleInfo.getCourseID());
                intent.putExtra("cwName", scheduleInfo.getSchoolCourseName());
                intent.putExtra("cwID", scheduleInfo.getCwID());
                lesson.setPrepareID(scheduleInfo.prepareID);
                lesson.setLessonID(scheduleInfo.lessonID);
                lesson.setLessonTitle(scheduleInfo.schoolCourseName);
                lesson.setIsOver(scheduleInfo.getLessonStatus());
                intent.putExtra("lesson", lesson);
                startActivity(intent);
            } else {
                ToastHelper.showToast(getCurrentActivity(), "老师未备课");
            }
        } else {
            ToastHelper.showToast(getCurrentActivity(), "暂未开始上课。。。");
        }
    }

    @Subscriber(tag = "eventbus_get_timeinfo_go_lesson")
    private void onResponseGetTimeInfo(TimeInfoEvent event) {
        if (event == null) {
            return;
        }
        termStart = event.getStartDate();
        termEnd = event.getEndDate();
        if (semesters != null) {
            // Empties the old list before the field is pointed at the event's weeks.
            semesters.clear();
        }
        semesters = event.getWeeks();
        refreshDate(false);
    }


    /**
     * A tap toggles the popup. If it is showing, it is dismissed and dropped, so the next tap
     * builds a new one from the cached titleItems. If it exists but is hidden, its selection is
     * updated to courseId and it is shown.
     */
    private void bindLeftButton() {

        if (titlePopup != null) {
            if (titlePopup.isShowing()) {
                titlePopup.dismiss();
                titlePopup = null;
                return;
            } else {
                titlePopup.updateSelection(courseId);
                setTitleIcon(barTitle, R.drawable.list_btn_shouqi_n);
                titlePopup.showAsDropDown(realTitle);
            }
        }

        if (titlePopup == null) {

            if (titleItems == null) {
                // Without the course list from onSidInfoLoaded, nothing can be offered, so only a
                // toast appears and no popup is created.
                if (lessonDetails == null || lessonDetails.size() == 0) {
                    ToastHelper.showToast(getCurrentActivity(), "暂未获取到课程");
                    return;
                } else {
                    titleItems = buildTitleItems(lessonDetails);
                }
            }

            titlePopup = new CommonListPopuWindow(getCurrentActivity(), titleItems, courseId);
            titlePopup.setOnItemClickListener(new CommonListPopuWindow.OnItemClickListener() {
                @Override
                public void onItemClick(CommonListPopuWindow.OptionItem item, int position) {

                    // Entry 0 ("上课") hides the bottom bar. Other entries show it only for
                    // teachers, after writing "3" to bottomSelectedKey and rebinding the course
                    // tabs.
                    if (position == 0) {
                        linearBottom.setVisibility(View.GONE);
                    } else {

                        if (PageExtra.isTeacher()) {
                            AppPreferences.getInstance().writeString(SelectionKeys.bottomSelectedKey, "3");
                            CourseTabBinder.bindCourseTabs(rootView, getCurrentActivity());
                            linearBottom.setVisibility(View.VISIBLE);
                        } else {
                            linearBottom.setVisibility(View.GONE);
                        }
                    }

                    barTitle.setText(item.getLabel());
                    // Entry 0 sets courseId to "". Other entries set it to the matching courseID.
                    courseId = item.getValue();

                    if (position != 0) {

                        // position - 1 maps back to lessonDetails because entry 0 was added by
                        // buildTitleItems; for example, position 2 reads lessonDetails[1]. The
                        // detail is stored as JSON, and teachers also store its boardID and
                        // classList in preferences.
                        LessonListBean.LessonDetail detail = lessonDetails.get(position - 1);
                        String json = gson.toJson(detail);
                        CourseDetailStore.saveCourseDetail(json); // a student's course columns and marks read it too
                        if (PageExtra.isTeacher()) {
                            AppPreferences.getInstance().writeString("boardID", "" + detail.boardID);
                            AppPreferences.getInstance().writeString("classList", CommonUtils.formatForLog(detail.teaClassList));
                        }

                    }

                    loadSchedule(true);
                    // Dismissing here keeps titlePopup non-null, unlike a title tap, so the next
                    // tap reuses it. The dismiss listener resets the arrow icon.
                    titlePopup.dismiss();
                }
            });

            // 隐藏的时候恢复方向键
            titlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setTitleIcon(barTitle, R.drawable.list_btn_zhankai_n);
                }
            });
        }

        // Covers a popup built on this tap, which is not showing yet.
        if (!titlePopup.isShowing()) {
            setTitleIcon(barTitle, R.drawable.list_btn_shouqi_n);
            titlePopup.showAsDropDown(realTitle);
        }
    }


    private ArrayList<CommonListPopuWindow.OptionItem> buildTitleItems(List<LessonListBean.LessonDetail> detailList) {
        // An empty list gives null, but bindLeftButton only calls this with a non-empty list.
        if (ListUtil.isEmpty(detailList) || detailList.size() == 0) {
            return null;
        }

        ArrayList<CommonListPopuWindow.OptionItem> titleItems = new ArrayList<>();
        // Entry 0 is a fixed "上课" item with value "". One item per detail follows, using courseID
        // as the value and cwName as the label, so 2 details give 3 items.
        CommonListPopuWindow.OptionItem item0 = new CommonListPopuWindow.OptionItem();
        item0.setValue("");
        item0.setLabel("上课");
        titleItems.add(item0);
        CommonListPopuWindow.OptionItem item;
        for (LessonListBean.LessonDetail detail : detailList) {
            item = new CommonListPopuWindow.OptionItem();
            item.setValue(detail.courseID);
            item.setLabel(detail.cwName);
            titleItems.add(item);
        }
        return titleItems;
    }

    private void setTitleIcon(TextView textView, int drawableId) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), drawableId, getCurrentActivity().getTheme());
        // setCompoundDrawables draws with the bounds it is given, so they are set to the
        // drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablePadding(DensityUtil.dp2px(5));
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so "sk_course_list" and term-info events
        // sent while the fragment is stopped are not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the current day without a dialog.
        loadSchedule(false);
        AppPreferences.getInstance().writeString(SelectionKeys.popSelectedKey, "");
        // bottomSelectedKey holds "3" only while bindCourseTabs runs and is reset to "" straight
        // after; popSelectedKey is cleared on each resume.
        AppPreferences.getInstance().writeString(SelectionKeys.bottomSelectedKey, "3");
        CourseTabBinder.bindCourseTabs(rootView, getCurrentActivity());
        AppPreferences.getInstance().writeString(SelectionKeys.bottomSelectedKey, "");
    }

    /** Turns pull-to-refresh of the lesson list on or off. */
    public void setRefreshEnabled(boolean enabled) {
        listView.setPullRefreshEnable(enabled);
    }
}
