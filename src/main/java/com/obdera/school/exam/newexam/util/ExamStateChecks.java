/*
 * Static predicates that each test one integer status for equality with a single fixed value: 2,
 * 11, 1 or -1.
 */
package com.obdera.school.exam.newexam.util;

/**
 * 一些帮助类
 *
 */
public class ExamStateChecks {

    public static boolean isTwo(int status) {
        return status == 2;
    }

    public static boolean isEleven(int status) {
        return status == 11;
    }

    public static boolean isOne(int status) {
        return status == 1;
    }

    public static boolean isMinusOne(int status) {
        return status == -1;
    }

}
