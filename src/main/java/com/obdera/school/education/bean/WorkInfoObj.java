package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class WorkInfoObj implements Serializable {
    private String isImage;
    private String isVoice;
    private String score;
    private String scoreType;
}
