/*
 * Shows one notice in detail. readIntentExtras takes notice_id and cwareID, initView asks
 * NoticeRequest for the notice, and onResult fills in the title, the type with its send time, and
 * the content. For teachers, the reply's classList becomes one collapsible row per class with read
 * counts and a student grid. Teachers also get the right title text (转发), which opens
 * CreateMessageActivity with pageType "2" and carries the cware id plus the title and content
 * saved from the reply.
 */
package com.obdera.school.ts.activity;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.MessageInfoBen;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.ts.adapter.ClassStudentAdapter;

import java.util.List;

/**
 * 消息详情
 */

public class MessageInfoActivity extends BaseUIFragmentActivity implements NoticeRequest.NoticeCallback{
    NoticeRequest presenter;
    LinearLayout contentLayout;
    TextView titleText,timeText,contentText;

    //从上个页面传来的数据变量
    String noticeId,cwareId;
    //请求到页面后将会设置的数据变量
    String noticeTitle,noticeContent;

    @Override
    protected void readIntentExtras() {
        noticeId=getIntent().getStringExtra("notice_id");
        cwareId=getIntent().getStringExtra("cwareID");
        titleBar.setTitle("消息详情");

    }

    @Override
    protected void setupTitleBar() {

    }

    @Override
    protected View createBodyView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_info_message, null);
    }
    @Override
    protected void initView() {
        titleText=(TextView)findViewById(R.id.tv_bt);
        timeText=(TextView)findViewById(R.id.tv_sj);
        contentText=(TextView)findViewById(R.id.tv_nr);
        contentLayout=(LinearLayout)findViewById(R.id.ll_layout);
        presenter=new NoticeRequest();
        // Teachers get the class section ll_tealayout and the forward button; for other users both
        // are hidden.
        if (PageExtra.isTeacher()) {
            findViewById(R.id.ll_tealayout).setVisibility(View.VISIBLE);
            titleBar.getRightText().setVisibility(View.VISIBLE);
            titleBar.getRightText().setText("转发");
            titleBar.getRightText().setTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
        } else {
            findViewById(R.id.ll_tealayout).setVisibility(View.GONE);
            titleBar.getRightText().setVisibility(View.GONE);
        }
        LoadingDialog.show(this, "加载中。。。");
            // The request uses the noticeId read in readIntentExtras; a missing extra leaves it
            // null.
            presenter.loadNotice(noticeId, this);

    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // noticeTitle and noticeContent stay null until a code "1" reply has set them.
        Intent pubLish=new Intent(this,CreateMessageActivity.class);
        pubLish.putExtra("pageType", "2");
        pubLish.putExtra("cwareID",cwareId);
        pubLish.putExtra("noticeTitle",noticeTitle);
        pubLish.putExtra("noticeContent",noticeContent);
        startActivity(pubLish);
    }

    @Override
    public void onResult(String jsonStr, String ex) {
        LoadingDialog.dismiss(this);
         if (ex != null) {
            ToastUtil.show(this, ex);
        } else {
             // A null body that comes without an error message is reported as a failed load.
             if (jsonStr == null) {
                 ToastUtil.show(this, "数据获取失败");
             } else {
                 JSONObject gsonUtil = JSON.parseObject(jsonStr);
                 if ("1".equals(gsonUtil.getString("code"))) {
                     noticeTitle=gsonUtil.getString("noticeTitle");
                     noticeContent=gsonUtil.getString("noticeContent");
                     titleText.setText(gsonUtil.getString("noticeTitle"));
                     // getIntValue gives 0 for a missing type_id. So only 1 is shown as 通知, and
                     // every other value, including none, is shown as 督促.
                     if (gsonUtil.getIntValue("type_id") == 1) {
                         timeText.setText("类型：通知" + "  "  + gsonUtil.getString("noticeSendTime"));
                     } else {
                         timeText.setText("类型：督促" + "  " + gsonUtil.getString("noticeSendTime"));
                     }
                     contentText.setText(gsonUtil.getString("noticeContent"));
                     // Only teachers parse classList, and the class rows are added under
                     // ll_layout.
                     if (PageExtra.isTeacher()){
                         List<MessageInfoBen> messageInfoBenList=JSON.parseObject(gsonUtil.getString("classList"),new TypeReference<List<MessageInfoBen>>(){});
                        showClasses(messageInfoBenList);
                     }

                 } else {
                     ToastUtil.show(this, gsonUtil.getString("msg"));
                 }
             }
         }
    }

    /**
     * 显示班级和学生
     * @param messageInfoBens
     */
    public void showClasses(List<MessageInfoBen> messageInfoBens){

        // Rows are appended to contentLayout without clearing it, so each teacher reply adds its
        // classes again.
        for (int position=0;position<messageInfoBens.size();position++){
            final MessageInfoBen messageInfoBen=messageInfoBens.get(position);

            View v = View.inflate(this, R.layout.view_bj,
                    null);
            final TextView tv_bj = (TextView) v.findViewById(R.id.tv_bj);
            final ImageView arrowView = (ImageView) v.findViewById(R.id.tv_qx);
            // Builds the class title with the counts in colour: a class with 3 of 40 read shows
            // its name followed by （3/40已读）.
            tv_bj.setText(Html.fromHtml(String.format("%1s<font color= '#21c4ce'>（%2s/%3s已读）</font>",messageInfoBen.getClassName(),messageInfoBen.getReadCnt()+"",messageInfoBen.getTotalCnt()+"")));
            GridView gridView = (GridView) v.findViewById(R.id.gv_list);
            //设置显示数据
            gridView.setAdapter(new ClassStudentAdapter(this, messageInfoBen.getStudentList()));
            contentLayout.addView(v);
            final RelativeLayout layout = (RelativeLayout) v
                    .findViewById(R.id.ll_show);
            final LinearLayout gridLayout = (LinearLayout) v.findViewById(R.id.ll_gv);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The open state is held in the tag of ll_gv, where "1" means the grid is
                    // shown. A tap then hides the grid, shows the zhankai arrow and stores "0";
                    // otherwise it shows the grid, shows the shouqi arrow and stores "1".
                    if ("1".equals(gridLayout.getTag().toString())) {
                        arrowView
                                .setBackgroundResource(R.drawable.list_btn_zhankai_n);
                        gridLayout.setTag("0");
                        gridLayout.setVisibility(View.GONE);
                    } else {
                        arrowView
                                .setBackgroundResource(R.drawable.list_btn_shouqi_n);
                        gridLayout.setTag("1");
                        gridLayout.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }
}
