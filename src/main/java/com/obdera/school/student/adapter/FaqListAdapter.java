/*
 * Lists Q&A entries by title and lets a caller drop one entry by its id.
 */
package com.obdera.school.student.adapter;

import android.content.Context;

import android.media.MediaPlayer;
import com.obdera.school.second.module.FaqListItemBean;

import java.util.List;

/** The rows of a course column. */
public class FaqListAdapter extends LabelAdapter<FaqListItemBean.FaqListBean> {

    public FaqListAdapter(Context context, List<FaqListItemBean.FaqListBean> items) {
        super(context, items);
    }

    @Override
    CharSequence label(FaqListItemBean.FaqListBean item) {
        return item.getTitle();
    }

    /**
     * Always returns null, so callers get no player from this adapter.
     */
    public MediaPlayer getVoicePlayer() {
        return null;
    }

    public void removeItem(String faqId) {
        for (int i = 0; i < getCount(); i++) {
            // The id goes through string concatenation first, so it is compared as text: an id of
            // 42 matches "42", and a null id becomes "null".
            if ((getItem(i).getFaqID() + "").equals(faqId)) {
                // Only the first match is removed, and returning at once stops the loop before the
                // count shrinks under it.
                remove(getItem(i));
                return;
            }
        }
    }
}
