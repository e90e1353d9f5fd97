/*
 * Static SQLite access for the homework feature, plus answer grading. Course and chapter rows live
 * in QZ_HOMEWORK_COURSE and QZ_HOMEWORK_CHAPTER, scoped by user ID. Every method reaches the
 * database through HomeworkDatabase.getInstance(), which also makes sure the chapter table has its
 * openstart column before saveChapter writes it. Courses are stored by a plain insert, with
 * hasCourse able to check for an existing row first. Chapters use update-then-insert, so saving
 * the same chapter again refreshes its row. gradeAnswer compares whole answer strings and passes
 * wrong answers to scoreAnswer for partial credit by question type.
 */
package com.obdera.school.homework.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.school.homework.database.HomeworkDatabase;
import com.obdera.school.homework.entity.Chapter;
import com.obdera.school.homework.entity.Course2;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionResult;

import java.util.ArrayList;
import java.util.List;

public class HomeworkDao {

    /**
     * 列出课后作业课程列表
     */
    public static List<Course2> listCourses(String userId) {
        List<Course2> courses = new ArrayList<Course2>();
        // The column order here fixes the cursor indexes read below (0 name, 1 cwareID as int, 2
        // masterDegree, 3 cwID), so change both together; no rows gives an empty list, not null.
        String sql = "select cwName,cwareID,masterDegree,cwID from QZ_HOMEWORK_COURSE where userID = ?";
        // A null userId becomes the text "null" here rather than a SQL NULL.
        String[] whereArgs = {String.valueOf(userId)};
        Cursor cursor = HomeworkDatabase.getInstance().rawQuery(sql, whereArgs);
        while (cursor.moveToNext()) {
            Course2 course = new Course2();
            course.setCwName(cursor.getString(0));
            course.setCwareId(cursor.getInt(1));
            course.setMasterDegree(cursor.getString(2));
            course.setCwId(cursor.getString(3));
            courses.add(course);
        }
        cursor.close();
        return courses;
    }

    /**
     * 保存课后作业课程
     */
    public static void saveCourse(String userId, Course2 course) {
        // Inserts without checking, so saving one course twice stores two rows. cwareId is bound
        // as its decimal text, which the column's INTEGER affinity stores as a number.
        try {
            String sql = "insert into QZ_HOMEWORK_COURSE (cwName, cwareID, masterDegree, userID, cwID) values(?,?,?,?,?)";
            Object[] args = new Object[]{course.getCwName(), course.getCwareId() + "",
                    course.getMasterDegree(), userId, course.getCwId()};
            HomeworkDatabase.getInstance().execSQL(sql, args);
        } catch (Exception e) {
            // A failure is only printed; the caller gets no sign that the row was not stored.
            e.printStackTrace();
        }
    }

