/*
 * Serves the favourites exam screen's question pages through the shared exam pager. This subclass
 * holds no answers itself: each hook reads the answer maps and the page handler from the hosting
 * StoreExamActivity, so the pages and the activity work on the same maps.
 */
package com.obdera.school.store.adapter;

import android.app.Activity;
import android.os.Handler;

import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.store.ui.StoreExamActivity;

import java.util.ArrayList;
import java.util.HashMap;

/** The exam question pages over the favourites screen's ids and answer maps. */
public class ViewPagerAdapter extends com.obdera.school.exam.adapter.ViewPagerAdapter {

    public ViewPagerAdapter(ArrayList<String> ids, Activity activity, HashMap<String, QuestionPosition> positions,
                            String siteCourseId, String testId, Handler handler) {
        super(ids, activity, positions, siteCourseId, testId, handler, null);
    }

    @Override
    protected HashMap<String, ArrayList<Integer>> answers() {
        // The hooks cast the inherited activity field to StoreExamActivity, so any other host
        // throws ClassCastException as soon as a hook runs.
        return ((StoreExamActivity) activity).answerIndexes;
    }

    @Override
    protected HashMap<String, String> shortAnswers() {
        return ((StoreExamActivity) activity).shortAnswers;
    }

    @Override
    protected Handler pageHandler() {
        return ((StoreExamActivity) activity).pageHandler;
    }

    @Override
    protected int partNameMessage() {
        return 110014;
    }
}
