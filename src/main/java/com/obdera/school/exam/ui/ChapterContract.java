/*
 * Declares the chapter-loading presenter, which also takes the confirm and cancel callbacks, and
 * the view that receives chapters or messages.
 */
package com.obdera.school.exam.ui;

import com.obdera.school.exam.entity.ChapterObj;
import com.obdera.school.second.callback.ActionCallback;

import java.util.List;

/**
 * 知识点选择行为和接口
 */

class ChapterContract {
    interface ChapterPresenter extends ActionCallback {
        void loadChapters();
    }

    interface ChapterView {
        void showChapters(List<ChapterObj> chapterList);

        void showMessage(String message);
    }

}
