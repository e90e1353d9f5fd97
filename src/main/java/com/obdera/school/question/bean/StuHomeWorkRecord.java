/*
 * Record of a completed chapter homework. It is identified by workCurveID and holds the answered
 * questions, each with options, the user's answer and answer result. Questions can be ordered by
 * relOrder through their compare method.
 */
package com.obdera.school.question.bean;

import java.util.Comparator;
import java.util.List;

/**
 * 章节作业记录
 *
 */
public class StuHomeWorkRecord {
    /** 题目List */
    public List<Question> quesList;
    /** 作业记录ID */
    public int workCurveID;
    
    /**
     * Inner class bound to an enclosing StuHomeWorkRecord. It doubles as a Comparator over its own
     * type.
     */
    public class Question implements Comparator<Question>{
        /** 父id */
        public int parentID;
        /** 做题时限 */
        public int limitMinute;
        /** 题目类型 */
        public int quesViewType;
        /** 题目解析 */
        public String analysis;
        /** 题目分数 */
        public double score;
        /** 选项list */
        public List<Option> optionList;
        /** 用户答案 */
        public String userAnswer;
        /** 题目包含数量 */
        public int quesCount;
        /** 题干 */
        public String content;
        /** 题目类型说明 */
        public String viewTypeName;
        /** 题目ID */
        public int questionID;
        /** 题目答案 */
        public String rightAnswer;
        public int quesRight;
        /** 排序 */
        public int relOrder;
        /** 子题小分 */
        public double splitScore;
        /** 题目类型 */
        public int quesType;
        /** 答题结果 */
        public int ansResult;
        
        @Override
        public int compare(Question lhs, Question rhs) {
            // Ascending by relOrder. For example, 4 against 1 gives 3, a positive result, so rhs
            // sorts first. The receiver's fields are not used.
            return lhs.relOrder -  rhs.relOrder;
        }

        /**
         * Choice of a Question, linked back to it by questionID.
         */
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
