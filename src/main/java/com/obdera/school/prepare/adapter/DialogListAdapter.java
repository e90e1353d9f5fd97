/*
 * Shows each DialogListBean by its name field alone; selection and row layout come from
 * ChoiceAdapter.
 */
package com.obdera.school.prepare.adapter;

import android.content.Context;

import com.obdera.school.prepare.entity.DialogListBean;

import java.util.List;

/** Rows of ListChooseDialog. */
public class DialogListAdapter extends ChoiceAdapter<DialogListBean> {

    public DialogListAdapter(Context context, List<DialogListBean> items) {
        super(context, items);
    }

    @Override
    String label(DialogListBean item, int position) {
        return item.name;
    }
}
