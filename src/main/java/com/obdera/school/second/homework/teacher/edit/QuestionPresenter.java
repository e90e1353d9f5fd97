/*
 * Loads a homework's questions for the teacher edit screen, groups them by question type for the
 * answer card, and handles replacing one question and saving the selection. Each repository call
 * runs on the io scheduler and delivers its result on the Android main thread. Every call is kept
 * in a CompositeDisposable that detach clears. loadData must succeed first. organizeQuestions
 * fills questionGroups, questionIndexes and typeSummary, and loadData sets totalMinutes and
 * totalQuestions, which the getters and changeQuestion then read. Results and errors reach the
 * EditView as data callbacks or message strings.
 */
package com.obdera.school.second.homework.teacher.edit;

import android.text.TextUtils;

import com.obdera.school.exam.newexam.data.entity.QuesPart;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.second.api.BaseBean;
import com.obdera.school.second.homework.QuestionTypeNames;
import com.obdera.school.second.homework.data.HomeworkRepository;
import com.obdera.school.second.module.ChangeQuestionResultBean;
import com.obdera.school.second.module.HomeworkQuestionsBean;
import com.obdera.school.util.AppLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

class QuestionPresenter implements EditContract.EditPresenter{

    private EditContract.EditView view;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private HomeworkRepository repository;
    private String paperId;
    /**
     * Suggested total minutes. It is taken from the loaded paper, replaced by totalMinute after
     * each successful change, and sent with the next changeQuestion request.
     */
    private int totalMinutes;
    /**
     * Counted from quesShowList at load time and never updated afterwards, so summaries shown
     * after a change keep the original count.
     */
    private int totalQuestions;
    /**
     * Only the per-type part of the summary line, for example a type label followed by "3道 ",
     * without the total count or the time. changeQuestion rebuilds the full line around it using
     * the new minutes.
     */
    private String typeSummary;
    private String workId;
    private String homeworkId;
    private String cwareId;
    private String classId;
    private String startTime;
    /**
     * One QuesPart for each question type that has at least one question, in quesTypeList order.
     */
    private ArrayList<QuesPart> questionGroups;
    /**
     * Starting index of each group in the sorted top-level question list. It begins with 0 and
     * gets one cumulative count per kept group, so it has one more entry than questionGroups.
     */
    private ArrayList<Integer> questionIndexes;

    QuestionPresenter(String workId, String paperId, String homeworkId, String cwareId, String classId, String startTime, EditContract.EditView view){
        this.view = view;
        repository = new HomeworkRepository();
        this.workId = workId;
        this.paperId = paperId;
        this.homeworkId = homeworkId;
        this.cwareId = cwareId;
        this.classId = classId;
        this.startTime = startTime;
    }

