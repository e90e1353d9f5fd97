/*
 * Binds lesson activity entries into swipeable list rows and runs a delete flow from each row's
 * swipe menu. getView fills every row: entries whose detail type is "2" show a duration, a
 * participant count and a state text and icon, and for students an earned-coin line; all other
 * entries hide those views and show a resource-type icon. Tapping a row hands the entity and its
 * position to the ActivityActionListener set through setListener. Confirming a delete sends a
 * request through PrepareDetailApi, and a reply with code "1" removes the entry and redraws the
 * list. setListView should be called before setActivities so the height helper receives the list.
 */
package com.obdera.school.prepare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.golessons.util.CountdownUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.prepare.entity.gson.GsonLesson;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.prepare.view.DetailItemView;
import com.obdera.school.prepare.view.SwipeMenuView;
import com.obdera.school.teacher.activity.PrepareDetailApi;

import java.util.ArrayList;
import java.util.List;

public class ActivityListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Row data; it starts empty, so getCount returns 0 until setActivities supplies a list.
     */
    List<GsonLesson.ActivityListEntity> activities = new ArrayList<>();
    /**
     * Id sent with delete requests; when empty, the first confirmed delete fills it from
     * AppPreferences and keeps it for later deletes.
     */
    public String prepareId;
    public int type;
    private ActivityActionListener listener;
    /**
     * Sends the delete request for an entry and reports the raw reply through a DetailCallback.
     */
    PrepareDetailApi activityService;
    /**
     * Only used to pass to ResourceOpener.setListViewHeight after the row set changes.
     */
    ListView listView;

    /**
     * The activities argument is not kept; rows come only from setActivities.
     */
    public ActivityListAdapter(Context ctx, List<GsonLesson.ActivityListEntity> activities, int type) {
        this.context = ctx;
        this.activities = new ArrayList<>();
        this.type = type;
        this.inflater = LayoutInflater.from(ctx);
        init();
        activityService = new PrepareDetailApi();
    }

    private void init() {
    }

    /**
     * Keeps the caller's list by reference, so entries removed after a delete also disappear from
     * that list.
     */
    public void setActivities(List<GsonLesson.ActivityListEntity> activities) {
        this.activities = activities;
        ResourceOpener.setListViewHeight(listView);
        notifyDataSetChanged();
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index, not the entity; the entity reaches callers only through
        // ActivityActionListener.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //持有者
        ActivityViewHolder viewHolder;
        //判断当前行的视图是否复用
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_layout_lessons_list, null);
            viewHolder = new ActivityViewHolder();
            viewHolder.deleteView = (TextView) convertView.findViewById(R.id.delete);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.action_name);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.action_time);
            viewHolder.numberView = (TextView) convertView.findViewById(R.id.action_number);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.action_status);
            viewHolder.timeIcon = (ImageView) convertView.findViewById(R.id.ic_action_time);
            viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.ic_action_status);
            viewHolder.actionIcon = (ImageView) convertView.findViewById(R.id.action_icon);
            viewHolder.coinsView = (TextView) convertView.findViewById(R.id.tv_coins_num);
            viewHolder.accessoryImage = (ImageView) convertView.findViewById(R.id.iv_accessory_img);
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            viewHolder.swipeView = (SwipeMenuView) convertView.findViewById(R.id.swip_event);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ActivityViewHolder) convertView.getTag();
        }
        // Every visibility below is set in both branches because a recycled row still carries the
        // settings of the entry it last showed.
        final GsonLesson.ActivityListEntity activity = activities.get(position);
        //教师端按钮删除按钮才显示
        if (PageExtra.isTeacher()) {
            // The swipe menu holds the delete view, so only teachers can reach the delete flow.
            viewHolder.swipeView.setSwipeEnable(true);
        } else {
            viewHolder.swipeView.setSwipeEnable(false);
        }
        if (null != activity) {
            if ("2".equals(activity.getDetailType())) {
                viewHolder.actionIcon.setImageResource(CountdownUtil.getTypeIcon(activity.getType()));
            } else {
                viewHolder.actionIcon.setImageResource(CountdownUtil.getResourceIcon(activity.getRsc_type_id()));
            }

            // 附件
            if (StringUtil.isNotEmpty(activity.getAccessory())) {
                // The paperclip shows only for the exact value "1"; null, empty or any other value
                // hides it.
                if ("1".equals(activity.getAccessory())) {
                    viewHolder.accessoryImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.accessoryImage.setVisibility(View.GONE);
                }
            } else {
                viewHolder.accessoryImage.setVisibility(View.GONE);
            }

            // With a type name the title becomes "[name]theme", e.g. name "A" and theme "B" give
            // "[A]B"; otherwise the theme alone.
            if (TextUtils.isEmpty(activity.getTypeName())) {
                viewHolder.titleView.setText(activity.getTheme());
            } else {
                viewHolder.titleView.setText("[" + activity.getTypeName() + "]" + activity.getTheme());
            }

            if ("2".equals(activity.getDetailType())) {
                //时长
                viewHolder.timeView.setText(activity.getLimitMinute() + "'");
                //记录参与人数
                if (TextUtils.isEmpty(activity.getJoinNum())) activity.setJoinNum("0");
                // An empty joined count was stored as "0" on the entity just before, so the label
                // never reads "null人参与".
                viewHolder.numberView.setText(activity.getJoinNum() + "人参与");
                //开启中已结束未开始
                viewHolder.statusView.setText(CountdownUtil.getStatusText(activity.getCurState()));
                // Interaction rows turn these views back on, since a recycled row may have hidden
                // them for a resource entry.
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.numberView.setVisibility(View.VISIBLE);
                viewHolder.timeView.setVisibility(View.VISIBLE);
                viewHolder.timeIcon.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.actionIcon.setImageResource(CountdownUtil.getTypeIcon(activity.getType()));
                viewHolder.statusIcon.setImageResource(CountdownUtil.getStatusIcon(activity.getCurState()));
                //学生端
                if (!PageExtra.isTeacher()) {
                    if ("1".equals(activity.getDetailType())) {
                        viewHolder.coinsView.setVisibility(View.GONE);
                    } else {
                        viewHolder.coinsView.setVisibility(View.VISIBLE);
                        //金豆数
                        if (TextUtils.isEmpty(activity.getGetCoins())) activity.setGetCoins("0");
                        // A missing coin count is first stored as "0" on the entity, so the text
                        // reads 已获得0金豆 rather than containing null.
                        String coins = "已获得" + activity.getGetCoins() + "金豆";
                        viewHolder.coinsView.setText(coins);
                    }
                } else {
                    viewHolder.coinsView.setVisibility(View.GONE);
                }
            } else {
                //除了互动其他的都不需要
                viewHolder.statusView.setVisibility(View.GONE);
                // Resource rows hide all interaction details, including the coin line.
                viewHolder.numberView.setVisibility(View.GONE);
                viewHolder.timeView.setVisibility(View.GONE);
                viewHolder.timeIcon.setVisibility(View.GONE);
                viewHolder.statusIcon.setVisibility(View.GONE);
                viewHolder.coinsView.setVisibility(View.GONE);
                viewHolder.actionIcon.setImageResource(CountdownUtil.getResourceIcon(activity.getRsc_type_id()));
            }

            // This stores "0" on the entity when the joined count is missing. Interactions already
            // got the same default before the joined text above was built.
            if (TextUtils.isEmpty(activity.getJoinNum())) activity.setJoinNum("0");
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs setListener to have been called before any row is tapped.
                    listener.onActivityAction(activity, position);
                }
            });

            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens a confirmation dialog; the request is sent only when its confirm view
                    // is tapped.
                    final DetailItemView view = new DetailItemView(context, DetailItemView.TYPE_DELETE, 1);
                    view.show();
                    view.confirmView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(prepareId)) {
                                prepareId = AppPreferences.getInstance().readString("xjbk_prepareID", null);
                            }
                            // If no prepare id is found in the field or in preferences, nothing is
                            // sent and the dialog stays open.
                            if (!TextUtils.isEmpty(prepareId)) {
                                activityService.sendDetailTypeCallback(activity.getDetailID(), activity.getDetailType(), prepareId, activity.getType(), new PrepareDetailApi.DetailCallback() {
                                    @Override
                                    public void onResult(String result, String msg) {
                                        // A null result means the request itself failed; msg is
                                        // shown instead of a parsed reply.
                                        if (null == result) {
                                            ToastUtil.showToast(context, msg);
                                        } else {
                                            // The reply is parsed with fastjson; its "msg" is
                                            // always shown, whatever the code.
                                            com.alibaba.fastjson.JSONObject gson = com.alibaba.fastjson.JSONObject.parseObject(result);
                                            ToastUtil.showToast(context, gson.getString("msg"));
                                            if ("1".equals(gson.getString("code"))) {
                                                // Only code "1" removes the entry, recomputes the
                                                // list height, refreshes and closes the dialog;
                                                // other codes leave the dialog open for another try.
                                                activities.remove(activity);
                                                ResourceOpener.setListViewHeight(listView);
                                                notifyDataSetChanged();
                                                view.dismiss();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
            viewHolder.actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return convertView;
    }

    public static class ActivityViewHolder {
        ImageView actionIcon;
        ImageView timeIcon;
        ImageView statusIcon;
        ImageView accessoryImage;
        TextView titleView;
        TextView timeView;
        TextView numberView;
        TextView statusView;
        TextView coinsView;
        TextView deleteView;
        LinearLayout itemLayout;
        SwipeMenuView swipeView;
    }

    public void setListener(ActivityActionListener listener) {
        this.listener = listener;
    }

    public interface ActivityActionListener {
        void onActivityAction(GsonLesson.ActivityListEntity entity, int position);
    }
}
