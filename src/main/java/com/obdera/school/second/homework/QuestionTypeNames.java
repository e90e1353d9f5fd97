package com.obdera.school.second.homework;

/** Names of the three basic question types (ids 1 to 3); other types carry the server's name. */
public class QuestionTypeNames {
    private static final String[] NAMES = {"", "单选题", "多选题", "判断题"};

    public static String getTypeName(int quesTypeId) {
        return quesTypeId > 0 && quesTypeId < NAMES.length ? NAMES[quesTypeId] : "";
    }

    public static String getName(int quesTypeId) {
        return getTypeName(quesTypeId);
    }
}
