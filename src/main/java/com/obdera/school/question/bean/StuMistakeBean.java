/*
 * Holds a student's wrong-question list for one course together with a total count. Each wrong
 * question carries its options, the user's and correct answers and scores. Questions sort by
 * relOrder through compare.
 */
package com.obdera.school.question.bean;

import java.util.Comparator;
import java.util.List;

/**
 * 错题的实体Bean
 */
public class StuMistakeBean {
	/** 班级ID */
    public String courseID;
    /** 总数量 */
    public int endRow;
    /** 错题的list */
    public List<ErrorQurs> errorQursList;
    
    
    /**
     * Inner class tied to an enclosing StuMistakeBean. Each instance also acts as a Comparator,
     * and compare reads only its arguments.
     */
    public class ErrorQurs  implements Comparator<ErrorQurs>{
        /** 题目解析 */
        public String analysis;
        /** 限定作答时长 */
        public int limitMinute;
        /** 题目类型ID */
        public int quesViewType;
        /** 选项的list */
        public List<Option> optionList;
        /** 用户答案 */
        public String userAnswer;
        /** 题目包含数量 */
        public int quesCount;
        /** 题目类型说明 */
        public String viewTypeName;
        /** 题目ID */
        public int questionID;
        /** 父id */
        public int parentID;
        /** 题目分数 */
        public double score;
        /** 章节说明 */
        public String locationDesc;
        /** 题目内容 */
        public String content;
        /** 题目错误次数，为零不显示 */
        public int quesRight;
        /** 子题小分 */
        public double splitScore;
        /** 第几题 */
        public int rn;
        /** 排序 */
        public int relOrder;
        /** 正确答案 */
        public String rightAnswer;
        /** 题目类型 */
        public int quesType;
        
        @Override
        public int compare(ErrorQurs lhs, ErrorQurs rhs) {
            // Ascending by relOrder using subtraction. For example, relOrder 10 against 12 gives
            // -2, so lhs goes first, and equal orders give 0 and keep no defined relative
            // position.
            return lhs.relOrder - rhs.relOrder;
        }
        
        /**
         * Answer choice of an ErrorQurs. questionID matches its question, and sequence orders it
         * among the choices.
         */
        public class Option {
            /** 题目选项内容 */
            public String quesOption;
            /** 题目选项值 */
            public String quesValue;
            /** 题目ID */
            public int questionID;
            /** 序列值，从1开始 */
            public int sequence;
        }
    }
}
