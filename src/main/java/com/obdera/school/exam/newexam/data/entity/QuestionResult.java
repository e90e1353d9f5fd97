/*
 * Parcelable record of one question's index, type code, server id, the user's answer, the correct
 * answer and the type name; it has no getters, so the fields are only read back by unparcelling.
 */
package com.obdera.school.exam.newexam.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description：答题结果信息
 */
public class QuestionResult implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.questionIndex);//题目编号
        dest.writeInt(this.questionType);//题目类型
        dest.writeString(this.questionId);//题目id服务端
        dest.writeString(this.userAnswer);//用户答案
        dest.writeString(this.rightAnswer);//正确答案
        dest.writeString(this.quesTypeName);//题目类型名称
    }

    private int questionIndex;
    private int questionType;
    private String questionId;
    private String userAnswer;
    private String rightAnswer;
    private String quesTypeName;

    /**
     * Leaves every field at its default: zero for the ints and null for the Strings.
     */
    public QuestionResult() {
    }

    public QuestionResult(int questionIndex, int questionType, String questionId, String userAnswer, String rightAnswer, String quesTypeName) {
        this.questionIndex = questionIndex;
        this.questionType = questionType;
        this.questionId = questionId;
        this.userAnswer = userAnswer;
        this.rightAnswer = rightAnswer;
        this.quesTypeName = quesTypeName;
    }

    public static final Creator<QuestionResult> CREATOR = new Creator<QuestionResult>() {
        @Override
        public QuestionResult createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads run int, int, then four
            // Strings, matching writeToParcel: the first readInt becomes questionIndex and the
            // last readString becomes quesTypeName.
            return new QuestionResult(source.readInt(), source.readInt(), source.readString(), source.readString(), source.readString(), source.readString());
        }

        @Override
        public QuestionResult[] newArray(int size) {
            return new QuestionResult[size];
        }
    };
}
