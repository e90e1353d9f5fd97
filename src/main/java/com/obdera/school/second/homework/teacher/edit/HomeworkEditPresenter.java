/*
 * Turns a teacher's generated homework paper into screen data and sends the teacher's edits to the
 * server: loading, swapping a question, changing scores and saving. Each server call runs on the
 * io scheduler and delivers its result on the Android main thread, where a code of 1 means success
 * and anything else is reported to the view with the server message. loadData must succeed first,
 * because organizeQuestions fills the time limit, the question count, the type summary, the
 * answer-card groups and the segment boundaries. The other calls and getters then read that shared
 * state.
 */
package com.obdera.school.second.homework.teacher.edit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obdera.school.exam.newexam.data.entity.QuesPart;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.second.api.BaseBean;
import com.obdera.school.second.exam.ExamMakeRepository;
import com.obdera.school.second.homework.QuestionTypeNames;
import com.obdera.school.second.module.ChangeQuestionResultBean;
import com.obdera.school.second.module.ExamQuestionsBean;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.CommonUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeworkEditPresenter implements EditContract.EditPresenter {
    private EditContract.EditView view;
    private String paperId;
    private String courseId;
    private String chapterId;
    /**
     * Holds every pending request so detach can cancel them together; in RxJava, a subscription
     * added after dispose is disposed at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private ExamMakeRepository repository;
    /**
     * Comes from the loaded paper info, is sent with each change request, and is replaced by the
     * total minutes that a successful change returns.
     */
    private int timeLimit;
    /**
     * Number of entries in the show list of the last successful load; changes and score edits
     * reuse it without reloading.
     */
    private int questionCount;
    /**
     * Plain type summary such as "<type>3道 <type>2道 " built by organizeQuestions, without the HTML
     * count and score prefix.
     */
    private String typeSummary;
    /**
     * One answer-card part per question type that has at least one position; it is null until a
     * load succeeds.
     */
    private ArrayList<QuesPart> typeGroups;
    /**
     * Running totals of top-level questions per type group, starting at 0; for groups of 3 and 2
     * questions it holds [0, 3, 5].
     */
    private ArrayList<Integer> segmentEnds;

    HomeworkEditPresenter(String paperId, String courseId, String chapterId,
                          EditContract.EditView view) {
        this.view = view;
        this.paperId = paperId;
        this.courseId = courseId;
        this.chapterId = chapterId;
        repository = new ExamMakeRepository();
    }

    @Override
    public void loadData() {
        AppLog.logDebug(">] 试卷subscribe");
        Disposable disposable = repository.getExamQuestions(
                PageExtra.getUid(), paperId, courseId, chapterId, "1")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ExamQuestionsBean>() {
                    @Override
                    public void accept(ExamQuestionsBean examQuestions) throws Exception {
                        JSONObject.toJSONString(examQuestions);

                        AppLog.logDebug(">] examQuestions="+JSONObject.toJSONString(examQuestions));
                        // organizeQuestions must run before onExamDataLoaded, because it replaces
                        // the bean's question list with the sorted top-level list that the view
                        // reads.
                        if (examQuestions.getCode() == 1) {
                            organizeQuestions(examQuestions);
                            timeLimit = examQuestions.getPaperInfo().getTimeLimit();
                            questionCount = examQuestions.getQuesShowList().size();
                            view.onExamDataLoaded(examQuestions);
                        } else {
                            view.onCloseWithError("请求题目信息失败：" + examQuestions.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onCloseWithError("请求题目信息失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void detach() {
        // Cancels requests still in flight so that no callback reaches a view that has gone away.
        disposables.dispose();
    }

    @Override
    public void changeQuestion(final int questionIndex, int expectChapterId, int questionGuid) {
        // All ids and the current time limit are sent as strings; questionIndex is final so the
        // success callback can pass it back to the view.
        Disposable d = repository.changeQuestion(PageExtra.getUid(), paperId, "" + questionIndex,
                "" + expectChapterId, "" + timeLimit, "" + questionGuid
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChangeQuestionResultBean>() {
                    @Override
                    public void accept(ChangeQuestionResultBean changeResult) throws Exception {
                        if (changeResult.getCode() == 1) {
                            // A last-question flag of 1 means the knowledge point has no other
                            // question to swap in, even though the request itself succeeded.
                            if (changeResult.getIsLastQues() == 1) {
                                view.onRequestError("此知识点已经没有题目可以更换了");
                            } else if (changeResult.getQuesList() == null
                                    || changeResult.getQuesList().size() == 0) {
                                view.onRequestError("换题失败,请稍后重试");
                            } else {
                                changeResult.toString();
                                // The swap can change the paper's total time, so the stored limit
                                // is refreshed for the next change request.
                                timeLimit = changeResult.getTotalMinute();
                                // Reuses the count and type summary from the last load; the swap
                                // does not rebuild them.
                                String quesTypes = "共" + questionCount + "题: " + typeSummary;
                                view.showPaperMessage(quesTypes);
                                view.onChangeQuestionSuccess(changeResult, questionIndex,
                                        view, questionCount, typeSummary);
                            }
                        } else {
                            view.onRequestError("换题失败：" + changeResult.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onRequestError("换题失败：" + throwable.getMessage());
                    }
                });
        disposables.add(d);
    }

    @Override
    public void save() {
        // Only paperId and the user id are sent; the server is expected to hold the edits made so
        // far.
        Disposable disposable = repository.saveExam(PageExtra.getUid(), paperId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        if (baseBean.getCode() == 1) {
                            view.onSaveSuccess();
                        } else {
                            view.onRequestError("请求题目信息失败：" + baseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onRequestError("请求题目信息失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public ArrayList<Integer> getQuestionCounts() {
        // Boundaries built by organizeQuestions; returns null if no load has succeeded yet.
        return segmentEnds;
    }

    @Override
    public ArrayList<QuesPart> getAnswerCardParts() {
        return typeGroups;
    }

    @Override
    public void modifyScore(final LinkedHashMap<Integer, Float> scores, final String typeName, int mainId) {
        // 拼成 "题目ID_分数,题目ID_分数" 的格式
        String quesScores = "";
        // Keys keep the map's insertion order; for {12 -> 2.5, 13 -> 3} the loop builds
        // "12_2.5,13_3," (each score first rounded to two decimals).
        for (Map.Entry<Integer, Float> entry : scores.entrySet()) {
            quesScores = quesScores + entry.getKey() + "_" + CommonUtils.roundToTwoDecimals(entry.getValue()) + ",";
        }
        // Drops the trailing comma; scores needs at least one entry, because an empty map leaves
        // an empty string to cut.
        quesScores = quesScores.substring(0, quesScores.length() - 1);
        Disposable d = repository.modifyScore(PageExtra.getUid(), paperId,
                quesScores, "" + mainId, typeName
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChangeQuestionResultBean>() {
                    @Override
                    public void accept(ChangeQuestionResultBean setScoreResult) throws Exception {
                        if (setScoreResult.getCode() == 1) {
                            String quesTypes = "共" + questionCount + "题: " + typeSummary;
                            view.showPaperMessage(quesTypes);
                            // The view receives the same map it sent, so it can apply the new
                            // scores locally instead of reloading.
                            view.onScoreModifySuccess(scores, view, questionCount, typeSummary, typeName);
                        } else {
                            view.onRequestError("分数修改失败：" + setScoreResult.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onRequestError("分数修改失败：" + throwable.getMessage());
                    }
                });
        disposables.add(d);
    }


    /**
     * 数据解析：组合题目、排序并按题型分组
     */
    public void organizeQuestions(ExamQuestionsBean examQuestions) {
        // 组合成完整题目信息，只保留顶层题目
        ArrayList<ExamQuestionsBean.QuestionListBean> questionOrdered =
                new ArrayList<ExamQuestionsBean.QuestionListBean>();
        ArrayList<ExamQuestionsBean.QuestionListBean> questionSorted =
                new ArrayList<ExamQuestionsBean.QuestionListBean>();

        // Top-level questions are those with a parent id of zero or less; children are found again
        // below through their parent id.
        List<ExamQuestionsBean.QuestionListBean> questionAll = examQuestions.getQuestionList();
        for (ExamQuestionsBean.QuestionListBean question : questionAll) {
            if (question.getParentID() <= 0) {
                ExamQuestionsBean.QuesShowListBean questionShowInfo = null;
                for (ExamQuestionsBean.QuesShowListBean info : examQuestions.getQuesShowList()) {
                    if (info.getQuesitonID() == question.getQuestionID()) {
                        questionShowInfo = info;
                        break;
                    }
                }
                // A top-level question with no matching show entry has no serial number and is
                // left out of the paper entirely.
                if (questionShowInfo == null) {
                    continue;
                }
                // Children are only attached when the show entry lists child ids; the parent flag
                // then makes the answer card give one slot per child.
                if (!TextUtils.isEmpty(questionShowInfo.getChildQuesIDs())) {
                    ArrayList<ExamQuestionsBean.QuestionListBean> children =
                            new ArrayList<ExamQuestionsBean.QuestionListBean>();
                    for (ExamQuestionsBean.QuestionListBean allQuestion : questionAll) {
                        if (allQuestion.getParentID() == question.getQuestionID()) {
                            children.add(allQuestion);
                        }
                    }
                    question.setParentQuestion(true);
                    question.setChildrenQuestion(children);
                }
                question.setShowSerialNum(questionShowInfo.getSerialNum());
                questionOrdered.add(question);
            }
        }

        // 按显示序号排序
        questionSorted.addAll(questionOrdered);
        // Adjacent-exchange sort on the show serial number; a strict comparison keeps equal
        // serials in their order. With serials [3, 1, 2], i=2 moves 1 ahead of 3 and then 2 ahead
        // of 3, giving [1, 2, 3].
        for (int i = questionOrdered.size() - 1; i >= 0; i--) {
            for (int j = 0; j < i; j++) {
                if (questionSorted.get(j).getShowSerialNum() > questionSorted.get(j + 1).getShowSerialNum()) {
                    ExamQuestionsBean.QuestionListBean item = questionSorted.get(j + 1);
                    questionSorted.remove(j + 1);
                    questionSorted.add(j, item);
                }
            }
        }
        // questionSorted 是已排序的题目集合
        questionOrdered.clear();
        questionOrdered.addAll(questionSorted);
        // The bean now holds only sorted top-level questions, so every later loop and the view see
        // children only through their parents.
        examQuestions.setQuestionList(questionOrdered);

        // 解析题型
        typeGroups = new ArrayList<QuesPart>();
        // The leading 0 marks the start of the first group, so group k spans from entry k to entry
        // k+1.
        segmentEnds = new ArrayList<Integer>();
        segmentEnds.add(0);
        StringBuilder quesTypes = new StringBuilder();
        int count = 0;
        for (ExamQuestionsBean.QuesTypeMapBean.QuesTypeListBean quesTypeListBean :
                examQuestions.getQuesTypeMap().getQuesTypeList()) {
            QuesPart quesPart = new QuesPart();
            float score = 0;
            // 该题型在试卷中出现时，累计其总分
            int nameID = 0;
            // nameID stays 0 unless the type appears in the show list, and a type with id 0 or
            // less is never scored.
            for (ExamQuestionsBean.QuesShowListBean quesShowListBean : examQuestions.getQuesShowList()) {
                if (quesTypeListBean.getQuesTypeID() == quesShowListBean.getQuesTypeID()) {
                    nameID = quesShowListBean.getQuesTypeID();
                    break;
                }
            }
            // Sums the raw scores of the top-level questions of this type; the name is set only
            // when at least one question matches.
            if (nameID > 0) {
                for (ExamQuestionsBean.QuestionListBean question : examQuestions.getQuestionList()) {
                    if (nameID == question.getQuesType()) {
                        score += question.getScore();
                        quesPart.setName(quesTypeListBean.getViewTypeName());
                    }
                }
                quesPart.setScore(CommonUtils.roundToTwoDecimals(score));
            }

            ArrayList<ExamQuestionsBean.QuestionListBean> quesList =
                    new ArrayList<ExamQuestionsBean.QuestionListBean>();
            for (ExamQuestionsBean.QuestionListBean question : examQuestions.getQuestionList()) {
                if (question.getQuesType() == quesTypeListBean.getQuesTypeID()) {
                    quesList.add(question);
                }
            }
            ArrayList<QuestionPosition> quesArray = new ArrayList<QuestionPosition>();
            // Index is the 1-based position of the top-level question within its type; childIndex
            // is 0 for a single question and 1.. for each child, so a parent with two children
            // yields (1,1), (1,2).
            for (int i = 0; i < quesList.size(); i++) {
                if (quesList.get(i).isParentQuestion()) { // 每个子题占一个位置
                    for (int j = 0; j < quesList.get(i).getChildrenQuestion().size(); j++) {
                        QuestionPosition position = new QuestionPosition();
                        position.setIndex(i + 1);
                        position.setChildIndex(j + 1);
                        quesArray.add(position);
                    }
                } else {
                    QuestionPosition position = new QuestionPosition();
                    position.setIndex(i + 1);
                    position.setChildIndex(0);
                    quesArray.add(position);
                }
            }
            // Types with no positions are left out of the summary, the boundaries and the
            // answer-card parts.
            if (quesArray.size() > 0) {
                // Type ids below 4 take their label from QuestionTypeNames; other ids use the
                // server's display name.
                if (quesTypeListBean.getQuesTypeID() < 4) {
                    quesTypes.append(QuestionTypeNames.getTypeName(quesTypeListBean.getQuesTypeID()));
                } else {
                    quesTypes.append(quesTypeListBean.getViewTypeName());
                }
                quesTypes.append(quesList.size()).append("道 ");
                count = count + quesList.size();
                // The boundary counts top-level questions, while the part's question count below
                // counts answer positions, which is larger when a group contains parents.
                segmentEnds.add(count);
                quesPart.setQuestionCount(quesArray.size());
                quesPart.setQuestionArrays(quesArray);
                typeGroups.add(quesPart);
            }
        }

        // The plain summary is saved before the HTML prefix is added, so later messages can
        // rebuild the text without the color tags.
        this.typeSummary = quesTypes.toString();
        // The prefix parts are inserted at index 0 in reverse order. The result reads
        // "共<count>题，<total score>分：<summary>", with the count and score wrapped in colored font
        // tags.
        quesTypes.insert(0, "分：");
        quesTypes.insert(0, String.format("<font color= '#21c4ce'>%s</font>", examQuestions.getPaperInfo().getTotalScore()));
        quesTypes.insert(0, "题，");
        quesTypes.insert(0, String.format("<font color= '#21c4ce'>%s</font>", examQuestions.getQuesShowList().size() + ""));
        quesTypes.insert(0, "共");
        // With 5 show entries, a total score of 100 and a summary "A3道 B2道 ", the view gets
        // "共<font …>5</font>题，<font …>100</font>分：A3道 B2道 ".
        view.showPaperMessage(quesTypes.toString());
    }
}