    /**
     * 判断课后作业课程是否存在
     */
    public static boolean hasCourse(String userId, String CwareId) {
        String sql = "select * from QZ_HOMEWORK_COURSE where userID = ? and cwareID = ?";
        String[] whereArgs = {userId, CwareId};
        Cursor cursor = HomeworkDatabase.getInstance().rawQuery(sql, whereArgs);
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * 保存章到数据库
     */
    public static void saveChapter(String userId, Chapter chapter) {
        // 1:先更新数据,2:然后判断如果没有就插入
        String whereClause = "userID= ? and chapterID = ?";
        // The update matches on user and chapter ID only, so an existing row for this chapter is
        // overwritten in place, cwareID included.
        String[] whereArgs = {userId, chapter.getChapterId()};

        ContentValues values = new ContentValues();
        values.put("cwareID", chapter.getCwareId());
        values.put("chapterID", chapter.getChapterId());
        values.put("chapterName", chapter.getChapterName());
        values.put("chapterorder", chapter.getChapterOrder());
        values.put("outchapterID", chapter.getOutChapterId());
        values.put("orderfield", chapter.getOrder());
        // openstart is not in HomeworkDbHelper's CREATE TABLE; the column exists because
        // HomeworkDatabase.getInstance() adds it before this write runs.
        values.put("openstart", chapter.getOpenStart());
        values.put("userID", userId);

        int i = HomeworkDatabase.getInstance().update("qz_homework_chapter", values, whereClause, whereArgs);
        // update returns the number of changed rows, and zero means nothing is stored yet for this
        // user and chapter. The same values are then inserted after a second check that also
        // matches cwareID.
        if (i <= 0) {
            if (!hasChapter(userId, chapter.getChapterId(), chapter.getCwareId())) {
                HomeworkDatabase.getInstance().insert("qz_homework_chapter", null, values);
            }
        }
    }

    /**
     * 获得章列表
     */
    public static List<Chapter> listChapters(String userId, String cwareId) {
        List<Chapter> chapters = new ArrayList<Chapter>();
        // Rows come back highest orderfield first, which is the value the parser read from the
        // order tag; orderfield itself is not copied back into the Chapter objects.
        String sql = "select cwareID, chapterID, chapterName, chapterorder, outchapterID,openStart from QZ_HOMEWORK_CHAPTER where userID = ? and cwareID = ? order by orderfield desc";
        String[] whereArgs = new String[]{userId, cwareId};
        Cursor cursor = HomeworkDatabase.getInstance().rawQuery(sql, whereArgs);
        while (cursor.moveToNext()) {
            Chapter chapter = new Chapter();
            chapter.setCwareId(cursor.getString(0));
            chapter.setChapterId(cursor.getString(1));
            chapter.setChapterName(cursor.getString(2));
            chapter.setChapterOrder(cursor.getString(3));
            chapter.setOutChapterId(cursor.getString(4));
            chapter.setOpenStart(cursor.getString(5));
            chapters.add(chapter);
        }
        cursor.close();
        return chapters;
    }

    /**
     * 数据库是否已存在章
     */
    public static boolean hasChapter(String userId, String chapterId,
                                     String cwareId) {
        String sql = "select * from QZ_HOMEWORK_CHAPTER where userID = ? and cwareID = ? and chapterID = ?";
        String[] whereArgs = {userId, cwareId, chapterId};
        Cursor cursor = HomeworkDatabase.getInstance().rawQuery(sql, whereArgs);
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * An exact, case-sensitive match with the stored answer gives result 1 and the question's full
     * score. Any other answer gives result 0 and the partial score from scoreAnswer, which
     * receives the question score as userScore and the option score as the per-option mark.
     */
    public static QuestionResult gradeAnswer(String userID, String userAnswer,
                                             HomeworkQuestion question) {
        QuestionResult questionResult = new QuestionResult();
        boolean result = question.getAnswer().equals(userAnswer) ? true : false;
        if (result) {
            // 做对题目了，相应的行为操作
            questionResult.setResult(1);
            questionResult.setScore(question.getScore());
        } else {
            // 做错题目的相应处理
            questionResult.setResult(0);
            float userScore = scoreAnswer(question.getQuesType(), question.getAnswer(), userAnswer,
                    question.getScore(), question.getOptionScore());
            questionResult.setScore(userScore);
        }
        return questionResult;
    }

    /**
     * 参数:题型(多选,填空题判断分数) 正确答案 作答的答案 设置的题目分数 每个选项的分数
     */
    public static float scoreAnswer(int questionType, String correctAnswer,
                                    String userAnswer, float userScore, float optionScore) {
        float score = 0;
        switch (questionType) {
            // A wrong single-choice answer has no break and falls into the multiple-choice rules.
            // For example, answer "B" against "A" matches no letter, so the count 0 differs from
            // the length 1 and the score is 0. Types other than 1, 2 and 3 score 0.
            case 1:
                // 单选
                if (userAnswer.equals(correctAnswer)) {
                    score = userScore;
                    break;
                }
                // 答错时按多选的规则计分
            case 2:
                // 多选

                // 1.先看整体匹不匹配
                if (userAnswer.equals(correctAnswer)) {
                    return userScore;
                }

                // 2.每个选项几分
                if (optionScore <= 0) {
                    // A per-option score of 0 or less turns off partial credit and is returned as
                    // the score itself.
                    return optionScore;
                }

                // 3.算每个选项得几分
                // 从作答的答案中,按照单个字母来判断
                int matchAnswerCount = 0;
                // Each character of the answer adds the number of times it occurs in the correct
                // answer, so one character can add more than one when the correct answer repeats a
                // letter.
                for (int i = 0; i < userAnswer.length(); i++) {
                    String answer = userAnswer.substring(i, i + 1);
                    for (int j = 0; j < correctAnswer.length(); j++) {
                        if (answer.equals(correctAnswer.substring(j, j + 1))) {
                            // 正确答案命中1次,得多少分
                            matchAnswerCount++;
                        }
                    }
                }
                // Partial credit is given only when the count equals the answer length. For
                // example, correct "ABD", answer "AB", option score 1.5, full score 4 gives count
                // 2 of length 2, so the score is 3.0, which is under the cap. Answer "AC" counts 1
                // of 2 and scores 0.
                if (matchAnswerCount == userAnswer.length()) {
                    score = optionScore * matchAnswerCount;
                    if (score > userScore) {
                        score = userScore;
                    }
                } else {
                    score = 0;
                }
                break;
            case 3:
                // 填空
                // 1.检查整体对不对
                score = 0;
                // Fill-in answers get no per-blank credit: an exact match gives the full score,
                // otherwise the option score is returned when it is 0 or less, and 0 in every
                // other case.
                if (userAnswer.equals(correctAnswer)) {
                    score = userScore;
                } else if (optionScore <= 0) {
                    // 2.每个选项几分
                    score = optionScore;
                }
                break;
        }
        return score;
    }
}
