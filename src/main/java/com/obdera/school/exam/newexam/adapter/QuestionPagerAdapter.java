/*
 * Feeds a ViewPager with QuestionFragment pages built from a list of question ids, and lets that
 * list be narrowed through an Android Filter. The constructor copies the ids into allIds, the full
 * set, and displayIds, the set the pages show. getItem builds a new fragment for each displayed id
 * and records it in a position-keyed SparseArray, which destroyItem prunes, so getFragment and
 * getAnswer only see pages that are alive. QuestionFilter computes a new id list on the Filter's
 * worker thread; publishResults swaps it into displayIds, clears the fragment map and refreshes.
 * Because getItemPosition always returns POSITION_NONE, every refresh rebuilds every page.
 */
package com.obdera.school.exam.newexam.adapter;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.obdera.frame.log.DebugLog;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.exam.newexam.data.entity.UserAnswer;
import com.obdera.school.exam.newexam.fragment.QuestionFragment;
import com.obdera.school.homework.entity.HomeworkQuestion;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionPagerAdapter extends FragmentStatePagerAdapter implements Filterable {
    /**
     * Created lazily by getQuestionFilter, so getFilter hands out one instance and its
     * locationFilter persists between filter calls.
     */
    private QuestionFilter filter;

    @Override
    public Filter getFilter() {
        return getQuestionFilter();
    }


    /**
     * Supplies the answer and error-question maps the filter reads, the index read when results
     * are published, and the callback passed into each new fragment.
     */
    public interface AdapterDataSource {

        HashMap<String, UserAnswer> getUserAnswers();

        HashMap<String, ErrorQuestion> getErrorQuestions();

        int getCurrentIndex();

        QuestionFragment.QuestionCallback getFragmentConfig();
    }

    private AdapterDataSource dataSource;
    private int mode;

    private ArrayList<String> allIds;
    private ArrayList<String> displayIds;

    /**
     * Fragments that are alive, by pager position: added in getItem, removed in destroyItem,
     * cleared when filter results are published.
     */
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public QuestionPagerAdapter(FragmentManager fm, ArrayList<String> questionIds, int currentIndex,
                                AdapterDataSource dataSource, int mode) {
        super(fm);
        this.mode = mode;
        // With null questionIds, dataSource and both id lists stay unset and getCount reports 0
        // pages.
        if (questionIds != null) {
            this.dataSource = dataSource;
            this.currentIndex = currentIndex;
            // Copies go into the adapter's own lists, so later clears in updateIds and filtering
            // leave the caller's list untouched.
            allIds = new ArrayList<String>();
            allIds.addAll(questionIds);

            displayIds = new ArrayList<String>();
            displayIds.addAll(questionIds);
        }
    }

    @Override
    public Fragment getItem(int position) {
        QuestionFragment fragment = QuestionFragment.newInstance(displayIds.get(position), position,
                currentIndex, mode, dataSource.getFragmentConfig());
        if (fragments.get(position) != null) {
            fragments.remove(position);
        }
        // Replaces any fragment recorded earlier at this position.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return displayIds == null ? 0 : displayIds.size();
    }

    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getItemPosition(Object object) {
        QuestionFragment fragment = (QuestionFragment) object;
        DebugLog.debug("getItemPosition",
                "position : " + fragment.getPosition() + ", return POSITION_NONE");
        // Reporting every page as gone makes the pager destroy and recreate all pages on
        // notifyDataSetChanged; this is needed because after filtering the same position can hold
        // a different id.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Keeps the map in step with the pager, so getFragment returns null for pages that have
        // been dropped.
        fragments.remove(position);
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public String getId(int position) {
        // Positions past the end fall back to the last id: with 3 displayed ids, getId(5) returns
        // displayIds.get(2). An empty list makes this get(-1) and throw.
        return displayIds.size() > position ? displayIds.get(position) : displayIds
                .get(displayIds.size() - 1);
    }

    /**
     * 获取作答结果
     *
     * @param position
     * @return
     */
    public HomeworkQuestion getAnswer(int position) {
        // Only works for a position whose fragment is alive; otherwise getFragment returns null
        // and the call fails.
        return ((QuestionFragment) getFragment(position)).getQuestion();
    }

    /**
     * Resets both lists to the same ids but does not call notifyDataSetChanged itself.
     */
    public void updateIds(ArrayList<String> list) {
        if (list != null) {
            allIds.clear();
            allIds.addAll(list);

            displayIds.clear();
            displayIds.addAll(list);
        }
    }

    public ArrayList<String> getDisplayIds() {
        // Returns the adapter's live list, not a copy; after a filter publish it is a different
        // list object.
        return displayIds;
    }

    public QuestionFilter getQuestionFilter() {
        if (filter == null) {
            filter = new QuestionFilter();
        }
        return filter;
    }

    public class QuestionFilter extends Filter {

        // 过滤那种题
        private String locationFilter = "-1";

        @SuppressLint("DefaultLocale")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // 设置过滤条件
            FilterResults results = new FilterResults();
            ArrayList<String> newValues = new ArrayList<String>();

            // Constraints are upper-cased, so matching ignores case. MIS_QUES keeps ids from the
            // current displayIds, not allIds, whose answer state is -1, so it narrows an already
            // filtered list; ids without a recorded answer are dropped.
            if ("MIS_QUES".equals(constraint.toString().toUpperCase())) {
                // 错题
                for (String id : displayIds) {
                    UserAnswer hw = dataSource.getUserAnswers().get(id);
                    if (hw != null && hw.computeAnswerState() == -1) {
                        newValues.add(id);
                    }
                }

            } else if ("ALL_QUES".equals(constraint.toString().toUpperCase())) {
                // 所有题
                newValues.addAll(allIds);

            } else if ("ERROR_STORE_DIFF_SOURCE".equals(constraint.toString().toUpperCase())) {
                // 按错题来源过滤
                if ("0".equals(locationFilter)) {
                    // A location of "0" keeps every question.
                    newValues.addAll(allIds);
                } else {
                    HashMap<String, ErrorQuestion> errIds = dataSource.getErrorQuestions();
                    for (String id : allIds) {
                        // Each id in allIds needs an entry in the error-question map; its location
                        // description must equal locationFilter exactly to be kept.
                        if (errIds.get(id).getLocationDesc().equals(locationFilter)) {
                            newValues.add(id);
                        }
                    }
                }

            } else {
                // Any other constraint restores the full list.
                newValues.addAll(allIds);
            }
            results.values = newValues;
            results.count = newValues.size();

            // 返回给调用者
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // 过滤结果
            currentIndex = dataSource.getCurrentIndex();
            // Positions now map to different ids, so the old fragment records no longer apply.
            fragments.clear();
            displayIds = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }
    }




    /**
     * Refreshes only when the index changes; since every page reports POSITION_NONE, a change
     * rebuilds all pages with the new index.
     */
    public void setCurrentIndex(int currentIndex) {
        if (this.currentIndex != currentIndex) {
            this.currentIndex = currentIndex;
            notifyDataSetChanged();
        }
    }

    /**
     * Index handed to each new fragment; overwritten from the data source on every filter publish.
     */
    private int currentIndex;

    @Override
    public Parcelable saveState() {
        // Returning null saves no page state, so pages restored later are created fresh through
        // getItem.
        return null;
    }

}
