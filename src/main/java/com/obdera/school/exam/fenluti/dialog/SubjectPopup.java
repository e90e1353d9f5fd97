/*
 * Bottom-anchored dialog that lets the user pick a subject from a three-level tree shown in three
 * lists. show stores the flat subject list and the owning fragment, inflates the layout and calls
 * initViews, which wires the listeners and runs refresh to build the tree and bind the lists with
 * the first entry of each level preselected. Item taps record the choice for each level in
 * selectedMap, under keys firstMapColor, secondMapColor and thirdMapColor that the adapters also
 * read for highlighting, and then refill the next level. Closing through the close view or the
 * back button writes the chosen path into the fragment's subjectView.
 */
package com.obdera.school.exam.fenluti.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.widget.BaseDialog;
import com.obdera.school.R;
import com.obdera.school.exam.fenluti.ExamJournalizingFragment;
import com.obdera.school.exam.fenluti.adapter.SubjectAdapter;
import com.obdera.school.exam.fenluti.bean.ExamSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubjectPopup extends BaseDialog implements View.OnClickListener {
    private ListView firstList;
    private ListView secondList;
    private ListView thirdList;
    /**
     * rootSubjects, secondSubjects and thirdSubjects are the lists the three adapters display;
     * secondAll and thirdAll keep the default second and third levels taken from the first branch.
     */
    private List<ExamSubject> rootSubjects = new ArrayList<>();
    private List<ExamSubject> secondSubjects = new ArrayList<>();
    private List<ExamSubject> secondAll = new ArrayList<>();
    private List<ExamSubject> thirdSubjects = new ArrayList<>();
    private List<ExamSubject> thirdAll = new ArrayList<>();
    private List<ExamSubject> subjects;
    private LinearLayout rootLayout;
    private Context context;
    private View contentView;
    private SubjectAdapter firstAdapter;
    private SubjectAdapter secondAdapter;
    private SubjectAdapter thirdAdapter;
    private ExamJournalizingFragment fragment;
    /**
     * Selected subject per level, shared by reference with every SubjectAdapter; it is created in
     * show, so refresh and the click handlers need show to have run first.
     */
    private HashMap<String, ExamSubject> selectedMap;
    private TextView closeView;

    public SubjectPopup(Context context) {
        super(context);
        this.context = context;
    }

    @SuppressLint("InflateParams")
    public void show(ExamJournalizingFragment fragment, List<ExamSubject> subjects) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.subjects = subjects;
        this.fragment = fragment;
        contentView = inflater.inflate(R.layout.name_list_popup, null);
        this.getWindow().setGravity(Gravity.BOTTOM);
        setContentView(contentView);
        // The map must exist before initViews, because refresh clears it and the adapters read it.
        selectedMap = new HashMap<>();
        initViews();
    }

    /**
     * Links the flat subject list into a three-level tree by parent id ("-1" marks a root)
     * and fills the default second- and third-level lists from the first branch.
     */
    private void buildTree() {
        for (ExamSubject subject : subjects) {
            if ("-1".equals(subject.getParentId())) {
                rootSubjects.add(subject);
            }
        }

        for (ExamSubject subjecttwo : rootSubjects) {
            List<ExamSubject> childrenList = new ArrayList<>();
            for (ExamSubject subjectthree : subjects) {
                if (subjecttwo.getClassifyId().equals(subjectthree.getParentId())) {
                    childrenList.add(subjectthree);
                }
            }
            subjecttwo.setChildren(childrenList);
            // Filled once, from the first root's children; later roots never change it. For
            // example, roots A (classifyId 1) and B, with A1 and A2 having parentId 1, give
            // secondAll = [A1, A2].
            if (secondAll.isEmpty() && !rootSubjects.get(0).getChildren().isEmpty()) {
                secondAll.addAll(rootSubjects.get(0).getChildren());
            }
            for (ExamSubject subjectfour : childrenList) {
                // Each second-level node gets its own new list.
                List<ExamSubject> thirdChildren = new ArrayList<>();
                for (ExamSubject subjectfive : subjects) {
                    if (subjectfour.getClassifyId().equals(subjectfive.getParentId())) {
                        thirdChildren.add(subjectfive);
                    }
                }
                subjectfour.setChildren(thirdChildren);
                // Only the branch whose first child equals the first root's first child feeds
                // thirdAll, so thirdAll ends up holding that child's children; with A1 (classifyId
                // 11) as the parent of A1a, thirdAll = [A1a].
                if (thirdAll.isEmpty() && !childrenList.get(0).getChildren().isEmpty() &&
                        !rootSubjects.get(0).getChildren().isEmpty() &&
                        rootSubjects.get(0).getChildren().get(0).equals(childrenList.get(0))) {
                    thirdAll.addAll(childrenList.get(0).getChildren());
                }
            }
        }
        // The displayed lists are cleared and refilled in place rather than replaced, because the
        // adapters hold references to these same list objects.
        secondSubjects.clear();
        thirdSubjects.clear();
        secondSubjects.addAll(secondAll);
        thirdSubjects.addAll(thirdAll);
    }

    /**
     * Rebuilds everything from the stored subject list: all lists and selections are emptied first
     * because buildTree appends to them. The lists are bound before the defaults are recorded,
     * since recordTopSelection checks each list's adapter.
     */
    public void refresh() {
        rootSubjects.clear();
        secondSubjects.clear();
        thirdSubjects.clear();
        secondAll.clear();
        thirdAll.clear();
        selectedMap.clear();
        buildTree();
        refreshLists();
        recordTopSelection(firstList, "firstMapColor", rootSubjects);
        recordTopSelection(secondList, "secondMapColor", secondAll);
        recordTopSelection(thirdList, "thirdMapColor", thirdAll);
    }

    private void initViews() {
        firstList = (ListView) contentView.findViewById(R.id.lv_first);
        secondList = (ListView) contentView.findViewById(R.id.lv_second);
        thirdList = (ListView) contentView.findViewById(R.id.lv_third);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.root_layout);
        closeView = (TextView) contentView.findViewById(R.id.iv_close_dialog);
        closeView.setOnClickListener(this);
        bindListeners();
        refresh();
    }

    /**
     * Preselects the first element of allData under selectedKey only when the list already has an
     * adapter with rows; an empty level gets no entry.
     */
    private void recordTopSelection(ListView listView,
                                    String selectedKey, List<ExamSubject> allData) {
        if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
            selectedMap.put(selectedKey, allData.get(0));
        }
    }

    private void refreshLists() {
        bindAdapter(firstList, rootSubjects, firstAdapter, true, "firstMapColor");
        bindAdapter(secondList, secondSubjects, secondAdapter, true, "secondMapColor");
        bindAdapter(thirdList, thirdSubjects, thirdAdapter, false, "thirdMapColor");
    }

    private void bindListeners() {
        firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExamSubject subjectone = rootSubjects.get(position);
                // When the root changes, or none was selected, the deeper selections are dropped
                // and the third list is hidden until a second-level entry is tapped; tapping the
                // current root again keeps it visible. Either way, the second list is refilled
                // with the root's children.
                if (selectSubject("firstMapColor", subjectone)) {
                    thirdList.setVisibility(View.INVISIBLE);
                }
                secondSubjects.clear();
                secondSubjects.addAll(subjectone.getChildren());
                bindAdapter(secondList, secondSubjects, secondAdapter, true, "secondMapColor");
            }
        });

        secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExamSubject subjectTwo = secondSubjects.get(position);
                selectSubject("secondMapColor", subjectTwo);
                // Showing the tapped entry's children and making the third list visible undoes the
                // hiding done on a root change.
                thirdSubjects.clear();
                thirdSubjects.addAll(subjectTwo.getChildren());
                bindAdapter(thirdList, thirdSubjects, thirdAdapter, false, "thirdMapColor");
                thirdList.setVisibility(View.VISIBLE);
            }
        });

        thirdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExamSubject subjectThree = thirdSubjects.get(position);
                selectSubject("thirdMapColor", subjectThree);
            }
        });
    }

    /**
     * Stores the selection for the given level; returns false if it was already selected.
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    protected boolean selectSubject(String key, ExamSubject entrySubject) {
        // A null subject leaves the map untouched and still returns true. A new choice that
        // differs from the stored one first clears the deeper levels; then the adapter of the
        // matching list is notified so its rows rehighlight.
        if (entrySubject != null) {
            ExamSubject currentExamSubject = selectedMap.get(key);
            if (currentExamSubject == null) {
                selectedMap.put(key, entrySubject);
            } else {
                if (currentExamSubject.equals(entrySubject)) {
                    return false;
                } else {
                    clearDeeperSelections(key);
                    selectedMap.put(key, entrySubject);
                }
            }

            BaseAdapter baseAdapter = null;
            switch (key) {
                case "firstMapColor":
                    baseAdapter = (BaseAdapter) firstList.getAdapter();
                    break;
                case "secondMapColor":
                    baseAdapter = (BaseAdapter) secondList.getAdapter();
                    break;
                case "thirdMapColor":
                    baseAdapter = (BaseAdapter) thirdList.getAdapter();
                    break;
            }
            baseAdapter.notifyDataSetChanged();
        }
        return true;
    }

    private void clearDeeperSelections(String key) {
        switch (key) {
            case "firstMapColor":
                selectedMap.remove("secondMapColor");
                selectedMap.remove("thirdMapColor");
                break;
            case "secondMapColor":
                selectedMap.remove("thirdMapColor");
                break;
        }
    }

    /**
     * With no adapter passed, a new SubjectAdapter over subjectList and the shared selectedMap is
     * installed on listView; otherwise the given adapter is notified of changes.
     */
    private void bindAdapter(ListView listView,
                             List<ExamSubject> subjectList, SubjectAdapter adapter, boolean showArrows,
                             String selectedKey) {
        if (adapter == null) {
            listView.setAdapter(new SubjectAdapter(context, subjectList, showArrows, selectedMap, selectedKey));
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_dialog:
                updateTitle();
                this.dismiss();
                break;
        }

    }

    /**
     * With a third-level choice the title is "second——third", or just the third name when both
     * names match. With only a second-level choice, the title is that name, but only if the entry
     * has no children (a null or empty list); otherwise the title is left unchanged.
     */
    private void updateTitle() {
        ExamSubject thirdMapColor = selectedMap.get("thirdMapColor");
        ExamSubject secondMapColor = selectedMap.get("secondMapColor");
        if (thirdMapColor != null) {
            if (!thirdMapColor.getName().equals(secondMapColor.getName())) {
                fragment.subjectView.setText(secondMapColor.getName() + "\u2014\u2014" + thirdMapColor.getName());
            } else {
                fragment.subjectView.setText(thirdMapColor.getName());
            }
        } else {
            ExamSubject examSubject = selectedMap.get("secondMapColor");
            if (examSubject != null) {
                List<ExamSubject> children = examSubject.getChildren();
                if (children != null) {
                    if (children.size() == 0) {
                        fragment.subjectView.setText(examSubject.getName());
                    }
                } else {
                    fragment.subjectView.setText(examSubject.getName());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The title is written before the dialog closes, the same as for a tap on the close view.
        updateTitle();
        super.onBackPressed();
    }
}
