package com.obdera.school.second.homework.teacher.list;

/**
 * Copying a homework to another lesson: the screen that lists homework listens for the copy.
 */
public class CopyHomeworkDialog {

    public interface OnCopyListener {
        void onCopy(int workId, int lessonId, String name);
    }
}
