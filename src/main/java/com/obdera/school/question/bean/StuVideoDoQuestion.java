/*
 * Question data for a video, returned as four parallel flat lists rather than nested objects.
 * Questions, their options, their points and their paper placements are separate lists, and
 * entries are matched to a question only through questionID. A consumer therefore has to group
 * options and points by questionID itself.
 */
package com.obdera.school.question.bean;

import java.util.List;

/**
 * No ordering method is defined, so list order is whatever the lists were filled in.
 */
public class StuVideoDoQuestion {
    /** 状态码 */
    public String code;
    /** entrySubjectList */
    public List entrySubjectList;
    /** 题目list */
    public List<Question> questionInfoList;
    /** 选项list */
    public List<QuestionOption> questionOptionList;
    /** 获取问题的点集合 */
    public List<Point> questionpointList;
    /** 获取试题集合 */
    public List<PaperQues> paperQuestionList;
    
    public class Question{
        /** 修改状态 */
        public String modifyStatus;
        /** 答案 */
        public String answer;
        /** 题目解析 */
        public String analysis;
        /** 父id */
        public int parentID;
        /** 题目类型ID */
        public int quesViewType;
        /** 题目类型说明 */
        public String viewTypeName;
        /** 创建人 */
        public String creator;
        /**
         * Kept as a String, unlike the int quesCount in the other question beans.
         */
        public String quesCount;
        /** 做题时限 */
        public String limitMinute;
        /** 题目ID */
        public int questionID;
        /**
         * String here, while most sibling beans store quesRight as an int.
         */
        public String quesRight;
        /** 创建时间 */
        public String createTime;
        /** 选项数量 为ABC */
        public String optNum;
        /** 题目分数 */
        public double score;
        /** 小分 */
        public double splitScore;
        /** 答案错误率 */
        public String wrongRate;
        /** 内容 */
        public String content;
        /** 讲课人 */
        public String lecture;
        /** 题目类型 */
        public int quesTypeID;
    }
    
    /**
     * Option kept outside Question; questionID is the only link to its owning entry in
     * questionInfoList.
     */
    public class QuestionOption{
        /** 选项值（A B C） */
        public String quesValue;
        /** 选项内容 */
        public String quesOption;
        /** 题目ID */
        public int questionID;
        /** 序号 */
        public int sequence;
    }
    
    /**
     * Point entry matched to its question by questionID. It carries no point ID, unlike the Point
     * classes in the paper beans.
     */
    public class Point{
        /** 点名称 */
        public String pointName;
        /** 题目ID */
        public int questionID;
    }
    
    /**
     * Placement of a question inside a paper, with its part, score and sequence. It is joined to
     * questionInfoList through questionID.
     */
    public class PaperQues{
        /** 父ID */
        public int parentID;
        /** 试卷ID */
        public int paperID;
        /** 限制时间 */
        public int limitMinute;
        /** 分数 */
        public double score;
        /** 小分 */
        public double splitScore;
        /** 部分名 */
        public String partName;
        /** 部分ID */
        public int partID;
        /** 创建人 */
        public int creator;
        /** 题目ID */
        public int questionID;
        /** 创建时间 */
        public String createTime;
        /** 排序 */
        public int sequence;
    }
}
