/*
 * Reply with a chapter list; toString prints only that list, so code and msg are left out.
 */
package com.obdera.school.check.resp;

import com.obdera.school.exam.entity.ChapterObj;

import java.util.List;

public class KnowPointResp extends BaseResp {
    public List<ChapterObj> chapterList;

    @Override
    public String toString() {
        return "KnowPointResp{" +
                "chapterList=" + chapterList +
                '}';
    }
}
