/*
 * Binds each lesson entry in a list to a row layout: the title comes from the type name and theme,
 * the row background and title color come from the current state, and an accessory marker shows
 * when flagged. Entries whose detail type is "2" show duration, status text and icons, plus a
 * coins line for non-teachers. All other entries hide those views and show a resource icon
 * instead. The Resources field is fetched from the adapter's context on the first bind and reused
 * afterwards. A state string that cannot be parsed counts as state 3, which greys the row and is
 * the only state that can show coins.
 */
package com.obdera.school.golessons.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.golessons.util.CountdownUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.prepare.entity.gson.GsonLesson;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LessonsRecyclerAdapter extends BaseQuickAdapter {
    /**
     * Filled lazily on the first bind from mContext, because CountdownUtil.getStateTextColor needs
     * it to resolve the title color.
     */
    private Resources resources;

    public LessonsRecyclerAdapter(List data) {
        super(R.layout.item_layout_lessons_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast is unchecked, so the list given to the constructor must hold only
        // GsonLesson.ActivityListEntity objects, or binding throws ClassCastException.
        bindLessonView(helper, (GsonLesson.ActivityListEntity) item);
    }


    /**
     * 绑定列表项
     *
     * @param helper
     * @param item
     */
    protected void bindLessonView(BaseViewHolder helper,
                                     GsonLesson.ActivityListEntity item) {
        GsonLesson.ActivityListEntity lesson = item;
        TextView course_name = (TextView) helper.getView(R.id.action_name);
        String courseName = lesson.getTypeName();
        // With no type name the title is the bare theme; for example, type name "Math" and theme
        // "Unit 1" give "[Math]Unit 1".
        if (TextUtils.isEmpty(courseName)) {
            course_name.setText(lesson.getTheme());
        } else {
            course_name.setText("[" + courseName + "]" + lesson.getTheme());
        }
        if (resources == null)
            resources = mContext.getResources();
        setItemBackground(helper, lesson);
        String isAccessory = lesson.getAccessory();
        // The marker shows only for the exact string "1"; null, empty or any other value hides it.
        // Rows are recycled, so every branch must set visibility explicitly.
        if (StringUtil.isNotEmpty(isAccessory)) {
            if ("1".equals(isAccessory)) {
                helper.getView(R.id.iv_accessory_img).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_accessory_img).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.iv_accessory_img).setVisibility(View.GONE);
        }
        course_name.setTextColor(CountdownUtil.getStateTextColor(lesson.getCurState(), resources));
        // Only detail type "2" gets the countdown views; the participant count text is filled in
        // but stays hidden.
        if ("2".equals(lesson.getDetailType())) {
        // The minute limit is shown with a trailing apostrophe, so 45 becomes "45'".
        String action_time = lesson.getLimitMinute() + "'";
        helper.setText(R.id.action_time, action_time);
        helper.setText(R.id.action_number, lesson.getJoinNum() + "人参与");
        helper.setText(R.id.action_status, CountdownUtil.getStatusText(lesson.getCurState()));
        helper.setVisible(R.id.action_status, true);
        helper.setVisible(R.id.action_number, false);
        helper.setVisible(R.id.action_time, true);
        helper.setVisible(R.id.ic_action_time, true);
        helper.setVisible(R.id.ic_action_status, true);
        helper.setImageResource(R.id.action_icon, CountdownUtil.getTypeIcon(lesson.getType()));
        helper.setImageResource(R.id.ic_action_status, CountdownUtil.getStatusIcon(lesson.getCurState()));
        if (!PageExtra.isTeacher()) {
            showCoins(helper, lesson);
        } else {
            // Teachers never see coins, and hiding the view here also clears a visible state left
            // over from a recycled row.
            helper.setVisible(R.id.tv_coins_num, false);
        }
        } else {
            // Every countdown view is hidden so that a row recycled from a type "2" lesson does
            // not keep showing them.
            helper.setVisible(R.id.action_status, false);
            helper.setVisible(R.id.action_number, false);
            helper.setVisible(R.id.action_time, false);
            helper.setVisible(R.id.ic_action_time, false);
            helper.setVisible(R.id.ic_action_status, false);
            helper.setVisible(R.id.tv_coins_num, false);
            helper.setImageResource(R.id.action_icon, CountdownUtil.getResourceIcon(lesson.getRsc_type_id()));
        }

    }

    /**
     * 当前活动状态为3时将背景换为灰色，否则使用普通背景
     *
     * @param helper
     * @param action
     */
    private void setItemBackground(BaseViewHolder helper, GsonLesson.ActivityListEntity action) {
        int curState;
        try {
            // A null or non-numeric state makes Integer.parseInt throw NumberFormatException,
            // which is handled below.
            curState = Integer.parseInt(action.getCurState());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // The fallback gives an unparseable state the grey background of state 3.
            curState = 3;
        }

        if (3 == curState) {
            helper.getConvertView().setBackgroundResource(R.drawable.gray_bg_corner);
        } else {
            helper.getConvertView().setBackgroundResource(R.drawable.beike_bg);
        }
    }

    /**
     * 活动状态为3且获得的金豆数大于0时显示金豆数，否则不显示
     *
     * @param helper
     * @param action
     */
    private void showCoins(BaseViewHolder helper, GsonLesson.ActivityListEntity action) {


        int curState;
        try {
            curState = Integer.parseInt(action.getCurState());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            curState = 3;//解析失败时按状态3处理
        }
        TextView textView = (TextView) helper.getView(R.id.tv_coins_num);
        int getCoinsInt;
        try {
            // A null coin count counts as 0, and a non-numeric one is caught below and hides the
            // view. For example, state "3" with coins "5" shows "已获得5金豆", while state "3" with
            // coins "0" hides it.
            getCoinsInt = action.getGetCoins() == null ? 0 : Integer.parseInt(action.getGetCoins());
            if (3 == curState && getCoinsInt > 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText("已获得" + action.getGetCoins() + "金豆");
            } else {
                textView.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            textView.setVisibility(View.GONE);
        }
    }
}
