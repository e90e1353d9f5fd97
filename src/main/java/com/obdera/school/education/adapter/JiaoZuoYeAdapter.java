/*
 * Builds rows for a list of JiaoZuoYeObj, showing each student's portrait, name and class. A
 * passed-in convertView is reused, but its child views are looked up by id on every call instead
 * of being cached in a holder.
 */
package com.obdera.school.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.education.bean.JiaoZuoYeObj;
import com.obdera.school.phone.ui.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JiaoZuoYeAdapter extends BaseAdapter {
    private List<JiaoZuoYeObj> items;
    private LayoutInflater inflater;
    private Context context;

    public JiaoZuoYeAdapter(Context context,
                            List<JiaoZuoYeObj> items) {
        this.items = items;
        this.context = context;
        // A new instance always starts with a null inflater, so this check always creates one.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows.
        if (items != null && !items.isEmpty()) {
            return items.size();
        }
        return 0;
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
        JiaoZuoYeObj obj = items.get(position);
        // A null element is allowed: nothing is bound and convertView is returned as given.
        if (null == obj) {
            return convertView;
        }
        // A new row is inflated only when no convertView is given; name, class and portrait
        // are set on every row, recycled or new.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_yuren_jiaozuoye, null);
        }
        CircleImageView portraitView = (CircleImageView) convertView
                .findViewById(R.id.iv_yuren_jiaozuoyeitem_image);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_yuren_jiaozuoyeitem_name);
        TextView classView = (TextView) convertView.findViewById(R.id.tv_yuren_jiaozuoyeitem_class);
        EditText pointEdit = (EditText) convertView.findViewById(R.id.et_yuren_jiaozuoyeitem_point);
        nameView.setText(obj.getFullname());
        classView.setText(obj.getClassName());
        // With an icon URL, Picasso loads it fitted and center-cropped into the round portrait,
        // showing def_nan while loading and on error.
        if (!StringUtil.isEmpty(obj.getIconurl())) {
            Picasso.with(context)
                    .load(obj.getIconurl())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.def_nan)
                    .error(R.drawable.def_nan)
                    .into(portraitView);
        } else {
            // Cancelling first keeps a load started for the row's previous item from landing on
            // the reused view after the default image is set.
            Picasso.with(context).cancelRequest(portraitView);
            portraitView.setImageResource(R.drawable.def_nan);
        }
        return convertView;
    }
}
