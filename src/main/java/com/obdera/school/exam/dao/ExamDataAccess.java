/*
 * Static helpers that read and write a local exam database reached through
 * ExamDbMigrator.getInstance(). Reads turn rows into entities: course-lecture courseware with
 * their papers, one question with its options, and a paper's questions in display order with their
 * positions. Grading compares a user answer with the stored answer. gradeAnswer loads the question
 * row itself, gradeQuestion uses an already loaded HomeworkQuestion, and both hand wrong answers
 * to computeScoreByType for partial credit. Writes store a paper score row, whose returned row id
 * is cast to int, and per-question results keyed by paperScoreID, which getMemberPaperQuestionIds
 * and getMemberPaperResults query. Each method opens and closes its own cursors and shares no
 * state beyond the database singleton.
 */
package com.obdera.school.exam.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.school.exam.db.ExamDbMigrator;
import com.obdera.school.exam.entity.CwareForExam;
import com.obdera.school.exam.entity.EduSubject;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.homework.entity.QuestionResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 题库数据层
 */
public class ExamDataAccess {

	/**
	 * 科目写入数据库
	 * 
	 * @param entity
	 *            对应考试系统数据库的科目实体类
	 * @param userID
	 *            用户ID
	 */
	public static void insertEduSubject(EduSubject entity, String userID) {
		// The argument order must match the column list in the statement. No duplicate check is
		// made here, so isEduSubjectExist is the way to avoid a second row; any failure is printed
		// and otherwise ignored.
		try {
			String[] args = { entity.getBoardID(), entity.getEduSubjectName(),
					entity.getOrderNo() + "", entity.getEduSubjectID(),
					entity.getCourseEduID(), entity.getDispOrder() + "", userID };
			ExamDbMigrator
					.getInstance()
					.execSQL("insert into QZ_EDUSUBJECT (boardID, eduSubjectName, orderNo, eduSubjectID, courseEduID, dispOrder, userID) values(?,?,?,?,?,?,?)",
							args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isEduSubjectExist(String userid, String boardID) {
		String sql = "select * from QZ_EDUSUBJECT where userID = ? and boardID = ?";
		String[] sel = { userid, boardID };
		Cursor c = ExamDbMigrator.getInstance().rawQuery(sql, sel);
		// True as soon as one row matches user and board; the cursor is closed on both return
		// paths.
		if (c.moveToNext()) {
			c.close();
			return true;
		}
		c.close();
		return false;
	}

	/**
	 * 获取用户的课程讲座课件及其试卷
	 * 
	 * @param userid
	 * @return
	 */
	public static List<CwareForExam> getCoursewares(String userid) {
		List<CwareForExam> coursewares = new ArrayList<CwareForExam>();

		// The cursor is read by position below, so indexes 0 to 5 follow this select order; the
		// column spelled rowunm is the one read into rownum.
		String sql = "select cwareClassName,cwID, cwShowName, eduSubjectID, rowunm,userID from QZ_CW where userID = ?";
		String[] sel = { userid };

		Cursor c = ExamDbMigrator.getInstance().rawQuery(sql, sel);
		while (c.moveToNext()) {
			CwareForExam cwares = new CwareForExam();
			List<Paper> papers = new ArrayList<Paper>();
			cwares.setCwareClassName(c.getString(0));
			cwares.setCwID(c.getString(1));
			cwares.setCwShowName(c.getString(2));
			cwares.setEduSubjectID(c.getString(3));
			cwares.setRownum(c.getInt(4));
			cwares.setUserID(c.getString(5));
			// 当前课程下的试卷集合.
			String paper_sql = "select * from QZ_PAPER where cwID = ? order by rowid asc";
			String[] sel_paper = { cwares.getCwID() };
			Cursor c_paper = ExamDbMigrator.getInstance().rawQuery(paper_sql,
					sel_paper);
			// select * is read by column name rather than by position, so a change to the column
			// order of QZ_PAPER does not shift these reads.
			while (c_paper.moveToNext()) {
				Paper paper = new Paper();
				paper.setContestTimeLimit(c_paper.getInt(c_paper
						.getColumnIndex("contestTimeLimit")));
				paper.setContestTimes(c_paper.getInt(c_paper.getColumnIndex("contestTimes")));
				paper.setCwID(c_paper.getString(c_paper.getColumnIndex("cwID")));
				// The subject id comes from the parent courseware, not from the paper row.
				paper.setEduSubjectID(cwares.getEduSubjectID());
				paper.setOutChapterID(c_paper.getInt(c_paper.getColumnIndex("outChapterID")));
				paper.setPaperID(c_paper.getString(c_paper.getColumnIndex("paperID")));
				paper.setPaperViewID(c_paper.getString(c_paper.getColumnIndex("paperViewId")));
				paper.setPaperViewName(c_paper.getString(
						c_paper.getColumnIndex("paperViewName")));
				paper.setSiteCourseID(c_paper.getString(c_paper.getColumnIndex("siteCourseID")));
				paper.setSubmitTimes(c_paper.getString(c_paper.getColumnIndex("submitTimes")));
				papers.add(paper);
			}
			c_paper.close();
			// Papers are queried and attached for every courseware row, even those dropped by the
			// class-name filter below.
			cwares.setPapers(papers);
			// 不在试卷系统里的课件列表置空.
			cwares.setNoPaperSystemCwares(new ArrayList<CwareForExam>());

			//只展示课程讲座
			if ("课程讲座".equals(cwares.getCwareClassName())) {
				coursewares.add(cwares);
			}
		}
		c.close();
		return coursewares;
	}

	/**
	 * 一条question获取详细内容
	 * 
	 * @param questionId
	 *            问题的主键id
	 * @return
	 */

	public static HomeworkQuestion getQuestionDetail(String questionId) {
		// If no row matches, the returned object keeps its default fields, but it still gets the
		// option list from the second query.
		HomeworkQuestion q = new HomeworkQuestion();
		String sql1 = "select _id,content,answer,analysis,quesTypeID,parentID,quesviewtype,splitScore,score,viewTypeName,quesright, quescount from qz_question where _id = ?";
		String[] selection = { questionId };
		Cursor c1 = ExamDbMigrator.getInstance().rawQuery(sql1, selection);
		if (c1.moveToNext()) {
			q.setId(c1.getString(0));
			q.setContent(c1.getString(1));
			q.setAnswer(c1.getString(2));
			q.setAnalysis(c1.getString(3));
			q.setQuesTypeId(c1.getInt(4));
			q.setParentId(c1.getString(5));
			q.setQuesViewType(c1.getString(6));
			q.setSplitScore(c1.getFloat(7));
			q.setScore(c1.getFloat(8));
			q.setViewTypeName(c1.getString(9));
			q.setRightAnswer(c1.getString(10));
			q.setQuesCount(c1.getString(11));
		}
		c1.close();
		String sql2 = "select _id,quesOption,quesValue,sequence from qz_question_option where questionId = ? order by sequence Asc";
		// The same one-element selection is reused because questionId is the only parameter of the
		// option query; options come back ordered by sequence.
		Cursor c2 = ExamDbMigrator.getInstance().rawQuery(sql2, selection);
		List<QuestionOption2> options = new ArrayList<QuestionOption2>();
		while (c2.moveToNext()) {
			QuestionOption2 option = new QuestionOption2();
			option.setId(c2.getInt(0));
			option.setQuesOption(c2.getString(1));
			option.setQuesValue(c2.getString(2));
			option.setSequence(c2.getInt(3));
			options.add(option);
		}
		q.setOptions(options);
		c2.close();
		return q;
	}

	/**
	 * 获取题目分值.
	 * @param questionId
	 * @return
	 */
	public static float getQuestionScore(String questionId){
		String sql = "select _id,score from qz_question where _id = ?";
		String[] selection = { questionId };
		// The result is 0 when the question is missing or the query throws; the finally block
		// closes the cursor even on the early return in the catch.
		float res = 0;
		Cursor c = null;
		try{
			c = ExamDbMigrator.getInstance().rawQuery(sql, selection);
			if (c.moveToNext()) {
				res = c.getFloat(1);
			}
		}catch(Exception e){
			return res;
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return res;
	}
	
	/**
	 * 获取一个试卷里所有题目的顺序
	 * 
	 * @param paperId
	 *            paperId
	 * @return
	 */
	public static HashMap<String, QuestionPosition> getQuestionPositionMap(
			int paperId) {
		// Maps each answerable question id to its part and its number within the part. Trace: part
		// A holds q1 and q2, and part B holds composite q3 with children s1 and s2. q1 starts part
		// 1 with index 1, and q2 gets index 2. q3 raises index to 3, but its child s1 is in a new
		// part, so partIndex becomes 2 and index resets to 1. s1 and s2 both get index 1, with
		// childIndex 1 and 2. The composite itself is never put in the map.
		HashMap<String, QuestionPosition> map = new HashMap<String, QuestionPosition>();
		String sql1 = "select a.questionid,b.partname,c.questypeid from qz_paper_question as a "
				+ "inner join qz_paper_part as b on a.partid = b.partid "
				+ "inner join qz_question as c on a.questionid = c._id "
				+ "where a.paperId = ? and c.parentid = 0 order by b.sequence, b.partID, a.sequence ";
		String[] selection1 = { paperId + "" };
		String lastPartName = null;
		Cursor c1 = ExamDbMigrator.getInstance().rawQuery(sql1, selection1);
		int partIndex = 0;
		int index = 0;
		while (c1.moveToNext()) {
			// The index is advanced before the part check, so the first question of each new part
			// is reset to 1 and the next one gets 2.
			index++;// 题目的排列序号
			String id = c1.getString(0);
			// Type 5 marks a composite question; its children are numbered instead of the
			// composite.
			if (c1.getInt(2) == 5) {// 复合题
				String sql2 = "select a.questionid,b.partname from qz_paper_question as a "
						+ "inner join qz_paper_part as b on a.partid = b.partid "
						+ "inner join qz_question as c on a.questionid = c._id "
						+ "where c.parentid = ? order by a.sequence,a.questionid ";
				String[] selection2 = { id };
				Cursor c2 = ExamDbMigrator.getInstance().rawQuery(sql2, selection2);
				int questionSequence = 0;
				while (c2.moveToNext()) {
					String subquestionId = c2.getString(0);
					// For composites, the part change is detected from the child's part name; the
					// composite row's own part name is not used.
					if (lastPartName == null
							|| (!lastPartName.equals(c2.getString(1)))) {
						lastPartName = c2.getString(1);
						partIndex++;
						// Children do not advance index, so all children of one composite share
						// its number and are told apart by childIndex.
						index = 1;
					}
					questionSequence++;
					QuestionPosition qp = new QuestionPosition();
					qp.setQuestionId(subquestionId);// set questionId
					qp.setPartName(lastPartName);// set partName
					qp.setChildIndex(questionSequence);// set 复合题中的第几道小题
					qp.setPartIndex(partIndex);// set 第几个part
					qp.setIndex(index);// set 第几道题目
					map.put(subquestionId, qp);
				}
				c2.close();
			} else {
				if (lastPartName == null
						|| (!lastPartName.equals(c1.getString(1)))) {
					lastPartName = c1.getString(1);
					partIndex++;
					index = 1;
				}
				QuestionPosition qp = new QuestionPosition();
				qp.setQuestionId(id);// set questionId
				qp.setPartName(lastPartName);// set partName
				qp.setChildIndex(0);// set 复合题中的第几道小题
				qp.setPartIndex(partIndex);// set 第几个part
				qp.setIndex(index);// set 第几道题目
				map.put(id, qp);
			}
		}
		c1.close();
		return map;
	}

	/**
	 * 获取某次考试的所有题目ids(不包括复合题的主体部分,并且排好序)
	 * 
	 * @param paperId
	 *            paperviewId或者paperId
	 * @return
	 */
	public static ArrayList<String> getQuestionIds(String paperId) {
		// Uses the same ordering as getQuestionPositionMap, so both yield questions in the same
		// sequence. Example: q1, composite q3 with children s1 and s2, then q4 gives [q1, s1, s2,
		// q4].
		ArrayList<String> ids = new ArrayList<String>();
		String sql1 = "select a.questionid,c.questypeid from qz_paper_question as a "
				+ "inner join qz_paper_part as b on a.partid = b.partid "
				+ "inner join qz_question as c on a.questionid = c._id "
				+ "where a.paperId = ? and c.parentid = 0 order by b.sequence, b.partID, a.sequence ";
		String[] selection1 = { paperId };
		Cursor c1 = ExamDbMigrator.getInstance().rawQuery(sql1, selection1);
		while (c1.moveToNext()) {
			String id = c1.getString(0);
			if (c1.getInt(1) == 5) {// 复合题
				String sql2 = "select a.questionid from qz_paper_question as a "
						+ "inner join qz_question as c on a.questionid = c._id "
						+ "where c.parentid = ? order by a.sequence,a.questionid ";
				String[] selection2 = { id };
				Cursor c2 = ExamDbMigrator.getInstance().rawQuery(sql2, selection2);
				while (c2.moveToNext()) {
					ids.add(c2.getString(0));
				}
				c2.close();
			} else {
				ids.add(id);
			}
		}
		c1.close();
		return ids;
	}

	/**
	 * 获取试卷的总分，查不到时为100.
	 * 
	 * @param paperId
	 *            paperviewId或者paperId
	 * @return
	 */
	public static int getPaperScoreSum(String paperId) {
		// 100 is kept only when the cursor yields no row.
		int total = 100;

		// Only top-level questions are summed, so a composite counts with its own score and not
		// its children's. The sum is read with getInt, so fractional parts are not kept.
		String sql = "select sum(c.score) from qz_paper_question as a "
				+ "inner join qz_paper_part as b on a.partid = b.partid "
				+ "inner join qz_question as c on a.questionid = c._id "
				+ "where a.paperId = ? and c.parentid = 0";
		String[] selection = { paperId };
		Cursor c = ExamDbMigrator.getInstance().rawQuery(sql, selection);
		if (c.moveToNext()) {
			total = c.getInt(0);
		}
		c.close();
		return total;
	}

	/**
	 * 获取某次考试已作答的题目id
	 * 
	 * @param paperScoreId
	 *            考试成绩记录的_id
	 * @return
	 */

	public static ArrayList<String> getMemberPaperQuestionIds(int paperScoreId) {
		String[] par = { paperScoreId + "" };
		ArrayList<String> results = new ArrayList<String>();
		// There is no order by clause, so ids come back in whatever order the database returns
		// them.
		String sql = "select questionid from QZ_MEMBER_PAPER_QUESTION where paperScoreID = ?";
		Cursor c = ExamDbMigrator.getInstance().rawQuery(sql, par);
		while (c.moveToNext()) {
			results.add(c.getString(0));
		}
		c.close();
		return results;
	}

	/**
	 * 获取某次考试每道题的作答结果.
	 * 
	 * @param paperScoreId
	 *            考试成绩记录的_id
	 * @return
	 */
	public static ArrayList<QuestionResult> getMemberPaperResults(
			int paperScoreId) {
		ArrayList<QuestionResult> results = new ArrayList<QuestionResult>();
		String[] par = { paperScoreId + "" };
		// The rows carry no question id, so matching a result to its question depends on row order
		// alone.
		String sql = "select result,userAnswer,userScore from qz_member_paper_question where paperScoreID = ? ";
		Cursor c = ExamDbMigrator.getInstance().rawQuery(sql, par);
		while (c.moveToNext()) {
			QuestionResult result = new QuestionResult();
			result.setResult(c.getInt(0));
			result.setUserAnswer(c.getString(1));
			result.setUserScore(c.getString(2));
			results.add(result);
		}
		c.close();
		return results;
	}

	/**
	 * 获取选项的值
	 * 
	 * @param questionId
	 * @param sequence
	 * @return
	 */
	public static String getQuestionOptionValue(String questionId, int sequence) {
		String[] par = { questionId + "", sequence + "" };
		// An empty string is returned when no option has this question and sequence.
		String result = "";
		String sql = "select quesValue from qz_question_option where questionId = ? and sequence = ?";
		Cursor c = ExamDbMigrator.getInstance().rawQuery(sql, par);
		if (c.moveToNext()) {
			result = c.getString(0);
		}
		c.close();
		return result;
	}

	/**
	 * 计算分数
	 * 
	 * @param questionId
	 * @param userAnswer
	 * @return
	 */
	public static QuestionResult gradeAnswer(String questionId,
			String userAnswer) {
		QuestionResult result = new QuestionResult();
		String sql = "select answer,score,questypeid,splitScore from qz_question where _id = ?";
		String[] selection = { questionId };
		Cursor c = ExamDbMigrator.getInstance().rawQuery(sql, selection);
		// If the question is not found, an empty QuestionResult with no score fields set is
		// returned.
		if (c.moveToNext()) {
			float score = c.getFloat(1);
			result.setScore(score);
			float splitScore = c.getFloat(3);
			result.setSplitScore(splitScore);
			result.setQuesTypeID(c.getInt(2));
			// An exact string match earns the full score, stored as the score column's text rather
			// than as a formatted float.
			if (c.getString(0).equals(userAnswer)) {
				result.setResult(1);
				result.setUserScore(c.getString(1));
			} else {
				result.setResult(0);
				// Any mismatch is passed to computeScoreByType, which may still give partial
				// credit.
				float userScore = computeScoreByType(c.getInt(2),
						c.getString(0), userAnswer, c.getFloat(1),
						c.getFloat(3));
				result.setUserScore(userScore + "");
			}
		}
		c.close();
		return result;
	}

	/**
	 * 根据已加载的题目计算分数
	 * 
	 * @param userAnswer
	 * @param q
	 * @return
	 */
	public static QuestionResult gradeQuestion(String userAnswer,
			HomeworkQuestion q) {
		QuestionResult result = new QuestionResult();
		// equals is called on userAnswer, so it must not be null. Unlike gradeAnswer, score,
		// splitScore and type are not copied into the result.
		if (userAnswer.equals(q.getRightAnswer())) { // both answer screens keep the right answer as rightAnswer
			result.setResult(1);
			result.setUserScore(q.getScore() + "");
		} else {
			result.setResult(0);
			float userScore = computeScoreByType(q.getQuesType(), q.getRightAnswer(),
					userAnswer, q.getScore(), q.getSplitScore());
			result.setUserScore(userScore + "");
		}
		return result;
	}

	/**
	 * 计算得分情况
	 * 
	 * @param type
	 * @param answer
	 * @param userAnswer
	 * @param score
	 * @param splitScore
	 * @return
	 */
	public static float computeScoreByType(int type, String answer,
			String userAnswer, float score, float splitScore) {
		// Types other than 1, 2 and 3 fall through the switch and score 0.
		float userScore = 0;
		switch (type) {
		// A correct type 1 answer breaks out here. A wrong one falls into case 2, so it gets the
		// same partial-credit rule as type 2.
		case 1:
			if (userAnswer.equals(answer)) {
				userScore = score;
				break;
			}
			// 答错时按类型2的规则计分
		case 2:
			if (userAnswer.equals(answer)) {
				userScore = score;
			} else if (splitScore > 0) {// 答错时每个答对的选项按splitScore计分
				int num = 0;
				for (int width = 0; width < userAnswer.length(); width++) {
					String currentAnswer = userAnswer.substring(width ,width+1);
					for (int i = 0; i < answer.length(); i++) {
						String currentRight = answer.substring(i,i+1);
						if (currentAnswer.equals(currentRight)) {
							num++;
						}
					}
				}
				// An empty user answer gives num 0, equal to its length 0, and so a score of 0.
				if(num==userAnswer.length()){
					userScore = splitScore*num;
					// Partial credit is capped at the question's full score.
					if(userScore>score){
						userScore = score;
					}
				}
			} else {
				// With splitScore 0 or below, a wrong answer scores splitScore itself, so a
				// negative value acts as a deduction.
				userScore = splitScore;
			}
			break;
		case 3:
			if (userAnswer.equals(answer)) {
				userScore = score;
			} else if (splitScore > 0) {
				// Type 3 gives no partial credit; a positive splitScore yields 0, and otherwise
				// splitScore is used as in type 2.
				userScore = 0;
			} else {
				userScore = splitScore;
			}
			break;
		}
		return userScore;
	}

	/**
	 * 获取试卷总分
	 * 
	 * @param paperId
	 * @return
	 */
	public static int getPaperTotalScore(int paperId) {
		int score = 0;
		// Reads the stored totalscore column by _id, unlike getPaperScoreSum, which adds up
		// question scores; 0 is returned when no row is found.
		String sql = "select totalscore from qz_paper where _id =" + paperId;
		Cursor c = ExamDbMigrator.getInstance().rawQuery(sql, null);
		if (c.moveToNext()) {
			score = c.getInt(0);
		}
		c.close();
		return score;
	}

	/**
	 * 插入试卷里面的答题详情
	 * 
	 * @param result
	 */

	public static void insertMemberPaperQuestion(QuestionResult result) {
		try {
			// createTime uses the device's local time in yyyy-MM-dd HH:mm:ss form. A failed insert
			// is printed and otherwise ignored.
			Object[] args = {
					result.getPaperScoreID(),
					result.getQuestionId(),
					result.getResult(),
					result.getUserAnswer(),
					result.getUserScore(),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date()) };
			ExamDbMigrator
					.getInstance()
					.execSQL("insert into qz_member_paper_question (paperScoreID,questionID,result,userAnswer,userScore,createTime) values (?,?,?,?,?,?) ",
							args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 每次考试插入一条数据
	 * 
	 * @param siteCourseID
	 * @param score
	 * @param paperViewID
	 * @param userID
	 * @return
	 */
	public static int insertPaperScore(String siteCourseID, int score,
			String paperViewID, String userID, float totalScore,
			int spendTime, String cwID, String paperID) {
		// score is an int while totalScore is a float. The new row starts with synstatus 0, and
		// the insert result is narrowed to int for use as paperScoreID.
		ContentValues entity = new ContentValues();
		entity.put("paperviewID", paperViewID);
		entity.put("siteCourseID", siteCourseID);
		entity.put("paperScore", score);
		entity.put("totalScore", totalScore);
		entity.put("spendTime", spendTime);
		entity.put("userid", userID);
		entity.put("CwID", cwID);
		entity.put("paperID", paperID);
		entity.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()));
		entity.put("synstatus", "0");
		return (int) ExamDbMigrator.getInstance().insert("qz_member_paper_score",
				null, entity);
	}

	/**
	 * 新增一条错题记录
	 * 
	 * @param siteCourseID
	 * @param chapterID
	 * @param paperId
	 * @param questionId
	 * @param userAnswer
	 * @param userid
	 */
	public static void insertQuestionError(String siteCourseID, int chapterID,
			String paperId, String questionId, String userAnswer, String userid) {
		// The seven values fill the seven placeholders in order; resolved is fixed to 0 in the
		// SQL, and paperId goes into the paperviewId column. This method has no try block, so a
		// failure reaches the caller, unlike the other inserts.
		Object[] args = {
				siteCourseID,
				chapterID,
				paperId,
				questionId,
				userAnswer,
				userid,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) };
		ExamDbMigrator
				.getInstance()
				.execSQL("insert into qz_member_question_error (sitecourseid,chapterid,resolved,paperviewId,questionID,userAnswer,userid, createTime) values (?,?,0,?,?,?,?,?) ",
						args);
	}

	/**
	 * 保存做过的题目，已有记录则更新
	 * 
	 * @param paperviewId
	 * @param userid
	 * @param questionid
	 * @param result  0错误,1正确
	 */
	public static void saveDoneQuestion(String paperviewId, String userid,
			String questionid, int result) {
		String[] args= new String[2];
		args[0] = questionid;
		args[1] = userid;
		String where = "questionID= ? and userid = ?";
		ContentValues entity = new ContentValues();
		entity.put("paperViewID", paperviewId);
		entity.put("questionID", questionid);
		entity.put("userid", userid);
		entity.put("result", result);
		entity.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// Update-then-insert: matching uses only questionID and userid, so an existing record is
		// overwritten, including its paperViewID. A new row is inserted only when no row was
		// updated.
		long updatedRows = ExamDbMigrator.getInstance().update("qz_member_done_question", entity, where, args);
		if(updatedRows<=0){
			ExamDbMigrator.getInstance().insert("qz_member_done_question", null, entity);
		}
	}

	/**
	 * 获取问题的基本属性
	 * 
	 * @param questionId
	 * @return
	 */
	public static HomeworkQuestion getQuestionAttributes(String questionId) {
		HomeworkQuestion q = null;
		String sql = "select parentID, quesViewType,answer, quesTypeID from QZ_QUESTION where _id = ?";
		String[] selection = { questionId };
		Cursor c = ExamDbMigrator.getInstance().rawQuery(sql, selection);
		// Returns null when the question is missing, unlike getQuestionDetail. With duplicate ids,
		// the last row is used.
		if (c.moveToLast()) {
			q = new HomeworkQuestion();
			q.setParentId(c.getString(0));
			q.setQuesViewType(c.getString(1));
			q.setAnswer(c.getString(2));
			q.setQuesTypeId(c.getInt(3));
		}
		c.close();
		return q;
	}

	// 根据试卷的paperViewId获取paperId
	public static String getPaperIdByViewId(String paperViewId) {
		// Returns an empty string when no paper has this view id; with several matches, the first
		// row wins.
		String paperId = "";
		String sql = "select paperId from QZ_PAPER where paperViewId = ?";
		String[] selection = { paperViewId };
		Cursor c = ExamDbMigrator.getInstance().rawQuery(sql, selection);
		if (c.moveToNext()) {
			paperId = c.getString(0);
		}
		c.close();
		return paperId;
	}

	/**
	 * judge whether a question is stored
	 * 
	 * @param knowledgeId
	 *            id
	 * @param userid
	 * 
	 * @return
	 */

	public static boolean isQuestionStored(String knowledgeId, String userid) {
		String sql = "select questionID from QZ_STORE_QUESTION where questionID = ? and userID = ?";
		String selection[] = { knowledgeId + "", userid };
		Cursor c = ExamDbMigrator.getInstance().rawQuery(sql, selection);
		// Stored means at least one row exists for this question and user.
		boolean isExist = c.getCount() > 0 ? true : false;
		c.close();
		return isExist;
	}

	/**
	 * remove a store from db.
	 * */
	public static void removeStoredQuestion(String knowledgeId, String userid) {
		// Every matching row is removed, so duplicates left by insertStoredQuestion are cleared
		// together.
		try {
			Object[] args = { knowledgeId, userid };
			ExamDbMigrator
					.getInstance()
					.execSQL("delete from QZ_STORE_QUESTION where questionID  = ? and userID = ?",
							args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏问题.
	 * 
	 * @param cwID
	 * @param id
	 * @param userid
	 * @param sysnStatus
	 */
	@SuppressLint("SimpleDateFormat")
	public static void insertStoredQuestion(String cwID, String id,
			String userid, String sysnStatus) {
		// There is no existence check here, so calling this twice stores two rows;
		// isQuestionStored can be used first.
		try {
			Object[] args = { cwID, id, userid, sysnStatus };
			ExamDbMigrator
					.getInstance()
					.execSQL("insert into QZ_STORE_QUESTION(cwID, questionID,userid,sysnStatus) values (?,?,?,?)",
							args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
