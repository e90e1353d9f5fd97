/*
 * Shows one picture from the "filepath" extra in a zoomable view loaded by Glide, with a wait
 * dialog until the load ends. A select button appears only when a resource entity was passed in.
 * Pressing it returns that entity as "item" with RESULT_OK. The button is greyed out and
 * unclickable when the entity's state is 1 or the caller marks it as already chosen. Back also
 * returns the entity, but only when its state is 1.
 */
package com.obdera.school.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.school.R;
import com.obdera.school.bill.view.photoview.PhotoView;
import com.obdera.school.prepare.entity.gson.GsonResourceItem;

/**
 * 查看图片
 */
public class ShowPictureFormatActivity extends BaseActivity {


    private String tag = "ShowPictureFormatActivity";
    private TextView barTitle, leftButton, selectButton, titleText;
    private Context context;
    private PhotoView photoView;
    private String filePath, theme, resourceId;
    private int resourceState = 0;
    private GsonResourceItem.ResourceListEntity listEntity;
    private boolean isChoosed, hasItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the soft keyboard hidden and lets the window resize for it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            // The SDK level is a string here, so it is parsed; any parse failure is caught and
            // only logged, and hardware acceleration is then left off.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        // The dialog is closed once Glide has put the image into photoView or the load has failed.
        LoadingDialog.show(this); // 显示加载界面
        // filePath and photoView are read here, right after super.onCreate, so readIntent and
        // initViews must have set them by then.
        Glide.with(this).load(filePath)
                .into(new GlideDrawableImageViewTarget(photoView) {
                    @Override
                    public void onResourceReady(GlideDrawable resouce, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resouce, animation);
                        // Uses the context field set in readIntent to close the dialog shown
                        // above.
                        LoadingDialog.dismiss(context);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        LoadingDialog.dismiss(context);
                    }
                });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.show_picture_format_activity);
    }

    @Override
    protected void readIntent() {
        context = this;
        filePath = getIntent().getStringExtra("filepath");
        theme = getIntent().getStringExtra("theme");
        resourceId = getIntent().getStringExtra("resourceID");
        listEntity = (GsonResourceItem.ResourceListEntity) getIntent().getSerializableExtra("listEntity");
        isChoosed = getIntent().getBooleanExtra("isChoosed", false);

        // hasItem simply mirrors whether an entity was passed.
        if (listEntity != null) {
            hasItem = true;
        } else {
            hasItem = false;
        }
    }

    @Override
    protected void initViews() {
        barTitle = (TextView) findViewById(R.id.bar_title);
        leftButton = (TextView) findViewById(R.id.bar_left);
        selectButton = (TextView) findViewById(R.id.bar_select);
        // Finds the same view as barTitle.
        titleText = (TextView) findViewById(R.id.bar_title);
        titleText.setText("图片");
        photoView = (PhotoView) findViewById(R.id.imageview);

        if (listEntity != null) {
            // The entity's state is a string and must hold a number to parse.
            resourceState = Integer.valueOf(listEntity.getResourceState());
            if (resourceState == 1) {
                selectButton.setText("已选用");
                selectButton.setClickable(false);
                selectButton.setTextColor(getResources().getColor(R.color.gray));
            }

            if (isChoosed) {
                selectButton.setText("已选用");
                selectButton.setClickable(false);
                selectButton.setTextColor(getResources().getColor(R.color.gray));
            }
            // Either a state of 1 or the "isChoosed" flag disables the button, but it stays
            // visible whenever an entity exists.
            selectButton.setVisibility(View.VISIBLE);
        } else {
            selectButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing select returns the entity as the result.
                returnSelectedItem();
                // Finishes after the result is set, so the caller receives the entity.
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onSetup() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        com.i.b.b_2.b(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only an entity whose state is 1 is returned on back; otherwise no result is set.
            if (resourceState == 1) {
                returnSelectedItem();
            }
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.verbose(tag, "暂停");
        com.i.b.b_2.a(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * The entity goes under the "item" key; it may be null when no entity was passed in.
     */
    private void returnSelectedItem() {
        Intent data = new Intent();
        data.putExtra("item", listEntity);
        setResult(RESULT_OK, data);
    }
}
