/*
 * Stores the chapter, course and class values as extras, then points the same Intent at
 * MakeHomeworkActivity when built.
 */
package com.obdera.school.second.homework.teacher.make;

import android.content.Context;
import android.content.Intent;

/** Opens MakeHomeworkActivity for one chapter of a course and class. */
public class MakeHomeworkIntentBuilder {
    private final Intent intent = new Intent();

    public MakeHomeworkIntentBuilder(String cwId, String cwareId, String classId, String chapterId,
                                     String outChapterId, String chapterName, String className) {
        // These keys must match the ones MakeHomeworkActivity reads: cwID, cwareID, chapterID and
        // chapterName.
        intent.putExtra("cwID", cwId);
        intent.putExtra("cwareID", cwareId);
        intent.putExtra("classID", classId);
        intent.putExtra("chapterID", chapterId);
        intent.putExtra("outChapterID", outChapterId);
        intent.putExtra("chapterName", chapterName);
        intent.putExtra("className", className);
    }

    public Intent build(Context context) {
        // The stored Intent itself is returned, so each build call yields the same instance.
        return intent.setClass(context, MakeHomeworkActivity.class);
    }
}
