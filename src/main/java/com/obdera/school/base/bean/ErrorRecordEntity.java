/*
 * Wraps the list of chapters, each a ChapterListEntity, that group a student's wrong answers.
 */
package com.obdera.school.base.bean;

import com.obdera.school.student.bean.ChapterListEntity;

import java.util.List;

import lombok.Data;

/**
 * 错题记录：按章节分组
 */
@Data
public class ErrorRecordEntity {
    private List<ChapterListEntity> chapterList;
}
