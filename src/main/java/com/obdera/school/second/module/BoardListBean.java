/*
 * Holds the list of boards as ID and name pairs. There are no setters, so the values are only read
 * after the object is filled.
 */
package com.obdera.school.second.module;

import com.obdera.school.second.api.BaseBean;

import java.util.List;

/** The student's question boards (getStuBoardList). */
public class BoardListBean extends BaseBean {
    private List<BoardListData> boardList;

    public List<BoardListData> getBoardList() { return boardList; }

    public static class BoardListData {
        private int boardID;
        private String boardName;

        public int getBoardID() { return boardID; }
        public String getBoardName() { return boardName; }
    }
}
