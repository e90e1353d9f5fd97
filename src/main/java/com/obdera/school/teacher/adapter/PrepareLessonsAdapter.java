/*
 * Lists either a lesson preparation's activities (listType 2) or its daily tasks (any other
 * listType) in one list; the type is fixed at construction, and only that list is allocated and
 * read. getView uses one holder layout for both kinds and sets each view's visibility per kind.
 * When the activity's type is "2", the delete text sends the row's detail ID and type, with the
 * stored preparation ID, through PrepareDetailApi, which answers in onResult; a success code
 * reloads the activity's lesson data.
 */
package com.obdera.school.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.ActivityListBen;
import com.obdera.school.base.bean.DailyTaskListBen;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.teacher.activity.NewNrepareLessonsActivity;
import com.obdera.school.teacher.activity.PrepareDetailApi;

import java.util.ArrayList;
import java.util.List;

public class PrepareLessonsAdapter extends BaseAdapter implements PrepareDetailApi.DetailCallback {

    Context                     context;
    // 2 为活动列表，其他为日常任务列表
    int                         listType;
    public List<ActivityListBen> activityList;
    public List<DailyTaskListBen> dailyTaskList;
    NewNrepareLessonsActivity activity;
    public PrepareLessonsAdapter(Context context, int type,NewNrepareLessonsActivity activity) {
        this.context = context;
        this.listType = type;
        this.activity=activity;
        // Only the list for this type is created; the other stays null and is never read by
        // getCount, getItem or getView.
        if(2 == type){
            activityList = new ArrayList<ActivityListBen>();
        }
        else{
            dailyTaskList= new ArrayList<DailyTaskListBen>();
        }

        presenter = new PrepareDetailApi();
    }

    @Override
    public int getCount() {
        return 2 == listType ?  activityList.size():dailyTaskList.size();
    }

