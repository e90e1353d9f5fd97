package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ExtracurricularInfo implements Serializable {

    @Data
    public static class ActivitiesListInfo implements Serializable {
    }
}
