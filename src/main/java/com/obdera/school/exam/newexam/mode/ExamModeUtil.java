/*
 * Checks the numeric do-question mode for the two special values 3 and 4; every other value is
 * neither.
 */
package com.obdera.school.exam.newexam.mode;

/**
 * 做题模式判断：3 错题本，4 收藏夹
 */
public class ExamModeUtil {

    public static boolean isError(int mode) {
        return mode == 3;
    }

    public static boolean isStore(int mode) {
        return mode == 4;
    }

    /**
     * True for 3 or 4 only.
     */
    public static boolean isErrorOrStore(int mode) {
        return isError(mode) || isStore(mode);
    }
}
