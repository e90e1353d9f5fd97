/*
 * Builds a vertical filter bar in code: a tab row of two expandable items and, below it, a hidden
 * panel of three expandable items plus a filter button. Each item carries a tag from 0 to 4 in the
 * order it is added, and the listener setters tell clicks apart by that tag. The page either gives
 * every item one shared SpreadListener or, through setFakeFilterViewListener, a FilterListener
 * with one method per item. The other methods close items, hide the panel and show the selected
 * count and total score.
 */
package com.obdera.school.exam.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;

import java.util.Locale;

/**
 * 随堂测选题的筛选栏：“筛选题 / 已选题”两个标签，筛选面板中按章、知识点、题型筛选，以及“筛选”按钮。
 * 同一栏有两份：页面中的一份（true）回调 SpreadListener，悬停的一份（fake）回调 FilterListener。
 */
public class FilterQuesView extends LinearLayout {

    public interface FilterListener {
        void onQuesTypeClick(boolean isCollapsed);

        void onPointClick(boolean isCollapsed);

        void onSelectedClick(boolean isCollapsed);

        void onSelectQuesClick(boolean isCollapsed);

        void onChapterClick(boolean isCollapsed);

        void onFilterClick();
    }

    private final DownSpreadComponent dscSelectQues;
    private final DownSpreadComponent dscSelectedQuesAndCount;
    private final DownSpreadComponent dscChapter;
    private final DownSpreadComponent dscPoint;
    private final DownSpreadComponent dscQuesType;
    private final LinearLayout llQuesFilterLayout;
    private final TextView filerQues;

    public FilterQuesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout tabs = new LinearLayout(context);
        // Tags 0 and 1 go to the tab row and 2 to 4 go to the panel; the switch in
        // setFakeFilterViewListener depends on these numbers.
        dscSelectQues = addSpread(tabs, "筛选题", 0);
        dscSelectedQuesAndCount = addSpread(tabs, "已选题", 1);
        addView(tabs);
        llQuesFilterLayout = new LinearLayout(context);
        dscChapter = addSpread(llQuesFilterLayout, "章节", 2);
        dscPoint = addSpread(llQuesFilterLayout, "知识点", 3);
        dscQuesType = addSpread(llQuesFilterLayout, "题型", 4);
        filerQues = new TextView(context);
        filerQues.setText("筛选");
        filerQues.setId(R.id.iv_filter_ques);
        llQuesFilterLayout.addView(filerQues);
        // Nothing in this class shows the panel again; the page reaches it through
        // getLlQuesFilterLayout.
        llQuesFilterLayout.setVisibility(GONE);
        addView(llQuesFilterLayout);
    }

    private DownSpreadComponent addSpread(LinearLayout parent, String title, int tag) {
        DownSpreadComponent c = new DownSpreadComponent(getContext(), null);
        c.setTitle(title);
        c.setTag(tag);
        parent.addView(c, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return c;
    }

    /** 页面中的筛选栏：各项点击交给同一个 SpreadListener（按 tag 区分） */
    public void setTrueFilterViewListener(DownSpreadComponent.SpreadListener listener) {
        // Each item holds a single listener, so a later call to this method or to
        // setFakeFilterViewListener replaces the earlier listener on all five items.
        for (DownSpreadComponent c : new DownSpreadComponent[]{dscSelectQues, dscSelectedQuesAndCount, dscChapter, dscPoint, dscQuesType}) {
            c.setDownSpreadComponentListener(listener);
        }
    }

    /** 悬停的筛选栏：各项点击回调 FilterListener，参数为点击后是否展开 */
    public void setFakeFilterViewListener(final FilterListener listener) {
        DownSpreadComponent.SpreadListener spread = new DownSpreadComponent.SpreadListener() {
            @Override
            public void onSpread(View v, boolean flag) {
                // The tag is the Integer set in addSpread; tag 4, and any other value, falls to
                // the default case, the question-type callback.
                switch ((Integer) v.getTag()) {
                    case 0:
                        listener.onSelectQuesClick(flag);
                        break;
                    case 1:
                        listener.onSelectedClick(flag);
                        break;
                    case 2:
                        listener.onChapterClick(flag);
                        break;
                    case 3:
                        listener.onPointClick(flag);
                        break;
                    default:
                        listener.onQuesTypeClick(flag);
                        break;
                }
            }
        };
        // Reuses the shared setter so that all five items route through this switch.
        setTrueFilterViewListener(spread);
        filerQues.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterClick();
            }
        });
    }

    public DownSpreadComponent getDscSelectQues() { return dscSelectQues; }

    public DownSpreadComponent getDscSelectedQuesAndCount() { return dscSelectedQuesAndCount; }

    public DownSpreadComponent getDscChapter() { return dscChapter; }

    public DownSpreadComponent getDscPoint() { return dscPoint; }

    public DownSpreadComponent getDscQuesType() { return dscQuesType; }

    public View getFilerQues() { return filerQues; }

    public View getLlQuesFilterLayout() { return llQuesFilterLayout; }

    public void selectFilterTab() {
        // Folds the selected-questions tab back down; the filter tab keeps whatever state its own
        // click gave it.
        dscSelectedQuesAndCount.close();
    }

    public void selectSelectedTab() {
        dscSelectQues.close();
        // Also hides the filter panel that sits under the filter tab.
        llQuesFilterLayout.setVisibility(GONE);
    }

    public void reset() {
        dscChapter.close();
        dscPoint.close();
        // Only the three panel items are closed; the two tabs keep their state.
        dscQuesType.close();
    }

    public void setHasSeletedQuesCount(int count) {
        dscSelectedQuesAndCount.setTitle("已选题（" + count + "）");
    }

    public void setSelectedCountVisibility(int visibility) {
        // Any value other than VISIBLE, INVISIBLE included, hides the description as GONE.
        dscSelectedQuesAndCount.showDesc(visibility == VISIBLE);
    }

    public void showSelectedSummary(int count, float totalScore) {
        setHasSeletedQuesCount(count);
        // %s prints the float as Java writes it, so 3 questions worth 12.5 in total read
        // 共3题，12.5分, and a whole 10 reads 10.0分.
        dscSelectedQuesAndCount.setDesc(String.format(Locale.CHINA, "共%d题，%s分", count, totalScore));
    }
}
