package com.obdera.school.question.bean;

import java.util.List;

/**
 * 试卷做题过程中获取的信息
 *
 */
public class StuPaperRecord {
    /** 状态码 */
    public String code;
    /** 错误信息 */
    public String msg;
    /** 试卷做题记录id */
    public String paperRecordID;
    /** 应得分数 */
    public double totalScore;
    /** 时长 */
    public double spendTime;
    /** 主观题总分 */
    public double mainScore;
    /** 客观题总分 */
    public double secondScore;
    /** 正确率 */
    public double rightRate;
    /** entrySubjectList */
    public List entrySubjectList;
    /** 题目list */
    public List<QuestionInfo> questionInfoList;
    /** 选项list */
    public List<QuestionOption> questionOptionList;
    
    /**
     * One answered question of a paper record. score, userScore, queScore and converScore are
     * separate doubles, and rightAnswer and answer are separate strings.
     */
    public class QuestionInfo{
        /** 父ID */
        public int parentID;
        /** 限制时间 */
        public String limitMinute;
        /** 题目类型展示ID */
        public int quesViewType;
        /** 修改状态 */
        public int modifyStatus;
        /** 题目解析 */
        public String analysis;
        /** 用户答案 */
        public String userAnswer;
        /** 题目内容 */
        public String content;
        /** 创建时间 */
        public String createTime;
        /** 题目ID */
        public int questionID;
        /** 类型名称 */
        public String viewTypeName;
        /** 小分 */
        public double splitScore;
        /** 题目正确答案 */
        public String rightAnswer;
        /** 正确答案 */
        public String answer;
        /** 题型ID */
        public int quesTypeID;
        /** 考试分数 */
        public double score;
        /** 用户能够获取的分数 */
        public double userScore;
        /** 题目分数 */
        public double queScore;
        /** 选项数量ABC... */
        public String optNum;
        /** 结果 */
        public int ansResult;
        /** 转换分数 */
        public double converScore;
        /** 点list */
        public List<Point> pointList;
        
        /**
         * This Point has no questionID. It belongs to a question only by sitting in that
         * question's pointList.
         */
        public class Point{
            /** 点ID */
            public String pointID;
            /** 点名称 */
            public String pointName;
        }
    }
    
    /**
     * Options are kept in one list for the whole record rather than per question, and questionID
     * links each option to its QuestionInfo.
     */
    public class QuestionOption{
        /** 题目选项名称 */
        public String quesOption;
        /** 题目选项值，A B C */
        public String quesValue;
        /** 题目ID */
        public int questionID;
        /** 序列值，从1开始 */
        public int sequence;
    }
}
