/*
 * Loads the students of one lesson activity and splits them into joined and unjoined lists for the
 * view. The constructor stores the IDs and the type. onConfirm picks a repository request by type,
 * and each request runs on the io scheduler and delivers its result on the main thread. The
 * matching Consumer turns the response entities into Student objects, sorts them with addStudent,
 * and calls onLoadSuccess; a bad code or any error calls onLoadFailed. After that, the view reads
 * filterStudents and getClassNames from the same two lists.
 */
package com.obdera.school.golessons.ui;

import android.text.TextUtils;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.entity.gson.GsonBrainJoinScoreStudent;
import com.obdera.school.golessons.entity.gson.GsonBrainStormPartakeStudent;
import com.obdera.school.golessons.entity.gson.GsonLessonTestPartakeStudent;
import com.obdera.school.golessons.entity.gson.GsonVoteAskPartakeStudentList;
import com.obdera.school.golessons.entity.gson.Student;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.prepare.entity.gson.GsonTaskStudentInfoList;
import com.obdera.school.second.module.HomeworkAndExamPartakeBean;
import com.obdera.school.second.partake.PartakeRepository;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

class StudentListPresenter implements PartakeStudentContract.StudentFilter {

    private PartakeStudentContract.StudentLoadCallback view;
    private PartakeRepository repository;
    /**
     * Filled only by addStudent. The lists are appended to and never cleared, so each successful
     * load adds to what is already here.
     */
    private ArrayList<Student> unjoinedStudents = new ArrayList<>();
    private ArrayList<Student> joinedStudents = new ArrayList<>();
    /**
     * Holds every request started by the loaders, so that onCancel can stop them all together.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Caches the class names list. It is built lazily by getClassNames and starts as null.
     */
    private ArrayList<String> classNames;
    private String classId;
    private String lessonId;
    private String type;
    private String taskId;
    private String testId;
    private String testType;
    private String courseId;
    private String sourceType;
    private boolean showFlag;

    StudentListPresenter(PartakeStudentContract.StudentLoadCallback view,
                         String courseId,
                         String classId,
                         String lessonId,
                         String testId, String testType, String type, String sourceType, String taskId, boolean showFlag) {
        this.showFlag = showFlag;
        this.view = view;
        this.taskId = taskId;
        this.courseId = courseId;
        // An empty or null type becomes "-1", which matches no case in onConfirm and so takes the
        // default branch.
        this.type = StringUtil.isNotEmpty(type) ? type : "-1";

        this.classId = classId;
        this.lessonId = lessonId;
        this.testId = testId;
        this.testType = testType;
        this.sourceType = sourceType;
        this.repository = new PartakeRepository();
    }

    @Override
    public void onConfirm() {
        // Each loader receives courseId as the activity ID and taskId in the class-ID position,
        // except for homework and exam, which use the lessonId and testId fields.
        switch (type) {
            case "4": //测试
                loadLessonTestStudents(courseId, taskId);
                break;
            case "2": //头脑风暴
                loadBrainStormStudents(courseId, taskId);
                break;
            case "1": //快速应答
                loadVoteAskStudents(courseId, taskId, PageExtra.getUid());
                break;
            case "5": //作业
                loadHomeworkStudents();
                break;
            case "6": //考试
                loadExamStudents();
                break;
            case "7": //抢答
                loadBrainJoinStudents(courseId, taskId, showFlag);
                break;
            default:
                // With no known type, a non-empty classId loads the task list. Otherwise the view
                // is told at once that the load failed, without any request.
                if (StringUtil.isNotEmpty(classId)) {
                    // 课中活动
                    loadTaskStudents(PageExtra.getUid(), classId);
                } else {
                    view.onLoadFailed();
                }
                break;
        }
    }

    @Override
    public void onCancel() {
        // Disposing a CompositeDisposable also disposes any request added to it later, so calling
        // onConfirm after onCancel starts nothing that can reach the view.
        disposables.dispose();
    }

