/*
 * Static helpers for exam questions: equality checks on an integer question type, a mapping from
 * small numbers to Chinese numerals, and a test of whether a UserAnswer counts as unanswered. Each
 * isTypeN method tests exactly one value, and the combined checks are built from them.
 */
package com.obdera.school.exam.newexam.util;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.exam.newexam.data.entity.UserAnswer;

/**
 * <li>题型的判断工具类</li>
 */
public class QuestionTypeUtil {

    /**
     * 是否为已知题型（1、2、3、4、5、7、9）
     */
    public static boolean isKnownType(int oneQuestionType) {
        // Accepts 1, 2, 3, 4, 5, 7 and 9. Types 6 and 8, and any other value, return false.
        return isType1(oneQuestionType) || isType2(oneQuestionType)
                || isType3(oneQuestionType) || isType7(oneQuestionType)
                || isType9(oneQuestionType) || isType4(oneQuestionType)
                || isType5(oneQuestionType);
    }

    /**
     * 判断是否为题型7或题型9
     */
    public static boolean isType7OrType9(int oneQuestionType) {
        // Groups types 7 and 9, both of which isKnownType also accepts.
        return isType7(oneQuestionType) || isType9(oneQuestionType);
    }


    public static boolean isType1(int oneQuestionType) {
        return oneQuestionType == 1;
    }


    public static boolean isType2(int oneQuestionType) {
        return oneQuestionType == 2;
    }


    public static boolean isType3(int oneQuestionType) {
        return oneQuestionType == 3;
    }

    public static boolean isType7(int oneQuestionType) {
        return oneQuestionType == 7;
    }

    /**
     * Type 8 has its own check here but is not among the types isKnownType accepts.
     */
    public static boolean isType8(int oneQuestionType) {
        return oneQuestionType == 8;
    }

    public static boolean isType4(int oneQuestionType) {
        return oneQuestionType == 4;
    }

    public static boolean isType5(int oneQuestionType) {
        return oneQuestionType == 5;
    }

    public static boolean isType9(int oneQuestionType) {
        return oneQuestionType == 9;
    }

    /**
     * 输入数字，返回中文数字
     */
    public static String toChineseNumeral(int i) {
        // Covers only 1 through 20, so 12 gives 十二. Zero, negatives and values above 20 return an
        // empty string rather than throwing.
        String num;
        switch (i) {
            case 1:
                num = "一";
                break;
            case 2:
                num = "二";
                break;
            case 3:
                num = "三";
                break;
            case 4:
                num = "四";
                break;
            case 5:
                num = "五";
                break;
            case 6:
                num = "六";
                break;
            case 7:
                num = "七";
                break;
            case 8:
                num = "八";
                break;
            case 9:
                num = "九";
                break;
            case 10:
                num = "十";
                break;
            case 11:
                num = "十一";
                break;
            case 12:
                num = "十二";
                break;
            case 13:
                num = "十三";
                break;
            case 14:
                num = "十四";
                break;
            case 15:
                num = "十五";
                break;
            case 16:
                num = "十六";
                break;
            case 17:
                num = "十七";
                break;
            case 18:
                num = "十八";
                break;
            case 19:
                num = "十九";
                break;
            case 20:
                num = "二十";
                break;
            default:
                num = "";
                break;
        }
        return num;
    }

    /**
     * 当用户没有做题时，返回true，否则返回false
     */
    public static boolean isBlankAnswer(UserAnswer answer) {
        // Starts as true, so a null answer is treated as blank.
        boolean result = true;
        if (answer != null) {
            // When isZhuGuanQues is true, a blank answer needs both empty answer text and a score
            // check that passes, such as a score of 0. Non-empty text alone makes it answered.
            if (answer.isZhuGuanQues()) {
                if (StringUtil.isEmpty(answer.getUserAnswer())
                        && (StringUtil.isEmpty(answer.getUserScore() + "")
                        || answer.getUserScore() == 0 || answer
                        .getUserScore() == 0F)) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                // Other questions are judged by the answer text alone, and the score plays no
                // part.
                result = StringUtil.isEmpty(answer.getUserAnswer());
            }
        }
        return result;
    }

}
