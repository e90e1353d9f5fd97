/*
 * A bottom sheet that shows the details of one resource and offers four actions: collect or
 * unfavor, edit, send and delete. onCreate fills the detail fields, relabels them when the query's
 * bank type is "1", and then disables edit and delete depending on the source flag, the resource
 * type and the use count. A tap on an action goes through onClick to the ResourceActionListener,
 * and the dialog then closes. setActionListener must be called before showing the dialog, because
 * without a listener taps do nothing and the dialog stays open.
 */
package com.obdera.school.prepare.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.prepare.entity.ResourceActionQueryBean;
import com.obdera.school.prepare.entity.gson.GsonResourceItem;
import com.obdera.school.prepare.entity.gson.GsonResourceItem.ResourceListEntity;

/**
 * 描述：资源 更多 的弹框
 *
 */
public class ResourceMoreDialog extends Dialog implements View.OnClickListener {
    private TextView deleteView, editView;
    private LinearLayout deleteLayout, editLayout;
    private ResourceActionListener actionListener;
    private GsonResourceItem.ResourceListEntity resource;
    private ImageView deleteImage, editImage;
    private ResourceActionQueryBean queryBean;
    private String fromFlag;
    private TextView nameLabel, categoryLabel, typeLabel, uploaderLabel, timeLabel;
    private TextView resourceTypeView, createTimeView, categoryView, nameView, uploaderView, schoolView;


    /**
     * queryBean must be non-null, since its source flag is read immediately; the resource is kept
     * for both display and callbacks.
     */
    public ResourceMoreDialog(Context context, ResourceActionQueryBean queryBean, GsonResourceItem.ResourceListEntity resource) {
        super(context, R.style.commonDialogStyle);
        this.fromFlag = queryBean.getFromFlag();
        this.resource = resource;
        this.queryBean = queryBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_resource_action_menu_more);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full screen width, with the height wrapped to content, anchored at the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        nameLabel = (TextView) findViewById(R.id.tv_desc_zimc);
        categoryLabel = (TextView) findViewById(R.id.tv_desc_zylb);
        typeLabel = (TextView) findViewById(R.id.tv_desc_zylx);
        uploaderLabel = (TextView) findViewById(R.id.tv_desc_cjjs);
        timeLabel = (TextView) findViewById(R.id.tv_desc_cjsj);
        createTimeView = (TextView) findViewById(R.id.tv_cjsj);
        resourceTypeView = (TextView) findViewById(R.id.tv_zylx);
        categoryView = (TextView) findViewById(R.id.tv_zylb);
        nameView = (TextView) findViewById(R.id.tv_zimc);
        uploaderView = (TextView) findViewById(R.id.tv_cjjs);
        schoolView = (TextView) findViewById(R.id.tv_ssxx);
        // Only this block of detail fields is skipped when no resource is given.
        if (resource != null) {
            createTimeView.setText(resource.getResourceDate());
            nameView.setText(resource.getResourceName());
            // A null or empty full name shows a fixed platform label as the uploader.
            if (TextUtils.isEmpty(resource.getFullname())) {
                uploaderView.setText("示例教育平台");
            } else {
                uploaderView.setText(resource.getFullname());
            }

            schoolView.setText(resource.getSchoolName());
        }
        LinearLayout collectLayout = (LinearLayout) findViewById(R.id.linear_collect);
        editLayout = (LinearLayout) findViewById(R.id.linear_edit);
        LinearLayout sendLayout = (LinearLayout) findViewById(R.id.linear_send);
        deleteLayout = (LinearLayout) findViewById(R.id.linear_delete);

        TextView collectView = (TextView) findViewById(R.id.tv_collect);
        editView = (TextView) findViewById(R.id.tv_edit);
        deleteView = (TextView) findViewById(R.id.tv_delete);
        TextView sendView = (TextView) findViewById(R.id.tv_send);

        ImageView collectImage = (ImageView) findViewById(R.id.image_collect);
        deleteImage = (ImageView) findViewById(R.id.image_delete);
        editImage = (ImageView) findViewById(R.id.image_edit);
        ImageView sendImage = (ImageView) findViewById(R.id.image_send);

        collectLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        // With isFavor "1" the label offers unfavoring and the icon is enabled; for any other
        // value the label offers collecting and the icon is disabled, so the icon's enabled state
        // mirrors the favorite flag.
        collectView.setText("1".equals(resource.getIsFavor()) ? "取消收藏" : "收藏");
        if ("1".equals(resource.getIsFavor())) {
            collectImage.setEnabled(true);
        } else {
            collectImage.setEnabled(false);
        }
        // Bank type "1" hides edit, renames the five captions and swaps two values: the resource
        // type goes into the category view and the detail type name into the type view, the
        // reverse of the other branch.
        if ("1".equals(queryBean.getBankType())) {
            editLayout.setVisibility(View.GONE);
            nameLabel.setText("资源名称");
            categoryLabel.setText("资源类别");
            typeLabel.setText("媒体类型");
            uploaderLabel.setText("上传教师");
            timeLabel.setText("上传时间 ");


            categoryView.setText(resource.getResourceType());
            resourceTypeView.setText(resource.getDetailTypeName());
        } else {
            resourceTypeView.setText(resource.getResourceType());
            categoryView.setText(resource.getDetailTypeName());
        }

        // fromFlag must be non-null, because a switch on a null String throws. Flags "1" and "4"
        // always disable edit and delete, flags "2" and "3" depend on the resource, and any other
        // flag leaves both enabled.
        switch (fromFlag) {
            case "1":
                disableActions();
                break;
            case "4":
                disableActions();
                break;
            case "2":
                // A use count such as "3" disables the actions, while "0" or an empty value leaves
                // them enabled.
                if (!TextUtils.isEmpty(resource.getUseCnt()) && !"0".equals(resource.getUseCnt())) {
                    disableActions();
                }
                break;
            case "3":
                // Resource type ID "1" disables the actions whatever the use count; other types
                // fall back to the use-count rule.
                if ("1".equals(resource.getResourceTypeID())) {
                    disableActions();
                } else {
                    if (!TextUtils.isEmpty(resource.getUseCnt()) && !"0".equals(resource.getUseCnt())) {
                        disableActions();
                    }
                }
                break;
        }

    }

    /**
     * 设置 修改/删除 不可用
     */
    private void disableActions() {
        // Disabled views do not fire their click listeners, so after this, edit and delete taps
        // never reach onClick.
        deleteImage.setEnabled(false);
        deleteView.setEnabled(false);
        deleteLayout.setEnabled(false);
        editLayout.setEnabled(false);
        editImage.setEnabled(false);
        editView.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // The dismiss below is inside this check, so without a listener nothing closes the dialog
        // on tap.
        if (actionListener != null) {
            switch (v.getId()) {
                case R.id.linear_edit:
                    // 修改
                    actionListener.onEdit(resource);
                    break;
                case R.id.linear_send:
                    // 发布
                    actionListener.onSend();
                    break;
                case R.id.linear_delete:
                    // 删除
                    actionListener.onDelete(resource);
                    break;
                case R.id.linear_collect:
                    // Only isFavor "0" leads to onCollect; any other value, including null, leads
                    // to onUnfavor.
                    if ("0".equals(resource.getIsFavor())) {
                        actionListener.onCollect(resource);
                    } else {
                        actionListener.onUnfavor(resource);
                    }

                    break;
            }
            // Each handled tap closes the dialog after its callback returns.
            dismiss();
        }

    }

    /**
     * 设置响应动作
     *
     * @param actionListener
     */
    public void setActionListener(ResourceActionListener actionListener) {
        // Must be set before the user taps an action, since onClick ignores taps while this is
        // null.
        this.actionListener = actionListener;
    }


    /**
     * 资源相关的监听器
     *
     */
    public static interface ResourceActionListener {
        /**
         * 发布
         */
        public void onSend();

        /**
         * 收藏
         */
        public void onCollect(ResourceListEntity resource);

        /**
         * 取消收藏
         */
        public void onUnfavor(ResourceListEntity resource);

        /**
         * 预览
         */
        public void onPreview(ResourceListEntity resource);

        /**
         * 分享
         */
        public void onShare(ResourceListEntity resource);

        /**
         * @param resource 删除
         */
        public void onDelete(ResourceListEntity resource);

        /**
         * @param resource 修改
         */
        public void onEdit(ResourceListEntity resource);

    }


}