    @Override
    public Object getItem(int position) {
        return  2 == listType ? activityList.get(position): dailyTaskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ActivityViewHolder vh = null;

        try {
            if (convertView != null) {
                // Rows are only created below, so a recycled view always carries an
                // ActivityViewHolder tag.
                vh = (ActivityViewHolder) convertView.getTag();
            } else {
                vh = new ActivityViewHolder();
                convertView = View.inflate(context, R.layout.adapter_new_nrepare_lessons,null);
                convertView.setTag(vh);
                vh.bindViews(convertView);
            }
            if(2 == listType){
                ActivityListBen activityBean = activityList.get(position);
                vh.detailButton.setVisibility(View.GONE);
                vh.dateText.setVisibility(View.GONE);
                vh.nameText.setText(activityBean.getTheme());
                // Clears any icon a recycled daily-task row left on the type text.
                vh.typeText.setCompoundDrawables(null, null, null, null);
                // A limit such as 45 shows as 45'; otherwise the time view is hidden.
                if(StringUtil.isNotEmpty(activityBean.getLimitMinute()) && activityBean.getLimitMinute() != null){
                    vh.timeText.setVisibility(View.VISIBLE);
                    vh.timeText.setText(activityBean.getLimitMinute()+"'");
                }else{
                    vh.timeText.setVisibility(View.GONE);
                }
                vh.typeText.setText(getTypeText(activityBean.getType()));
            }
            else{
                DailyTaskListBen dailyTaskBean = dailyTaskList.get(position);
                vh.detailButton.setVisibility(View.VISIBLE);
                vh.timeText.setVisibility(View.GONE);
                vh.dateText.setVisibility(View.VISIBLE);
                vh.dateText.setText(dailyTaskBean.getEndDate());
                vh.nameText.setText(dailyTaskBean.getTheme());

                Drawable dra =  context.getResources().getDrawable(R.drawable.title_customerservicecenter_pressed);
                // Unlike setCompoundDrawables, this sizes the icon to its intrinsic bounds, so no
                // setBounds call is needed; the text then shows joined/total, for example 8/25.
                vh.typeText.setCompoundDrawablesWithIntrinsicBounds(dra, null, null, null);
                vh.typeText.setText(dailyTaskBean.getJoinNum()+"/"+dailyTaskBean.getTotalNum());
            }

            vh.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(context, "aaaaaa");
                }
            });

            vh.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // activity.type is read at tap time, so the screen's current mode decides the
                    // action, not the mode when the row was bound.
                    if("3".equals(activity.type)){
                        ToastUtil.showToast(context, "编辑删除");
                    }
                    else if("2".equals(activity.type)){
                        // The preparation ID is read from the JSON stored under the "xjbk"
                        // preference.
                        String xjbk=AppPreferences.getInstance().readString("xjbk","");
                        JSONObject prepareGson=JSONObject.parseObject(xjbk);
                        String prepareID=prepareGson.getString("prepareID");
                        if(2 == listType){
                            ActivityListBen activityListBen = activityList.get(position);
                            String detailID = activityListBen.getDetailID();
                            String detailType = activityListBen.getDetailType();
                            // The adapter itself is the callback, so the server's answer arrives
                            // in onResult.
                            presenter.sendDetailType(detailID,detailType,prepareID, PrepareLessonsAdapter.this);

                        }
                        else{
                            DailyTaskListBen dailyTaskBean = dailyTaskList.get(position);
                            String detailID = dailyTaskBean.getItemDetailID();
                            String detailType = dailyTaskBean.getDetailType();
                            presenter.sendDetailType(detailID,detailType,prepareID, PrepareLessonsAdapter.this);
                        }
                    }
                    else{
                        ToastUtil.showToast(context, "其他删除");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
    PrepareDetailApi presenter;
    /**
     * Assigns only the list matching activityType; a type that differs from this adapter's
     * listType fills a list that getCount never reads. This method requests no redraw.
     */
    public void setData(int activityType,List<ActivityListBen> activitys,List<DailyTaskListBen> dailyTasks){
        if(2 == activityType){
            activityList = activitys;
        }
        else{
            dailyTaskList = dailyTasks;
        }

    }
    /**
     * Maps activity type codes "1" to "4" to their labels; any other value, null included, gives
     * 其他任务.
     */
    public String getTypeText(String type){
        String typeText = "1".equals(type)?"调查/问卷" : "2".equals(type) ? "头脑风暴"
                : "3".equals(type) ? "分组任务" : "4".equals(type) ? "随堂测" : "其他任务";
        return typeText;
    }
    /**
     * Holds one row's views; bindViews fills it once when the row is inflated.
     */
    public class ActivityViewHolder {
        TextView  nameText;
        TextView  typeText;
        TextView  dateText;
        ImageView imageView;
        TextView  timeText;
        ImageView detailButton;
        TextView deleteView;
        public void bindViews(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_name);
            typeText = (TextView) view.findViewById(R.id.tv_lxmc);
            dateText = (TextView) view.findViewById(R.id.tv_sj);
            imageView = (ImageView) view.findViewById(R.id.iv_img);
            timeText = (TextView) view.findViewById(R.id.tv_eventTime);
            detailButton = (ImageView) view.findViewById(R.id.iv_xiangqing);
            deleteView=(TextView) view.findViewById(R.id.tv_delete);
        }
    }

    /**
     * A null result shows msg; otherwise code "1" in the server JSON reloads the lesson data, and
     * the server's msg is shown whether or not the code is "1".
     */
    @Override
    public void onResult(String result, String msg) {
        if(result==null){
            ToastUtil.showToast(context, msg);
        }
        else{
            JSONObject resultGson=JSONObject.parseObject(result);
            String code=resultGson.getString("code");
            if("1".equals(code)){
                activity.loadLessonData();
            }
            ToastUtil.showToast(context, resultGson.getString("msg"));
        }

    }
}
