/*
 * Reply holding one piece of graded work: text, image and voice references, a score and several
 * flags, all kept as strings, plus a private image list. Every field has a plain getter and
 * setter, and toString prints each field.
 */
package com.obdera.school.check.resp;

import java.util.List;

public class GivePointDetailResp extends BaseResp{
    public String imgUrl;
    public String totalScore;
    public String voiceUrl;
    public String workContent;
    /**
     * Flag fields are strings, so callers must compare them as text and allow for null, the
     * default for any field left unset.
     */
    public String isSubmit;
    public String armPath;
    public String isGroScore;
    public String isTeaScore;
    public String audio_time;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getWorkContent() {
        return workContent;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that change it change this object.
     */
    public List<String> getImags() {
        return imags;
    }

    public void setImags(List<String> imags) {
        this.imags = imags;
    }

    /**
     * Private, unlike the other fields, so it is reached only through getImags and setImags.
     */
    private List<String> imags;

    public String getArmPath() {
        return armPath;
    }

    public void setArmPath(String armPath) {
        this.armPath = armPath;
    }

    public String getAudio_time() {
        return audio_time;
    }

    public void setAudio_time(String audio_time) {
        this.audio_time = audio_time;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getIsGroScore() {
        return isGroScore;
    }

    public void setIsGroScore(String isGroScore) {
        this.isGroScore = isGroScore;
    }

    public String getIsTeaScore() {
        return isTeaScore;
    }

    public void setIsTeaScore(String isTeaScore) {
        this.isTeaScore = isTeaScore;
    }

    @Override
    public String toString() {
        // Strings are wrapped in quotes even when null, so an unset imgUrl prints as
        // imgUrl='null', while imags prints through List.toString without quotes.
        return "GivePointDetailResp{" +
                "imgUrl='" + imgUrl + '\'' +
                ", totalScore='" + totalScore + '\'' +
                ", voiceUrl='" + voiceUrl + '\'' +
                ", workContent='" + workContent + '\'' +
                ", isSubmit='" + isSubmit + '\'' +
                ", armPath='" + armPath + '\'' +
                ", isGroScore='" + isGroScore + '\'' +
                ", isTeaScore='" + isTeaScore + '\'' +
                ", audio_time='" + audio_time + '\'' +
                ", imags=" + imags +
                '}';
    }
}
