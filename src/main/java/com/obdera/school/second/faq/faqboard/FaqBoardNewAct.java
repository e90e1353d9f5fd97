/*
 * Shows the FAQ board screen: a pull-to-refresh, paged list of questions that can be narrowed by
 * board and by answer state, where unanswered entries can be deleted with a long press. The
 * activity is the view half of a presenter. loadData asks the presenter for boards, and
 * refreshList asks for the first page using selectedBoardId and filterType. The presenter answers
 * through showFaqList, showMoreFaqs, showListError, showLoadError and onDeleteResult. totalCount
 * follows those callbacks and is drawn by updateFaqCount. An event-bus message sets needRefresh,
 * so the list reloads on the next resume, and both pickers build their popups on first use and
 * then only toggle them.
 */
package com.obdera.school.second.faq.faqboard;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.exam.newexam.util.DisplayUtil;
import com.obdera.school.faq.ui.BaseUIActivity;
import com.obdera.school.faq.ui.FaqCourseActivity;
import com.obdera.school.phone.popup.CommonListPopuWindow;
import com.obdera.school.phone.popup.CommonListPopuWindow.OptionItem;
import com.obdera.school.prepare.view.MenuPopupWindow;
import com.obdera.school.second.faq.faqdetail.FaqDetailIntent;
import com.obdera.school.second.module.BoardListBean;
import com.obdera.school.second.module.FaqListItemBean;
import com.obdera.school.util.AppLog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FaqBoardNewAct extends BaseUIActivity implements FaqBoardContract.View {

    @BindView(R.id.board)
    TextView board;
    @BindView(R.id.board_icon)
    ImageView boardIcon;
    @BindView(R.id.board_place)
    LinearLayout boardPlace;
    @BindView(R.id.faq_count)
    TextView faqCount;
    @BindView(R.id.faq_filter)
    ImageView faqFilter;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Stays null until boards are available, so a tap made before boards load can retry building
     * it.
     */
    CommonListPopuWindow boardPopup;
    MenuPopupWindow filterPopup;
    FaqBoardContract.Presenter presenter;
    private ConfirmDialog2 deleteDialog;
    /**
     * Set by the event-bus subscriber and consumed once in onResume; loadData clears it because
     * the first load already fetches fresh data.
     */
    private boolean needRefresh;
    FaqBoardAdapter adapter;

    /**
     * The empty string means all boards and matches values[0] in the board picker; it is sent to
     * the presenter as is.
     */
    private String selectedBoardId;
    /**
     * 0 means all, 1 answered and 2 unanswered, set from the filter popup labels.
     */
    private int filterType;
    /**
     * Holds the server's total, not the number of loaded rows, so paging does not change it but
     * each successful delete lowers it by one.
     */
    private int totalCount;

    @OnClick({R.id.board_place, R.id.faq_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.board_place:
                showBoardPicker();
                break;
            case R.id.faq_filter:
                showFilterPicker();
                break;
        }
    }

    /**
     * When boards have not loaded, shows a toast and returns before creating the popup, so the
     * next tap tries again.
     */
    private void showBoardPicker() {
        if (boardPopup == null) {
            List<BoardListBean.BoardListData> datas = presenter.getBoards();
            if (datas == null || datas.size() == 0) {
                ToastUtil.show(context, "当前没有答疑板数据");
                return;
            }
            // First entry stands for all boards
            String[] labels = new String[datas.size() + 1];
            String[] values = new String[datas.size() + 1];
            labels[0] = "全部课程";
            values[0] = "";
            // Slot i holds board i-1, for example three boards give arrays of length 4 with the
            // first board at slot 1.
            for (int i = 1; i < datas.size() + 1; i++) {
                labels[i] = datas.get(i - 1).getBoardName();
                // The id becomes a String so the click listener can compare it with
                // selectedBoardId using equals.
                values[i] = datas.get(i - 1).getBoardID() + "";
            }

            ArrayList<OptionItem> items = CommonListPopuWindow.createItems(labels, values);
            showBoardPopup(selectedBoardId, items);
        }
        // Runs on every call, including the one that just built the popup, so the first tap opens
        // it.
        toggleBoardPopup();
    }

    private void showFilterPicker() {
        if (filterPopup == null) {
            // These labels are also the values, and the listener's switch matches these exact
            // strings.
            String[] items = {"全部", "已回答", "未回答"};
            showFilterPopup(items);
        }
        toggleFilterPopup();
    }

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.act_faq_board_new, null);
    }

    @Override
    protected void initData() {
        AppLog.logDebug(">] 答疑板");
        titleBar.setTitle("答疑板");
        titleBar.setRightText("提问");
        // Paired with the unregister in onDestroy; without it the faq_list_need_refresh event
        // never reaches setNeedRefresh.
        EventBus.getDefault().register(this);
        presenter = new FaqBoardPresenter(this, this);
    }

    @Override
    protected void initViews3() {
        refreshLayout.setColorSchemeResources(android.R.color.darker_gray,
                android.R.color.white, android.R.color.darker_gray, android.R.color.white);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The starting state is all boards and all answers, shown with the same label as the board
        // popup's first entry.
        filterType = 0;
        selectedBoardId = "";
        board.setText("全部课程");

        adapter = new FaqBoardAdapter(new ArrayList<FaqListItemBean.FaqListBean>(), this,
                new FaqBoardAdapter.OnFaqClickListener() {
                    @Override
                    public void onFaqClick(FaqListItemBean.FaqListBean data) {
                        // Ids are turned into strings for the detail intent; the question id is
                        // set separately.
                        FaqDetailIntent intent = new FaqDetailIntent(
                                data.getFaqID() + "", data.getBoardID() + "",
                                data.getTopicID() + "", data.getFaqFlag())
                                .setQuestionId(data.getQuestionID());
                        startActivity(intent.buildIntent(context));
                    }
                },
                new BaseQuickAdapter.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                        // Closes any row left open by a swipe before the dialog appears, so it
                        // does not stay open behind it.
                        if (FaqBoardNewAct.this.adapter != null
                                && FaqBoardNewAct.this.adapter.getSwipeHelper() != null
                                && FaqBoardNewAct.this.adapter.getSwipeHelper().isOpen()) {
                            FaqBoardNewAct.this.adapter.getSwipeHelper().close();
                            FaqBoardNewAct.this.adapter.getSwipeHelper().reset();
                        }
                        // The size check keeps get(position) from running on an empty list.
                        if (FaqBoardNewAct.this.adapter != null
                                && FaqBoardNewAct.this.adapter.getData() != null
                                && FaqBoardNewAct.this.adapter.getData().size() > 0) {
                            // Only unanswered questions may be deleted
                            if (FaqBoardNewAct.this.adapter.getData().get(position).getIsAnswer() == 0) {
                                if (deleteDialog == null) {
                                    deleteDialog = new ConfirmDialog2(context);
                                }
                                deleteDialog.show();
                                ConfirmDialog2.DialogViews views = deleteDialog.getViews();
                                views.messageView.setText("是否删除这条答疑");
                                views.confirmButton.setText("删除");
                                deleteDialog.setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The loading dialog stays up until onDeleteResult
                                        // dismisses it.
                                        LoadingDialog.show(context, "正在删除...", true);
                                        FaqBoardNewAct.this.presenter.deleteFaq(FaqBoardNewAct.this.adapter.getData()
                                                .get(position).getFaqID() + "");
                                        deleteDialog.dismiss();
                                    }
                                });
                                deleteDialog.setCancelable(true);
                            } else {
                                ToastUtil.show(context, "已经被回答过的答疑不允许删除");
                            }

                        }
                        // Returning true marks the long press as handled whether or not a dialog
                        // was shown.
                        return true;
                    }
                });

        adapter.setOnLoadMoreListener(
                new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // The results come back through showMoreFaqs.
                        presenter.loadNextPage();
                    }
                }, recyclerView
        );

        recyclerView.setAdapter(adapter);
        // Attaches the row swipe handling that the swipe-helper checks in this class close again.
        FaqItemTouchCallback callback = new FaqItemTouchCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        // needRefresh is cleared so an event that arrived before the first load does not cause a
        // second reload on resume.
        LoadingDialog.show(context, "加载中....", true);
        presenter.loadBoards();
        needRefresh = false;
    }

    @Override
    protected void onRightClick() {
        startActivity(new Intent(this, FaqCourseActivity.class));
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // Cleared before reloading so each event triggers exactly one reload.
            needRefresh = false;
            refreshList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
        EventBus.getDefault().unregister(this);
        // Closes a swiped-open row as the screen is torn down.
        if (adapter != null
                && adapter.getSwipeHelper() != null
                && adapter.getSwipeHelper().isOpen()) {
            adapter.getSwipeHelper().close();
            adapter.getSwipeHelper().reset();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any swiped-open row when the screen leaves the foreground, so it is not found
        // half-open on return.
        if (adapter != null
                && adapter.getSwipeHelper() != null
                && adapter.getSwipeHelper().isOpen()) {
            adapter.getSwipeHelper().close();
            adapter.getSwipeHelper().reset();
        }
    }

    /**
     * Turns load-more off while the first page is requested; showFaqList turns it back on, so a
     * next-page request cannot overlap the reload.
     */
    private void refreshList() {
        LoadingDialog.show(context, "加载中....", true);
        presenter.loadFaqList(selectedBoardId, filterType);
        adapter.setEnableLoadMore(false);
    }

    @Override
    public void showFaqList(FaqListItemBean listBean) {
        LoadingDialog.dismiss(this);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        totalCount = listBean.getTotalCnt();
        updateFaqCount();
        // Replaces the whole list rather than appending, because this is the answer to a fresh
        // board or filter query.
        adapter.setNewData(listBean.getFaqList());
        adapter.setEnableLoadMore(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMoreFaqs(FaqListItemBean beans) {
        LoadingDialog.dismiss(this);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Ends the load-more footer's busy state first; a null or empty page then turns load-more
        // off, marking the end of the list.
        adapter.loadMoreComplete();
        if (beans != null && beans.getFaqList().size() > 0) {
            adapter.addData(beans.getFaqList());
            adapter.notifyDataSetChanged();
        } else {
            adapter.setEnableLoadMore(false);
        }

    }

    @Override
    public void showLoadError(String error) {
        LoadingDialog.dismiss(this);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        ToastUtil.show(this, error);
        // Closes the screen after the toast, so this callback is for failures the screen cannot
        // recover from.
        finish();
    }

    @Override
    public void showListError(String error, boolean needDisplay) {
        LoadingDialog.dismiss(this);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // When needDisplay is true, clears the rows and shows a count of 0, so rows from the
        // previous query are not left on screen.
        if (needDisplay) {
            totalCount = 0;
            updateFaqCount();
            adapter.setNewData(new ArrayList<FaqListItemBean.FaqListBean>());
        }
        ToastUtil.show(this, error);
    }

    @Override
    public void onDeleteResult(boolean result, String faqId) {
        LoadingDialog.dismiss(this);
        if (result) {
            ToastUtil.show(context, "删除成功");
            // Removes the row by faq id, not by position, so it still works if the list changed
            // while the dialog was open.
            adapter.removeItem(faqId);
            totalCount--;
            // Keeps the label from showing a negative count: from 5 it becomes 4 and is shown, but
            // from 0 it becomes -1 and the old text stays.
            if (totalCount > -1) {
                updateFaqCount();
            }
        } else {
            ToastUtil.show(context, "删除失败" + faqId);
            adapter.notifyDataSetChanged();
        }
    }

    private void showBoardPopup(String selectedId,
                                ArrayList<OptionItem> items) {
        boardPopup = new CommonListPopuWindow(context, items, "");
        boardPopup.setOnItemClickListener(new CommonListPopuWindow.OnItemClickListener() {
            @Override
            public void onItemClick(OptionItem item, int position) {
                // Picking the board that is already selected does nothing; any other pick updates
                // the label, reloads and moves the highlight.
                if (!selectedBoardId.equals(item.getValue())) {
                    selectedBoardId = item.getValue();
                    board.setText(item.getLabel());
                    refreshList();
                    boardPopup.updateSelection(item.getValue());
                }
            }
        });
        boardPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the expand arrow however the popup was closed, whether by an item, an
                // outside tap or toggleBoardPopup.
                boardIcon.setImageResource(R.drawable.list_btn_zhankai_n);
            }
        });
        // Only highlights a row when a specific board is selected; the empty all-boards value is
        // skipped.
        if (!TextUtils.isEmpty(selectedId)) {
            boardPopup.updateSelection(selectedId);
        }
    }

    private void toggleBoardPopup() {
        if (boardPopup.isShowing()) {
            boardPopup.dismiss();
        } else {
            boardPopup.showAsDropDown(boardPlace);
            // Shows the collapse arrow only while the popup is open.
            boardIcon.setImageResource(R.drawable.list_btn_shouqi_n);
        }
    }

    private void showFilterPopup(String[] labels) {
        filterPopup = new MenuPopupWindow(this, MenuPopupWindow.createItems(labels, labels));
        filterPopup.setItemClickListener(new MenuPopupWindow.MenuItemClickListener() {
            @Override
            public void onItemClick(MenuPopupWindow.MenuItem item, int position) {
                // Starts as the all label, which the first case keeps, so the highlight always
                // follows the picked item.
                String name = "全部";
                switch (item.getLabel()) {
                    case "全部":
                        filterType = 0;
                        break;
                    case "已回答":
                        name = "已回答";
                        filterType = 1;
                        break;
                    case "未回答":
                        name = "未回答";
                        filterType = 2;
                        break;
                }
                filterPopup.highlightItem(name);
                refreshList();
            }
        });
        // The initial highlight matches filterType 0 set in initViews3.
        filterPopup.highlightItem("全部");
    }

    private void toggleFilterPopup() {
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            // Measure first so the popup can be right-aligned under the filter icon
            filterPopup.getContentView().measure(0, 0);
            int width = filterPopup.getContentView().getMeasuredWidth();
            // For example, with 20dp equal to 60px and a content width of 120px, the offset is
            // -60, which puts the popup's right edge 20dp right of the icon's left edge.
            int offset = (int) DisplayUtil.dpToPxExact(this, 20.0F) - width;
            filterPopup.showAsDropDown(faqFilter, offset, 0);
        }

    }

    private void updateFaqCount() {
        // Only the count is drawn in the accent color; the text around it uses grey.
        faqCount.setText(
                Html.fromHtml("<font color=\"#999999\">共有</font>" +
                        "<font color=\"#ff6969\">" + totalCount + "</font>" +
                        "<font color=\"#999999\">条答疑 (长按未回答答疑可删除)</font>"));
    }

    /**
     * Only records the flag; the reload waits for onResume so it does not run while the screen is
     * hidden.
     */
    @Subscriber(tag = "faq_list_need_refresh")
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
