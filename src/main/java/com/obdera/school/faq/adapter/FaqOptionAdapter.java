/*
 * Lists a question's answer options, one line each, rendering any HTML in the option text.
 */
package com.obdera.school.faq.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdera.school.faq.entity.DetialQuesOption;

import java.util.List;

/** The options of the exercise a question was asked about ("A. ..."). */
public class FaqOptionAdapter extends ArrayAdapter<DetialQuesOption> {

    /**
     * The list comes before the context here, the reverse of the other adapters in this package.
     */
    public FaqOptionAdapter(List<DetialQuesOption> options, Context context) {
        super(context, android.R.layout.simple_list_item_1, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        DetialQuesOption option = getItem(position);
        // Value and text are joined before parsing, so a value A with text <b>x</b> shows as A. x,
        // with x in bold.
        view.setText(Html.fromHtml(option.getQuesValue() + ". " + option.getQuesOption()));
        return view;
    }
}
