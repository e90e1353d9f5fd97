/*
 * Holds the summary of one finished exam attempt: total, done, right and wrong question counts,
 * score, correct rate, time spent in seconds, and paper name and id. It moves between Android
 * components as a Parcelable. Parcel data carries no field names, so writeToParcel and the Parcel
 * constructor must handle the fields in the same order and with the same types; CREATOR is the
 * hook Android calls to rebuild an instance.
 */
package com.obdera.school.exam.newexam.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExamResultBean implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalQuesCount);//总题目数量
        // Written second to match the second readInt in the Parcel constructor.
        dest.writeInt(this.doneQuesCount);
        dest.writeInt(this.rightAnswerCount);//回答正确数量
        dest.writeInt(this.wrongAnswerCount);//回答错误数量
        dest.writeFloat(this.examScore);//考试得分
        // The score is written as a float and the rate as a double; if a read used the other type,
        // every later field would be read at the wrong offset.
        dest.writeDouble(this.rightRate);//正确率
        dest.writeInt(this.spendTimeSecond);//答题花费的时间秒
        dest.writeString(this.paperName);
        dest.writeString(this.paperId);
    }

    private int totalQuesCount;
    private int doneQuesCount;
    private int rightAnswerCount;
    private int wrongAnswerCount;
    private float examScore;


    public void setDoneQuesCount(int doneQuesCount) {
        this.doneQuesCount = doneQuesCount;
    }

    private double rightRate;
    private int spendTimeSecond;

    public float getExamScore() {
        return examScore;
    }

    public void setExamScore(float examScore) {
        this.examScore = examScore;
    }

    public int getRightAnswerCount() {
        return rightAnswerCount;
    }

    public void setRightAnswerCount(int rightAnswerCount) {
        this.rightAnswerCount = rightAnswerCount;
    }

    public double getRightRate() {
        return rightRate;
    }

    public void setRightRate(double rightRate) {
        this.rightRate = rightRate;
    }

    public int getSpendTimeSecond() {
        return spendTimeSecond;
    }

    public void setSpendTimeSecond(int spendTimeSecond) {
        this.spendTimeSecond = spendTimeSecond;
    }

    public int getTotalQuesCount() {
        return totalQuesCount;
    }

    public void setTotalQuesCount(int totalQuesCount) {
        this.totalQuesCount = totalQuesCount;
    }

    public int getWrongAnswerCount() {
        return wrongAnswerCount;
    }

    public void setWrongAnswerCount(int wrongAnswerCount) {
        this.wrongAnswerCount = wrongAnswerCount;
    }

    private String paperName;//试卷名称
    private String paperId;//试卷ID

    public ExamResultBean() {
    }

    /**
     * Used by CREATOR; each read mirrors the matching write in writeToParcel.
     */
    protected ExamResultBean(Parcel in) {
        this.totalQuesCount = in.readInt();
        this.doneQuesCount = in.readInt();
        this.rightAnswerCount = in.readInt();
        this.wrongAnswerCount = in.readInt();
        this.examScore = in.readFloat();
        this.rightRate = in.readDouble();
        this.spendTimeSecond = in.readInt();
        this.paperName = in.readString();
        this.paperId = in.readString();
    }

    /**
     * Android looks up this static field by name to unparcel the class.
     */
    public static final Creator<ExamResultBean> CREATOR = new Creator<ExamResultBean>() {
        @Override
        public ExamResultBean createFromParcel(Parcel source) {
            return new ExamResultBean(source);
        }

        @Override
        public ExamResultBean[] newArray(int size) {
            // Lets Android build a typed array when unparcelling lists of results.
            return new ExamResultBean[size];
        }
    };

    @Override
    public String toString() {
        return "ExamResultBean{" +
                "totalQuesCount=" + totalQuesCount +
                ", doneQuesCount=" + doneQuesCount +
                ", rightAnswerCount=" + rightAnswerCount +
                ", wrongAnswerCount=" + wrongAnswerCount +
                ", examScore=" + examScore +
                ", rightRate=" + rightRate +
                ", spendTimeSecond=" + spendTimeSecond +
                ", paperName='" + paperName + '\'' +
                ", paperId='" + paperId + '\'' +
                '}';
    }
}
