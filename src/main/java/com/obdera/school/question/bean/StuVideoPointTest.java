/*
 * Holds the point-test questions for one course. Each question nests its options and can be
 * naturally sorted, first by quesViewType and then by questionID. Because Question implements
 * Comparable, Collections.sort on questionsList can order it without a separate comparator.
 */
package com.obdera.school.question.bean;

import java.util.List;

/**
 * 本类主要用来获取一个课程的，点测的试题。
 * 
 */
public class StuVideoPointTest {
    
    /**
     * Not initialised here, so it stays null until assigned.
     */
    public List<Question> questionsList;
    
    /**
     * Inner class bound to an enclosing StuVideoPointTest. pointID and pointTestID link the
     * question to its point and point test.
     */
    public class Question implements Comparable<Question>{
    	/** 题目ID */
        public int questionID;
        /** 选项list */
        public List<Option> optionList;
        /** 用户答案 */
        public String userAnswer;
        /** 题号说明 */
        public String viewTypeName;
        /** 题目类型ID */
        public int quesViewType;
        /** 答案结果 */
        public int ansResult;
        /** 题目正确答案 */
        public String rightAnswer;
        /** 限定时间 */
        public int limitMinute;
        public int quesRight;
        /** 排序 */
        public int relOrder;
        /** 题目分数 */
        public double score;
        /** 父id */
        public int parentID;
        /** 内容 */
        public String content;
        /** 小分 */
        public double splitScore;
        /** 题目包含数 */
        public int quesCount;
        /** 点ID */
        public String pointID;
        /** 点测试ID */
        public String pointTestID;
        /** 解析 */
        public String analysis;
        /** 题目类型 */
        public int quesType;
        
        /** 先按题目类型ID排序，相同时按题目ID排序 */
        @Override
        public int compareTo(Question other) {
        	int qvt = Integer.valueOf(quesViewType);
        	int atqvt = Integer.valueOf(other.quesViewType);
        	// Equal view types fall back to questionID. For example, view types 2 and 2 with IDs
        	// 10 and 7 give 3, so other comes first. Different types compare by view type alone,
        	// so 1 against 3 gives -2 whatever the IDs are.
        	return qvt == atqvt ? questionID - other.questionID : qvt - atqvt;
        }
        
        public class Option{
        	/** 选项内容 */
            public String quesOption;
            /** 选项值，A B C */
            public String quesValue;
            /** 题目ID */
            public int questionID;
            /** 序列值从1开始 */
            public int sequence;
        }
    }
}
