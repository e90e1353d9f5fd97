/*
 * Data holder for one chapter homework. It holds the work, course and chapter identifiers plus the
 * list of questions to answer, and each question nests its options. There is no behaviour beyond
 * public fields.
 */
package com.obdera.school.question.bean;

import java.util.List;

/**
 * 章节作业的实体类的
 */
public class StuHomeWorkDoQuestion {
    /** 缓存key */
    public String cacheKey;
    /** 作业ID */
    public int workID;
    /** 班级ID */
    public String courseID;
    /** 章节ID */
    public String chapterID;
    /** 章节名称 */
    public String chapterName;
    /** 中间课程ID */
    public String siteCourseID;
    /** 外面章节ID */
    public String outChapterID;
    /** 题目list */
    public List<WorkQues> workQuesList;
    /**
     * Non-static inner class whose instances belong to an enclosing StuHomeWorkDoQuestion. It has
     * no compare method, so any ordering by relOrder has to happen outside this class.
     */
    public class WorkQues {
      /** 父题目ID */
        public int parentID;
        /** 做题时限 */
        public int limitMinute;
        /** 内容展示题型 */
        public int quesViewType;
        /** 题目解析 */
        public String analysis;
        /** 选项list */
        public List<Option> optionList;
        /** 题目包含数 */
        public int quesCount;
        /** 题干 */
        public String content;
        /** 【题目类型】 */
        public int quesType;
        /** 题目类型说明 */
        public String viewTypeName;
        /** 题目ID */
        public int questionID;
        /** 题目答案 */
        public String rightAnswer;
        public int quesRight;
        /** 题目排序 */
        public int relOrder;
        /** 题目分数 */
        public double score;
        /** 子题小分 */
        public double splitScore;
        /**
         * Answer choice. questionID ties it to its WorkQues, and sequence gives its position in
         * the option list.
         */
        public class Option {
            /** 选项 */
            public String quesOption;
            /** 题目选项 */
            public String quesValue;
            /** 题目ID */
            public int questionID;
            /** 题目序号 */
            public int sequence;
        }
    }
}