    @Override
    public void loadData() {
        // The Disposable is added to disposables so that detach can cancel a load still in flight,
        // and the view is not called after that.
        Disposable disposable = repository.getHomeworkQuestions(PageExtra.getUid(), workId, paperId, homeworkId, cwareId, classId, "1", startTime)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomeworkQuestionsBean>() {
                    @Override
                    public void accept(HomeworkQuestionsBean homeworkQuestionListBean) throws Exception {
                        AppLog.logDebug(">] accept");
                        if(homeworkQuestionListBean.getCode() == 1){
                            // organizeQuestions runs before onHomeworkDataLoaded because it
                            // filters, sorts and replaces the bean's question list, so the view
                            // receives the reordered list.
                            organizeQuestions(homeworkQuestionListBean);
                            totalMinutes = homeworkQuestionListBean.getQuesTypeMap().getStaticWorkInfo().getTotalTimes();
                            totalQuestions = homeworkQuestionListBean.getQuesShowList().size();
                            view.onHomeworkDataLoaded(homeworkQuestionListBean);
                        }else{
                            AppLog.logDebug(">] 请求题目信息失败1");
                            view.onCloseWithError("请求题目信息失败：" + homeworkQuestionListBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppLog.logDebug(">] 请求题目信息失败2==" + throwable.getMessage());
                        view.onCloseWithError("请求题目信息失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void detach() {
        // clear disposes every pending request but leaves the container usable, so calls made
        // after detach are still tracked.
        disposables.clear();
    }

    @Override
    public void changeQuestion(int groupIndex, int questionSerialNum, int questionIndex) {
        // All numbers go to the repository as strings. totalMinutes is the value from the last
        // load or the last successful change.
        Disposable disposable = repository.changeQuestion(PageExtra.getUid(), homeworkId, startTime, groupIndex+"", questionSerialNum+"", totalMinutes+"", questionIndex+"")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChangeQuestionResultBean>() {
                    @Override
                    public void accept(ChangeQuestionResultBean changeQuestionResultBean) throws Exception {
                        if(changeQuestionResultBean.getCode() == 1){
                            //isLastQues到底
                            if(changeQuestionResultBean.getIsLastQues() == 1){
                                view.onRequestError("此知识点已经没有题目可以更换了");
                            }else if(changeQuestionResultBean.getQuesList() == null || changeQuestionResultBean.getQuesList().size() == 0){
                                view.onRequestError("换题失败,请稍后重试");
                            }else{
                                totalMinutes = changeQuestionResultBean.getTotalMinute();
                                // Rebuilt in the same format organizeQuestions produces. For
                                // example, 10 questions and 25 minutes give "共10题: " + typeSummary
                                // + "建议用时25分钟".
                                String questionSummary = "共" + totalQuestions + "题: " +typeSummary + "建议用时"+totalMinutes+"分钟";
                                view.showPaperMessage(questionSummary);
                                view.onChangeQuestionSuccess(changeQuestionResultBean, groupIndex, view, totalQuestions, typeSummary);
                            }
                        }else{
                            view.onRequestError("换题失败：" + changeQuestionResultBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onRequestError("换题失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void save() {
        Disposable disposable = repository.saveQuestions(PageExtra.getUid(), homeworkId, startTime)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        if(baseBean.getCode() == 1){
                            view.onSaveSuccess();
                        }else{
                            view.onRequestError("保存题目信息失败："+baseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onRequestError("保存题目信息失败："+throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public ArrayList<Integer> getQuestionCounts() {
        // Null until a load has succeeded; the presenter returns its own list.
        return questionIndexes;
    }

    @Override
    public ArrayList<QuesPart> getAnswerCardParts() {
        return questionGroups;
    }

    @Override
    public void modifyScore(LinkedHashMap<Integer, Float> map, String questionType, int adapter) {
    }

    /**
     * 1.时间了题目按照showSerialNum进行排序
     * 2.将所有的题目按照题型分组,结果保存到QuesPart[]中, 获取题型相关信息
     */
    private void organizeQuestions(HomeworkQuestionsBean homeworkQuestionListBean){
        //时间了题目按照showSerialNum进行排序,并且避免把子题显示到列表中
        ArrayList<HomeworkQuestionsBean.QuestionListBean> questionListBeans = new ArrayList<>();
        // The first pass keeps only top-level questions that have a matching quesShowList entry.
        // Each kept question takes its serial number from that entry. When childQuesIDs is
        // non-empty, its children are collected by parentID; the ID string itself is not parsed.
        HomeworkQuestionsBean.QuesShowListBean showListBean;
        for(HomeworkQuestionsBean.QuestionListBean questionListBean : homeworkQuestionListBean.getQuestionList()){
            // A positive parentID marks a child, and children are reached only through their
            // parent's list.
            if(questionListBean.getParentID() > 0){
                //忽略子题
                continue;
            }
            showListBean = null;
            //查找在quesShowList的关联数据中是否有这个question的记录
            for(HomeworkQuestionsBean.QuesShowListBean qs : homeworkQuestionListBean.getQuesShowList()){
                // The first matching show entry wins. A question with no show entry is dropped
                // entirely.
                if(qs.getQuesitonID() == questionListBean.getQuestionID()){
                    showListBean = qs;
                    break;
                }
            }
            if(showListBean != null){
                //判断是否有子题
                ArrayList<HomeworkQuestionsBean.QuestionListBean> childrenList = null;
                if(!TextUtils.isEmpty(showListBean.getChildQuesIDs())){
                    childrenList = new ArrayList<>();
                    for(HomeworkQuestionsBean.QuestionListBean childQA : homeworkQuestionListBean.getQuestionList()){
                        if(childQA.getParentID() == questionListBean.getQuestionID()){
                            childrenList.add(childQA);
                        }
                    }
                    questionListBean.setParentQuestion(true);
                    questionListBean.setChildrenQuestion(childrenList);
                }
                questionListBean.setShowSerialNum(showListBean.getSerialNum());
                questionListBeans.add(questionListBean);
            }
        }
        //排序[冒泡排序]
        for (int i = questionListBeans.size() - 1; i >= 0; i--) {
            for (int j = 0; j < i; j++) {
                if (questionListBeans.get(j).getShowSerialNum() > questionListBeans.get(j + 1).getShowSerialNum()) {
                    HomeworkQuestionsBean.QuestionListBean questionListBean = questionListBeans.get(j + 1);
                    questionListBeans.remove(j + 1);
                    questionListBeans.add(j, questionListBean);
                }
            }
        }
        //保存排序结果
        homeworkQuestionListBean.setQuestionList(questionListBeans);

        //结果保存到QuesPart[]中
        questionGroups = new ArrayList<>();
        // From here on, questionList holds only the sorted top-level questions, because
        // setQuestionList replaced it above.
        questionIndexes = new ArrayList<>();

        // Seed entry: the first group starts at index 0.
        questionIndexes.add(0);
        QuesPart qp;
        StringBuilder typeSummaryBT = new StringBuilder();
        //已添加的题目总数, 用于设置index
        int addedCount = 0;
        for(HomeworkQuestionsBean.QuesTypeMapBean.QuesTypeListBean quesTypeListBean : homeworkQuestionListBean.getQuesTypeMap().getQuesTypeList()){
            qp = new QuesPart();
            //查找当前题型的第一道题
            long currentQuestionID = 0L;
            // The group's score comes from the question of the first quesShowList entry of this
            // type; a composite question uses its first child's score. If no entry matches,
            // currentQuestionID stays 0 and no score is set here.
            for(HomeworkQuestionsBean.QuesShowListBean tempSL: homeworkQuestionListBean.getQuesShowList()){
                if(quesTypeListBean.getQuesTypeID() == tempSL.getQuesTypeID()){
                    //如果为大题(复合题),表示如果为复合题,采用第一道小题获得当前大题的分数
                    currentQuestionID = tempSL.getQuesitonID();
                    break;
                }
            }
            if(currentQuestionID > 0L){
                for(HomeworkQuestionsBean.QuestionListBean quesListBean : homeworkQuestionListBean.getQuestionList()){
                    if(currentQuestionID == quesListBean.getQuestionID()){
                        if(quesListBean.isParentQuestion()){
                            //复合题,设置分数时采用第一道小题的分数
                            qp.setScore(quesListBean.getChildrenQuestion().get(0).getScore());
                        }else{
                            qp.setScore(quesListBean.getScore());
                        }
                    }
                }
            }
            //分组标题
            qp.setName(quesTypeListBean.getViewTypeName());

            //获取当前题组的题目
            ArrayList<HomeworkQuestionsBean.QuestionListBean> groupQuesList = new ArrayList<>();
            // A question belongs to this group when getQuesType equals the type ID. Because
            // questionList is already sorted, each group keeps show-serial order.
            for(HomeworkQuestionsBean.QuestionListBean questionListBean : homeworkQuestionListBean.getQuestionList()){
                //匹配当前题组的所有题目
                if(questionListBean.getQuesType() == quesTypeListBean.getQuesTypeID()){
                    groupQuesList.add(questionListBean);
                }
            }

            ArrayList<QuestionPosition> positionList = new ArrayList<>();
            // Positions are 1-based within the group. A standalone question gives (i+1, 0), and a
            // composite gives one entry per child as (i+1, j+1). For example, a standalone
            // question followed by a composite with 2 children gives (1,0), (2,1), (2,2).
            for (int i = 0; i < groupQuesList.size(); i++) {
                if(groupQuesList.get(i).isParentQuestion()){
                    //复合题
                    for (int j = 0; j < groupQuesList.get(i).getChildrenQuestion().size(); j++) {
                        QuestionPosition qPosition = new QuestionPosition();
                        qPosition.setIndex(i + 1);
                        qPosition.setChildIndex(j + 1);
                        positionList.add(qPosition);
                    }
                }else{
                    //普通题
                    QuestionPosition qPosition = new QuestionPosition();
                    qPosition.setIndex(i + 1);
                    qPosition.setChildIndex(0);
                    positionList.add(qPosition);
                }
            }
            // A type with no questions is skipped completely: it adds no summary text, no index
            // entry and no QuesPart.
            if (positionList.size() > 0) {
                // Type IDs below 4 take their label from QuestionTypeNames; all other types use
                // the server's viewTypeName.
                if(quesTypeListBean.getQuesTypeID() < 4){
                    typeSummaryBT.append(QuestionTypeNames.getName(quesTypeListBean.getQuesTypeID()));
                }else{
                    typeSummaryBT.append(quesTypeListBean.getViewTypeName());
                }
                typeSummaryBT.append(groupQuesList.size());
                typeSummaryBT.append("道 ");

                //判断下一组题目需要从第几道题开始进行显示
                addedCount += groupQuesList.size();
                questionIndexes.add(addedCount);
                qp.setQuestionCount(positionList.size());
                qp.setQuestionArrays(positionList);
                questionGroups.add(qp);
            }
        }
        // typeSummary is captured before the time and prefix are added, so it holds only the
        // per-type text.
        typeSummary = typeSummaryBT.toString();
        typeSummaryBT.append("建议用时");
        typeSummaryBT.append(homeworkQuestionListBean.getQuesTypeMap().getStaticWorkInfo().getTotalTimes());
        typeSummaryBT.append("分钟");
        // Inserting at 0 in reverse order gives "共" + quesShowList size + "题: " + type text +
        // "建议用时" + minutes + "分钟".
        typeSummaryBT.insert(0, "题: ");
        typeSummaryBT.insert(0, homeworkQuestionListBean.getQuesShowList().size());
        typeSummaryBT.insert(0, "共");
        view.showPaperMessage(typeSummaryBT.toString());
    }
}
