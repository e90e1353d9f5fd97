package com.obdera.school.exam.newexam.ui;

import com.obdera.school.exam.newexam.view.bar.QuestionActionBar;

/**
 * This is a lazily created singleton. The volatile field and the second null check inside the lock
 * stop two threads from each creating an instance.
 */
public class QuestionBarStateHelper {
    private volatile static QuestionBarStateHelper instance;
    private QuestionBarStateHelper() {
    }
    public static QuestionBarStateHelper getInstance() {
        if (instance == null) {
            synchronized (QuestionBarStateHelper.class) {
                if (instance == null) {
                    instance = new QuestionBarStateHelper();
                }
            }
        }
        return instance;
    }
    /**
     * Type checks run first. viewMode 256 selects the exam variant, and any other value selects
     * the review variant. Types 3, 4, 6 and 2 get the error, store, point test and scene bars.
     * Types 5 and 9 are read-only in both modes. Type 1 with answer "4" uses the scene bars, and
     * everything else uses the default bars.
     */
    public void updateBarState(QuestionActionBar bar, int questionType,
                               int viewMode, String answer) {
        if (questionType == 3) {
            if (viewMode == 256) {
                bar.showErrorDoMode();
            } else {
                bar.showErrorReviewMode();
            }
        } else if (questionType == 4) {
            if (viewMode == 256) {
                bar.showStoreDoMode();
            } else {
                bar.showStoreReviewMode();
            }
        } else if (questionType == 6) {
            if (viewMode == 256) {
                bar.showPointTestDoMode();
            } else {
                bar.showPointTestReviewMode();
            }
        } else if (questionType == 2) {
            if (viewMode == 256) {
                bar.showSceneDoMode();
            } else {
                bar.showSceneReviewMode();
            }
        } else if (questionType == 5
                || questionType == 9) {
            bar.showReadOnlyActions();
        } else if (viewMode == 256) {
            if (questionType == 1 && "4".equals(answer)) {
                bar.showSceneDoMode();
            } else {
                bar.showDefaultDoMode();
            }
        } else if (questionType == 1 && "4".equals(answer)) {
            bar.showSceneReviewMode();
        } else {
            bar.showDefaultReviewMode();
        }

    }

}
