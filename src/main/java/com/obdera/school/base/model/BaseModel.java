package com.obdera.school.base.model;

/** Marks the data sources that presenters hold as their model. */
public interface BaseModel {
}
