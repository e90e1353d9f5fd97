// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks its listener to refresh when pulled down from the top, and to load more when
 * scrolled to the end or when its footer is tapped (while loading more is enabled).
 */
public class XListView extends ListView {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The same listener under the other names callers use. */
    public interface XListViewListener extends IXListViewListener {}

    public interface OnXListViewListener extends IXListViewListener {}

    public interface OnRefreshListener extends IXListViewListener {}

    public interface OnRefreshLoadListener extends IXListViewListener {}

    public interface RefreshListener extends IXListViewListener {}

    public interface PullListener extends IXListViewListener {}

    public interface OnPullListener extends IXListViewListener {}

    private IXListViewListener listener;
    private boolean refreshEnabled = true, loadEnabled, refreshing, loading;
    private final TextView header, footer;
    private float downY = -1;
    private int loadedAt = -1; // the row count at which the last load began: scrolling to the end starts one load a row count, until the end leaves the view while the load's answer has changed no rows, or the rows change by no load's answer
    private boolean asked; // a load began and its answer has not changed the rows yet
    private final DataSetObserver answers = new DataSetObserver() {
        public void onChanged() {
            if (asked) asked = false;
            else loadedAt = -1;
        }
    };

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setText("查看更多");
        footer.setPadding(0, 30, 0, 30);
        footer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) { startLoadMore(); }
        });
        addHeaderView(header, null, false);
        setOnScrollListener(new OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int state) {}

            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (asked && first + visible < total) loadedAt = -1;
                if (total > visible && first + visible >= total && total != loadedAt) startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getAdapter() != null) getAdapter().unregisterDataSetObserver(answers);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerDataSetObserver(answers);
        answers.onChanged(); // new rows as well
    }

    /** The extra values some callers pass name saved refresh times; no times are kept. */
    public void setXListViewListener(IXListViewListener l, Object... keys) { listener = l; }

    public void setListener(IXListViewListener l, Object... keys) { listener = l; }

    public void setPullListener(IXListViewListener l, Object... keys) { listener = l; }

    public void setOnPullListener(IXListViewListener l) { listener = l; }

    public void setRefreshListener(IXListViewListener l) { listener = l; }

    public void setOnRefreshListener(IXListViewListener l) { listener = l; }

    public void setRefreshLoadListener(IXListViewListener l) { listener = l; }

    public void setRefreshListenerWithKeys(IXListViewListener l, Object... keys) { listener = l; }

    public void setPullRefreshEnable(boolean enable) { refreshEnabled = enable; }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        if (enable && getFooterViewsCount() == 0) addFooterView(footer);
        else if (!enable) removeFooterView(footer);
    }

    public void setRefreshTime(String time) { header.setText(time); }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
            if (getFirstVisiblePosition() == 0 && ev.getY() - downY > 150) startRefresh();
            downY = -1;
        }
        return super.onTouchEvent(ev);
    }

    public void startRefresh() {
        if (!refreshEnabled || refreshing || listener == null) return;
        refreshing = true;
        loadedAt = -1;
        header.setVisibility(VISIBLE);
        listener.onRefresh();
    }

    private void startLoadMore() {
        if (!loadEnabled || loading || refreshing || listener == null) return;
        loading = true;
        loadedAt = getCount();
        asked = true;
        footer.setText("正在加载...");
        listener.onLoadMore();
    }

    public void startLoading() { refreshing = true; header.setVisibility(VISIBLE); }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    public void stopRefreshAndLoad() { stopRefresh(); stopLoadMore(); }

    public void cancelRefresh() { stopRefresh(); }

    public void completeRefresh() { stopRefresh(); }

    public void stopLoad() { stopLoadMore(); }

    public void stopLoading() { stopRefreshAndLoad(); }

    public void finishLoading() { stopRefreshAndLoad(); }
}
