/*
 * Imports exam papers and answer records from server JSON into local storage: question options,
 * paper parts, paper-to-question links, question bodies and, for records, the user's own answers.
 * Every HTML field (option text, content, answer, analysis) is first scanned by extractImages,
 * which maps each quoted http image URL to a local file under the configured image folder named by
 * the URL's MD5, and each pair is passed to FileDownloader. parsePaperJson and
 * parseQuestionTypeJson run inside one ExamDbMigrator transaction and report success as a boolean.
 * fetchPaperRecord and saveStuPaperRecord run without a transaction and report through a Handler.
 * The private helpers hold the option, paper-question, question and answer steps shared by the
 * record paths.
 */
package com.obdera.school.exam.parse;

import android.os.Environment;
import android.os.Handler;

import com.google.gson.Gson;
import com.obdera.frame.crypto.Base64Util;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.exam.dao.ExamQuestionDao;
import com.obdera.school.exam.db.ExamDbMigrator;
import com.obdera.school.exam.entity.PaperPart;
import com.obdera.school.exam.entity.PaperQuestion;
import com.obdera.school.exam.entity.QuestionOption;
import com.obdera.school.exam.entity.RecordResult;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.question.bean.StuCommonQuestion;
import com.obdera.school.question.bean.StuPaperRecord;
import com.obdera.school.question.cache.CacheKeys;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.CommonUtils;
import com.obdera.school.util.ExamPaperCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试卷解析
 */

public class PaperParser {

