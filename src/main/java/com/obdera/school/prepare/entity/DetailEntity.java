package com.obdera.school.prepare.entity;

public class DetailEntity {
}
