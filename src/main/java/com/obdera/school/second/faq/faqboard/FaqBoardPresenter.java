/*
 * Fetches the board list and then the first page of questions for the current board and filter,
 * and appends further pages on request. Work runs on the io thread and each result reaches the
 * view on the main thread. Resetting the list raises a generation counter so replies for an older
 * list are dropped, and a running count of received rows sets the next page's range. All
 * subscriptions sit in one composite, which detach clears.
 */
package com.obdera.school.second.faq.faqboard;

import android.content.Context;

import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.second.api.BaseBean;
import com.obdera.school.second.faq.repository.FaqRepository;
import com.obdera.school.second.module.BoardListBean;
import com.obdera.school.second.module.FaqListItemBean;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/** Loads the boards, then pages of questions (filter 0 all, 1 answered, 2 unanswered). */
class FaqBoardPresenter implements FaqBoardContract.Presenter {
    private static final int PAGE_SIZE = 10;
    private final FaqBoardContract.View view;
    private final FaqRepository repository = new FaqRepository();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private List<BoardListBean.BoardListData> boards;
    /**
     * An empty board id and filter 0 make up the starting list that loadBoards asks for once the
     * boards arrive.
     */
    private String boardId = "";
    private int filterType;
    /**
     * Rows received so far for the current list; the next page starts right after them.
     */
    private int loaded;
    /**
     * Raised by every list reset; each request remembers the value it started with.
     */
    private int generation;

    FaqBoardPresenter(Context context, FaqBoardContract.View view) {
        this.view = view;
    }

    @Override
    public List<BoardListBean.BoardListData> getBoards() {
        // Null until loadBoards succeeds.
        return boards;
    }

    @Override
    public void loadBoards() {
        disposables.add(repository.loadBoardList(PageExtra.getUid(), PageExtra.getClassId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BoardListBean>() {
                    @Override
                    public void accept(BoardListBean bean) {
                        if (bean.getCode() != 1) {
                            view.showLoadError(bean.getMsg());
                            return;
                        }
                        boards = bean.getBoardList();
                        // Loads with the stored board and filter, so reloading the boards keeps
                        // the current selection.
                        loadFaqList(boardId, filterType);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        view.showLoadError("加载答疑板失败");
                    }
                }));
    }

    @Override
    public void loadFaqList(String boardId, int filterType) {
        this.boardId = boardId;
        this.filterType = filterType;
        loaded = 0;
        // Any reply still pending for the previous list, including a next page, now carries an
        // older generation and will be ignored.
        generation++;
        loadPage(false);
    }

    @Override
    public void loadNextPage() {
        loadPage(true);
    }

    private void loadPage(final boolean more) {
        final int gen = generation;
        // Filter 0 sends no type at all, while 1 and 2 go as the strings "1" and "2".
        String faqType = filterType == 0 ? null : filterType + "";
        // Rows are requested by a 1-based range: with 10 loaded, the range is 11 to 20.
        disposables.add(repository.loadFaqList(null, loaded + 1, loaded + PAGE_SIZE, boardId, faqType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FaqListItemBean>() {
                    @Override
                    public void accept(FaqListItemBean bean) {
                        // A reply from before the latest reset is dropped, so switching board or
                        // filter mid-request cannot mix two lists.
                        if (gen != generation) return;
                        if (bean.getCode() != 1 || bean.getFaqList() == null) {
                            // A failed further page is reported as an empty append rather than as
                            // an error.
                            if (more) view.showMoreFaqs(null);
                            else view.showListError(bean.getMsg(), true);
                            return;
                        }
                        // Counts the rows actually returned, so a short page of 4 after 10 makes
                        // the next range 15 to 24.
                        loaded += bean.getFaqList().size();
                        if (more) view.showMoreFaqs(bean);
                        else view.showFaqList(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        if (gen != generation) return;
                        // A thrown error on a further page is passed with needDisplay false.
                        view.showListError("加载失败", !more);
                    }
                }));
    }

    @Override
    public void deleteFaq(final String faqId) {
        // Deletion is not tied to the generation, so its result reaches the view even after the
        // list has changed.
        disposables.add(repository.deleteFaq(faqId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) {
                        view.onDeleteResult(bean.getCode() == 1, faqId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        view.onDeleteResult(false, faqId);
                    }
                }));
    }

    @Override
    public void detach() {
        // clear disposes every pending request, so no callback reaches the view afterwards; the
        // presenter can still take new requests.
        disposables.clear();
    }
}
