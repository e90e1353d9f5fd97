/*
 * Shows course notices in two-line rows: the title on top, the time and text below. Pages are
 * appended through addItems. Tapping a row opens MessageInfoActivity with that notice's id and the
 * adapter's cwareId, so the caller sets cwareId before rows can be tapped.
 */
package com.obdera.school.ts.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.base.bean.MessageBen;
import com.obdera.school.ts.activity.MessageInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices of a course (title, time, text); a tap opens the notice (MessageInfoActivity).
 */
public class MessageAdapter extends BaseAdapter {
    public List<MessageBen> items = new ArrayList<>();
    /**
     * Read when a row is tapped, not when it is bound, so a value set after the rows appear still
     * reaches the opened notice.
     */
    public String cwareId;
    private final Context context;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<MessageBen> more) {
        // Only appends; more must not be null, because addAll throws on null.
        items.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        final MessageBen message = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(message.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(message.getCreateTime() + "  " + message.getContent());
        // A new listener is set on every bind, so a recycled row opens the notice it shows now,
        // not the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageInfoActivity.class);
                intent.putExtra("notice_id", message.getNoticeID());
                intent.putExtra("cwareID", cwareId);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
