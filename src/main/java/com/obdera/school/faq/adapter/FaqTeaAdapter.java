/*
 * Binds FaqTeaObj items to item_faq_tea rows: the asker's name, the HTML-rendered content, an
 * answered label and a collect star. The label reads as unanswered only when isAnswer is 0. Both
 * tappable parts forward to one optional listener that is read at click time, so a listener set
 * after binding still receives events. setData swaps the whole list and refreshes.
 */
package com.obdera.school.faq.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.faq.entity.FaqTeaObj;

import java.util.List;

/**
 * Students' questions for the teacher: who asked, the text, whether it is answered and a star
 * (收藏). The student's name opens their history; the star toggles the collect mark.
 */
public class FaqTeaAdapter extends BaseAdapter {

    /** FaqTeaActivity listens to onPersonClick/onDeleteAnswer, FaqTeaPersonActivity to onItemAction/onCollectClick. */
    public interface OnFaqTeaActionListener {
        /**
         * Every callback has an empty default, so each screen overrides only the ones it needs.
         */
        default void onPersonClick(FaqTeaObj obj) { }
        default void onDeleteAnswer(int faqId, int setId, int setItemId) { }
        default void onItemAction(FaqTeaObj obj) { }
        default void onCollectClick(int isCollect, int faqID, int userID) { }
    }

    private final LayoutInflater inflater;
    private List<FaqTeaObj> data;
    private OnFaqTeaActionListener listener;

    public FaqTeaAdapter(Context context, List<FaqTeaObj> data, String from) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setActionListener(OnFaqTeaActionListener listener) {
        this.listener = listener;
    }

    public void setData(List<FaqTeaObj> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so setData(null) empties the view.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = inflater.inflate(R.layout.item_faq_tea, parent, false);
        final FaqTeaObj obj = data.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.faq_tea_name);
        name.setText(obj.getFullname());
        // A tap on the name fires onPersonClick and then onItemAction, both with the same row
        // object.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPersonClick(obj);
                    listener.onItemAction(obj);
                }
            }
        });
        ((TextView) convertView.findViewById(R.id.faq_tea_content)).setText(Html.fromHtml(obj.getContent() == null ? "" : obj.getContent()));
        ((TextView) convertView.findViewById(R.id.faq_tea_state)).setText(obj.getIsAnswer() == 0 ? "未回答" : "已回答");
        ImageView collect = (ImageView) convertView.findViewById(R.id.faq_tea_collect);
        // The star is marked selected only when isCollect is exactly 1; any other value leaves it
        // unselected.
        collect.setSelected(obj.getIsCollect() == 1);
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A star tap fires two callbacks with the same data in different argument
                    // orders: onDeleteAnswer(faqID, isCollect, 0) and then
                    // onCollectClick(isCollect, faqID, userID).
                    listener.onDeleteAnswer(obj.getFaqID(), obj.getIsCollect(), 0);
                    listener.onCollectClick(obj.getIsCollect(), obj.getFaqID(), obj.getUserID());
                }
            }
        });
        return convertView;
    }
}