    @Override
    public ArrayList<Student> filterStudents(boolean isPartake, String className) {
        ArrayList<Student> students = new ArrayList<>();
        // For "全部班级" the stored list itself is returned, not a copy, so changes made by the caller
        // reach the presenter. className must not be null.
        if (className.equals("全部班级")) {
            students = isPartake ? joinedStudents : unjoinedStudents;
        } else {
            // For example, with joined students in classes A, B and A, a request for "A" returns a
            // new list of the two A students in their original order.
            for (Student student : isPartake ? joinedStudents : unjoinedStudents) {
                if (student.getClassName().equals(className)) {
                    students.add(student);
                }
            }
        }
        return students;
    }

    @Override
    public ArrayList<String> getClassNames() {
        // The list is rebuilt while it holds only "全部班级", for example when it was read before the
        // students arrived. Once it has two or more entries, later loads do not change it.
        if (classNames == null || classNames.size() < 2) {// 只有“全部班级”时重新统计
            classNames = new ArrayList<>();
            classNames.add("全部班级");
            // Joined students are scanned first, so their classes come first. For example, joined
            // classes A and B plus unjoined classes B and C give "全部班级", A, B, C.
            if (null != joinedStudents && joinedStudents.size() > 0) {
                for (Student student : joinedStudents) {
                    addClassName(student);
                }
            }
            if (null != unjoinedStudents && unjoinedStudents.size() > 0) {
                for (Student student : unjoinedStudents) {
                    addClassName(student);
                }
            }
        }
        return classNames;
    }

    /**
     * A linear scan skips names already in classNames. The student's class name must be non-null,
     * since equals is called on it.
     */
    private void addClassName(Student student) {
        boolean dataTime = false;
        for (String className : classNames) {
            if (student.getClassName().equals(className)) {
                dataTime = true;
                break;
            }
        }
        if (!dataTime) {
            classNames.add(student.getClassName());
        }
    }

