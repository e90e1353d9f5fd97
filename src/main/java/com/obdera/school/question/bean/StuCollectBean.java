/*
 * Plain data holders for a list of a student's collected questions with a response code, message
 * and total row count. The classes hold only public fields and no logic apart from ordering
 * questions by relOrder. Each question nests its own answer options, and each option points back
 * to its question through questionID.
 */
package com.obdera.school.question.bean;

import java.util.Comparator;
import java.util.List;

public class StuCollectBean {
	/** 错误信息说明 */
    public String msg;
    /** 响应代码 */
    public int code;
    /** 一共多少条 */
    public int endRow;
    /** 课程ID */
    public String courseID;
    /** 收藏的题目列表 */
    public List<CollectQurs> collectQuesList;
    
    /**
     * Non-static inner class, so Java ties each instance to an enclosing StuCollectBean instance.
     */
    public class CollectQurs implements Comparator<CollectQurs>{
        /** 题目解析 */
        public String analysis;
        /** 做题时限 */
        public int limitMinute;
        /** 题目类型ID */
        public int quesViewType;
        /** 选项list */
        public List<Option> optionList;
        /** 用户选择的答案 */
        public String userAnswer;
        /** 题目包含数 */
        public int quesCount;
        /** 题目类型说明 */
        public String viewTypeName;
        /** 章节ID */
        public int chapterID;
        /** 班级ID */
        public int courseID;
        /** 题目分值 */
        public double score;
        /** 父ID */
        public int parentID;
        /** 章节说明 */
        public String locationDesc;
        /** 题目ID */
        public int questionID;
        /** 用户ID */
        public int userID;
        /** 正确答案 */
        public String rightAnswer;
        /** 排序 */
        public int relOrder;
        /** 第几题 */
        public int rn;
        /** 子题小分 */
        public double splitScore;
        public int quesRight;
        /** 题目题型 */
        public int quesType;
        /** 内容 */
        public String content;
        
        @Override
        public int compare(CollectQurs lhs, CollectQurs rhs) {
            // Ascending order by relOrder, found by subtraction. For example, relOrder 3 against 5
            // gives -2, so lhs sorts first. The receiver's own fields are never read, so any
            // instance can be passed as the Comparator to a sort.
            return lhs.relOrder - rhs.relOrder;
        }
        
        /**
         * One answer choice. Its questionID matches the owning CollectQurs, and sequence fixes its
         * place among the choices.
         */
        public class Option {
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
