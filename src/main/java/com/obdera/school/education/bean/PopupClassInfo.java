package com.obdera.school.education.bean;

/** A class in the class picker; the picker shows it as it shows any class of StudentClassInfo. */
public class PopupClassInfo extends StudentClassInfo.ClassListInfo {
}