    /**
     * Imports a normal paper in three passes, options, then paper questions with their parts, then
     * question bodies, all inside one transaction begun on the first line. It returns false when
     * code is not "1" or when any exception escapes, for example a missing questionOptionList,
     * paperQuestionList or questionInfoList, since getJSONArray throws for an absent key.
     * Otherwise it returns true. On the exception path the transaction is ended without being
     * marked successful. Only the per-field setters wrapped in their own try blocks can fail
     * without aborting the import.
     */
    public static boolean parsePaperJson(String paramValue, String paperId) {
        String code = "";
        try {
            ExamDbMigrator.getInstance().beginTransaction();
            // Image folder is the external storage root plus the "imagepath" property from
            // BaseConfig. Every downloaded picture for this paper lands here.
            String imagePath = Environment.getExternalStorageDirectory()
                    .getPath()
                    + File.separator
                    + BaseConfig.getInstance().getConfig()
                    .getProperty("imagepath");
            /******************** 先解析科目 ***************************************************/
            JSONObject json = new JSONObject(paramValue);
            // optString yields "" when code is absent, so a response without a code takes the
            // failure branch below.
            code = json.optString("code");
            // Only code "1" continues. Any other value, including an empty one, closes the
            // transaction and returns false. Nothing has been written to the database by this call
            // before that point.
            if ("1".equals(code)) {
                // 缓存考试系统的科目参数
                JSONArray entryArray = json.optJSONArray("entrySubjectList");
                // Subject parameters are cached from entrySubjectList, read with optJSONArray, so
                // an absent list does not throw here.
                ExamPaperUtils.saveExamPreference(entryArray);
            } else {
                try {
                    ExamDbMigrator.getInstance().setTransactionSuccessful();
                    ExamDbMigrator.getInstance().endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            /******************** 解析试卷的结构（选项） ***************************************************/
            // 获取试卷的结果信息
            JSONArray quesOptionArray = json.getJSONArray("questionOptionList");
            int quesOptionNum = quesOptionArray.length();
            for (int i = 0; i < quesOptionNum; i++) {
                QuestionOption option = new QuestionOption();
                JSONObject obj = quesOptionArray.getJSONObject(i);
                option.setQuestionId(obj.optString("questionID"));
                // Only the URL-to-path map of the result is used in this loop. The option itself
                // keeps quesOption exactly as received.
                HashMap<String, Object> result = PaperParser
                        .extractImages(obj.optString("quesOption"),
                                imagePath);
                option.setQuesOption(obj.optString("quesOption"));

                HashMap<String, String> map = (HashMap<String, String>) result
                        .get("map");

                Iterator<Map.Entry<String, String>> it = map.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it
                            .next();
                    // Each key is a remote image URL and each value its local target path. Because
                    // the map is keyed by URL, an image repeated inside one option is downloaded
                    // once.
                    FileDownloader.download(entry.getKey(), entry.getValue());
                }
                option.setSequence(obj.optString("sequence"));
                option.setQuesValue(obj.optString("quesValue"));
                ExamQuestionDao.saveQuestionOption(option);
            }
            /******************** 解析试卷的结构（卷） ***************************************************/
            JSONArray paperquesArray = json.getJSONArray("paperQuestionList");
            int paperquesNum = paperquesArray.length();
            for (int i = 0; i < paperquesNum; i++) {
                PaperQuestion paperques = new PaperQuestion();
                JSONObject obj = paperquesArray.getJSONObject(i);
                // Existing paper questions for this paperId are deleted only when the first entry
                // is reached, so a re-import replaces the old set. If paperQuestionList is empty,
                // nothing is deleted and the previous rows stay.
                if (i == 0) {
                    ExamQuestionDao.deletePaperQuestions(paperId);
                }
                paperques.setQuestionID(obj.optString("questionID"));
                paperques.setPaperID(paperId);
                paperques.setPartID(obj.optString("partID"));
                paperques.setParentID(obj.optString("parentID"));
                paperques.setLimitMinute(obj.optString("limitMinute"));
                paperques.setScore(obj.optString("score"));
                paperques.setSequence(obj.optString("sequence"));
                paperques.setCreateTime(obj.optString("createTime"));
                paperques.setSplitScore(obj.optString("splitScore"));
                paperques.setCreator(obj.optString("creator"));

                // A part row is built from each paper-question entry. A part shared by several
                // questions is therefore passed to savePaperPart once per question.
                PaperPart part = new PaperPart();
                part.setPaperId(paperId);
                part.setPartId(obj.optString("partID"));
                part.setCreateTime(obj.optString("createTime"));
                part.setPartName(obj.optString("partName"));
                ExamQuestionDao.savePaperPart(part);
                ExamQuestionDao.savePaperQuestion(paperques);
            }

            /******************** 解析题的信息 ***************************************************/
            JSONArray questionInfos = json.getJSONArray("questionInfoList");
            int num = questionInfos.length();
            for (int i = 0; i < num; i++) {
                HomeworkQuestion question = new HomeworkQuestion();
                JSONObject obj = questionInfos.getJSONObject(i);
                question.setQuestionId(obj.optString("questionID"));
                question.setId(obj.optString("questionID")); // saveQuestion keys the row by getId()
                question.setParentId(obj.optString("parentID"));
                // getInt throws when quesTypeID is missing or not numeric, which aborts the whole
                // import and returns false.
                question.setQuesTypeId(obj.getInt("quesTypeID"));
                question.setQuesViewType(obj.optString("quesViewType"));
                // The same extract-and-download step runs for content, answer and analysis in
                // turn, so a question with pictures in all three fields triggers three scans.
                HashMap<String, Object> result = extractImages(obj.optString("content"), imagePath);
                question.setContent(obj.optString("content"));

                HashMap<String, String> map = (HashMap<String, String>) result.get("map");
                Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    FileDownloader.download(entry.getKey(), entry.getValue());
                }
                result = extractImages(obj.optString("answer"), imagePath);
                question.setAnswer(obj.optString("answer"));
                map = (HashMap<String, String>) result.get("map");
                it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    FileDownloader.download(entry.getKey(), entry.getValue());
                }
                result = extractImages(obj.optString("analysis"), imagePath);
                question.setAnalysis(obj.optString("analysis"));

                map = (HashMap<String, String>) result.get("map");
                it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    FileDownloader.download(entry.getKey(), entry.getValue());
                }
                // These setters are wrapped in their own try blocks, so a failure in any one of
                // them is only logged and the import carries on.
                try{
                    question.setLimitMinute(obj.optString("limitMinute"));
                }catch (Exception e){
                    e.printStackTrace();
                }

                question.setCreateTime(obj.optString("createTime"));
                try{
                    // Float.valueOf throws on an empty or non-numeric string. For example, score
                    // "" fails here and splitScore is then never set, because both calls share one
                    // try block.
                    question.setScore(Float.valueOf(obj.optString("score")));
                    question.setSplitScore(Float.valueOf(obj.optString("splitScore")));
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    question.setStatus(obj.optString("status"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                question.setCreator(obj.optString("creator"));
                try{
                question.setModifyStatus(obj.optString("modifyStatus"));
                }catch (Exception e){
                e.printStackTrace();
                }
                question.setViewTypeName(obj.optString("viewTypeName"));
                question.setQuesCount(obj.optString("quesCount"));
                question.setRightAnswer(obj.optString("quesRight"));
                // The part sequence is updated from the question ID and its type ID before the
                // question row itself is saved.
                ExamQuestionDao.updatePartSequence(obj.optString("questionID"), obj.optString("quesTypeID"));
                ExamQuestionDao.saveQuestion(question);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The transaction is ended without setTransactionSuccessful, so the work done in
                // this call is not marked as committed.
                ExamDbMigrator.getInstance().endTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }
        try {
            // Reached only when no exception escaped the main block. Marking the transaction
            // successful before ending it is what commits every row written above.
            ExamDbMigrator.getInstance().setTransactionSuccessful();
            ExamDbMigrator.getInstance().endTransaction();
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 解析试卷题目信息FOR 组卷试卷
     */
    public static boolean parseQuestionTypeJson(String paramValue,String paperId){
        // Imports an assembled paper. Part names come from quesTypeMap.quesTypeList, and each
        // questionList entry carries its own optionList. It uses the same transaction and
        // return-value rules as parsePaperJson.
        AppLog.logDebug(">]\u89e3\u6790\u8bd5\u5377\u9898\u76ee\u4fe1\u606fFOR \u7ec4\u5377\u8bd5\u5377");
        String code = "";
        try {
            ExamDbMigrator.getInstance().beginTransaction();
            String imagePath = Environment.getExternalStorageDirectory()
                    .getPath()
                    + File.separator
                    + BaseConfig.getInstance().getConfig().getProperty("imagepath");
            /******************** 先解析科目 ***************************************************/
            JSONObject json = new JSONObject(paramValue);
            // As in parsePaperJson, a missing or non-"1" code ends the transaction and returns
            // false before anything is stored.
            code = json.optString("code");
            if ("1".equals(code)) {
                // 缓存考试系统的科目参数
                JSONArray entryArray = json.optJSONArray("entrySubjectList");
                ExamPaperUtils.saveExamPreference(entryArray);
            } else {
                try {
                    ExamDbMigrator.getInstance().setTransactionSuccessful();
                    ExamDbMigrator.getInstance().endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            //保存题型
            JSONArray quesTypeList = json.getJSONObject("quesTypeMap").getJSONArray("quesTypeList");
            AppLog.logDebug(">]\u89e3\u6790 quesTypeList="+CommonUtils.formatForLog(quesTypeList));
            int quesTypeListNum = quesTypeList.length();
            for(int i = 0; i < quesTypeListNum; i++) {
                JSONObject obj = quesTypeList.getJSONObject(i);
                PaperPart part = new PaperPart();
                part.setPaperId(paperId);
                // Each question type becomes a part: its ID is quesTypeID, its name is
                // viewTypeName, and it has an empty creation time.
                part.setPartId(obj.optString("quesTypeID"));
                part.setCreateTime("");
                part.setPartName(obj.optString("viewTypeName"));
                ExamQuestionDao.savePaperPart(part);
            }
            // 获取试卷的结果信息
            JSONArray quesListArray = json.getJSONArray("questionList");
            int quesListNum = quesListArray.length();
            for (int i = 0; i < quesListNum; i++) {
                JSONObject quesListObj = quesListArray.getJSONObject(i);
                // Each question also saves a part keyed by its quesType and named by typeTitle.
                // The same part ID can therefore be saved by both loops, and savePaperPart decides
                // which name persists.
                PaperPart paperPart = new PaperPart();
                paperPart.setPaperId(paperId);
                paperPart.setPartId(quesListObj.optString("quesType"));
                paperPart.setCreateTime("");
                paperPart.setPartName(quesListObj.optString("typeTitle"));
                ExamQuestionDao.savePaperPart(paperPart);

                // 获取试卷的结果信息
                JSONArray optionArray = quesListObj.getJSONArray("optionList");
                int optionNum = optionArray.length();
                // Options are stored before the paper-question row of their question. They are
                // saved per question rather than from one flat list as in parsePaperJson.
                for (int j = 0; j < optionNum; j++) {
                    QuestionOption option = new QuestionOption();
                    JSONObject obj = optionArray.getJSONObject(j);
                    option.setQuestionId(obj.optString("questionID"));
                    HashMap<String, Object> result = PaperParser
                            .extractImages(obj.optString("quesOption"),
                                    imagePath);
                    option.setQuesOption(obj.optString("quesOption"));
                    HashMap<String, String> map = (HashMap<String, String>) result
                            .get("map");
                    Iterator<Map.Entry<String, String>> it = map.entrySet()
                            .iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it
                                .next();
                        FileDownloader.download(entry.getKey(), entry.getValue());
                    }
                    option.setSequence(obj.optString("sequence"));
                    option.setQuesValue(obj.optString("quesValue"));
                    ExamQuestionDao.saveQuestionOption(option);
                }

                    PaperQuestion paperques = new PaperQuestion();
                    // Old paper questions for paperId are cleared once, when the first question is
                    // processed. An empty questionList leaves the old rows untouched.
                    if (i == 0) {
                        ExamQuestionDao.deletePaperQuestions(paperId);
                    }
                    paperques.setQuestionID(quesListObj.optString("questionID"));
                    paperques.setPaperID(paperId);
                    // partID goes through optInt, so a numeric quesType "3" becomes "3", while a
                    // non-numeric value becomes "0". The parts above were keyed by the raw string.
                    paperques.setPartID(""+quesListObj.optInt("quesType"));
                    paperques.setParentID(quesListObj.optString("parentID"));
                    paperques.setLimitMinute(quesListObj.optString("limitMinute"));
                    paperques.setScore(quesListObj.optString("score"));
                    // The display order comes from showSerialNum rather than a sequence field.
                    paperques.setSequence(quesListObj.optString("showSerialNum"));
                    paperques.setCreateTime("");
                    paperques.setSplitScore(quesListObj.optString("splitScore"));
                    paperques.setCreator("");
                    ExamQuestionDao.savePaperQuestion(paperques);

                //保存题目
                HomeworkQuestion question = new HomeworkQuestion();
                question.setQuestionId(quesListObj.optString("questionID"));
                question.setId(question.getQuestionId()); // saveQuestion keys the row by getId()
                question.setParentId(quesListObj.optString("parentID"));
                // getInt throws on a non-numeric quesType, which aborts the import with false.
                question.setQuesTypeId(quesListObj.getInt("quesType"));
                question.setQuesViewType(quesListObj.optString("quesViewType"));

                HashMap<String, Object> result = extractImages(quesListObj.optString("content"), imagePath);
                question.setContent(quesListObj.optString("content"));

                HashMap<String, String> map = (HashMap<String, String>) result.get("map");
                Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    FileDownloader.download(entry.getKey(), entry.getValue());
                }

                // rightAnswer supplies both the answer field here and rightAnswer further down.
                // Any pictures it contains are downloaded.
                result = extractImages(quesListObj.optString("rightAnswer"), imagePath);
                question.setAnswer(quesListObj.optString("rightAnswer"));
                map = (HashMap<String, String>) result.get("map");
                it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    FileDownloader.download(entry.getKey(), entry.getValue());
                }

                result = extractImages(quesListObj.optString("analysis"), imagePath);
                question.setAnalysis(quesListObj.optString("analysis"));

                map = (HashMap<String, String>) result.get("map");
                it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    FileDownloader.download(entry.getKey(), entry.getValue());
                }
                try{
                    question.setLimitMinute(quesListObj.optString("limitMinute"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                question.setCreateTime("");
                try{
                    question.setScore(Float.valueOf(quesListObj.optString("score")));
                    question.setSplitScore(Float.valueOf(quesListObj.optString("splitScore")));
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    question.setStatus("");
                }catch (Exception e){
                    e.printStackTrace();
                }
                question.setCreator("");
                try{
                question.setModifyStatus("");
                }catch (Exception e){
                    e.printStackTrace();
                }
                question.setRightAnswer(quesListObj.optString("rightAnswer"));
                //viewTypeName
                for (int j=0;j<quesTypeListNum;j++){
                    JSONObject obj = quesTypeList.getJSONObject(j);
                    if(quesListObj.optString("quesType").equals(obj.optString("quesTypeID"))){
                        question.setViewTypeName(obj.optString("viewTypeName"));
                        question.setQuesCount(obj.optString("quesNum"));
                        break;
                    }
                }
                // updatePartSequence is called before saveQuestion, the same order as in
                // parsePaperJson.
                ExamQuestionDao.updatePartSequence(quesListObj.optString("questionID"), quesListObj.optString("quesType"));
                ExamQuestionDao.saveQuestion(question);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ExamDbMigrator.getInstance().endTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }
        try {
            ExamDbMigrator.getInstance().setTransactionSuccessful();
            ExamDbMigrator.getInstance().endTransaction();
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Imports a paper record whose paper is Base64-encoded JSON inside paramValue. No transaction
     * is used, so rows saved before a failure stay. Handler message 202 is sent in every case,
     * including a non-"1" code, whatever the outcome.
     */
    public static void fetchPaperRecord(String paramValue, final Handler handler,
                                        RecordBean vo, String versionType) {
        String code = "";
        try {
            String imagePath = Environment.getExternalStorageDirectory()
                    .getPath()
                    + File.separator
                    + BaseConfig.getInstance().getConfig()
                    .getProperty("imagepath");

            JSONObject json = new JSONObject(paramValue);
            // A missing or non-"1" code returns at once. The finally block still sends 202.
            code = json.optString("code");
            if (!"1".equals(code)) {
                return;
            }

            // 记录缓存时间
            AppPreferences appPreferences = AppPreferences.getInstance();
            // Caching time is stored under versionType followed by the record ID. For example,
            // versionType "2" with record "88" gives the key "288". It is written before the paper
            // is parsed, so it is recorded even if parsing later fails.
            appPreferences.saveLong(new Date().getTime(),
                    versionType + vo.getRecordIdValue());

            // 获取卷的信息
            String pageJson = Base64Util
                    .decode(json.optString("paramValue"));
            JSONObject paperJsonObject = new JSONObject(pageJson);

            /******************** 导入试卷的结构（选项） ***************************************************/
            saveQuestionOptions(paperJsonObject);
            /******************** 导入试卷的结构（卷） ***************************************************/
            savePaperQuestions(paperJsonObject, vo.getPaperViewIdValue());
            /******************** 导入题的信息 ***************************************************/
            JSONArray questionInfos = paperJsonObject
                    .getJSONArray("questionInfoList");
            int num = questionInfos.length();
            for (int i = 0; i < num; i++) {
                JSONObject obj = questionInfos.getJSONObject(i);
                // For each question, its body is saved first and then the user's answer.
                // saveUserAnswer stores the answer only when versionType is "2".
                saveQuestionInfo(imagePath, obj);
                saveUserAnswer(vo, versionType, obj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The same 202 is sent for success, early return and exception alike, so the receiver
            // cannot tell them apart from the message alone.
            handler.sendEmptyMessage(202);
        }
    }

    /**
     * Imports a student record that arrives already parsed. It builds an in-memory question list
     * for the preferences cache, then writes options, paper questions, parts, question bodies and
     * answers to the database, keyed by the record ID. Like fetchPaperRecord, it uses no
     * transaction and sends 202 at the end.
     */
    public static void saveStuPaperRecord(JSONObject jsonObject, final Handler handler,
                                        RecordBean vo, String versionType) {
        String code = "";
        try {
            String imagePath = Environment.getExternalStorageDirectory()
                    .getPath()
                    + File.separator
                    + BaseConfig.getInstance().getConfig()
                    .getProperty("imagepath");

            code = jsonObject.optString("code");
            if ("1".equals(code)) {
                //将json串转化为stuPaperRecord对象
                Gson parser = new Gson();
                // Gson maps the whole response onto StuPaperRecord. questionInfoList and
                // questionOptionList then come from its fields rather than from the JSON arrays.
                StuPaperRecord record = parser.fromJson(jsonObject.toString(), StuPaperRecord.class);
                //获查询题列表
                List<StuCommonQuestion> indentityQuestionList = new ArrayList<StuCommonQuestion>();
                for (int i = 0; i < record.questionInfoList.size(); i++) {
                    StuPaperRecord.QuestionInfo questionInfo = record.questionInfoList.get(i);
                    StuCommonQuestion stuCommonQuestion = new StuCommonQuestion();
                    // scoreMap receives each question's converScore here. It is written again from
                    // the raw JSON in the table loop below.
                    ModelApplication.scoreMap.put(questionInfo.questionID, questionInfo.converScore);
                    //处理题目与选项
                    stuCommonQuestion.parentID = questionInfo.parentID;
                    stuCommonQuestion.questionID = questionInfo.questionID;
                    stuCommonQuestion.viewTypeName = questionInfo.viewTypeName;
                    stuCommonQuestion.userAnswer = questionInfo.userAnswer;
                    stuCommonQuestion.userScore = questionInfo.userScore;
                    stuCommonQuestion.rightAnswer = questionInfo.rightAnswer;
                    stuCommonQuestion.ansResult = questionInfo.ansResult;
                    stuCommonQuestion.quesTypeID = questionInfo.quesTypeID;
                    stuCommonQuestion.content = questionInfo.content;
                    // answer and rightAnswer both take the record's rightAnswer value.
                    stuCommonQuestion.answer = questionInfo.rightAnswer;
                    stuCommonQuestion.analysis = questionInfo.analysis;
                    stuCommonQuestion.quesViewType = questionInfo.quesViewType;
                    stuCommonQuestion.splitScore = questionInfo.splitScore;
                    stuCommonQuestion.score  = questionInfo.score;

                    List<StuCommonQuestion.QuestionOption> optionList = new ArrayList<StuCommonQuestion.QuestionOption>();
                    // Options are attached by scanning the whole option list for each question.
                    // Ten questions and forty options, for example, mean four hundred comparisons.
                    for (int k = 0; k < record.questionOptionList.size(); k++) {
                        StuPaperRecord.QuestionOption stuOption = record.questionOptionList.get(k);
                        if (questionInfo.questionID == stuOption.questionID) {
                            StuCommonQuestion.QuestionOption option = new StuCommonQuestion.QuestionOption();
                            option.questionID = stuOption.questionID;
                            option.quesOption = stuOption.quesOption;
                            option.sequence = stuOption.sequence;
                            option.quesValue = stuOption.quesValue;
                            optionList.add(option);
                        }
                    }
                    stuCommonQuestion.questionOptionList = optionList;
                    indentityQuestionList.add(stuCommonQuestion);
                }

                // The assembled list is serialized with fastjson into one preferences string,
                // which replaces whatever was cached under that key before.
                AppPreferences.getInstance().writeString(CacheKeys.QUESTION_LIST_KEY, com.alibaba.fastjson.JSON.toJSONString(indentityQuestionList));

                // 记录缓存时间
                AppPreferences appPreferences = AppPreferences.getInstance();
                appPreferences.saveLong(new Date().getTime(),
                        versionType + vo.getRecordIdValue());

                // 获取卷的信息
                JSONObject paperJsonObject = jsonObject;
                // Options are read from the top-level questionOptionList of the same response.
                saveQuestionOptions(paperJsonObject);
                /******************** 导入试卷的结构（卷） ***************************************************/
                String paperId = vo.getRecordIdValue();

                JSONArray paperquesArray = paperJsonObject
                        .getJSONArray("questionInfoList");
                int paperquesNum = paperquesArray.length();
                for (int i = 0; i < paperquesNum; i++) {
                    PaperQuestion paperques = new PaperQuestion();
                    JSONObject obj = paperquesArray.getJSONObject(i);
                    if (i == 0) {
                        // Existing rows for this record ID are cleared once, at the first
                        // question. An empty list leaves them in place.
                        ExamQuestionDao.deletePaperQuestions(paperId);
                    }
                    paperques.setQuestionID(obj.optString("questionID"));
                    paperques.setPaperID(paperId);
                    ModelApplication.scoreMap.put(obj.optInt("questionID"), obj.optDouble("converScore"));
                    paperques.setPartID(obj.optString("quesTypeID"));
                    paperques.setParentID(obj.optString("parentID"));
                    paperques.setLimitMinute(obj.optString("limitMinute"));
                    paperques.setScore(obj.optString("score"));
                    // The sequence is the position in questionInfoList: the first question gets
                    // "0", the second "1", and so on.
                    paperques.setSequence(i + "");
                    paperques.setCreateTime(obj.optString("createTime"));
                    paperques.setSplitScore(obj.optString("splitScore"));
                    paperques.setCreator("");

                    PaperPart part = new PaperPart();
                    part.setPaperId(paperId);
                    part.setPartId(obj.optString("quesTypeID"));
                    part.setCreateTime(obj.optString("createTime"));
                    part.setPartName(obj.optString("viewTypeName"));

                    // In exam mode, for a student and for a child question (parentID other than
                    // "0"), the part name is replaced by the parent's type name from
                    // ExamPaperCache for the cached paper ID. If the lookup returns null,
                    // viewTypeName is kept.
                    if (AppPreferences.getInstance().getBoolean("isExam", false) && !PageExtra.isTeacher() && !"0".equals(obj.optString("parentID"))) {
                        Map<String, String> map = ExamPaperCache.getInstance().findQuestion(ExamPaperCache.paperId, obj.optString("questionID"));
                        if (map != null) {
                            String quesTypeName = map.get("parent_quesTypeName");
                            part.setPartName(quesTypeName);
                        }
                    }

                    ExamQuestionDao.savePaperPart(part);

                    ExamQuestionDao.savePaperQuestion(paperques);

                    // saveQuestionInfo throws JSONException on a non-numeric quesTypeID. The outer
                    // catch then ends the loop, and the questions already processed stay saved.
                    saveQuestionInfo(imagePath, obj);

                    //保存自己答案
                    if (!StringUtil.isEmpty(obj.optString("userAnswer")) && !"null".equals(obj.optString("userAnswer"))) {
                        RecordResult result = new RecordResult();
                        result.setQuestionID(obj.optString("questionID"));
                        result.setUserAnswer(obj.optString("userAnswer"));
                        result.setUserScore(obj.optString("userScore"));
                        result.setAnswerResult(obj.optInt("ansResult"));
                        result.setUserID(PageExtra.getUid());
                        String paperScoreID = vo.getRecordIdValue();
                        result.setPaperScoreID(paperScoreID);
                        // Unlike saveUserAnswer, this path saves the answer without checking
                        // versionType.
                        ExamQuestionDao.saveRecordResult(result, "", paperScoreID, "", "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            handler.sendEmptyMessage(202);
        }
    }

    /**
     * Builds a HomeworkQuestion from one question object, downloads the pictures in its content,
     * answer and analysis, and saves it. A non-numeric quesTypeID throws to the caller. The answer
     * comes from "answer" and rightAnswer from "quesRight".
     */
    private static void saveQuestionInfo(String imagePath, JSONObject obj) throws JSONException {
        HomeworkQuestion question;
        question = new HomeworkQuestion();
        question.setId(obj.optString("questionID")); // saveQuestion keys the row by getId()
        question.setParentId(obj.optString("parentID"));
        question.setQuesTypeId(obj.getInt("quesTypeID"));
        question.setQuesViewType(obj.optString("quesViewType"));

        HashMap<String, Object> result = extractImages(obj.optString("content"), imagePath);
        question.setContent(obj.optString("content"));

        HashMap<String, String> map = (HashMap<String, String>) result.get("map");
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            FileDownloader.download(entry.getKey(), entry.getValue());
        }

        result = extractImages(obj.optString("answer"), imagePath);
        question.setAnswer(obj.optString("answer"));
        map = (HashMap<String, String>) result.get("map");
        it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            FileDownloader.download(entry.getKey(), entry.getValue());
        }

        result = extractImages(obj.optString("analysis"), imagePath);
        question.setAnalysis(obj.optString("analysis"));

        map = (HashMap<String, String>) result.get("map");
        it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            FileDownloader.download(entry.getKey(), entry.getValue());
        }
        // As in the public parsers, each optional setter is isolated, so one bad field does not
        // stop the save.
        try{
            question.setLimitMinute(obj.optString("limitMinute"));
        }catch (Exception e){
            e.printStackTrace();
        }
        question.setCreateTime(obj.optString("createTime"));
        try{
            // An empty or non-numeric score throws before splitScore is reached, so both fields
            // stay at their defaults.
            question.setScore(Float.valueOf(obj.optString("score")));
            question.setSplitScore(Float.valueOf(obj.optString("splitScore")));
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            question.setStatus(obj.optString("status"));
        }catch (Exception e){
            e.printStackTrace();
        }
        question.setCreator(obj.optString("creator"));
        try{
            question.setModifyStatus(obj.optString("modifyStatus"));
        }catch (Exception e){
            e.printStackTrace();
        }
        question.setViewTypeName(obj.optString("viewTypeName"));
        question.setQuesCount(obj.optString("quesCount"));
        question.setRightAnswer(obj.optString("quesRight"));
        // The part sequence is updated before the question row is saved.
        ExamQuestionDao.updatePartSequence(obj.optString("questionID"), obj.optString("quesTypeID"));
        ExamQuestionDao.saveQuestion(question);
    }

    /**
     * Stores the user's answer to one question when it is non-empty and not the text "null". The
     * result row is built whatever the version, but only versionType "2" saves it, under the
     * record ID as paperScoreID. Any other value saves nothing.
     */
    private static void saveUserAnswer(RecordBean vo, String versionType, JSONObject obj) {
        if (!StringUtil.isEmpty(obj.optString("userAnswer")) && !"null".equals(obj.optString("userAnswer"))) {
            RecordResult result = new RecordResult();
            result.setQuestionID(obj.optString("questionID"));
            result.setUserAnswer(obj.optString("userAnswer"));
            result.setUserScore(obj.optString("userScore"));
            result.setAnswerResult(obj.optInt("ansResult"));
            result.setUserID(PageExtra.getUid());
            String paperScoreID = vo.getRecordIdValue();
            switch(versionType){
                case "2":
                    result.setPaperScoreID(paperScoreID);
                    ExamQuestionDao.saveRecordResult(result, "", paperScoreID, "", "");
                    break;
            }
        }
    }

    /**
     * Replaces the paper questions from paperQuestionList. The old rows are cleared using the
     * paperID field of the first entry. New questions are saved under the paperId argument, while
     * their parts use each entry's own paperID.
     */
    private static void savePaperQuestions(JSONObject json, String paperId) throws JSONException {
        JSONArray paperquesArray;
        int paperquesNum;
        paperquesArray = json.getJSONArray("paperQuestionList");
        paperquesNum = paperquesArray.length();
        for (int i = 0; i < paperquesNum; i++) {
            PaperQuestion paperques = new PaperQuestion();
            JSONObject obj = paperquesArray.getJSONObject(i);

            // The deletion happens only at the first entry. An empty array therefore deletes
            // nothing.
            if (i == 0) {
                ExamQuestionDao.deletePaperQuestions(obj.optString("paperID"));
            }

            paperques.setQuestionID(obj.optString("questionID"));
            paperques.setPaperID(paperId);
            paperques.setPartID(obj.optString("partID"));
            paperques.setParentID(obj.optString("parentID"));
            paperques.setLimitMinute(obj.optString("limitMinute"));
            paperques.setScore(obj.optString("score"));
            paperques.setSequence(obj.optString("sequence"));
            paperques.setCreateTime(obj.optString("createTime"));
            paperques.setSplitScore(obj.optString("splitScore"));
            paperques.setCreator(obj.optString("creator"));

            PaperPart part = new PaperPart();
            part.setPaperId(obj.optString("paperID"));
            part.setPartId(obj.optString("partID"));
            part.setCreateTime(obj.optString("createTime"));
            part.setPartName(obj.optString("partName"));
            ExamQuestionDao.savePaperPart(part);

            ExamQuestionDao.savePaperQuestion(paperques);
        }
    }

    /**
     * Saves every entry of questionOptionList as a QuestionOption and downloads the pictures found
     * in its text. It builds the image folder path itself, the same way the callers do, so it
     * needs no argument for it.
     */
    private static void saveQuestionOptions(JSONObject json) throws JSONException {
        JSONArray optionArray;
        int optionNum;

        String imagePath = Environment.getExternalStorageDirectory()
                .getPath()
                + File.separator
                + BaseConfig.getInstance().getConfig()
                .getProperty("imagepath");


        optionArray = json.getJSONArray("questionOptionList");
        optionNum = optionArray.length();
        for (int i = 0; i < optionNum; i++) {
            QuestionOption option = new QuestionOption();
            JSONObject obj = optionArray.getJSONObject(i);
            option.setQuestionId(obj.optString("questionID"));
            HashMap<String, Object> result = PaperParser
                    .extractImages(obj.optString("quesOption"),
                            imagePath);
            option.setQuesOption(obj.optString("quesOption"));

            HashMap<String, String> map = (HashMap<String, String>) result
                    .get("map");

            Iterator<Map.Entry<String, String>> it = map.entrySet()
                    .iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it
                        .next();
                // One download is made per distinct URL within a single option's text.
                FileDownloader.download(entry.getKey(), entry.getValue());
            }

            option.setSequence(obj.optString("sequence"));
            option.setQuesValue(obj.optString("quesValue"));
            ExamQuestionDao.saveQuestionOption(option);

        }
    }

    public static HashMap<String, Object> extractImages(String content, String imagePath) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, String> pathByUrl = new HashMap<String, String>();

        Pattern p;
        Matcher m;
        p = Pattern
                .compile("[\"|']((http://)([^\"|^']+.[g|j|G|J][i|p|I|P][f|g|F|G]))[\"|']");
        // The matcher keeps scanning the original string, because later reassignments of content
        // do not change the matcher's input.
        m = p.matcher(content);
        while (m.find()) {
            String allPaths = m.group(1);
            String path;
            // A URL already seen reuses its stored path, so a picture repeated in the text maps to
            // one file.
            if (pathByUrl.get(allPaths) != null && !pathByUrl.get(allPaths).equals("")) {
                path = pathByUrl.get(allPaths);
            } else {
                path = imagePath + "/" + Md5Utils.md5(allPaths)
                        + ".gif";
                pathByUrl.put(allPaths, path);
            }
            // replace swaps every occurrence of this URL in the working text. Later matches of the
            // same URL find nothing left to change.
            content = content.replace(m.group(1), path);
        }

        // 存储图片的路径
        map.put("html", content);
        map.put("map", pathByUrl);

        return map;
    }

}
