/*
 * Pairs presenter calls with view callbacks: the presenter loads question types and creates a
 * paper, and the view receives the type list, the new paper's id or an error message.
 */
package com.obdera.school.exam.ui;

import com.obdera.school.exam.entity.QuestionTypeObj;

import java.util.List;

/**
 * 自助组卷契约
 */
class PaperCreateContract {
    interface Presenter {
        void loadQuestionTypes();

        void createPaper(String cwId, String paperType, String paperName, String pointConfig, String scoreConfig, double totalScore);

        void release();
    }

    interface View2 {
        void showQuestionTypes(List<QuestionTypeObj> data);

        void onPaperIdReady(String paperId);

        void onPaperError(String msg);
    }
}
