/*
 * Inflates the modify_item layout and exposes its EditText, so callers can read and set the edited
 * text.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.school.R;

public class ModifyItemHolder extends BaseHolder<Object, Object> {

    EditText editText;

    public ModifyItemHolder(Context context) {
        super(View.inflate(context, R.layout.modify_item, null));
        editText = (EditText) rootView.findViewById(R.id.et_modify);
    }

    public EditText getEditText() {
        return editText;
    }
}
