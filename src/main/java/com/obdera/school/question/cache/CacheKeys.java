package com.obdera.school.question.cache;

/**
 * 功能：缓存键
 */
public class CacheKeys {
    /**
     * 通用题列表的缓存键
     */
    public static String QUESTION_LIST_KEY = "StuCommonQuestionList";
}
