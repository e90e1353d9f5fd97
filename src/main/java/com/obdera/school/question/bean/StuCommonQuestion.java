/*
 * Flat question record that carries the stem, answers, scores, the user's result and a nested list
 * of options. It also serves as a Comparator that orders questions by their display serial number.
 */
package com.obdera.school.question.bean;

import java.util.Comparator;
import java.util.List;

public class StuCommonQuestion implements Comparator<StuCommonQuestion> {
    /** 父题ID */
	public int parentID;
    /** 题目类型ID */
	public int quesViewType;
    /** 题目分值 */
	public double score;
	public String quesRight;
    /** 显示序号 */
	public int showSerialNum;
    /** 题目解析 */
	public String analysis;
    /** 限定时间 */
	public String limitMinute;
    /** 题目类型 */
	public String viewTypeName;
    /** 子题分值 */
	public double splitScore;
    /** 题目正确答案 */
	public String rightAnswer;
    /** 子题选项list */
	public List<QuestionOption> questionOptionList;
    /** 题目ID */
	public int questionID;
    /** 用户能够获取到的分数 */
	public double userScore;
    /** 用户答案 */
	public String userAnswer;
    /** 内容 */
	public String content;
    /** 位置说明 */
	public String locationDesc;
    /** 题型 */
	public int quesTypeID;
    /** 正确答案 */
	public String answer;
    /** 创建时间 */
	public String createTime;
    /** 答题结果 */
	public int ansResult;
	
	/**
	 * Static nested class, so an option can be created without an enclosing StuCommonQuestion,
	 * unlike the inner option classes of the sibling beans.
	 */
	public static class QuestionOption{
        /** 选项内容 */
		public String quesOption;
        /** 选项值 */
		public String quesValue;
        /** 题目ID */
		public int questionID;
        /** 序号 */
		public int sequence;
	}

    @Override
    public int compare(StuCommonQuestion lhs, StuCommonQuestion rhs) {
        // Ascending by showSerialNum. For example, 2 against 7 gives -5, so lhs comes first. Only
        // the two arguments are read, so any instance works as the comparator.
        return lhs.showSerialNum - rhs.showSerialNum;
    }
}