    // 课中活动参与学生列表
    private void loadTaskStudents(String userId, String classId) {
        // Every loader follows the same pattern: the request runs on the io scheduler, the
        // consumers run on the Android main thread, and the subscription goes into disposables for
        // onCancel.
        io.reactivex.disposables.Disposable disposable = repository.getTaskPartake(userId, classId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(taskStudentsObserver, errorObserver);
        disposables.add(disposable);
    }

    // 测试参与学生列表
    private void loadLessonTestStudents(String activityID, String classId) {
        // When ResponseCodeChecker.isFromLesson(sourceType) is true, the second argument is this
        // method's classId parameter (taskId from onConfirm) and the third is null. Otherwise the
        // second is null and the third is the presenter's own classId field.
        io.reactivex.disposables.Disposable disposable = repository.getLessonTestPartake(activityID, !ResponseCodeChecker.isFromLesson(sourceType) ? null : classId, !ResponseCodeChecker.isFromLesson(sourceType) ? this.classId : null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(lessonTestObserver, errorObserver);
        disposables.add(disposable);
    }

    // 头脑风暴参与学生列表
    private void loadBrainStormStudents(String activityID, String classId) {
        io.reactivex.disposables.Disposable disposable = repository.getBrainStormPartake(activityID, !ResponseCodeChecker.isFromLesson(sourceType) ? null : classId, !ResponseCodeChecker.isFromLesson(sourceType) ? this.classId : null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(brainStormObserver, errorObserver);
        disposables.add(disposable);
    }
    // 抢答学生列表
    private void loadBrainJoinStudents(String activityID, String classId,boolean showFlag) {
        // Unlike the other activity loaders, this one has no field-classId argument: outside a
        // lesson, the class argument is simply null, and showFlag is passed through.
        io.reactivex.disposables.Disposable disposable = repository.getBrainStormJoinScore(activityID, !ResponseCodeChecker.isFromLesson(sourceType) ? null : classId,showFlag)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(brainJoinObserver, errorObserver);
        disposables.add(disposable);
    }


    // 快速应答参与学生列表
    private void loadVoteAskStudents(String lessonId, String classId, String uid) {
        // The first argument here is courseId, passed from onConfirm, and the third is the current
        // user ID. The class arguments follow the same isFromLesson rule as the test loader.
        io.reactivex.disposables.Disposable disposable = repository.getVoteAskPartake(lessonId, !ResponseCodeChecker.isFromLesson(sourceType) ? null : classId, uid, !ResponseCodeChecker.isFromLesson(sourceType) ? this.classId : null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(voteAskObserver, errorObserver);
        disposables.add(disposable);
    }

    // 作业参与学生列表
    private void loadHomeworkStudents() {
        // With an empty lessonId no request is made, and the view is told the load failed.
        if (!TextUtils.isEmpty(lessonId)) {
            io.reactivex.disposables.Disposable disposable = repository.getHomeworkPartake(lessonId, PageExtra.getUid())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(homeworkObserver, errorObserver);
            disposables.add(disposable);
        } else {
            view.onLoadFailed();
        }
    }

    private void loadExamStudents() {
        if (!TextUtils.isEmpty(testId)) {
            // Exams reuse homeworkObserver because both requests return
            // HomeworkAndExamPartakeBean. With an empty testId nothing is requested and the view
            // is told the load failed.
            io.reactivex.disposables.Disposable disposable = repository.getExamPartake(testType, testId, PageExtra.getUid())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(homeworkObserver, errorObserver);
            disposables.add(disposable);
        } else {
            view.onLoadFailed();
        }
    }

    // 加载成功模型转为显示的模型
    private Consumer<HomeworkAndExamPartakeBean> homeworkObserver = new Consumer<HomeworkAndExamPartakeBean>() {
        @Override
        public void accept(HomeworkAndExamPartakeBean response) throws Exception {
            // This response's code is numeric and must be exactly 1, while the other consumers
            // compare a string code with "1".
            if (response.getCode() != 1) {
                view.onLoadFailed();
            } else {
                for (HomeworkAndExamPartakeBean.StudentListBean entity : response.getStudentList()) {
                    Student student = new Student();
                    // The student ID is turned into a string by concatenation, because Student
                    // stores user IDs as strings.
                    student.setUserID(entity.getStudentID() + "");
                    student.setUsername(entity.getFullname());
                    student.setClassName(entity.getClassName());
                    student.setIconurl(entity.getIconurl());

                    student.setIsGrade(entity.getIsGrade());
                    // Coins are fixed to "0", so a coin-enabled list shows "获得0金豆" for homework
                    // and exam rows.
                    student.setGetCoins("0");
                    // isJoin is also turned into a string, so a value of 1 becomes "1" and puts
                    // the student in the joined list.
                    addStudent(entity.getIsJoin() + "", student);
                }
                view.onLoadSuccess();
            }
        }
    };

    // 课中活动参与列表
    private Consumer<GsonTaskStudentInfoList> taskStudentsObserver = new Consumer<GsonTaskStudentInfoList>() {
        @Override
        public void accept(GsonTaskStudentInfoList response) throws Exception {
            // Success needs the code string to be exactly "1". Any other code reports failure
            // without touching the lists.
            if (!response.getCode().equals("1")) {
                view.onLoadFailed();
            } else {
                for (GsonTaskStudentInfoList.StudentListEntity entity : response.getStudentList()) {
                    Student student = new Student();
                    student.setUserID(entity.getStudentID());
                    student.setUsername(entity.getFullname());
                    student.setClassName(entity.getClassName());
                    student.setIconurl(entity.getIconurl());
                    student.setGetCoins(entity.getGetCoins());
                    addStudent(entity.getIsJoin(), student);
                }
                view.onLoadSuccess();
            }
        }
    };

    // 参与头脑风暴列表
    private Consumer<GsonBrainStormPartakeStudent> brainStormObserver = new Consumer<GsonBrainStormPartakeStudent>() {
        @Override
        public void accept(GsonBrainStormPartakeStudent response) throws Exception {
            if (!response.getCode().equals("1")) {
                view.onLoadFailed();
            } else {
                for (GsonBrainStormPartakeStudent.StudentListEntity entity : response.getStudentList()) {
                    Student student = new Student();
                    student.setUserID(entity.getStudentUid());
                    student.setUsername(entity.getStudentName());
                    student.setClassName(entity.getClassName());
                    student.setIconurl(entity.getStudentIcon());
                    student.setUserNo(entity.getStudentNo());
                    student.setGetCoins(entity.getGetCoins());
                    addStudent(entity.getIsJoin(), student);
                }
                view.onLoadSuccess();
            }
        }
    };

    // 参与抢答列表
    private Consumer<GsonBrainJoinScoreStudent> brainJoinObserver = new Consumer<GsonBrainJoinScoreStudent>() {
        @Override
        public void accept(GsonBrainJoinScoreStudent response) throws Exception {
            if (!response.getCode().equals("1")) {
                view.onLoadFailed();
            } else {
                for (GsonBrainJoinScoreStudent.StudentListEntity entity : response.getStudentList()) {
                    Student student = new Student();
                    student.setUserID(entity.getStudentUid());
                    student.setUsername(entity.getStudentName());
                    student.setClassName(entity.getClassName());
                    student.setIconurl(entity.getStudentIcon());
                    student.setUserNo(entity.getStudentNo());
                    // No coin value is set for quick-response rows, so the coin text stays hidden
                    // unless Student has its own default.
                    addStudent(entity.getIsJoin(), student);
                }
                view.onLoadSuccess();
            }
        }
    };

    //测试列表
    private Consumer<GsonLessonTestPartakeStudent> lessonTestObserver = new Consumer<GsonLessonTestPartakeStudent>() {
        @Override
        public void accept(GsonLessonTestPartakeStudent response) throws Exception {
            if (!response.getCode().equals("1")) {
                view.onLoadFailed();
            } else {
                for (GsonLessonTestPartakeStudent.StudentListEntity entity : response.getStudentList()) {
                    Student student = new Student();
                    student.setUserID(entity.getStudentUid());
                    student.setUsername(entity.getStudentName());
                    student.setClassName(entity.getClassName());
                    student.setIconurl(entity.getStudentIcon());
                    student.setUserNo(entity.getStudentNo());
                    student.setGetCoins(entity.getGetCoins());
                    addStudent(entity.getIsJoin(), student);
                }
                view.onLoadSuccess();
            }
        }
    };

    // 快速应答参与列表
    private Consumer<GsonVoteAskPartakeStudentList> voteAskObserver = new Consumer<GsonVoteAskPartakeStudentList>() {
        @Override
        public void accept(GsonVoteAskPartakeStudentList response) throws Exception {
            if (!response.getCode().equals("1")) {
                view.onLoadFailed();
            } else {
                // The list is cast to ArrayList and checked with ListUtil, which makes it the only
                // consumer that accepts an empty student list.
                ArrayList<GsonVoteAskPartakeStudentList.StudentListEntity> students = (ArrayList<GsonVoteAskPartakeStudentList.StudentListEntity>) response.getStudentList();
                if (ListUtil.isNotEmpty(students)) {
                    for (GsonVoteAskPartakeStudentList.StudentListEntity entity : students) {
                        Student student = new Student();
                        student.setUserID(entity.getStudentUid());
                        student.setUsername(entity.getStudentName());
                        student.setClassName(entity.getClassName());
                        student.setIconurl(entity.getStudentIcon());
                        student.setGetCoins(entity.getGetCoins());
                        addStudent(entity.getIsJoin(), student);
                    }
                }
                // Success is reported even when no students came back, so the view may receive two
                // empty lists.
                view.onLoadSuccess();
            }
        }
    };


    /**
     * Receives request errors, and also exceptions thrown inside a success consumer, because
     * RxJava sends those to onError.
     */
    private Consumer<Throwable> errorObserver = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.onLoadFailed();
        }
    };

    private void addStudent(String isJoin, Student student) {
        // Only the exact string "1" counts as joined; null, "0" and every other value go to the
        // unjoined list.
        if ("1".equals(isJoin)) {
            joinedStudents.add(student);
        } else {
            unjoinedStudents.add(student);
        }
    }
}
