package com.obdera.school.sign.entity;

public class ClassBean {
}
