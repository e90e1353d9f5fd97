/*
 * Pairs the board screen's view callbacks with the presenter calls that drive them.
 */
package com.obdera.school.second.faq.faqboard;

import com.obdera.school.second.module.BoardListBean;
import com.obdera.school.second.module.FaqListItemBean;

import java.util.List;

/** The student's question board: boards, a filtered and paged list, deleting an unanswered question. */
public interface FaqBoardContract {
    interface View {
        void showFaqList(FaqListItemBean listBean);
        void showMoreFaqs(FaqListItemBean beans);
        void showLoadError(String error);
        /**
         * needDisplay tells the view whether to show the error. The presenter passes true for a
         * failed first page and false when a further page throws.
         */
        void showListError(String error, boolean needDisplay);
        /**
         * Carries the id back so the view can drop that row on success.
         */
        void onDeleteResult(boolean result, String faqId);
    }

    interface Presenter {
        List<BoardListBean.BoardListData> getBoards();
        void loadBoards();
        void loadFaqList(String boardId, int filterType);
        void loadNextPage();
        void deleteFaq(String faqId);
        void detach();
    }
}
