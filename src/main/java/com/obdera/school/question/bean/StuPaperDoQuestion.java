/*
 * Result data for a paper. It holds a code, a summary of question types and a list of questions
 * sorted by showSerialNum. Each question nests its options and a list of points that refer back to
 * the question by questionID. The type summary and the question list are separate fields, so
 * linking questions to their type entry relies on matching quesType against quesTypeID.
 */
package com.obdera.school.question.bean;

import java.util.Comparator;
import java.util.List;

/**
 * 这个是获取试卷结果的信息
 *
 */
public class StuPaperDoQuestion {
    /** 状态码 */
    public String code;
    /** entrySubjectList */
    public List entrySubjectList;
    /** 题目类型Map */
    public QuesTypeMap quesTypeMap;
    /** 题目list */
    public List<Question> questionList;
    
    /**
     * Summary of the paper grouped by question type.
     */
    public class QuesTypeMap {
        /**
         * Held as a String, not a number, so callers must parse it before doing any arithmetic.
         */
        public String totalTimes;
        public String totalNum;
        /** 题目类型list */
        public List<QuesType> quesTypeList;
        
        /**
         * One question-type entry with its score, count and name. showSerialNum here is a String,
         * whereas Question.showSerialNum is an int.
         */
        public class QuesType{
        	/** 题目类型ID */
            public int quesTypeID;
            /** 题目类型对应分数 */
            public double queTypeScore;
            /** 题目类型对应序列号 */
            public String showSerialNum;
            /** 题目类型数量 */
            public int quesNum;
            /** 题目类型对应名称 */
            public String viewTypeName;
        }
        
    }
    
    /**
     * Inner class bound to an enclosing StuPaperDoQuestion. limitMinute is a String here, unlike
     * the int used in the homework beans.
     */
    public class Question implements Comparator<Question>{
        /** 父id */
        public int parentID;
        /** 做题时限 */
        public String limitMinute;
        /** 题目类型ID */
        public int quesViewType;
        /** 题目类型 */
        public int quesType;
        /** 题目解析 */
        public String analysis;
        /** 分数 */
        public double score;
        /** 类型标题 */
        public String typeTitle;
        /** 内容 */
        public String content;
        /** 题目ID */
        public int questionID;
        /** 答案 */
        public String rightAnswer;
        /** 选项list */
        public List<QuestionOption> optionList;
        /** 小分 */
        public double splitScore;
        /** 序列号(排序号) */
        public int showSerialNum;
        /** 点list */
        public List<Point> pointList;
        
        
        @Override
        public int compare(Question lhs, Question rhs) {
            // Ascending by showSerialNum. For example, 5 against 3 gives 2, so rhs precedes lhs.
            // Only the arguments are read.
            return lhs.showSerialNum - rhs.showSerialNum;
        }
        
        /**
         * Point entry attached to a question. Its questionID repeats the owning question's ID.
         */
        public class Point{
            /** 题号 */
            public int questionID;
            /** 点名称 */
            public String pointName;
            /** 点ID */
            public String pointID;
        }
        
        /**
         * Answer choice. quesValue is the label and sequence its numeric order.
         */
        public class QuestionOption{
            /** 选项ABC */
            public String quesValue;
            /** 对应选项内容 */
            public String quesOption;
            /** 题目ID */
            public int questionID;
            /** 选项序列号（ABC序列号） */
            public int sequence;
        }
    }
}
