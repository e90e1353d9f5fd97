/*
 * Adapter for one day's live lessons. Each item_webcast_live row shows the lesson name, its time
 * and teacher on one line, and a state word picked by liveStatus. setData replaces the list and
 * redraws it, and a null list gives no rows.
 */
package com.obdera.school.webcast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.webcast.bean.WebCastListBean;

import java.util.List;

/** The live lessons of a day: name, time, teacher and state. */
public class WebCastListAdapter extends BaseAdapter {
    /**
     * Indexed by liveStatus: 0 已结束, 1 回放, 2 未开始, 3 直播中. Any value outside 0 to 3, such as -1 or 4,
     * shows an empty state.
     */
    private static final String[] STATES = {"已结束", "回放", "未开始", "直播中"};
    private final LayoutInflater inflater;
    private List<WebCastListBean.Live> lives;

    public WebCastListAdapter(Context context, List<WebCastListBean.Live> lives) {
        this.inflater = LayoutInflater.from(context);
        this.lives = lives;
    }

    public void setData(List<WebCastListBean.Live> lives) {
        this.lives = lives;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lives == null ? 0 : lives.size();
    }

    @Override
    public Object getItem(int position) {
        return lives.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled. Its text views are looked up again on
        // every bind.
        if (convertView == null) convertView = inflater.inflate(R.layout.item_webcast_live, parent, false);
        WebCastListBean.Live live = lives.get(position);
        ((TextView) convertView.findViewById(R.id.webcast_live_name)).setText(live.liveName);
        ((TextView) convertView.findViewById(R.id.webcast_live_time)).setText(live.liveTime + "  " + live.teacherName);
        ((TextView) convertView.findViewById(R.id.webcast_live_state)).setText(
                live.liveStatus >= 0 && live.liveStatus < STATES.length ? STATES[live.liveStatus] : "");
        return convertView;
    }
}
