package com.obdera.school.education.bean;

import java.io.Serializable;

/** The activities of the older attendance screen; it only holds the list, nothing reads an item. */
public class ExtracurricularInfo implements Serializable {

    public static class ActivitiesListInfo implements Serializable {
    }
}
