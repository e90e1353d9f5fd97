package com.obdera.school.prepare.entity;

/** A sub-type of a grouping rule (AddGroupActivity keeps a list of them). */
public class TypeChildEntity {
}
